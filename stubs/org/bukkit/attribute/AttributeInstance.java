/*
 * Stand-in for Bukkit's AttributeInstance: a base value.
 */
package org.bukkit.attribute;

/**
 * A class here; Bukkit's AttributeInstance is an interface.
 */
public class AttributeInstance {

    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }
}
