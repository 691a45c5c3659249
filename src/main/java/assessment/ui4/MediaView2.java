package assessment.ui4;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;

import java.util.List;

import app.interactive.ui.MediaAdapter;

/**
 * Shows the media items of a display item in a horizontal list.
 */
public class MediaView2 extends LinearLayout {

    /**
     * System density, not the context's, turns the 10 dp bottom gap in showItem into pixels.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    private AssessmentCallbacks itemListener;

    /**
     * * Simple constructor to use when creating a view from code.
     * 
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    public MediaView2(Context context) {
        // Every constructor ends in the three-argument one, so initViews runs exactly once per
        // instance.
        this(context, null);
    }

    /**
     * Must run before showItem, which relies on recyclerView. It adds the page indicator
     * decoration only once, so indicators are never drawn twice.
     */
    private void initViews() {
        Context context = getContext();
        LinearLayout.inflate(context, R.layout.view_media, this);

        // Full width and content height, given as RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        recyclerView = (RecyclerView) findViewById(R.id.media_recycler_view);
        // RecyclerView's own size is declared independent of adapter contents, so item changes
        // skip a full relayout of it.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PageIndicatorDecoration pageIndicatorDecoration = new PageIndicatorDecoration(
                context, LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(pageIndicatorDecoration);

        View separator = findViewById(R.id.separator);
        separator.setVisibility(GONE);
    }

    /**
     * Takes Single Display Item as param, extracts the media items and sets
     * into Adapter and notifies adapter for change.
     * 
     * @param item the item whose first assessment data holds the media items
     * @param hasMultipleAssesmentData passed on to the adapter
     */
    public void showItem(SingleDisplayItem item, boolean hasMultipleAssesmentData) {
        // A new adapter is built on every call with the listener held now, so setOnItemListener
        // must come before showItem to reach it.
        adapter = new MediaAdapter(getContext(), itemListener, hasMultipleAssesmentData);
        // Only the first assessment data is used; an empty list hands null to setItems.
        List<MediaItem> mediaItems = item.assessmentDataList.isEmpty() ? null :
                item.assessmentDataList.get(0).getMediaItems();
        adapter.setItems(mediaItems);

        // Padding is set for several items and cleared otherwise.
        if (mediaItems != null && mediaItems.size() > 1) {
            // show little space between recyclerview and bottom card
            int bottomMargin = (int) (density * 10);
            // setting padding to recyclerview
            recyclerView.setPadding(0, 0, 0, bottomMargin);
            // setting padding to main media view
            this.setPadding(0, 0, 0, bottomMargin);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
            this.setPadding(0, 0, 0, 0);
        }

        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Constructor that is called when inflating the view from XML.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view;
     * Can be null
     */
    public MediaView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Perform inflation from xml and apply a class-specific base style from a
     * theme attribute.
     */
    public MediaView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Stops all audio played by the media items of the adapter.
     */
    public void release() {
        // Does nothing until showItem has created an adapter.
        if (adapter != null) {
            adapter.stopAllAudio();
        }
    }

    /**
     * Rebinds the media items after a configuration change.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding every row lets them pick up resources for the new configuration.
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemListener(AssessmentCallbacks itemListener) {
        this.itemListener = itemListener;
    }

}
