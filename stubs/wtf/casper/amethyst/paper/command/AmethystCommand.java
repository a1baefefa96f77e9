/*
 * Stand-in for Amethyst's AmethystCommand, written from its callers: a command under a name and
 * aliases whose first argument may name a subcommand; otherwise runDefault runs. A player-only
 * command answers other senders with its player-only message before execute is reached.
 */
package wtf.casper.amethyst.paper.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import wtf.casper.amethyst.libs.minedownadventure.MineDown;
import wtf.casper.amethyst.paper.utils.StringUtilsPaper;

public abstract class AmethystCommand {

    private final List<String> names;
    private final List<AmethystSubCommand> subCommands = new ArrayList<>();
    private boolean playerOnly;
    private String playerOnlyMessage = "This command is for players only.";

    public AmethystCommand(List<String> names) {
        this.names = names;
    }

    public void registerSubCommand(AmethystSubCommand subCommand) {
        subCommands.add(subCommand);
    }

    public void setPlayerOnly(boolean playerOnly) {
        this.playerOnly = playerOnly;
    }

    public void setPlayerOnlyMessage(String playerOnlyMessage) {
        this.playerOnlyMessage = playerOnlyMessage;
    }

    public Player asPlayer(CommandSender sender) {
        return (Player) sender;
    }

    /**
     * Puts this command into the server's commands under each of its names.
     */
    public void register(JavaPlugin plugin) {
        plugin.getServer().registerCommand(new Command(names) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                if (playerOnly && !(sender instanceof Player)) {
                    sender.sendMessage(MineDown.parse(playerOnlyMessage));
                    return true;
                }
                return AmethystCommand.this.execute(sender, label, args);
            }

            @Override
            public List<String> tabComplete(CommandSender sender, String label, String[] args) {
                return AmethystCommand.this.tabComplete(sender, label, args);
            }
        });
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        AmethystSubCommand subCommand = args.length == 0 ? null : find(args[0]);
        if (subCommand == null) {
            runDefault(sender, label, args);
        } else {
            subCommand.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        }
        return true;
    }

    /**
     * The first word completes to subcommand names; later words go to the subcommand the first
     * names, or else to defaultTab.
     */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        if (!subCommands.isEmpty() && args.length <= 1) {
            List<String> subCommandNames = subCommands.stream().flatMap(subCommand -> subCommand.getNames().stream()).toList();
            return StringUtilsPaper.partialCompletion(subCommandNames, args.length == 0 ? "" : args[0]);
        }
        AmethystSubCommand subCommand = args.length == 0 ? null : find(args[0]);
        if (subCommand == null) {
            return defaultTab(sender, label, args);
        }
        return subCommand.tabComplete(sender, label, Arrays.copyOfRange(args, 1, args.length));
    }

    public void runDefault(CommandSender sender, String commandLabel, String[] args) {
    }

    public List<String> defaultTab(CommandSender sender, String commandLabel, String[] args) {
        return null;
    }

    private AmethystSubCommand find(String name) {
        return subCommands.stream().filter(subCommand -> subCommand.getNames().contains(name.toLowerCase())).findFirst().orElse(null);
    }
}
