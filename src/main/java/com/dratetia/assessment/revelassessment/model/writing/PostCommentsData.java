/*
 * Holds the author of a posted comment, as the data part of PostCommentsResponse.
 */
package com.dratetia.assessment.revelassessment.model.writing;

import com.dratetia.assessment.revelassessment.model.User;

public class PostCommentsData {

    public User author;


    @Override
    public String toString() {
        return "PostCommentsData [ author = " + author + "]";
    }

}
