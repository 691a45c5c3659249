/*
 * Adds nothing to Element2's fields and is told apart only by its type code, 1023.
 */
package app.content;

public class SpacerElement extends Element2 {

    @Override
    public int getTypeCode() {
        return 1023;
    }
}
