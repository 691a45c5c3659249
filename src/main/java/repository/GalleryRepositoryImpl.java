/*
 * Pages through the media store's images or videos, newest first, with one cursor per kind. A
 * cursor is opened by the first getImages or getVideos call after construction or refresh and then
 * kept open, so each later page only moves within it. The callback's showLoading and showContent
 * run around each of these queries. release closes both cursors, which is also how refresh forces
 * a fresh query.
 */
package repository;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dratetia.assessment.gallery.model.GalleryItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Pages through the media store's images or videos, newest first. The first page of images starts
 * with the camera tile, the first page of videos with the record and YouTube tiles.
 */
public class GalleryRepositoryImpl implements GalleryRepository {

    private final Context context;
    private final GalleryCallback callback;
    /**
     * Kept open between page requests and null until the first request of its kind or after
     * release.
     */
    private Cursor imageCursor;
    private Cursor videoCursor;

    public GalleryRepositoryImpl(Context context, GalleryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void refresh() {
        // Closing the cursors is enough, because the next getImages or getVideos sees a null
        // cursor and queries again.
        release();
    }

    @Override
    public ArrayList<GalleryItem> getImages(int pageSize, int page) {
        if (imageCursor == null) {
            imageCursor = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        ArrayList<GalleryItem> items = new ArrayList<>();
        // The tiles don't count toward pageSize, so page 0 with pageSize 20 can hold 21 image
        // items or 22 video items.
        if (page == 0) {
            items.add(new GalleryItem(GalleryItem.MediaType.CAMERA, null, null, ""));
        }
        read(imageCursor, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GalleryItem.MediaType.IMAGE, pageSize, page, items);
        return items;
    }

    @Override
    public ArrayList<GalleryItem> getVideos(int pageSize, int page) {
        if (videoCursor == null) {
            videoCursor = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        ArrayList<GalleryItem> items = new ArrayList<>();
        if (page == 0) {
            items.add(new GalleryItem(GalleryItem.MediaType.RECORD_VIDEO, null, null, ""));
            items.add(new GalleryItem(GalleryItem.MediaType.YOU_TUBE, null, null, ""));
        }
        read(videoCursor, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, GalleryItem.MediaType.VIDEO, pageSize, page, items);
        return items;
    }

    @Override
    public void release() {
        if (imageCursor != null) {
            imageCursor.close();
            imageCursor = null;
        }
        if (videoCursor != null) {
            videoCursor.close();
            videoCursor = null;
        }
    }

    private Cursor query(Uri uri, boolean video) {
        callback.showLoading();
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        // Rows come newest first by DATE_ADDED, and a null cursor from the resolver is handled by
        // read, which then adds nothing.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        callback.showContent();
        return cursor;
    }

    private void read(Cursor cursor, Uri baseUri, GalleryItem.MediaType type, int pageSize, int page,
            ArrayList<GalleryItem> items) {
        // The page starts at row page * pageSize, so page 2 of size 20 starts at row 40; a start
        // past the end, or a pageSize of 0 or less, adds no media.
        if (cursor == null || pageSize <= 0 || !cursor.moveToPosition(page * pageSize)) {
            return;
        }
        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        // Only videos look up DURATION, and getColumnIndex gives -1 when the column is missing,
        // which leaves the duration as "".
        int durationColumn = type == GalleryItem.MediaType.VIDEO
                ? cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION) : -1;
        int count = 0;
        // A do-while, since moveToPosition has already placed the cursor on the first row; it
        // stops after pageSize rows or at the last row.
        do {
            // The thumbnail is the content URI of the row's id, e.g. the base URI with "/42"
            // appended.
            String thumbnail = ContentUris.withAppendedId(baseUri, cursor.getLong(idColumn)).toString();
            String duration = durationColumn >= 0 ? formatDuration(cursor.getLong(durationColumn)) : "";
            items.add(new GalleryItem(type, cursor.getString(dataColumn), thumbnail, duration));
            count++;
        } while (count < pageSize && cursor.moveToNext());
    }

    /** A video's length as minutes and seconds, e.g. 83000 ms gives "1:23". */
    private static String formatDuration(long millis) {
        // Integer division drops part seconds, and minutes don't wrap into hours: 3725000 ms gives
        // 3725 s and "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
