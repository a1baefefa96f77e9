/*
 * Stand-in for NBT-API's NBTItem: reads and writes the tags of a copy of an item; getItem gives a
 * copy carrying them.
 */
package de.tr7zw.nbtapi;

import org.bukkit.inventory.ItemStack;

public class NBTItem {

    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = item.clone();
    }

    public void setInteger(String key, Integer value) {
        item.getTags().put(key, value);
    }

    public void setBoolean(String key, Boolean value) {
        item.getTags().put(key, value);
    }

    public Boolean hasKey(String key) {
        return item.getTags().containsKey(key);
    }

    public Integer getInteger(String key) {
        return item.getTags().get(key) instanceof Integer value ? value : 0;
    }

    public ItemStack getItem() {
        return item.clone();
    }
}
