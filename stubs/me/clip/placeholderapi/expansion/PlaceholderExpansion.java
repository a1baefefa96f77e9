/*
 * Stand-in for PlaceholderAPI's PlaceholderExpansion: registers with the stand-in PlaceholderAPI
 * plug-in, which asks it for the placeholders under its identifier.
 */
package me.clip.placeholderapi.expansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.PlaceholderApiPlugin;

public abstract class PlaceholderExpansion {

    public boolean register() {
        PlaceholderApiPlugin placeholderApi = (PlaceholderApiPlugin) Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return placeholderApi != null && placeholderApi.register(this);
    }

    public boolean persist() {
        return false;
    }

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
