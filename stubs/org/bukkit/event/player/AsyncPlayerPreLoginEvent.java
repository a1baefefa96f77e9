/*
 * Stand-in for Bukkit's AsyncPlayerPreLoginEvent: a login that listeners may refuse with a message.
 */
package org.bukkit.event.player;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.event.Event;

public class AsyncPlayerPreLoginEvent extends Event {

    /**
     * Only two of Bukkit's results; KICK_FULL, KICK_BANNED and KICK_WHITELIST are absent.
     */
    public enum Result {
        ALLOWED,
        KICK_OTHER
    }

    private final UUID uniqueId;
    private Result result = Result.ALLOWED;
    private Component message;

    public AsyncPlayerPreLoginEvent(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void disallow(Result result, Component message) {
        this.result = result;
        this.message = message;
    }

    public Result getLoginResult() {
        return result;
    }

    public Component getKickMessage() {
        return message;
    }
}
