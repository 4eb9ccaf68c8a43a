// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.util.Map;

/**
 * Unlike Bukkit, a missing version yields the text null.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(Map<String, Object> values) {
        this.values = values;
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }
}
