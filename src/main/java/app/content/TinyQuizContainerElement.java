package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A tiny-quiz widget: its paragraph and quiz parts (TinyQuizPart) in document order.
 */
public class TinyQuizContainerElement extends Element2 {

    private final List<Element2> children = new ArrayList<>();

    public List<Element2> getChildren() {
        return children;
    }

    public String getResourceName() {
        return getCaption();
    }

    public List<String> getResourceTags() {
        return getClassNames();
    }

    @Override
    public int getTypeCode() {
        return 1026;
    }
}
