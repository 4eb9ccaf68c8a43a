// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    AIR, TOTEM_OF_UNDYING, SHULKER_BOX
}
