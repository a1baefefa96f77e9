/*
 * Stand-in for a Paper server: the host's part and no more. It keeps a working folder (plugins/<name>
 * is each plug-in's data folder), starts an in-memory MongoDB server (mongo-java-server) on the
 * address the plug-in's config.yml names, enables the stand-in LuckPerms and PlaceholderAPI plug-ins
 * and then the plug-in that plugin.yml names, runs delayed tasks by ticks, dispatches commands and
 * events, and reads console lines (see README). main runs it on one thread at 20 ticks a second.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.mongodb.ConnectionString;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import dev.dejvokep.boostedyaml.YamlDocument;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

import standin.LuckPermsPlugin;
import standin.PlaceholderApiPlugin;

public class Server {

    private final File folder;
    private final List<String> output = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print(plain(message));
        }
    };
    private YamlDocument description;
    private MongoServer mongo;
    private long currentTick;
    private boolean running;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("run"));
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the console is gone: stop below
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            long next = System.currentTimeMillis() + 50;
            for (String line; server.running && (line = lines.poll()) != null; ) {
                if (!line.isBlank()) {
                    System.out.println("> " + line);
                    server.run(line);
                }
            }
            server.tick(1);
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        System.exit(0);
    }

    /**
     * Starts MongoDB on the address in the plug-in's config.yml (its data folder's, else the bundled
     * one), then enables the plug-ins.
     */
    public void start() throws IOException, ReflectiveOperationException {
        description = YamlDocument.create(resource("plugin.yml"));
        File config = new File(folder, "plugins/" + description.getString("name") + "/config.yml");
        YamlDocument settings = config.exists() ? YamlDocument.create(config) : YamlDocument.create(resource("config.yml"));
        String[] address = new ConnectionString(settings.getString("mongo.uri")).getHosts().get(0).split(":");
        mongo = new MongoServer(new MemoryBackend());
        mongo.bind(address[0], address.length > 1 ? Integer.parseInt(address[1]) : 27017);
        running = true;
        enablePlugins();
    }

    public void stop() {
        disablePlugins();
        mongo.shutdownNow();
        running = false;
        print("Server stopped");
    }

    private static java.io.InputStream resource(String name) {
        return Server.class.getClassLoader().getResourceAsStream(name);
    }

    private void enablePlugins() throws ReflectiveOperationException {
        enable(new LuckPermsPlugin(), "LuckPerms");
        enable(new PlaceholderApiPlugin(), "PlaceholderAPI");
        enable((JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance(),
                description.getString("name"));
    }

    private void enable(JavaPlugin plugin, String name) {
        plugin.init(this, name, new File(folder, "plugins/" + name));
        print("Enabling " + name);
        try {
            pluginManager.enablePlugin(plugin);
        } catch (RuntimeException e) {
            report(e);
        }
    }

    private void disablePlugins() {
        List<JavaPlugin> plugins = pluginManager.getPlugins();
        for (int i = plugins.size() - 1; i >= 0; i--) {
            print("Disabling " + plugins.get(i).getName());
            try {
                plugins.get(i).onDisable();
            } catch (RuntimeException e) {
                report(e);
            }
        }
        pluginManager.clear();
        servicesManager.clear();
        commands.clear();
    }

    /**
     * Runs one console line; returns what was printed meanwhile.
     */
    public List<String> run(String line) {
        int from = output.size();
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "quit" -> quit(online(words[1]), "left");
                case "kill" -> {
                    Player victim = online(words[1]);
                    victim.setKiller(words.length > 2 ? online(words[2]) : null);
                    victim.setHealth(0);
                }
                case "use" -> {
                    Player player = online(words[1]);
                    pluginManager.callEvent(new PlayerInteractEvent(player, player.getInventory().getItem(0), EquipmentSlot.HAND));
                }
                case "as" -> dispatch(online(words[1]), line.trim().split(" +", 3)[2]);
                case "perm" -> {
                    Player player = known(words[1]);
                    player.setPermission(words[2], words.length < 4 || Boolean.parseBoolean(words[3]));
                    ((LuckPermsPlugin) pluginManager.getPlugin("LuckPerms")).nodeChanged(player);
                }
                case "info" -> info(known(words[1]));
                case "papi" -> print(((PlaceholderApiPlugin) pluginManager.getPlugin("PlaceholderAPI"))
                        .setPlaceholders(known(words[1]), line.trim().split(" +", 3)[2]));
                case "tab" -> print(String.join(", ", tabComplete(console, line.replaceFirst("^\\s*tab\\s+", ""))));
                case "reload" -> {
                    disablePlugins();
                    enablePlugins();
                }
                case "stop" -> stop();
                default -> dispatch(console, line.trim());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            print("Missing a word: see the README for the console's lines");
        } catch (Exception e) {
            report(e);
        }
        return new ArrayList<>(output.subList(from, output.size()));
    }

    /**
     * Advances the given number of ticks, running the tasks that fall due; returns what was printed.
     */
    public List<String> tick(int ticks) {
        int from = output.size();
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            while (!tasks.isEmpty() && tasks.firstKey() <= currentTick) {
                for (Runnable task : tasks.pollFirstEntry().getValue()) {
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        report(e);
                    }
                }
            }
        }
        return new ArrayList<>(output.subList(from, output.size()));
    }

    public void schedule(Runnable task, long delay) {
        tasks.computeIfAbsent(currentTick + Math.max(1, delay), key -> new ArrayList<>()).add(task);
    }

    private void join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name));
        if (player.isOnline()) {
            print(name + " is already online");
            return;
        }
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(player.getUniqueId());
        pluginManager.callEvent(login);
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            print("[to " + name + "] " + plain(login.getKickMessage()));
            print(name + " was refused");
            return;
        }
        player.setOnline(true);
        print(name + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player, String how) {
        print(player.getName() + " " + how);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    private void info(Player player) {
        print(player.getName() + ": health " + player.getHealth() + ", max health "
                + player.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getBaseValue()
                + (player.isOnline() ? "" : ", offline"));
        for (int slot = 0; slot < 36; slot++) {
            if (player.getInventory().getItem(slot) != null) {
                print("  slot " + slot + ": " + player.getInventory().getItem(slot));
            }
        }
        for (ItemStack item : world.getDroppedItems(player.getLocation())) {
            print("  dropped at the feet: " + item);
        }
    }

    private Player known(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " has never joined");
        }
        return player;
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Completes the last word of a command line: command names for the first word, else what the
     * command offers.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        if (words.length == 1) {
            return commands.keySet().stream().filter(name -> name.startsWith(words[0].toLowerCase())).sorted().toList();
        }
        Command command = commands.get(words[0].toLowerCase());
        List<String> completions = command == null ? null
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return completions == null ? List.of() : completions;
    }

    public void registerCommand(Command command) {
        for (String name : command.getNames()) {
            commands.put(name.toLowerCase(), command);
        }
    }

    public void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    private void report(Exception e) {
        print("Error: " + e);
        e.printStackTrace();
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /**
     * Only an exact name, case ignored, finds a player here; Bukkit's getPlayer also falls back to
     * an online name that the text is a prefix of.
     */
    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null ? player : new OfflinePlayer(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public World getWorld() {
        return world;
    }
}
