/*
 * Handles the "addhearts" subcommand by checking, in order, the sender's permission, the argument
 * count, that the named player is online and that the amount is a whole number of at least 1. Each
 * failed check sends its own configured message, filled through a PlaceholderReplacer, and stops
 * there. Once every check passes, the player and amount go to the plugin's heart manager and the
 * sender gets the add-hearts message with both values. Tab completion offers online player names
 * for the first argument and 1 to 10 for the second.
 */
package wtf.casper.lifesteal.commands.lifesteal;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.core.utils.MathUtils;
import wtf.casper.amethyst.paper.command.AmethystSubCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;

public class AddHeartsCommand extends AmethystSubCommand {
    /**
     * Supplies both the YAML config that every reply is read from and the heart manager that does
     * the actual change.
     */
    private final Lifesteal plugin;

    public AddHeartsCommand(Lifesteal plugin) {
        super(List.of("addhearts"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.addhearts")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.addhearts");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);

            return;
        }

        // Exactly two arguments are required, the player and the amount, as the usage text shows;
        // "Steve 3" passes, while "Steve" or "Steve 3 x" get the usage message.
        if (args.length != 2) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/lifesteal addhearts <player> <amount>");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);

            return;
        }

        // Bukkit.getPlayer only finds online players, so a player who is offline ends in the
        // not-found branch even if they have played before.
        Player player = Bukkit.getPlayer(args[0]);

        if (player == null) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("player", args[0]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.player-not-found", replacer);

            return;
        }

        // The text is validated before Integer.parseInt so the parse below only runs on input that
        // passed this check.
        if (!MathUtils.validateInt(args[1])) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

            return;
        }

        int amount = Integer.parseInt(args[1]);

        // Zero and negatives pass the numeric check but are rejected here with the same
        // invalid-number message; "0" or "-2" stop, "1" goes on.
        if (amount < 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

            return;
        }

        plugin.getHeartManager().addHearts(player, amount);

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("player", player.getName());
        replacer.add("amount", String.valueOf(amount));

        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.add-hearts", replacer);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.addhearts")) {
            return null;
        }

        // With no arguments typed yet, every online name is suggested unfiltered.
        if (args.length == 0) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }

        if (args.length == 1) {
            // The online names are narrowed against the partly typed first argument.
            return StringUtilsPaper.partialCompletion(
                    Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(),
                    args[0]
            );
        }

        if (args.length == 2) {
            return StringUtilsPaper.partialCompletion(
                    List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
                    args[1]
            );
        }

        // Past the second argument nothing is suggested.
        return null;
    }
}
