package com.dratetia.assessment.models;

/**
 * A comment the user writes on a media-share submission: its text, the item it is on (the
 * commentable id and its media type) and its author. The id is the course section's.
 */
public class PostComment extends Data {
    private String message;
    private String commentableId;
    private String userId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCommentableId() {
        return commentableId;
    }

    public void setCommentableId(String commentableId) {
        this.commentableId = commentableId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
