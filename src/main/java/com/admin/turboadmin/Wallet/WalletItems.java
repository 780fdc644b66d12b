/*
 * Immutable holder for one wallet transaction, with every field kept as the String received from
 * the server.
 */
package com.admin.turboadmin.Wallet;

public class WalletItems {

    /**
     * type and admin hold "0"-or-other flags that WalletAdapter compares as text.
     */
    private String id, type, user, game, admin, adminname;
    private String date, amount, slip;

    /**
     * Parameter order differs from the field declarations. SingleWallet passes values in this
     * order, and since every parameter is a String, reordering them would swap fields without a
     * compile error.
     */
    public WalletItems(String id, String date, String amount, String type, String game, String slip, String admin, String user, String adminname) {
        this.id = id;
        this.date = date;
        this.amount = amount;
        this.type = type;
        this.game = game;
        this.slip = slip;
        this.admin = admin;
        this.user = user;
        this.adminname = adminname;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getGame() {
        return game;
    }

    public String getSlip() {
        return slip;
    }

    public String getAdmin() {
        return admin;
    }

    public String getUser() {
        return user;
    }

    public String getAdminname() {
        return adminname;
    }
}
