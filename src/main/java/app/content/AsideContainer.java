package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A worked-example, tactic-box or sidebar aside: its child elements, which the page list shows in
 * its place, and the titles (ids) and footers (texts) gathered from them.
 */
public class AsideContainer extends Element2 {

    private List<Element2> elements = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    private List<String> texts = new ArrayList<>();

    public List<Element2> getElements() {
        return elements;
    }

    public List<Element2> getChildren() {
        return elements;
    }

    public List<Element2> getNodes() {
        return elements;
    }

    public List<Element2> getChildNodes() {
        return elements;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setRuns(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setNotes(List<String> texts) {
        this.texts = texts;
    }

    public String getResourceKey() {
        return getCaption();
    }

    public List<String> getResourceIds() {
        return getClassNames();
    }

    /** The links of the children, which a link target is matched against. */
    public List<String> getHrefs() {
        return ids;
    }

    /** The thumbnails of the children, which an interactive's thumbnail is matched against. */
    public List<String> getThumbnailUrls() {
        return texts;
    }

    @Override
    public int getTypeCode() {
        return 1032;
    }
}
