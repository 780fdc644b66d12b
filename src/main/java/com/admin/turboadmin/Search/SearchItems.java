/*
 * Holds one search result's id, slip number, date string, username, total and user id, set once in
 * the constructor and read through getters. SearchAdapter displays the slip, username, total and
 * date, and sends the slip, userid and total when deleting.
 */
package com.admin.turboadmin.Search;

public class SearchItems {

    private String id, slip, date, username, total, userid;

    public SearchItems(String id, String slip, String date, String username, String total, String userid) {
        this.id = id;
        this.slip = slip;
        this.date = date;
        this.username = username;
        this.total = total;
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public String getSlip() {
        return slip;
    }

    public String getDate() {
        return date;
    }

    public String getUsername() {
        return username;
    }

    public String getTotal() {
        return total;
    }

    public String getUserid() {
        return userid;
    }
}
