/*
 * Player-only /revive lets a player spend their own hearts to unban another player. execute checks
 * permission, that exactly one name was given, that the reviver can pay the cost and still keep
 * one heart, and that the target is banned. Only then does it charge the reviver and call revive
 * on the target. The cost comes from options.heart-revive-cost and is converted with calcHearts
 * for the checks.
 */
package wtf.casper.lifesteal.commands;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;
import wtf.casper.lifesteal.pojo.HeartUser;

public class ReviveCommand extends AmethystCommand {

    private final Lifesteal plugin;

    public ReviveCommand(List<String> cmds, Lifesteal plugin) {
        super(cmds);
        this.plugin = plugin;
        setPlayerOnly(true);
        setPlayerOnlyMessage("You must be a player to use this command!");
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.revive")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.revive");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);
            return true;
        }

        // Exactly one argument, the target's name, is accepted; anything else gets the usage
        // message.
        if (args.length != 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/revive <player>");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);
            return true;
        }

        HeartUser reviver = plugin.getHeartManager().getUser(asPlayer(sender).getUniqueId());

        // Stored hearts must be at least calcHearts(cost) + calcHearts(1), so paying leaves at
        // least one converted heart; with cost 5, the reviver needs calcHearts(5) + calcHearts(1).
        if (reviver.getHearts() < plugin.getHeartManager().calcHearts(
                plugin.getYamlConfig().getInt("options.heart-revive-cost")) +
                plugin.getHeartManager().calcHearts(1)
        ) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            // The message shows only the converted cost, not the extra heart that must also
            // remain.
            replacer.add("hearts", String.valueOf(plugin.getHeartManager().calcHearts(
                    plugin.getYamlConfig().getInt("options.heart-revive-cost"))));
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.not-enough-hearts", replacer);
            return true;
        }

        // The target is looked up by name through the offline-player lookup, so they need not be
        // online.
        OfflinePlayer player = plugin.getServer().getOfflinePlayer(args[0]);

        HeartUser user = plugin.getHeartManager().getUser(player.getUniqueId());

        // A target who is not banned gets a message and the reviver is not charged.
        if (!user.isBanned()) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("player", player.getName());
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.revive-not-banned", replacer);
            return true;
        }

        // The cost, in hearts, is deducted before the revive runs.
        plugin.getHeartManager().removeHearts(
                asPlayer(sender), plugin.getYamlConfig().getInt("options.heart-revive-cost"));
        // Revive runs only after the cost has been removed from the reviver.
        plugin.getHeartManager().revive(user);

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("player", player.getName());
        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.revive", replacer);
        return true;
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        // Completion is a fixed hint string, not a list of player names.
        return List.of("player to revive");
    }
}
