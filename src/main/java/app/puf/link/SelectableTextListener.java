package app.puf.link;

import android.view.View;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

/**
 * Told which selectable text view of a custom content view (figure, timeline, graph ...) is bound
 * and which one the reader selects text in.
 */
public interface SelectableTextListener {
    void onTextBound(View contentView, SelectableTextView textView);

    void onTextSelected(SelectableTextView textView);
}
