/*
 * Checks the refusals and branches behind the jobs: permission, usage, player and number checks
 * that leave the player unchanged, commands switched off in the config, the deathban length chosen
 * from permission tiers, the per-victim kill limit with its cooldown, the two kill options,
 * capsule left-overs, and the limits on player revive and withdraw. Config edits go through
 * config(), which also reloads the plug-in's settings.
 */
package wtf.casper.lifesteal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules, branches and refusals the jobs rest on.
 */
class RulesTest extends ServerTest {

    /**
     * The six subcommands that share the <player> <amount> usage and its checks.
     */
    private static final List<String> PLAYER_AMOUNT_COMMANDS = List.of("addhearts", "removehearts", "sethearts",
            "addoffsetheart", "removeoffsetheart", "setoffsetheart");

    @Test
    void commandsRefuseWithoutPermission() {
        run("join Steve");
        for (String sub : List.of("addhearts", "removehearts", "sethearts", "addoffsetheart", "removeoffsetheart",
                "setoffsetheart", "ban", "heartcapsule", "reload", "revive", "reviveall")) {
            assertPrinted(run("as Steve lifesteal " + sub + " Steve 1"),
                    "[to Steve] You need the permission lifesteal.commands.lifesteal." + sub + ".");
        }
        for (String command : List.of("revive", "withdraw", "viewhearts")) {
            // The player commands use lifesteal.commands.<command> instead of the
            // lifesteal.commands.lifesteal.<sub> form.
            assertPrinted(run("as Steve " + command + " 1"), "You need the permission lifesteal.commands." + command + ".");
        }
        // None of the refused commands changed Steve's hearts.
        assertEquals(20, maxHealth("Steve"));
    }

    @Test
    void commandsRefuseBadUsagePlayersAndNumbers() {
        run("join Steve");
        for (String sub : PLAYER_AMOUNT_COMMANDS) {
            assertPrinted(run("lifesteal " + sub + " Steve"), "Usage: /lifesteal " + sub + " <player> <amount>");
            assertPrinted(run("lifesteal " + sub + " Nobody 1"), "Player Nobody was not found.");
            assertPrinted(run("lifesteal " + sub + " Steve x"), "x is not a valid number.");
            // setoffsetheart is the one subcommand left out of the check that 0 is refused.
            if (!sub.equals("setoffsetheart")) {
                assertPrinted(run("lifesteal " + sub + " Steve 0"), "0 is not a valid number.");
            }
        }
        assertPrinted(run("lifesteal ban"), "Usage: /lifesteal ban <player>");
        assertPrinted(run("lifesteal revive"), "Usage: /lifesteal revive <player>");
        assertPrinted(run("lifesteal heartcapsule"), "Usage: /lifesteal heartcapsule <player> [amount]");
        assertPrinted(run("lifesteal heartcapsule Nobody"), "Player Nobody was not found.");
        // The capsule amount may be left out, but a negative one is refused.
        assertPrinted(run("lifesteal heartcapsule Steve -1"), "-1 is not a valid number.");
        assertPrinted(run("viewhearts"), "Usage: /viewhearts <player>");
        assertPrinted(run("viewhearts Nobody"), "Player Nobody was not found.");
        run("perm Steve lifesteal.commands.withdraw", "perm Steve lifesteal.commands.revive");
        assertPrinted(run("as Steve withdraw"), "Usage: /withdraw <amount>");
        assertPrinted(run("as Steve withdraw 0"), "0 is not a valid number.");
        assertPrinted(run("as Steve revive"), "Usage: /revive <player>");
        assertEquals(20, maxHealth("Steve"));
        // No refused line gave hearts or a capsule.
        assertEquals(null, capsule("Steve", 0));
    }

    @Test
    void playerOnlyCommandsRefuseTheConsole() {
        // The console holds every permission, yet these commands refuse it because they act on the
        // sender as a player.
        assertPrinted(run("withdraw 1"), "You must be a player to use this command!");
        assertPrinted(run("revive Bob"), "You must be a player to use this command!");
    }

    @Test
    void disabledCommandsAreNotRegistered() throws Exception {
        config("enable-revives: true", "enable-revives: false");
        config("enable-withdraws: true", "enable-withdraws: false");
        config("enable-viewhearts: true", "enable-viewhearts: false");
        // lifesteal reload only rereads settings; the console reload disables and enables the
        // plug-ins, clearing the command table, so registration is redone under the false flags.
        run("reload");
        assertPrinted(run("revive Bob"), "Unknown command: revive");
        assertPrinted(run("withdraw 1"), "Unknown command: withdraw");
        assertPrinted(run("viewhearts Bob"), "Unknown command: viewhearts");
    }

    @Test
    void deathbanTakesTheShortestTierOnlineAndTheDefaultOffline() throws Exception {
        config("vip: 60", "vip: 60\n    mod: 30\n    slow: 2000");
        run("join Alex", "perm Alex lifesteal.length.vip", "perm Alex lifesteal.length.mod", "perm Alex lifesteal.length.slow");
        // Online with all three tiers, Alex gets the shortest, 30, printed as 30m.
        assertPrinted(run("lifesteal ban Alex"), "Banned Alex for 30m.");
        // The first ban kicked Alex, so the second is of an offline player and takes the default
        // 1d.
        assertPrinted(run("lifesteal revive Alex", "lifesteal ban Alex"), "Banned Alex for 1d.");
    }

    @Test
    void killsPastMaxKillsGiveNothingUntilTheCooldownPasses() throws Exception {
        run("join Steve", "join Alex", "kill Alex Steve", "kill Alex Steve", "kill Alex Steve", "kill Alex Steve");
        // The first three kills of Alex give a heart each, 20 → 26; the fourth gives nothing.
        assertEquals(26, maxHealth("Steve"));
        run("join Bob", "kill Bob Steve");
        // A kill of Bob still counts, 26 → 28, so the limit is kept per victim.
        assertEquals(28, maxHealth("Steve"));
        config("max-kill-cooldown-minutes: 60", "max-kill-cooldown-minutes: 0");
        // With the cooldown at zero minutes, a 5 ms sleep lets the time pass, so killing Alex
        // counts again: 28 → 30.
        Thread.sleep(5);
        run("kill Alex Steve");
        assertEquals(30, maxHealth("Steve"));
    }

    @Test
    void killOptionsOnlyOnPlayerKillAndDropIfFull() throws Exception {
        config("only-on-player-kill: false", "only-on-player-kill: true");
        config("drop-hearts-if-full: true", "drop-hearts-if-full: false");
        run("join Steve", "join Alex", "kill Alex");
        assertEquals(20, maxHealth("Alex"));
        run("lifesteal sethearts Steve 20", "kill Alex Steve");
        // Killed by Steve, who is at the max, Alex still loses a heart, 20 → 18, but Steve gets no
        // capsule.
        assertEquals(18, maxHealth("Alex"));
        assertEquals(null, capsule("Steve", 0));
    }

    @Test
    void capsuleGivesBackTheLeftOverAndIsKeptWhenFull() {
        // At 36 health points Steve is 2 hearts short of 40 and gets a capsule of 4.
        run("join Steve", "lifesteal sethearts Steve 18", "lifesteal heartcapsule Steve 4");
        String printed = run("use Steve");
        assertPrinted(printed, "Used a capsule of 4: 2 heart(s) taken.");
        // Only 2 of the 4 hearts fit; the other 2 come back as a new capsule in slot 0.
        assertPrinted(printed, "2 heart(s) were given back as a capsule.");
        assertEquals(40, maxHealth("Steve"));
        assertEquals(2, capsule("Steve", 0));
        run("use Steve");
        // At the max, using the capsule takes nothing and it is kept.
        assertEquals(2, capsule("Steve", 0));
        run("lifesteal sethearts Steve 10", "lifesteal heartcapsule Steve 2", "use Steve");
        assertEquals(24, maxHealth("Steve"));
        // The new capsule of 2 stacks with the left-over one in slot 0; using one adds 4 points,
        // 20 → 24, and leaves one item.
        assertEquals(1, player("Steve").getInventory().getItem(0).getAmount());
    }

    @Test
    void playerReviveRefusesNotBannedAndTooFewHearts() {
        run("join Steve", "perm Steve lifesteal.commands.revive");
        assertPrinted(run("as Steve revive Bob"), "Bob is not banned.");
        assertPrinted(run("lifesteal revive Bob"), "Bob is not banned.");
        run("lifesteal ban Bob", "lifesteal sethearts Steve 3");
        // At 3 hearts Steve has 6 health points, not more than the 6 a revive costs.
        assertPrinted(run("as Steve revive Bob"), "You need more than 6 health to revive.");
        assertEquals(true, user("Bob").isBanned());
        assertEquals(6, maxHealth("Steve"));
    }

    @Test
    void withdrawOfEveryHeartIsRefused() {
        run("join Steve", "perm Steve lifesteal.commands.withdraw");
        // Withdrawing all 10 hearts would leave none, so 10 is refused as an amount.
        assertPrinted(run("as Steve withdraw 10"), "10 is not a valid number.");
        assertEquals(20, maxHealth("Steve"));
        run("as Steve withdraw 9");
        // Withdrawing 9 of 10 hearts leaves one heart, 2 health points.
        assertEquals(2, maxHealth("Steve"));
    }
}
