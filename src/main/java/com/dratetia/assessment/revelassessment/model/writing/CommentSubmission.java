package com.dratetia.assessment.revelassessment.model.writing;

/**
 * A comment posted to a discussion topic of a quiz activity: its text.
 */
public class CommentSubmission {
    private final String content;

    public CommentSubmission(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
