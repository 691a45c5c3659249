package com.dratetia.assessment.tdxassessment.response;

/**
 * Request body that loads one question of a launched assignment, by its index in the session.
 */
public class LoadQuestionRequest {

    public String command = "loadquestion";
    public String session;
    public Arguments arguments = new Arguments();

    public void setSession(String session) {
        this.session = session;
    }

    public static class Arguments {
        public int questionIndex;
    }
}
