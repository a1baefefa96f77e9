/*
 * Connects to LuckPerms when it is installed and listens for node changes, evicting the affected
 * user's entry from the heart manager's max-heart cache so it is recomputed on the next lookup.
 */
package wtf.casper.lifesteal.hooks;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.EventSubscription;
import net.luckperms.api.event.node.NodeMutateEvent;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

import wtf.casper.lifesteal.Lifesteal;

public class LuckPermsHook implements IHook {

    private final Lifesteal plugin;
    private final LuckPerms luckPerms;
    private EventSubscription<NodeMutateEvent> subscription;

    public LuckPermsHook(Lifesteal plugin) {
        this.plugin = plugin;

        // The service is fetched once here; if LuckPerms has not registered it, luckPerms stays
        // null and onEnable subscribes to nothing.
        RegisteredServiceProvider<LuckPerms> provider = Bukkit.getServicesManager()
                .getRegistration(LuckPerms.class);
        if (provider != null) {
            luckPerms = provider.getProvider();
        } else {
            luckPerms = null;
        }
    }

    @Override
    public boolean canEnable() {
        return Bukkit.getPluginManager().getPlugin("LuckPerms") != null;
    }

    @Override
    public void onEnable() {
        if (luckPerms == null) return;

        EventBus eventBus = luckPerms.getEventBus();
        subscription = eventBus.subscribe(plugin, NodeMutateEvent.class, e -> {
            // Node changes on groups are skipped; only events whose target is a user clear a cache
            // entry.
            if (!e.isUser()) return;

            plugin.getHeartManager().getMaxHeartCache().invalidate(
                    ((User) e.getTarget()).getUniqueId());
        });
    }

    @Override
    public void onDisable() {
        subscription.close();
    }

}
