/*
 * Plugin entry point: on enable it loads the config, registers one MainListener for events, passes
 * that same listener to a new BaseCommand and logs to the console; on disable it only logs.
 */
package EvreTro;

import Commands.BaseCommand;

import Listener.MainListener;

import org.bukkit.plugin.java.JavaPlugin;

public class EvreTro extends JavaPlugin {

    @Override
    public void onEnable() {
        // Runs first so the config is loaded before the listener and command are created.
        reloadConfig();
        MainListener listener = new MainListener(this);
        getServer().getPluginManager().registerEvents(listener, this);
        new BaseCommand(listener, this);
        getServer().getConsoleSender().sendMessage("[EvreTro]:  Plugin enabled successfully.");
    }

    @Override
    public void onDisable() {
        getServer().getConsoleSender().sendMessage("[EvreTro]: Plugin disabled.");
    }

    // Reloads the config and writes the bundled default config to disk if none exists yet.
    @Override
    public void reloadConfig() {
        super.reloadConfig();
        saveDefaultConfig();
    }
}
