package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a box widget's parts: two child elements, several text fields, an optional slideshow type
 * and a child list that callers fill through getChildren. Its asset id and title come from
 * repurposed or inherited fields rather than from fields of their own, and its type code is fixed
 * at 1008.
 */
public class BoxElement extends Element2 {

    private Element2 leftElement;
    private Element2 rightElement;
    private String captionText4;
    private String iconText;
    private String footerText;
    private String titleText;
    /**
     * Created empty with the box and never replaced, so getChildren never returns null and callers
     * add to it in place.
     */
    private List<Element2> children = new ArrayList<>();

    private String slideshowType;

    /**
     * IMAGE_SLIDESHOW or VIDEO_SLIDESHOW for a slideshow box (set by SlideshowParser).
     */
    public String getSlideshowType() {
        return slideshowType;
    }

    public void setSlideshowType(String slideshowType) {
        this.slideshowType = slideshowType;
    }

    public String getFooterText() {
        return footerText;
    }

    public Element2 getLeftElement() {
        return leftElement;
    }

    public Element2 getRightElement() {
        return rightElement;
    }

    /**
     * Returns the value stored by setCaptionText4; the class has no separate captionText3 field.
     */
    public String getCaptionText3() {
        return captionText4;
    }

    public String getIconText() {
        return iconText;
    }

    public String getTitleText() {
        return titleText;
    }

    public List<Element2> getChildren() {
        return children;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setLeftElement(Element2 leftElement) {
        this.leftElement = leftElement;
    }

    public void setRightElement(Element2 rightElement) {
        this.rightElement = rightElement;
    }

    public void setCaptionText4(String captionText4) {
        this.captionText4 = captionText4;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /** The slideshow's data-uri is kept as titleText. */
    @Override
    public String getAssetId() {
        // Stays null until setTitleText is called, even when the inherited uri has been set.
        return getTitleText();
    }

    /**
     * The title is the inherited content URI, so it stays null until setContentUri is called on
     * the box.
     */
    public String getTitle() {
        return getContentUri();
    }

    @Override
    public int getTypeCode() {
        return 1008;
    }
}
