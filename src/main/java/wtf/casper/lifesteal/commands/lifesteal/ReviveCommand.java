/*
 * Handles the revive subcommand. After a permission check and a one-argument usage check, it
 * resolves the named player through the offline-player lookup and fetches their HeartUser from the
 * heart manager. Only when that user is banned does it call revive and report success; otherwise
 * it tells the sender the player is not banned. Every outcome is a configured message keyed under
 * messages and filled through a PlaceholderReplacer.
 */
package wtf.casper.lifesteal.commands.lifesteal;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystSubCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;
import wtf.casper.lifesteal.pojo.HeartUser;

public class ReviveCommand extends AmethystSubCommand {

    private final Lifesteal plugin;

    public ReviveCommand(Lifesteal plugin) {
        super(List.of("revive"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.revive")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.revive");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);
            return;
        }

        if (args.length != 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/lifesteal revive <player>");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);
            return;
        }

        // Uses the offline lookup by name, so the target need not be online, unlike sethearts
        // which requires an online player.
        OfflinePlayer player = plugin.getServer().getOfflinePlayer(args[0]);
        HeartUser user = plugin.getHeartManager().getUser(player.getUniqueId());

        // Reviving is only attempted for a banned user, so running the command twice for the same
        // player sends revive-not-banned the second time.
        if (!user.isBanned()) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("player", player.getName());
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.revive-not-banned", replacer);
            return;
        }

        plugin.getHeartManager().revive(user);

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("player", player.getName());
        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.revive", replacer);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        return List.of("player to revive");
    }
}
