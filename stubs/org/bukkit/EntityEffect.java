// Stand-in for the Bukkit API.
package org.bukkit;

public enum EntityEffect {
    TOTEM_RESURRECT
}
