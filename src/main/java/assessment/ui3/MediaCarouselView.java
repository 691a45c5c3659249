/*
 * Shows the media items of a display item's first assessment entry in a horizontal RecyclerView
 * carousel with a page indicator decoration. All constructors funnel into initViews, which
 * inflates the layout and configures the list once. setData then builds a fresh MediaAdapter on
 * each call, passing the listener stored by setOnItemListener, so that listener has to be set
 * before setData to reach the adapter. stopMediaPlayback forwards to whichever adapter setData
 * created last.
 */
package assessment.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;

import java.util.List;

import app.assessment.adapters.MediaAdapter;

import assessment.ui4.PageIndicatorDecoration;

import app.submissions.SubmissionsListener;

public class MediaCarouselView extends LinearLayout  {
    /**
     * Density of the system display resources, used to turn the 10 dp bottom padding into pixels.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    private SubmissionsListener onItemListener;

    public MediaCarouselView(Context context) {
        this(context, null);
    }

    public MediaCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        final Context context = getContext();
        inflate(context, R.layout.view_media_ms, this);
        recyclerView = findViewById(R.id.media_recycler_view);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added once here, so repeated setData calls do not stack extra page
        // indicators.
        recyclerView.addItemDecoration(new PageIndicatorDecoration(getContext(), RecyclerView.HORIZONTAL));
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    }

    public void setOnItemListener(SubmissionsListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void stopMediaPlayback() {
        // adapter stays null until setData has run, so calling this earlier does nothing.
        if (adapter != null) {
            adapter.stopAllPlayback();
        }
    }

    public void setData(SingleDisplayItem displayItem) {
        final List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;

        // Stays null when the assessment list is empty; the adapter then receives null, and the
        // padding check below treats that like a single item.
        List<MediaItem> mediaItems = null;
        if (!assessmentDataList.isEmpty()) {
            final AssessmentData data = assessmentDataList.get(0);
            mediaItems = data.getMediaItems();
        }

        // Replaces any previous adapter, so a later stopMediaPlayback reaches only the adapter
        // created here.
        adapter = new MediaAdapter(getContext(), onItemListener);
        adapter.setItems(mediaItems);
        if(mediaItems!=null && mediaItems.size()> 1) {
            // A density of 2.625 gives 26 px. Bottom padding is only applied when there is more
            // than one item.
            recyclerView.setPadding(0, 0, 0, (int) (density * 10));
            setPadding(0, 0, 0, (int) (density * 10));
        } else {
            // Padding is reset explicitly so a view that earlier showed several items loses its
            // indicator space.
            recyclerView.setPadding(0, 0, 0, 0);
            setPadding(0, 0, 0, 0);
        }
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }
}
