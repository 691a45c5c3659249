package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a tiny quiz: its child elements in document order (the third is the MCQ).
 */
public class TinyQuizPart extends Element2 {

    private final List<Element2> children = new ArrayList<>();

    public List<Element2> getChildren() {
        return children;
    }

    @Override
    public int getTypeCode() {
        return 1027;
    }
}
