/*
 * Shows the details of one redeem code to a sender who holds the coderedeem.info permission.
 * execute checks the permission and the argument count, then finds the YAML file whose code key
 * matches the argument. It reads status, validity, code, redeem limit and count, using defaults
 * for missing keys. It sends a gradient header and separator followed by one line per field.
 * findCodeFile logs why a lookup failed, while the sender only sees the invalid-code message.
 */
package com.weltedex.coderedeem.commands.subcommands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.Gradient;
import com.weltedex.coderedeem.utils.LanguageManager;

import java.io.File;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class InfoSubCommand {

    private final CodeRedeem plugin;
    private final LanguageManager languageManager;

    public InfoSubCommand(CodeRedeem plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
    }

    public boolean execute(CommandSender sender, String[] args) {
        // Check permissions
        if (!sender.hasPermission("coderedeem.info")) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("no_permission"));
            return true;
        }

        // Validate input
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("usage_info"));
            return true;
        }

        // Arguments after the second are ignored.
        String inputCode = args[1].toUpperCase();
        File codeFile = findCodeFile(inputCode);

        if (codeFile == null) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_code"));
            return true;
        }

        FileConfiguration codeConfig = YamlConfiguration.loadConfiguration(codeFile);
        // A missing enabled key counts as enabled, the same default the disable command uses.
        boolean enabled = codeConfig.getBoolean("enabled", true);
        String status = enabled ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled";
        String validityDate = codeConfig.getString("validity", "N/A");
        String rawCode = codeConfig.getString("code", "N/A");
        // Only -1, which is also the default, is shown as "unlimited"; any other value, including
        // other negatives, is printed as it is.
        int redeemLimit = codeConfig.getInt("redeem_limit", -1);
        int redeemCount = codeConfig.getInt("redeem_count", 0);

        // The header and the separator both fade between the same two hex colours.
        String header = Gradient.applyGradient(languageManager.getMessage("code_info_header"), "#084CFB", "#99EFFC");
        sender.sendMessage(header);
        String separatorLine = Gradient.applyGradient("==========================", "#084CFB", "#99EFFC");
        sender.sendMessage(separatorLine);

        sender.sendMessage(ChatColor.AQUA + languageManager.getMessage("status") + ": " + status);
        sender.sendMessage(ChatColor.AQUA + languageManager.getMessage("code") + ": " + rawCode);
        sender.sendMessage(ChatColor.AQUA + languageManager.getMessage("validity_date") + ": " + validityDate);
        sender.sendMessage(ChatColor.AQUA + languageManager.getMessage("redeem_limit") + ": " + (redeemLimit == -1 ? "unlimited" : redeemLimit));
        sender.sendMessage(ChatColor.AQUA + languageManager.getMessage("redeem_count") + ": " + redeemCount);
        sender.sendMessage(ChatColor.AQUA + languageManager.getMessage("file") + ": " + codeFile.getName());

        return true;
    }

    /**
     * This lookup accepts the .yml extension in any letter case and treats a null listing the same
     * as an empty folder. It logs each way it can fail and returns the first matching file the
     * listing yields.
     */
    private File findCodeFile(String inputCode) {
        File codesFolder = new File(plugin.getDataFolder(), "codes");

        if (!codesFolder.exists() || !codesFolder.isDirectory()) {
            plugin.getLogger().log(Level.SEVERE, "The 'codes' folder does not exist or is not a directory.");
            return null;
        }

        // Use a lambda-compatible FilenameFilter to collect files with .yml extension
        File[] codeFiles = codesFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".yml"));

        if (codeFiles == null || codeFiles.length == 0) {
            plugin.getLogger().log(Level.WARNING, "No code files found in the 'codes' folder.");
            return null;
        }

        for (File file : codeFiles) {
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);
            String code = config.getString("code");
            if (code != null && code.equalsIgnoreCase(inputCode)) {
                return file;
            }
        }

        // {0} is a java.util.logging parameter placeholder, filled in with inputCode.
        plugin.getLogger().log(Level.WARNING, "Code {0} not found in any YAML file.", inputCode);
        return null;
    }


}
