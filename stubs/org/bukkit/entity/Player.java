/*
 * Stand-in for Bukkit's Player: an online-capable player with permissions, health, the max-health
 * attribute, an inventory and a spot in the world. Health 0 kills it: the death event is called and
 * it respawns at full health a second (20 ticks) later.
 */
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.PlayerInventory;

public class Player extends OfflinePlayer implements CommandSender {

    private final Server server;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final PlayerInventory inventory = new PlayerInventory();
    private final Location location = new Location();
    private boolean online;
    private boolean dead;
    private double health = 20;
    private Player killer;

    public Player(Server server, String name) {
        super(name);
        this.server = server;
        registerAttribute(Attribute.GENERIC_MAX_HEALTH);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, false);
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[to " + getName() + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void kick(Component message) {
        sendMessage(message);
        server.quit(this, "was kicked");
    }

    public boolean isDead() {
        return dead;
    }

    public double getHealth() {
        return Math.min(health, getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
    }

    /**
     * Unlike Bukkit, which throws IllegalArgumentException below 0 or above max health, any value
     * is kept here; getHealth clamps it.
     */
    public void setHealth(double health) {
        this.health = health;
        if (health > 0 || dead) {
            return;
        }
        dead = true;
        server.print(getName() + " died" + (killer == null ? "" : ", killed by " + killer.getName()));
        server.getPluginManager().callEvent(new PlayerDeathEvent(this));
        killer = null;
        // Bukkit leaves a dead player dead until it respawns; this stub respawns it at full health
        // by itself 20 ticks later.
        server.schedule(() -> {
            dead = false;
            this.health = getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        }, 20);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public void registerAttribute(Attribute attribute) {
        attributes.putIfAbsent(attribute, new AttributeInstance(20));
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return server.getWorld();
    }

    /**
     * The same Location object each call, unlike Bukkit's new copy.
     */
    public Location getLocation() {
        return location;
    }
}
