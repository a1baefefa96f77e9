/*
 * Stand-in for Amethyst's AmethystListener, written from its callers: a listener that registers
 * itself with the server for its plug-in.
 */
package wtf.casper.amethyst.paper.utils;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class AmethystListener<T extends JavaPlugin> implements Listener {

    protected final T plugin;

    public AmethystListener(T plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public T getPlugin() {
        return plugin;
    }
}
