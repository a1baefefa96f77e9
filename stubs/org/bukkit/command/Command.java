/*
 * Stand-in for Bukkit's Command: what the server's command map holds under a name and its aliases.
 */
package org.bukkit.command;

import java.util.List;

public abstract class Command {

    private final List<String> names;

    protected Command(List<String> names) {
        this.names = names;
    }

    public List<String> getNames() {
        return names;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String label, String[] args);
}
