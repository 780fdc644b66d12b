package com.admin.turboadmin.Games;

/**
 * One game as listed by admingames: start and end are its start and end times.
 */
public class GameItems {

    private String id, name, start, end;

    public GameItems(String id, String name, String start, String end) {
        this.id = id;
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
