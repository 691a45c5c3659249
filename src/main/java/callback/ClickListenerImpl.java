package callback;

import android.view.View;

/**
 * One click listener of a data-binding class: a click is handed back to the binding with the
 * listener's id, so one binding can tell its views apart.
 */
public final class ClickListenerImpl implements View.OnClickListener {

    /** The binding that owns the listener. */
    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }

    private final ClickHandler handler;
    private final int sourceId;

    public ClickListenerImpl(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }
}
