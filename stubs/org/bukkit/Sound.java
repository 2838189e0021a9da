// Stand-in of the Bukkit API; see README.
package org.bukkit;

public enum Sound {
    ITEM_CROP_PLANT
}
