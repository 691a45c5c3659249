/*
 * Builds the request body for QuizApiService.submitAnswer. The timestamp is taken when the object
 * is created, and type is fixed to "submission". setEntry and setKey write into the nested
 * studentSubmission and return this, so calls chain, for example new
 * Submission(nodeId).setKey(id).
 */
package com.dratetia.assessment.revelassessment.model.quiz;

import java.util.Date;

public class Submission {
    public Date timestamp = new Date();
    public String type = "submission";
    public String nodeId;
    public Body body = new Body();

    public Submission() {
    }

    public Submission(String nodeId) {
        this.nodeId = nodeId;
    }

    public Submission setEntry(String entry) {
        body.studentSubmission.entry = entry;
        return this;
    }

    public Submission setKey(String key) {
        body.studentSubmission.key = key;
        return this;
    }

    public static class Body {
        public StudentSubmission studentSubmission = new StudentSubmission();
    }

    public static class StudentSubmission {
        public String key;
        public String entry;
    }
}
