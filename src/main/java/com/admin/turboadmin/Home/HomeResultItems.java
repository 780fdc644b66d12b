package com.admin.turboadmin.Home;

/**
 * One game label and its winning number ("-" when none).
 */
public class HomeResultItems {

    private String name, result;

    public HomeResultItems(String name, String result) {
        this.name = name;
        this.result = result;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }
}
