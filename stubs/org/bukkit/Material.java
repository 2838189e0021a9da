// Stand-in of the Bukkit API; see README.
package org.bukkit;

public enum Material {
    AIR, STICK, WHEAT(7, true), WHEAT_SEEDS, CARROTS(7, false), CARROT, POTATOES(7, false), POTATO,
    BEETROOTS(3, false), BEETROOT, BEETROOT_SEEDS, NETHER_WART(3, true), COCOA(2, false), COCOA_BEANS,
    SWEET_BERRY_BUSH(3, false), SWEET_BERRIES, GLOW_BERRIES, PITCHER_CROP(4, false), PITCHER_POD,
    TORCHFLOWER_CROP(1, false), TORCHFLOWER, TORCHFLOWER_SEEDS, MELON, MELON_SLICE, MELON_SEEDS, PUMPKIN, PUMPKIN_SEEDS,
    WOODEN_HOE, WOODEN_AXE, WOODEN_SHOVEL, WOODEN_PICKAXE, STONE_HOE, STONE_AXE, STONE_SHOVEL, STONE_PICKAXE,
    IRON_HOE, IRON_AXE, IRON_SHOVEL, IRON_PICKAXE, GOLDEN_HOE, GOLDEN_AXE, GOLDEN_SHOVEL, GOLDEN_PICKAXE,
    DIAMOND_HOE, DIAMOND_AXE, DIAMOND_SHOVEL, DIAMOND_PICKAXE,
    NETHERITE_HOE, NETHERITE_AXE, NETHERITE_SHOVEL, NETHERITE_PICKAXE;

    /** The age of a ripe crop block; 0 for a block that does not grow. */
    public final int maxAge;
    private final boolean item;

    Material() {
        this(0, true);
    }

    /**
     * maxAge is a stub addition: real Bukkit Material has no such value, and a crop's ripe age
     * comes from its Ageable block data instead.
     */
    Material(int maxAge, boolean item) {
        this.maxAge = maxAge;
        this.item = item;
    }

    public boolean isItem() {
        return item;
    }

    public int getMaxStackSize() {
        return name().endsWith("HOE") || name().endsWith("AXE") || name().endsWith("SHOVEL") ? 1 : 64;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
