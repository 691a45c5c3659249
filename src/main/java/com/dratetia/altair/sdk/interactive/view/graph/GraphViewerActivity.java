/*
 * Shows a single graph and forwards the superclass's user actions to the app-wide event listener,
 * with the book and page location. The graph comes from the launch intent or from saved state.
 * Failing both, a retained GraphDataFragment fetches it by content id through GraphLoader.
 * loadGraph returns at once when a graph is already at hand. Otherwise it starts the fetch,
 * returns null and later delivers the outcome through applyGraph.
 */
package com.dratetia.altair.sdk.interactive.view.graph;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.activity.content.GraphActivity;
import app.analytics.AnalyticsEvent;
import app.callbacks2.ReaderEventListener;
import app.dalvolor.InteractiveLocation;
import app.inject.InjectableFragment;
import app.markup.parse.CiteLogger;
import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;

import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.common.UserAction;

import di.AppContext;

import io.reactivex.observers.DisposableObserver;

/**
 * Activity to display a graph.
 */
public class GraphViewerActivity extends GraphActivity{
    /**
     * KEY_ID is also the argument key GraphDataFragment uses for its graph id.
     */
    private static final String KEY_ID          = "ID";
    private static final String KEY_TITLE       = "TITLE";
    private static final String KEY_GRAPH_DATA = "GRAPH_DATA";

    private static final String KEY_BOOKID = "bookId";
    private static final String KEY_BOOKTITLE = "bookTitle";
    private static final String KEY_PAGEURN = "pageUrn";
    private static final String KEY_PAGETITLE = "pageTitle";

    private ReaderEventListener analytics;
    
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    
    /**
     * The content id from the intent, which is also the graph id given to the loader.
     */
    private String contentId = null;
    private GraphDataFragment dataFetcher;
    private Graph graph;

    /**
     * Title, id and book id go into the extras Bundle, and the other location strings go straight
     * onto the intent. putExtras merges them, so onCreate finds them all under getExtras(). A
     * non-null g lets the activity skip fetching.
     */
    public static Intent createIntent(final Context context, 
                                      final String title,
                                      final String id,
                                      final String bookId,
                                      final String bookTitle,
                                      final String pageUrn, 
                                      final String pageTitle,
                                      final Graph g){
        Intent intent = new Intent(context, GraphViewerActivity.class);
        Bundle extras = new Bundle();
        extras.putString(KEY_TITLE, title);
        extras.putString(KEY_ID, id);
        extras.putString(KEY_BOOKID, bookId);
        intent.putExtra(KEY_BOOKTITLE, bookTitle);
        intent.putExtra(KEY_PAGEURN, pageUrn);
        intent.putExtra(KEY_PAGETITLE, pageTitle);
        extras.putParcelable(KEY_GRAPH_DATA, g);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public Graph loadGraph() {
        // Lookup order: first the graph the activity holds, then the one the loader stored on an
        // earlier fetch, for example after a rotation.
        if (graph != null) return graph;

        final Graph g = dataFetcher.graphLoader.graph;
        if (g != null) return g;

        // Asynchronous path: null is returned now, and the result arrives later on the main thread
        // through applyGraph. A null item is treated as an error, so applyGraph(null) signals
        // failure.
        dataFetcher.loadGraph(new DisposableObserver<Graph>() {
            @Override
            public void onNext(Graph g) {
                if (g == null) {
                    onError(null);return;
                }

                applyGraph(g);
            }

            @Override
            public void onError(Throwable error) {
                CiteLogger.errorWithCause("GraphViewerActivity", "Exception", error);
                applyGraph(null);
            }

            @Override
            public void onComplete() {}
        });

        return null;
    }

    /**
     * A retained holder with no UI that keeps the GraphLoader, so a running or finished fetch and
     * its cached graph survive configuration changes.
     */
    public static class GraphDataFragment extends InjectableFragment{
        protected GraphLoader graphLoader;
        protected String graphId;

        public static GraphDataFragment newInstance(String graphId){
            GraphDataFragment fragment = new GraphDataFragment();
            fragment.setRetainInstance(true);
            fragment.graphLoader = new GraphLoader(graphId);
            fragment.graphId = graphId;
            Bundle args = new Bundle();
            args.putString(KEY_ID, graphId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // graphLoader is null when the fragment is re-created without going through
            // newInstance. It is then rebuilt from the id saved in the arguments.
            if (graphLoader == null) {
                Bundle args = getArguments();
                graphId = args != null ? args.getString(KEY_ID) : null;
                graphLoader = new GraphLoader(graphId);
            }
        }

        public synchronized void loadGraph(DisposableObserver<Graph> callback) {
            graphLoader.load(callback);
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        analytics = AppContext.instance().eventListener();
        
        final Bundle bundle = getIntent().getExtras();
        String title = "";

        if (bundle != null){
            title = bundle.getString(KEY_TITLE);
            contentId = bundle.getString(KEY_ID);
            bookId = bundle.getString(KEY_BOOKID);
            bookTitle = bundle.getString(KEY_BOOKTITLE);
            pageUrn = bundle.getString(KEY_PAGEURN);
            pageTitle = bundle.getString(KEY_PAGETITLE);
            setTitle(title);
        }

        final FragmentManager fm = getSupportFragmentManager();
        // The fetcher is added only on first creation and only when the intent carried no graph.
        // On recreation it is looked up by tag, and the graph comes back from saved state.
        if (savedInstanceState == null){
            if (bundle != null){
                // When the intent carries the graph no data fetcher is created.
                graph = bundle.getParcelable(KEY_GRAPH_DATA);
            }
            if (graph == null) {
                dataFetcher = GraphDataFragment.newInstance(contentId);
                fm.beginTransaction().add(dataFetcher, "DATA_FETCHER").commit();
            }
        } else {
            dataFetcher = (GraphDataFragment) fm.findFragmentByTag("DATA_FETCHER");
            graph = savedInstanceState.getParcelable(KEY_GRAPH_DATA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the graph the activity holds for the recreation branch of onCreate. A graph stored
        // by the loader stays in the retained fragment instead.
        outState.putParcelable(KEY_GRAPH_DATA, graph);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void logEvent(UserAction action, Bundle bundle, AnalyticsEvent ref) {
        if (analytics != null) {
            analytics.onAudioItemSelected(ContentType2.GRAPH, action, ref, bundle, new InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }
}
