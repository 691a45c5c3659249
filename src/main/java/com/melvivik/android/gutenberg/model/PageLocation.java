/*
 * Pairs a Page with a Location and copies that location's single value into the matching public
 * field: anchor, progress, selector or position. The newer constructors all pass through
 * PageLocation(Page, Location), and a page alone means scroll percent 0. The older four-argument
 * constructor first checks its arguments with ensureValid, then builds the Location from whichever
 * one is given. selectedHighlightId is set separately after construction.
 */
package com.melvivik.android.gutenberg.model;

/**
 * Represent a location in a page, used to specify page and a location on it.
 */
public class PageLocation {

    public Page page;
    public boolean smoothScroll = true;

    public float progress;

    public int position;

    public String anchor;

    public String selector;
    
    /** Instance of highlighted id in selected page */
    private String selectedHighlightId;

    private Location location;

    public PageLocation(Page page, Location location) {
        this.page = page;
        this.location = location;

        // Only the field for the actual Location subtype is filled; the others stay null or 0. A
        // null location or any other subtype fills none of them.
        if (location instanceof AnchorLocation) {
            this.anchor = ((AnchorLocation) location).anchor;
        } else if (location instanceof ScrollLocation) {
            this.progress = ((ScrollLocation) location).scrollPercent;
        } else if (location instanceof CSSLocation) {
            this.selector = ((CSSLocation) location).selector;
        } else if (location instanceof PositionLocation) {
            this.position = ((PositionLocation) location).position;
        }
    }

    public PageLocation(Page page) {
        this(page, new ScrollLocation(0));
    }

    @Deprecated
    public PageLocation(Page page, float progress) {
        this(page, new ScrollLocation(progress));
    }

    @Deprecated
    public PageLocation(Page page, String anchor) {
        this(page, new AnchorLocation(anchor));
    }

    @Deprecated
    public PageLocation(Page page, String anchor, String selector, float progress) {
        // ensureValid either throws or returns true, so these fields are always assigned when
        // construction continues.
        if (ensureValid(page, anchor, selector, progress)) {
            this.page = page;
            this.anchor = anchor;
            this.selector = selector;
            this.progress = progress;
        }

        // Precedence is anchor, then selector, then a progress of 0 or more. With anchor and
        // selector null and progress -1, location stays null.
        if (anchor != null) {
            location = new AnchorLocation(anchor);
        } else if (selector != null) {
            location = new CSSLocation(selector);
        } else if (progress >= 0) {
            location = new ScrollLocation(progress);
        } 
    }

    private boolean ensureValid(Page page, String anchor, String selector, float progress) {
        if (page == null) {
            throw new IllegalArgumentException("Page object can not be null when " +
                    "constructing a PageLocation object");
        }

        // check for invalid combinations: count the parameters left unspecified
        int unspecified = 0;

        if (anchor == null) {
            unspecified++;
        }

        if (selector == null) {
            unspecified++;
        }

        // Progress outside 0..1 counts as unspecified, so -1 leaves it out.
        if (progress < 0f || progress > 1f) {
            unspecified++;
        }


        // With three candidates, fewer than two unspecified means two or more were given. Anchor
        // "a" with progress 0.5 gives 1 and throws; anchor "a" with progress -1 gives 2 and
        // passes.
        if (unspecified < 2) {
            throw new IllegalArgumentException("Conflicted when constructing PageLocation object, " +
                    "it can be specified by at one parameter, either, anchor, selector or progress");
        }

        return true;
    }

    public Location getLocation() {
        return location;
    }

    public String getSelectedHighlightId() {
        return selectedHighlightId;
    }

    public void setSelectedHighlightId(String selectedHighlightId) {
        this.selectedHighlightId = selectedHighlightId;
    }

    @Override
    public String toString() {
        // location and selectedHighlightId are not part of this text.
        return "PageLocation{" +
                "page=" + page +
                ", progress=" + progress +
                ", position=" + position +
                ", anchor='" + anchor + '\'' +
                ", selector='" + selector + '\'' +
                '}';
    }
}
