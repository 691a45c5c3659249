package app.content;

import java.util.List;

/**
 * A worked-example, tactic-box or sidebar aside: its child elements, which the page list shows in
 * its place, and the titles (ids) and footers (texts) gathered from them.
 */
public class AsideContainer extends ContainerNode {

    public List<String> getIds() {
        return getHrefs();
    }

    public void setRuns(List<String> ids) {
        setHrefs(ids);
    }

    public List<String> getTexts() {
        return getThumbnailUrls();
    }

    public void setNotes(List<String> texts) {
        setThumbnailUrls(texts);
    }

    public String getResourceKey() {
        return getCaption();
    }

    public List<String> getResourceIds() {
        return getClassNames();
    }

    @Override
    public int getTypeCode() {
        return 1032;
    }
}
