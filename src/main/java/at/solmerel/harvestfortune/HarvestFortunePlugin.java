/*
 * Loads per-crop harvest settings from the plugin config and serves the /hf command, which reloads
 * those settings or gives a tagged fortune tool. It also supplies the helpers the harvest listener
 * calls: tool checks, fortune lookup, drop-amount math and crop-to-item mapping. On enable it
 * creates the persistent-data key, writes the default config if none exists, copies the loaded
 * values into three fields, registers the listener, and then wires the command. Tools tagged under
 * the key pass every crop's tool list in the listener.
 */
package at.solmerel.harvestfortune;

import at.solmerel.harvestfortune.listeners.HarvestListener;
import at.solmerel.harvestfortune.models.CropConfig;
import at.solmerel.harvestfortune.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class HarvestFortunePlugin extends JavaPlugin implements TabExecutor {
    /**
     * Used when the fortune argument of /hf give is not an integer, and when a tagged tool carries
     * no Fortune enchantment.
     */
    private static final int DEFAULT_SPECIAL_TOOL_FORTUNE = 3;

    private String globalPermission;
    private boolean rightClickHarvest;
    private Map<String, CropConfig> cropConfigs;
    // Marks items created by /hf give in their persistent data
    private NamespacedKey specialToolKey;

    @Override
    public void onEnable() {
        // Assigned before the listener is registered and before any tool is made, because both the
        // tagging and the tag check read this key.
        this.specialToolKey = new NamespacedKey(this, "special_harvest_tool");
        saveDefaultConfig();
        // Fills the crop map, permission and right-click flag before the listener exists, so no
        // event sees unset fields.
        reloadAndApplyConfig();
        getServer().getPluginManager().registerEvents(new HarvestListener(this), this);

        PluginCommand hfCommand = getCommand("hf");
        // getCommand returns null when plugin.yml declares no hf command; the plugin then disables
        // itself and skips the executor setup.
        if (hfCommand == null) {
            getLogger().severe("Command 'hf' is missing from plugin.yml. Disabling plugin.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        hfCommand.setExecutor(this);
        hfCommand.setTabCompleter(this);
        getLogger().info("HarvestFortune enabled!");
    }

    /**
     * Copies the three values parsed from the cached config into the fields the listener reads on
     * each event. It does not re-read the file, so a caller that wants disk changes must call
     * reloadConfig first.
     */
    public void reloadAndApplyConfig() {
        ConfigUtil.ConfigData data = ConfigUtil.loadConfigValues(getConfig());
        this.globalPermission = data.globalPermission;
        this.rightClickHarvest = data.rightClickHarvest;
        this.cropConfigs = data.cropConfigs;
        getLogger().info("Loaded crop configs: " + cropConfigs.keySet());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("hf")) return false;

        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("harvestfortune.reload")) {
                sender.sendMessage("§cYou do not have permission to reload HarvestFortune.");
                return true;
            }
            // Re-reads config.yml from disk; without this step the next call would only re-parse
            // the copy already in memory.
            reloadConfig();
            reloadAndApplyConfig();
            sender.sendMessage("§aHarvestFortune config reloaded!");
            return true;
        }

        // Needs exactly four arguments (give, player, tool, fortune). Any other shape falls
        // through to the usage message.
        if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            if (!sender.hasPermission("harvestfortune.give")) {
                sender.sendMessage("§cYou do not have permission to give Harvest Fortune tools.");
                return true;
            }
            Player target = getServer().getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage("§cThat player is not online.");
                return true;
            }
            // Material.valueOf needs the exact enum constant name, so for example "diamond_hoe"
            // becomes DIAMOND_HOE.
            String toolName = args[2].toUpperCase();
            Material toolMat;
            try {
                toolMat = Material.valueOf(toolName);
            } catch (IllegalArgumentException e) {
                sender.sendMessage("§cUnknown tool: " + toolName);
                return true;
            }
            if (!isSupportedToolMaterial(toolMat)) {
                sender.sendMessage("§cThat material is not a supported Harvest Fortune tool.");
                return true;
            }
            // A non-numeric level such as "abc" becomes 3 instead of an error, while numeric
            // values outside 1..255 are rejected below.
            int fortune = parseIntOrDefault(args[3], DEFAULT_SPECIAL_TOOL_FORTUNE);
            if (fortune < 1) {
                sender.sendMessage("§cFortune level must be at least 1.");
                return true;
            }
            if (fortune > 255) {
                sender.sendMessage("§cFortune level must be 255 or lower.");
                return true;
            }
            ItemStack tool = makeSpecialFortuneTool(toolMat, fortune);
            target.getInventory().addItem(tool);
            target.sendMessage("§aYou received a Harvest Fortune Tool (" + toolMat.name() + ", Fortune " + fortune + ")!");
            sender.sendMessage("§aGave " + toolMat.name() + " to " + target.getName());
            return true;
        }

        sender.sendMessage("§eUsage: /hf reload | /hf give <player> <tool> <fortune>");
        return true;
    }

    /**
     * Any parse failure, including a null string, returns the default.
     */
    private int parseIntOrDefault(String s, int def) {
        try { return Integer.parseInt(s); } catch (Exception e) { return def; }
    }

    /**
     * Matches on the suffix of the enum name. DIAMOND_PICKAXE needs its own "_PICKAXE" check
     * because it does not end with "_AXE". The isItem check rejects materials that exist only as
     * blocks.
     */
    public boolean isSupportedToolMaterial(Material mat) {
        if (mat == null || !mat.isItem()) return false;
        String name = mat.name();
        return name.endsWith("_HOE") || name.endsWith("_AXE") ||
                name.endsWith("_SHOVEL") || name.endsWith("_PICKAXE");
    }

    public ItemStack makeSpecialFortuneTool(Material mat, int fortuneLevel) {
        ItemStack tool = new ItemStack(mat);
        ItemMeta meta = tool.getItemMeta();
        // Without item meta the stack is returned with no name, enchantment or tag, so it will not
        // count as a special tool.
        if (meta == null) return tool;
        meta.setDisplayName("§aHarvest Fortune Tool");
        // The final true lifts the enchantment level limit, which lets levels above the normal
        // maximum, up to 255, be applied.
        meta.addEnchant(Enchantment.FORTUNE, fortuneLevel, true);
        meta.setLore(List.of("§7Works with all HarvestFortune crops!", "§eSpecial Tool"));
        // Only the presence of the key with BYTE type is checked later; the stored value 1 is
        // never read.
        meta.getPersistentDataContainer().set(specialToolKey, PersistentDataType.BYTE, (byte) 1);
        tool.setItemMeta(meta);
        return tool;
    }

    public boolean isSpecialFortuneTool(ItemStack itemStack) {
        if (itemStack == null || itemStack.getType().isAir() || !itemStack.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = itemStack.getItemMeta();
        return meta != null && meta.getPersistentDataContainer().has(specialToolKey, PersistentDataType.BYTE);
    }

    /**
     * A null tool gives 0. A tagged tool with no Fortune gives 3, and a tagged tool with Fortune 5
     * keeps 5.
     */
    public int getFortuneLevel(ItemStack tool) {
        int fortune = tool == null ? 0 : tool.getEnchantmentLevel(Enchantment.FORTUNE);
        if (isSpecialFortuneTool(tool) && fortune < 1) {
            return DEFAULT_SPECIAL_TOOL_FORTUNE;
        }
        return fortune;
    }

    public String getGlobalPermission() {
        return globalPermission;
    }

    public boolean isRightClickHarvest() {
        return rightClickHarvest;
    }

    public Map<String, CropConfig> getCropConfigs() {
        return cropConfigs;
    }

    /**
     * Turns the config formula into an item count. Linear with base 1, multiplier 0.5 and fortune
     * 3 gives 1 + round(1.5) = 3. Random picks uniformly from 1 to 3 for the same numbers. Unknown
     * formula names act as fixed.
     */
    public int calculateDrop(CropConfig cfg, int fortune) {
        int amount = cfg.baseDrop();
        switch (cfg.formula()) {
            case "linear":
                amount = cfg.baseDrop() + (int) Math.round(fortune * cfg.fortuneMultiplier());
                break;
            case "random":
                // Uniform roll between the base drop and the linear fortune result
                int max = cfg.baseDrop() + (int) Math.round(fortune * cfg.fortuneMultiplier());
                amount = cfg.baseDrop() + (int) (Math.random() * (max - cfg.baseDrop() + 1));
                break;
            case "fixed":
            default:
                amount = cfg.baseDrop();
        }
        // A maxDrop of zero or less means no cap. The floor applied afterwards ensures a harvest
        // always yields at least one item.
        if (cfg.maxDrop() > 0) amount = Math.min(amount, cfg.maxDrop());
        if (amount < 1) amount = 1;
        return amount;
    }

    /**
     * Maps the crop block to the item it yields, for example CARROTS to CARROT and MELON to
     * MELON_SLICE. Any other material is returned unchanged.
     */
    public Material cropToDrop(Material crop) {
        switch (crop) {
            case WHEAT: return Material.WHEAT;
            case CARROTS: return Material.CARROT;
            case POTATOES: return Material.POTATO;
            case BEETROOTS: return Material.BEETROOT;
            case NETHER_WART: return Material.NETHER_WART;
            case COCOA: return Material.COCOA_BEANS;
            case SWEET_BERRY_BUSH: return Material.SWEET_BERRIES;
            case GLOW_BERRIES: return Material.GLOW_BERRIES;
            case PITCHER_CROP: return Material.PITCHER_POD;
            case TORCHFLOWER_CROP: return Material.TORCHFLOWER;
            case MELON: return Material.MELON_SLICE;
            case PUMPKIN: return Material.PUMPKIN;
            default: return crop;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (!command.getName().equalsIgnoreCase("hf")) return completions;

        // The first argument is matched against the subcommands by lower-cased prefix, so "re"
        // offers only reload.
        if (args.length == 1) {
            completions.add("reload");
            completions.add("give");
            return completions.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // Online player names are matched by case-insensitive prefix.
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            return getServer().getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            // Scans every material and keeps supported tools whose name starts with the
            // upper-cased input, so "dia" lists DIAMOND_AXE, DIAMOND_HOE and the other diamond
            // tools.
            for (Material mat : Material.values()) {
                String name = mat.name();
                if (isSupportedToolMaterial(mat) && name.startsWith(args[2].toUpperCase())) {
                    completions.add(name);
                }
            }
            return completions;
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            completions.add("1");
            completions.add("2");
            completions.add("3");
            completions.add("5");
            completions.add("10");
            // The filter uses a literal prefix, so "1" suggests both 1 and 10.
            return completions.stream().filter(s -> s.startsWith(args[3])).collect(Collectors.toList());
        }
        return completions;
    }
}
