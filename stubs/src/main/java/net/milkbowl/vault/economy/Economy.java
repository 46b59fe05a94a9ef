// Stand-in for Vault's API, not Vault: only the members that CodeRedeem calls. On a server, an economy plug-in implements it.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
