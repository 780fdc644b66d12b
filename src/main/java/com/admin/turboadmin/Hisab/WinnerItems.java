/*
 * Holds one winner entry as nine immutable strings: an id, the game name and time, points, jodi,
 * ha, hb, patti and result. WinnerAdapter reads all of them except the id, and StackAdapter
 * receives lists of these through HisabItems.getWinner.
 */
package com.admin.turboadmin.Hisab;

public class WinnerItems {

    private String id, gameName, gameTime, points, jodi, ha, hb, patti, result;

    /**
     * Arguments are stored in parameter order without checks, so null values pass straight through
     * to the views.
     */
    public WinnerItems(String id, String gameName, String gameTime, String points, String jodi, String ha, String hb, String patti, String result) {
        this.id = id;
        this.gameName = gameName;
        this.gameTime = gameTime;
        this.points = points;
        this.jodi = jodi;
        this.ha = ha;
        this.hb = hb;
        this.patti = patti;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameTime() {
        return gameTime;
    }

    public String getPoints() {
        return points;
    }

    public String getJodi() {
        return jodi;
    }

    public String getHa() {
        return ha;
    }

    public String getHb() {
        return hb;
    }

    public String getPatti() {
        return patti;
    }

    public String getResult() {
        return result;
    }
}
