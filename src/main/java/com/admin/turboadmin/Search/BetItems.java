/*
 * Holds one bet's number, point and type as strings, set once in the constructor; BetAdapter
 * displays them and maps the type code to a label.
 */
package com.admin.turboadmin.Search;

public class BetItems {

    private String number, point, type;

    public BetItems(String number, String point, String type) {
        this.number = number;
        this.point = point;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getPoint() {
        return point;
    }

    public String getType() {
        return type;
    }
}
