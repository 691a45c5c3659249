/*
 * Hosts an assessment graph the learner draws on, below a collapsible problem statement. onCreate
 * reads the arguments and picks the first GraphData from the media item. onViewCreated wires the
 * views and starts the graph load, and onGraphLoaded then either shows the graph with any earlier
 * drawing restored or finishes the host. Back and Up both go through handleBack, which collapses
 * the document view first and asks for confirmation once a graph is loaded. Done hands the host's
 * completion listener to the graph view and asks the view for its input data.
 */
package app.accessibility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.DocumentView;
import com.dratetia.assessment.common.widget.InteractiveGraphView;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.tdxassessment.view.GraphInteractionActivity;

import androidx.appcompat.view.ContextThemeWrapper;

import app.question.mapping.AssessmentContentRenderer;

import assessment.ui2.AssessmentFragment;

import app.ui.sorting.GraphCompletionListener;

import app.assessment2.ReaderTheme;
import app.assessment2.ThemeSettings;

public class InteractiveGraphFragment extends AssessmentFragment {

    private DocumentView documentView;
    private InteractiveGraphView graphView;
    private ProgressBar progressBar11;
    private SingleDisplayItem problemStatement;
    private GraphData graphData;
    private AppCompatActivity hostActivity;
    /**
     * Set only when the host is a GraphInteractionActivity, otherwise null; Done passes it to the
     * graph view either way.
     */
    private GraphCompletionListener completionListener;
    private MenuItem doneMenuItem;
    /**
     * Written by onGraphLoaded; handleBack uses it to decide whether leaving needs the exit
     * dialog.
     */
    private boolean graphLoaded;

    /**
     * Steps are tried in order. An expanded document view is collapsed and the screen stays. In
     * initial mode, a loaded graph asks before leaving. A graph that never loaded finishes the
     * host at once.
     */
    private void handleBack() {
        if (!documentView.isInitialMode()) {
            documentView.minimize();
        } else if (graphLoaded) {
            showExitDialog();
        } else {
            hostActivity.finish();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The Yes button swaps the graph JSON with the interaction data before finishing, so graphData
     * ends up holding the interaction data as its graph JSON.
     */
    private void onSaveConfirmed(DialogInterface dialogInterface, int i) {
        swapInteractionData();
        hostActivity.finish();
    }

    /**
     * On success the graph takes the progress bar's place and saved drawings are replayed. On
     * failure a short toast is shown and the host finishes.
     */
    private void onGraphLoaded(boolean loaded) {
        graphLoaded = loaded;
        graphView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        progressBar11.setVisibility(loaded ? View.GONE : View.VISIBLE);
        if (loaded) {
            restoreDrawnObjects();
        } else {
            Toast.makeText(hostActivity, R.string.sd_graph_load_error, Toast.LENGTH_SHORT).show();
            hostActivity.finish();
        }
    }

    private void showExitDialog() {
        Context themedWrapper = new ContextThemeWrapper(
                hostActivity, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        AlertDialog.Builder builder = new AlertDialog.Builder(themedWrapper, R.style.AppCompatGraphAlertDialogStyle);
        builder.setTitle("");
        builder.setMessage(getResources().getString(R.string.table_back_dialog))
                .setPositiveButton(getResources().getString(R.string.label_yes), this::onSaveConfirmed)
                .setNegativeButton(getResources().getString(R.string.label_no), InteractiveGraphFragment::dismissDialog);

        builder.show();
    }

    /**
     * Stores the problem statement, media item and index under fixed keys; onCreate reads the
     * first two back under the same keys.
     */
    public static InteractiveGraphFragment newInstance(
            SingleDisplayItem problemStatement, SingleDisplayItem mediaData, int mediaIndex) {
        InteractiveGraphFragment mediaFragment = new InteractiveGraphFragment();
        Bundle args = new Bundle();
        args.putParcelable("keyMediaData", mediaData);
        args.putParcelable("keyProblemStatement", problemStatement);
        args.putInt("keyMediaIndex", mediaIndex);
        mediaFragment.setArguments(args);
        return mediaFragment;
    }

    /**
     * TextUtils.isEmpty treats null like an empty string, so a graph with no saved drawing is left
     * blank.
     */
    private void restoreDrawnObjects() {
        if (!TextUtils.isEmpty(graphData.getSdGraphDrawnObjects()))
            graphView.setInputData(graphData.getSdGraphDrawnObjects());
    }

    /**
     * Runs only when interaction data exists. With sdGraphJson "A" and interaction data "B",
     * afterwards sdGraphJson is "B" and interaction data is "A". Because of that guard,
     * sdGraphJson is never set to null here.
     */
    private void swapInteractionData() {
        if (graphData.getInteractionGraphData() != null) {
            String interactionTmp = graphData.getSdGraphJson();
            graphData.setSdGraphJson(graphData.getInteractionGraphData());
            graphData.setInteractionGraphData(interactionTmp);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyActionBarStyle(hostActivity, "", true);
    }

    @Override
    public boolean onBackPressed() {
        // The press is always reported as handled, even after handleBack has finished the host;
        // the document view is then deactivated and its tab description refreshed.
        handleBack();
        documentView.setActive(false);
        documentView.updateTabDescription();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (AppCompatActivity) getActivity();
        hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (hostActivity instanceof GraphInteractionActivity) {
            completionListener = (GraphCompletionListener) hostActivity;
        }

        if (getArguments() != null) {
            SingleDisplayItem mediaData = getArguments().getParcelable("keyMediaData");
            // A missing item or an empty data list finishes the host and leaves graphData null;
            // the problem statement is still read below.
            if (mediaData == null || mediaData.assessmentDataList.isEmpty()) {
                this.getActivity().finish();
            } else {
                // Only the first GraphData entry is kept. If there is none, graphData stays null
                // and onViewCreated skips the load.
                for (AssessmentData data: mediaData.assessmentDataList) {
                    if (data instanceof GraphData) {
                        graphData = (GraphData) data;
                        break;
                    }
                }
            }
            problemStatement = getArguments().getParcelable("keyProblemStatement");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tdx_table_editor, menu);
        doneMenuItem = menu.findItem(R.id.action_done);
        Context context = getContext();
        if (doneMenuItem != null && context != null) {
            Context themedWrapper = new ContextThemeWrapper(
                    context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));

            Drawable doneIcon = ContextCompat.getDrawable(context, R.drawable.ic_done);
            if (doneIcon != null) {
                ThemeSettings themeSettings = ThemeSettings.INSTANCE;
                // Picks the dark or the light primary text colour for the Done icon by comparing
                // the theme name with ReaderTheme.DARK, and resolves that colour through the
                // themed context.
                if (themeSettings.getCurrentTheme().equals(ReaderTheme.DARK.name())) {
                    doneIcon.setColorFilter(ContextCompat.getColor(themedWrapper, R.color.mojo_assessment_summary_text_primary_color_dark), PorterDuff.Mode.SRC_IN);
                } else {
                    doneIcon.setColorFilter(ContextCompat.getColor(themedWrapper, R.color.mojo_assessment_summary_text_primary_color), PorterDuff.Mode.SRC_IN);
                }
                doneMenuItem.setIcon(doneIcon);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        this.setHasOptionsMenu(true);

        Context themedWrapper = new ContextThemeWrapper(
                getActivity(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        // Inflating through the cloned inflater gives the layout the assessment style of the
        // current reader theme.
        LayoutInflater localInflater = inflater.cloneInContext(themedWrapper);
        return localInflater.inflate(R.layout.fragment_graph_tool, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            handleBack();
        } else if (itemId == R.id.action_done) {
            graphView.setOnGraphCompletionListener(completionListener);
            graphView.requestInputData();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        documentView = view.findViewById(R.id.graph_document_view);
        if (problemStatement != null)
            documentView.setDisplayItem(problemStatement);
        progressBar11 = view.findViewById(R.id.graph_load_progressbar);
        progressBar11.setVisibility(View.VISIBLE);
        graphView = view.findViewById(R.id.graph_tool_view);
        // The listener is registered before the load starts, so the load result reaches
        // onGraphLoaded.
        graphView.setOnGraphLoadedListener(this::onGraphLoaded);
        // Without graph JSON no load starts: the progress bar stays visible and graphLoaded stays
        // false.
        if (graphData != null && graphData.getSdGraphJson() != null)
            graphView.loadNonInteractiveGraph(graphData.getSdGraphJson(), graphData.getAssessmentType());
    }

    @Override
    public boolean canLeave() {
        return true;
    }
}
