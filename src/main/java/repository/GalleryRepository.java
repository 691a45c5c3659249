package repository;

import com.dratetia.assessment.gallery.model.GalleryItem;

import java.util.ArrayList;

/**
 * The device's images and videos for the media picker, a page at a time, newest first.
 */
public interface GalleryRepository {

    /** The picker's screen: shown while a page is read and once it is there. */
    interface GalleryCallback {
        void showLoading();

        void showContent();
    }

    /** Reads the media store again on the next page request. */
    void refresh();

    ArrayList<GalleryItem> getImages(int pageSize, int page);

    ArrayList<GalleryItem> getVideos(int pageSize, int page);

    void release();
}
