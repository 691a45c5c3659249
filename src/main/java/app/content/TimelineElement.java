package app.content;

/** A Timeline widget (type 1007); its parts are a {@link WidgetElement}'s. */
public class TimelineElement extends WidgetElement {

    /** The view falls back to another URL when the image has none; it is stored as the image URL. */
    public void setThumbnailUrl(String thumbnailUrl) {
        setImageUrl(thumbnailUrl);
    }

    @Override
    public int getTypeCode() {
        return 1007;
    }
}
