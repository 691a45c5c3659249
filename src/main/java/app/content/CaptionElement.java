package app.content;

/**
 * Caption element with separate text slots for title, body, credit, byline and similar parts.
 */
public class CaptionElement extends Element2 {

    private String titleText;
    private String bodyText;
    private String footerText;
    private String prefixText;
    private String captionText2;
    private String leadText;
    private String sourceText;
    private String dateText;
    private String creditText;
    private String bylineText;

    public String getTitleText() {
        return titleText;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getPrefixText() {
        return prefixText;
    }

    public String getCaptionText2() {
        return captionText2;
    }

    public String getLeadText() {
        return leadText;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getDateText() {
        return dateText;
    }

    public String getCreditText() {
        return creditText;
    }

    public String getBylineText() {
        return bylineText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
    }

    public void setCaptionText2(String captionText2) {
        this.captionText2 = captionText2;
    }

    public void setLeadText(String leadText) {
        this.leadText = leadText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setCreditText(String creditText) {
        this.creditText = creditText;
    }

    public void setBylineText(String bylineText) {
        this.bylineText = bylineText;
    }

    /**
     * Returns 1003, the same code as ContainerElement2. That container creates one of these
     * eagerly as its caption element.
     */
    @Override
    public int getTypeCode() {
        return 1003;
    }
}
