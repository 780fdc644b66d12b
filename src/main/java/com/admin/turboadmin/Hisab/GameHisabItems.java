/*
 * Holds one game's row of text values for GameHisabAdapter: a name, points, jodi and harup with
 * their matching _pt values, and a result. All seven are strings set once in the constructor and
 * only read through getters, so an instance never changes after creation.
 */
package com.admin.turboadmin.Hisab;

public class GameHisabItems {

    private String name, points, jodi, jodi_pt,harup, harup_pt,result;

    public GameHisabItems(String name, String points, String jodi, String jodi_pt, String harup, String harup_pt, String result) {
        this.name = name;
        this.points = points;
        this.jodi = jodi;
        this.jodi_pt = jodi_pt;
        this.harup = harup;
        this.harup_pt = harup_pt;
        this.result = result;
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

    public String getJodi_pt() {
        return jodi_pt;
    }

    public String getHarup() {
        return harup;
    }

    public String getHarup_pt() {
        return harup_pt;
    }

    public String getResult() {
        return result;
    }
}
