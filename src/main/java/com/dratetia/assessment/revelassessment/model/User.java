package com.dratetia.assessment.revelassessment.model;

/**
 * The author of a discussion post or comment: the user's id and name.
 */
public class User {
    public String id;
    public String firstName;
    public String lastName;
}
