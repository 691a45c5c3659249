package app.content;

/**
 * A MathML formula: either the markup of the math element, or, when it has an altimg, the URL of
 * that image.
 */
public class ImageFormulaElement extends Element2 {

    private boolean altImage;
    private String formula;

    public boolean isAltImage() {
        return altImage;
    }

    public boolean hasAlternateImage() {
        return altImage;
    }

    public void setAltImage(boolean altImage) {
        this.altImage = altImage;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    /** The altimg URL, kept as the formula when the math has one. */
    public String getAlternateImageUrl() {
        return formula;
    }

    @Override
    public int getTypeCode() {
        return 1013;
    }
}
