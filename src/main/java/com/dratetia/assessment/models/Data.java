package com.dratetia.assessment.models;

/**
 * Base of the data that a view hands to its presenter (an answer, a comment): each names the item
 * it belongs to by id.
 */
public class Data {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
