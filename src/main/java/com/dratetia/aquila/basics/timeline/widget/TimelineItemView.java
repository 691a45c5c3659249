/*
 * Inflates the timeline row layout into itself and binds one TimelineEntry: the period title, the
 * event's description and an optional image. bind decides the visibility of the title, contents
 * and media views. TimelineDecoration reads those views when drawing, and TimelineAdapter attaches
 * its click listener to media, which is why the fields are package-private.
 */
package com.dratetia.aquila.basics.timeline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.MediaItem;
import com.dratetia.aquila.common.data.MediaType;

import app.util2.TextFormatterKt;

/**
 * {@link TimelineItemView} represents a view for a timeline entry.
 */
public class TimelineItemView extends LinearLayout {

    TextView title;
    ImageView media;
    TextView description;
    LinearLayout contents;

    public TimelineItemView(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the ids below must exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.view_timeline_item, this, true);

        contents = (LinearLayout) findViewById(R.id.contents);
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        media = (ImageView) findViewById(R.id.media);
    }

    /*--------------------------- <public api/> --------------------------*/
    public void bind(TimelineAdapter.TimelineEntry item, boolean hideTitle) {

        // A null entry hides everything, which makes TimelineDecoration draw a plain line through
        // the row.
        if (item == null) {
            title.setVisibility(View.GONE);
            contents.setVisibility(View.GONE);
            media.setVisibility(View.GONE);
            return;
        }

        String mediaText = item.periodTitle;
        String delta = (item.event != null) ? item.event.description : null;
        MediaItem mediaItem = (item.event != null) ? item.event.media : null;
        boolean isEmpty = TextUtils.isEmpty(mediaText);
        // Contents count as empty only when there is neither description text nor a media item.
        boolean emptyDescription = TextUtils.isEmpty(delta) && mediaItem == null;

        // The text is set before visibility is decided, so a hidden title still holds the current
        // period title.
        TextFormatterKt.setHtmlText(title, mediaText);

        // show the title only if it's not empty and not hidden
        if (isEmpty || hideTitle) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }

        TextFormatterKt.setHtmlTextVisible(description, delta);
        contents.setVisibility(emptyDescription ? View.GONE : View.VISIBLE);

        // The title's background reflects whether the row has contents: the active drawable when
        // there is a description or media, the inactive one otherwise.
        int bgResId = (!emptyDescription) ? R.drawable.ic_timeline_title_bg_active : R.drawable.ic_timeline_title_bg_inactive;
        title.setBackground(ContextCompat.getDrawable(getContext(), bgResId));

        // The image is shown only for an IMAGE-type item with a non-null source; any other case
        // hides the view.
        if (mediaItem == null || mediaItem.src() == null || mediaItem.type() != MediaType.IMAGE) {
            media.setVisibility(View.GONE);
        } else {
            media.setVisibility(View.VISIBLE);
            media.setClickable(false);
            // A missing alt text becomes an empty description rather than null.
            media.setContentDescription(mediaItem.alt() != null ? mediaItem.alt() : "");
            ImageLoader.loadThumbnail(mediaItem.src(), media, true, true);
        }
    }

    /*--------------------------- </public api> --------------------------*/

    @Override
    public String toString() {
        return String.format("TimelineItemView { %s }", title.getText());
    }
}
