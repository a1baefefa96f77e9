/*
 * Bans a player by name through the heart manager and tells the sender how long the ban lasts.
 * Unlike the other subcommands here, the target is resolved with Bukkit.getOfflinePlayer, so the
 * player does not need to be online. After ban runs, the player's HeartUser is read for its
 * banned-until value, which StringUtilsPaper.timeUntil turns into the time text of the reply.
 */
package wtf.casper.lifesteal.commands.lifesteal;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystSubCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;
import wtf.casper.lifesteal.pojo.HeartUser;

public class BanCommand extends AmethystSubCommand {
    private final Lifesteal plugin;

    public BanCommand(Lifesteal plugin) {
        super(List.of("ban"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.ban")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.ban");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);

            return;
        }

        if (args.length != 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/lifesteal ban <player>");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);

            return;
        }

        // getOfflinePlayer returns an object even for a name that has never joined, so there is no
        // not-found branch and any name goes straight to ban.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);

        plugin.getHeartManager().ban(target);

        // Read only after ban so getBannedUntil holds the value the ban just set.
        HeartUser heartUser = plugin.getHeartManager().getUser(target.getUniqueId());

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("player", target.getName());
        replacer.add("time", StringUtilsPaper.timeUntil(heartUser.getBannedUntil()));

        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.ban", replacer);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.ban")) {
            // Without permission an empty list is returned, so no names are offered.
            return List.of();
        }

        if (args.length == 0) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }

        if (args.length == 1) {
            // startsWith is case-sensitive, so "St" matches "Steve" but not "steve".
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(s -> s.startsWith(args[0])).toList();
        }

        return null;
    }
}
