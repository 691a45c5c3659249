package com.dratetia.assessment.tdxassessment.response;

/**
 * Navigation state that a sequence node hands on: whether going back to the previous item is
 * allowed ("true" or "false").
 */
public class NavigationInfo {

    private String prevEnabled;

    public String getPrevEnabled() {
        return prevEnabled;
    }
}
