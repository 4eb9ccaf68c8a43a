/*
 * Builds the plugin's chat commands under one root name with three aliases, and answers each one
 * by messaging the sender. Each subcommand is registered as its own CommandAPI command when the
 * object is constructed, so creating one instance is what makes the commands available. Help, info
 * and reload use only the plugin and its config. The cooldown and reset commands read or clear the
 * per-player last-use dates kept by the shared listener. Cooldown length is read from the config
 * on every call, so a reload takes effect on the next command.
 */
package Commands;

import Listener.MainListener;

import dev.jorel.commandapi.CommandAPICommand;
import dev.jorel.commandapi.arguments.EntitySelectorArgument;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers the /evretro command tree with CommandAPI and reports cooldowns from the
 * listener's per-player timestamps.
 */
public class BaseCommand {
    /**
     * Shared with the damage handler, whose per-player dates are the only cooldown state; this
     * class reads or clears them but never sets a new date.
     */
    private final MainListener listener;
    private final JavaPlugin plugin;
    /**
     * Prefix put before most replies; the leading empty string makes the first ChatColor join as
     * text rather than as an enum operand.
     */
    private static final String name = "" + ChatColor.AQUA + ChatColor.BOLD + "[" + ChatColor.RESET + "SuperTotem" + ChatColor.AQUA + ChatColor.BOLD + "]" + ChatColor.RESET;

    public BaseCommand(MainListener listener, JavaPlugin plugin) {
        this.listener = listener;
        this.plugin = plugin;

        // The bare root command shows help; each registration below adds one subcommand branch
        // under the same root and aliases.
        new CommandAPICommand("evretro").withAliases("st", "supert", "totems").executes((sender, args) -> {
            supertotemHelp(sender);
        }).register();

        new CommandAPICommand("evretro").withAliases("st", "supert", "totems").withSubcommand(
                new CommandAPICommand("help").withAliases("h", "?").executes((sender, args) -> {
                    supertotemHelp(sender);
                })).register();

        new CommandAPICommand("evretro").withAliases("st", "supert", "totems").withSubcommand(
                new CommandAPICommand("info").withAliases("i").executes((sender, args) -> {
                    supertotemInfo(sender);
                })).register();

        new CommandAPICommand("evretro").withAliases("st", "supert", "totems").withSubcommand(
                new CommandAPICommand("reload").withPermission("evretro.reload").executes((sender, args) -> {
                    reload(sender);
                })).register();

        new CommandAPICommand("evretro").withAliases("st", "supert", "totems").withSubcommand(
                new CommandAPICommand("cooldown").withPermission("evretro.seecooldownself").executes((sender, args) -> {
                    seeCooldownSelf(sender);
                })).register();

        // Shares the name of the self cooldown subcommand and is told apart by the one-player
        // selector, which reaches the handler as a Player in args[0]; it needs its own permission.
        new CommandAPICommand("evretro").withAliases("st", "supert", "totems").withSubcommand(
                new CommandAPICommand("cooldown").withArguments(new EntitySelectorArgument("players", EntitySelectorArgument.EntitySelector.ONE_PLAYER)).withPermission("evretro.seecooldownother").executes(
                        this::seeCooldownOther)).register();

        new CommandAPICommand("evretro").withAliases("st", "supert", "totems").withSubcommand(
                new CommandAPICommand("reset").withArguments(new EntitySelectorArgument("players", EntitySelectorArgument.EntitySelector.ONE_PLAYER)).withPermission("evretro.resetcooldown").executes(
                        this::resetCooldown)).register();
    }

    /**
     * Lists only commands the sender holds permission for; the two cooldown lines also need
     * evretro.use and a positive totemCooldown.
     */
    private void supertotemHelp(CommandSender sender) {
        sender.sendMessage(name + ChatColor.GOLD + " Help page");
        sender.sendMessage(ChatColor.GOLD + "/evretro info" + ChatColor.RESET + " - Shows information on the plugin as well as usage.");
        if (sender.hasPermission("evretro.reload")) {
            sender.sendMessage(ChatColor.GOLD + "/evretro reload" + ChatColor.RESET + " - Reloads the plugin configuration.");
        }
        if (sender.hasPermission("evretro.use") && plugin.getConfig().getInt("totemCooldown", 0) > 0) {
            if (sender.hasPermission("evretro.seecooldownself")) {
                sender.sendMessage(ChatColor.GOLD + "/evretro cooldown" + ChatColor.RESET + " - Shows the current totem cooldown for yourself.");
            }
            if (sender.hasPermission("evretro.seecooldownother")) {
                sender.sendMessage(ChatColor.GOLD + "/evretro cooldown " + ChatColor.AQUA + "<player>" + ChatColor.RESET + " - Shows the current totem cooldown of another player.");
            }
        }
        if (sender.hasPermission("evretro.resetcooldown")) {
            sender.sendMessage(ChatColor.GOLD + "/evretro reset " + ChatColor.AQUA + "<player>" + ChatColor.RESET + " - Resets the current cooldown for a player.");
        }
    }

    /**
     * Uses the same rule as the damage handler: the evretro.use permission, or bypassUsePermission
     * set true for everyone.
     */
    private void supertotemInfo(CommandSender sender) {
        sender.sendMessage(name + ChatColor.GOLD + " Version " + plugin.getDescription().getVersion());
        sender.sendMessage(ChatColor.GOLD + "by Alex Example");
        if (!sender.hasPermission("evretro.use") && !plugin.getConfig().getBoolean("bypassUsePermission", false)) {
            sender.sendMessage(name + ChatColor.RED + " You can't use EvreTro!");
        } else {
            sender.sendMessage(name + ChatColor.GREEN + " You can use EvreTro!");
        }
    }

    private void reload(CommandSender sender) {
        sender.sendMessage(name + ChatColor.GOLD + " Reloading EvreTro...");
        // Nothing in these classes caches config values, so every later lookup sees the reloaded
        // file.
        plugin.reloadConfig();
        sender.sendMessage(name + ChatColor.GOLD + " Done!");
    }

    /**
     * Non-player senders such as the console are turned away, because cooldowns are kept per
     * player.
     */
    private void seeCooldownSelf(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(name + ChatColor.RED + " This command can only be executed by a player.");
            return;
        }
        Player player = (Player) sender;
        // A zero or negative cooldown, or the bypass permission, means this player's totems are
        // never blocked, so there is nothing to count down.
        if (plugin.getConfig().getInt("totemCooldown", 0) <= 0 || player.hasPermission("evretro.bypasscooldown")) {
            sender.sendMessage(name + ChatColor.RED + " Cooldowns are disabled.");
            return;
        }

        Date current = new Date();
        Date lastUse = listener.GetDateForUser(player);
        // Elapsed whole seconds since the last use, truncated. With no recorded use, the elapsed
        // time is taken as the full cooldown, so the remaining time below comes out as zero.
        long diff = (lastUse != null) ?
                TimeUnit.SECONDS.convert(current.getTime() - lastUse.getTime(), TimeUnit.MILLISECONDS) :
                plugin.getConfig().getInt("totemCooldown", 0);
        // Remaining time, clamped at zero. Example: with a cooldown of 60 and a last use 45.8 s
        // ago, the elapsed time truncates to 45 and 15 seconds are reported; after 70 s the result
        // would be -10, shown as 0.
        diff = Math.max(0, plugin.getConfig().getInt("totemCooldown", 0) - diff);
        // An empty or unset cooldownInfoMessage falls back to the built-in text. Otherwise
        // %cooldown% becomes the remaining seconds and & colour codes are translated.
        if (plugin.getConfig().getString("cooldownInfoMessage", "").isEmpty()) {
            sender.sendMessage(name + ChatColor.GOLD + " You have " + ChatColor.AQUA + diff + " seconds" + ChatColor.GOLD + " cooldown.");
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', name + " " +
                    plugin.getConfig().getString("cooldownInfoMessage", "").replaceAll("%cooldown%", diff + "")));
        }
    }

    /**
     * Unlike the self version, a player with no recorded use is reported as having no cooldown
     * rather than zero seconds.
     */
    private void seeCooldownOther(CommandSender sender, Object[] args) {
        if (args.length != 1) {
            sender.sendMessage(name + ChatColor.RED + " Invalid number of arguments provided!");
        }
        if (args[0] instanceof Player) {
            Player player = (Player) args[0];
            sender.sendMessage(plugin.getConfig().getInt("totemCooldown") + " seconds");
            if (plugin.getConfig().getInt("totemCooldown") <= 0) {
                sender.sendMessage(name + ChatColor.RED + " Cooldowns are disabled.");
                return;
            }
            Date current = new Date();
            Date lastUse = listener.GetDateForUser(player);
            if (lastUse == null) {
                sender.sendMessage(name + ChatColor.GOLD + " Player " + ChatColor.AQUA + player.getName() + " has no cooldown.");
                return;
            }
            long diff = TimeUnit.SECONDS.convert(current.getTime() - lastUse.getTime(), TimeUnit.MILLISECONDS);
            // Strictly greater, matching the damage handler. With a cooldown of 60, an elapsed 60
            // shows "0 seconds cooldown" and 61 shows no cooldown.
            if (diff > plugin.getConfig().getInt("totemCooldown")) {
                sender.sendMessage(name + ChatColor.GOLD + " Player " + ChatColor.AQUA + player.getName() + ChatColor.GOLD + " has no cooldown.");
            } else {
                diff = plugin.getConfig().getInt("totemCooldown", 0) - diff;
                sender.sendMessage(name + ChatColor.GOLD + " Player " + ChatColor.AQUA + player.getName() + ChatColor.GOLD + " has " + ChatColor.AQUA + diff + ChatColor.GOLD + " seconds cooldown.");
            }
            return;
        }
        sender.sendMessage(name + ChatColor.RED + " An error occured!");
    }

    private void resetCooldown(CommandSender sender, Object[] args) {
        if (args.length != 1) {
            sender.sendMessage(name + ChatColor.RED + " Invalid number of arguments provided!");
        }
        if (args[0] instanceof Player) {
            Player player = (Player) args[0];
            // Stores null rather than removing the entry; every reader treats null the same as
            // never having used a totem.
            listener.ResetDateForUser(player);
            sender.sendMessage(name + ChatColor.GOLD + " Reset the cooldown of " + ChatColor.AQUA + player.getName() + ChatColor.GOLD + ".");
            return;
        }
        sender.sendMessage(name + ChatColor.RED + " An error occured!");
    }
}
