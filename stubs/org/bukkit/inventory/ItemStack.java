/*
 * Stand-in for Bukkit's ItemStack: kind, amount, display name and lore as plain text, and the NBT
 * tags that NBT-API's stand-in reads and writes.
 */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

public class ItemStack {

    private final Material type;
    private int amount;
    private String name;
    private List<String> lore = new ArrayList<>();
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Bukkit keeps display name and lore in ItemMeta; this stub holds them as plain strings on the
     * stack.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public Map<String, Object> getTags() {
        return tags;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && String.valueOf(name).equals(String.valueOf(other.name))
                && lore.equals(other.lore) && tags.equals(other.tags);
    }

    /**
     * The tag map is new, but its values are the same objects.
     */
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.name = name;
        copy.lore = new ArrayList<>(lore);
        copy.tags.putAll(tags);
        return copy;
    }

    @Override
    public String toString() {
        return amount + " x " + type + (name == null ? "" : " \"" + name + "\"") + " " + tags;
    }
}
