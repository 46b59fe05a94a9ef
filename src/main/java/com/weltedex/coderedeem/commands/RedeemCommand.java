/*
 * Handles the redeem command for players: the typed code is upper-cased, checked against the
 * player's stored history, located among the YAML files in the codes folder, and tested for being
 * enabled, under its redeem limit, absent from its used_by list and not past its expiry. Each
 * failed check ends the command, usually after telling the player why. Only after the rewards are
 * granted are the redemption recorded in the player data and redeem_count incremented in the code
 * file, so a failed reward leaves both untouched. Every path returns true, so Bukkit never prints
 * the command's usage text.
 */
package com.weltedex.coderedeem.commands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.commands.utils.RewardProcessor;
import com.weltedex.coderedeem.data.DataManager;
import com.weltedex.coderedeem.utils.Gradient;
import com.weltedex.coderedeem.utils.LanguageManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public  class RedeemCommand implements CommandExecutor {
    private final CodeRedeem plugin;
    private final RewardProcessor rewardProcessor;
    private final DataManager dataManager;
    private final LanguageManager languageManager;

    public RedeemCommand(CodeRedeem plugin) {
        this.plugin = plugin;
        this.rewardProcessor = new RewardProcessor(plugin);
        this.dataManager = plugin.getDataManager();
        this.languageManager = plugin.getLanguageManager();
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Exactly one argument is accepted; a code typed with spaces arrives as several arguments
        // and is rejected here.
        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("usage_redeem"));
            return true;
        }

        // Checked after the argument count, so a console sender with the wrong count sees the
        // usage message first.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("only_players"));
            return true;
        }

        // Upper-casing here makes matching case-insensitive, since findCodeFile compares against
        // the upper-cased code read from each file.
        String inputCode = args[0].toUpperCase();


        plugin.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "Player " + player.getName()
                + " attempting to redeem code: " + inputCode);


        // The history check runs before any file is read, so a repeat attempt costs no scan of the
        // codes folder.
        if (dataManager.playerHasRedeemedCode(player.getUniqueId().toString(), inputCode)) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("already_redeemed"));
            plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Player " + player.getName()
                    + " has already redeemed the code.");
            return true;
        }

        File codeFile = findCodeFile(inputCode);
        if (codeFile == null) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_code"));
            return true;
        }

        FileConfiguration codeConfig = YamlConfiguration.loadConfiguration(codeFile);

        // findCodeFile only returns a file whose code matches, so the comparison below repeats
        // that test on this freshly loaded copy.
        String codeInConfig = codeConfig.getString("code").toUpperCase();


        if (!inputCode.equalsIgnoreCase(codeInConfig)) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_code"));
            return true;
        }


        // A missing enabled key counts as enabled.
        if (!codeConfig.getBoolean("enabled", true)) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("code_not_available"));
            plugin.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + languageManager.getMessage("code_not_available"));
            return true;
        }


        // A limit of -1, or no redeem_limit key, means unlimited. With redeem_limit 3 and
        // redeem_count 3, 3 >= 3 holds and the code is refused; at count 2 it is still accepted.
        int redeemLimit = codeConfig.getInt("redeem_limit", -1);
        int redeemCount = codeConfig.getInt("redeem_count", 0);
        if (redeemLimit != -1 && redeemCount >= redeemLimit) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("redeem_limit_reached"));
            plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Code " + inputCode  + " has reached its redeem limit.");
            return true;
        }


        if (!isCodeValid(codeConfig, inputCode, player)) {
            return true;
        }


        List<Map<?, ?>> rewardList = codeConfig.getMapList("rewards");
        // A false result stops the command here without any message from this method, and nothing
        // is recorded or counted.
        if (!rewardProcessor.processRewards(rewardList, player, inputCode)) {
            return true;
        }


        // This history entry is what the check at the top of onCommand consults on the player's
        // later attempts.
        dataManager.addPlayerData(player.getUniqueId().toString(), player.getName(), inputCode);
        updateCodeRedeemCount(codeConfig, codeFile);


        String redeemMessage = languageManager.getMessage("redeem_successful");
        String gradientMessage = Gradient.applyGradient(redeemMessage, "#084CFB", "#99EFFC");
        player.sendMessage(gradientMessage);

        plugin.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "Player " + player.getName()
                + " successfully redeemed code: " + inputCode);

        return true;
    }

    /**
     * Scans every .yml file in the codes folder and returns the first whose code value,
     * upper-cased, equals the given already upper-cased code; files without a code key are
     * skipped, and null means no match or no folder. Every file is parsed in full on each call, so
     * the cost grows with the number of code files.
     */
    private File findCodeFile(String code) {
        File codesDir = new File(plugin.getDataFolder(), "codes");
        if (!codesDir.exists()) {
            return null;
        }

        for (File file : codesDir.listFiles()) {
            if (file.getName().endsWith(".yml")) {
                FileConfiguration codeConfig = YamlConfiguration.loadConfiguration(file);
                String codeInFile = codeConfig.getString("code");
                if (codeInFile != null && codeInFile.toUpperCase().equals(code)) {
                    return file;
                }
            }
        }

        return null;
    }

    /**
     * Returns false after telling the player why; true means both the used_by list and the expiry
     * allow the redemption.
     */
    private boolean isCodeValid(FileConfiguration codeConfig, String code, Player player) {

        List<String> usedBy = codeConfig.getStringList("used_by");
        if (usedBy.contains(player.getUniqueId().toString())) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("already_redeemed"));
            return false;
        }


        // "validity" holds the expiration date as yyyyMMdd
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String expirationDateString = codeConfig.getString("validity");
        // A missing or empty validity means the code never expires.
        if (expirationDateString != null && !expirationDateString.isEmpty()) {
            try {
                // Dates in yyyyMMdd form compare correctly as integers because year, month and day
                // run from most to least significant. Today's value uses the server's default time
                // zone, and a code is refused only once it exceeds the stored value, so it still
                // works on its expiry day itself.
                int expirationDate = Integer.parseInt(expirationDateString);
                String currentDateString = dateFormat.format(new Date());
                int currentDate = Integer.parseInt(currentDateString);

                if (currentDate > expirationDate) {
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("code_expired"));
                    return false;
                }
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.RED + languageManager.getMessage("error_parsing_date"));
                plugin.getLogger().log(Level.SEVERE, "Failed to parse expiration date for code: " + code, e);
                return false;
            }
        }


        return true;
    }

    /**
     * Increments from the count in the configuration already loaded for this command and rewrites
     * the whole file; a failed save is only logged, so the player keeps the reward while the
     * stored count stays unchanged.
     */
    private void updateCodeRedeemCount(FileConfiguration codeConfig, File codeFile) {
        int redeemCount = codeConfig.getInt("redeem_count", 0) + 1;
        codeConfig.set("redeem_count", redeemCount);
        try {
            codeConfig.save(codeFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save code file: " + codeFile.getAbsolutePath());
        }
    }
}
