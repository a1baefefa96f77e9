/*
 * Holds one player's heart count, last heart count, max-heart offset and ban expiry, with
 * accessors generated by Lombok. The constructor seeds both heart counts from the plugin's
 * starting value. Ban state is never stored as a flag: it is derived by comparing the current time
 * against the expiry timestamp, where 0 means unbanned.
 */
package wtf.casper.lifesteal.pojo;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import org.bukkit.Bukkit;

import wtf.casper.lifesteal.Lifesteal;

@Data
public class HeartUser {
    private UUID uniqueId;

    private int hearts;
    private int maxHeartOffset = 0;
    private int lastHearts;

    private long bannedUntil = 0;

    public HeartUser(UUID uniqueId) {
        this.uniqueId = uniqueId;

        Lifesteal plugin = (Lifesteal) Bukkit.getServer().getPluginManager().getPlugin("Lifesteal");
        // If the plugin is not loaded, hearts and lastHearts keep their default of 0.
        if (plugin == null) return;
        this.hearts = plugin.getHeartManager().getStartingHearts();
        this.lastHearts = plugin.getHeartManager().getStartingHearts();
    }

    public boolean isBanned() {
        return System.currentTimeMillis() < this.bannedUntil;
    }

    public void ban(long time) {
        // Time is in minutes: ban(30) sets expiry 1,800,000 ms from now, replacing any earlier
        // expiry rather than extending it.
        this.bannedUntil = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(time);
    }

    public void unban() {
        this.bannedUntil = 0;
    }


    public void setMaxHeartOffset(int maxHeartOffset) {
        this.maxHeartOffset = maxHeartOffset;
    }

    public void addMaxHeartOffset(int maxHeartOffset) {
        this.maxHeartOffset += maxHeartOffset;
    }

    public void removeMaxHeartOffset(int maxHeartOffset) {
        this.maxHeartOffset -= maxHeartOffset;
    }
}
