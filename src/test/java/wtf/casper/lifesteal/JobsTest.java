/*
 * Drives the plug-in end to end through console lines on a fresh server and data folder per test,
 * then checks player attributes, inventories, the cached user and the user saved in the database.
 * Hearts are kept and applied in health points, two per heart, while commands take amounts in
 * hearts. Each run line is followed by 21 ticks, so delayed work such as applying hearts on join
 * is done before the next assertion.
 */
package wtf.casper.lifesteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * One test for each job of the plug-in, driven from the stand-in server's console.
 */
class JobsTest extends ServerTest {

    @Test
    void enableWritesConfigAndReloadSavesThenReappliesOnlineUsers() {
        // The config file is there before any command, so enabling the plug-in writes it into the
        // data folder.
        assertTrue(Files.exists(folder.resolve("plugins/Lifesteal/config.yml")));
        // A change only in the cache: disable must save it and enable must load and apply it.
        run("join Steve");
        user("Steve").setHearts(22);
        run("reload");
        // The stored 22 is in health points and becomes the max health as is.
        assertEquals(22, maxHealth("Steve"));
    }

    @Test
    void helpForNoOrUnknownSubcommand() {
        assertPrinted(run("lifesteal"), "/lifesteal ban <player>");
        // An unknown subcommand prints the same help as none, and ls reaches the same command as
        // lifesteal.
        assertPrinted(run("ls nothing"), "/lifesteal ban <player>");
    }

    @Test
    void heartCommandsStayWithinOneAndTheMax() {
        run("join Steve");
        assertPrinted(run("lifesteal addhearts Steve 3"), "Gave Steve 3 heart(s).");
        // 20 + 3 hearts × 2 = 26.
        assertEquals(26, maxHealth("Steve"));
        assertPrinted(run("lifesteal removehearts Steve 5"), "Took 5 heart(s) from Steve.");
        // 26 − 5 × 2 = 16.
        assertEquals(16, maxHealth("Steve"));
        run("lifesteal removehearts Steve 50");
        // Taking 50 hearts would go below zero, so the value floors at 1 health point.
        assertEquals(1, maxHealth("Steve"));
        assertPrinted(run("lifesteal sethearts Steve 99"), "Set Steve's hearts to 99.");
        // 99 hearts is capped at the default max of 20 hearts, which is 40 health points.
        assertEquals(40, maxHealth("Steve"));
    }

    @Test
    void offsetCommandsRecomputeTheMax() {
        run("join Steve", "lifesteal addoffsetheart Steve 5");
        // getMaxHeart answers in health points: the default 40 plus the offset of 5 hearts × 2 =
        // 50, while the offset is saved in hearts.
        assertEquals(50, hearts().getMaxHeart(player("Steve")));
        assertEquals(5, stored("Steve").getMaxHeartOffset());
        run("lifesteal removeoffsetheart Steve 2");
        // Offset 5 − 2 = 3, so 40 + 6 = 46.
        assertEquals(46, hearts().getMaxHeart(player("Steve")));
        assertEquals(3, stored("Steve").getMaxHeartOffset());
        run("lifesteal setoffsetheart Steve -1");
        // A negative offset lowers the max: 40 − 2 = 38.
        assertEquals(38, hearts().getMaxHeart(player("Steve")));
        assertEquals(-1, stored("Steve").getMaxHeartOffset());
    }

    @Test
    void banKillsResetsAndKicksThenRefusesLogin() {
        // Alex drops to 12 first, so the reset to 20 by the ban can be seen.
        run("join Alex", "lifesteal removehearts Alex 4");
        String printed = run("lifesteal ban Alex");
        assertPrinted(printed, "Banned Alex for 1d.");
        assertPrinted(printed, "Alex died");
        assertPrinted(printed, "[to Alex] You have run out of hearts!");
        assertFalse(player("Alex").isOnline());
        // The ban resets the stored value to 20 health points.
        assertEquals(20, user("Alex").getHearts());
        assertPrinted(run("join Alex"), "Alex was refused");
        run("lifesteal revive Alex", "join Alex");
        assertEquals(20, maxHealth("Alex"));
        // After the revive, the next join gives full hearts and full health.
        assertEquals(20, player("Alex").getHealth());
        // Carl has never joined, yet the ban is written to the database and his first join is
        // refused.
        assertPrinted(run("lifesteal ban Carl", "join Carl"), "Carl was refused");
        assertTrue(stored("Carl").isBanned());
    }

    @Test
    void heartCapsuleGoesToTheInventoryOrTheGround() {
        run("join Steve");
        assertPrinted(run("lifesteal heartcapsule Steve"), "Gave Steve a heart capsule of 1.");
        // Amounts 2 to 37 make 37 capsules in all, one more than the 36 inventory slots.
        for (int amount = 2; amount <= 37; amount++) {
            run("lifesteal heartcapsule Steve " + amount);
        }
        assertEquals(1, capsule("Steve", 0));
        assertEquals(36, capsule("Steve", 35));
        // The 37th finds no room and is dropped at the player's location, which the info line
        // lists.
        assertPrinted(run("info Steve"), "dropped at the feet: 1 x RED_DYE \"Heart Capsule (37)\"");
    }

    @Test
    void reloadRereadsTheConfig() throws Exception {
        run("join Steve");
        // With the max raised to 25 hearts, sethearts 25 is no longer capped and gives 50.
        config("max-hearts-default: 20", "max-hearts-default: 25");
        run("lifesteal sethearts Steve 25");
        assertEquals(50, maxHealth("Steve"));
    }

    @Test
    void reviveAndReviveAllUnban() {
        // Alex is banned without ever joining; Bob's join after his ban is refused, which the join
        // after reviveall undoes.
        run("lifesteal ban Alex", "lifesteal ban Bob", "join Bob");
        assertPrinted(run("lifesteal revive Alex"), "Revived Alex.");
        assertPrinted(run("join Alex"), "Alex joined");
        assertPrinted(run("lifesteal reviveall"), "Revived every player.");
        assertPrinted(run("join Bob"), "Bob joined");
    }

    @Test
    void playerRevivePaysTheCost() {
        run("join Steve", "lifesteal ban Bob", "perm Steve lifesteal.commands.revive");
        assertPrinted(run("as Steve revive Bob"), "[to Steve] Revived Bob.");
        // The revive costs Steve 6 health points: 20 → 14.
        assertEquals(14, maxHealth("Steve"));
        assertFalse(user("Bob").isBanned());
    }

    @Test
    void withdrawTurnsHeartsIntoACapsule() {
        run("join Steve", "perm Steve lifesteal.commands.withdraw");
        assertPrinted(run("as Steve withdraw 2"), "[to Steve] Withdrew 2 heart(s) into a capsule.");
        // Withdrawing 2 hearts takes 4 health points and leaves a capsule of 2 in slot 0.
        assertEquals(16, maxHealth("Steve"));
        assertEquals(2, capsule("Steve", 0));
    }

    @Test
    void viewHeartsShowsHeartsNotOffset() {
        run("join Steve", "lifesteal setoffsetheart Steve 5");
        // The offset of 5 is not counted: 20 health points show as 10 hearts.
        assertPrinted(run("viewhearts Steve"), "Steve has 10 heart(s).");
    }

    @Test
    void tabCompletion() {
        run("join Steve");
        assertPrinted(run("tab lifesteal add"), "addhearts, addoffsetheart\n");
        assertPrinted(run("tab ls sethearts st"), "Steve\n");
        // Amount suggestions are filtered by the typed prefix: 1 keeps 1 and 10.
        assertPrinted(run("tab lifesteal removehearts Steve 1"), "1, 10\n");
        assertPrinted(run("tab viewhearts "), "Steve\n");
        assertPrinted(run("tab withdraw 3"), "3\n");
        // For revive the suggestion is a hint text, not the online name.
        assertPrinted(run("tab revive "), "player to revive\n");
        assertPrinted(run("tab lifesteal ban S"), "Steve\n");
        assertPrinted(run("tab lifesteal heartcapsule Steve "), "1, 2, 3, 4, 5, 6, 7, 8, 9\n");
    }

    @Test
    void deathCostsHeartsAndTooFewDeathbans() {
        run("join Alex", "kill Alex");
        // A death with no killer costs one heart: 20 → 18.
        assertEquals(18, maxHealth("Alex"));
        run("lifesteal sethearts Alex 1");
        // One heart is 2 health points, so this death takes Alex to zero and deathbans him.
        assertPrinted(run("kill Alex"), "[to Alex] You have run out of hearts!");
        assertTrue(user("Alex").isBanned());
    }

    @Test
    void killGainsHeartsOrACapsuleWhenFull() {
        run("join Steve", "join Alex", "kill Alex Steve");
        // The killer gains one heart, 20 → 22, and the database holds it at once.
        assertEquals(22, maxHealth("Steve"));
        assertEquals(22, stored("Steve").getHearts());
        run("lifesteal sethearts Steve 20", "kill Alex Steve");
        // At the 40-point max the kill gives a capsule of one heart instead.
        assertEquals(1, capsule("Steve", 0));
    }

    @Test
    void joinAppliesHeartsTwoTicksLater() throws Exception {
        config("starting-hearts: 10", "starting-hearts: 12");
        // server.run skips the 21 ticks of run, so the ticks can be watched one at a time.
        server.run("join Steve");
        server.tick(1);
        // One tick after the join the max is still 20; only the second tick applies 12 hearts as
        // 24.
        assertEquals(20, maxHealth("Steve"));
        server.tick(1);
        assertEquals(24, maxHealth("Steve"));
        assertEquals(24, player("Steve").getHealth());
    }

    @Test
    void quitClampsToTheMaxAndKeepsHealth() {
        run("join Steve", "perm Steve lifesteal.maxhearts.vip", "lifesteal sethearts Steve 30");
        player("Steve").setHealth(13);
        // Losing vip before the quit lowers the max to 20 hearts, so the saved 60 is clamped to
        // 40.
        run("perm Steve lifesteal.maxhearts.vip false", "quit Steve");
        assertEquals(40, stored("Steve").getHearts());
        run("join Steve");
        // Health of 13 is kept across quit and join rather than reset to full.
        assertEquals(13, player("Steve").getHealth());
    }

    @Test
    void usingACapsuleAddsItsHearts() {
        run("join Steve", "lifesteal heartcapsule Steve 2");
        assertPrinted(run("use Steve"), "[to Steve] Used a capsule of 2: 2 heart(s) taken.");
        // A capsule of 2 hearts adds 4 health points, 20 → 24, and is used up.
        assertEquals(24, maxHealth("Steve"));
        assertNull(capsule("Steve", 0));
    }

    @Test
    void maxHeartsTakeTheHighestTierPlusOffset() throws Exception {
        config("vip: 30", "vip: 30\n    mvp: 25\n    low: 5");
        run("join Steve", "perm Steve lifesteal.maxhearts.mvp", "perm Steve lifesteal.maxhearts.low");
        // With mvp and low held, the highest tier wins: 25 hearts = 50.
        assertEquals(50, hearts().getMaxHeart(player("Steve")));
        run("perm Steve lifesteal.maxhearts.vip", "lifesteal setoffsetheart Steve 2");
        // With vip also held, 30 hearts plus an offset of 2 = 32 hearts = 64.
        assertEquals(64, hearts().getMaxHeart(player("Steve")));
    }

    @Test
    void luckPermsChangeDropsTheCachedMax() {
        run("join Steve", "lifesteal sethearts Steve 30");
        assertEquals(40, maxHealth("Steve"));
        // The perm line notifies LuckPerms; unless that drops the cached max of 40, this sethearts
        // would be capped at 40 again instead of reaching 60.
        run("perm Steve lifesteal.maxhearts.vip", "lifesteal sethearts Steve 30");
        assertEquals(60, maxHealth("Steve"));
    }

    @Test
    void placeholders() {
        run("join Steve", "lifesteal setoffsetheart Steve 1");
        // With an offset of 1 heart, maxhearts is 40 + 2 = 42 and heartoffset is 2, both in health
        // points; an unknown placeholder is left as written.
        assertPrinted(run("papi Steve %lifesteal_hearts% %lifesteal_maxhearts% %lifesteal_heartoffset% %lifesteal_x%"),
                "20 42 2 %lifesteal_x%");
    }
}
