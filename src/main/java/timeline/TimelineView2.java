/*
 * Receives a loaded Timeline for display; failures arrive through the inherited onError.
 */
package timeline;

import com.dratetia.aquila.basics.timeline.data.Timeline;

import reader.ErrorListener;

public interface TimelineView2 extends ErrorListener {
  void showTimeline(Timeline timeline);
}
