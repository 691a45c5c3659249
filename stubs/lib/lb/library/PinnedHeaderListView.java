// Stand-in for PinnedHeaderListView (AndroidDeveloperLB's source-only widget, package lb.library), which no
// registry serves. The app only inflates it and colours it, so it is a plain ListView.
package lb.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
