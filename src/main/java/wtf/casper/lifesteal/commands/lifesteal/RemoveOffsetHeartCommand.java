/*
 * Lowers an online player's max-heart offset after checking permission, exactly two arguments,
 * that the player is online and that the amount is a whole number of at least 1. On success it
 * takes the player's HeartUser, subtracts the amount from its offset, drops that UUID from the
 * heart manager's max-heart cache and then asks the manager for the max heart again. Invalidating
 * first matters, since otherwise the cached value from the old offset could still be returned. Tab
 * completion suggests nothing.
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
import wtf.casper.lifesteal.pojo.HeartUser;

public class RemoveOffsetHeartCommand extends AmethystSubCommand {
    private final Lifesteal plugin;

    public RemoveOffsetHeartCommand(Lifesteal plugin) {
        super(List.of("removeoffsetheart"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.removeoffsetheart")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.removeoffsetheart");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);

            return;
        }

        // Exactly two arguments are required; a third gets the usage message.
        if (args.length != 2) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/lifesteal removeoffsetheart <player> <amount>");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);

            return;
        }

        Player player = Bukkit.getPlayer(args[0]);

        if (player == null) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("player", args[0]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.player-not-found", replacer);

            return;
        }

        if (!MathUtils.validateInt(args[1])) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

            return;
        }

        int amount = Integer.parseInt(args[1]);

        // The amount must be at least 1; the removal direction comes from calling
        // removeMaxHeartOffset, not from a negative number.
        if (amount < 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

            return;
        }

        // The HeartUser is changed in place and the cache below is keyed by the same UUID.
        HeartUser user = plugin.getHeartManager().getUser(player.getUniqueId());
        user.removeMaxHeartOffset(amount);
        plugin.getHeartManager().saveUser(user);
        // Cleared after the offset change and before getMaxHeart, so that lookup works from the
        // lowered offset.
        plugin.getHeartManager().getMaxHeartCache().invalidate(player.getUniqueId());
        // The returned value is not used; the call is made only after the cache entry is gone.
        plugin.getHeartManager().getMaxHeart(player);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        return null;
    }
}
