package app.assessment2;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dratetia.assessment.common.view.AssessmentCallbacks;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.coachmark.support.OverlayFlag;
import popup.PopupSheetBuilder;

/**
 * ClickableSpan class to handle popup links
 */
public class PopupLinkSpan extends ClickableSpan {

    /**
     * Spans start clickable. setEnabled(false) makes onClick do nothing while the link still
     * renders.
     */
    private boolean enabled = true;
    private PopupItem popupItem;
    private AssessmentCallbacks graphListener;
    private final String actionType;
    private String webUrl;

    /**
     * Use this for showing a popup window or dialog.
     *
     * @param popupItem
     * @param actionType
     */
    PopupLinkSpan(PopupItem popupItem, String actionType) {
        this.popupItem = popupItem;
        this.actionType = actionType;
    }

    /**
     * Use this for showing a popup window or dialog.
     *
     * @param popupItem
     * @param actionType
     */
    PopupLinkSpan(String popupText, PopupItem popupItem, String actionType) {
        this.popupItem = popupItem;
        this.actionType = actionType;
    }

    /**
     * Use this for opening a web link.
     *
     * @param webUrl    The URL to open in a web page
     * @param actionType Should be "weblink"
     */
    PopupLinkSpan(String webUrl, String actionType) {
        // webUrl is set only here. For spans built with any other constructor, the weblink branch
        // of onClick never opens anything.
        this.webUrl = webUrl;
        this.actionType = actionType;
    }

    /**
     * Only the action type is kept; the link text and builder are ignored.
     *
     * @param builder
     * @param actionType
     */
    PopupLinkSpan(String linkText, SpannableStringBuilder builder, String actionType) {
        this.actionType = actionType;
    }

    /**
     * Call this to prevent the link from being clicked
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * For handling graph link clicks
     *
     * @param graphListener
     */
    public void setGraphListener(AssessmentCallbacks graphListener) {
        this.graphListener = graphListener;
    }

    @Override
    public void onClick(View widget) {
        // Action types are matched ignoring case. Any other value, null included, leaves the click
        // without effect.
        if (this.enabled) {
            Context ctx = widget.getContext();
            if ("popup".equalsIgnoreCase(this.actionType)) {
                // The overlay flag is posted before the sheet is shown, both here and in the
                // button fallback below.
                EventBus.getDefault().post(new OverlayFlag(true));
                new PopupSheetBuilder(ctx).showPopup(this.popupItem);
            } else if ("weblink".equalsIgnoreCase(this.actionType)) {
                if (!TextUtils.isEmpty(this.webUrl)) {
                    openWebLink(ctx);
                }
            } else if ("button".equalsIgnoreCase(this.actionType)) {
                // Check if we have an interactive graph
                // If it exists then show it in the activity, otherwise display the popup window
                String graphId;
                // Registration happens before the graph check so the span receives the
                // InteractiveGraphEntity posted later, and onEvent unregisters it. The
                // isRegistered guard matters because EventBus rejects registering the same
                // subscriber twice.
                registerBus();
                // A graph is used only when findInteractiveId returns an id. If no graphListener
                // is set, the click then shows nothing at all.
                if ((graphId = findInteractiveId(this.popupItem)) != null) {
                    // Notify listener of our intent
                    if (this.graphListener != null) {
                        // The list is non-empty here, since findInteractiveId returns null for a
                        // null or empty list.
                        String data = findGraphData(this.popupItem.getTextDataList());
                        this.graphListener.onLinkOpened(graphId, data);
                    }
                } else {
                    unregisterBus();
                    EventBus.getDefault().post(new OverlayFlag(true));
                    new PopupSheetBuilder(ctx).showPopup(this.popupItem);
                }
            }
        }
    }

    /**
     * Called to close the event bus connection after the graph is closed
     * If the graph returns a settings object then we will send it along to our listener
     *
     * @param settings
     */
    public void onEvent(InteractiveGraphEntity settings) {
        // EventBus delivers events to methods named onEvent by parameter type. The listener hears
        // only when state and settings are both non-null, receiving settings as the id and state
        // as the config. The span unregisters on every event, a null one included.
        if (settings != null) {
            String jsonConfig;
            String graphId;
            if ((jsonConfig = settings.getState()) != null && (graphId = settings.getSettings()) != null) {
                if (this.graphListener != null) {
                    this.graphListener.onMessageShown(graphId, jsonConfig);
                }
            }
        }
        unregisterBus();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        // Default Android behavior is to underline the link
        // Remove that behavior
        ds.setUnderlineText(false);
    }

    /**
     * Given graph data is found we attempt to parse the String and look for a config node
     * Then if successful we look for the id node to determine if we have a interactive graph
     *
     * @param popupItem
     * @return the graph id, or null if there is no interactive graph
     */
    private String findInteractiveId(PopupItem popupItem) {
        // Example: {"config":{"hasInteractions":true,"id":"g7"}} yields "g7", and hasInteractions
        // false gives null. A missing config, flag or id throws JSONException, which also ends in
        // null.
        String graphId = null;
        try {
            List<TextData> graphData = popupItem.getTextDataList();
            if (graphData == null || graphData.isEmpty()) {
                return graphId;
            }

            String graphDataString = findGraphData(graphData);
            if (graphDataString != null) {
                JSONObject obj = new JSONObject(graphDataString);
                obj = obj.getJSONObject("config");
                if (obj != null && obj.getBoolean("hasInteractions")) {
                    graphId = obj.getString("id");
                }
            }
        } catch (JSONException ex) {
            // Catch exception to prevent crashes
            graphId = null;
        }
        return graphId;
    }

    /**
     * Finds the graph data String in the given text data list
     */
    private String findGraphData(List<TextData> graphDataList) {
        String dataStr = null;
        // The first entry whose type, trimmed and compared ignoring case, is xygraph wins. Null
        // entries and null types are skipped, and null means nothing matched.
        for (TextData textData : graphDataList) {
            if (textData == null) {
                continue;
            }

            String type;
            if ((type = textData.getType()) != null) {
                type = type.trim();
                if ("xygraph".equalsIgnoreCase(type)) {
                    dataStr = textData.getData();
                    break;
                }
            }
        }
        return dataStr;
    }

    private void registerBus() {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    private void unregisterBus() {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    /**
     * Opens the web link in a full screen modal
     *
     * @param context
     */
    private void openWebLink(Context context) {
        Intent intent = new Intent(context, FullScreenModalActivity.class);
        // The modal learns its content kind from the type extra and gets the URL under web_url.
        intent.putExtra("type", "type_web_link");
        intent.putExtra("web_url", this.webUrl);
        context.startActivity(intent);
    }
}
