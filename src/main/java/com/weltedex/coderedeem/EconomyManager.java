/*
 * Finds the economy service that another plug-in registers through Vault, once, when the manager
 * is built, and uses it to pay money to players. Callers must check isEconomyAvailable first,
 * because depositPlayer calls the stored economy without a null check.
 */
package com.weltedex.coderedeem;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EconomyManager {

    private Economy economy;

    // The economy that an economy plug-in registers through Vault, if any
    public EconomyManager(CodeRedeem plugin) {
        try {
            RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager().getRegistration(Economy.class);
            if (provider != null) {
                economy = provider.getProvider();
            }
        } catch (NoClassDefFoundError e) {
            // Vault is not installed: no economy
        }
    }

    public boolean isEconomyAvailable() {
        return economy != null;
    }

    public void depositPlayer(Player player, double amount) {
        EconomyResponse response = economy.depositPlayer(player, amount);
        if (!response.transactionSuccess()) {
            // A refused deposit reaches the caller as an unchecked exception that carries the
            // economy's own error text.
            throw new IllegalStateException(response.errorMessage);
        }
    }
}
