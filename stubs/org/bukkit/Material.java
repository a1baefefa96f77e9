/*
 * Stand-in for Bukkit's Material: only the kinds the plug-in and its config use.
 */
package org.bukkit;

public enum Material {
    AIR,
    RED_DYE;

    public boolean isAir() {
        return this == AIR;
    }
}
