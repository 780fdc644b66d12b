/*
 * Carries one player's account summary as plain strings: identity, wallet, date, bet, jodi and
 * harup amounts, commission, balance, net, patti, totals and the matching percentage values, plus
 * a list of WinnerItems for that record. Every value is set in the single constructor and read
 * through getters; there are no setters. HisabAdapter reads a subset for its table rows, while
 * StackAdapter reads nearly all of them, including getWinner to build a nested winner list.
 */
package com.admin.turboadmin.Hisab;

import java.util.List;

public class HisabItems {

    private String id, name,wallet,date,bet,jodi,harup,bal,com,net,patti,total,daily,grand,comP,jodiP,
    jodiAmt,harupAmt,harupP,pattiP,dailyP;

    private List<WinnerItems> winner;

    /**
     * Parameter order differs from field declaration order (jodiAmt follows jodi, bal follows
     * com), so callers must pass values in this parameter order; the winner list is stored by
     * reference, not copied.
     */
    public HisabItems(String id,String name, String wallet, String date, String bet, String jodi, String jodiAmt, String harup, String harupAmt, String com, String bal, String net, String patti, String total, String daily, String grand,String comP,String jodiP,String harupP,String pattiP,String dailyP,List<WinnerItems> winner) {
        this.id = id;
        this.name = name;
        this.wallet = wallet;
        this.date = date;
        this.bet = bet;
        this.jodi = jodi;
        this.jodiAmt = jodiAmt;
        this.harup = harup;
        this.harupAmt = harupAmt;
        this.com = com;
        this.bal = bal;
        this.net = net;
        this.patti = patti;
        this.total = total;
        this.daily = daily;
        this.grand = grand;
        this.comP = comP;
        this.jodiP = jodiP;
        this.harupP = harupP;
        this.pattiP = pattiP;
        this.dailyP = dailyP;
        this.winner = winner;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public String getWallet() {
        return wallet;
    }

    public String getDate() {
        return date;
    }

    public String getBet() {
        return bet;
    }

    public String getJodi() {
        return jodi;
    }

    public String getJodiAmt() {
        return jodiAmt;
    }

    public String getHarup() {
        return harup;
    }

    public String getHarupAmt() {
        return harupAmt;
    }

    public String getCom() {
        return com;
    }

    public String getBal() {
        return bal;
    }

    public String getNet() {
        return net;
    }

    public String getPatti() {
        return patti;
    }

    public String getTotal() {
        return total;
    }

    public String getDaily() {
        return daily;
    }

    public String getGrand() {
        return grand;
    }

    public String getComP() {
        return comP;
    }

    public String getJodiP() {
        return jodiP;
    }

    public String getHarupP() {
        return harupP;
    }

    public String getPattiP() {
        return pattiP;
    }

    public String getDailyP() {
        return dailyP;
    }

    /**
     * Returns the same list object passed to the constructor, so changes made through it are seen
     * by any WinnerAdapter built from it.
     */
    public List<WinnerItems> getWinner() {
        return winner;
    }
}
