/*
 * Stand-in for Amethyst's StringUtilsPaper, written from its callers: configured messages, time
 * left and tab completion.
 */
package wtf.casper.amethyst.paper.utils;

import java.util.List;

import dev.dejvokep.boostedyaml.block.implementation.Section;

import org.bukkit.command.CommandSender;

import wtf.casper.amethyst.libs.minedownadventure.MineDown;

public final class StringUtilsPaper {

    private static final long[] UNIT_SECONDS = {86400, 3600, 60, 1};
    private static final String[] UNIT_NAMES = {"d", "h", "m", "s"};

    private StringUtilsPaper() {
    }

    /**
     * Sends the text at route (a string, or a list sent line by line), placeholders filled and
     * colours parsed.
     */
    public static void sendMessage(Section config, CommandSender sender, String route, PlaceholderReplacer replacer) {
        List<String> lines = config.isList(route) ? config.getStringList(route) : List.of(config.getString(route, route));
        for (String line : lines) {
            sender.sendMessage(MineDown.parse(replacer == null ? line : replacer.parse(line)));
        }
    }

    /**
     * The time left until the given epoch millis, as in "1d 2h 3m 4s" (whole seconds, rounded up).
     */
    public static String timeUntil(long epochMillis) {
        long seconds = Math.max(0, (epochMillis - System.currentTimeMillis() + 999) / 1000);
        StringBuilder time = new StringBuilder();
        for (int i = 0; i < UNIT_SECONDS.length; i++) {
            if (seconds >= UNIT_SECONDS[i] || (i == UNIT_SECONDS.length - 1 && time.length() == 0)) {
                time.append(seconds / UNIT_SECONDS[i]).append(UNIT_NAMES[i]).append(' ');
                seconds %= UNIT_SECONDS[i];
            }
        }
        return time.toString().trim();
    }

    public static List<String> partialCompletion(List<String> options, String typed) {
        return options.stream().filter(option -> option.toLowerCase().startsWith(typed.toLowerCase())).toList();
    }
}
