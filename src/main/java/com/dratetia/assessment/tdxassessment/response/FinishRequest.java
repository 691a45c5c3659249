package com.dratetia.assessment.tdxassessment.response;

/**
 * Request body that finishes an assignment.
 */
public class FinishRequest {

    public String command = "finish";
}
