/*
 * Loads an interactive graph into a card and hands the edit request on to a listener. setData
 * picks the first non-null media item found at index 0 of each assessment data list and starts
 * loading it in the graph view. A progress bar stays visible until the graph reports that loading
 * has finished. The chosen media item is kept, so a click on the edit button can copy the
 * listener's current state and settings into it and pass it to playVideo with the "graph" type.
 */
package assessment.ui4;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;

import java.util.ArrayList;

/**
 * Card that loads an interactive graph and, when its edit button is clicked,
 * hands the graph with its current state and settings to the item listener.
 */

public class InteractiveGraphCard extends CardView implements GraphView.OnGraphLoadedListener,
        View.OnClickListener {

    private GraphView graphView;
    private AssessmentCallbacks itemListener;
    private ProgressBar progressBar;
    private MediaItem mediaItem;
    /**
     * Kept for inflation in initViews; it is assigned in the three-argument constructor just
     * before initViews runs.
     */
    private final Context context;

    public InteractiveGraphCard(Context context) {
        // Passes null attributes; the two-argument constructor then adds -1 as the style.
        this(context, null);
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.inflate(context, R.layout.widget_interactive_xy_graph, this);
        graphView = (GraphView) findViewById(R.id.graph_view);
        // Registers this card so that onLoadStateChanged can swap the progress bar for the
        // container.
        graphView.setOnGraphLoadedListener(this);
        Button editGraph = findViewById(R.id.edit_graph);
        editGraph.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.graph_load_progressbar);
        // The spinner shows from construction until the graph reports a finished load.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStateChanged(boolean isFinished) {
        // A report that is not finished changes nothing, so the progress bar keeps showing.
        if (isFinished) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until both the listener and a media item are present; only setData
        // sets mediaItem.
        if (null != itemListener && null != mediaItem) {
            InteractiveGraphEntity currentStateAndSettings =
                    itemListener.getCurrentStateAndSettings();
            // The state and settings are written into the stored media item itself, so they remain
            // on it after the click.
            mediaItem.setStatus(currentStateAndSettings.getState());
            mediaItem.setSettings(currentStateAndSettings.getSettings());
            // Two null arguments and a fresh empty list go along with the media item.
            itemListener.playVideo("graph", mediaItem,
                    null, null, new ArrayList<>());
        }
    }

    /**
     * Loads the first media item found in the assessment data of the item.
     *
     * @param item
     */
    public void setData(SingleDisplayItem item) {
        // A null item or an empty list returns early, which leaves the graph and mediaItem from
        // any earlier call in place.
        if (item == null || item.assessmentDataList.isEmpty()) {
            return;
        }

        // Only index 0 of each list is checked. For example, lists [null, m2] and then [m3] load
        // m3.
        for (AssessmentData assessmentData : item.assessmentDataList) {
            if (assessmentData.getMediaItems() != null && assessmentData.getMediaItems().size() > 0) {
                // Load the first media item into the graph view
                MediaItem mItem = assessmentData.getMediaItems().get(0);
                // The field is assigned before the null check, so a null first item sets it to
                // null and the loop moves on.
                mediaItem = mItem;
                if (mItem != null) {
                    graphView.loadMedia(mItem, false);
                    break;
                }
            }
        }
    }

    public InteractiveGraphCard(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InteractiveGraphCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setOnItemListener(AssessmentCallbacks listener) {
        this.itemListener = listener;
    }
}
