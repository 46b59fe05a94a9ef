/*
 * Handles the plug-in's main command by passing it to one of nine sub-command objects, chosen by
 * the first argument without regard to case. With no argument it prints a gradient banner of name,
 * version and author, followed by a hint to use help. An unknown first word gets an error message.
 * The constructor receives the sub-commands, the language manager and the banner strings
 * ready-made and keeps them in final fields.
 */
package com.weltedex.coderedeem.commands;

import com.weltedex.coderedeem.commands.subcommands.AddWrittenBookSubCommand;
import com.weltedex.coderedeem.commands.subcommands.DisableCodeSubCommand;
import com.weltedex.coderedeem.commands.subcommands.EnableCodeSubCommand;
import com.weltedex.coderedeem.commands.subcommands.GenerateCodeSubCommand;
import com.weltedex.coderedeem.commands.subcommands.HelpSubCommand;
import com.weltedex.coderedeem.commands.subcommands.InfoSubCommand;
import com.weltedex.coderedeem.commands.subcommands.RefreshCodeSubCommand;
import com.weltedex.coderedeem.commands.subcommands.ReloadSubCommand;
import com.weltedex.coderedeem.commands.subcommands.VersionSubCommand;
import com.weltedex.coderedeem.utils.Gradient;
import com.weltedex.coderedeem.utils.LanguageManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class CommandHandler implements CommandExecutor {

    private final LanguageManager languageManager;
    private final InfoSubCommand infoSubCommand;
    private final ReloadSubCommand reloadSubCommand;
    private final HelpSubCommand helpSubCommand;
    private final GenerateCodeSubCommand generateCodeSubCommand;
    private final RefreshCodeSubCommand refreshCodeSubCommand;
    private final AddWrittenBookSubCommand addWrittenBookSubCommand;
    private final EnableCodeSubCommand enableCodeSubCommand;
    private final DisableCodeSubCommand disableCodeSubCommand;
    private final VersionSubCommand versionSubCommand;
    private final String pluginName;
    private final String version;
    private final String author;

    /**
     * Only pluginName, version and author are plain values, and they are used only by the banner
     * shown when no argument is given.
     */
    public CommandHandler(LanguageManager languageManager, InfoSubCommand infoSubCommand, ReloadSubCommand reloadSubCommand,
                          HelpSubCommand helpSubCommand, GenerateCodeSubCommand generateCodeSubCommand, RefreshCodeSubCommand refreshCodeSubCommand,
                          AddWrittenBookSubCommand addWrittenBookSubCommand, EnableCodeSubCommand enableCodeSubCommand,
                          DisableCodeSubCommand disableCodeSubCommand, VersionSubCommand versionSubCommand,
                          String pluginName, String version, String author) {
        this.languageManager = languageManager;
        this.infoSubCommand = infoSubCommand;
        this.reloadSubCommand = reloadSubCommand;
        this.helpSubCommand = helpSubCommand;
        this.generateCodeSubCommand = generateCodeSubCommand;
        this.refreshCodeSubCommand = refreshCodeSubCommand;
        this.addWrittenBookSubCommand = addWrittenBookSubCommand;
        this.enableCodeSubCommand = enableCodeSubCommand;
        this.disableCodeSubCommand = disableCodeSubCommand;
        this.versionSubCommand = versionSubCommand;
        this.pluginName = pluginName;
        this.version = version;
        this.author = author;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // With version 1.2, the banner text is pluginName + " v1.2 by " + author, coloured from
        // #084CFB on its first character to #99EFFC on its last.
        if (args.length == 0) {
            String header = Gradient.applyGradient(pluginName + " v" + version + " by " + author, "#084CFB", "#99EFFC");
            sender.sendMessage(header);
            sender.sendMessage(ChatColor.AQUA + languageManager.getMessage("use_help"));
            // Returning true stops Bukkit from also sending the usage text from plugin.yml, which
            // it does whenever onCommand returns false.
            return true;
        }

        // Only the switch key is lower-cased; args is passed on untouched, so later arguments such
        // as a code keep the case the sender typed.
        switch (args[0].toLowerCase()) {
            case "info":
                // Each sub-command's result is returned as is, so a sub-command that returns false
                // makes Bukkit print the usage. Sub-commands that are given args still see the
                // sub-command name at index 0.
                return infoSubCommand.execute(sender, args);
            case "reload":
                // reload, help, addwrittenbook and version get only the sender, so any words typed
                // after them are ignored.
                return reloadSubCommand.execute(sender);
            case "help":
                return helpSubCommand.execute(sender);
            case "generatecode":
                return generateCodeSubCommand.execute(sender, args);
            case "refresh":
                return refreshCodeSubCommand.execute(sender, args);
            case "addwrittenbook":
                return addWrittenBookSubCommand.execute(sender);
            case "enable":
                return enableCodeSubCommand.execute(sender, args);
            case "disable":
                return disableCodeSubCommand.execute(sender, args);
            case "version":
                return versionSubCommand.execute(sender);
            default:
                // Returning true here means the sender sees only the translated unknown_subcommand
                // message and not Bukkit's usage text.
                sender.sendMessage(ChatColor.RED + languageManager.getMessage("unknown_subcommand"));
                return true;
        }
    }
}
