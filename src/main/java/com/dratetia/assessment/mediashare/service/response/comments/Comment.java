/*
 * Holds one comment's fields as plain strings behind matching getters and setters. Nothing is
 * checked or converted on the way in or out, so any field that is never set stays null.
 */
package com.dratetia.assessment.mediashare.service.response.comments;

/**
 * A comment on a media share submission or medium (mobile/sections/{courseId}/comments).
 */
public class Comment {
    private String commentId;
    /**
     * Nothing here ties commentableId to commentableType or requires either to be set; each setter
     * stores whatever it receives.
     */
    private String commentableId;
    private String commentableType;
    private String message;
    private String sectionId;
    private String userId;
    /**
     * The name is kept as two separate parts and no combined name is built here, so either part
     * may be null on its own.
     */
    private String firstName;
    private String lastName;
    /**
     * The timestamp stays a raw string with no parsing, so callers must parse it before comparing
     * or sorting by date.
     */
    private String updatedAt;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentableId() {
        return commentableId;
    }

    public void setCommentableId(String commentableId) {
        this.commentableId = commentableId;
    }

    public String getCommentableType() {
        return commentableType;
    }

    public void setCommentableType(String commentableType) {
        this.commentableType = commentableType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
