package com.admin.turboadmin.Result;

/**
 * One game of the result list: its id, label and winning number ("-" when none).
 */
public class ResultItems {

    private String id, name, result;

    public ResultItems(String id, String name, String result) {
        this.id = id;
        this.name = name;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }
}
