/*
 * Prints the help page: a gradient header taken from the help_header message, then one aqua line
 * for each key in HELP_KEYS, in array order.
 */
package com.weltedex.coderedeem.commands.subcommands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.Gradient;
import com.weltedex.coderedeem.utils.LanguageManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class HelpSubCommand {

    // One line each in the language file: the command, its arguments and what it does
    private static final String[] HELP_KEYS = {
            "help_redeem", "help_info", "help_enable", "help_disable", "help_generatecode", "help_refresh",
            "help_addwrittenbook", "help_reload", "help_help", "help_version"
    };

    private final LanguageManager languageManager;

    public HelpSubCommand(CodeRedeem plugin) {
        this.languageManager = plugin.getLanguageManager();
    }

    public boolean execute(CommandSender sender) {
        String header = Gradient.applyGradient(languageManager.getMessage("help_header"), "#084CFB", "#99EFFC");
        sender.sendMessage(header);
        // A key that is absent from the language file still sends a line, reading "Missing
        // message: " followed by the key, so a new entry here needs a matching message.
        for (String key : HELP_KEYS) {
            sender.sendMessage(ChatColor.AQUA + languageManager.getMessage(key));
        }
        return true;
    }
}
