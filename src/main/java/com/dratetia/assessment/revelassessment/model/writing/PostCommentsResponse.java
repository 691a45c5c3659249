/*
 * Result of QuizApiService.submitComment: an immutable status string and PostCommentsData,
 * readable only through toString.
 */
package com.dratetia.assessment.revelassessment.model.writing;

public class PostCommentsResponse {
    private final String status;
    private final PostCommentsData data;

    public PostCommentsResponse(String status, PostCommentsData data) {
        this.status = status;
        this.data = data;
    }

    @Override
    public String toString() {
        return "PostCommentsResponse [status = " + status + ", data = " + data + "]";
    }
}
