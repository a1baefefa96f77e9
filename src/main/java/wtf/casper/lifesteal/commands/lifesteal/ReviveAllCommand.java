/*
 * Revives every player through one heart manager call once the sender has the reviveall
 * permission. Arguments are ignored and nothing is asked for beyond the permission. The sender
 * then gets the configured reviveall message, which has no placeholders.
 */
package wtf.casper.lifesteal.commands.lifesteal;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystSubCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;

public class ReviveAllCommand extends AmethystSubCommand {
    private final Lifesteal plugin;

    public ReviveAllCommand(Lifesteal plugin) {
        super(List.of("reviveall"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.reviveall")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.reviveall");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);

            return;
        }

        // All of the work happens inside the heart manager; this command holds no state and only
        // gates and reports.
        plugin.getHeartManager().reviveAll();

        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.reviveall", null);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        // Returns null for every input, so no suggestions are offered.
        return null;
    }
}
