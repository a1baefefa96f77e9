/*
 * Stand-in for Bukkit's Location: a place that items can be dropped at; each player stands at one.
 */
package org.bukkit;

public class Location {
}
