/*
 * Drives the plugin end to end through the stub server. Each test may write a config.yml into a
 * temporary plugins folder, then loads and enables the plugin. It has players join with chosen
 * permissions, gives them totems, hits them and types commands, then checks health, effects,
 * messages or the config. start must run first, as it creates server and plugin; a later start
 * builds a fresh server with no players or console messages, while the folder and its config.yml
 * stay.
 */
package EvreTro;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.jorel.commandapi.CommandAPICommand;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.EntityEffect;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.ServerConsole;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EvreTroTest {
    /**
     * JUnit gives each test a new empty directory; the plugin's data folder is the subfolder named
     * in plugin.yml, which the helpers take to be EvreTro.
     */
    @TempDir
    Path plugins;
    Server server;
    JavaPlugin plugin;

    // The stand-in server loads and enables the plugin, with this config.yml unless null.
    void start(String config) throws Exception {
        // With null nothing is written, so a file left by an earlier start in the same test is
        // kept.
        if (config != null) {
            Files.createDirectories(plugins.resolve("EvreTro"));
            Files.writeString(plugins.resolve("EvreTro/config.yml"), config);
        }
        server = new Server();
        // Commands live in a static list that outlives each Server; a registration with the same
        // name, subcommands and argument count replaces the old one, and any others stay.
        plugin = server.loadPlugin(plugins.toFile());
    }

    // The player joins, gets a totem in each place named in give, and is hit.
    Player hit(String name, String give, double damage, DamageCause cause, String... permissions) {
        Player player = server.join(name, permissions);
        // give is split on spaces, so "inventory offhand" gives two totems, and null gives none.
        for (String where : give == null ? new String[0] : give.split(" ")) {
            ServerConsole.give(player, where);
        }
        server.damage(player, damage, cause);
        return player;
    }

    /**
     * 30 is more than the 20 health each player joins with, so the hit kills unless something
     * stops it.
     */
    Player lethal(String name, String give, String... permissions) {
        return hit(name, give, 30, ENTITY_ATTACK, permissions);
    }

    // What the player, or the console for null, is sent for the typed line, a message a line.
    String type(Player player, String line) {
        // The console has every permission in the stub; the log is the sender's live list, so its
        // size before dispatch marks where the new messages begin.
        List<String> log = player == null ? server.getConsoleSender().getMessages() : player.getMessages();
        int before = log.size();
        CommandAPICommand.dispatch(server, player == null ? server.getConsoleSender() : player, line);
        // One message a line, so lines().count() counts messages as long as none holds a newline
        // itself.
        return String.join("\n", log.subList(before, log.size()));
    }

    @Test
    void enableWritesTheDefaultConfigOnlyWhenAbsent() throws Exception {
        start(null);
        Path config = plugins.resolve("EvreTro/config.yml");
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(config));
        Files.writeString(config, "totemCooldown: 5\n");
        // The second start finds the edited file and must not replace it, so the 5 survives.
        start(null);
        server.disablePlugin();
        assertEquals(5, plugin.getConfig().getInt("totemCooldown"));
        assertEquals(List.of("[EvreTro]:  Plugin enabled successfully.", "[EvreTro]: Plugin disabled."), server.getConsoleSender().getMessages());
    }

    @Test
    void totemInTheInventoryStopsLethalDamage() throws Exception {
        // &a must become §a and %cooldown% the configured 60; the public message takes the stub
        // player's fixed world name and location.
        start("totemCooldown: 60\nhealthAfterTotemActivation: 4\ncustomResurrectionMessagePrivate: '&aSaved, %cooldown%s'\n"
                + "customResurrectionMessagePublic: '%name% in %world% at %position%'\n");
        Player steve = lethal("Steve", "inventory", "evretro.use");
        assertEquals(4, steve.getHealth());
        assertTrue(steve.getActivePotionEffects().toString().matches(".*ABSORPTION.*REGENERATION.*FIRE_RESISTANCE.*"));
        assertEquals(List.of(EntityEffect.TOTEM_RESURRECT), steve.getPlayedEffects());
        assertEquals(List.of("\u00A7aSaved, 60s", "Steve in world at x=0.0, y=64.0, z=0.0"), steve.getMessages());
        // The one totem is used and a 60-second cooldown runs, so this hit kills.
        server.damage(steve, 30, ENTITY_ATTACK);
        assertEquals(0, steve.getHealth());
    }

    @Test
    void offHandAndThenShulkerBoxesAreSearchedAfterTheInventory() throws Exception {
        start(null);
        // The off-hand totem is still held after the save, so the inventory one was taken first.
        Player both = lethal("Both", "inventory offhand", "evretro.use");
        assertEquals(Material.TOTEM_OF_UNDYING, both.getInventory().getItemInOffHand().getType());
        for (Player player : List.of(lethal("OffHand", "offhand", "evretro.use"), lethal("Box", "shulker", "evretro.use"))) {
            // For OffHand, health 1 alone can't tell a plugin save from the stub server's own
            // off-hand resurrection; the second hit, with the one totem used, must kill.
            assertEquals(1, player.getHealth());
            server.damage(player, 30, ENTITY_ATTACK);
            assertEquals(0, player.getHealth());
        }
    }

    @Test
    void onlyOrdinaryLethalDamageToAPermittedPlayerWithATotemIsStopped() throws Exception {
        start(null);
        // 20 - 5 = 15: a hit that doesn't kill is left alone, while damage equal to the full 20
        // health is stopped.
        assertEquals(15, hit("NotLethal", "inventory", 5, ENTITY_ATTACK, "evretro.use").getHealth());
        assertEquals(1, hit("Exact", "inventory", 20, ENTITY_ATTACK, "evretro.use").getHealth());
        assertEquals(0, hit("Void", "inventory", 30, VOID, "evretro.use").getHealth());
        assertEquals(0, hit("Custom", "inventory", 30, CUSTOM, "evretro.use").getHealth());
        assertEquals(0, lethal("NoTotem", null, "evretro.use").getHealth());
        assertEquals(0, lethal("NoPermission", "inventory").getHealth());
    }

    @Test
    void settingsTurnOffThePermissionShulkerSearchAndEffects() throws Exception {
        start("bypassUsePermission: true\nsearchShulkerBoxes: false\nshowTotemEffect: false\napplyPotionEffectsAfterTotemActivation: false\n");
        Player steve = lethal("Steve", "inventory");
        assertTrue(steve.getHealth() == 1 && steve.getPlayedEffects().isEmpty() && steve.getActivePotionEffects().isEmpty());
        assertEquals(0, lethal("Box", "shulker").getHealth());
    }

    @Test
    void cooldownStopsTheNextSaveAndOutlastsARejoinUnlessBypassed() throws Exception {
        start("totemCooldown: 60\n");
        assertEquals(1, lethal("Steve", "inventory", "evretro.use").getHealth());
        // Rejoining makes a new Player with a new totem, but its UUID comes from the name, so the
        // first save's cooldown still holds.
        assertEquals(0, lethal("Steve", "inventory", "evretro.use").getHealth());
        lethal("Alex", "inventory", "evretro.use", "evretro.bypasscooldown");
        assertEquals(1, lethal("Alex", "inventory", "evretro.use", "evretro.bypasscooldown").getHealth());
        // Without the bypass Alex is still saved, so saves made under bypass leave no cooldown
        // behind.
        assertEquals(1, lethal("Alex", "inventory", "evretro.use").getHealth());
    }

    @Test
    void vanillaResurrectionIsCancelledForPlayersOnly() throws Exception {
        start("totemCooldown: 60\n");
        lethal("Steve", "inventory", "evretro.use");
        // On cooldown but holding an off-hand totem, Steve gets the stub server's vanilla
        // resurrection offer; health 0 means a listener cancelled it.
        assertEquals(0, lethal("Steve", "offhand", "evretro.use").getHealth());
        EntityResurrectEvent other = new EntityResurrectEvent(new Entity());
        server.getPluginManager().callEvent(other);
        assertFalse(other.isCancelled());
    }

    @Test
    void helpShowsTheLinesTheSenderMaySee() throws Exception {
        start("totemCooldown: 60\n");
        assertEquals(6, type(null, "evretro").lines().count());
        String help = type(server.join("Steve", "evretro.use", "evretro.seecooldownself"), "st ?");
        assertTrue(help.lines().count() == 3 && help.contains("cooldown\u00A7r"));
        start("totemCooldown: 0\n");
        assertEquals(4, type(null, "evretro help").lines().count());
    }

    @Test
    void infoShowsVersionAuthorAndWhetherTheSenderCanUseTotems() throws Exception {
        start(null);
        assertTrue(type(null, "evretro i").matches("(?s).*Version 1\\.0\\.0\n\u00A76by Alex Example\n.*You can use EvreTro!"));
        assertTrue(type(server.join("Steve"), "evretro info").endsWith("You can't use EvreTro!"));
        start("bypassUsePermission: true\n");
        assertTrue(type(server.join("Steve"), "evretro info").endsWith("You can use EvreTro!"));
    }

    @Test
    void reloadAppliesChangesAndRewritesADeletedConfig() throws Exception {
        start(null);
        Path config = plugins.resolve("EvreTro/config.yml");
        Files.writeString(config, "totemCooldown: 7\n");
        type(null, "evretro reload");
        assertEquals(7, plugin.getConfig().getInt("totemCooldown"));
        Files.delete(config);
        type(null, "evretro reload");
        assertTrue(Files.exists(config));
        Files.writeString(config, "totemCooldown: 9\n");
        // Steve has no permissions, so his reload must not run: the value read from the rewritten
        // file stays, 0 rather than the 9 now on disk.
        type(server.join("Steve"), "evretro reload");
        assertEquals(0, plugin.getConfig().getInt("totemCooldown"));
    }

    @Test
    void cooldownTellsThePlayerTheSecondsLeft() throws Exception {
        start("totemCooldown: 60\n");
        assertTrue(type(null, "evretro cooldown").endsWith("can only be executed by a player."));
        Player steve = lethal("Steve", "inventory", "evretro.use", "evretro.seecooldownself");
        assertTrue(type(steve, "evretro cooldown").endsWith("60 seconds\u00A76 cooldown."));
        assertTrue(type(server.join("Alex", "evretro.seecooldownself", "evretro.bypasscooldown"), "evretro cooldown").endsWith("disabled."));
        start("totemCooldown: 60\ncooldownInfoMessage: '&6Wait %cooldown%s'\n");
        // The translated custom message follows a space; Alex was never saved, so 0 seconds are
        // left.
        assertTrue(type(server.join("Alex", "evretro.seecooldownself"), "evretro cooldown").endsWith(" \u00A76Wait 0s"));
    }

    @Test
    void cooldownOfAnotherPlayerShowsSecondsLeftOrNone() throws Exception {
        start("totemCooldown: 60\n");
        lethal("Steve", "inventory", "evretro.use");
        server.join("Alex");
        assertTrue(type(null, "evretro cooldown Steve").endsWith("has \u00A7b60\u00A76 seconds cooldown."));
        assertTrue(type(null, "evretro cooldown Alex").endsWith("has no cooldown."));
        // Nobody never joined, so the stub's name lookup fails before the command runs.
        assertFalse(type(null, "evretro cooldown Nobody").contains("seconds"));
        start("totemCooldown: 0\n");
        // The new server has no players, so Steve must join again for his name to resolve.
        server.join("Steve");
        assertTrue(type(null, "evretro cooldown Steve").endsWith("disabled."));
    }

    @Test
    void resetLetsTheNextLethalHitBeStopped() throws Exception {
        start("totemCooldown: 60\n");
        lethal("Steve", "inventory", "evretro.use");
        // The test expects the reset, typed under the name totems, to clear Steve's cooldown.
        type(null, "totems reset Steve");
        assertEquals(1, lethal("Steve", "inventory", "evretro.use").getHealth());
    }
}
