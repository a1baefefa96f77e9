/*
 * Gives an online player a heart capsule item built by the heart manager for a chosen amount,
 * which defaults to 1 when left out. Checks run in order: permission, one or two arguments, target
 * online and then, only when an amount was given, that it is numeric and at least 1. The item is
 * put into the target's inventory, and anything that does not fit is dropped on the ground at the
 * target's location. The sender then gets the capsule-given message with the player and amount.
 */
package wtf.casper.lifesteal.commands.lifesteal;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.core.utils.MathUtils;
import wtf.casper.amethyst.paper.command.AmethystSubCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;

public class HeartCapsuleCommand extends AmethystSubCommand {
    private final Lifesteal plugin;

    public HeartCapsuleCommand(Lifesteal plugin) {
        super(List.of("heartcapsule"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.heartcapsule")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.heartcapsule");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);

            return;
        }

        // One or two arguments are accepted: "Steve" gives one capsule of amount 1, "Steve 5" one
        // of amount 5.
        if (args.length != 1 && args.length != 2) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("usage", "/lifesteal heartcapsule <player> [amount]");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-usage", replacer);

            return;
        }

        // Default used when only the player is named.
        int amount = 1;

        Player target = Bukkit.getPlayer(args[0]);

        if (target == null) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("player", args[0]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.player-not-found", replacer);

            return;
        }

        // The amount is validated and parsed only when it was supplied; with one argument the
        // default of 1 stands.
        if (args.length == 2) {
            if (!MathUtils.validateInt(args[1])) {
                PlaceholderReplacer replacer = new PlaceholderReplacer();
                replacer.add("input", args[1]);

                StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

                return;

            }

            amount = Integer.parseInt(args[1]);
        }

        // With one argument amount stays 1, so this branch is reached only when args[1] exists,
        // which keeps the args[1] read below in bounds.
        if (amount < 1) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("input", args[1]);

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.invalid-number", replacer);

            return;
        }

        // The amount goes to the heart manager, which returns one ItemStack for it.
        ItemStack heartCapsule = plugin.getHeartManager().getHeartCapsule(amount);

        // addItem returns the leftovers that did not fit, keyed by argument index; each one is
        // dropped at the target's location so nothing is lost when the inventory is full.
        target.getInventory().addItem(heartCapsule)
                .forEach((index, itemStack) -> target.getWorld().dropItem(target.getLocation(), itemStack));

        PlaceholderReplacer replacer = new PlaceholderReplacer();
        replacer.add("player", target.getName());
        replacer.add("amount", String.valueOf(amount));

        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.heartcapsule-given", replacer);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.heartcapsule")) {
            return List.of();
        }

        if (args.length == 0) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }

        if (args.length == 1) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(s -> s.startsWith(args[0])).toList();
        }

        if (args.length == 2) {
            // A fixed list from 1 to 9, not narrowed by what has been typed.
            return List.of("1", "2", "3", "4", "5", "6", "7", "8", "9");
        }

        // Beyond the second argument an empty list is returned.
        return List.of();
    }
}
