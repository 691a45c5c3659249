package com.melvivik.android.gutenberg.view;

/**
 *
 * Defines the layout of a view. A page layout contains a page count
 * and an optional width/height.
 *
 * Presets:
 *
 * PageLayout.SINGLE_PAGE_HORIZONTAL : single page
 * PageLayout.SINGLE_PAGE_VERTICAL   : single page
 * PageLayout.SINGLE_PAGE_FIXED      : single page
 * PageLayout.DOUBLE_PAGE_FIXED      : two pages
 */

public class PageLayout {

    /**
     * These presets are shared static instances, and setDimensions changes the instance it is
     * called on, so dimensions set on a preset apply to every holder of that preset.
     */
    public static final PageLayout SINGLE_PAGE_HORIZONTAL = new PageLayout(1);
    public static final PageLayout SINGLE_PAGE_VERTICAL = new PageLayout(1);
    public static final PageLayout SINGLE_PAGE_FIXED = new PageLayout(1);
    public static final PageLayout DOUBLE_PAGE_FIXED = new PageLayout(2);

    private int width;
    private int height;
    private int pageCount;

    private PageLayout(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Returns this instance, not a copy, so calls can be chained. Width and height stay 0 until
     * this is called.
     */
    public PageLayout setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getWidth() {
        return width;
    }

}
