/*
 * Builds the root lifesteal command from the aliases passed in and attaches subcommands for
 * hearts, offset hearts, bans, heart capsules, reload and revives. The plugin is kept so
 * runDefault can read the config and send the help message.
 */
package wtf.casper.lifesteal.commands;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystCommand;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;
import wtf.casper.lifesteal.Lifesteal;
import wtf.casper.lifesteal.commands.lifesteal.AddHeartsCommand;
import wtf.casper.lifesteal.commands.lifesteal.AddOffsetHeartCommand;
import wtf.casper.lifesteal.commands.lifesteal.BanCommand;
import wtf.casper.lifesteal.commands.lifesteal.HeartCapsuleCommand;
import wtf.casper.lifesteal.commands.lifesteal.ReloadCommand;
import wtf.casper.lifesteal.commands.lifesteal.RemoveHeartsCommand;
import wtf.casper.lifesteal.commands.lifesteal.RemoveOffsetHeartCommand;
import wtf.casper.lifesteal.commands.lifesteal.ReviveAllCommand;
import wtf.casper.lifesteal.commands.lifesteal.SetHeartsCommand;
import wtf.casper.lifesteal.commands.lifesteal.SetOffsetHeartCommand;

public class LifestealCommand extends AmethystCommand {

    private final Lifesteal plugin;

    public LifestealCommand(List<String> strings, Lifesteal plugin) {
        super(strings);
        this.plugin = plugin;

        registerSubCommand(new AddHeartsCommand(plugin));
        registerSubCommand(new RemoveHeartsCommand(plugin));
        registerSubCommand(new SetHeartsCommand(plugin));

        registerSubCommand(new AddOffsetHeartCommand(plugin));
        registerSubCommand(new RemoveOffsetHeartCommand(plugin));
        registerSubCommand(new SetOffsetHeartCommand(plugin));

        registerSubCommand(new BanCommand(plugin));

        registerSubCommand(new HeartCapsuleCommand(plugin));

        registerSubCommand(new ReloadCommand(plugin));

        // Fully qualified because commands.ReviveCommand in this package has the same simple name;
        // this is the lifesteal subcommand, not the standalone /revive.
        registerSubCommand(new wtf.casper.lifesteal.commands.lifesteal.ReviveCommand(plugin));
        registerSubCommand(new ReviveAllCommand(plugin));
    }

    @Override
    public void runDefault(@NotNull CommandSender sender, String commandLabel, @NotNull String[] args) {
        // No replacer is passed, so the help message is sent without placeholder substitution.
        StringUtilsPaper.sendMessage(plugin.getYamlConfig(), sender, "messages.help-message", null);
    }
}
