/*
 * Hosts an interactive graph for one card. onCreate consumes a sticky StickyItemEvent from
 * EventBus to get the display items and positions, then adds an InteractiveGraphFragment. The
 * fragment reports completion through finishWithResult, which returns the user's input and the
 * card and view positions as an OK result, swaps the stored graph JSON on the display item, and
 * closes the activity. The item and positions are saved in onSaveInstanceState and read back in
 * onCreate when the activity is recreated after the event is gone. An offline check on every
 * resume shows a dialog that finishes the activity.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.journal.JournalHost;

import app.accessibility.InteractiveGraphFragment;

import app.assessment2.DialogHelper;
import app.assessment2.DisplayUtils;
import app.assessment2.ThemeSettings;
import app.assessment2.UiUtils;

import app.coachmark.support.StickyItemEvent;

import app.question.mapping.AssessmentContentRenderer;

import app.ui.sorting.GraphCompletionListener;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.GraphData;

import de.greenrobot.event.EventBus;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;

public class GraphInteractionActivity extends AppCompatActivity implements GraphCompletionListener {

    /**
     * Kept so that finishWithResult can swap its graph data; cardPosition and viewPosition are
     * echoed back in the result intent.
     */
    private SingleDisplayItem displayItem;
    private int cardPosition;
    private int viewPosition;

    @Override
    public void finishWithResult(String userInputData) {
        Intent result = new Intent();
        result.putExtra("user_input_data", userInputData);
        result.putExtra("card_position", cardPosition);
        result.putExtra("view_position", viewPosition);
        // Both optional extras are copied from the launching intent only when present, so the
        // caller gets back the same embedded position and type it sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("embedded_assessment_position")){
            result.putExtra("embedded_assessment_position",
                    bundle.getInt("embedded_assessment_position"));

        }
        bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("type")){
            result.putExtra("type", bundle.getString("type"));
        }
        setResult(RESULT_OK, result);
        // Runs after setResult and before finish. It changes only the display item's GraphData
        // entries, because the result intent is already built.
        swapInteractionGraphData();
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A JournalHost fragment in the container gets the back press first. The activity's
        // default back handling runs only when there is no such fragment or it returns false.
        if (!(fragment instanceof JournalHost && ((JournalHost)fragment).onBackPressed())) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_interaction);
        StickyItemEvent stickyItemEvent =
                EventBus.getDefault().removeStickyEvent(StickyItemEvent.class);
        // On a fresh start with no event and no saved state, no fragment is added and displayItem
        // stays null with both positions at 0.
        if (stickyItemEvent != null) {
            displayItem = stickyItemEvent.getItem();
            SingleDisplayItem mainDisplayItem = stickyItemEvent.getFirstItem();
            cardPosition = stickyItemEvent.getCardPosition();
            viewPosition = stickyItemEvent.getViewPosition();
            // Fragment to display the content
            InteractiveGraphFragment graphFragment =
                    InteractiveGraphFragment.newInstance(mainDisplayItem, displayItem, cardPosition);
            UiUtils.addFragment(this, graphFragment, R.id.container);

        } else if (savedInstanceState != null) {
            // Recreated: the event is gone and the restored fragment already holds the item.
            displayItem = savedInstanceState.getParcelable("display_item");
            cardPosition = savedInstanceState.getInt("card_position");
            viewPosition = savedInstanceState.getInt("view_position");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putParcelable("display_item", displayItem);
        outState.putInt("card_position", cardPosition);
        outState.putInt("view_position", viewPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!DisplayUtils.isNetworkConnected(this)){
            showOfflineDialog();
        }
    }

    private void showOfflineDialog() {
        // The dialog is themed with the assessment style for the current theme.
        // FinishOnClickListener closes the activity when a dialog button is clicked.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        DialogHelper.getInstance().showDialog(contextWrapper,
                getString(R.string.network_offline_title),
                getString(R.string.network_offline_msg),
                new FinishOnClickListener(),
                DialogHelper.DialogType.OTHERS,
                true);
    }

    private void swapInteractionGraphData() {
        if (displayItem != null) {
            java.util.List<AssessmentData> assessmentDataList =
                    displayItem.assessmentDataList;
            if (assessmentDataList != null) {
                for (AssessmentData item : assessmentDataList) {
                    if (item instanceof GraphData) {
                        GraphData data = (GraphData) item;
                        // Only entries that have interaction data are swapped, so the SD graph
                        // JSON is never replaced with null. For example, sdGraphJson "A" and
                        // interactionGraphData "B" become "B" and "A".
                        if (data.getInteractionGraphData() != null) {
                            String graphData = data.getSdGraphJson();
                            data.setSdGraphJson(data.getInteractionGraphData());
                            data.setInteractionGraphData(graphData);
                        }
                    }
                }
            }
        }
    }

    private class FinishOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }
}
