/*
 * Holds one ledger entry as a string number and a string amount; only the amount can change after
 * construction.
 */
package com.admin.turboadmin.Ledger;

import java.io.Serializable;

public class LedgerItems implements Serializable {
    private String number;
    private String point;

    public LedgerItems(String number, String point) {
        this.number = number;
        this.point = point;
    }

    public String getNumber() {
        return number;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
