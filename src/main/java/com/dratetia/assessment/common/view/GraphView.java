/*
 * A WebView that renders interactive graphs. loadMedia stores the MediaItem and loads the graph
 * page from the environment endpoint, and the page talks back through postMessage, exposed to
 * JavaScript as DratetiaJsInterface. On "Tdxready" the item's source, or for inline sdgraph or
 * xycursor items only its config.graph part, is posted into the page. On "Tdxsize" the view scales
 * itself to the reported page size and reports success, while command and dialog messages go to
 * the data listener. The fullScreen and mediaCard flags and the sizes recorded by onSizeChanged
 * must be set before those messages arrive.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dratetia.assessment.models.MediaItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;
import app.render.ViewCapture;
import app.assessment2.AddLogger;

public class GraphView extends WebView {
    private static final String TAG = GraphView.class.getSimpleName();

    // widget-level properties.
    private MediaItem mediaItem;
    /**
     * The last size from onSizeChanged; scaleToFit reads it, and its first branch also shrinks the
     * stored width.
     */
    private int viewWidth;
    private int viewHeight;
    private boolean fullScreen;
    private boolean mediaCard;

    // graph runtime object.
    private OnGraphDataLoadedListener dataLoadedListener;
    private OnGraphLoadedListener graphLoadedListener;

    public interface OnGraphDataLoadedListener {
        void onNativeDialog(String json);
        void onExecuteCommand(String json);
    }

    public interface OnGraphLoadedListener {
        void onLoadStateChanged(boolean status);
    }

    public GraphView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GraphView(Context context, AttributeSet attributeSet, int iAttr) {
        super(context, attributeSet, iAttr);
        initJavascriptInterface();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initJavascriptInterface() {
        getSettings().setJavaScriptEnabled(true);
        // Registers the view itself as the bridge object, so only its @JavascriptInterface
        // methods, here postMessage, can be called from page script.
        addJavascriptInterface(this, "DratetiaJsInterface");
    }

    /**
     * Enables pinch zoom without on-screen buttons, and a plain WebViewClient keeps navigation
     * inside this view; the full-screen activity calls it.
     */
    public void setupZoomSettings() {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(true);
        setWebViewClient(new WebViewClient());
    }

    /**
     * Empty scripts are dropped; others run on the UI thread of the hosting activity, and nothing
     * runs if no activity can be found from the context.
     */
    protected void runScript(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        Activity activity = ViewCapture.findAppCompatActivity(this.getContext());
        if (activity != null) {
            activity.runOnUiThread(()-> evaluateScript(script));
        }
    }

    private void evaluateScript(String script) {
        evaluateJavascript(script, null);
    }

    private void loadScript(String script) {
        loadUrl(script);
    }

    public void sendNativeResponse(String data) {
        // The data is placed into the call as it is, so it must already be a valid JavaScript
        // expression such as a JSON literal.
        runScript("window.receiveNativeResponse(" + data + ")");
    }

    public void setInputData(String data) {
        if (!TextUtils.isEmpty(data)) {
            runScript("window.setInputData(" + data + ")");
        }
    }

    public void setOnGraphDataLoadedListener(OnGraphDataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }

    public void setOnGraphLoadedListener(OnGraphLoadedListener graphLoadedListener) {
        this.graphLoadedListener = graphLoadedListener;
    }

    /**
     * Only records the mode and item; the source is sent later, when the loaded page reports
     * "Tdxready".
     */
    public void loadMedia(MediaItem mediaItem, Boolean fullScreen) {
        // reset fullscreen mode.
        this.fullScreen = fullScreen;
        // preset media item as the target.
        this.mediaItem = mediaItem;
        // load endpoint to render target graph.
        loadUrl(AssessmentManager.getInstance().getEnvironment().getDijitViewerApiEndPoint());
    }

    public void setMediaCard(boolean mediaCard) {
        this.mediaCard = mediaCard;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // save current view size.
        viewWidth = width;
        viewHeight = height;
    }

    @JavascriptInterface
    public void postMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject dataObj = new JSONObject(data);
            String type = dataObj.getString("type");
            switch (type) {
                case "Tdxready" -> {
                    if (mediaItem != null) {
                        String source = mediaItem.getSource();
                        if (!TextUtils.isEmpty(source)) {
                            // Inline sdgraph and xycursor graphs receive only their config.graph
                            // object, while full-screen views and other types receive the whole
                            // source; a missing item or empty source marks the graph invalid.
                            if (("sdgraph".equalsIgnoreCase(mediaItem.getType())
                                || "xycursor".equalsIgnoreCase(mediaItem.getType())) && !fullScreen) {
                                parseXyGraphJson(source);
                                break;
                            }
                            postToWebPage(source);
                            break;
                        }
                    }
                    stopAndNotifyInvalid();
                }
                // {"type": "Tdxsize", "box": { "w": "720", "h": "1422" }}
                case "Tdxsize" -> {
                    JSONObject boxObj = dataObj.getJSONObject("box");
                    String w = boxObj.getString("w");
                    String h = boxObj.getString("h");
                    // The width and height arrive as strings, for example "720" and "1422", and
                    // are parsed to ints before sizing.
                    int wi = Integer.parseInt(w);
                    int hi = Integer.parseInt(h);

                    Activity activity = AssessmentContentRenderer.unwrapAppCompatActivity(this.getContext());
                    if (activity != null) {
                        activity.runOnUiThread(()-> onWebViewSized(wi, hi));
                    }
                }
                case "TdxexecuteCommand" -> {
                    if (dataLoadedListener != null) {
                        dataLoadedListener.onExecuteCommand(data);
                    }
                }
                case "TdxnativeDialog" -> {
                    if (dataLoadedListener != null) {
                        dataLoadedListener.onNativeDialog(data);
                    }
                }
            }
        } catch (JSONException e) {
            AddLogger.error(TAG,"Received Invalid JSON values from Sd Graph: " + e.toString());
        }
    }

    private void onWebViewSized(int wi, int hi) {
        // Full-screen views keep their layout size and only inline views are rescaled, but both
        // report a loaded state.
        if (!fullScreen) {
            scaleToFit(wi, hi);
        }
        // notify valid graph status.
        if (graphLoadedListener != null) {
            graphLoadedListener.onLoadStateChanged(true);
        }
    }

    /**
     * Example: viewWidth 1000 and a page 720x1422 that is not a media card; the width drops by 20%
     * to 800, scale = 800/720 ≈ 1.11, initial scale 111, layout 800x1580. Otherwise it fits
     * height: with viewHeight 600 the scale is 600/1422 ≈ 0.422, the width becomes ≈ 304 and the
     * initial scale is 0.422 × 0.8 × 100 ≈ 33, applied only if 304 is under viewWidth.
     */
    private void scaleToFit(int wi, int hi) {
        if (!mediaCard && wi < viewWidth) {
            if (viewWidth > 0) {
                viewWidth -= viewWidth * .20f;
            }
            float scale = (float) viewWidth / (float) wi;
            float nwidth = wi * scale;
            float nheight =  hi * scale;
            setInitialScale((int) (scale * 100.0));
            getLayoutParams().width = (int) nwidth;
            getLayoutParams().height = (int) nheight;
        } else {
            double scale = (double) viewHeight / (double) hi;
            double nwidth = wi * scale;
            double nheight = hi * scale;
            double initialScale = (scale - (scale * .20)) * 100;

            if (nwidth < viewWidth) {
                setInitialScale((int) initialScale);
                getLayoutParams().width = (int) nwidth;
                getLayoutParams().height = (int) nheight;
                setMinimumWidth(getLayoutParams().width);
            }
        }
    }

    private void postToWebPage(String data) {
        // Sends the data to the page as a javascript: URL that calls window.postMessage with the
        // data turned into a string; a null activity throws here.
        String value = "javascript:window.postMessage(JSON.stringify(" + data+ "), '*')";
        Activity activity = AssessmentContentRenderer.unwrapAppCompatActivity(this.getContext());
        Objects.requireNonNull(activity).runOnUiThread(()-> loadScript(value));
    }

    /**
     * A source without a config object or a config.graph object throws while being read, and the
     * catch then marks the graph invalid.
     */
    private void parseXyGraphJson(String data) {
        JsonParser mParser = new JsonParser();
        try {
            JsonElement jsonTree = mParser.parse(data);

            if (jsonTree != null) {
                if (jsonTree.isJsonObject()) {
                    com.google.gson.JsonObject jsonObject = jsonTree.getAsJsonObject();

                    if (jsonObject != null) {
                        com.google.gson.JsonObject configJson = jsonObject.get("config").getAsJsonObject();

                        if (configJson != null) {
                            JsonElement graObj = configJson.get("graph").getAsJsonObject();

                            if (graObj != null) {
                                postToWebPage(graObj.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AddLogger.error(TAG,"Exception occurred during getting XY graph json: " + e.toString());
            stopAndNotifyInvalid();
        }
    }

    /**
     * Stops any load in progress and reports a failed state to the load listener, both on the UI
     * thread.
     */
    private void stopAndNotifyInvalid() {
        Activity activity = AssessmentContentRenderer.unwrapAppCompatActivity(this.getContext());
        Objects.requireNonNull(activity).runOnUiThread(()-> {
            stopLoading();
            if (graphLoadedListener != null) {
                graphLoadedListener.onLoadStateChanged(false);
            }
        });
    }

    /**
     * Formats the current time in GMT as day, year and time, for example "05 2024 13:07:09".
     */
    private String getFormattedDeletionTime() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long milliSeconds = cal.getTimeInMillis();
        Date date = new Date(milliSeconds);
        SimpleDateFormat formatter = new SimpleDateFormat("dd yyyy HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }
}
