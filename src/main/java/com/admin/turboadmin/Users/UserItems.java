/*
 * Holds one listed user's ten text fields, set once by the constructor; only the id, name, phone
 * and wallet can be read back through getters.
 */
package com.admin.turboadmin.Users;

/**
 * One user as listed by allusers.
 */
public class UserItems {

    private String id, name, phone, password, status, status2, status3, wallet, hisab, type;

    /**
     * The arguments are all strings, the wallet amount included, and must be passed in the same
     * order as the fields are declared.
     */
    public UserItems(String id, String name, String phone, String password, String status, String status2, String status3, String wallet, String hisab, String type) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.password = password;
        this.status = status;
        this.status2 = status2;
        this.status3 = status3;
        this.wallet = wallet;
        this.hisab = hisab;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getWallet() {
        return wallet;
    }
}
