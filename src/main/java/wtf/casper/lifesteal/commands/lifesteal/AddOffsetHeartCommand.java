/*
 * Raises an online player's max-heart offset after the same permission, two-argument,
 * online-player and at-least-1 checks used by the heart commands. On success it loads the player's
 * HeartUser by UUID, adds the amount to its offset, removes that UUID from the heart manager's
 * max-heart cache and then asks the manager for the player's max heart again. The cache entry has
 * to be dropped before that call, otherwise a value computed from the old offset could still be
 * returned. Tab completion suggests nothing.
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

public class AddOffsetHeartCommand extends AmethystSubCommand {
    private final Lifesteal plugin;

    public AddOffsetHeartCommand(Lifesteal plugin) {
        super(List.of("addoffsetheart"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.addoffsetheart")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.addoffsetheart");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);

            return;
        }

        if (args.length != 2) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/lifesteal addoffsetheart <player> <amount>");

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

        // Numeric input below 1 such as "0" or "-4" is refused, so the offset is only ever raised
        // by this command.
        if (amount < 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

            return;
        }

        // The HeartUser is looked up by UUID and changed in place; the cache below is keyed by the
        // same UUID.
        HeartUser user = plugin.getHeartManager().getUser(player.getUniqueId());
        user.addMaxHeartOffset(amount);
        plugin.getHeartManager().saveUser(user);
        // Must come after the offset change and before getMaxHeart, so the next lookup works from
        // the updated offset.
        plugin.getHeartManager().getMaxHeartCache().invalidate(player.getUniqueId());
        // The returned value is not used; the call is made only after the cache entry is gone, so
        // the manager works from the new offset.
        plugin.getHeartManager().getMaxHeart(player);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        return null;
    }

}
