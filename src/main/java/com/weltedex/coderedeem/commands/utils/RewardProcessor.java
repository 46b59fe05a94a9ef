/*
 * Checks and hands out the rewards tied to a redeem code. Each reward is a map read from
 * configuration that may hold a written book, an enchanted and renamed item, an economy payment,
 * and a console command with a follow-up message. processRewards first runs validateReward over
 * every entry and stops if any entry fails. It then gives each entry through processSingleReward,
 * which snapshots the inventory and rolls items back if a later step of the same entry fails. Once
 * at least one entry succeeds, the code is appended to the player's list in data.yml. Books are
 * built from YAML files in the writtenbook folder and registered with a BookManager.
 */
package com.weltedex.coderedeem.commands.utils;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.BookManager;
import com.weltedex.coderedeem.utils.LanguageManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.Nullable;

public class RewardProcessor {

    private final CodeRedeem plugin;
    private final LanguageManager languageManager;
    private final BookManager bookManager;
    /**
     * Set after the first "economy not found" log so that message appears once per processor
     * instance instead of once per validated reward.
     */
    private boolean economyLogged = false;

    public RewardProcessor(CodeRedeem plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
        // Each processor builds its own BookManager, which receives every written book this class
        // hands out.
        this.bookManager = new BookManager(plugin);
    }

    /**
     * Reloads data.yml from disk on every call, appends the code under the player's UUID string as
     * key, and saves it back; a failed save is only logged, so the redemption still stands for the
     * caller.
     */
    private void logCodeUsage(Player player, String redeemCode) {
        File dataFile = new File(plugin.getDataFolder(), "data.yml");
        FileConfiguration dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        // A player with no entry yet gets an empty list here, so the first code creates the key;
        // the same code is appended again if it is logged twice.
        List<String> usedCodes = dataConfig.getStringList(player.getUniqueId().toString());
        usedCodes.add(redeemCode);
        dataConfig.set(player.getUniqueId().toString(), usedCodes);

        try {
            dataConfig.save(dataFile);
            plugin.getLogger().info("Successfully logged redeem code usage for player: " + player.getName());
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to save data.yml: " + e.getMessage());
        }
    }

    /**
     * Returns true when at least one reward was given. Validation runs over the whole list before
     * anything is handed out, so a config error in the third entry stops the first two from being
     * given.
     */
    public boolean processRewards(List<Map<?, ?>> rewards, Player player, String redeemCode) {
        if (rewards == null || rewards.isEmpty()) {
            plugin.getLogger().warning("No rewards defined for the code.");
            player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_redeem_code"));
            return false;
        }

        // Validate all rewards before processing any
        boolean validationPassed = true;
        StringBuilder validationErrors = new StringBuilder();

        // Every entry is checked even after one fails, so the console shows all config errors in
        // one pass.
        for (Map<?, ?> reward : rewards) {
            if (!validateReward(reward, player, validationErrors)) {
                validationPassed = false;
            }
        }

        if (!validationPassed) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_redeem_code"));
            return false;
        }

        // Process all rewards after validation; once one is given, the code counts as redeemed
        boolean allSuccessful = true;
        boolean anyGiven = false;
        for (Map<?, ?> reward : rewards) {
            if (!processSingleReward(reward, player)) {
                allSuccessful = false;
            } else {
                anyGiven = true;
            }
        }

        // Partial success still counts as a redemption: if the first entry is given and the second
        // fails, the code is logged and true is returned, while the player also sees the
        // invalid-code message.
        if (anyGiven) {
            logCodeUsage(player, redeemCode);
        }
        if (!allSuccessful) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_redeem_code"));
        }

        return anyGiven;
    }

    /**
     * Writes each problem to the console and to validationErrors, and keeps checking the rest of
     * the entry so one call reports every fault it finds.
     */
    private boolean validateReward(Map<?, ?> rewardMap, Player player, StringBuilder validationErrors) {
        boolean isValid = true;

        // Validate money if economy is available
        if (plugin.getEconomyManager() != null && plugin.getEconomyManager().isEconomyAvailable()) {
            // A missing or non-numeric money value reads as 0.0 and passes; only a negative number
            // such as -5 is refused.
            Double money = getDouble(rewardMap.get("money"), 0.0);
            if (money < 0) {
                plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[CodeRedeem] Invalid money amount in reward: " + money);
                validationErrors.append("Invalid money amount: ").append(money).append("\n");
                isValid = false;
            }
        } else {
            if (!economyLogged) {
                plugin.getLogger().info("Economy plugin not found, skipping money validation.");
                economyLogged = true;
            }
        }

        // Validate items if provided
        String itemName = (String) rewardMap.get("item");
        if (itemName != null && !itemName.isEmpty()) {
            Material item = Material.matchMaterial(itemName);
            if (item == null) {
                plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[CodeRedeem] Invalid item material: " + itemName);
                validationErrors.append("Invalid item material: ").append(itemName).append("\n");
                isValid = false;
            }

            // Validate enchantments if specified
            if (itemName != null) {
                List<Map<?, ?>> enchantments = (List<Map<?, ?>>) rewardMap.get("enchantments");
                if (enchantments != null && !enchantments.isEmpty()) {
                    for (Map<?, ?> enchantmentMap : enchantments) {
                        String enchantmentName = (String) enchantmentMap.get("type");
                        // The level defaults to 1 when absent or not a number.
                        Integer level = getInteger(enchantmentMap.get("level"), 1);

                        if (enchantmentName != null && !enchantmentName.isEmpty()) {
                            // Names are lowercased and looked up in the minecraft namespace, so
                            // "SHARPNESS" resolves as minecraft:sharpness.
                            Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(enchantmentName.toLowerCase()));
                            if (enchantment == null) {
                                plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[CodeRedeem] Invalid enchantment type: " + enchantmentName);
                                validationErrors.append("Invalid enchantment type: ").append(enchantmentName).append("\n");
                                isValid = false;
                            }

                            // Validate enchantment level
                            if (level < 1 || level > 100) {
                                plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[CodeRedeem] Invalid enchantment level: " + level + " for enchantment: " + enchantmentName);
                                validationErrors.append("Invalid enchantment level: ").append(level).append("\n");
                                isValid = false;
                            }
                        }
                    }
                }
            }

            // Validate book if provided
            String bookName = (String) rewardMap.get("book");
            // validateBook applies the same file and pages checks that giveWrittenBook repeats
            // when it hands the book out.
            if (bookName != null && !validateBook(bookName)) {
                plugin.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[CodeRedeem] Invalid or missing book: " + bookName);
                validationErrors.append("Invalid or missing book: ").append(bookName).append("\n");
                isValid = false;
            }
            return isValid;
        }

        return true;
    }

    /**
     * Looks for <dataFolder>/writtenbook/<bookName>.yml and requires a non-empty "pages" list;
     * title and author are not required because giveWrittenBook supplies defaults.
     */
    private boolean validateBook(String bookName) {
        File bookFile = new File(plugin.getDataFolder(), "writtenbook/" + bookName + ".yml");
        if (!bookFile.exists()) {
            plugin.getLogger().warning("Book file does not exist: " + bookFile.getAbsolutePath());
            return false;
        }

        FileConfiguration bookConfig = YamlConfiguration.loadConfiguration(bookFile);
        List<String> pages = bookConfig.getStringList("pages");

        if (pages.isEmpty()) {
            plugin.getLogger().warning("Book " + bookName + " has no pages defined.");
            return false;
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean processSingleReward(Map<?, ?> rewardMap, Player player) {
        // The entry's keys are read independently, so one map can give a book, an item, money and
        // a command together; custom_name and count apply to both the book and the item.
        String itemName = (String) rewardMap.get("item");
        String customName = (String) rewardMap.get("custom_name");
        String bookName = (String) rewardMap.get("book");
        // Defaults to one copy when "count" is absent or not a number.
        Integer count = getInteger(rewardMap.get("count"), 1);
        Double money = getDouble(rewardMap.get("money"), 0.0);
        String command = (String) rewardMap.get("command");
        String message = (String) rewardMap.get("message");
        List<Map<?, ?>> enchantments = (List<Map<?, ?>>) rewardMap.get("enchantments");

        // Get initial inventory contents before attempting to give items
        ItemStack[] initialInventorySnapshot = player.getInventory().getContents().clone();

        // The inventory snapshot taken just above is the baseline that every failure branch below
        // restores, so it must be captured before the first item is added.
        try {
            // Process book first
            if (bookName != null && !bookName.isEmpty()) {
                // Books are given before items, so a failing item step also takes back the book
                // that was just added.
                if (!giveWrittenBook(player, bookName, count, customName)) {
                    plugin.getLogger().warning("Failed to give book reward: " + bookName);
                    // Remove any items that were given before the failure
                    removeGivenItems(player, initialInventorySnapshot);
                    return false;
                }
            }

            // Process item
            if (itemName != null && !itemName.isEmpty()) {
                if (!giveItem(player, itemName, count, enchantments, customName)) {
                    plugin.getLogger().warning("Failed to give item reward: " + itemName);
                    // Remove any items that were given before the failure
                    removeGivenItems(player, initialInventorySnapshot);
                    return false;
                }
            }

            // Process money
            if (plugin.getEconomyManager() != null && plugin.getEconomyManager().isEconomyAvailable() && money > 0) {
                try {
                    // Money is paid after both inventory rewards, so a failure here undoes the
                    // book and item of this entry through the snapshot.
                    plugin.getEconomyManager().depositPlayer(player, money);
                    // The amount is shown via Double.toString, so 50 appears as "50.0".
                    Map<String, String> placeholders = Map.of("money", Double.toString(money));
                    player.sendMessage(ChatColor.GREEN + languageManager.getMessage("money_received", placeholders));
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to give money to player " + player.getName() + ". Error: " + e.getMessage());
                    // Remove any items that were given before the failure
                    removeGivenItems(player, initialInventorySnapshot);
                    return false;
                }
            }

            // Execute command if present
            if (command != null && !command.isEmpty()) {
                // Only the {player} token is replaced, e.g. "give {player} diamond 1" becomes
                // "give player1 diamond 1", and the command runs as the console sender.
                String formattedCommand = command.replace("{player}", player.getName());
                plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), formattedCommand);

                // The message is sent only together with a command; an entry with a message and no
                // command sends nothing.
                if (message != null && !message.isEmpty()) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
            }

            return true;

        } catch (Exception e) {
            // Any runtime error from the steps above, such as a ClassCastException from a key
            // holding the wrong type, lands here and rolls the inventory back like the explicit
            // failures.
            plugin.getLogger().severe("Error processing reward: " + e.getMessage());
            // Remove any items that were given before the error
            removeGivenItems(player, initialInventorySnapshot);
            return false;
        }
    }

    /**
     * Walks the inventory slot by slot against the snapshot: for example, a slot that was empty
     * and now holds a book is cleared, and a slot that held 10 stone and now holds 42 is cut back
     * to 10.
     */
    private void removeGivenItems(Player player, ItemStack[] initialInventorySnapshot) {
        // Compare current inventory to initial snapshot to identify and remove any newly added items
        ItemStack[] currentInventory = player.getInventory().getContents();

        // Iterate over the current inventory and remove items that were added
        for (int i = 0; i < currentInventory.length; i++) {
            // Both arrays come from getContents of the same inventory, so index i refers to the
            // same slot in each.
            ItemStack initialItem = initialInventorySnapshot[i];
            ItemStack currentItem = currentInventory[i];

            // If the initial item is null (empty slot) and the current item is not null, remove the item
            if (initialItem == null && currentItem != null) {
                player.getInventory().setItem(i, null);
            }

            // If the current stack has grown since the snapshot, shrink it back
            if (initialItem != null && currentItem != null && initialItem.getAmount() < currentItem.getAmount()) {
                // Update the current item to the original amount
                currentItem.setAmount(initialItem.getAmount());
            }
        }
    }

    /**
     * Returns false before anything is added to the inventory when the material or any enchantment
     * is invalid, so a failed call leaves nothing behind.
     */
    private boolean giveItem(Player player, String itemName, int count, List<Map<?, ?>> enchantments, @Nullable String customName) {
        Material material = Material.matchMaterial(itemName);
        if (material == null) {
            plugin.getLogger().warning("Invalid item material: " + itemName);
            Map<String, String> placeholders = Map.of("itemName", itemName);
            player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_item_material", placeholders));
            return false;
        }

        ItemStack itemStack = new ItemStack(material, count);

        // Apply enchantments if present
        if (enchantments != null && !enchantments.isEmpty()) {
            for (Map<?, ?> enchantmentMap : enchantments) {
                String enchantmentName = (String) enchantmentMap.get("type");
                Integer level = getInteger(enchantmentMap.get("level"), 1);

                // A missing "type" fails the whole item, unlike validateReward, which skips
                // entries with no type.
                if (enchantmentName == null) {
                    plugin.getLogger().warning("Invalid enchantment type: null");
                    Map<String, String> placeholders = Map.of("itemName", itemName);
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_enchantment_type", placeholders));
                    return false;
                }

                Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(enchantmentName.toLowerCase()));
                if (enchantment == null) {
                    plugin.getLogger().warning("Invalid enchantment type: " + enchantmentName);
                    Map<String, String> placeholders = Map.of("itemName", itemName, "enchantmentName", enchantmentName);
                    player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_enchantment_type", placeholders));
                    return false;
                }

                // Clamp the level to the range 1..100
                if (level < 1) {
                    level = 1;
                }
                if (level > 100) {
                    level = 100;
                }

                // Apply the enchantment
                itemStack.addUnsafeEnchantment(enchantment, level);
            }
        }

        // Set the custom name if provided
        String finalItemName = itemName;
        // With a custom name, the reward message shows that name instead of the material name from
        // the config.
        if (customName != null) {
            itemStack = setCustomName(itemStack, customName);
            finalItemName = customName;
        }

        // Add the item to the player's inventory, and drop at their feet what does not fit
        for (ItemStack leftover : player.getInventory().addItem(itemStack).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }

        // Send messages
        Map<String, String> placeholders = new HashMap<>();
        // The count placeholder reports the requested amount.
        placeholders.put("count", Integer.toString(count));
        placeholders.put("itemName", ChatColor.translateAlternateColorCodes('&', finalItemName));
        player.sendMessage(ChatColor.GREEN + languageManager.getMessage("message_received_reward", placeholders));
        return true;  // Item was successfully given
    }

    /**
     * & color codes are turned into section-sign codes; if the stack has no meta, it is returned
     * unchanged without a name.
     */
    private ItemStack setCustomName(ItemStack itemStack, String customName) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta != null) {
            itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', customName));
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    /**
     * Loads the book from <dataFolder>/writtenbook/<bookName>.yml; all count copies share the same
     * title, author and pages, and the stack is added to the inventory before BookManager tracks
     * it.
     */
    private boolean giveWrittenBook(Player player, String bookName, int count, @Nullable String customName) {
        File bookFile = new File(plugin.getDataFolder(), "writtenbook/" + bookName + ".yml");

        if (!bookFile.exists()) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_book_reference"));
            return false;  // Book file does not exist
        }

        FileConfiguration bookConfig = YamlConfiguration.loadConfiguration(bookFile);
        // A reward's custom_name replaces the file's title, and "Unknown Title" is used when
        // neither is set.
        String title = customName != null ? customName : bookConfig.getString("title", "Unknown Title");
        String author = bookConfig.getString("author", "Unknown Author");
        List<String> pages = bookConfig.getStringList("pages");

        // Check if the book has any pages
        if (pages.isEmpty()) {
            plugin.getLogger().warning("Book " + bookName + " has no pages defined.");
            Map<String, String> placeholders = Map.of("bookName", bookName);
            player.sendMessage(ChatColor.RED + languageManager.getMessage("empty_book", placeholders));
            return false;  // Prevent giving empty books
        }

        ItemStack bookItem = new ItemStack(Material.WRITTEN_BOOK, count);
        // The cast relies on getItemMeta for a WRITTEN_BOOK stack returning BookMeta; a null
        // result is handled right below.
        BookMeta bookMeta = (BookMeta) bookItem.getItemMeta();

        if (bookMeta == null) {
            plugin.getLogger().severe("Failed to create BookMeta for book: " + bookName);
            Map<String, String> placeholders = Map.of("bookName", bookName);
            player.sendMessage(ChatColor.RED + languageManager.getMessage("error_creating_book", placeholders));
            return false;  // Failed to create book meta
        }

        // Title and author have & color codes translated, while page text is stored exactly as
        // written in the file.
        bookMeta.setTitle(ChatColor.translateAlternateColorCodes('&', title));
        bookMeta.setAuthor(ChatColor.translateAlternateColorCodes('&', author));
        bookMeta.setPages(pages);
        bookItem.setItemMeta(bookMeta);

        // Add the book to the player's inventory, and drop it at their feet if it does not fit
        for (ItemStack leftover : player.getInventory().addItem(bookItem).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
        bookManager.addTrackedBook(bookItem);  // Track the new book

        // Send message to player indicating they received the book
        Map<String, String> placeholders = Map.of("title", ChatColor.translateAlternateColorCodes('&', title));
        player.sendMessage(ChatColor.GREEN + languageManager.getMessage("book_received", placeholders));

        return true;  // Successfully added the book to the player's inventory
    }

    /**
     * Any Number is accepted, so YAML integers and decimals both work; a string like "10" or a
     * missing key gives the default.
     */
    private Double getDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return defaultValue;
    }

    /**
     * Decimals are truncated by intValue, e.g. a count of 2.7 becomes 2; non-numbers give the
     * default.
     */
    private Integer getInteger(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return defaultValue;
    }
}
