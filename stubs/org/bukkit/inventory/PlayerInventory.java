/*
 * Stand-in for Bukkit's PlayerInventory: 36 slots, the first being the main hand; items stack up to
 * 64 with similar ones.
 */
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {

    private final ItemStack[] contents = new ItemStack[36];

    /**
     * Puts each item into similar stacks first, then into empty slots; returns, by argument index,
     * what did not fit.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (int slot = 0; slot < contents.length && item.getAmount() > 0; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = item.clone();
                    item.setAmount(0);
                } else if (contents[slot].isSimilar(item)) {
                    int moved = Math.min(64 - contents[slot].getAmount(), item.getAmount());
                    contents[slot].setAmount(contents[slot].getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            if (item.getAmount() > 0) {
                leftOver.put(i, item);
            }
        }
        return leftOver;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        contents[0] = item;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }
}
