/*
 * Holds one user's id, name and wallet balance as strings; the constructor sets them and getters
 * read them back.
 */
package com.admin.turboadmin.Wallet;

/**
 * One user's wallet as listed by allusers.
 */
public class PointsItems {

    private String id, name, wallet;

    public PointsItems(String id, String name, String wallet) {
        this.id = id;
        this.name = name;
        this.wallet = wallet;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWallet() {
        return wallet;
    }
}
