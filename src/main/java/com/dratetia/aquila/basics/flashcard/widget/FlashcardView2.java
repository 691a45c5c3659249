/*
 * Draws one two-sided flashcard, turns it with a 3D rotation and reports the learner's actions to
 * a CardEventListener. The constructor inflates one of two layouts, chosen by applicationType, and
 * wires the click, favourite and accessibility handlers. Setters store the theme and flags, and
 * setValue pushes them and the term into the front and back faces before drawing. refreshFace
 * turns the flipped field into face and answer-button visibility. flip animates the turn, swaps
 * faces halfway and reports dismissal at the end. The know and not-know buttons announce the
 * result and report it through onPositionChanged 600 ms later.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewbinding.ViewBinding;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.common.data.TermDef;

import java.util.Locale;

import app.util2.AccessibilityAnnouncer;
import binding.FlashcardCardBinding;
import binding.MojoFlashcardCardBinding;
import app.flashcard2.Flashcard;
import app.flashcard2.FlashcardTheme;
import app.flashcard2.FlashcardThemeUtils;

/**
 * onFlipEnd, onCorrectnessSet and onTermChanged each relay to the CardEventListener under a
 * different method name: onCardSelected, onFlipped and onFeedbackChanged.
 */
public class FlashcardView2 extends FrameLayout implements Flashcard, OnClickListener, Flashcard.CorrectnessListener,
        Flashcard.TermListener, Flashcard.FlipEndListener {

    /**
     * Picks the layout at construction (0 versus any other value) and the styling branch in
     * refreshFace.
     */
    private int applicationType;

    /**
     * Holds whichever of the two generated bindings was inflated; the typed getters below cast it.
     */
    private ViewBinding binding;
    private boolean flipped = false;
    /**
     * True from animation start until animation end; flip ignores calls while it is set.
     */
    private boolean animating = false;
    private FlashcardTheme theme = FlashcardTheme.LIGHT;
    private boolean globalAppEnabled = false;

    private CardCoverView frontCard;
    private CardDetailView backCard;
    private RelativeLayout focusView;

    private ConstraintLayout rootLayout;
    private CardView  cardRoot;
    private TermDef term;
    private int adapterPosition;
    private int totalCardsSize;
    private Flashcard.CardEventListener callback;
    private TextView knowButton;
    private TextView doNotKnowButton;
    private TextView tapFlipToast;

    private boolean correctnessEnabled;
    private boolean  favouriteEnabled;
    private boolean standAlone;

    /**
     * applicationType must be assigned before setupViews, which reads it to choose the layout.
     */
    public FlashcardView2(Context context, int applicationType) {
        super(context);

        this.applicationType = applicationType;
        setupViews(context);

    }

    private void updateButtonLabels() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)tapFlipToast.getLayoutParams();

        params.leftMargin = params.rightMargin =
                getResources().getDimensionPixelSize(R.dimen.mojo_flashcard_card_flip_button_margin);
        // The flip hint always shows on the front, but on the back it shows only in stand-alone
        // mode.
        if (flipped){
            tapFlipToast.setVisibility(standAlone ? VISIBLE : INVISIBLE);
        }
        else{
            tapFlipToast.setVisibility(VISIBLE);
        }

        tapFlipToast.setText(R.string.aquila_flashcard_mojo_flip);

        doNotKnowButton.setText(R.string.aquila_flashcard_mojo_needs_work);
        doNotKnowButton.setContentDescription(getResources().getString(R.string.aquila_flashcard_mojo_needs_work));

        knowButton.setText(R.string.aquila_flashcard_mojo_got_it);
        knowButton.setContentDescription(getResources().getString(R.string.aquila_flashcard_mojo_got_it));
    }

    private void setupViews(final Context context) {
        // The value 0 inflates one layout and any other value inflates the other; every view
        // looked up below must exist in both, since later code uses them without null checks.
        if (applicationType == 0) {
            binding = FlashcardCardBinding.inflate(LayoutInflater.from(context), this, true);
        } else {
            binding = MojoFlashcardCardBinding.inflate(LayoutInflater.from(context), this, true);
        }

        rootLayout = findViewById(R.id.root);
        focusView = findViewById(R.id.flashcardFocusView);
        cardRoot = findViewById(R.id.card_root);
        frontCard = findViewById(R.id.card_front);
        backCard = findViewById(R.id.card_back);
        knowButton = findViewById(R.id.know_it);
        doNotKnowButton = findViewById(R.id.do_not_know_it);
        tapFlipToast = findViewById(R.id.tap_flip_toast);

        cardRoot.setOnClickListener(this);
        focusView.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        // Gives the text views used as answer buttons a spoken role of button.
        ViewCompat.setAccessibilityDelegate(knowButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(context.getResources().getString(R.string.button));
            }
        });
        ViewCompat.setAccessibilityDelegate(doNotKnowButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(context.getResources().getString(R.string.button));
            }
        });
        doNotKnowButton.setOnClickListener(this);
        tapFlipToast.setOnClickListener(this);

        frontCard.setOnFavouriteClickListener(this);
        frontCard.setAudioCallback(this);
        frontCard.setWebViewCallback(this);
        backCard.setOnFavouriteClickListener(this);
        backCard.setWebViewCallback(this);
        // Back face is pre-rotated so it reads correctly once the card is flipped
        backCard.setRotationY(180);

        // Front and Back card are flipped towards the user about the y-axis, the camera is pushed further away
        // to avoid the 3d perspective distortion when rotating such that -180 < rotation <= 180
        final float density = context.getResources().getDisplayMetrics().density;
        // With a density of 2.0, the camera distance is 20000.
        cardRoot.setCameraDistance(density * 10000);
    }

    /**
     * Recurses into nested groups, so every descendant changes state, not only the direct
     * children.
     */
    private void setChildrenEnabled (final boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);

            if (view instanceof ViewGroup) {
                setChildrenEnabled(enabled, (ViewGroup) view);
            }
        }
    }

    /**
     * The int answer travels as the flippedDirection argument of onPositionChanged: 1 for know, 2
     * for not know.
     */
    private void dispatchAnswer(final int answer) {
        if (callback != null) {
            callback.onPositionChanged(FlashcardView2.this, answer);
        }
    }

    private void setButtonsVisibility(final int visibility) {
        knowButton.setVisibility(visibility);
        doNotKnowButton.setVisibility(visibility);
    }

    /**
     * The style step also sets the flip hint's visibility; the lines below then set the faces and
     * the answer buttons.
     */
    private void refreshFace() {
        if (applicationType == 0)
            applyCoverStyle();
        else
            applyThemeColors();

        frontCard.setVisibility(flipped ? GONE : VISIBLE);
        backCard.setVisibility(flipped ? VISIBLE : GONE);

        // Answer buttons appear only on the back face, and only outside stand-alone mode.
        if (standAlone || !flipped)  {
            setButtonsVisibility(INVISIBLE);
        }else {
            setButtonsVisibility(VISIBLE);
        }

        // Only the visible face gets its favourite control updated.
        if(!flipped) {
            frontCard.setFavouriteVisible(favouriteEnabled);
        } else {
            backCard.updateFavouriteVisibility(favouriteEnabled);
        }
    }

    private void applyCoverStyle() {
        frontCard.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_cover_card));
        frontCard.setTextColor(R.color.flashcard_card_new_front_text);
        // In this style the hint shows only on the front outside stand-alone mode, unlike the rule
        // in updateButtonLabels used by the other style.
        tapFlipToast.setVisibility(!flipped && !standAlone ? VISIBLE : INVISIBLE);
    }

    private void applyButtonTheme(){

        // LIGHT and SEPIA get dark blue buttons with white text; every other theme gets light
        // blue.
        if (theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA) {
            knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_darkblue_button);
            tapFlipToast.setBackgroundResource( R.drawable.bg_aquila_flashcard_darkblue_button);
            tapFlipToast.setTextColor(getResources().getColor(R.color.aquila_white));
            knowButton.setTextColor(getResources().getColor(R.color.aquila_white));
        }

        else  {
            knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_lightblue_button);
            tapFlipToast.setBackgroundResource(  R.drawable.bg_aquila_flashcard_lightblue_button);
            tapFlipToast.setTextColor(getResources().getColor(R.color.flashcard_card_text_light));
            knowButton.setTextColor(getResources().getColor(R.color.flashcard_card_text_light));
        }
    }

    /**
     * Background colours are resolved from the theme's resource ids, while flashCardTextColor is
     * passed unchanged to the faces' setters.
     */
    private void applyThemeColors() {
        rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), theme.backgroundColor));


        frontCard.setBackgroundColor(ContextCompat.getColor(getContext(), theme.embossBackgroundColor));
        frontCard.setTextColor(theme.flashCardTextColor);

        backCard.setBackgroundColor(ContextCompat.getColor(getContext(), theme.embossBackgroundColor));

        backCard.setTitleTextColor(theme.flashCardTextColor);
        backCard.setDescriptionTextColor(theme.flashCardTextColor);

        doNotKnowButton.setBackgroundResource(theme.flashcardIncorrectBtnDrawable);
        doNotKnowButton.setTextColor(ContextCompat.getColor(getContext(),theme.flashCardSubTitleTextColor));

        // The global-app flag switches the know button and hint to the blue scheme; otherwise
        // SEPIA uses plum and every other theme uses red.
        if (globalAppEnabled) {
            applyButtonTheme();
        }
        else {
            if (theme ==  FlashcardTheme.SEPIA) {
                knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_plum_button);
                tapFlipToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_plum_button);

            } else {
                knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_red_button);
                tapFlipToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_red_button);
            }
            knowButton.setTextColor(getResources().getColor(R.color.flashcard_card_subtitle_text_dark));
        }

        // Also sets the labels, margins and hint visibility, so this style needs no separate call
        // for them.
        updateButtonLabels();

    }

    @Override
    public void requestCardFocus() {
        // Focus goes to whichever face is visible; if neither is visible, nothing happens.
        if (frontCard.getVisibility() == VISIBLE) {
            frontCard.sendFocusEvent();
        } else if (backCard.getVisibility() == VISIBLE) {
            backCard.focusDescriptionContainer();
        }
    }

    @Override
    public void onFlipEnd() {
        if (callback != null) {
            callback.onCardSelected(FlashcardView2.this);
        }
    }

    @Override
    public void onCorrectnessSet(boolean correct) {
        if (callback != null) {
            callback.onFlipped(FlashcardView2.this, correct);
        }
    }

    @Override
    public void onTermChanged(String id, String text, boolean starred) {
        if (callback!= null) {
            callback.onFeedbackChanged(FlashcardView2.this, id, text, starred); }
    }

    @Override
    public void flip() {
        // A second flip while an animation is running is dropped.
        if (animating) {
            return;
        }

        // Render into a hardware layer while the card rotates
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // RotationY turns the card about the y axis, making it flip horizontally
        final float start = flipped ? -180f : 0, end = flipped ? 0 : -180f;
        // Front to back rotates from 0 to -180 and back to front from -180 to 0, matching the rest
        // angles that setFlipped uses.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(cardRoot, "rotationY", start, end);
        // This duration must match the value returned by getFlipDurationInMillis.
        animator.setDuration(400L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Swap the visible face once, when half of the animation has passed
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // A local guard that shadows the outer field; without it, every frame after the
            // midpoint would toggle the face again.
            boolean flipped = false;

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= 0.5f && !flipped) {
                    flipped = true;
                    // At the midpoint the card is edge-on at -90 degrees, so the face swap is not
                    // seen.
                    FlashcardView2.this.flipped = !FlashcardView2.this.flipped;
                    refreshFace();
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                setLayerType(LAYER_TYPE_NONE, null);
                animating = false;
                // Reporting dismissal after every flip lets the adapter record the card's new
                // flipped state under its id.
                if (callback != null) { callback.onCardDismissed(FlashcardView2.this); }
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                animating = true;
            }
        });

        animator.start();
    }

    @Override
    public void onClick(final View view) {
        // Tapping the card, the hint or the focus overlay only reports selection; the card does
        // not flip itself here.
        if(view == cardRoot || view == tapFlipToast || view == focusView) {
            if (callback != null) {
                callback.onCardSelected(FlashcardView2.this);

            }
        }
        else if (view == knowButton) {
            // Disables every control under the root, so an answer can't be given twice.
            setButtonsEnabled(false);

            if(callback != null) {
                callback.onStarToggled(FlashcardView2.this, true);
                // The buttons are hidden only when a listener is set; the answer is still
                // announced without one.
                setButtonsVisibility(GONE);
            }
            // Announces the answer and, after 600 ms, reports 1 through onPositionChanged.
            answer(1, true);
        }
        else if (view == doNotKnowButton) {
            setButtonsEnabled(false);

            if(callback != null) {
                callback.onStarToggled(FlashcardView2.this, false);
                setButtonsVisibility(GONE);
            }
            answer(2, true);
        }
    }

    @Override public void onRestoreInstanceState(final Parcelable state) {
        // A Bundle written by onSaveInstanceState restores the four flags, and any other state
        // gives the parent an empty state. The fields are assigned without redrawing; the faces
        // change on the next setFlipped, setValue or refreshFace.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            final Parcelable parentState = bundle.getParcelable("cardView.parentState");
            super.onRestoreInstanceState(parentState == null ? BaseSavedState.EMPTY_STATE : parentState);
            favouriteEnabled = bundle.getBoolean("cardView.favouriteState");
            correctnessEnabled = bundle.getBoolean("cardView.correctnessState");
            flipped = bundle.getBoolean("cardView.flippedState");
            standAlone = bundle.getBoolean("cardView.standAlone");
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override public Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        final Parcelable superParcelable = super.onSaveInstanceState();
        state.putParcelable("cardView.parentState", superParcelable);
        state.putBoolean("cardView.favouriteState", favouriteEnabled);
        state.putBoolean("cardView.correctnessState", correctnessEnabled);
        state.putBoolean("cardView.flippedState", flipped);
        state.putBoolean("cardView.standAlone", standAlone);
        return state;
    }

    public void answer(final int answer, boolean dispatch) {
        // Only 1 counts as correct; any other value is announced as incorrect.
        boolean correct = (answer == 1);

        String text = getResources().getString(correct ? R.string.correct : R.string.incorrect);
        String correctText = getResources().getString(R.string.a11y_flashcard_feedback_container, text);
        AccessibilityAnnouncer.announce(getContext(),correctText);

        // With dispatch false, the answer is only announced: no evaluation is shown and nothing is
        // reported.
        if(dispatch) {
            backCard.showEvaluation(correct);

            // Dispatch the answer after a 600 ms delay
            backCard.postDelayed(() -> {
                // The listener is read when the delay ends, so a listener cleared in the meantime
                // receives nothing.
                dispatchAnswer(answer);
            }, 600);

        }


    }

    public FlashcardCardBinding getViewFlashcardCardContainerBinding() {
        // Valid only when the constructor saw applicationType 0; otherwise the cast throws
        // ClassCastException.
        return  (FlashcardCardBinding)binding;
    }

    public MojoFlashcardCardBinding getViewMojoFlashcardCardContainerBinding() {
        // Valid only when the constructor saw a nonzero applicationType; otherwise the cast throws
        // ClassCastException.
        return  (MojoFlashcardCardBinding)binding;
    }

    @Override
    public void stopAudio() {
        frontCard.stopAudioIfPlaying();
    }

    public void setButtonsEnabled(final boolean enabled) {
        // Affects every view under rootLayout, not only the two answer buttons.
        setChildrenEnabled(enabled, rootLayout);
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public int getAdapterPosition() {
        return adapterPosition;
    }

    @Override
    public int getFlipDurationInMillis() {
        return 400; // The animation is from the 0 - 180 degrees in the y axis
    }

    @Override
    public void setAdapterPosition(final int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public void setApplicationType(final int applicationType) {
        // Changes the styling branch and what setValue passes to the faces, but not the layout,
        // which the constructor has already inflated.
        this.applicationType = applicationType;
    }

    @Override
    public void setCallback(final Flashcard.CardEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void setCorrectnessEnabled(final boolean correctnessEnabled) {
        this.correctnessEnabled = correctnessEnabled;
    }

    public void setFavouriteEnabled(final boolean favouriteEnabled) {
        this.favouriteEnabled = favouriteEnabled;
    }

    public void setGlobalAppEnabled(final boolean globalAppEnabled) {
        this.globalAppEnabled = globalAppEnabled;
    }

    public void setStandAlone(final boolean standAlone) {
        this.standAlone = standAlone;
    }

    public void setTheme(final FlashcardTheme theme) {
        this.theme = theme;
    }

    public void setTotalCardsSize(final int size) {
        totalCardsSize = size;
    }

    /** Turns the card to its front face without animating. */
    @Override
    public void showFront() {
        setFlipped(false);
    }

    /** Turns the card to its back face without animating. */
    @Override
    public void showBack() {
        setFlipped(true);
    }

    @Override
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        // Jumps straight to the rest angle that flip would end at, so a later flip starts from the
        // correct side.
        cardRoot.setRotationY(flipped ? -180f : 0);
        refreshFace();
    }

    @Override
    public void setValue(final TermDef term) {
        this.term = term;
        // Configuration is pushed to both faces before their values, so each face draws the term
        // with the current theme and flags.
        frontCard.setApplicationType(applicationType);
        frontCard.setTheme(theme);
        frontCard.setGlobalAppEnabled(globalAppEnabled);
        frontCard.setFavouriteEnabled(favouriteEnabled);

        backCard.setApplicationType(applicationType);
        backCard.setTheme(theme);
        backCard.setGlobalAppEnabled(globalAppEnabled);
        backCard.setFavouriteEnabled(favouriteEnabled);

        frontCard.setValue(term);
        // The position is shown 1-based: adapterPosition 0 with 10 cards passes 1 and 10.
        frontCard.updatePositionDescription(adapterPosition+1, totalCardsSize);
        backCard.setValue(term);

        // Re-applies the current side and rotation so a reused card matches its flipped state.
        setFlipped(flipped);
        refreshFace();

        // DARK gets the dark focus drawable; every other theme gets the light one.
        if (theme == FlashcardTheme.DARK) {
            FlashcardThemeUtils.setFocusBackground(getContext(), focusView, R.drawable.aquila_flashcard_focus_dark);
        }else {
            FlashcardThemeUtils.setFocusBackground(getContext(), focusView, R.drawable.aquila_flashcard_focus_light);
        }
    }

    @Override public String toString() {
        // Locale.US keeps the output the same whatever the device locale; with no term, it prints
        // null.
        return String.format(Locale.US, "CardView { Term: %s }", term != null ? term.getTerm() : null);
    }


}
