/*
 * Base screen for assessment activities that sets up a shared toolbar and sends analytics bundles.
 * Each log method fills a Bundle with string fields, writing "Value Not Available" (or "User-Id
 * Not Available" for the account) where data is missing. It then hands the bundle to
 * AssessmentManager.getInstance().logBundleEvent with an identifier and an event name. Any
 * Exception from that call goes only to the debug log. Screen-view and TDX logs use pageTitle as
 * the identifier, while assessment logs use the course id. onDestroy sets a flag that isDestroyed
 * returns.
 */
package app.journal;

import com.dratetia.assessment.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.citeassessment.model.AssessmentStatus;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.ui.sorting.AnalyticsConstants;
import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;
import app.assessment2.AddLogger;

public abstract class AssessmentBaseActivity extends AppCompatActivity {
    private static final String TAG = "a";
    /**
     * Set through setPageTitle and passed as the identifier for tdx_submit and screen_view events;
     * it stays null until set.
     */
    private String pageTitle;
    /**
     * Becomes true once onDestroy has run, and isDestroyed reads it back.
     */
    private boolean destroyed;

    /**
     * Fills the shared fields of assessment_activity events. With an asset, it writes the chapter
     * title, the item href as learning_resource_id, the course id as context_id and the title,
     * each falling back to the placeholder, while section_id and author_name always get the
     * placeholder. With null, every field, assignment_title included, gets the placeholder.
     */
    private void putAssessmentParams(Bundle params, AssignmentAsset assessment) {
        String placeholder = "Value Not Available";
        if (assessment != null) {
            params.putString("chapter_title", assessment.getChapterTitle() != null ? assessment.getChapterTitle() : placeholder);
            params.putString("section_id", placeholder);
            params.putString("author_name", placeholder);
            params.putString("learning_resource_id", assessment.getItemHref() != null ? assessment.getItemHref() : placeholder);
            params.putString("context_id", assessment.getCourseId() != null ? assessment.getCourseId() : placeholder);
            params.putString("assignment_title", assessment.getTitle() != null ? assessment.getTitle() : placeholder);
            params.putString("author_name", placeholder);
            return;
        }
        putDefaultValues(params);
        params.putString("assignment_title", placeholder);
    }

    /**
     * Builds a two-field bundle of the chapter title and item href, each cut to 36 characters by
     * truncate, or placeholders when the asset or a value is missing. logScreenView reads only
     * chapter_title from it.
     */
    private Bundle buildPageBundle(AssignmentAsset assessment) {
        Bundle bundle = new Bundle();
        String str = "Value Not Available";
        if (assessment != null) {
            bundle.putString("chapter_title", assessment.getChapterTitle() != null ? truncate(assessment.getChapterTitle()) : str);
            bundle.putString("learning_resource_id", assessment.getItemHref() != null ? truncate(assessment.getItemHref()) : str);
        } else {
            bundle.putString("chapter_title", str);
            bundle.putString("learning_resource_id", str);
        }
        return bundle;
    }

    /**
     * Writes the placeholder into the five shared fields when there is no asset.
     */
    private void putDefaultValues(Bundle params) {
        String str = "Value Not Available";
        params.putString("chapter_title", str);
        params.putString("section_id", str);
        params.putString("author_name", str);
        params.putString("learning_resource_id", str);
        params.putString("context_id", str);
    }

    /**
     * Keeps null and strings of up to 36 characters unchanged and cuts longer ones. For example, a
     * 50-character id becomes its first 36 characters.
     */
    private String truncate(String value) {
        return (value == null || value.length() <= 36) ? value : value.substring(0, 36);
    }

    /**
     * Installs the layout's assessment toolbar as the action bar when it is present. If any action
     * bar exists, it enables the home and up buttons, turns title display on and sets the title to
     * an empty string.
     */
    protected void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.assessment_toolbar_layout);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("");
        }
    }

    public final String getPageTitle() {
        return this.pageTitle;
    }

    /**
     * Logs an assessment_activity event for a screen. category and actionType must be non-null,
     * because their names are read outside the try. The section title is the screen id plus "
     * view", so "Summary" gives "Summary view". The course id falls back to the placeholder when
     * the asset or its course id is missing.
     */
    public void logAssessmentActivity(String screenId, AssignmentAsset assessment, AnalyticsConstants.ActionType actionType, AnalyticsConstants.AssessmentType category) {
        Bundle bundle = new Bundle();
        String loggedInUserId = AssessmentManager.getInstance().getLoggedInUserId();
        String courseId = assessment != null && assessment.getCourseId() != null ? assessment.getCourseId() : "Value Not Available";
        bundle.putString("account_id", loggedInUserId != null ? loggedInUserId : "User-Id Not Available");
        bundle.putString("assessment_type", category.getName());
        String concat = screenId + " view";
        bundle.putString("section_title", concat);
        bundle.putString("view_title", screenId);
        bundle.putString("screen_name", screenId);
        bundle.putString("action_type", actionType.getName());
        bundle.putString("screen_id", screenId);
        bundle.putString("institution", "Value Not Available");
        putAssessmentParams(bundle, assessment);
        // The catch keeps a failed log call from propagating to the screen; only its message is
        // logged.
        try {
            AssessmentManager.getInstance().logBundleEvent(bundle, courseId, "assessment_activity");
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Logs an assessmentevent for an asset and does nothing when the asset is null. Fields from
     * gaEventData are added only when it is given, and its screen title is used as is, with no
     * placeholder.
     */
    public void logAssessmentEvent(AssignmentAsset assessment, AnalyticsConstants.ActionType actionType, AnalyticsConstants.AssessmentType category, CiteGAEventData gaEventData) {
        if (assessment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        String courseId = assessment.getCourseId() != null ? assessment.getCourseId() : "Value Not Available";
        String str = "Value Not Available";
        bundle.putString("chapter_title", assessment.getChapterTitle() != null ? assessment.getChapterTitle() : str);
        bundle.putString("assessment_id", assessment.getAssessmentId() != null ? assessment.getAssessmentId() : str);
        bundle.putString("assessment_title", assessment.getTitle() != null ? assessment.getTitle() : str);
        if (gaEventData != null) {
            bundle.putString("screen_name", gaEventData.getScreenTitle());
            bundle.putString("assessment_item_id", gaEventData.getAssessmentItemId() != null ? gaEventData.getAssessmentItemId() : str);
            bundle.putString("delivery_mode", gaEventData.getDeliveryMode() != null ? gaEventData.getDeliveryMode() : str);
            // play_mode is "do" when the play mode is the NOT_STARTED or IN_PROGRESS name,
            // "notstarted" or "inprogress". Anything else, null included, gives "review"; for
            // example "COMPLETED" gives "review".
            bundle.putString("play_mode", (AssessmentStatus.NOT_STARTED.name().equals(gaEventData.getPlayMode()) || AssessmentStatus.IN_PROGRESS.name().equals(gaEventData.getPlayMode()) || "notstarted".equals(gaEventData.getPlayMode()) || "inprogress".equals(gaEventData.getPlayMode())) ? "do" : "review");
        }
        bundle.putBoolean("assessment_is_embedded", false);
        bundle.putString("action_type", actionType.getName());
        if (assessment.getAssessmentType() != null) {
            // str is reused here and keeps the placeholder unless the asset reports a type.
            str = assessment.getAssessmentType();
        }
        bundle.putString("assessment_type", str);
        bundle.putString("assessment_event_category", category.getName());
        bundle.putString("product_title", "Value Not Available");
        bundle.putString("product_id", "Value Not Available");
        try {
            AssessmentManager.getInstance().logBundleEvent(bundle, courseId, "assessmentevent");
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy returns, so isDestroyed still reports false while the
        // superclass teardown runs.
        this.destroyed = true;
    }

    /**
     * Shows the toolbar's title holder, hides its custom options and writes the title in black. A
     * missing toolbar or a null title is ignored, but the three child views must exist, because
     * they are used without null checks.
     */
    public void setBlackToolbarTitle(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.assessment_toolbar_layout);
        if (toolbar == null || title == null) {
            return;
        }
        View titleHolder = toolbar.findViewById(R.id.assessment_toolbar_title_holder);
        titleHolder.setVisibility(View.VISIBLE);
        View customOptions = toolbar.findViewById(R.id.assessment_custom_options);
        customOptions.setVisibility(View.GONE);
        TextView textView = (TextView) toolbar.findViewById(R.id.assessment_toolbar_title);
        textView.setText(title);
        int color = android.R.color.black;
        textView.setTextColor(ContextCompat.getColor(this, color));
    }

    public final void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * Does the same toolbar switch as setBlackToolbarTitle, but takes the text color from
     * AssessmentContentRenderer.getPrimaryTextColor().
     */
    public void setToolbarTitle(String title, int textColor) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.assessment_toolbar_layout);
        if (toolbar == null || title == null) {
            return;
        }
        View titleHolder = toolbar.findViewById(R.id.assessment_toolbar_title_holder);
        titleHolder.setVisibility(View.VISIBLE);
        View customOptions = toolbar.findViewById(R.id.assessment_custom_options);
        customOptions.setVisibility(View.GONE);
        TextView textView = (TextView) toolbar.findViewById(R.id.assessment_toolbar_title);
        textView.setText(title);
        textView.setTextColor(ContextCompat.getColor(this, AssessmentContentRenderer.getPrimaryTextColor()));
    }

    /**
     * Delegates to setToolbarTitle with the black color resource.
     */
    public void setToolbarTitleDefault(String title) {
        setToolbarTitle(title, android.R.color.black);
    }

    /**
     * Logs a tdx_submit event keyed by pageTitle; contentType must be non-null. The screen name
     * and the graph, MCQ and free-response fields are read from params with the placeholder as
     * their default. graphTool serves only as the default for a params bundle without graph_tool,
     * and a null params gives placeholders throughout. attempt_count is always "0".
     */
    public void logTdxSubmit(AnalyticsConstants.ContentType3 contentType, Bundle params, String graphTool) {
        AssessmentManager instance = AssessmentManager.getInstance();
        Bundle bundle = new Bundle();
        String loggedInUserId = AssessmentManager.getInstance().getLoggedInUserId();
        bundle.putString("account_id", loggedInUserId != null ? loggedInUserId : "User-Id Not Available");
        String screen_name;
        String graph_type;
        String graph_tool;
        String mcq_type;
        String free_response_type;
        if (params != null) {
            screen_name = params.getString("screen_name", "Value Not Available");
            graph_type = params.getString("graph_type", "Value Not Available");
            graph_tool = params.getString("graph_tool", graphTool != null ? graphTool : "Value Not Available");
            mcq_type = params.getString("mcq_type", "Value Not Available");
            free_response_type = params.getString("free_response_type", "Value Not Available");
        } else {
            free_response_type = "Value Not Available";
            screen_name = "Value Not Available";
            graph_type = "Value Not Available";
            graph_tool = "Value Not Available";
            mcq_type = "Value Not Available";
        }
        String str = "Value Not Available";
        bundle.putString("section_title", screen_name + " view");
        bundle.putString("view_title", screen_name);
        bundle.putString("screen_name", screen_name);
        bundle.putString("chapter_title", str);
        bundle.putString("assessment_type", str);
        bundle.putString("screen_id", screen_name);
        bundle.putString("institution", str);
        bundle.putString("graph_type", graph_type);
        bundle.putString("graph_tool", graph_tool);
        bundle.putString("mcq_type", mcq_type);
        bundle.putString("free_response_type", free_response_type);
        bundle.putString("attempt_count", "0");
        bundle.putString("content_type", contentType.getName());
        try {
            instance.logBundleEvent(bundle, this.pageTitle, "tdx_submit");
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Logs a screen_view event keyed by pageTitle. The chapter title goes through buildPageBundle
     * and the account id through truncate, so both are at most 36 characters. page_load_data is
     * fixed at "0".
     */
    public void logScreenView(String screen_name, AssignmentAsset assessment) {
        AssessmentManager instance = AssessmentManager.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screen_name);
        bundle.putString("section_title", screen_name + " view");
        bundle.putString("view_title", screen_name);
        bundle.putString("chapter_title", buildPageBundle(assessment).getString("chapter_title"));
        bundle.putString("screen_id", screen_name);
        String loggedInUserId = AssessmentManager.getInstance().getLoggedInUserId();
        String str = "User-Id Not Available";
        if (loggedInUserId != null) {
            str = truncate(loggedInUserId);
        }
        bundle.putString("account_id", str);
        bundle.putString("institution", "Value Not Available");
        bundle.putString("page_load_data", "0");
        try {
            instance.logBundleEvent(bundle, this.pageTitle, "screen_view");
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Returns the destroyed flag this class keeps instead of asking the superclass.
     */
    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }
}
