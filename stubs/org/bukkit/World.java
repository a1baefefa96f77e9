/*
 * Stand-in for Bukkit's World: remembers the items dropped at each location.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class World {

    private final Map<Location, List<ItemStack>> drops = new HashMap<>();

    /**
     * Records the stack only; Bukkit spawns and returns an Item entity.
     */
    public void dropItem(Location location, ItemStack item) {
        drops.computeIfAbsent(location, key -> new ArrayList<>()).add(item);
    }

    public List<ItemStack> getDroppedItems(Location location) {
        return drops.getOrDefault(location, List.of());
    }
}
