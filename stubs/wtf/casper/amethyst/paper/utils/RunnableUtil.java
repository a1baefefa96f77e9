/*
 * Stand-in for Amethyst's RunnableUtil, written from its callers: a task run on the server's main
 * thread after a number of ticks; it is handed itself.
 */
package wtf.casper.amethyst.paper.utils;

import java.util.function.Consumer;

import org.bukkit.Bukkit;

public final class RunnableUtil {

    private RunnableUtil() {
    }

    public static void delay(Consumer<Runnable> task, long ticks) {
        Runnable[] self = new Runnable[1];
        self[0] = () -> task.accept(self[0]);
        Bukkit.getServer().schedule(self[0], ticks);
    }
}
