/*
 * Holds one winning entry and keeps every value as the raw string from the server. Whether a value
 * is numeric is left to callers; the adapter parses the harup pairs as integers.
 */
package com.admin.turboadmin.Home;

public class PassingItems {
    private String id;
    private String name;
    private String points;
    private String jodi;
    private String jodipt;
    private String harup;
    private String haruppt;
    private String harupb;
    private String harupptb;

    /**
     * Every parameter is a string, so swapped arguments compile; callers must pass them in exactly
     * this order.
     */
    public PassingItems(String id, String name, String points, String jodi, String jodipt, String harup, String haruppt, String harupb, String harupptb) {
        this.id = id;
        this.name = name;
        this.points = points;
        this.jodi = jodi;
        this.jodipt = jodipt;
        this.harup = harup;
        this.haruppt = haruppt;
        this.harupb = harupb;
        this.harupptb = harupptb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getJodi() {
        return jodi;
    }

    public String getJodipt() {
        return jodipt;
    }

    public String getHarup() {
        return harup;
    }

    public String getHaruppt() {
        return haruppt;
    }

    public String getHarupb() {
        return harupb;
    }

    public String getHarupptb() {
        return harupptb;
    }
}
