/*
 * Evaluates graphs in an off-screen WebView that loads a bundled HTML page with JavaScript enabled
 * and this fragment exposed to it as AndroidBridge. When the page finishes loading, the fragment
 * becomes ready and tells the host activity through WebBridgeHost. showGraph sends the graph into
 * the page as JSON, and the page returns computed points through postMessage, which parses them
 * and hands them to the PointsListener. Readiness resets whenever the view is created or
 * destroyed.
 */
package app.graph;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Point;

import org.json.JSONObject;

public class WebGraphFragment extends Fragment implements GraphEvaluator {
  WebView webView;
  boolean pageLoaded = false;
  private GraphEvaluator.PointsListener pointsListener;
  private WebBridgeHost host;

  @Override
  public boolean isReady() {
    return pageLoaded;
  }

  public interface WebBridgeHost {
    public void onBridgeReady();
  }

  @Override
  public void showGraph(Graph graph) {
    if (graph == null) {
      postMessage("");
    } else if (isResumed() && pageLoaded) {
      // HTML escaping is disabled so characters such as < and = reach the page unchanged;
      // JSONObject.quote then turns the whole JSON text into one string literal for the call.
      String graphJson = new GsonBuilder().disableHtmlEscaping().create().toJson(graph);
      // Pass the JSON as a properly escaped JavaScript string literal
      String js = "dratetia.createDataTableInstance(" + JSONObject.quote(graphJson) + ")";
      webView.evaluateJavascript(js, null);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentActivity activity = getActivity();
    host = activity instanceof WebGraphFragment.WebBridgeHost ?
        (WebGraphFragment.WebBridgeHost) activity : null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    webView = new WebView(getContext());
    pageLoaded = false;
    // The WebView is only used for evaluation, so it is zero-sized and not returned as the view
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
    webView.setLayoutParams(params);
    // Because null is returned, the fragment framework does not call onViewCreated itself, so it
    // is called here to configure the WebView and load the page.
    onViewCreated(webView, savedInstanceState);
    return null;
  }

  @Override
  public void onDestroyView() {
    pageLoaded = false;
    if (webView != null) {
      webView.destroy();
      webView = null;
    }
    super.onDestroyView();
  }

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    webView.addJavascriptInterface(WebGraphFragment.this, "AndroidBridge");

    // pageLoaded is set before the host is notified, so a host that calls back into showGraph or
    // isReady already sees the bridge as ready.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        pageLoaded = true;
        if (host != null) {
          host.onBridgeReady();
        }
      }
    });

    webView.loadUrl("file:///android_asset/graph_bridge/index.html");
  }

  /**
   * Called by the page on a background thread. The message must be a JSON array of points, and it
   * is ignored when no listener is set.
   */
  @JavascriptInterface public void postMessage(String message) {
    if (pointsListener != null) {
      Gson gson = new Gson();
      Point[] points = gson.fromJson(message, Point[].class);
      pointsListener.onPointsChanged(points);
    }
  }

  @Override
  public void setPointsListener(PointsListener pointsListener) {
    this.pointsListener = pointsListener;
  }
}
