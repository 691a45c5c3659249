/*
 * Shows a media graph read-only, with a close button and no editing. newInstance stores the
 * MediaItem, and onCreate reads it back and styles the action bar. onCreateView builds a full-size
 * white view whose graph view reports its load state back to this fragment. onViewCreated then
 * starts the load, or finishes the host when no item arrived. On each load-state change the graph
 * and the progress bar swap visibility.
 */
package app.accessibility;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.models.MediaItem;

import assessment.ui2.AssessmentFragment;

public class MediaGraphFragment extends AssessmentFragment implements GraphView.OnGraphLoadedListener {
    private AppCompatActivity hostActivity;
    private MediaItem mediaItem;
    private GraphView graphView;
    private ProgressBar progressBar10;

    /**
     * Sets a close icon as the Up indicator and an empty title. If the host has no support action
     * bar, nothing changes, the title included.
     */
    private void setupActionBar() {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            setTitleText("");
            ab.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
    }

    public static MediaGraphFragment newInstance(MediaItem mediaData) {
        MediaGraphFragment mediaGraphFragment = new MediaGraphFragment();
        Bundle args = new Bundle();
        args.putParcelable("keyMediaData", mediaData);
        mediaGraphFragment.setArguments(args);
        return mediaGraphFragment;
    }

    @Override
    public void onLoadStateChanged(boolean loaded) {
        graphView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        progressBar10.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (AppCompatActivity) getActivity();
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("keyMediaData");
        }
        setupActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.view_media_graph, container, false);
        // Makes the root fill its parent, whatever size the layout file declares.
        root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        root.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        graphView = root.findViewById(R.id.graph_webview);
        progressBar10 = root.findViewById(R.id.graph_load_progressbar);
        // Registered before onViewCreated calls loadMedia, so the first load-state change arrives
        // here.
        graphView.setOnGraphLoadedListener(this);
        progressBar10.setVisibility(View.VISIBLE);
        graphView.setupZoomSettings();
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tdx_table_editor, menu);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mediaItem != null) {
            // The load has to wait until this point, because graphView is assigned in
            // onCreateView.
            graphView.loadMedia(mediaItem, true);
        } else {
            hostActivity.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Up closes the host, yet every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            hostActivity.finish();
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the Done item that comes with the shared editor menu.
        menu.findItem(R.id.action_done).setVisible(false);
    }

    @Override
    public boolean canLeave() {
        return true;
    }
}
