/*
 * Stand-in for Bukkit's Attribute: the one attribute the plug-in sets.
 */
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
