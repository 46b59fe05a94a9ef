/*
 * Deletes tracked written books when a player drops them and tells the player why. Books are
 * recorded by a text key built from type, title and author. The constructor registers the
 * listener, so tracking starts as soon as the object exists. The plugin passed in must be a
 * CodeRedeem whose language manager is already set.
 */
package com.weltedex.coderedeem.utils;

import com.weltedex.coderedeem.CodeRedeem;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class BookManager implements Listener {

	private final Set<String> trackedBooks = new HashSet<>();
	private final JavaPlugin plugin;
	private final LanguageManager languageManager;

	public BookManager(JavaPlugin plugin) {
		this.plugin = plugin;
		this.languageManager = ((CodeRedeem) plugin).getLanguageManager();
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}

	public void addTrackedBook(ItemStack book) {
		if (book != null && book.getType() == Material.WRITTEN_BOOK) {
			trackedBooks.add(serializeBook(book));
		}
	}

	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		ItemStack droppedItem = event.getItemDrop().getItemStack();
		// Keys match by content, so any written book with the same title and author counts, as
		// with the key WRITTEN_BOOK:Rules:Admin; removing that key untracks every such copy at
		// once.
		if (droppedItem.getType() == Material.WRITTEN_BOOK && trackedBooks.contains(serializeBook(droppedItem))) {
			event.getItemDrop().remove();
			trackedBooks.remove(serializeBook(droppedItem));
			event.getPlayer().sendMessage(languageManager.getMessage("warning_throw_book"));
		}
	}

	private String serializeBook(ItemStack book) {

		if (book != null && book.getType() == Material.WRITTEN_BOOK) {
			BookMeta meta = (BookMeta) book.getItemMeta();
			StringBuilder serialized = new StringBuilder(book.getType().toString());

			if (meta != null) {

				if (meta.hasTitle()) {
					serialized.append(":").append(meta.getTitle());
				}
				if (meta.hasAuthor()) {
					serialized.append(":").append(meta.getAuthor());
				}

			}
			return serialized.toString();
		}
		return "null";
	}
}
