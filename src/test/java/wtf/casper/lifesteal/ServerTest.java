package wtf.casper.lifesteal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import de.tr7zw.nbtapi.NBTItem;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import wtf.casper.lifesteal.managers.HeartManager;
import wtf.casper.lifesteal.pojo.HeartUser;

/**
 * Boots the stand-in server with the plug-in from plugin.yml, as the start does, in a new folder.
 */
abstract class ServerTest {

    @TempDir
    Path folder;

    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder.toFile());
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Runs console lines, each followed by a second of ticks; returns what was printed.
     */
    String run(String... lines) {
        StringBuilder printed = new StringBuilder();
        for (String line : lines) {
            server.run(line).forEach(text -> printed.append(text).append('\n'));
            server.tick(21).forEach(text -> printed.append(text).append('\n'));
        }
        return printed.toString();
    }

    static void assertPrinted(String printed, String expected) {
        assertTrue(printed.contains(expected), "expected \"" + expected + "\" in:\n" + printed);
    }

    /**
     * Edits the data folder's config.yml, then has the plug-in reload it.
     */
    void config(String from, String to) throws IOException {
        Path config = folder.resolve("plugins/Lifesteal/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        run("lifesteal reload");
    }

    Player player(String name) {
        return (Player) server.getOfflinePlayer(name);
    }

    double maxHealth(String name) {
        return player(name).getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
    }

    /**
     * The capsule amount of the item in the slot, or null when the slot is empty.
     */
    Integer capsule(String name, int slot) {
        ItemStack item = player(name).getInventory().getItem(slot);
        return item == null ? null : new NBTItem(item).getInteger("amount");
    }

    HeartUser user(String name) {
        return hearts().getUser(server.getOfflinePlayer(name).getUniqueId());
    }

    /**
     * The user as saved in the database, not the cached copy.
     */
    HeartUser stored(String name) {
        return hearts().loadPlayer(server.getOfflinePlayer(name).getUniqueId());
    }

    HeartManager hearts() {
        return ((Lifesteal) server.getPluginManager().getPlugin("Lifesteal")).getHeartManager();
    }
}
