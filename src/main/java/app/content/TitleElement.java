/*
 * Holds four independent text fields for a title, label, icon and subtitle, each with its own
 * getter and setter. Unlike several other elements here, no two accessors share storage. The type
 * code is fixed at 1030.
 */
package app.content;

public class TitleElement extends Element2 {

    private String titleText;
    private String labelText;
    private String iconText;
    private String subtitleText;

    public String getTitleText() {
        return titleText;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getIconText() {
        return iconText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    @Override
    public int getTypeCode() {
        return 1030;
    }
}
