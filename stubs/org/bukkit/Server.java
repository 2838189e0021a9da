// Stand-in of the Bukkit API; see README.
// Its main is the start: it loads the plug-in and plays the host's part for lines read from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    /** Where messages, drops and sounds are told; the start prints them. */
    public static Consumer<String> echo = line -> { };

    public final CommandSender console = new CommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private JavaPlugin plugin;

    /** Creates the class that plugin.yml names, with its data folder in pluginsFolder, and enables it. */
    public JavaPlugin load(File pluginsFolder) throws Exception {
        Map<?, ?> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((permission, options) -> {
                // Only a permission whose default is true reaches non-operators here; Bukkit also
                // gives "not op" defaults to non-operators, and an absent default means op.
                if (options instanceof Map<?, ?> map && Boolean.TRUE.equals(map.get("default"))) {
                    defaultPermissions.add(String.valueOf(permission));
                }
            });
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), description);
        plugin.onEnable();
        return plugin;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, defaultPermissions);
        players.put(name, player);
        return player;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(String name) {
        // Only an exact, case-sensitive name is found here; Bukkit's getPlayer also falls back to
        // an online player whose name starts with the text, ignoring case.
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions of a partial command line's last word; a trailing space asks for an empty one. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    public static void main(String[] args) throws Exception {
        echo = System.out::println;
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server();
        server.load(new File("plugins"));
        World world = new World();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String typed; (typed = in.readLine()) != null; ) {
            String line = typed.trim();
            if (line.isEmpty()) continue;
            String[] words = line.split(" +");
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
                    case "hold" -> server.player(words[1]).getInventory()
                            .setItemInMainHand(new ItemStack(Material.valueOf(words[2].toUpperCase())));
                    case "as" -> server.dispatchCommand(server.player(words[1]), line.split(" +", 3)[2]);
                    case "tab" -> echo.accept(String.valueOf(server.tabComplete(server.console, typed.substring(typed.indexOf("tab") + 4))));
                    case "break", "click" -> {
                        Player player = server.player(words[1]);
                        Material type = Material.valueOf(words[2].toUpperCase());
                        Block block = new Block(world, type, words.length > 3 ? Integer.parseInt(words[3]) : type.maxAge);
                        if (words[0].equals("break")) {
                            BlockBreakEvent event = new BlockBreakEvent(block, player);
                            server.pluginManager.callEvent(event);
                            echo.accept("vanilla drops " + (event.isDropItems() ? "stay" : "removed"));
                        } else {
                            PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND);
                            server.pluginManager.callEvent(event);
                            String age = block.getBlockData() instanceof Ageable ageable ? "age " + ageable.getAge() + ", " : "";
                            echo.accept(age + "cancelled " + event.isCancelled());
                        }
                    }
                    default -> server.dispatchCommand(server.console, line);
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                echo.accept("error: " + e.getMessage());
            }
        }
    }
}
