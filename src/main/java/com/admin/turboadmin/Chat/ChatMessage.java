/*
 * A plain holder for one chat message: its text, the sending user and a creation time kept as a
 * string. Each value has a getter and a setter, and neither checks its value.
 */
package com.admin.turboadmin.Chat;

import com.admin.turboadmin.Users.UserItems;

public class ChatMessage {
    String message;
    UserItems fromUser;
    String createdat;

    public ChatMessage(String message, UserItems fromUser, String createdat) {
        this.message = message;
        this.fromUser = fromUser;
        this.createdat = createdat;

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserItems getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserItems fromUser) {
        this.fromUser = fromUser;
    }

    public String getCreatedat() {
        return createdat;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }
}
