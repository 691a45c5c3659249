/*
 * Renders the answer side of a flashcard for one TermDef. Definitions typed HTML or MEDIA go into
 * a WebView, and other definitions go into MathML text views with an optional term title. Setters
 * store the theme, application type, favourite flag and global-app flag; setValue,
 * updateFavouriteVisibility and showEvaluation read them, so those setters belong before setValue.
 * The favourite toggle reports its checked state to a CorrectnessListener, and taps on the WebView
 * reach a FlipEndListener. showEvaluation dims the content and animates a correct mark or a review
 * mark.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.flashcard2.Flashcard;
import app.flashcard2.FlashcardTheme;
import app.flashcard2.FlashcardThemeUtils;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.ui.widget.image.CheckableImageView;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class CardDetailView extends LinearLayout implements CheckableImageView.OnCheckedChangeListener {

    /**
     * Set by the gesture detector's onScroll and cleared on ACTION_UP in handleTouch.
     */
    private boolean scrolling = false;
    private ScrollView descriptionScroll;
    public LinearLayout descriptionContainer;

    private MathMlTextView description;
    private MathMlTextView title;
    private WebView webView;
    private CheckableImageView favourite;
    private ImageView correctImage;
    private LinearLayout evaluateContainer;
    private TextView evaluateText;
    /**
     * Receives onFlipEnd when the gesture detector confirms a single tap on the HTML content.
     */
    private Flashcard.FlipEndListener webViewCallback;
    /**
     * Last non-null card passed to setValue; updateFavouriteVisibility reads its starred state.
     */
    private TermDef termDef;


    /**
     * Receives the favourite toggle's checked state through onCorrectnessSet.
     */
    private Flashcard.CorrectnessListener favouriteClickListener;

    /**
     * Shared timing in milliseconds for the dimming fade and the review-star scale. alphaStart
     * also serves as the scale end value, so the star grows from 0 to 1 while the container fades
     * from 1 to 0.5.
     */
    private long animDuration = 300;
    private float scaleStart = 0;
    private float alphaEnd = 0.5f;
    private float alphaStart = 1;

    /**
     * Only the value 1 changes behaviour here: it selects themed favourite icons and a themed
     * evaluation text colour.
     */
    private int applicationType = 0;
    private FlashcardTheme theme = FlashcardTheme.LIGHT;

    private boolean globalAppEnabled = false;
    /**
     * Applied by setValue through updateFavouriteVisibility, so it must be set before the card's
     * value.
     */
    private boolean favouriteEnabled;
    public CardDetailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @SuppressWarnings("all")
    @SuppressLint("ClickableViewAccessibility")
    private void setupGestures() {
        // A fresh detector and touch listener are installed each time setValue shows HTML content,
        // and they replace the previous pair.
        final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (webViewCallback != null) {
                    webViewCallback.onFlipEnd();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;
                return true;
            }
        });
        webView.setOnTouchListener((v, event) -> handleTouch(detector, v, event));
    }

    /**
     * Returns false on every path, so the WebView still receives the whole touch stream and can
     * scroll. When the detector reports the event handled, performClick is also called so that
     * accessibility click handling sees the tap.
     */
    private boolean handleTouch(GestureDetector detector, View v, MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            v.performClick();
            return false;
        }

        int action = event.getAction();
        switch (action) {
            // Ends a scroll sequence, so the next gesture starts with scrolling cleared.
            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    scrolling = false;
                }
                break;
            default:
                break;
        }

        return false;
    }

    private void animateAlpha() {

        // Fades the definition area from full opacity to half; the animator leaves the view at 0.5
        // after it ends.
        ValueAnimator animator = ObjectAnimator.ofFloat(descriptionContainer, "alpha", alphaStart, alphaEnd);
        animator.setDuration(animDuration);
        animator.start();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attaches the inflated layout to this view, so every findViewById below searches that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.view_flashcard_card_detail, this, true);

        descriptionScroll = (ScrollView) findViewById(R.id.description_scroll);
        descriptionContainer = (LinearLayout) findViewById(R.id.description_container);
        webView = (WebView) findViewById(R.id.web_view);
        title = (MathMlTextView) findViewById(R.id.title);
        description = (MathMlTextView) findViewById(R.id.description);
        favourite = findViewById(R.id.favourite);
        // The checked-change listener reports the new state, while the click listener passes the
        // tap on as a click on this whole card view.
        favourite.setOnCheckedChangeListener(this);
        favourite.setOnClickListener(this::onFavouriteClick);
        correctImage = findViewById(R.id.correct_image);
        evaluateContainer = findViewById(R.id.evaluate_container);
        evaluateText = findViewById(R.id.evaluate_text);
        setupWebView();
        // Gives the definition text a button role description for accessibility services, using a
        // string from the media module's resources.
        ViewCompat.setAccessibilityDelegate(description, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(description.getContext().getResources()
                        .getString(com.dratetia.aquila.media.R.string.button));
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView()
    {
        FlashcardThemeUtils.configureWebView(webView);

        // cachedUrl is assigned in setValue right before loadDataWithBaseURL, so it is already in
        // place when this client sees the page finish.
        webView.setWebViewClient
                (
                        new WebViewClient()
                        {
                            @Override public void onPageFinished(WebView view, String url) {
                                // Load the themed URL once the content page has finished loading.
                                if ( cachedUrl != null ) {
                                    webView.loadUrl(cachedUrl);
                                }
                                super.onPageFinished(view, url);
                            }
                        }
                );
    }

    private void animateCorrect(ImageView correctImage) {
        // A new animated drawable is created for each evaluation, so the check animation plays
        // from its start every time.
        AnimatedVectorDrawableCompat favStar = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.ic_flashcard_correct);

        correctImage.setImageDrawable(favStar);

        favStar.start();
    }

    private void onContainerClick(View v){
        // Forwards container taps to the parent view, so a tap on the definition acts like a tap
        // on the card that holds it.
        if(getParent() instanceof View) {
            ((View) getParent()).performClick();
        }
    }

    private void onFavouriteClick(View v) {
        performClick();
    }

    private void updateFavouriteDescription()
    {
        // Keeps the spoken favourite state in step with the checked state.
        if (favourite.isChecked()) {
            favourite.setContentDescription(getContext().
                    getString(R.string.a11y_flashcard_favorited));
        } else {
            favourite.setContentDescription(getContext().
                    getString(R.string.a11y_flashcard_not_favorited));
        }
    }

    @Override public void onCheckedChanged(View v, boolean checked) {
        // When no listener is set, both the callback and the description refresh are skipped.
        if (favouriteClickListener != null ) {
            favouriteClickListener.onCorrectnessSet(checked);
            updateFavouriteDescription();
        }
    }

    /**
     * Only the card on screen is reachable by accessibility services; the neighbouring cards the
     * pager keeps are hidden from them.
     */
    public void markContentActive(boolean active) {
        setImportantForAccessibility(active ? IMPORTANT_FOR_ACCESSIBILITY_AUTO
                : IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    public void setValue(TermDef td) {

        // A null card only hides the definition text; termDef and the other views keep what the
        // previous call set.
        if (td == null) {
            description.setVisibility(GONE);
            return;
        }

        termDef = td;
        // Refreshes the favourite icon and the checked state from the new card before the content
        // is laid out.
        updateFavouriteVisibility(favouriteEnabled);

        // Definition types are matched without regard to case, so "html" or "Media" also take the
        // WebView path. Any other type, or a missing type, uses the text views.
        if (td.getDefinition() != null && td.getDefinition().type != null &&
                (td.getDefinition().type.equalsIgnoreCase("HTML") ||
                        td.getDefinition().type.equalsIgnoreCase("MEDIA"))) {

            setupGestures();

            descriptionScroll.setVisibility(View.GONE);
            description.setVisibility(View.GONE);

            title.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if ( td.getDefinition( ).text != null )
            {
                // Every backslash is removed from the markup before loading, so <p class=\"x\">
                // becomes <p class="x">.
                String html = td.getDefinition().text.replace("\\", "");
                cachedUrl = FlashcardThemeUtils.getThemeStylesheet(getContext(), theme);
                // Loads with a null base URL. If the definition text is null, the WebView is shown
                // but nothing new is loaded.
                webView.loadDataWithBaseURL( null, html, "text/html", "UTF-8", null );
            }
        } else {

            webView.setVisibility(GONE);
            // The scroll area and the text are shown only when there is definition content to
            // display.
            descriptionScroll.setVisibility(td.getDefinitionContents() == null ? GONE : VISIBLE);
            description.setVisibility(td.getDefinitionContents() == null ? GONE : VISIBLE);
            description.setContent(td.getDefinitionContents());
            description.setContentDescription(getResources().
                    getString(R.string.a11y_flashcard_definition, td.getDefinition().toString()));

            // The term title is set only for image media and is visible only when that media has a
            // source; for other cards the title keeps the visibility it already had.
            if (td.getMedia() != null && "image".equalsIgnoreCase(td.getMedia().type)) {
                title.setVisibility(td.getMedia().src() != null ? VISIBLE : GONE);
                title.setContent(td.getTerm());
                title.setContentDescription(getResources().
                        getString(R.string.a11y_flashcard_term, td.getTerm().toString()));
            }
        }

        // Set on every call, replacing any earlier listener.
        descriptionContainer.setOnClickListener(this::onContainerClick);
    }

    /**
     * Dims the definition, then shows the evaluation area. The explanatory text appears only for
     * an incorrect answer, and the mark is a check animation when the answer is correct or a
     * scaled-in review star otherwise.
     */
    public void showEvaluation( boolean correct ) {

        animateAlpha();
        evaluateContainer.setVisibility(View.VISIBLE);
        evaluateText.setVisibility(correct ? View.GONE : View.VISIBLE);
        // For application type 1, the evaluation text takes the current theme's flashcard text
        // colour.
        if(applicationType == 1)
        {
            evaluateText.setTextColor(ContextCompat.getColor(getContext(), theme.flashCardTextColor));
        }
        if ( correct ) {
            animateCorrect(correctImage);
        } else {
            animateReviewStar(correctImage);
        }
    }

    public void setContainerEnabled(Boolean enabled) {
        descriptionContainer.setEnabled(enabled);
    }
    public void focusDescriptionContainer() {
        // Raises an accessibility event on the description container so that services can move
        // their focus to it.
        descriptionContainer.sendAccessibilityEvent(8);
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    /**
     * Shows or hides the favourite toggle; once a card is bound, it picks the icon and copies the
     * card's starred state into the toggle. Example: type 1 with the global app enabled and the
     * SEPIA theme uses the fixed light global-favourites icon, while any other theme uses that
     * theme's favouritesIconDrawable. Other application types keep the icon set by the layout.
     */
    public void updateFavouriteVisibility(boolean visibility){
        favourite.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if(termDef != null){
            if(applicationType == 1) {
                if (globalAppEnabled){
                    if(theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA)
                    {
                        favourite.setImageResource(R.drawable.ic_flashcard_mojo_global_favourites_light);
                    }
                    else
                    {
                        favourite.setImageResource(theme.favouritesIconDrawable);
                    }
                }
                else{
                    favourite.setImageResource(theme.favouritesIconDrawable);
                }
            }
            favourite.setChecked(termDef.isStarred());
        }
    }

    public void setDescriptionTextColor(int colorId) {
        description.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    private void animateReviewStar(ImageView imgStar) {

        imgStar.setImageDrawable(getResources().getDrawable(R.drawable.ic_flashcard_review_star));
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(animDuration);

        // Scales both axes from 0 to 1 together with accelerate-decelerate easing.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imgStar, "scaleX", scaleStart, alphaStart);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imgStar, "scaleY", scaleStart, alphaStart);
        animSet.playTogether(scaleX, scaleY);
        animSet.start();

    }

    public void setFavouriteEnabled(boolean enabled) {
        favouriteEnabled = enabled;
    }

    public void setGlobalAppEnabled(boolean globalAppEnabled) {
        this.globalAppEnabled = globalAppEnabled;
    }

    public void setOnFavouriteClickListener(Flashcard.CorrectnessListener favouriteClickListener) {
        this.favouriteClickListener = favouriteClickListener;
    }

    /**
     * Read by setValue for the stylesheet, by updateFavouriteVisibility and by showEvaluation, so
     * a new theme appears on the next call to those methods.
     */
    public void setTheme(FlashcardTheme theme) {
        this.theme = theme;
    }
    public void setTitleTextColor(int colorId) { title.setTextColor(ContextCompat.getColor(getContext(), colorId)); }

    public void setWebViewCallback(Flashcard.FlipEndListener webViewCallback) {
        this.webViewCallback = webViewCallback;
    }
    /**
     * Stylesheet URL for the current theme. setValue sets it for HTML or MEDIA cards, and the
     * WebViewClient loads it after a page finishes. Text cards do not reset it.
     */
    private String cachedUrl = null;
}
