/*
 * Sets up the plugin on enable by writing the default config, creating the shared HeartManager,
 * registering the player listener and commands, enabling each hook that reports it can run, and
 * re-syncing hearts for players who are already online. The HeartManager is created first, before
 * anything that is handed the plugin. Commands other than the lifesteal command are registered
 * only when their config option is on. On disable, the enabled hooks are shut down first, then
 * every user held in the heart manager's cache is saved back through it.
 */
package wtf.casper.lifesteal;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import wtf.casper.amethyst.paper.AmethystPlugin;
import wtf.casper.amethyst.paper.utils.RunnableUtil;
import wtf.casper.lifesteal.commands.LifestealCommand;
import wtf.casper.lifesteal.commands.ReviveCommand;
import wtf.casper.lifesteal.commands.ViewHeartsCommand;
import wtf.casper.lifesteal.commands.WithdrawCommand;
import wtf.casper.lifesteal.hooks.IHook;
import wtf.casper.lifesteal.hooks.LuckPermsHook;
import wtf.casper.lifesteal.hooks.PAPIHook;
import wtf.casper.lifesteal.listeners.PlayerListener;
import wtf.casper.lifesteal.managers.HeartManager;
import wtf.casper.lifesteal.pojo.HeartUser;

public final class Lifesteal extends AmethystPlugin {

    private HeartManager heartManager;

    /**
     * Holds only the hooks whose canEnable returned true, so onDisable calls onDisable only on
     * hooks that were actually enabled.
     */
    private final List<IHook> hooks = new ArrayList<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        saveConfig();

        heartManager = new HeartManager(this);

        new PlayerListener(this);

        new LifestealCommand(getYamlConfig().getStringList("commands.lifesteal"), this).register(this);
        // The revive, withdraw and viewhearts commands each depend on an options flag, while the
        // lifesteal command is always registered; each reads its aliases from the matching
        // commands list.
        if (getYamlConfig().getBoolean("options.enable-revives")) {
            new ReviveCommand(getYamlConfig().getStringList("commands.revive"), this).register(this);
        }
        if (getYamlConfig().getBoolean("options.enable-withdraws")) {
            new WithdrawCommand(getYamlConfig().getStringList("commands.withdraw"), this).register(this);
        }
        if (getYamlConfig().getBoolean("options.enable-viewhearts")) {
            new ViewHeartsCommand(getYamlConfig().getStringList("commands.viewhearts"), this).register(this);
        }

        List<IHook> hookList = List.of(
                new LuckPermsHook(this),
                new PAPIHook(this)
        );

        for (IHook hook : hookList) {
            if (hook.canEnable()) {
                hook.onEnable();
                hooks.add(hook);
            }
        }

        // Load and cache users who are already online, then apply their hearts after a short delay.
        for (Player onlinePlayer : this.getServer().getOnlinePlayers()) {
            HeartUser user = this.getHeartManager().loadPlayer(onlinePlayer.getUniqueId());
            this.getHeartManager().cache(user);

            // After a delay of 2, stored hearts above the player's max are clamped and applied,
            // and lastHearts is lowered to at most hearts before becoming health; e.g. hearts 20
            // and lastHearts 24 give lastHearts 20 and health 20.
            RunnableUtil.delay(runnable -> {
                if (user.getHearts() > this.getHeartManager().getMaxHeart(onlinePlayer)) {
                    user.setHearts(this.getHeartManager().getMaxHeart(onlinePlayer));
                }
                this.getHeartManager().updateHearts(onlinePlayer, user);
                if (user.getLastHearts() > user.getHearts()) {
                    user.setLastHearts(user.getHearts());
                }
                onlinePlayer.setHealth(user.getLastHearts());
            }, 2);
        }
    }

    @Override
    public void onDisable() {
        for (IHook hook : hooks) {
            hook.onDisable();
        }

        // Only users in the cache are saved, read through the cache's map view.
        for (HeartUser value : getHeartManager().getCachedUsers().asMap().values()) {
            heartManager.saveUser(value);
        }
    }

    public HeartManager getHeartManager() {
        return heartManager;
    }

    public List<IHook> getHooks() {
        return hooks;
    }
}
