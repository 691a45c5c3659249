package app.content;

/**
 * A long description (pearson-component longdesccontent): the markup of its content, read as part
 * of the figure it describes rather than shown as a row of its own.
 */
public class LongDescription extends Element2 {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getTypeCode() {
        return 1058;
    }
}
