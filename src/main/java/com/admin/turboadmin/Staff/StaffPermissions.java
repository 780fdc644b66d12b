/*
 * Holds the on/off feature flags chosen for a staff account, each true unless set otherwise.
 */
package com.admin.turboadmin.Staff;

class StaffPermissions {
    /**
     * The no-argument constructor leaves every flag at this true default, which the permission
     * sheet starts from.
     */
    boolean games = true, users = true, ledger = true, ledgerDemo = true, result = true,
            hisab = true, wallet = true, search = true, settings = true, chat = true, notify = true;

    public StaffPermissions() {
        // Default constructor
    }
    public StaffPermissions(boolean games, boolean users, boolean ledger, boolean ledgerDemo, boolean result, boolean hisab, boolean wallet, boolean search, boolean settings, boolean chat, boolean notify) {
        this.games = games;
        this.users = users;
        this.ledger = ledger;
        this.ledgerDemo = ledgerDemo;
        this.result = result;
        this.hisab = hisab;
        this.wallet = wallet;
        this.search = search;
        this.settings = settings;
        this.chat = chat;
        this.notify = notify;
    }
}
