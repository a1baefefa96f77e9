/*
 * /viewhearts lets a sender with permission see an online player's heart count. runDefault checks
 * permission, a single argument and that the name matches an online player, then sends the
 * view-hearts message with the player's name and converted hearts. defaultTab offers online player
 * names, filtered by what has been typed.
 */
package wtf.casper.lifesteal.commands;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;
import wtf.casper.lifesteal.pojo.HeartUser;

public class ViewHeartsCommand extends AmethystCommand {

    private final Lifesteal plugin;

    public ViewHeartsCommand(List<String> commands, Lifesteal plugin) {
        super(commands);
        this.plugin = plugin;
    }

    @Override
    public void runDefault(@NotNull CommandSender sender, String commandLabel, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.viewhearts")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.viewhearts");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);
            return;
        }

        // Only one argument, the player's name, is accepted.
        if (args.length != 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/viewhearts <player>");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);
            return;
        }

        // Bukkit.getPlayer finds only online players, so an offline name ends with
        // player-not-found.
        Player target = Bukkit.getPlayer(args[0]);

        if (target == null) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("player", args[0]);
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.player-not-found", replacer);
            return;
        }

        HeartUser user = plugin.getHeartManager().getUser(target.getUniqueId());

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("player", target.getName());
        // The stored hearts are converted back with calcInverseHearts, so the shown value can
        // differ from the raw stored number.
        replacer.add("hearts", "" + plugin.getHeartManager()
                .calcInverseHearts(user.getHearts()));
        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.view-hearts", replacer);
    }

    @Override
    public List<String> defaultTab(@NotNull CommandSender sender, String commandLabel, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.viewhearts"))
            return null;

        // No argument lists every online name; one argument keeps only names partialCompletion
        // matches against args[0]; more arguments return null.
        if (args.length == 0) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        } else if (args.length == 1) {
            return StringUtilsPaper.partialCompletion(
                    Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[0]);
        }

        return null;
    }

}
