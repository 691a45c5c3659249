package com.dratetia.assessment.tdxassessment.response;

/**
 * The assignment view page: its HTML holds the form inputs that make up the launch script.
 */
public class ViewAssignmentResponse {

    public String html;
}
