// Stand-in for Play Billing's purchase: one unit of a product, its token and its ids.
package com.android.billingclient.api;

public class Purchase {
    final String sku;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String sku, String purchaseToken, AccountIdentifiers accountIdentifiers) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public int getQuantity() {
        return 1;
    }
}
