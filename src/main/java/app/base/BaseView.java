package app.base;

import android.view.View;

import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.common.data.MediaItem;

/**
 * Told what the user does on a timeline screen (TimelineActivity2 hands its view's events on):
 * a category tab chosen, the list scrolled, an event's media tapped.
 */
public interface BaseView {
    void onTabSelected(int index);

    void onScrollChanged();

    void onEventClicked(View view, MediaItem mediaItem, Event event);
}
