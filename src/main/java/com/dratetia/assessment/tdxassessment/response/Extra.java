/*
 * Holds a culture id and a reloadNew string that are fixed at construction, plus a NavigationInfo
 * that can be attached later through its setter; toString prints all three.
 */
package com.dratetia.assessment.tdxassessment.response;

public class Extra {
    private final String cultureId;
    private final String reloadNew;
    /**
     * The constructor does not set this field, so it stays null until setNavigationInfo is called.
     */
    private NavigationInfo navigationInfo;

    public Extra(String cultureId, String reloadNew) {
        this.cultureId = cultureId;
        this.reloadNew = reloadNew;
    }

    public NavigationInfo getNavigationInfo() {
        return navigationInfo;
    }

    public void setNavigationInfo(NavigationInfo navigationInfo) {
        this.navigationInfo = navigationInfo;
    }

    @Override
    public String toString() {
        return "Extra [navigationInfo = " + navigationInfo + ", cultureId = " + cultureId + ", reloadNew = " + reloadNew + "]";
    }
}
