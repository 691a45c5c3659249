/*
 * Carries the texts of a caption and the data attributes of a figure widget as plain string fields
 * with getters and setters. Several setters write into fields that other accessors also use, so
 * the order of calls decides what is read back: setHeight and setTitleText share titleText, and
 * setMobileReady and setFooterText share footerText. The type code 1003 is also returned by
 * ContainerElement2, so the code alone does not tell the two apart.
 */
package app.content;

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
    private String dataType;
    private String dataItemType;
    private String dataWidth;
    /**
     * This class's own field, separate from ContentBase's private group field of the same name.
     */
    private String group;
    private String note;
    private String vendor;
    private String scalemarkerUrl;
    private String scalemarkerWidth;
    private String scalemarkerHeight;
    private String scalemarkerAltText;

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

    /*
     * The attributes of the widget div that the figure parser reads (data-type, data-item-type,
     * data-width, data-height, data-mobile-ready, data-assessment, data-assessment-item,
     * data-vendor, data-scalemarker-*). The height is kept as titleText and the mobile-ready flag
     * as footerText, where the figure view reads them.
     */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataItemType() {
        return dataItemType;
    }

    /**
     * Stores into dataItemType, the field that getDataItemType returns.
     */
    public void setItemType(String itemType) {
        this.dataItemType = itemType;
    }

    public String getDataWidth() {
        return dataWidth;
    }

    /**
     * Stores into dataWidth, the field that getDataWidth returns; the value is kept as text and
     * not parsed.
     */
    public void setWidth(String width) {
        this.dataWidth = width;
    }

    public void setHeight(String height) {
        // Overwrites whatever setTitleText stored, and the later of the two calls is what
        // getTitleText returns; e.g. setTitleText("A") followed by setHeight("300") leaves "300".
        this.titleText = height;
    }

    public void setMobileReady(String mobileReady) {
        // Shares footerText with setFooterText, so the later of the two calls wins.
        this.footerText = mobileReady;
    }

    /** The embedded assessment's id. */
    public String getGroup() {
        // Overrides ContentBase.getGroup and reads this class's own field, so a value passed to
        // the inherited setGroup is not returned here; only setAssessmentId fills it.
        return group;
    }

    public void setAssessmentId(String assessmentId) {
        this.group = assessmentId;
    }

    /** The embedded assessment item's id. */
    public String getNote() {
        // Filled only by setAssessmentItemId.
        return note;
    }

    public void setAssessmentItemId(String assessmentItemId) {
        this.note = assessmentItemId;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setScalemarkerUrl(String scalemarkerUrl) {
        this.scalemarkerUrl = scalemarkerUrl;
    }

    public void setScalemarkerWidth(String scalemarkerWidth) {
        this.scalemarkerWidth = scalemarkerWidth;
    }

    public void setScalemarkerHeight(String scalemarkerHeight) {
        this.scalemarkerHeight = scalemarkerHeight;
    }

    public void setScalemarkerAltText(String scalemarkerAltText) {
        this.scalemarkerAltText = scalemarkerAltText;
    }

    @Override
    public int getTypeCode() {
        return 1003;
    }
}
