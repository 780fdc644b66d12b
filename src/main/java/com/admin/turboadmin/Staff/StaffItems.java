/*
 * Holds the values of one staff member as strings, set once in the constructor and read through
 * getters.
 */
package com.admin.turboadmin.Staff;

/**
 * One staff member as listed by allstaff.
 */
public class StaffItems {

    /**
     * Every value is kept as it arrived, so wallet is text rather than a number.
     */
    private String id, name, phone, password, wallet;

    public StaffItems(String id, String name, String phone, String password, String wallet) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        // The password is held in the item with the other values and returned by getPassword.
        this.password = password;
        this.wallet = wallet;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getWallet() {
        return wallet;
    }
}
