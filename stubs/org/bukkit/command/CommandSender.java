/*
 * Stand-in for Bukkit's CommandSender: who runs a command and receives its messages.
 */
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    String getName();

    boolean hasPermission(String permission);

    void sendMessage(Component message);
}
