/*
 * Suggests completions for the main command: the sub-command names for the first word, and after
 * info, enable, disable or refresh, the codes that CodeManager reads from disk at that moment.
 * Both lists are filtered by case-insensitive prefix, and any other position gets an empty list.
 */
package com.weltedex.coderedeem.commands;

import com.weltedex.coderedeem.commands.utils.CodeManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

public class CommandTabCompleter implements TabCompleter {

    /**
     * Holds the same words as the switch in CommandHandler; a word left out here still works as a
     * command but is never suggested.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "info", "reload", "help", "generatecode", "refresh", "addwrittenbook", "enable", "disable", "version");
    private static final List<String> CODE_SUBCOMMANDS = Arrays.asList("info", "enable", "disable", "refresh");

    private final CodeManager codeManager;

    public CommandTabCompleter(CodeManager codeManager) {
        this.codeManager = codeManager;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            return matching(SUBCOMMANDS, args[0]);
        }
        // For "enable ab", args is {"enable", "ab"}, so a code such as ABC123 is offered.
        if (args.length == 2 && CODE_SUBCOMMANDS.contains(args[0].toLowerCase())) {
            return matching(codeManager.getCodes(), args[1]);
        }
        return Collections.emptyList();
    }

    private List<String> matching(List<String> options, String typed) {
        // An empty typed word is a prefix of every option, so a fresh blank argument lists them
        // all.
        return options.stream()
                .filter(option -> option.toLowerCase().startsWith(typed.toLowerCase()))
                .collect(Collectors.toList());
    }
}
