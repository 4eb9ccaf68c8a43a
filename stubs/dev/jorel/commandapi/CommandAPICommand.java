// Stand-in for CommandAPI: registers commands and runs a typed line as a server does.
package dev.jorel.commandapi;

import dev.jorel.commandapi.arguments.EntitySelectorArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandAPICommand {
    private static final List<CommandAPICommand> registered = new ArrayList<>();

    private final String name;
    private final List<String> aliases = new ArrayList<>();
    private final List<CommandAPICommand> subcommands = new ArrayList<>();
    private final List<EntitySelectorArgument> arguments = new ArrayList<>();
    private String permission;
    private BiConsumer<CommandSender, Object[]> executor;

    public CommandAPICommand(String name) {
        this.name = name;
    }

    public CommandAPICommand withAliases(String... aliases) {
        this.aliases.addAll(Arrays.asList(aliases));
        return this;
    }

    public CommandAPICommand withSubcommand(CommandAPICommand subcommand) {
        subcommands.add(subcommand);
        return this;
    }

    public CommandAPICommand withPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public CommandAPICommand withArguments(EntitySelectorArgument... arguments) {
        this.arguments.addAll(Arrays.asList(arguments));
        return this;
    }

    public CommandAPICommand executes(BiConsumer<CommandSender, Object[]> executor) {
        this.executor = executor;
        return this;
    }

    // Replaces an earlier registration of the same command, subcommands and number of arguments.
    public void register() {
        registered.removeIf(command -> command.key().equals(key()));
        registered.add(this);
    }

    private String key() {
        return name + subcommands.stream().map(sub -> " " + sub.key()).reduce("", String::concat) + "/" + arguments.size();
    }

    // Runs the typed line (without the slash) for the sender.
    public static void dispatch(Server server, CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        for (CommandAPICommand command : registered) {
            if (command.matches(words[0]) && command.run(server, sender, words, 1)) {
                return;
            }
        }
        sender.sendMessage(ChatColor.RED + "Unknown command: " + line);
    }

    private boolean matches(String word) {
        return name.equalsIgnoreCase(word) || aliases.stream().anyMatch(word::equalsIgnoreCase);
    }

    // Runs this command, or the subcommand that words[next] names, when the rest of the words fit its arguments.
    private boolean run(Server server, CommandSender sender, String[] words, int next) {
        for (CommandAPICommand sub : subcommands) {
            if (next < words.length && sub.matches(words[next]) && sub.run(server, sender, words, next + 1)) {
                return true;
            }
        }
        if (executor == null || words.length - next != arguments.size()) {
            return false;
        }
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command.");
            return true;
        }
        Object[] args = new Object[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            // Only exact names of joined players are found here; CommandAPI's ONE_PLAYER argument
            // also takes selectors such as @p.
            Player player = server.getPlayerExact(words[next + i]);
            if (player == null) {
                sender.sendMessage(ChatColor.RED + "No player was found: " + words[next + i]);
                return true;
            }
            args[i] = player;
        }
        executor.accept(sender, args);
        return true;
    }
}
