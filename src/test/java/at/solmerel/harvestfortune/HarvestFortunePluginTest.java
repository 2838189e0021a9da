/*
 * Exercises the harvest plug-in end to end against the stub server: each test gets a fresh Server
 * and World, loads the plug-in into a temporary plugins folder, and joins Steve, who holds only
 * the default permissions, and Alex, an operator. Helpers build break and right-click events for a
 * crop at a given age and fire them through the plug-in manager. The outcome is read from the
 * World's drop list, the event flags and the players' message and sound lists. Config changes are
 * written to the plug-in's config.yml and only take effect after a console /hf reload.
 */
package at.solmerel.harvestfortune;

import static org.junit.jupiter.api.Assertions.*;

import at.solmerel.harvestfortune.models.CropConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server, as the start does. */
class HarvestFortunePluginTest {
    /**
     * JUnit supplies a new empty folder per test; the plug-in's data folder HarvestFortune sits
     * under it, and the bundled config.yml is expected there after enabling.
     */
    @TempDir
    File plugins;
    /**
     * JUnit makes a new test instance for each test method, so this server and the world below
     * start empty every time and drops never carry over between tests.
     */
    Server server = new Server();
    World world = new World();
    HarvestFortunePlugin plugin;
    Player steve;
    Player admin;

    @BeforeEach
    void enable() throws Exception {
        // Loading must come first, because dispatchCommand and tabComplete look commands up on the
        // loaded plug-in.
        plugin = (HarvestFortunePlugin) server.load(plugins);
        // Steve is no operator, so he holds only permissions that plugin.yml grants to everyone by
        // default; Alex is an operator and holds them all.
        steve = server.join("Steve", false);
        admin = server.join("Alex", true);
    }

    void reload(String config) throws Exception {
        // The text replaces the whole file, and the reload runs as the console, which holds every
        // permission, so it is never refused.
        Files.writeString(new File(plugins, "HarvestFortune/config.yml").toPath(), config);
        server.dispatchCommand(server.console, "hf reload");
    }

    void hold(Material type, int fortune) {
        ItemStack tool = new ItemStack(type);
        ItemMeta meta = tool.getItemMeta();
        meta.addEnchant(Enchantment.FORTUNE, fortune, true);
        // On an item without meta, getItemMeta hands out a new object the item does not keep, so
        // the enchanted meta must be set back or the fortune is lost.
        tool.setItemMeta(meta);
        steve.getInventory().setItemInMainHand(tool);
    }

    BlockBreakEvent breakBlock(Material type, int age) {
        // A growing crop turns the age into Ageable data, so age 7 is ripe wheat and 6 is not; for
        // a type such as MELON the age is ignored.
        BlockBreakEvent event = new BlockBreakEvent(new Block(world, type, age), steve);
        server.getPluginManager().callEvent(event);
        // Returned so tests can read isDropItems: false means the plug-in took the drops over,
        // true means the vanilla drops were left.
        return event;
    }

    PlayerInteractEvent click(Block block, EquipmentSlot hand) {
        PlayerInteractEvent event = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, block, hand);
        server.getPluginManager().callEvent(event);
        return event;
    }

    String drops() {
        // Lists each dropped stack in drop order as TYPE xN joined by commas, e.g. "WHEAT x3,
        // WHEAT_SEEDS x4"; with no drops the result is empty, which the guard tests check.
        return world.drops.stream().map(drop -> drop.getType() + " x" + drop.getAmount()).collect(Collectors.joining(", "));
    }

    static CropConfig crop(int base, double multiplier, String formula, int maxDrop) {
        // The allowed-tool list is empty and the last component false, the values a crop read from
        // an empty section is expected to hold.
        return new CropConfig(base, multiplier, formula, List.of(), maxDrop, false);
    }

    static String last(Player player) {
        // Throws IndexOutOfBoundsException if the player has had no message yet, so call it only
        // after a command that replies.
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    void enablesWithBundledConfigAndAnswersHf() {
        assertTrue(new File(plugins, "HarvestFortune/config.yml").exists());
        // The bundled config is expected to list 12 crops; later tests use this count to show that
        // a refused reload changed nothing.
        assertEquals(12, plugin.getCropConfigs().size());
        assertTrue(plugin.getCropConfigs().get("WHEAT").allowedTools().contains("DIAMOND_HOE"));
        assertTrue(server.dispatchCommand(steve, "hf"));
    }

    @Test
    void reloadAppliesTheChangedFileOnlyWithPermission() throws Exception {
        // Lowercase stick is expected to match STICK, and the fixed formula ignores fortune, so
        // after the operator's reload a fortune-0 stick yields exactly base_drop 4 wheat.
        Files.writeString(new File(plugins, "HarvestFortune/config.yml").toPath(),
                "enabled_crops:\n  WHEAT:\n    formula: fixed\n    base_drop: 4\n    allowed_tools: [stick]\n");
        // Steve lacks the reload permission, so the new file is written but not applied and the
        // count stays 12.
        server.dispatchCommand(steve, "hf reload");
        assertEquals("§cYou do not have permission to reload HarvestFortune.", last(steve));
        assertEquals(12, plugin.getCropConfigs().size());
        server.dispatchCommand(admin, "hf reload");
        assertEquals("§aHarvestFortune config reloaded!", last(admin));
        hold(Material.STICK, 0);
        breakBlock(Material.WHEAT, 7);
        assertEquals("WHEAT x4", drops());
    }

    @Test
    void giveHandsAMarkedToolWithThatFortune() {
        // The tool is named in lowercase and expected to resolve to DIAMOND_HOE; Steve's main hand
        // is empty, so that is where the tool is expected.
        server.dispatchCommand(admin, "hf give Steve diamond_hoe 7");
        ItemStack tool = steve.getInventory().getItemInMainHand();
        assertEquals(Material.DIAMOND_HOE, tool.getType());
        assertTrue(plugin.isSpecialFortuneTool(tool));
        assertEquals(7, tool.getEnchantmentLevel(Enchantment.FORTUNE));
        assertEquals("§aGave DIAMOND_HOE to Steve", last(admin));
    }

    @Test
    void giveRefusesBadRequestsAndDefaultsNonNumericFortuneToThree() {
        server.dispatchCommand(steve, "hf give Steve DIAMOND_HOE 5");
        assertEquals("§cYou do not have permission to give Harvest Fortune tools.", last(steve));
        // Each pair is the argument text and the exact refusal the operator should get: an offline
        // name, a name that is no Material, a Material that is no tool, and fortune outside 1 to
        // 255.
        for (String[] refused : new String[][] {{"Bob DIAMOND_HOE 5", "§cThat player is not online."},
                {"Steve LASER 5", "§cUnknown tool: LASER"},
                {"Steve STICK 5", "§cThat material is not a supported Harvest Fortune tool."},
                {"Steve DIAMOND_HOE 0", "§cFortune level must be at least 1."},
                {"Steve DIAMOND_HOE 256", "§cFortune level must be 255 or lower."}}) {
            server.dispatchCommand(admin, "hf give " + refused[0]);
            assertEquals(refused[1], last(admin));
        }
        // None of the refused requests may hand anything out, so the main hand still reads as air.
        assertTrue(steve.getInventory().getItemInMainHand().getType().isAir());
        // abc is not a number, so fortune is expected to fall back to 3 instead of the request
        // being refused.
        server.dispatchCommand(admin, "hf give Steve IRON_AXE abc");
        assertEquals(3, steve.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.FORTUNE));
    }

    @Test
    void otherArgumentsPrintTheUsage() {
        // Give with only two arguments is expected to be answered with the usage line.
        server.dispatchCommand(admin, "hf give Steve DIAMOND_HOE");
        assertEquals("§eUsage: /hf reload | /hf give <player> <tool> <fortune>", last(admin));
    }

    @Test
    void tabCompletesEachArgument() {
        // A trailing space makes an empty last word, which matches every subcommand; the lines
        // below show matching by prefix ignoring case, so "1" offers both 1 and 10.
        assertEquals(List.of("reload", "give"), server.tabComplete(admin, "hf "));
        assertEquals(List.of("give"), server.tabComplete(admin, "hf G"));
        assertEquals(List.of("Steve"), server.tabComplete(admin, "hf give st"));
        assertEquals(List.of("NETHERITE_HOE", "NETHERITE_AXE", "NETHERITE_SHOVEL", "NETHERITE_PICKAXE"),
                server.tabComplete(admin, "hf give Steve netherite_"));
        assertEquals(List.of("1", "10"), server.tabComplete(admin, "hf give Steve IRON_HOE 1"));
        // Reload takes no arguments, so nothing is offered after it.
        assertEquals(List.of(), server.tabComplete(admin, "hf reload "));
    }

    @Test
    void breakingARipeCropDropsFortuneScaledItemsAndSeedsInsteadOfVanilla() {
        hold(Material.IRON_HOE, 2);
        assertFalse(breakBlock(Material.WHEAT, 7).isDropItems());
        // With the bundled wheat settings and fortune 2 the test expects 3 wheat and 3, 4 or 5
        // seeds, as the seed amount varies between runs.
        assertTrue(drops().matches("WHEAT x3, WHEAT_SEEDS x[345]"), drops());
        // Cleared so the next check sees only the fortune-255 harvest.
        world.drops.clear();
        hold(Material.IRON_HOE, 255);
        breakBlock(Material.WHEAT, 7);
        // Amounts now exceed a stack, so drops come in stacks of at most 64: 256 wheat as four
        // full stacks, and 256 to 258 seeds as four full stacks plus an optional 1 or 2.
        assertTrue(drops().matches("(WHEAT x64, ){4}(WHEAT_SEEDS x64(, )?){4}(WHEAT_SEEDS x[12])?"), drops());
    }

    @Test
    void rightClickingARipeCropDropsAndReplants() {
        hold(Material.IRON_HOE, 0);
        Block carrots = new Block(world, Material.CARROTS, 7);
        // A handled right click is cancelled, and fortune 0 gives a single carrot.
        assertTrue(click(carrots, EquipmentSlot.HAND).isCancelled());
        assertEquals("CARROT x1", drops());
        // The same block object is read back, so the replant must reset its age to 0 in place; one
        // crop-plant sound reaches Steve.
        assertEquals(0, ((Ageable) carrots.getBlockData()).getAge());
        assertEquals(List.of(Sound.ITEM_CROP_PLANT), steve.sounds);
    }

    @Test
    void calculateDropFollowsFormulaCapAndFloor() {
        // With base 2, multiplier 1.5 and fortune 3: fixed keeps 2, linear gives 7 with the name
        // matched ignoring case, double is expected to give 2 as well, max_drop 5 caps 7 to 5, -1
        // means no cap, and a result below 1 is raised to 1.
        assertEquals(2, plugin.calculateDrop(crop(2, 1.5, "fixed", -1), 3));
        assertEquals(7, plugin.calculateDrop(crop(2, 1.5, "LINEAR", -1), 3));
        assertEquals(2, plugin.calculateDrop(crop(2, 1.5, "double", -1), 3));
        assertEquals(5, plugin.calculateDrop(crop(2, 1.5, "linear", 5), 3));
        assertEquals(1, plugin.calculateDrop(crop(-3, 0, "linear", -1), 3));
        CropConfig random = crop(2, 1.5, "random", -1);
        // Random is expected to land anywhere from the base 2 up to the linear 7; 500 draws make
        // it all but sure that every value shows up.
        assertEquals(Set.of(2, 3, 4, 5, 6, 7),
                IntStream.range(0, 500).mapToObj(i -> plugin.calculateDrop(random, 3)).collect(Collectors.toSet()));
    }

    @Test
    void harvestIsLeftToVanillaWhenAGuardFails() throws Exception {
        hold(Material.IRON_HOE, 0);
        // Age 6 is below wheat's ripe age 7, so the break is left to vanilla.
        assertTrue(breakBlock(Material.WHEAT, 6).isDropItems());
        BlockBreakEvent cancelled = new BlockBreakEvent(new Block(world, Material.WHEAT, 7), steve);
        cancelled.setCancelled(true);
        // An already cancelled break is expected to be skipped.
        server.getPluginManager().callEvent(cancelled);
        assertTrue(cancelled.isDropItems());
        hold(Material.STICK, 0);
        // A stick is expected not to be among the bundled allowed tools, so vanilla drops stay.
        assertTrue(breakBlock(Material.WHEAT, 7).isDropItems());
        // The stick is now allowed, but Steve does not hold the new global permission, so the
        // break still falls to vanilla.
        reload("global_permission: harvestfortune.vip\nenabled_crops:\n  WHEAT:\n    allowed_tools: [STICK]\n");
        assertTrue(breakBlock(Material.WHEAT, 7).isDropItems());
        // None of the four breaks may have produced a drop of the plug-in's own.
        assertEquals("", drops());
    }

    @Test
    void specialToolBypassesAllowedToolsAndWithoutFortuneCountsAsThree() throws Exception {
        reload("enabled_crops:\n  WHEAT: {}\n");
        // WHEAT: {} leaves no allowed tools and the defaults (linear, base 1, multiplier 1.0); the
        // special tool still harvests, and its fortune 0 is expected to count as 3, giving 4
        // wheat.
        steve.getInventory().setItemInMainHand(plugin.makeSpecialFortuneTool(Material.STONE_AXE, 0));
        breakBlock(Material.WHEAT, 7);
        assertEquals("WHEAT x4", drops());
    }

    @Test
    void rightClickIsIgnoredWhenOffOffHandOrWithoutAge() throws Exception {
        hold(Material.IRON_HOE, 0);
        Block carrots = new Block(world, Material.CARROTS, 7);
        // Only main-hand clicks are handled, so an off-hand click stays uncancelled.
        assertFalse(click(carrots, EquipmentSlot.OFF_HAND).isCancelled());
        // A melon has no age, so there is nothing to harvest.
        assertFalse(click(new Block(world, Material.MELON, 0), EquipmentSlot.HAND).isCancelled());
        reload("right_click_harvest: false\nenabled_crops:\n  CARROTS:\n    allowed_tools: [IRON_HOE]\n");
        // With right_click_harvest off even a ripe click is ignored: the age stays 7 and nothing
        // drops.
        assertFalse(click(carrots, EquipmentSlot.HAND).isCancelled());
        assertEquals(7, ((Ageable) carrots.getBlockData()).getAge());
        assertEquals("", drops());
    }

    @Test
    void configFallsBackToDefaults() throws Exception {
        // The lowercase wheat key is expected under WHEAT, while carrots holds a number instead of
        // a section and is expected to be skipped.
        reload("enabled_crops:\n  wheat: {}\n  carrots: 5\n");
        assertEquals(Set.of("WHEAT"), plugin.getCropConfigs().keySet());
        assertEquals(crop(1, 1.0, "linear", -1), plugin.getCropConfigs().get("WHEAT"));
        assertEquals("harvestfortune.use", plugin.getGlobalPermission());
        assertTrue(plugin.isRightClickHarvest());
        // A scalar in place of the crop section is expected to leave no crops at all.
        reload("enabled_crops: none\n");
        assertTrue(plugin.getCropConfigs().isEmpty());
    }
}
