/*
 * Reloads the plugin once the sender has the reload permission: it first reloads the plugin's
 * config, then has the heart manager reload, then replies with the configured reload message. Any
 * arguments are ignored.
 */
package wtf.casper.lifesteal.commands.lifesteal;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystSubCommand;
import wtf.casper.amethyst.paper.utils.PlaceholderReplacer;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;

public class ReloadCommand extends AmethystSubCommand {
    private final Lifesteal plugin;

    public ReloadCommand(Lifesteal plugin) {
        super(List.of("reload"));
        this.plugin = plugin;
    }

    @Override
    public void execute(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        if (!sender.hasPermission("lifesteal.commands.lifesteal.reload")) {
            PlaceholderReplacer replacer = new PlaceholderReplacer();
            replacer.add("permission", "lifesteal.commands.lifesteal.reload");

            StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.no-permission", replacer);

            return;
        }

        // The config is reloaded before the heart manager, so the manager's reload runs after the
        // file has been read again.
        plugin.reloadConfig();
        plugin.getHeartManager().reload();

        // A null replacer is passed because this reply has no placeholders to fill.
        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.reload", null);
    }

    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, String label, @NotNull String[] args) {
        // Returns null for every input, so this command offers no suggestions of its own.
        return null;
    }
}
