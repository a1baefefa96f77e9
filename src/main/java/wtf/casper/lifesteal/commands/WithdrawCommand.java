/*
 * Player-only /withdraw turns part of a player's hearts into a heart capsule item. runDefault
 * checks permission, a single positive integer and that the player holds more than
 * calcHearts(amount). It then removes the hearts, builds the capsule with getHeartCapsule and
 * gives it to the player, dropping anything that does not fit. Each failed check sends a message
 * and returns before any hearts change.
 */
package wtf.casper.lifesteal.commands;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.core.utils.MathUtils;
import wtf.casper.amethyst.paper.command.AmethystCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;
import wtf.casper.lifesteal.pojo.HeartUser;

public class WithdrawCommand extends AmethystCommand {

    private final Lifesteal plugin;

    public WithdrawCommand(List<String> commands, Lifesteal plugin) {
        super(commands);
        this.plugin = plugin;
        setPlayerOnly(true);
        setPlayerOnlyMessage("You must be a player to use this command!");
    }

    @Override
    public void runDefault(@NotNull CommandSender sender, String commandLabel, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.withdraw")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.withdraw");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);
            return;
        }

        if (args.length != 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/withdraw <amount>");
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);
            return;
        }

        // Non-numeric input is turned away with invalid-number before parseInt is reached.
        if (!MathUtils.validateInt(args[0])) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[0]);
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);
            return;
        }

        int amount = Integer.parseInt(args[0]);

        // Zero and negative amounts get the same invalid-number message as non-numeric input.
        if (amount < 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[0]);
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);
            return;
        }

        HeartUser user = plugin.getHeartManager().getUser(asPlayer(sender).getUniqueId());

        // Stored hearts must be strictly greater than calcHearts(amount); if they are equal the
        // withdraw is refused, so a player cannot withdraw every heart they have.
        if (user.getHearts() <= plugin.getHeartManager().calcHearts(amount)) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[0]);
            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);
            return;
        }

        // Both removeHearts and getHeartCapsule take the amount as typed; only the check above
        // converts it with calcHearts.
        plugin.getHeartManager().removeHearts(asPlayer(sender), amount);

        ItemStack heartCapsule = plugin.getHeartManager().getHeartCapsule(amount);
        // addItem returns the stacks that did not fit, and each is dropped at the player's
        // location so a full inventory does not lose the capsule.
        asPlayer(sender).getInventory().addItem(heartCapsule).forEach(
                (index, itemStack) -> asPlayer(sender).getWorld().dropItem(asPlayer(sender).getLocation(), itemStack)
        );

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("amount", amount + "");
        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.withdraw", replacer);
    }

    @Override
    public List<String> defaultTab(@NotNull CommandSender sender, String commandLabel, @NotNull String[] args) {
        // Suggests the amounts 1 to 7, narrowed to those matching the first argument.
        return StringUtilsPaper.partialCompletion(List.of("1", "2", "3", "4", "5", "6", "7"), args[0]);
    }
}
