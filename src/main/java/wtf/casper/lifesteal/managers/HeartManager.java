/*
 * Keeps each player's heart record in a MongoDB collection behind a 15-minute in-memory cache, and
 * turns config values into stored counts by evaluating the heart-calc expression. Reads go through
 * getUser, which falls back to loadPlayer; the add, remove and set methods write max health
 * through updateHearts and save through saveUser. Per-player maxes come from permission tiers plus
 * the record's offset and are cached separately, while ban lengths take the shortest permitted
 * tier. Kill history for the repeat-kill limit lives only in memory. The constructor calls reload,
 * which fills the tiers, starting hearts and capsule builder.
 */
package wtf.casper.lifesteal.managers;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.Getter;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import redempt.crunch.Crunch;

import wtf.casper.amethyst.core.database.DatabaseFilter;
import wtf.casper.amethyst.core.database.MongoDatabase;
import wtf.casper.amethyst.libs.minedownadventure.MineDown;
import wtf.casper.amethyst.paper.utils.ItemBuilder;
import wtf.casper.amethyst.paper.utils.ItemConfigUtils;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.RunnableUtil;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;
import wtf.casper.lifesteal.pojo.HeartUser;
import wtf.casper.lifesteal.pojo.KillerEntry;

public class HeartManager {

    private final MongoDatabase<HeartUser> database;
    /**
     * Entries expire 15 minutes after their last put, not their last read, so an online player's
     * record can drop out and be reloaded from the database by getUser.
     */
    @Getter
    private final Cache<UUID, HeartUser> cachedUsers = CacheBuilder.newBuilder()
            .expireAfterWrite(15, TimeUnit.MINUTES)
            .build();
    /**
     * Holds each player's final max, already in calcHearts units and including the offset; reload
     * and quit clear it.
     */
    @Getter
    private final Cache<UUID, Integer> maxHeartCache = CacheBuilder.newBuilder()
            .expireAfterWrite(15, TimeUnit.MINUTES)
            .build();

    /**
     * Keyed by killer, each list holds that killer's kill entries, pruned only when getRecentKills
     * runs; held only in memory.
     */
    private final HashMap<UUID, List<KillerEntry>> killerCache = new HashMap<>();
    /**
     * Permission suffix to max count, already passed through calcHearts.
     */
    private final HashMap<String, Integer> maxHeartMap = new HashMap<>();
    /**
     * Permission suffix to ban length, taken as the config gives it.
     */
    private final HashMap<String, Integer> deathbanTimes = new HashMap<>();

    /**
     * These starting values are replaced by reload, which the constructor calls.
     */
    @Getter
    int defaultBanTime = 24 * 60;

    @Getter
    int startingHearts = 10;
    @Getter
    int maxDefaultHearts = 30;

    @Getter
    ItemBuilder capsuleBuilder;

    private final Lifesteal plugin;

    public HeartManager(Lifesteal lifesteal) {
        this.plugin = lifesteal;

        // Connection settings come from the mongo section of the config.
        this.database = new MongoDatabase<>(this.plugin.getYamlConfig().getSection("mongo"), HeartUser.class);
        // load everyone who is currently online
        for (Player onlinePlayer : Bukkit.getServer().getOnlinePlayers()) {
            // Records are loaded, and created if missing, but not cached here; getUser caches them
            // on first use.
            this.loadPlayer(onlinePlayer.getUniqueId());
        }

        this.reload();

    }

    public void reload() {
        deathbanTimes.clear();
        // key + "" turns each key into the map's String key.
        plugin.getYamlConfig().getSection("options.deathbans").getKeys().forEach(key -> {
            deathbanTimes.put(key + "", plugin.getYamlConfig().getInt("options.deathbans." + key));
        });

        maxHeartMap.clear();
        // Maxes cached from the old tiers and default are dropped, so they are recomputed.
        maxHeartCache.invalidateAll();

        plugin.getYamlConfig().getSection("options.max-hearts").getKeys().forEach(key -> {
            maxHeartMap.put(key + "", calcHearts(plugin.getYamlConfig().getInt("options.max-hearts." + key)));
        });

        defaultBanTime = plugin.getYamlConfig().getInt("options.default-deathban-length", 24 * 60);
        // The defaults of 20 and 60 go through calcHearts just as the tier values do.
        startingHearts = calcHearts(plugin.getYamlConfig().getInt("options.starting-hearts", 20));
        maxDefaultHearts = calcHearts(plugin.getYamlConfig().getInt("options.max-hearts-default", 60));
        capsuleBuilder = ItemConfigUtils.getItemBuilder(plugin.getYamlConfig().getSection("options.heart-capsule"));

    }

    /**
     * The result starts at the default and only moves lower, so a tier longer than the default
     * never applies; e.g. a default of 1440 with tiers of 720 and 2000 granted gives 720. An
     * offline player always gets the default, since permissions are checked on the online Player.
     */
    public int getBanTime(OfflinePlayer player) {
        int lowestTime = defaultBanTime;
        if (!player.isOnline()) return lowestTime;
        Player onlinePlayer = player.getPlayer();
        for (String s : deathbanTimes.keySet()) {
            if (onlinePlayer.hasPermission("lifesteal.length." + s)) {
                if (deathbanTimes.get(s) < lowestTime) {
                    lowestTime = deathbanTimes.get(s);
                }
            }
        }
        return lowestTime;
    }


    /**
     * Unlike ban time, the default is a floor here: the highest permitted tier above
     * maxDefaultHearts wins, then calcHearts(maxHeartOffset) is added.
     */
    public int getMaxHeart(Player player) {
        Integer cachedMax = maxHeartCache.getIfPresent(player.getUniqueId());
        if (cachedMax != null) {
            return cachedMax;
        }
        // The user is needed only for its offset; getUser may load and cache it.
        HeartUser user = getUser(player.getUniqueId());

        int maxHearts = maxDefaultHearts;
        for (String s : maxHeartMap.keySet()) {
            if (player.hasPermission("lifesteal.maxhearts." + s)) {
                if (maxHeartMap.get(s) > maxHearts) {
                    maxHearts = maxHeartMap.get(s);
                }
            }
        }
        maxHeartCache.put(player.getUniqueId(), maxHearts + calcHearts(user.getMaxHeartOffset()));
        // The recursive call returns the value just put, as long as the cache still holds it.
        return getMaxHeart(player);
    }

    /**
     * amount goes raw into the NBT tag amount and the amount placeholder; the heartCapsule tag is
     * what onInteract checks for.
     */
    public ItemStack getHeartCapsule(int amount) {
        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("amount", amount + "");

        ItemStack stack = capsuleBuilder.getStack(replacer);

        NBTItem item = new NBTItem(stack);
        item.setInteger("amount", amount);
        item.setBoolean("heartCapsule", true);
        return item.getItem();
    }

    public void ban(OfflinePlayer player) {
        HeartUser user = getUser(player.getUniqueId());
        // The ban is applied to the record at once and saved two ticks later along with the heart
        // reset.
        user.ban(getBanTime(player));

        // One tick later the player is killed, but only if still online and alive.
        RunnableUtil.delay(bukkitRunnable -> {
            if (!player.isOnline()) return;
            Player onlinePlayer = player.getPlayer();
            if (onlinePlayer.isDead()) return;
            onlinePlayer.setHealth(0);

        }, 1);

        // The kick runs a tick after the kill, so it follows the death.
        RunnableUtil.delay(bukkitRunnable -> {
            // The ban and the reset to starting hearts are saved whether or not the player is
            // still online.
            user.setHearts(getStartingHearts());
            user.setLastHearts(getStartingHearts());
            saveUser(user);

            if (!player.isOnline()) return;
            Player onlinePlayer = player.getPlayer();
            onlinePlayer.kick(getReason(user));
        }, 2);
    }


    public void updateHearts(@NotNull Player player, HeartUser user) {
        // Stored counts are written to max health as they are, capped at the player's max.
        AttributeInstance attribute = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (attribute == null) {
            // A player with no instance of the attribute gets one registered before it is set.
            player.registerAttribute(Attribute.GENERIC_MAX_HEALTH);
            attribute = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        }

        assert attribute != null;
        attribute.setBaseValue(Math.min(user.getHearts(), getMaxHeart(player)));
    }

    public void addHearts(@NotNull Player player, int hearts) {
        hearts = calcHearts(hearts);
        HeartUser user = getUser(player.getUniqueId());
        // Adding stops at the max; e.g. 36 with a max of 40 and an added 8 adds only 4. A count
        // already above the max gives a negative difference, lowering it to the max.
        if (user.getHearts() + hearts > getMaxHeart(player)) {
            hearts = getMaxHeart(player) - user.getHearts();
        }

        user.setHearts(user.getHearts() + hearts);

        updateHearts(player, user);
        saveUser(user);
    }

    public void removeHearts(@NotNull Player player, int hearts) {
        HeartUser user = getUser(player.getUniqueId());

        hearts = calcHearts(hearts);

        // Removal stops at 1; e.g. removing 10 from 5 becomes a removal of 4.
        if (user.getHearts() - hearts < 1) {
            hearts = user.getHearts() - 1;
        }

        user.setHearts(user.getHearts() - hearts);

        updateHearts(player, user);
        saveUser(user);
    }

    /**
     * The converted value is clamped into the range 1 to the max.
     */
    public void setHearts(@NotNull Player player, int hearts) {
        hearts = calcHearts(hearts);

        HeartUser user = getUser(player.getUniqueId());

        if (hearts > getMaxHeart(player)) {
            hearts = getMaxHeart(player);
        }

        if (hearts < 1) {
            hearts = 1;
        }

        user.setHearts(hearts);

        updateHearts(player, user);
        saveUser(user);
    }

    /**
     * A cache hit returns the cached object, so changes made to it are seen by later calls until
     * it expires or is invalidated.
     */
    public HeartUser getUser(UUID uuid) {
        if (cachedUsers.getIfPresent(uuid) != null) {
            return cachedUsers.getIfPresent(uuid);
        }

        HeartUser user = loadPlayer(uuid);
        cache(user);
        return user;
    }

    /**
     * Returns how many unexpired kills of victim by killer are recorded, and removes expired
     * entries for every victim of that killer along the way.
     */
    public int getRecentKills(UUID killer, UUID victim) {
        List<KillerEntry> killerEntries = killerCache.get(killer);
        if (killerEntries == null) {
            // A killer with no list gets an empty one here, though addKill would also create one.
            killerCache.put(killer, new ArrayList<>());
            return 0;
        }

        int kills = 0;
        // Iterating over a copy lets expired entries be removed from the real list inside the
        // loop.
        for (KillerEntry killerEntry : new ArrayList<>(killerEntries)) {
            // An entry is dropped once the cooldown has passed since its kill.
            if (killerEntry.getKillTime() + TimeUnit.MINUTES.toMillis(plugin.getYamlConfig().getInt("options.max-kill-cooldown-minutes")) <= System.currentTimeMillis()) {
                killerEntries.remove(killerEntry);
                continue;
            }
            if (killerEntry.getVictim().equals(victim)) {
                kills++;
            }
        }
        return kills;
    }

    /**
     * Appends a new entry for victim to killer's list, creating the list if absent.
     */
    public void addKill(UUID killer, UUID victim) {
        List<KillerEntry> killerEntries = killerCache.get(killer);
        if (killerEntries == null) {
            killerEntries = new ArrayList<>();
        }
        killerEntries.add(new KillerEntry(victim));
        killerCache.put(killer, killerEntries);
    }

    public void saveUser(HeartUser user) {
        // The upsert matches on uniqueId as a string, inserting when no record matches.
        database.upsertObject(user, DatabaseFilter.of("uniqueId", user.getUniqueId().toString(), HeartUser.class));
    }

    /**
     * Reads straight from the database without filling the cache; a player with no record gets a
     * new HeartUser, inserted at once.
     */
    public HeartUser loadPlayer(UUID player) {
        HeartUser heartUser = database.findObject(DatabaseFilter.of("uniqueId", player.toString(), HeartUser.class));
        if (heartUser == null) {
            heartUser = new HeartUser(player);
            database.insertObject(heartUser);
        }
        return heartUser;
    }

    public void cache(HeartUser user) {
        this.cachedUsers.put(user.getUniqueId(), user);
    }

    /**
     * Builds the kick and login message from the options.ban-message lines, with the time
     * placeholder set to the time until bannedUntil and each line parsed with MineDown.
     */
    public Component getReason(HeartUser user) {

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("time", StringUtilsPaper.timeUntil(user.getBannedUntil()));

        // A one-element array lets the lambda replace the component; an absent list leaves it
        // empty.
        Component[] component = new Component[]{Component.empty()};
        plugin.getYamlConfig().getOptionalStringList("options.ban-message").ifPresent(strings -> {
            for (int i = 0; i < strings.size(); i++) {
                component[0] = component[0].append(MineDown.parse(replacer.parse(strings.get(i))));
                // Lines are joined by newlines, with none after the last.
                if (i != strings.size() - 1) {
                    component[0] = component[0].append(Component.newline());
                }
            }
        });
        return component[0];
    }

    public void reviveAll() {
        // A cached user is revived in place, so the cache keeps no old ban.
        database.getAllObjects().forEach(user -> revive(Objects.requireNonNullElse(cachedUsers.getIfPresent(user.getUniqueId()), user)));
    }

    /**
     * Evaluates options.heart-calc-inverse with {hearts} replaced, turning a stored count back
     * into config hearts; the result is truncated to an int.
     */
    public int calcInverseHearts(int hearts) {
        return (int) Crunch.evaluateExpression(plugin.getYamlConfig().getString("options.heart-calc-inverse").replace("{hearts}", hearts + ""));
    }

    /**
     * Evaluates options.heart-calc the same way, turning config hearts into stored units; e.g.
     * with an expression of {hearts} * 2, 10 becomes 20.
     */
    public int calcHearts(int hearts) {
        return (int) Crunch.evaluateExpression(plugin.getYamlConfig().getString("options.heart-calc").replace("{hearts}", hearts + ""));
    }

    /**
     * Unbans, then upserts the record exactly as saveUser does.
     */
    public void revive(HeartUser user) {
        user.unban();
        database.upsertObject(user, DatabaseFilter.of("uniqueId", user.getUniqueId().toString(), HeartUser.class));
    }
}
