/*
 * Registers a PlaceholderAPI expansion under the lifesteal identifier, answering hearts, maxhearts
 * and heartoffset from the heart manager for the requesting player.
 */
package wtf.casper.lifesteal.hooks;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import wtf.casper.lifesteal.Lifesteal;

public class PAPIHook extends PlaceholderExpansion implements IHook {

    private final Lifesteal plugin;

    public PAPIHook(Lifesteal plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean canEnable() {
        return plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null;
    }

    @Override
    public void onEnable() {
        register();
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "lifesteal";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor#0000";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0";
    }

    @Override
    public @Nullable String onPlaceholderRequest(Player player, @NotNull String params) {
        // Requests without a player yield an empty string rather than a value.
        if (player == null) return "";

        if (params.equals("hearts")) {
            return plugin.getHeartManager().getUser(player.getUniqueId()).getHearts() + "";
        }

        if (params.equals("maxhearts")) {
            return plugin.getHeartManager().getMaxHeart(player) + "";
        }

        // The stored offset is passed through calcHearts before being returned, so the shown
        // figure can differ from the raw offset.
        if (params.equals("heartoffset")) {
            return plugin.getHeartManager().calcHearts(
                    plugin.getHeartManager().getUser(player.getUniqueId()).getMaxHeartOffset()
            ) + "";
        }

        // Any other parameter returns null, which PlaceholderAPI treats as an unknown placeholder.
        return null;
    }
}
