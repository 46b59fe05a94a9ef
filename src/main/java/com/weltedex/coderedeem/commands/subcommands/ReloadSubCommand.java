/*
 * Reloads the plugin for senders holding the coderedeem.reload permission. It then sends the
 * "reloaded" message, colored with a gradient from #084CFB to #99EFFC.
 */
package com.weltedex.coderedeem.commands.subcommands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.Gradient;
import com.weltedex.coderedeem.utils.LanguageManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class ReloadSubCommand {

    private final CodeRedeem plugin;
    private final LanguageManager languageManager;

    public ReloadSubCommand(CodeRedeem plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
    }

    public boolean execute(CommandSender sender) {
        // Without the permission nothing is reloaded, though true is still returned.
        if (!sender.hasPermission("coderedeem.reload")) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("no_permission"));
            return true;
        }
        plugin.reloadPlugin();
        // The message is looked up after reloadPlugin, not before it.
        String reloadMessage = languageManager.getMessage("reloaded");
        String gradientMessage = Gradient.applyGradient(reloadMessage, "#084CFB", "#99EFFC");
        sender.sendMessage(gradientMessage);
        return true;
    }

}
