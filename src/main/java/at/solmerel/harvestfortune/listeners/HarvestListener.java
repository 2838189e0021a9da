/*
 * Turns breaking or right-clicking a configured, fully grown crop into custom drops. Both event
 * handlers call handleHarvest, which returns true only after it has produced drops. A break then
 * suppresses the vanilla drops, and a right-click cancels the interaction and resets the crop to
 * age 0. Crop settings, the permission and the right-click flag are read from the plugin on every
 * event, so a reload takes effect at once.
 */
package at.solmerel.harvestfortune.listeners;

import at.solmerel.harvestfortune.HarvestFortunePlugin;
import at.solmerel.harvestfortune.models.CropConfig;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class HarvestListener implements Listener {
    private final HarvestFortunePlugin plugin;

    public HarvestListener(HarvestFortunePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips breaks that other handlers cancelled. The block still breaks; only its
     * vanilla item drops are removed.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!handleHarvest(event.getPlayer(), event.getBlock(), false)) return;
        event.setDropItems(false);
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!plugin.isRightClickHarvest()) return;
        // Interact events can fire once per hand, so only the main-hand event is handled, which
        // avoids harvesting twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block block = event.getClickedBlock();
        if (block == null) return;
        if (!handleHarvest(event.getPlayer(), block, true)) return;
        // Cancelling keeps the click's default use from also happening after the crop was
        // harvested.
        event.setCancelled(true);
    }

    private boolean handleHarvest(Player player, Block block, boolean replantAgeableCrop) {
        // The lookup key is the upper-case block name, such as CARROTS for the block rather than
        // the CARROT item.
        String cropType = block.getType().name().toUpperCase();
        CropConfig cfg = plugin.getCropConfigs().get(cropType);
        if (cfg == null) return false;
        if (!player.hasPermission(plugin.getGlobalPermission())) return false;

        BlockData data = block.getBlockData();
        Ageable ageable = null;
        // Blocks without age data, such as MELON or PUMPKIN, skip the ripeness check when broken.
        if (data instanceof Ageable blockAgeable) {
            ageable = blockAgeable;
            // An unripe crop returns false, so a break falls back to vanilla drops and a
            // right-click does nothing extra.
            if (ageable.getAge() < ageable.getMaximumAge()) return false;
        } else if (replantAgeableCrop) {
            // Right-click harvesting only applies to crops that can be reset to age 0
            return false;
        }

        ItemStack tool = player.getInventory().getItemInMainHand();
        String toolName = tool.getType().name().toUpperCase();
        boolean isSpecialFortuneTool = plugin.isSpecialFortuneTool(tool);
        // The held item's upper-case name must appear in the crop's tool list, unless the item
        // carries the special tag.
        if (!cfg.allowedTools().contains(toolName) && !isSpecialFortuneTool) return false;

        int fortune = plugin.getFortuneLevel(tool);
        int amount = plugin.calculateDrop(cfg, fortune);
        Material drop = plugin.cropToDrop(block.getType());

        if (drop != null) {
            dropStacks(block, drop, amount);
        }
        // Seed drops are separate from the configured crop amount and follow their own per-crop
        // rules.
        dropExtraSeeds(block, fortune, cfg.dropSeeds());

        // Only right-click replants; on a break the event removes the block.
        if (replantAgeableCrop && ageable != null) {
            ageable.setAge(0);
            block.setBlockData(ageable);
            player.playSound(block.getLocation(), Sound.ITEM_CROP_PLANT, 1.0f, 1.2f);
        }
        return true;
    }

    /**
     * Each case adds a base count, a small random roll and the fortune level. For example, wheat
     * with fortune 3 yields 1 + (0 to 2) + 3, which is 4 to 6 seeds. Melon with fortune 0 yields 0
     * or 1, and the positive check then skips the drop.
     */
    private void dropExtraSeeds(Block block, int fortune, boolean dropSeeds) {
        if (!dropSeeds) return;
        switch (block.getType()) {
            case WHEAT: {
                int baseSeeds = 1;
                int fortuneBonus = Math.max(0, fortune);
                int random = (int)(Math.random() * 3);
                int totalSeeds = baseSeeds + random + fortuneBonus;
                if (totalSeeds > 0)
                    dropStacks(block, Material.WHEAT_SEEDS, totalSeeds);
                break;
            }
            case BEETROOTS: {
                int baseSeeds = 1;
                int random = (int)(Math.random() * 3);
                int fortuneBonus = Math.max(0, fortune);
                int totalSeeds = baseSeeds + random + fortuneBonus;
                if (totalSeeds > 0)
                    dropStacks(block, Material.BEETROOT_SEEDS, totalSeeds);
                break;
            }
            case MELON: {
                int baseSeeds = 0;
                int fortuneBonus = Math.max(0, fortune);
                int random = (int)(Math.random() * 2);
                int totalSeeds = baseSeeds + random + fortuneBonus;
                if (totalSeeds > 0)
                    dropStacks(block, Material.MELON_SEEDS, totalSeeds);
                break;
            }
            case PUMPKIN: {
                int baseSeeds = 0;
                int fortuneBonus = Math.max(0, fortune);
                int random = (int)(Math.random() * 2);
                int totalSeeds = baseSeeds + random + fortuneBonus;
                if (totalSeeds > 0)
                    dropStacks(block, Material.PUMPKIN_SEEDS, totalSeeds);
                break;
            }
            case TORCHFLOWER_CROP: {
                int baseSeeds = 1;
                int fortuneBonus = Math.max(0, fortune);
                int random = (int)(Math.random() * 2);
                int totalSeeds = baseSeeds + random + fortuneBonus;
                if (totalSeeds > 0)
                    dropStacks(block, Material.TORCHFLOWER_SEEDS, totalSeeds);
                break;
            }
            case NETHER_WART: {
                // Nether wart already yields its item through cropToDrop, and this adds 2 or 3
                // more, plus the fortune level.
                int baseWart = 2 + (int)(Math.random() * 2);
                int fortuneBonus = Math.max(0, fortune);
                int totalWart = baseWart + fortuneBonus;
                if (totalWart > 0)
                    dropStacks(block, Material.NETHER_WART, totalWart);
                break;
            }
            default:
                break;
        }
    }

    /** Drops the amount as stacks no larger than the item allows. */
    private void dropStacks(Block block, Material item, int amount) {
        // Splits the amount at the item's stack limit. For example, 150 wheat with a limit of 64
        // drops stacks of 64, 64 and 22; an amount of zero or less drops nothing.
        for (int left = amount; left > 0; left -= item.getMaxStackSize()) {
            block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(item, Math.min(left, item.getMaxStackSize())));
        }
    }
}
