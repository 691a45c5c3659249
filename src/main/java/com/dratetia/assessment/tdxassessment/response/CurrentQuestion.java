package com.dratetia.assessment.tdxassessment.response;

/**
 * The question that an assignment is at: its position and its title.
 */
public class CurrentQuestion {

    private int index;
    private String title;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
