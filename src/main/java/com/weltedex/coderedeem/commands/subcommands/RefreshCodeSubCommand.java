/*
 * Resets a code's redemption records by removing it from each player's redeemed_codes list in
 * data/player_data.yml. The file is loaded directly, edited in memory, and saved only if at least
 * one player's list changed. After a successful save, the data manager is told to reload so it
 * works from the updated file.
 */
package com.weltedex.coderedeem.commands.subcommands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.LanguageManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class RefreshCodeSubCommand {

    private final CodeRedeem plugin;
    private final LanguageManager languageManager;

    public RefreshCodeSubCommand(CodeRedeem plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
    }

    public boolean execute(CommandSender sender, String[] args) {
        if (args.length != 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /cr refresh <code>");
            return true;
        }

        // List.remove matches with equals, so only stored entries that are exactly the uppercased
        // input are removed.
        String code = args[1].toUpperCase();
        File dataFile = new File(plugin.getDataFolder(), "data/player_data.yml");
        FileConfiguration dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        boolean codeFoundAndRemoved = false;

        // Iterate through player data
        if (dataConfig.contains("players")) {
            // getKeys(false) returns only the direct children of "players", which are the
            // per-player keys.
            Set<String> uuidKeys = dataConfig.getConfigurationSection("players").getKeys(false);

            for (String uuidKey : uuidKeys) {
                List<String> redeemedCodes = dataConfig.getStringList("players." + uuidKey + ".redeemed_codes");

                // Check if the code exists in redeemed codes and remove it
                if (redeemedCodes.remove(code)) {
                    // The edited list is written back under the same path so that the later save
                    // includes it.
                    dataConfig.set("players." + uuidKey + ".redeemed_codes", redeemedCodes);
                    codeFoundAndRemoved = true;
                }
            }
        }

        // When no player had the code, nothing is saved and the file stays unchanged.
        if (codeFoundAndRemoved) {
            try {
                dataConfig.save(dataFile);
                // The reload comes after the save so that the data manager reads the updated file.
                plugin.getDataManager().reloadDataConfig();
                sender.sendMessage(ChatColor.GREEN + languageManager.getMessage("code_refreshed"));
            } catch (IOException e) {
                sender.sendMessage(ChatColor.RED + languageManager.getMessage("failed_refresh_code"));

                e.printStackTrace();
                // This is the only path that returns false.
                return false;
            }
        } else {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("code_not_found_in_data"));
        }

        return true;
    }
}
