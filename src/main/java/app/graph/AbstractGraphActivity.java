/*
 * Hosts two fragments on one screen: a GraphFragment that draws the graph and its inputs, and a
 * WebGraphFragment that evaluates the graph. A subclass supplies the graph through loadGraph and
 * receives analytics through logEvent. onCreate creates or recovers the fragments, and
 * onPostCreate loads the graph and shows either a spinner or the content. Once the evaluator's
 * page is ready, onBridgeReady routes the stored graph through applyGraph. The graph and the
 * lazily created tracker are shared state, and each tracked action carries the graph's title and
 * id.
 */
package app.graph;

import com.dratetia.aquila.basics.R;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;

import app.analytics.AnalyticsEvent;

import com.dratetia.aquila.basics.graph.data.Axis;
import com.dratetia.aquila.basics.graph.data.Chart;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Variable;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.UserAction;

/**
 * Abstract implementation for an Activity that hosts a graph fragment together with
 * a WebView based evaluator for the graph.
 */
public abstract class AbstractGraphActivity extends BaseActivity
    implements WebGraphFragment.WebBridgeHost, GraphFragment.GraphInputListener {
  /**
   * Set in onCreate, either newly created or recovered from the FragmentManager; applyGraph and
   * bindGraph dereference them without checks, so they must not run before onCreate.
   */
  private GraphFragment graphFragment = null;
  private GraphEvaluator evaluator = null;

  protected FrameLayout graphContainer;
  protected ProgressBar progressBar;
  protected Toolbar toolbar;
  private Graph graph ;
  /**
   * Stays null until the first graph is applied while the evaluator is ready; events tracked
   * before that pass a null tracker to logEvent.
   */
  private AnalyticsEvent tracker ;

  protected void configureToolbar() {
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
      actionBar.setHomeActionContentDescription(R.string.a11y_close);
      findViewById(R.id.toolbar_shadow);
    }
  }

  /**
   * Builds the parameters attached to every tracked event: the title and id when a graph is held,
   * plus the component version under its own tag, which is added even with no graph.
   */
  protected Bundle buildArguments() {
    Bundle bundle = new Bundle();
    if (graph != null) {
      bundle.putString("content_title", graph.title);
      bundle.putString("content_id", graph.id);
    }
    ComponentVersion cv = ComponentVersion.COMPONENT_VERSION;
    bundle.putString(cv.tag, cv.value);
    return bundle;
  }

  // WebBridgeHost implementation
  @Override
  public synchronized void onBridgeReady() {
    // Runs once the evaluator page has loaded. A graph loaded earlier could not be evaluated
    // before this point, so it is applied here; applyGraph then tracks OPEN.
    Log.d("AbstractGraphActivity", "onReady") ;
    if (graph != null) {
      applyGraph(graph);
    }
  }

  @Override
  public void finish() {
    trackEvent(UserAction.CLOSE);
    super.finish();
  }

  protected synchronized void applyGraph(Graph graph) {
    this.graph = graph;

    // When the evaluator is not yet ready, a non-null graph is only stored, and onBridgeReady
    // later calls back here with it. A null graph hides both the container and the spinner.
    if (graph != null && evaluator.isReady()) {
      // The y-axis range, when the chart declares one, is handed to the fragment before binding so
      // the first plotted points use fixed bounds instead of auto-ranging.
      Axis yAxis = graph.chart != null ? graph.chart.getAxis("y") : null;

      if (yAxis != null) {
        graphFragment.setRange(yAxis.min, yAxis.max);
      }

      bindGraph();
      // The tracker is created before OPEN is tracked so that the event carries it; OPEN is
      // tracked once, for the first graph shown.
      if (tracker == null) {
        tracker = AnalyticsEvent.createSimple(graph.id, graph.title);
        trackEvent(UserAction.OPEN);
      }
    } else if (graph == null) {
      showEmpty();
    }
  }

  protected void showLoading() {
    graphContainer.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Passes the evaluator before the graph so the points listener is registered before setGraph's
   * updateGraph can request an evaluation.
   */
  protected void bindGraph() {
    graphFragment.setEvaluator(evaluator) ;
    graphFragment.setGraph(graph);
    showContent() ;
  }

  protected void showEmpty() {
    graphContainer.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
  }

  protected void showContent() {
    graphContainer.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_graph);
    graphContainer = findViewById(R.id.container);
    progressBar = findViewById(R.id.progressbar);
    toolbar = findViewById(R.id.toolbar);

    FragmentManager fm = getSupportFragmentManager();

    // New fragments are added only on first creation. After recreation the FragmentManager has
    // restored them, so they are looked up by the evaluator's tag and by the container id instead
    // of being added twice.
    if (savedInstanceState == null) {
      FragmentTransaction ft = fm.beginTransaction();
      evaluator = new WebGraphFragment();
      graphFragment = GraphFragment.newInstance();
      ft.add(R.id.container, graphFragment);
      ft.add((Fragment) evaluator, "GraphActivity.evaluator");
      ft.commit();
    } else {
      evaluator = (GraphEvaluator) fm.findFragmentByTag("GraphActivity.evaluator");
      graphFragment = (GraphFragment) fm.findFragmentById(R.id.container);
    }

    configureToolbar();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // A null result shows the spinner until applyGraph or bindGraph switches to content. A
    // non-null graph is bound at once, but it is only evaluated once the bridge is ready.
    graph = loadGraph();
    if (graph == null) {
      showLoading();
    } else {
      bindGraph();
    }
  }

  public abstract Graph loadGraph() ;

  private void trackEvent(UserAction action) {
    logEvent(action, buildArguments(), tracker);
  }

  public abstract void logEvent(UserAction action, Bundle params, AnalyticsEvent tracker);

  /**
   * Every committed input change reported by the fragment is tracked; the variable and value
   * themselves are not put into the event.
   */
  @Override
  public void onInputChanged(Variable variable, float value) {
    trackEvent(UserAction.INPUT_CHANGE);
  }
}
