package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * An aside section (asideActivity, divLearningObjectives ...): its child elements, which the page
 * list shows in its place, and the labels and summaries gathered from them.
 */
public class SectionNode extends Element2 {

    private List<Element2> elements = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<String> summaries = new ArrayList<>();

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

    public void setElements(List<Element2> elements) {
        this.elements = elements;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getSummaries() {
        return summaries;
    }

    public void setSummaries(List<String> summaries) {
        this.summaries = summaries;
    }

    /** The links of the children, which a link target is matched against. */
    public List<String> getHrefs() {
        return labels;
    }

    /** The thumbnails of the children, which an interactive's thumbnail is matched against. */
    public List<String> getThumbnailUrls() {
        return summaries;
    }

    @Override
    public int getTypeCode() {
        return 1012;
    }
}
