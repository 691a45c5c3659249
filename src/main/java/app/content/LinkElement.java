/*
 * Holds a link's label, target, icon URL and URL as strings set one at a time; nothing here checks
 * or changes them. The type code is fixed at 1038.
 */
package app.content;

public class LinkElement extends Element2 {

    private String linkLabel;
    private String linkTarget;
    private String iconUrl;
    /**
     * Separate from ContentBase's href; setHref does not fill this field, and getLinkUrl does not
     * read href.
     */
    private String linkUrl;

    public String getLinkLabel() {
        return linkLabel;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    public void setLinkLabel(String linkLabel) {
        this.linkLabel = linkLabel;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int getTypeCode() {
        return 1038;
    }
}
