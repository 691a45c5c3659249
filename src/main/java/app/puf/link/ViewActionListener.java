package app.puf.link;

import com.dratetia.altair.sdk.view.BaseHolder;

/**
 * Told when the reader acts on a content row (opens or closes a show/hide panel, taps an
 * interactive), with the row's holder.
 */
public interface ViewActionListener {
    void onViewAction(BaseHolder holder);
}
