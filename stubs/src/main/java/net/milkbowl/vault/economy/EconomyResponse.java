// Stand-in for Vault's API, not Vault: only the members that CodeRedeem calls.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public enum ResponseType {
        SUCCESS,
        FAILURE
    }

    public final ResponseType type;
    public final String errorMessage;

    public EconomyResponse(ResponseType type, String errorMessage) {
        this.type = type;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return type == ResponseType.SUCCESS;
    }
}
