// Stand-in for the Bukkit API: a player holds exactly the permissions it joined with.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private final List<EntityEffect> playedEffects = new ArrayList<>();
    private final List<PotionEffect> potionEffects = new ArrayList<>();
    private double health = 20;

    public Player(String name, String... permissions) {
        this.name = name;
        this.permissions = Set.of(permissions);
    }

    // As an offline-mode server does, the same name always gives the same UUID.
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Unlike Bukkit, permission defaults from plugin.yml and operator status are ignored.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
        messages.add(message);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > 20) {
            throw new IllegalArgumentException("Health must be between 0 and 20, but was " + health);
        }
        this.health = health;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void playEffect(EntityEffect effect) {
        System.out.println("[" + name + "] effect " + effect);
        playedEffects.add(effect);
    }

    /**
     * A fixed world here and a fixed location below, where Bukkit reports the player's own.
     */
    public World getWorld() {
        return new World("world");
    }

    public Location getLocation() {
        return new Location(0, 64, 0);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return potionEffects.add(effect);
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<EntityEffect> getPlayedEffects() {
        return playedEffects;
    }

    public List<PotionEffect> getActivePotionEffects() {
        return potionEffects;
    }
}
