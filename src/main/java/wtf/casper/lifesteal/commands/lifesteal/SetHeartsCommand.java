/*
 * Handles the sethearts subcommand, setting an online player's heart count through the heart
 * manager. Checks run in a fixed order, each stopping with its own configured message: permission,
 * at least two arguments, an online player matching the first argument, a parseable integer, then
 * a value of at least 1. Tab completion offers online player names for the first argument and the
 * numbers 1 to 10 for the second.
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

public class SetHeartsCommand extends AmethystSubCommand {

    private final Lifesteal plugin;

    public SetHeartsCommand(Lifesteal plugin) {
        super(List.of("sethearts"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.sethearts")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.sethearts");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);
            return;
        }

        // Only a minimum is enforced, so extra arguments after the amount are accepted and
        // ignored.
        if (args.length < 2) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/lifesteal sethearts <player> <amount>");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);
            return;
        }

        // Bukkit.getPlayer only finds online players, so an offline name ends in player-not-found.
        Player player = Bukkit.getPlayer(args[0]);
        if (player == null) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("player", args[0]);
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.player-not-found", replacer);
            return;
        }

        // validateInt is checked before parseInt so that text such as abc produces an
        // invalid-number message rather than a NumberFormatException.
        if (!MathUtils.validateInt(args[1])) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);
            return;
        }

        int amount = Integer.parseInt(args[1]);

        // Zero and negative values are rejected with the same invalid-number message, so the
        // smallest count that can be set is 1.
        if (amount < 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);
            return;
        }

        plugin.getHeartManager().setHearts(player, amount);
        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("player", player.getName());
        replacer.add("amount", String.valueOf(amount));
        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.set-hearts", replacer);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.sethearts")) return null;

        // Here args holds the words after sethearts; with one word the player names are filtered
        // against it, and with two the fixed suggestions 1 to 10 are filtered against the amount
        // typed so far.
        if (args.length == 0) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        } else if (args.length == 1) {
            return StringUtilsPaper.partialCompletion(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[0]);
        } else if (args.length == 2){
            return StringUtilsPaper.partialCompletion(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), args[1]);
        }

        return null;
    }

}
