/*
 * Keeps a per-player record of redeemed codes and last known name in a YAML file under the
 * plugin's data folder. The constructor loads the file once. Every later read or write reloads it
 * from disk first, so manual edits to the file are seen, and writes save at once.
 */
package com.weltedex.coderedeem.data;

import com.weltedex.coderedeem.CodeRedeem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    private final CodeRedeem plugin;
    private File dataFile;
    private FileConfiguration dataConfig;

    public DataManager(CodeRedeem plugin) {
        this.plugin = plugin;
        loadDataConfig();
    }

    private void loadDataConfig() {
        // The bundled resource of the same path is copied only when the file is missing, and the
        // false flag means an existing file is never overwritten.
        dataFile = new File(plugin.getDataFolder(), "data/player_data.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            plugin.saveResource("data/player_data.yml", false);
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void saveDataConfig() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save data file: " + dataFile.getAbsolutePath(), e);
        }
    }

    /**
     * The field is replaced on each reload, so edits to a returned object reach disk through
     * saveDataConfig only if no other reload happens in between.
     */
    public FileConfiguration getDataConfig() {
        reloadDataConfig(); // Reload config before accessing
        return dataConfig;
    }

    public void reloadDataConfig() {
        loadDataConfig();
    }

    // Add data for a player when they redeem a code
    public void addPlayerData(String playerId, String playerName, String code) {
        // Reloading first drops any unsaved in-memory change; the list is then read fresh, amended
        // and written back in one call.
        reloadDataConfig(); // Ensure latest data is loaded
        
        List<String> redeemedCodes = dataConfig.getStringList("players." + playerId + ".redeemed_codes");

        if (redeemedCodes == null) {
            redeemedCodes = new ArrayList<>();
        }

        // A code already present is not added again, but the name is still rewritten, so repeating
        // a call only updates the name.
        if (!redeemedCodes.contains(code)) {
            redeemedCodes.add(code);
        }

        // Save the updated player name and redeemed codes
        dataConfig.set("players." + playerId + ".name", playerName);
        dataConfig.set("players." + playerId + ".redeemed_codes", redeemedCodes);
        saveDataConfig();
    }

    public List<String> getPlayerRedeemedCodes(String playerId) {
        reloadDataConfig(); // Ensure latest data is loaded
        return dataConfig.getStringList("players." + playerId + ".redeemed_codes");
    }

    public String getPlayerName(String playerId) {
        reloadDataConfig(); // Ensure latest data is loaded
        return dataConfig.getString("players." + playerId + ".name", "Unknown Player");
    }

    public boolean playerHasRedeemedCode(String playerId, String code) {
        List<String> redeemedCodes = getPlayerRedeemedCodes(playerId);
        return redeemedCodes.contains(code);
    }

}
