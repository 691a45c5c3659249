package app.content;

import sc.c_2;

/**
 * Reference from a page element to content by URN, index and page number.
 */
public class PageElementRef {

    private String label;
    @c_2("elementContentUrn")
    private String contentUrn;
    private int index;
    @c_2("pagenumber")
    private String pageNumber;
    private boolean enabled;

    /**
     * Starts disabled; false is also the field default.
     */
    public PageElementRef() {
        enabled = false;
    }

    public String getContentUrn() {
        return contentUrn;
    }

    public int getIndex() {
        return index;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setContentUrn(String contentUrn) {
        this.contentUrn = contentUrn;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }
}
