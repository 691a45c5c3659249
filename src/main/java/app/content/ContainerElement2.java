/*
 * Holds the parts of a composite element as a set of named element slots, text fields, flags and
 * two child lists. Several purpose-named setters write into general fields that also have their
 * own accessors: the caption goes to leftElement, its text copy to rightElement, a table heading
 * to topElement, the image class to sideText and a snippet's start number to footerText. Because
 * of this sharing, the last setter called on a field decides what its getter returns. Its type
 * code, 1003, is also returned by CaptionElement.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class ContainerElement2 extends Element2 {

    private Element2 topElement;
    private String headerText;
    private String brandText;
    private String subheaderText;
    private String footerText;
    private String tailText;
    private String extraText;
    private String mediaText;
    private String sideText;
    private String bottomText;
    private String fallbackText;
    private String detailText;
    /**
     * Starts as an empty list, but setChildren replaces the reference, so a list fetched earlier
     * from getChildren is no longer the one that getTitle reads.
     */
    private List<Element2> children = new ArrayList<>();
    /**
     * Created empty and never replaced; it is filled in place through getSections.
     */
    private List<Element2> sections = new ArrayList<>();
    private boolean collapsed = false;
    private boolean highlighted;
    private boolean promoted;
    private Element2 leftElement;
    private Element2 rightElement;
    private Element2 bodyElement;
    private Element2 mainElement;
    /**
     * Created with the container and has no setter, so getCaptionElement never returns null;
     * callers fill the returned object in place.
     */
    private CaptionElement captionElement = new CaptionElement();
    private Element2 leadElement;
    private Element2 sideElement;

    /**
     * The interactive's asset (data-content-uri or data-uri), kept as the href.
     */
    @Override
    public String getAssetId() {
        // There is no fallback: with no href set the asset id is null, even when uri is set.
        return getHref();
    }

    /**
     * The heading's text: the first child, when it is a text element.
     */
    public String getTitle() {
        // Only the first child is checked. Children [TextElement2 "Intro", image] give "Intro",
        // while an empty list or an image first gives null. The children list must not be null,
        // which setChildren(null) would make it.
        return !children.isEmpty() && children.get(0) instanceof TextElement2 ? ((TextElement2) children.get(0)).getText() : null;
    }

    public String getTitleText() {
        // Returns tailText, the same field as getTailText and setTailText; there is no separate
        // title field.
        return tailText;
    }

    /** The caption, shown beside the image. */
    public void setCaptionElement(TextElement2 caption) {
        // Writes leftElement, the same slot that setLeftElement fills, so the later of the two
        // calls replaces the earlier.
        this.leftElement = caption;
    }

    /** A text-only copy of the caption, shown as the figure's text content. */
    public void setCaptionSection(TextElement2 captionCopy) {
        // Shares rightElement with setRightElement.
        this.rightElement = captionCopy;
    }

    /** The caption of a full-screen table. */
    public void setHeadingItem(TextElement2 heading) {
        // Shares topElement with setTopElement.
        this.topElement = heading;
    }

    /** The markup of the figure's long description. */
    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getDetailText() {
        return detailText;
    }

    /** The image's class, which decides its width on the page. */
    public void setImageClass(String imageClass) {
        // Shares sideText with setSideText; e.g. setImageClass("a") followed by setSideText("b")
        // makes getSideText return "b".
        this.sideText = imageClass;
    }

    /** The first line number of a code snippet. */
    public void setStartNumber(String startNumber) {
        // Shares footerText with setFooterText; the number is kept as a string and not parsed.
        this.footerText = startNumber;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setSideText(String sideText) {
        this.sideText = sideText;
    }

    public void setSubheaderText(String subheaderText) {
        this.subheaderText = subheaderText;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setBodyElement(Element2 bodyElement) {
        this.bodyElement = bodyElement;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setLeadElement(Element2 leadElement) {
        this.leadElement = leadElement;
    }

    public void setFallbackText(String fallbackText) {
        this.fallbackText = fallbackText;
    }

    /**
     * Stores the given list itself; later changes made by the caller to that list show up here.
     */
    public void setChildren(List<Element2> children) {
        this.children = children;
    }

    public void setSideElement(Element2 sideElement) {
        this.sideElement = sideElement;
    }

    public Element2 getTopElement() {
        return topElement;
    }

    public List<Element2> getSections() {
        return sections;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getMediaText() {
        return mediaText;
    }

    public Element2 getLeftElement() {
        return leftElement;
    }

    public String getBrandText() {
        return brandText;
    }

    public Element2 getMainElement() {
        return mainElement;
    }

    public Element2 getRightElement() {
        return rightElement;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getTailText() {
        return tailText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getSideText() {
        return sideText;
    }

    public String getSubheaderText() {
        return subheaderText;
    }

    public Element2 getBodyElement() {
        return bodyElement;
    }

    public CaptionElement getCaptionElement() {
        return captionElement;
    }

    public String getHeaderText() {
        return headerText;
    }

    public Element2 getLeadElement() {
        return leadElement;
    }

    public List<Element2> getChildren() {
        return children;
    }

    public Element2 getSideElement() {
        return sideElement;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setTopElement(Element2 topElement) {
        this.topElement = topElement;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    @Override
    public int getTypeCode() {
        return 1003;
    }

    public void setMediaText(String mediaText) {
        this.mediaText = mediaText;
    }

    public void setLeftElement(Element2 leftElement) {
        this.leftElement = leftElement;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public void setBrandText(String brandText) {
        this.brandText = brandText;
    }

    public void setMainElement(Element2 mainElement) {
        this.mainElement = mainElement;
    }

    public void setRightElement(Element2 rightElement) {
        this.rightElement = rightElement;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setTailText(String tailText) {
        this.tailText = tailText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }
}
