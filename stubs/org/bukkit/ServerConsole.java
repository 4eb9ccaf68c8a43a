// Stand-in for a Minecraft server's console: loads the plugin, then runs the lines read from standard input.
package org.bukkit;

import dev.jorel.commandapi.CommandAPICommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BlockStateMeta;

public class ServerConsole {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.loadPlugin(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(server, line.trim().split("\\s+"), line.trim());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        server.disablePlugin();
    }

    private static void run(Server server, String[] words, String line) {
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
            case "give" -> give(player(server, words[1]), words[2]);
            case "damage" -> {
                Player player = player(server, words[1]);
                server.damage(player, Double.parseDouble(words[2]), words.length > 3 ? DamageCause.valueOf(words[3]) : DamageCause.ENTITY_ATTACK);
                System.out.println(player.getHealth() > 0
                        ? player.getName() + " has health " + player.getHealth() + ", effects " + player.getActivePotionEffects()
                        : player.getName() + " died.");
            }
            case "as" -> CommandAPICommand.dispatch(server, player(server, words[1]), line.split("\\s+", 3)[2]);
            default -> CommandAPICommand.dispatch(server, server.getConsoleSender(), line);
        }
    }

    private static Player player(Server server, String name) {
        return Objects.requireNonNull(server.getPlayerExact(name), "No player " + name + " is online.");
    }

    // One totem into the inventory, the off-hand, or inside a new shulker box put into the inventory.
    public static void give(Player player, String where) {
        ItemStack totem = new ItemStack(Material.TOTEM_OF_UNDYING, 1);
        PlayerInventory inventory = player.getInventory();
        switch (where) {
            case "inventory" -> inventory.addItem(totem);
            case "offhand" -> inventory.setItemInOffHand(totem);
            case "shulker" -> {
                ItemStack box = new ItemStack(Material.SHULKER_BOX, 1);
                BlockStateMeta meta = (BlockStateMeta) box.getItemMeta();
                ShulkerBox state = meta.getBlockState();
                state.getSnapshotInventory().addItem(totem);
                meta.setBlockState(state);
                box.setItemMeta(meta);
                inventory.addItem(box);
            }
            default -> throw new IllegalArgumentException("give takes inventory, offhand or shulker");
        }
    }
}
