/*
 * Handles the "removehearts" subcommand with the same chain of early-return checks as adding:
 * permission, argument count, online target, numeric amount, and amount of at least 1. Each
 * failure sends its configured message with the offending value and stops. Once all pass, the
 * heart manager removes that many hearts from the player and the sender gets the remove-hearts
 * message with the player's name and the amount. Tab completion offers online names and then 1 to
 * 10, each narrowed by the typed text.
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

public class RemoveHeartsCommand extends AmethystSubCommand {
    private final Lifesteal plugin;

    public RemoveHeartsCommand(Lifesteal plugin) {
        super(List.of("removehearts"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.removehearts")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.removehearts");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);

            return;
        }

        // Only a lower bound is checked, so "Steve 2 extra" passes and everything after the amount
        // is ignored.
        if (args.length < 2) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/lifesteal removehearts <player> <amount>");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);

            return;

        }

        // Only online players are found; an offline name gets the not-found message.
        Player player = Bukkit.getPlayer(args[0]);

        if (player == null) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("player", args[0]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.player-not-found", replacer);

            return;
        }

        // Validation comes first so the parse below only sees input that passed it.
        if (!MathUtils.validateInt(args[1])) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

            return;
        }

        int amount = Integer.parseInt(args[1]);

        // Zero and negative values are refused, so the amount handed to removeHearts is always
        // positive, e.g. "-3" stops here and "3" goes on.
        if (amount < 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

            return;
        }

        // The heart manager does the removal; this command only checks input and reports.
        plugin.getHeartManager().removeHearts(player, amount);

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("player", player.getName());
        replacer.add("amount", String.valueOf(amount));

        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.remove-hearts", replacer);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.removehearts")) {
            // Without permission null is returned rather than an empty list.
            return null;
        }

        if (args.length == 0) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }

        if (args.length == 1) {
            return StringUtilsPaper.partialCompletion(
                    Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(),
                    args[0]
            );
        }

        if (args.length == 2) {
            // Amount suggestions are narrowed by what has been typed, so "1" keeps "1" and "10".
            return StringUtilsPaper.partialCompletion(
                    List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
                    args[1]
            );
        }

        // Nothing is suggested past the second argument.
        return null;
    }

}
