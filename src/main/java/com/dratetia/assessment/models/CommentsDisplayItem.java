package com.dratetia.assessment.models;

/**
 * A comment on a media-share submission, shown as one card of the comments list: who wrote it
 * (and whether it is the signed-in user), its text and how long ago it was written.
 */
public class CommentsDisplayItem extends SingleDisplayItem {
    private String commentID;
    private String userName;
    private boolean currentUser;
    private String commentMessage;
    private String commentedAgo;

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public void setCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
    }

    public String getCommentedAgo() {
        return commentedAgo;
    }

    public void setCommentedAgo(String commentedAgo) {
        this.commentedAgo = commentedAgo;
    }
}
