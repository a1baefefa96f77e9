/*
 * Stand-in for Bukkit's EquipmentSlot: the main hand, which holds the first inventory slot.
 */
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
