/*
 * Enables a stored redeem code. execute validates the arguments and uses findCodeFile to locate
 * the code's YAML file under the plugin's codes folder by its "code" value. It then sets that
 * file's "enabled" flag to true and saves it back to the same file. Every outcome is reported
 * through language-manager messages, and execute returns true on every path.
 */
package com.weltedex.coderedeem.commands.subcommands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.LanguageManager;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class EnableCodeSubCommand {

    private final LanguageManager languageManager;
    private final CodeRedeem plugin;

    public EnableCodeSubCommand(CodeRedeem plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
    }

    public boolean execute(CommandSender sender, String[] args) {
        // Exactly two arguments are required and args[1] is the code; any other count only prints
        // the usage message.
        if (args.length != 2) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("usage_enable_code"));
            return true;
        }

        // Uppercasing has no effect on the lookup, because findCodeFile compares ignoring case.
        String codeName = args[1].toUpperCase();
        File codeFile = findCodeFile(codeName);

        if (codeFile == null) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_code"));
            return true;
        }

        FileConfiguration codeConfig = YamlConfiguration.loadConfiguration(codeFile);
        // A file without an "enabled" key counts as disabled, so the key is written as true.
        boolean isEnabled = codeConfig.getBoolean("enabled", false);

        // An already enabled code is reported as an error, and its file is not rewritten.
        if (isEnabled) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("error_enable_code"));
            return true;
        }

        codeConfig.set("enabled", true);

        try {
            // If saving throws, the changed flag exists only in this local config and is
            // discarded.
            codeConfig.save(codeFile);
            sender.sendMessage(ChatColor.GREEN + languageManager.getMessage("code_enabled_successfully"));
        } catch (IOException e) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("error_saving_file"));
            e.printStackTrace();
        }

        return true;
    }

    private File findCodeFile(String codeName) {
        File codesDir = new File(plugin.getDataFolder(), "codes");
        // Without a codes folder no code can match, so the sender gets the invalid-code message.
        if (!codesDir.exists()) {
            return null;
        }

        // The first matching file is returned; listFiles gives no fixed order, so if two files
        // hold the same code, either may be chosen.
        for (File file : codesDir.listFiles()) {
            if (file.getName().endsWith(".yml")) {
                FileConfiguration codeConfig = YamlConfiguration.loadConfiguration(file);
                String configCode = codeConfig.getString("code");
                // Files with no "code" key are skipped.
                if (configCode != null && configCode.equalsIgnoreCase(codeName)) {
                    return file;
                }
            }
        }
        return null;
    }
}
