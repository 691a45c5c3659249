/*
 * Shows video items in a vertical list of rows inflated from the video item layout, using the base
 * gallery view's adapter plumbing. setItems stores the per-position states and then hands the
 * items to the base class. Each row's holder runs the common binding. Then, when the hero image is
 * a VideoThumbnailView, it shows the item's duration and a replay overlay for positions flagged
 * true in the stored states.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.collection.ParcelableSparseBooleanArray;
import com.dratetia.aquila.common.ui.widget.layout.SmoothScrollingLinearLayoutManager;
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import java.util.List;

/**
 * Represents a view of a collection of video items.  Items are displayed using
 * video item view layout.  The thumbnail and other relevant properties are used
 * from a video image item.  Items marked in the given state array get a replay
 * overlay on their thumbnail.
 */
public class VideoGalleryView extends BaseGalleryView<VideoItem> {

    private ParcelableSparseBooleanArray expandedStates = null;
    private Drawable overlayDrawable = null;

    public VideoGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initialize(Context context) {
        super.initialize(context);
        recyclerView.setLayoutManager(new SmoothScrollingLinearLayoutManager(getContext()));
    }

    public void setItems(List<VideoItem> items, ParcelableSparseBooleanArray expandedStates) {
      // The states are assigned before showItems so rows bound for these items read the new
      // states.
      this.expandedStates = new ParcelableSparseBooleanArray(expandedStates);
      super.showItems(items, R.layout.view_video_gallery_item);
    }

    @Override
    protected GalleryAdapter<VideoItem> getAdapter() {
        // Rows here always inflate the video item layout, whatever layout id was passed through
        // showItems.
        return new GalleryAdapter<VideoItem>() {
            @Override
            public VideoGalleryView.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_video_gallery_item, parent, false);
                return new VideoGalleryView.VideoViewHolder(v);
            }
        };
    }

    private class VideoViewHolder extends GalleryItemViewHolder {
        VideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        <T extends GalleryItem> void bind(int position, T item) {
            super.bind(position, item);

            if(heroImage != null && heroImage instanceof VideoThumbnailView) {
                // Items that are not VideoItem show a duration of 0.
                long duration = 0;

                if(item instanceof VideoItem) {
                    duration = ((VideoItem)item).duration;
                }

                ((VideoThumbnailView)heroImage).setDuration(duration);

                // Positions not flagged true, or a null states array, get no overlay. Clearing it
                // matters because holders are reused across positions.
                if(expandedStates != null && expandedStates.get(position)) {
                     Context context = heroImage.getContext();
                     // overlayDrawable is used when set; otherwise the replay drawable is loaded
                     // from resources on each bind.
                     Drawable replay = overlayDrawable;
                     if(replay == null) {
                         replay = ContextCompat.getDrawable(context, R.drawable.ic_video_replay_filled_white_48dp);
                     }

                    ((VideoThumbnailView)heroImage).setOverlay(replay);
                } else {
                    ((VideoThumbnailView)heroImage).setOverlay(null);
                }
            }
        }
    }
}
