package com.admin.turboadmin.Chat.models;

/**
 * One chat message, filled by Gson from the backend's JSON, so the field names are its keys.
 * type is "text", "file" or "audio"; created_at is "yyyy-MM-dd HH:mm:ss"; is_deleted is "true" or
 * "false"; tick_status is "sent", "delivered" or "seen". audioPlaying is screen state only.
 */
public class Chat {
    private String id;
    private String from_user;
    private String message;
    private String type;
    private String uploaded_file;
    private String created_at;
    private String is_deleted;
    private String deleted_for;
    private String tick_status;
    private transient boolean audioPlaying;

    public String getId() {
        return id;
    }

    public String getFrom_user() {
        return from_user;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getUploaded_file() {
        return uploaded_file;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public String getDeleted_for() {
        return deleted_for;
    }

    public String getTick_status() {
        return tick_status;
    }

    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;
    }
}
