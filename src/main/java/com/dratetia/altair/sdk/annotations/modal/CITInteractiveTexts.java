package com.dratetia.altair.sdk.annotations.modal;

/**
 * The interactive texts of a highlight ({@link CITHighlight#getInteractiveTexts()}): the labels of
 * the interactive it was made on. The reader's search takes its query from them.
 */
public class CITInteractiveTexts {
    private String title;
    private String altText;
    private String caption;
    private String credit;
    private String noLabel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getNoLabel() {
        return noLabel;
    }

    public void setNoLabel(String noLabel) {
        this.noLabel = noLabel;
    }
}
