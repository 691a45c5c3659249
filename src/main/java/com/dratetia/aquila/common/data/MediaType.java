package com.dratetia.aquila.common.data;

/**
 * The kind of a MediaItem, from the "type" string of its JSON.
 */
public enum MediaType {
    IMAGE, AUDIO, VIDEO;

    /** The type named by the string (any case), or null for an unknown or missing one. */
    public static MediaType of(String type) {
        if (type != null) {
            for (MediaType value : values()) {
                if (value.name().equalsIgnoreCase(type)) {
                    return value;
                }
            }
        }
        return null;
    }
}
