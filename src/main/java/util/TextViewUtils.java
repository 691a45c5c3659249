package util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/** Small helpers for text views. */
public final class TextViewUtils {

    private TextViewUtils() {}

    /** Sets the text and shows the view, or hides it when the text is empty. */
    public static void setText(TextView view, CharSequence text) {
        if (view == null) return;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
