/*
 * Records one kill as the victim's UUID plus the millisecond time the entry was created, both
 * fixed at construction.
 */
package wtf.casper.lifesteal.pojo;

import java.util.UUID;

public class KillerEntry {

    private final long killTime = System.currentTimeMillis();
    private final UUID victim;

    public KillerEntry(UUID killed) {
        this.victim = killed;
    }

    public long getKillTime() {
        return killTime;
    }

    public UUID getVictim() {
        return victim;
    }

}
