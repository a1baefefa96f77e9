/*
 * Stand-in for Amethyst's AmethystSubCommand, written from its callers: a subcommand run by the
 * first argument of its parent command, with the remaining arguments.
 */
package wtf.casper.amethyst.paper.command;

import java.util.List;

import org.bukkit.command.CommandSender;

public abstract class AmethystSubCommand {

    private final List<String> names;

    public AmethystSubCommand(List<String> names) {
        this.names = names;
    }

    public List<String> getNames() {
        return names;
    }

    public abstract void execute(CommandSender sender, String label, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String label, String[] args);
}
