package app.content;

import java.util.List;

/**
 * An aside section (asideActivity, divLearningObjectives ...): its child elements, which the page
 * list shows in its place, and the labels and summaries gathered from them.
 */
public class SectionNode extends ContainerNode {

    public List<String> getLabels() {
        return getHrefs();
    }

    public void setLabels(List<String> labels) {
        setHrefs(labels);
    }

    public List<String> getSummaries() {
        return getThumbnailUrls();
    }

    public void setSummaries(List<String> summaries) {
        setThumbnailUrls(summaries);
    }

    @Override
    public int getTypeCode() {
        return 1012;
    }
}
