/*
 * Holds the data of a save-for-later command: session, client version and an empty Arguments
 * object.
 */
package com.dratetia.assessment.tdxassessment.response;

public class SaveForLater {
    /**
     * Starts as an empty Arguments rather than null.
     */
    public Arguments arguments = new Arguments() ;
    public String session;
    public String clientVersion ;

    @Override
    public String toString() {
        // The command text is fixed, since the class has no command field.
        return "SaveForLater [arguments = " + arguments + ", session = " + session +
                ", command = saveforlater" +
                ", clientVersion = " + clientVersion + "]";
    }

    public static class Arguments {
    }
}
