/*
 * Ties a lifesteal game to player events, with HeartManager doing the storage, caching and heart
 * math. Join loads a fresh record and caches it, then applies the max and the saved health two
 * ticks later; quit clamps the record, stores current health, saves it and evicts both caches.
 * Deaths take hearts from the victim, banning once the count would fall below one, and a second
 * handler gives them to the killer, limited by a per-victim recent kill count. Right-clicking a
 * capsule, marked by NBT tags set in HeartManager.getHeartCapsule, adds its hearts up to the max
 * and hands back any surplus as a new capsule.
 */
package wtf.casper.lifesteal.listeners;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import wtf.casper.amethyst.paper.utils.AmethystListener;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.RunnableUtil;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;
import wtf.casper.lifesteal.pojo.HeartUser;

public class PlayerListener extends AmethystListener<Lifesteal> {

    public PlayerListener(Lifesteal plugin) {
        super(plugin);
    }


    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // The user is read before its cache entry is invalidated, so this same object is clamped
        // and saved below.
        HeartUser user = getPlugin().getHeartManager().getUser(event.getPlayer().getUniqueId());
        getPlugin().getHeartManager().getCachedUsers().invalidate(event.getPlayer().getUniqueId());
        // Clamping to the current max before saving keeps a count above it out of the database.
        if (user.getHearts() > getPlugin().getHeartManager().getMaxHeart(event.getPlayer())) {
            user.setHearts(getPlugin().getHeartManager().getMaxHeart(event.getPlayer()));
        }
        // Current health is truncated to an int and restored on the next join; a dead player's 0
        // is not kept, since restoring it would kill them again.
        if (!event.getPlayer().isDead()) {
            user.setLastHearts((int) event.getPlayer().getHealth());
        }
        getPlugin().getHeartManager().saveUser(user);
        // Dropping the cached max makes the next join recompute it from current permissions and
        // the stored offset.
        getPlugin().getHeartManager().getMaxHeartCache().invalidate(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // loadPlayer reads the database directly, so the record from the last save replaces any
        // cached copy.
        HeartUser user = getPlugin().getHeartManager().loadPlayer(event.getPlayer().getUniqueId());
        getPlugin().getHeartManager().cache(user);
        // 2 ticks
        RunnableUtil.delay(bukkitRunnable -> {
            if (user.getHearts() > getPlugin().getHeartManager().getMaxHeart(event.getPlayer())) {
                user.setHearts(getPlugin().getHeartManager().getMaxHeart(event.getPlayer()));
            }
            getPlugin().getHeartManager().updateHearts(event.getPlayer(), user);
            // Health cannot exceed the new max health, so saved health above the heart count is
            // lowered first; e.g. 30 saved with 20 hearts restores 20.
            if (user.getLastHearts() > user.getHearts()) {
                user.setLastHearts(user.getHearts());
            }
            event.getPlayer().setHealth(user.getLastHearts());
        }, 2);
    }

    @EventHandler
    public void onPlayerPreJoin(AsyncPlayerPreLoginEvent event) {
        // This runs on the async login thread; getUser may load and cache the record here, ahead
        // of onPlayerJoin, which reloads it anyway.
        HeartUser user = getPlugin().getHeartManager().getUser(event.getUniqueId());
        if (user.isBanned()) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, getPlugin().getHeartManager().getReason(user));
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // With options.only-on-player-kill set, a death without a killing player costs nothing.
        if (event.getPlayer().getKiller() == null && plugin.getYamlConfig().getBoolean("options.only-on-player-kill")) {
            return;
        }
        HeartUser user = getPlugin().getHeartManager().getUser(event.getEntity().getUniqueId());
        // A loss that would leave fewer than 1 heart bans instead of subtracting, and ban resets
        // the count to starting hearts; e.g. 4 hearts and a loss of 4 gives 0, so the player is
        // banned.
        if (user.getHearts() - getPlugin().getHeartManager().calcHearts(getPlugin().getYamlConfig().getInt("options.hearts-stolen")) < 1) {
            getPlugin().getHeartManager().ban(event.getPlayer());
            return;
        }
        user.setHearts(user.getHearts() - getPlugin().getHeartManager().calcHearts(getPlugin().getYamlConfig().getInt("options.hearts-stolen")));
        getPlugin().getHeartManager().updateHearts(event.getEntity(), user);
        getPlugin().getHeartManager().saveUser(user);
    }

    @EventHandler
    public void onPlayerKillPlayer(PlayerDeathEvent event) {
        if (event.getPlayer().getKiller() == null) {
            return;
        }
        Player killer = event.getPlayer().getKiller();
        HeartUser user = getPlugin().getHeartManager().getUser(killer.getUniqueId());
        // Only this killer's kills of this same victim within the cooldown are counted; kills of
        // other players do not add up.
        int recentKills = getPlugin().getHeartManager().getRecentKills(killer.getUniqueId(), event.getPlayer().getUniqueId());

        // skip if recentKills >= maxKills
        if (getPlugin().getYamlConfig().getBoolean("options.max-kill-protection", true) && recentKills >= getPlugin().getYamlConfig().getInt("options.max-kills", 3)) {
            return;
        }
        // The kill is recorded only after the limit check, so a blocked kill is not counted. With
        // max-kills 3, the first three kills of one victim within the cooldown pay, and the fourth
        // finds 3 and is skipped.
        getPlugin().getHeartManager().addKill(killer.getUniqueId(), event.getPlayer().getUniqueId());
        if (user.getHearts() >= getPlugin().getHeartManager().getMaxHeart(killer)) {
            // give a heart capsule instead if they're full
            if (getPlugin().getYamlConfig().getBoolean("options.drop-hearts-if-full")) {
                // The capsule holds the configured count unconverted, since onInteract passes it
                // through calcHearts on use.
                ItemStack heartCapsule = getPlugin().getHeartManager().getHeartCapsule(getPlugin().getYamlConfig().getInt("options.hearts-stolen"));
                // addItem returns the stacks that did not fit, and those are dropped at the
                // killer's location.
                killer.getInventory().addItem(heartCapsule).forEach((index, itemStack) -> killer.getWorld().dropItem(killer.getLocation(), itemStack));
            }
            return;
        }
        // The killer's new count is saved right away, as the victim's loss is.
        user.setHearts(user.getHearts() + getPlugin().getHeartManager().calcHearts(getPlugin().getYamlConfig().getInt("options.hearts-stolen")));
        // updateHearts caps the max health attribute at the player's max, even where the stored
        // count goes over it.
        getPlugin().getHeartManager().updateHearts(killer, user);
        getPlugin().getHeartManager().saveUser(user);
    }


    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only a real item used from a hand can be a capsule; air and interactions without a hand
        // are ignored.
        if (event.getItem() == null) {
            return;
        }

        if (event.getItem().getType().isAir()) {
            return;
        }

        if (event.getHand() == null) {
            return;
        }

        NBTItem nbtItem = new NBTItem(event.getItem());

        if (!nbtItem.hasKey("heartCapsule")) {
            return;
        }
        // Cancelling blocks the item's normal use once it is known to be a capsule, even when the
        // player is full and nothing is consumed.
        event.setCancelled(true);
        // The stored amount is in hearts; addHearts converts it with calcHearts.
        int amount = nbtItem.getInteger("amount");
        HeartUser user = getPlugin().getHeartManager().getUser(event.getPlayer().getUniqueId());
        // At or above the max the capsule is kept, not used up.
        if (user.getHearts() >= getPlugin().getHeartManager().getMaxHeart(event.getPlayer())) {
            return;
        }
        // A single item is removed by clearing its hand slot; a larger stack loses one.
        if (event.getItem().getAmount() == 1) {
            event.getPlayer().getInventory().setItem(event.getHand(), null);
        } else {
            event.getItem().setAmount(event.getItem().getAmount() - 1);
        }
        int leftOver = 0;
        int added = getPlugin().getHeartManager().calcHearts(amount);
        if (user.getHearts() + added > getPlugin().getHeartManager().getMaxHeart(event.getPlayer())) {
            // Compared in calcHearts units, given back in hearts: for example, 18 hearts, a max
            // of 20 and an amount of 4 give a leftOver of 2, returned below as a new capsule.
            leftOver = getPlugin().getHeartManager().calcInverseHearts(user.getHearts() + added - getPlugin().getHeartManager().getMaxHeart(event.getPlayer()));
        }
        // addHearts clamps to the max itself, so the surplus is only handed back here, never
        // added.
        getPlugin().getHeartManager().addHearts(event.getPlayer(), amount);

        // give back extra hearts as a capsule, dropping it at the player's feet if the inventory is full
        if (leftOver > 0) {
            ItemStack heartCapsule = getPlugin().getHeartManager().getHeartCapsule(leftOver);
            event.getPlayer().getInventory().addItem(heartCapsule).forEach((index, itemStack) -> event.getPlayer().getWorld().dropItem(event.getPlayer().getLocation(), itemStack));
        }


        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("amount", amount + "");
        // taken is the part actually used; e.g. an amount of 4 with a leftOver of 2 gives 2.
        replacer.add("taken", (amount - leftOver) + "");
        replacer.add("leftOver", leftOver + "");

        StringUtilsPaper.sendMessage(getPlugin().getYamlConfig(), event.getPlayer(), "messages.use-capsule", replacer);

        // The left-over message goes out only when a capsule was given back.
        if (leftOver > 0) {
            StringUtilsPaper.sendMessage(getPlugin().getYamlConfig(), event.getPlayer(), "messages.capsule-left-over", replacer);
        }
    }
}
