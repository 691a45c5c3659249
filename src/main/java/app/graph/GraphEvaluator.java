package app.graph;

import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Point;

public interface GraphEvaluator {
  void showGraph(Graph graph);
  void setPointsListener(PointsListener pointsListener);

  /**
   * Callers check this before calling showGraph.
   */
  boolean isReady();

  /**
   * Interface implemented to get notified of
   * new points
   */
  interface PointsListener {
    void onPointsChanged(Point[] points);
  }
}
