/*
 * Stand-in for Amethyst's AmethystPlugin, written from its callers: the data folder's config.yml as
 * a BoostedYAML document whose defaults are the bundled config.yml.
 */
package wtf.casper.amethyst.paper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import dev.dejvokep.boostedyaml.YamlDocument;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class AmethystPlugin extends JavaPlugin {

    private YamlDocument yamlConfig;

    public YamlDocument getYamlConfig() {
        if (yamlConfig == null) {
            try {
                yamlConfig = YamlDocument.create(configFile(), getResource("config.yml"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return yamlConfig;
    }

    /**
     * Writes the bundled config.yml into the data folder unless one is there already.
     */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        try (InputStream bundled = getResource("config.yml")) {
            Files.createDirectories(getDataFolder().toPath());
            Files.copy(bundled, configFile().toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getYamlConfig().save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        try {
            getYamlConfig().reload();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private File configFile() {
        return new File(getDataFolder(), "config.yml");
    }
}
