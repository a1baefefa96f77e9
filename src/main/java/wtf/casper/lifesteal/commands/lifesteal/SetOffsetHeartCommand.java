/*
 * Handles the setoffsetheart subcommand, storing a max-heart offset on an online player's
 * HeartUser. After the permission, exact two-argument, online-player and integer checks, it writes
 * the offset and evicts that player's entry from the heart manager's max-heart cache. It then
 * immediately asks for the max heart again, so the cached figure is rebuilt from the new offset.
 * Unlike sethearts, any integer is accepted, including zero and negatives.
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

public class SetOffsetHeartCommand extends AmethystSubCommand {

  private final Lifesteal plugin;

  public SetOffsetHeartCommand(Lifesteal plugin) {
    super(List.of("setoffsetheart"));
    this.plugin = plugin;
  }

  @Override
  public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
    if (!sender.hasPermission("lifesteal.commands.lifesteal.setoffsetheart")) {
      PlaceholderReplacer placeholderReplacer = new PlaceholderReplacer();
      placeholderReplacer.add("permission", "lifesteal.commands.lifesteal.setoffsetheart");
      StringUtilsPaper.sendMessage(
          plugin.getYamlConfig(),
          sender,
          "messages.no-permission",
          placeholderReplacer);
      return;
    }

    // Exactly two arguments are required; a third word is a usage error here, whereas sethearts
    // ignores extras.
    if (args.length != 2) {
      PlaceholderReplacer placeholderReplacer = new PlaceholderReplacer();
      placeholderReplacer.add("usage", "/lifesteal setoffsetheart <player> <amount>");
      StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", placeholderReplacer);
      return;
    }

    Player player = Bukkit.getPlayer(args[0]);
    if (player == null) {
      PlaceholderReplacer placeholderReplacer = new PlaceholderReplacer();
      placeholderReplacer.add("player", args[0]);
      StringUtilsPaper.sendMessage(
          plugin.getYamlConfig(),
          sender,
          "messages.player-not-found",
          placeholderReplacer);
      return;
    }

    if (!MathUtils.validateInt(args[1])) {
      PlaceholderReplacer placeholderReplacer = new PlaceholderReplacer();
      placeholderReplacer.add("input", args[1]);
      StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", placeholderReplacer);
      return;
    }

    int amount = Integer.parseInt(args[1]);

    HeartUser user = plugin.getHeartManager().getUser(player.getUniqueId());
    user.setMaxHeartOffset(amount);
    plugin.getHeartManager().saveUser(user);

    // The invalidation must come before getMaxHeart; otherwise the call could return the value
    // cached from the old offset.
    plugin.getHeartManager().getMaxHeartCache().invalidate(player.getUniqueId());
    // The returned value is discarded; the call only serves to look the max heart up again right
    // after the change.
    plugin.getHeartManager().getMaxHeart(player);
  }

  @Override
  public List<String> tabComplete(
      @NotNull CommandSender sender, String label, @NotNull String[] args) {
    return null;
  }
}
