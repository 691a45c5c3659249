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

    /** The media type of the item (video, audio, document, image). */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
