package app.content;

/**
 * A matching-game widget: the widget's H4 headers, caption and credit paragraph (WidgetElement),
 * its image and the game's asset uri (data-uri, kept as placeholder).
 */
public class MatchingContent2 extends WidgetElement {

    private String placeholder;
    private String source;

    public Element2 getCredits() {
        return getCredit();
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

    @Override
    public String getThumbnailUrl() {
        return source;
    }

    @Override
    public int getTypeCode() {
        return 1029;
    }
}
