/*
 * Content element reporting type code 1022; getItems9 returns its own mutable list of
 * SpacerElement entries.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class Lesson extends Element2 {

    private List<SpacerElement> items4 = new ArrayList<>();

    @Override
    public int getTypeCode() {
        return 1022;
    }

    public List<SpacerElement> getItems9() {
        return items4;
    }
}
