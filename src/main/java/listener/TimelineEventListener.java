package listener;

import android.view.View;

import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.common.data.MediaItem;

/**
 * Told what the user does in a timeline: an event's image tapped, a category tab chosen, the list
 * scrolled.
 */
public interface TimelineEventListener {
    void onMediaClicked(View view, MediaItem mediaItem, Event event);

    void onCategorySelected(int position);

    void onScrollChanged();
}
