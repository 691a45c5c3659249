package app.inject;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Hands a content object from the screen that opens an interactive to the interactive's Activity:
 * the Activity observes the type it shows and gets the last object of that type at once.
 */
public final class EventTracker {

    public static final EventTracker instance = new EventTracker();

    private final Subject<Object> events = BehaviorSubject.create().toSerialized();

    private EventTracker() {
    }

    /**
     * Hands an object to the screens that observe its type (and to the next one that starts).
     */
    public void post(Object event) {
        events.onNext(event);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return events.ofType(type);
    }
}
