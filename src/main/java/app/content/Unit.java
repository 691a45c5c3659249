/*
 * Content element reporting type code 1021; getItems8 returns its own mutable list of Lesson
 * entries.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class Unit extends Element2 {

    private List<Lesson> items3 = new ArrayList<>();

    @Override
    public int getTypeCode() {
        return 1021;
    }

    public List<Lesson> getItems8() {
        return items3;
    }
}
