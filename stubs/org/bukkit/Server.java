// Stand-in for the Bukkit API, with the server's own part: loading the plugin, joins and hits.
package org.bukkit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private JavaPlugin plugin;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    // Loads the class that plugin.yml names, with the data folder pluginsFolder/NAME, and enables it.
    public JavaPlugin loadPlugin(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(yml), new File(pluginsFolder, (String) yml.get("name")));
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }

    public Player join(String name, String... permissions) {
        Player player = new Player(name, permissions);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    // A hit: the final damage comes off the health; at 0 a held off-hand totem may resurrect, else the player dies.
    public void damage(Player player, double amount, DamageCause cause) {
        EntityDamageEvent event = new EntityDamageEvent(player, cause, amount);
        pluginManager.callEvent(event);
        player.setHealth(Math.max(0, player.getHealth() - event.getFinalDamage()));
        if (player.getHealth() > 0) {
            return;
        }
        EntityResurrectEvent resurrect = new EntityResurrectEvent(player);
        // Only the off-hand counts here; in the game a main-hand totem also resurrects, and the
        // game adds regeneration, absorption and fire resistance, which this stub skips.
        resurrect.setCancelled(player.getInventory().getItemInOffHand().getType() != Material.TOTEM_OF_UNDYING);
        pluginManager.callEvent(resurrect);
        if (!resurrect.isCancelled()) {
            player.getInventory().setItemInOffHand(null);
            player.setHealth(1);
        }
    }
}
