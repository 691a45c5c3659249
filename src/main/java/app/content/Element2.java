/*
 * Abstract base of the content elements here. It adds to ContentBase the tag, class and key read
 * from markup, heading and caption texts, display flags, and the widget identifiers contentUrn,
 * contentUri, uri and imageUrn. The three read methods take an XmlPullParser on a tag, fill the
 * tag name, class and key, store the content URN as the inherited caption, and build from it an
 * XPath-like ref that finds the element by its data-contenturn attribute. Subclasses return a
 * fixed type code and may override getAssetId to return the field where they keep the widget's
 * data-uri.
 */
package app.content;

import com.dratetia.altair.sdk.annotations.modal.Content;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

import app.markup.parse.ParseUtils;

public abstract class Element2 extends ContentBase {

    /**
     * enabled, editable and topLevel start true; every other boolean flag here starts false.
     */
    private boolean enabled = true;
    private boolean skipped = false;
    /**
     * Starts as an empty list; setClassNames replaces the reference rather than copying the list.
     */
    private List<String> classNames = new ArrayList<>();
    private String className2;
    private String elementKey;
    private String tagName;
    private String captionText;
    private String subheadingText;
    private String headingText;
    private boolean expanded = false;
    private boolean mediaShown;
    private String subType;
    private String roleName;
    private boolean hidden;
    private boolean bordered = false;
    private boolean editable = true;
    private boolean floating = false;
    private String mediaType;
    private String contentType;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String contentUrn;
    private String contentUri;
    private String imageUrn;

    /**
     * The widget's data-contentUrn.
     */
    public String getContentUrn() {
        return contentUrn;
    }

    public void setContentUrn(String contentUrn) {
        this.contentUrn = contentUrn;
    }

    /**
     * The widget's data-content-uri.
     */
    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * The id of the interactive asset the widget opens: its data-uri, which widgets that keep it
     * in a field of their own return from there.
     */
    public String getAssetId() {
        // The base answer for subclasses that do not override it. Several subclasses return
        // another field instead, so read the asset through getAssetId rather than getUri.
        return uri;
    }

    /**
     * The data-contentUrn of the widget's image.
     */
    public String getImageUrn() {
        return imageUrn;
    }

    public void setImageUrn(String imageUrn) {
        this.imageUrn = imageUrn;
    }

    private String uri;
    private boolean topLevel = true;

    /**
     * The widget's data-uri.
     */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * False for content read only as part of another element (pop-overs, long descriptions).
     */
    public boolean isTopLevel() {
        return topLevel;
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
    }

    private String sectionCaption;

    /**
     * The caption of the section this element opens (set on the first element taken out of a
     * section, aside or widget).
     */
    public void setContext(String sectionCaption) {
        // Overloads ContentBase.setContext(ContentType2) but writes the separate sectionCaption
        // field; the argument's static type decides which of the two runs.
        this.sectionCaption = sectionCaption;
    }

    private boolean lineBreak;
    private boolean hasLabel;
    private String wrapperTag;

    /**
     * Whether a line break follows this element on the page (set by ParseUtils from its
     * neighbours).
     */
    /**
     * Whether the element's header is one h4 heading alone (a heading and no subheading).
     */
    public boolean isSingleH4() {
        // A heading "Notes" with no subheading gives true; no heading, or both a heading and a
        // subheading, gives false.
        return getHeadingText() != null && getSubheadingText() == null;
    }

    public boolean isBreak() {
        return lineBreak;
    }

    public void setBreak(boolean lineBreak) {
        this.lineBreak = lineBreak;
    }

    public boolean hasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    /**
     * The tag of the container this element was unwrapped from, e.g. ASIDE; null when none.
     */
    public String getWrapperTag() {
        return wrapperTag;
    }

    public void setWrapperTag(String wrapperTag) {
        this.wrapperTag = wrapperTag;
    }

    /**
     * Sets only these two fields; unlike the read methods it does not touch elementKey, caption or
     * ref.
     */
    public void setTagAndClassName(String tagName, String className) {
        this.tagName = tagName;
        this.className2 = className;
    }

    public void readElement(XmlPullParser parser) {
        // The parser must be on the element's tag so that getName and the attribute lookups refer
        // to that tag; attribute names are matched without regard to case.
        this.elementKey = ParseUtils.getAttributeIgnoreCase(parser, "id");
        this.className2 = ParseUtils.getAttributeIgnoreCase(parser, "class");
        setCaption(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
        // Locale.ENGLISH keeps the upper-casing independent of the device locale; under a Turkish
        // locale, for example, a lower-case i would otherwise not become I.
        this.tagName = parser.getName().toUpperCase(Locale.ENGLISH);
        // A <p data-contentUrn="u1"> tag gives tagName P and ref //P[@data-contenturn='u1']; a
        // null caption would be written into the path as the text null.
        setRef("//" + tagName.toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + getCaption() + "']");
    }

    public void readMediaElement(XmlPullParser parser, Content.MEDIA_TYPE mediaType) {
        this.elementKey = ParseUtils.getAttributeIgnoreCase(parser, "id");
        this.className2 = ParseUtils.getAttributeIgnoreCase(parser, "class");
        setCaption(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
        this.tagName = parser.getName().toUpperCase(Locale.ENGLISH);
        // The path uses the media type's tag, not the parser's tag name: Image gives IMG, Video
        // gives VIDEO, and any other type leaves the tag out, so Image with URN u2 gives
        // //IMG[@data-contenturn='u2'].
        String type = Content.MEDIA_TYPE.Image.equals(mediaType) ? "IMG"
                : Content.MEDIA_TYPE.Video.equals(mediaType) ? "VIDEO" : "";
        setRef("//" + type + "[@data-contenturn='" + getCaption() + "']");
    }

    public void readHeadingElement(XmlPullParser parser, String urn, Element2 parent) {
        // Unlike the other read methods, this one takes the URN from the urn argument rather than
        // the tag's attributes, and sets the tag name to H4 whatever tag the parser is on; only
        // the id comes from the parser. A null parent is neither an aside nor a feature and gets
        // the image-width class.
        this.elementKey = ParseUtils.getAttributeIgnoreCase(parser, "id");
        // Headings inside asides and features use the aside-width style
        this.className2 = (((parent instanceof AsideElement)
                || (parent instanceof FeatureElement)) ?
                "heading4AsideTextWidthNumberLabel" : "heading4ImageTextWidthNumberLabel");
        setCaption(urn);
        this.tagName = "H4";
        setRef("//" + tagName.toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + getCaption() + "']");
    }

    public void setClassNames(List<String> classNames) {
        this.classNames = classNames;
    }

    public void setClassName2(String className2) {
        this.className2 = className2;
    }

    public void setSubheadingText(String subheadingText) {
        this.subheadingText = subheadingText;
    }

    public void setHeadingText(String headingText) {
        this.headingText = headingText;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setElementKey(String elementKey) {
        this.elementKey = elementKey;
    }

    public void setMediaShown(boolean mediaShown) {
        this.mediaShown = mediaShown;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getContentType() {
        return contentType;
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public String getClassName2() {
        return className2;
    }

    public String getSubheadingText() {
        return subheadingText;
    }

    public String getHeadingText() {
        return headingText;
    }

    public String getElementKey() {
        return elementKey;
    }

    public boolean isMediaShown() {
        return mediaShown;
    }

    public String getCaptionText() {
        return captionText;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getTagName() {
        return tagName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * Each subclass returns a fixed number, but the numbers are not unique: CaptionElement and
     * ContainerElement2 both return 1003.
     */
    public abstract int getTypeCode();

    public enum Placement {
        ASIDE5,
        FEATURE,
        OTHER,
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isBordered() {
        return bordered;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isFloating() {
        return floating;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    @Override
    public String toString() {
        // Shows only tagName and className2, e.g. Element {tagName='P', className='body'}; ids and
        // texts are left out.
        return "Element {tagName='" + tagName + "', className='" + this.className2 + "'}";
    }
}
