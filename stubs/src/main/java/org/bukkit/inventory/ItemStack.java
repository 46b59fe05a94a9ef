// Stand-in for the Bukkit API, not the server: only the members that CodeRedeem and bStats call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private int amount;
    /**
     * Every stack carries book meta here, whatever its type, unlike Bukkit, which gives each
     * material its own kind of meta.
     */
    private ItemMeta meta = new Meta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * The meta object itself is returned, so edits take effect at once, whereas Bukkit's
     * getItemMeta hands out a copy that only setItemMeta applies.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    /**
     * This stub always returns true and keeps the given object, whereas Bukkit stores a copy and
     * returns false for meta that does not suit the type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta;
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new LinkedHashMap<>(enchantments);
    }

    /** Same type, enchantments, name and book contents: the stacks could be one. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && enchantments.equals(stack.enchantments) && meta.equals(stack.meta);
    }

    /** The name of any item, and the title, author and pages of a book. */
    private static final class Meta implements BookMeta {
        private String displayName;
        private String title;
        private String author;
        private List<String> pages = new ArrayList<>();

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public boolean hasTitle() {
            return title != null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean setTitle(String title) {
            this.title = title;
            return true;
        }

        @Override
        public boolean hasAuthor() {
            return author != null;
        }

        @Override
        public String getAuthor() {
            return author;
        }

        @Override
        public void setAuthor(String author) {
            this.author = author;
        }

        @Override
        public List<String> getPages() {
            return new ArrayList<>(pages);
        }

        @Override
        public void setPages(List<String> pages) {
            this.pages = new ArrayList<>(pages);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Meta meta && fields().equals(meta.fields());
        }

        @Override
        public int hashCode() {
            return fields().hashCode();
        }

        private List<Object> fields() {
            return Arrays.asList(displayName, title, author, pages);
        }
    }
}
