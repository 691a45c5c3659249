package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget element (CiteText, Timeline, Audio, MatchingGame): its H4 headers, caption (FIGCAPTION) and
 * paragraph (P), thumbnail image and the interactive's asset uri (data-uri).
 */
public abstract class WidgetElement extends Element2 {

    private final List<Element2> children = new ArrayList<>();
    private Element2 captionElement;
    private Element2 paragraph;
    private String imageClassName;

    public List<Element2> getChildren() {
        return children;
    }

    public List<Element2> getHeaders() {
        return children;
    }

    public List<Element2> getElements() {
        return children;
    }

    public void setCaption(Element2 captionElement) {
        this.captionElement = captionElement;
    }

    public Element2 getCaptionElement() {
        return captionElement;
    }

    public void setParagraph(Element2 paragraph) {
        this.paragraph = paragraph;
    }

    public Element2 getParagraph() {
        return paragraph;
    }

    public Element2 getCredit() {
        return paragraph;
    }

    public void setImageClassName(String imageClassName) {
        this.imageClassName = imageClassName;
    }

    public String getImageClassName() {
        return imageClassName;
    }

    /** The first header's text. */
    public String getTitle() {
        return !children.isEmpty() && children.get(0) instanceof TextElement2 ? ((TextElement2) children.get(0)).getText() : null;
    }

    /** The caption's text, listed with the section's summaries. */
    public String getSummaryText() {
        return captionElement instanceof TextElement2 ? ((TextElement2) captionElement).getText() : null;
    }

    /** The paragraph's text, listed with the aside's footers. */
    public String getCiteText() {
        return paragraph instanceof TextElement2 ? ((TextElement2) paragraph).getText() : null;
    }

    public String getThumbnailUrl() {
        return getImageUrl();
    }

    public String getResourceId() {
        return getCaption();
    }

    public List<String> getPageNumber() {
        return getClassNames();
    }
}
