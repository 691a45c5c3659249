package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A matching-game widget: its H4 headers, caption, credit paragraph, image and the game's asset
 * uri (data-uri, kept as placeholder).
 */
public class MatchingContent2 extends Element2 {

    private final List<Element2> headers = new ArrayList<>();
    private Element2 captionElement;
    private Element2 paragraph;
    private String placeholder;
    private String source;

    public List<Element2> getHeaders() {
        return headers;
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

    public Element2 getCredits() {
        return paragraph;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public String getAssetId() {
        return placeholder;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }

    public String getThumbnailUrl() {
        return source;
    }

    public String getResourceId() {
        return getCaption();
    }

    public List<String> getPageNumber() {
        return getClassNames();
    }

    @Override
    public int getTypeCode() {
        return 1029;
    }
}
