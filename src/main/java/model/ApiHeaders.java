package model;

import java.util.List;
import kf.SemanticSpan;

/**
 * The book header row of the TOC list: title, author line, cover image, the item the list opens
 * at, its footer title and whether that item is shown in the header.
 */
public class ApiHeaders implements ExpandableItem {
    private final String title;
    private final String description;
    private final String imageUrl;
    private ExpandableItem2 currentItem;
    private final String footerTitle;
    private final Boolean showCurrentItem;

    public ApiHeaders(String title, String description, String imageUrl, ExpandableItem2 currentItem,
                      String footerTitle, Boolean showCurrentItem) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.currentItem = currentItem;
        this.footerTitle = footerTitle;
        this.showCurrentItem = showCurrentItem;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ExpandableItem2 getCurrentItem() {
        return currentItem;
    }

    /**
     * The TOC list moves the header's current item to the row the reader selects.
     */
    public void setCurrentItem(ExpandableItem2 currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * The current item's title spans, which the header shows with that title; null without an
     * item.
     */
    public List<SemanticSpan> getSemantics() {
        return currentItem != null ? currentItem.getSemantics() : null;
    }

    public String getFooterTitle() {
        return footerTitle;
    }

    public Boolean getShowCurrentItem() {
        return showCurrentItem;
    }
}
