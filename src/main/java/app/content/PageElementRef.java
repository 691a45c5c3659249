/*
 * Points to a content element on a page by URN, index and page number; two of its fields use JSON
 * names that differ from the Java names.
 */
package app.content;

import com.google.gson.annotations.SerializedName;

public class PageElementRef {

    private String label;
    /**
     * Gson reads and writes this field under the key elementContentUrn, and pageNumber under
     * pagenumber; the other fields keep their own names.
     */
    @SerializedName("elementContentUrn")
    private String contentUrn;
    private int index;
    @SerializedName("pagenumber")
    private String pageNumber;
    private boolean enabled;

    public PageElementRef() {
        // Gson uses a no-argument constructor when one exists, so deserialized objects also start
        // with enabled false; the field would be false even without this line.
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
