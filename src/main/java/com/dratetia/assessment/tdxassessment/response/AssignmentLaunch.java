package com.dratetia.assessment.tdxassessment.response;

/**
 * The answer to an assignment launch: the session to load questions in and the launch actions
 * (an "updatestats" action names the current question).
 */
public class AssignmentLaunch {

    public LaunchResponse response;

    public static class LaunchResponse {
        public String session;
        public LaunchActions[] actions;
    }
}
