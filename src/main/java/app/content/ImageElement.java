package app.content;

/**
 * An image inside a widget (the tiny quiz's picture): its source and alt text.
 */
public class ImageElement extends Element2 {

    @Override
    public int getTypeCode() {
        return 1034;
    }
}
