package com.dratetia.aquila.common.data;

import java.util.List;

/**
 * A picture, clip or sound of the content, as the views show it.
 */
public interface MediaItem {
    String id();

    String title();

    List<Content> displayTitle();

    String thumbnailUrl();

    List<Content> caption();

    MediaType type();

    String alt();

    String longDescription();

    int thumbnailWidth();

    int thumbnailHeight();

    int width();

    int height();

    String src();
}
