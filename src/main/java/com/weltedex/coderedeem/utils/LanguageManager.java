/*
 * Supplies the player-facing texts from the language file named in config.yml, turning & colour
 * codes into chat colours and filling {name} placeholders. The file is read at construction and
 * again only when reloadLanguageFile is called, so a changed language setting applies only after
 * that call.
 */
package com.weltedex.coderedeem.utils;

import com.weltedex.coderedeem.CodeRedeem;

import java.io.File;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {

    private final CodeRedeem plugin;
    private FileConfiguration languageConfig;

    public LanguageManager(CodeRedeem plugin) {
        this.plugin = plugin;
        reloadLanguageFile();
    }

    // Load language/<language>.yml, the language being set in config.yml
    public void reloadLanguageFile() {
        String language = plugin.getConfig().getString("language", "en_US");
        // With en_US this is language/en_US.yml in the data folder. A missing file loads as empty,
        // so every key falls back to the missing-message text.
        File languageFile = new File(plugin.getDataFolder(), "language/" + language + ".yml");
        languageConfig = YamlConfiguration.loadConfiguration(languageFile);
    }

    public String getMessage(String key) {
        String message = languageConfig.getString(key);
        if (message == null) {
            return "Missing message: " + key;
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public String getMessage(String key, Map<String, String> placeholders) {
        String message = getMessage(key);
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            // Placeholders are filled after colour translation, so an & inside a value stays
            // literal; with code=ABC, "Code {code}" becomes "Code ABC".
            message = message.replace("{" + placeholder.getKey() + "}", placeholder.getValue());
        }
        return message;
    }
}
