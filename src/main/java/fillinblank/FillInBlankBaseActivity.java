/*
 * Shows a fill-in-the-blank question and reports user actions to a subclass. After onCreate binds
 * the views, onPostCreate asks the subclass for content through loadBlank and either shows
 * progress or passes it to showBlank. showBlank collects MathML image URLs and prefetches them
 * with Picasso, cache first, then calls openContent once the last-started image finishes, or at
 * once when there are none. openContent starts the analytics attempt, logs OPEN and fills both
 * cards; answer changes and finish later send SUBMIT and CLOSE through createAnalyticsBundle and
 * the abstract logEvent.
 */
package fillinblank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.SpanImageTarget;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;
import com.dratetia.aquila.quiz.fillinblank.ui.widget.AnswerCardView;
import com.dratetia.aquila.quiz.fillinblank.ui.widget.QuestionCardView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.util2.ViewUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseActivity;
import app.analytics.AnalyticsEvent;
import app.media3.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FillInBlankBaseActivity extends BaseActivity implements AnswerCardView.AnswerListener {

    /**
     * Set by onPostCreate and showBlank; while null the analytics content id is "".
     */
    private FillInBlank blank;
    /**
     * Created in openContent and passed with every event, so an event sent before the content
     * opens, such as an early CLOSE, carries null.
     */
    private AnalyticsEvent attempt;

    private Context context;
    protected Toolbar toolbar;
    protected QuestionCardView questionCard;
    protected AnswerCardView answerCard;
    protected MathMlTextView titleView;
    protected ProgressBar progressBar;
    /**
     * Image URL per content or fallback image id; a duplicate id overwrites the earlier URL, so
     * one image is fetched per key.
     */
    private HashMap<String, String> imageUrls = new HashMap<>();
    /**
     * Holds each Picasso target strongly, since Picasso keeps targets only weakly and an
     * unreferenced one could be collected before its callback runs.
     */
    private final List<SpanImageTarget> imageTargets = new ArrayList<>();
    private int imageIndex;

    /**
     * content_id is written first, then the payload over it, then the component version last, so a
     * payload can replace content_id but never the version tag.
     */
    private Bundle createAnalyticsBundle(Bundle payload) {
        Bundle analytics = new Bundle();
        analytics.putString("content_id", blank == null || blank.id == null ? "" : blank.id);
        if (payload != null) {
            analytics.putAll(payload);
        }
        analytics.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value);
        return analytics;
    }

    /**
     * Serialises answers as a JSON array: one object per answer, then one with overall
     * correctness. For answers {q1: a1, q2: a2} and validity {q1: true, q2: false} it yields the
     * two answer objects in HashMap order plus {"correctness": false}; null answers give null.
     */
    private String buildSubmissionJson(HashMap<String, Choices> allAnswers, HashMap<String, Boolean> validity) {
        JSONArray array = null;
        if (allAnswers != null) {
            array = new JSONArray();
            for (Map.Entry<String, Choices> answer : allAnswers.entrySet()) {
                String key = answer.getKey();
                Choices currentValue = answer.getValue();
                // An answer counts as correct only when validity exists and maps its key to true;
                // a missing key gives false.
                boolean isValid = validity != null && validity.containsKey(key) && validity.get(key);

                JSONObject overallObject = new JSONObject();
                try {
                    overallObject.put("questionId", key == null ? "" : key);
                    String answerId = currentValue.id == null ? "" : currentValue.id;
                    overallObject.put("answerId", answerId);
                    overallObject.put("correctness", isValid);
                } catch (JSONException e) {
                    Logger2.logErrorWithCause("FillInBlankActivity", "Exception", e);
                }
                array.put(overallObject);
            }

            JSONObject overallObject = new JSONObject();
            try {
                Object overallCorrectness;
                if (validity != null) {
                    // True only when no entry is false, so an empty validity map gives true; a
                    // null map gives "" instead of a boolean.
                    overallCorrectness = !validity.containsValue(Boolean.FALSE);
                } else {
                    overallCorrectness = "";
                }
                overallObject.put("correctness", overallCorrectness);
            } catch (JSONException e) {
                Logger2.logErrorWithCause("FillInBlankActivity", "Exception", e);
            }
            array.put(overallObject);
        }
        return array != null ? array.toString() : null;

    }

    /**
     * Subclasses deliver each event here; the bundle already holds the content id and component
     * version.
     */
    public abstract void logEvent(UserAction action, Bundle bundle, AnalyticsEvent attempt);

    private void sendEvent(UserAction action, Bundle payload) {
        logEvent(action, createAnalyticsBundle(payload), attempt);
    }

    /**
     * Expects a non-null blank; the MathML images are prefetched before the cards appear, and
     * without any the content opens at once.
     */
    private void loadContent(FillInBlank blank) {
        // MathML question content is shown through its fallback image
        if (blank.getQuestionContent() != null && !blank.getQuestionContent().isEmpty()) {
            for (Content content : blank.getQuestionContent()) {
                if (content != null && content.type != null && "mathML".equalsIgnoreCase(content.type)) {
                    imageUrls.put(content.id, content.fallbackImage.src());
                }
            }
        }

        // MathML answer content uses its media url, keyed by the fallback image id
        if (blank.getFibContent() != null && !blank.getFibContent().isEmpty()) {
            for (FibContent content : blank.getFibContent()) {
                if (content != null && content.type != null && "mathML".equalsIgnoreCase(content.type)) {
                    imageUrls.put(content.fallbackImage.id, content.getMediaUrl());
                }
            }
        }

        if (imageUrls.size() > 0) {
            for (Map.Entry<String, String> imageUrl : imageUrls.entrySet()) {
                // Each target gets the index at which its load started: with three URLs they get
                // 0, 1 and 2, and only target 2 calls openContent, when it loads or fails twice.
                SpanImageTarget imageTarget = createImageCallback(imageIndex, imageUrl.getValue());
                imageTargets.add(imageTarget);
                // The first attempt reads the local cache only; failures are handled by the
                // target.
                Picasso.with(context).load(imageUrl.getValue()).networkPolicy(NetworkPolicy.OFFLINE).into(imageTarget);
                imageIndex++;
            }
        } else {
            openContent();
        }
    }

    /**
     * The attempt is created before OPEN is logged so that event carries it; the cards are made
     * visible, then filled.
     */
    private void openContent() {
        attempt = AnalyticsEvent.createSimple(blank.id == null ? "" : blank.id,
                blank.title != null ? blank.title : "");
        notifyAction(UserAction.OPEN);
        showContent();
        questionCard.setValues(blank.getQuestionContent());
        answerCard.setValues(blank.body);
    }

    private SpanImageTarget createImageCallback(final int imageNum, final String url) {
        return new SpanImageTarget() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Only the last-started target opens the content; the bitmap itself is not used
                // here.
                if (imageNum == imageUrls.size() - 1) {
                    openContent();
                }
            }

            private boolean retried;

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Retries once without the offline policy, so the image may come from the network.
                // The result goes to this same target; a second failure shows the content anyway.
                if (!retried) {
                    retried = true;
                    Picasso.with(context).load(url).into(this);
                } else {
                    onBitmapLoaded(null, null);
                }
            }

            @Override
            public void onPrepareLoad(Drawable bitmap) {
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillinblank);

        progressBar = findViewById(R.id.progressbar);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        questionCard = findViewById(R.id.question_card);
        answerCard = findViewById(R.id.answer_card);

        // Kept for the Picasso.with calls in image loading and retries.
        context = this;
        configureToolbar();

        answerCard.setCallback(this);
    }

    protected void configureToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            findViewById(R.id.toolbar_shadow);
        }
    }

    @Override
    public void finish() {
        notifyAction(UserAction.CLOSE);
        super.finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views used by showProgress and showBlank already exist.
        blank = loadBlank();
        // With no content the progress bar stays visible and the cards stay hidden.
        if (blank == null) {
            showProgress();
        } else {
            showBlank(blank);
        }
    }

    protected abstract FillInBlank loadBlank();

    public void setTitleContent(List<Content> content) {
        ViewUtilsKt.setAccessibilityHeadingCompat(titleView, true);
        titleView.setContent(content);
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        questionCard.setVisibility(View.GONE);
        answerCard.setVisibility(View.GONE);
    }

    /**
     * Hides the progress bar as well as the question and answer cards.
     */
    protected void hideContent() {
        progressBar.setVisibility(View.GONE);
        questionCard.setVisibility(View.GONE);
        answerCard.setVisibility(View.GONE);
    }

    protected void showContent() {
        questionCard.setVisibility(View.VISIBLE);
        answerCard.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Stores the content before loading it so openContent and analytics read it; null hides
     * everything, progress bar included.
     */
    protected void showBlank(FillInBlank blank) {
        this.blank = blank;

        if (blank != null) {
            loadContent(blank);
        } else {
            hideContent();
        }
    }

    private void notifyAction(UserAction action) {
        sendEvent(action, null);
    }

    @Override
    public void onAnswersChanged(HashMap<String, Choices> allAnswers, HashMap<String, Boolean> validity) {
        Bundle payload = new Bundle();
        // Every answer change sends its own SUBMIT event; the JSON is null when allAnswers is
        // null.
        payload.putString("fib_response", buildSubmissionJson(allAnswers, validity));
        sendEvent(UserAction.SUBMIT, payload);
    }
}
