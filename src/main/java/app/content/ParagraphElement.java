/*
 * Keeps lead, summary, subtitle and footer texts, and stores alt text in a field of its own
 * through overridden accessors, which getAssetId reads back. The title comes from the inherited
 * description, and the type code is fixed at 1041.
 */
package app.content;

public class ParagraphElement extends Element2 {

    private String altText2;
    private String leadText;
    private String summaryText;
    private String subtitleText;
    private String footerText;

    @Override
    public void setAltText(String altText2) {
        // Because both alt-text accessors are overridden, ContentBase's altText field is never
        // written or read for a paragraph.
        this.altText2 = altText2;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public void setLeadText(String leadText) {
        this.leadText = leadText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    @Override
    public String getAltText() {
        return altText2;
    }

    /**
     * The asset id is the alt text (the widget's data-uri), and its title the description.
     */
    public String getAssetId() {
        // Null until setAltText is called; the inherited uri is not used.
        return getAltText();
    }

    public String getTitle() {
        return getDescription();
    }

    @Override
    public int getTypeCode() {
        return 1041;
    }
}
