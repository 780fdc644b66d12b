/*
 * Data holder for one user record as the users endpoint returns it. AllUsersAct creates instances
 * with Gson, which fills the fields whose names match the JSON keys, so the mixed camelCase and
 * snake_case names mirror the server's keys. Renaming a field leaves it null after parsing. All
 * fields are strings except last_chat, which maps a nested object onto Chat. No constructor is
 * declared, so the class has Java's default no-argument constructor.
 */
package com.admin.turboadmin.Chat.models;

public class User {
    /**
     * Sent as sender_id when AllUsersAct opens a chat with this user.
     */
    private String id;
    private String userID;
    /**
     * Matched by AllUsersAct.filter and passed to the chat screen as user_name; filter calls
     * toLowerCase on it, so it is expected to be non-null.
     */
    private String username;
    private String password;
    private String password_text;
    /**
     * Also matched case-insensitively by AllUsersAct.filter, with the same non-null expectation.
     */
    private String phone;
    private String status;
    private String user_wallet;
    private String created_at;
    private String updated_at;
    private String commision;
    private String ha_commision;
    private String hb_commision;
    private String patti;
    private String jodi;
    private String user_type;
    private String user_hisab;
    private String user_firebase;
    /**
     * Nested object in the response, which Gson turns into a Chat using that class's field names.
     */
    private Chat last_chat;

    public String getId() {
        return id;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPassword_text() {
        return password_text;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public String getUser_wallet() {
        return user_wallet;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getCommision() {
        return commision;
    }

    public String getHa_commision() {
        return ha_commision;
    }

    public String getHb_commision() {
        return hb_commision;
    }

    public String getPatti() {
        return patti;
    }

    public String getJodi() {
        return jodi;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUser_hisab() {
        return user_hisab;
    }

    public String getUser_firebase() {
        return user_firebase;
    }

    public Chat getLast_chat() {
        return last_chat;
    }

    /**
     * Setters store values as given, with no conversion or checks.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassword_text(String password_text) {
        this.password_text = password_text;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_wallet(String user_wallet) {
        this.user_wallet = user_wallet;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }

    public void setHa_commision(String ha_commision) {
        this.ha_commision = ha_commision;
    }

    public void setHb_commision(String hb_commision) {
        this.hb_commision = hb_commision;
    }

    public void setPatti(String patti) {
        this.patti = patti;
    }

    public void setJodi(String jodi) {
        this.jodi = jodi;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUser_hisab(String user_hisab) {
        this.user_hisab = user_hisab;
    }

    public void setUser_firebase(String user_firebase) {
        this.user_firebase = user_firebase;
    }

    public void setLast_chat(Chat last_chat) {
        this.last_chat = last_chat;
    }
}
