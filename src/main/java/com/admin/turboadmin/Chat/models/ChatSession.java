/*
 * Plain data holder for one conversation between two users. It holds each side's id, display name
 * and type, the last message as a Chat, and status and timestamps as strings. Every field has a
 * matching getter and setter, and nothing is validated or derived.
 */
package com.admin.turboadmin.Chat.models;

public class ChatSession {
    /**
     * UsersAdapter compares userOne with the logged-in uid to choose which name to show, and
     * expects updatedAt as yyyy-MM-dd HH:mm:ss; other formats give a blank time label.
     */
    private String id,userOne,userTwo,lastMsgId,updatedAt,userOneName,userTwoName,status,userOneType,userTwoType,createdAt;
    /**
     * UsersAdapter reads this on every bind, for its type and message text.
     */
    private Chat lastMsgDetails;
    /**
     * No-argument constructor, so an instance can be created empty and filled through the setters.
     */
    public ChatSession() {
    }

    public void setUserOne(String userOne) {
        this.userOne = userOne;
    }

    public String getUserOne() {
        return userOne;
    }

    public void setUserOneName(String userOneName) {
        this.userOneName = userOneName;
    }

    public String getUserOneName() {
        return userOneName;
    }

    public void setLastMsgDetails(Chat lastMsgDetails) {
        this.lastMsgDetails = lastMsgDetails;
    }

    public Chat getLastMsgDetails() {
        return lastMsgDetails;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setUserOneType(String userOneType) {
        this.userOneType = userOneType;
    }

    public String getUserOneType() {
        return userOneType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setUserTwo(String userTwo) {
        this.userTwo = userTwo;
    }

    public String getUserTwo() {
        return userTwo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUserTwoName(String userTwoName) {
        this.userTwoName = userTwoName;
    }

    public String getUserTwoName() {
        return userTwoName;
    }

    public void setUserTwoType(String userTwoType) {
        this.userTwoType = userTwoType;
    }

    public String getUserTwoType() {
        return userTwoType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
