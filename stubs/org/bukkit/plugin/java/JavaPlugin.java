// Stand-in of the Bukkit API; see README.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private String name;
    private FileConfiguration config;

    /** Called by the server before onEnable, with the plug-in's plugin.yml. */
    public void init(Server server, File dataFolder, Map<?, ?> description) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.name = (String) description.get("name");
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(command -> commands.put(String.valueOf(command), new PluginCommand(String.valueOf(command))));
        }
    }

    public void onEnable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Bundled config.yml values are not applied as defaults here, unlike Bukkit's
        // reloadConfig.
        config = FileConfiguration.load(new File(dataFolder, "config.yml"));
    }

    /** Copies the bundled config.yml into the data folder, unless one is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(bundled, file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    public PluginCommand getCommand(String name) {
        // Lookup is exact and case-sensitive, while Bukkit lowercases the name and also matches
        // plugin-prefixed forms.
        return commands.get(name);
    }
}
