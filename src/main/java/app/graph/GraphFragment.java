/*
 * Shows an interactive graph: a chart view built for the graph's type, plus one input view per
 * user variable, stacked in a scroll view. Editing an input writes the value into the graph,
 * re-runs updateGraph and notifies the hosting activity. updateGraph hands the graph to the
 * GraphEvaluator once it is ready, and the evaluator's points come back through pointsListener,
 * which replots them on the UI thread. Entered values and the chart's view state go into the
 * saved-instance Bundle, are read back in onViewCreated, and are reapplied when the views are next
 * built. setEvaluator must be called before any points can arrive.
 */
package app.graph;

import com.dratetia.aquila.basics.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Input;
import com.dratetia.aquila.basics.graph.data.Point;
import com.dratetia.aquila.basics.graph.data.Variable;
import com.dratetia.aquila.basics.graph.ui.widget.AbstractXYGraphView;
import com.dratetia.aquila.basics.graph.ui.widget.BarGraphView;
import com.dratetia.aquila.basics.graph.ui.widget.LineGraphView;
import com.dratetia.aquila.basics.graph.ui.widget.NumericInputView;
import com.dratetia.aquila.basics.graph.ui.widget.SliderInputView;
import com.dratetia.aquila.basics.graph.ui.widget.ValueFormatter;
import com.dratetia.aquila.basics.graph.ui.widget.VariableView;

import app.media3.Logger2;

import chart.CompactValueFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphFragment extends Fragment implements VariableView.ValueListener {

  private ScrollView scrollView;
  private FrameLayout graphContainer;
  private LinearLayout inputContainer;
  private AbstractXYGraphView graphView;
  private Graph graph;
  /**
   * A value of -1 for both means no range was set, so points are auto-ranged; setRange overrides
   * them.
   */
  private float minValue = -1;
  private float maxValue = -1;
  /**
   * Latest value per variable id, unfocused changes included. It survives recreation through
   * onSaveInstanceState and is reapplied to input views as they are created.
   */
  private Map<String, Float> inputValues;
  private GraphInputListener inputListener;
  private ValueFormatter formatter = new CompactValueFormatter();
  private GraphEvaluator evaluator;
  /**
   * Chart state read in onViewCreated; it is applied once, the next time updateGraph runs with a
   * chart view, and then cleared.
   */
  private Parcelable savedState;
  private GraphEvaluator.PointsListener pointsListener = new GraphEvaluator.PointsListener() {
    @Override
    public void onPointsChanged(final Point[] points) {
      // WebView JavaScript bridge callbacks arrive on a background thread, so plotting is posted
      // to the UI thread. Points that arrive while the fragment is not resumed, or before a chart
      // exists, are dropped.
      if (isResumed() && graphView != null) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A fixed range is used when min is above -1 or max exceeds min. For example, the
            // defaults -1 and -1 fail both tests and auto-range, 0 to 100 uses fixed bounds, and
            // -5 to 10 also uses fixed bounds because 10 > -5.
            if (minValue > -1 || maxValue > minValue) {
              graphView.setValues(pointsToValues(points), minValue, maxValue, true);
            } else {
              graphView.setValuesAutoRange(pointsToValues(points), true);
            }
          }
        });
      }
    }
  };

  private AbstractXYGraphView createGraphView(Context context, final String type) {
    AbstractXYGraphView view = null;

    // Only the type lineplot, in any letter case, gets a line chart; every other type, and a null
    // graph, gets a bar chart.
    if ("lineplot".equalsIgnoreCase(type)) {
      view = new LineGraphView(context);
    } else {
      view = new BarGraphView(context);
    }

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    view.setLayoutParams(params);
    int pad = context.getResources().getDimensionPixelSize(R.dimen.graph_card_padding);
    view.setPadding(pad, pad, pad, pad);

    return view;
  }

  private VariableView createInputView(Context context, Variable variable, Input.Type type) {
    VariableView inputView = null;

    if (type == Input.Type.SLIDER) {
      inputView = new SliderInputView(context);
    } else {
      inputView = new NumericInputView(context);

    }

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    inputView.setLayoutParams(params);
    inputView.setTag(variable.id);
    // Registers this fragment as the view's listener, so edits arrive in onValueChanged and focus
    // changes in onFocusChange.
    inputView.bindVariable(variable).setListener(this);

    // A remembered value is pushed into the new view only when it differs from the variable's
    // current constraint, so an earlier edit survives the view being rebuilt.
    if (inputValues != null && inputValues.containsKey(variable.id)) {
      float constraint = variable.getConstraintValue();
      float input = inputValues.get(variable.id);
      if (constraint != input) {
        inputView.setConstraintValue(input);
      }
    }

    return inputView;
  }



  /**
   * Keeps only the y of each point, in order; null or empty input yields null rather than an empty
   * array.
   */
  private float[] pointsToValues(Point[] points) {
    int size = points == null ? 0 : points.length;
    if (size <= 0) return null;
    float[] values = new float[size];
    for (int i = 0; i < size; i++) {
      values[i] = points[i].y;
    }
    return values;
  }

  public synchronized void updateGraph(Graph graph, boolean force) {
    Context context = getContext();
    // Views are rebuilt only when forced or when no graph was held before. Later calls with force
    // false just re-run evaluation, so an input edit does not recreate its own input view.
    boolean graphChanged = force || this.graph == null;
    this.graph = graph;

    Logger2.logDebug("InteractiveGraphFrag", "updateGraph: forceUI: " + graphChanged + ", force: " + force + ", Graph: " + (graph != null));

    if (graphChanged) {
      String title = graph != null ? graph.title : "";
      String type = graph != null ? graph.type : "";
      String xLabel = graph != null ? graph.getXAxisLabel() : "";
      String yLabel = graph != null ? graph.getYAxisLabel() : "";

      graphView = createGraphView(context, type);
      graphView
          .setTitle(title)
          .setAxisLabels(xLabel, yLabel)
          .setValueFormatters(null, formatter);
      // The old chart is replaced on every rebuild, but the input views are cleared and rebuilt
      // only when the new graph is non-null.
      graphContainer.removeAllViews();
      graphContainer.addView(graphView);

      if (graph != null) {

        List<Variable> userVariables = graph.getUserVariables();
        inputContainer.removeAllViews();
        if (userVariables != null) {
          for (int i = 0; i < userVariables.size(); i++) {
            Variable variable = userVariables.get(i);
            if (variable != null) {
              // Null entries in the variable list are skipped, and each variable's input type
              // comes from graph.typeOf for its id.
              VariableView inputView = createInputView(context, variable, graph.typeOf(variable.id));
              inputContainer.addView(inputView);
            }
          }
        }
      }
    }

    if (savedState != null && graphView != null) {
      graphView.onRestoreInstanceState(savedState);
      savedState = null;
    }

    // Evaluation is requested only when an evaluator is set and its page has loaded; otherwise the
    // graph just stays stored here.
    if (evaluator != null && evaluator.isReady() && graph != null) {
      evaluator.showGraph(graph);
    }
  }

  @Override
  public void onValueChanged(Variable variable, float value, boolean hasFocus) {
    Logger2.logDebug("InteractiveGraphFrag", "onInputChange: " + value + " (" + variable.id + ", " + hasFocus + ")");

    if (inputValues == null) {
      inputValues = new HashMap<>();
    }
    inputValues.put(variable.id, value);

    // Every value is remembered, but only a change made while the input has focus is written into
    // the graph, re-evaluated and reported to the listener.
    if (hasFocus && graph != null) {
      graph.constraintValue(variable.id, value);
      updateGraph(graph, false);
      if (inputListener != null) {
        inputListener.onInputChanged(variable, value);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentActivity activity = getActivity();
    inputListener = activity instanceof GraphInputListener ?
        (GraphInputListener) activity : null;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    // When a numeric field gains focus, the scroll view jumps to its bottom after 200 ms; other
    // views and loss of focus are ignored.
    if (view instanceof NumericInputView && hasFocus) {
      scrollView.postDelayed(new Runnable() {
        public void run() {
          scrollView.fullScroll(View.FOCUS_DOWN);
        }
      }, 200);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (graphView != null) {
      outState.putParcelable("InteractiveGraphFragment.graphState", graphView.onSaveInstanceState());
    }

    // Keys and values are written as two parallel arrays filled in one pass over the map, so index
    // i in each array belongs to the same variable.
    final int inputValueCount = inputValues != null ? inputValues.size() : 0;
    if (inputValueCount > 0) {
      String[] inputKeys = new String[inputValueCount];
      float[] inputVals = new float[inputValueCount];
      int ix = 0;
      for (String key : inputValues.keySet()) {
        inputKeys[ix] = key;
        inputVals[ix] = inputValues.get(key);
        ix++;
      }

      outState.putStringArray("InteractiveGraphFragment.inputKeys", inputKeys);
      outState.putFloatArray("InteractiveGraphFragment.inputValues", inputVals);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    scrollView = view.findViewById(R.id.root);
    graphContainer = view.findViewById(R.id.graph_container);
    inputContainer = view.findViewById(R.id.input_container);

    if (savedInstanceState != null) {
      savedState = savedInstanceState.getParcelable("InteractiveGraphFragment.graphState");
      String[] inputKeys = savedInstanceState.getStringArray("InteractiveGraphFragment.inputKeys");
      float[] inputVals = savedInstanceState.getFloatArray("InteractiveGraphFragment.inputValues");
      // Entries are restored only when both arrays are present, and keys and values are paired by
      // index.
      if (inputKeys != null && inputVals != null) {
        inputValues = new HashMap<>();
        for (int i = 0; i < inputKeys.length; i++) {
          inputValues.put(inputKeys[i], inputVals[i]);
        }
      }
    }
  }

  public void setEvaluator(GraphEvaluator evaluator) {
    this.evaluator = evaluator;
    if (this.evaluator != null) {
      evaluator.setPointsListener(pointsListener);
    }
  }

  /**
   * Takes effect on the next batch of points from the evaluator, not on points already drawn.
   */
  public void setRange(float min, float max) {
    minValue = min;
    maxValue = max;
  }

  public static GraphFragment newInstance() {
    return new GraphFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_interactive_graph, container, false);
  }

  /**
   * Never forces a rebuild, so after the first graph only evaluation is re-run; replacing the
   * views needs updateGraph with force true.
   */
  public void setGraph(Graph graph) {
    updateGraph(graph, false);
  }

  public interface GraphInputListener {
    public void onInputChanged(Variable variable, float value);
  }
}
