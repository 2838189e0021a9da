// Stand-in of the Bukkit API; see README.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(Map<?, ?> values) {
        super(values == null ? Map.of() : values);
    }

    public static FileConfiguration load(File file) {
        if (!file.exists()) return new FileConfiguration(null);
        // Read or YAML errors throw here; Bukkit's loadConfiguration logs them and returns an
        // empty configuration.
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return new FileConfiguration(new Yaml().load(reader));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
