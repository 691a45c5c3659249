package media;

import com.dratetia.assessment.gallery.model.GalleryItem;

/**
 * A tile of the media picker was chosen: its type, its thumbnail and the media itself.
 */
public interface MediaSelectListener {
    void onMediaSelected(GalleryItem.MediaType mediaType, String thumbUrl, String mediaUrl);
}
