package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * An aside or section (AsideContainer, SectionNode): its child elements, which the page list shows
 * in its place, and two lists gathered from them, the children's links and their thumbnails.
 */
public abstract class ContainerNode extends Element2 {

    private List<Element2> elements = new ArrayList<>();
    private List<String> hrefs = new ArrayList<>();
    private List<String> thumbnailUrls = new ArrayList<>();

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

    /** The links of the children, which a link target is matched against. */
    public List<String> getHrefs() {
        return hrefs;
    }

    protected void setHrefs(List<String> hrefs) {
        this.hrefs = hrefs;
    }

    /** The thumbnails of the children, which an interactive's thumbnail is matched against. */
    public List<String> getThumbnailUrls() {
        return thumbnailUrls;
    }

    protected void setThumbnailUrls(List<String> thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }
}
