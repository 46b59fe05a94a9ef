// Stand-in for a player on a Bukkit server, not the server: what it is told is printed as "[to <name>] <text>".
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {
    private final String name;
    private final StandInServer server;
    private final Inventory inventory = new Inventory();
    private boolean op;

    StandInPlayer(String name, StandInServer server) {
        this.name = name;
        this.server = server;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The offline-mode id: the same for a name on every start. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** A player who is not op lacks the op-default permissions. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public World getWorld() {
        return server;
    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    /** 36 slots; the main hand is slot 0. */
    private static final class Inventory implements PlayerInventory {
        private final ItemStack[] contents = new ItemStack[36];

        @Override
        public ItemStack[] getContents() {
            return contents.clone();
        }

        @Override
        public void setItem(int index, ItemStack item) {
            contents[index] = item;
        }

        @Override
        public ItemStack getItemInMainHand() {
            return contents[0] == null ? new ItemStack(Material.AIR, 0) : contents[0];
        }

        /** Fills a matching stack, else an empty slot; what finds no room is handed back. */
        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> leftover = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                int slot = indexOf(items[i]);
                if (slot >= 0) {
                    // Unlike Bukkit, which fills a stack only up to the item's maximum size and
                    // puts the rest elsewhere, this stub adds the whole amount here.
                    contents[slot].setAmount(contents[slot].getAmount() + items[i].getAmount());
                } else if ((slot = indexOf(null)) >= 0) {
                    contents[slot] = items[i];
                } else {
                    leftover.put(i, items[i]);
                }
            }
            return leftover;
        }

        private int indexOf(ItemStack item) {
            for (int slot = 0; slot < contents.length; slot++) {
                if (item == null ? contents[slot] == null : item.isSimilar(contents[slot])) {
                    return slot;
                }
            }
            return -1;
        }
    }
}
