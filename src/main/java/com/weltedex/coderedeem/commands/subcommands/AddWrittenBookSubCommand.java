/*
 * Saves the written book in an operator's main hand as a YAML file in the writtenbook directory
 * under the plugin data folder. The checks run in order: the sender must be a player and an
 * operator, and the held item must be a written book with book metadata and a title. The first
 * check that fails messages the sender and stops. The file name comes from the title, and the
 * title, author and pages are written by hand. Every path returns true, so the caller never sees a
 * failure in the return value.
 */
package com.weltedex.coderedeem.commands.subcommands;

import com.weltedex.coderedeem.CodeRedeem;
import com.weltedex.coderedeem.utils.LanguageManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class AddWrittenBookSubCommand {

    private static final String WRITTEN_BOOK_DIR = "writtenbook";
    private static final String FILE_EXTENSION = ".yml";

    private final CodeRedeem plugin;

    private final LanguageManager languageManager;

    public AddWrittenBookSubCommand(CodeRedeem plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
    }

    public boolean execute(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + languageManager.getMessage("only_players"));
            return true;
        }
    
        Player player = (Player) sender;
        if (!player.isOp()) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("op_only"));
            return true;
        }
    
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        if (itemInHand.getType() != Material.WRITTEN_BOOK) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("hold_written_book"));
            return true;
        }
    
        if (!(itemInHand.getItemMeta() instanceof BookMeta)) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("invalid_book"));
            return true;
        }
    
        BookMeta bookMeta = (BookMeta) itemInHand.getItemMeta();
        if (bookMeta.getTitle() == null || bookMeta.getTitle().isEmpty()) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("no_title"));
            return true;
        }
    
        // Any character outside a-z, 0-9, underscore and hyphen becomes an underscore, so "My
        // Book!" gives "my_book_.yml". Different titles can therefore map to the same name, which
        // the exists check below rejects.
        String fileName = bookMeta.getTitle().toLowerCase().replaceAll("[^a-z0-9_-]", "_") + FILE_EXTENSION;
        File bookDirectory = new File(plugin.getDataFolder(), WRITTEN_BOOK_DIR);
        if (!bookDirectory.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be created, the
            // FileWriter below fails with an IOException.
            bookDirectory.mkdirs();
        }
    
        File bookFile = new File(bookDirectory, fileName);
        if (bookFile.exists()) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("file_exists"));
            return true;
        }
    
        try (FileWriter writer = new FileWriter(bookFile)) {
            writer.write("# This is " + bookMeta.getTitle() + "\n\n");
            // Backslashes are doubled before quotes are escaped, so the backslashes added for the
            // quotes are not doubled again and the value stays a valid double-quoted YAML string.
            writer.write("title: \"" + bookMeta.getTitle().replace("\\", "\\\\").replace("\"", "\\\"") + "\"\n");
            writer.write("author: \"" + bookMeta.getAuthor() + "\"\n");
            writer.write("pages:\n");
            List<String> pages = bookMeta.getPages();
            for (String page : pages) {
                // A newline inside a page becomes the two characters \n, which a double-quoted
                // YAML string reads back as a line break, so each page stays on one list line.
                writer.write("  - \"" + page.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"\n");
            }
            player.sendMessage(ChatColor.GREEN + languageManager.getMessage("save_success").replace("{fileName}", fileName));
        } catch (IOException e) {
            player.sendMessage(ChatColor.RED + languageManager.getMessage("save_error"));
            e.printStackTrace();
        }
    
        return true;
    }
    
}
