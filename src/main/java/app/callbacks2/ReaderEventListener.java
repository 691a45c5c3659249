/*
 * Reports reader events: item and audio-item selections, each with a content type, user action,
 * event name (a plain string for items, an AnalyticsEvent for audio), a loRefData Bundle and an
 * InteractiveLocation; and book selection with a Context, metadata, id, authors, size and refresh
 * time.
 */
package app.callbacks2;

import android.content.Context;
import android.os.Bundle;

import app.analytics.AnalyticsEvent;
import app.dalvolor.InteractiveLocation;
import app.markup.parse.ContentType2;

import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.aquila.common.UserAction;

public interface ReaderEventListener {

    void onItemSelected(ContentType2 contentType, UserAction userAction, String eventName, Bundle loRefData, InteractiveLocation textData);

    void onBookSelected(Context context, CITBook bookMetaData, String bookId, String bookAuthors, long bookSize, long refreshTime);

    void onAudioItemSelected(ContentType2 contentType, UserAction userAction, AnalyticsEvent eventName, Bundle loRefData, InteractiveLocation textData);

}
