// Stand-in for the Bukkit API, not the server: only the members that CodeRedeem and bStats call.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
