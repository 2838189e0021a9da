/*
 * Reads the plugin's Bukkit configuration into a ConfigData snapshot: a permission node, a
 * right-click harvest flag, and one CropConfig per crop, keyed by upper-cased crop name. Missing
 * keys fall back to defaults, and each call builds fresh objects.
 */
package at.solmerel.harvestfortune.utils;

import at.solmerel.harvestfortune.models.CropConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigUtil {
    public static ConfigData loadConfigValues(FileConfiguration cfg) {
        String globalPermission = cfg.getString("global_permission", "harvestfortune.use");
        boolean rightClickHarvest = cfg.getBoolean("right_click_harvest", true);

        Map<String, CropConfig> cropConfigs = new HashMap<>();
        if (cfg.isConfigurationSection("enabled_crops")) {
            for (String cropName : cfg.getConfigurationSection("enabled_crops").getKeys(false)) {
                // Upper-casing makes crop names case-insensitive, so "wheat" and "Wheat" both map
                // to "WHEAT", and whichever is read later replaces the other.
                String key = cropName.toUpperCase(Locale.ROOT);
                ConfigurationSection section = cfg.getConfigurationSection("enabled_crops." + cropName);
                // Skips a crop entry that holds a plain value instead of a nested section.
                if (section == null) continue;

                int base = section.getInt("base_drop", 1);
                double mult = section.getDouble("fortune_multiplier", 1.0);
                String formula = section.getString("formula", "linear");
                int maxDrop = section.getInt("max_drop", -1);
                // Tool names are upper-cased like crop keys, and a missing list gives an empty
                // one.
                List<String> tools = section.getStringList("allowed_tools").stream()
                        .map(tool -> tool.toUpperCase(Locale.ROOT)).toList();
                boolean dropSeeds = section.getBoolean("drop_seeds", false);

                cropConfigs.put(key, new CropConfig(base, mult, formula, tools, maxDrop, dropSeeds));
            }
        }
        return new ConfigData(globalPermission, rightClickHarvest, cropConfigs);
    }

    /**
     * The crop map is the HashMap built in loadConfigValues, passed on without a copy, so it stays
     * mutable.
     */
    public static class ConfigData {
        public final String globalPermission;
        public final boolean rightClickHarvest;
        public final Map<String, CropConfig> cropConfigs;

        public ConfigData(String globalPermission, boolean rightClickHarvest, Map<String, CropConfig> cropConfigs) {
            this.globalPermission = globalPermission;
            this.rightClickHarvest = rightClickHarvest;
            this.cropConfigs = cropConfigs;
        }
    }
}
