/*
 * Presents one multiple-choice question as a custom Android view. setValue fills in the question
 * text, an optional image and four answer slots, and registers this view as the touch listener of
 * each slot. A release on a card locks every card, and after a short delay submitAnswer compares
 * the card's text with correctAnswer, reports the result to the AnswerListener, shows correct or
 * incorrect styling and announces it for accessibility. scheduleReset then queues one reusable
 * ResetRunnable, which restores each card's saved look and reports the outcome. The attempted and
 * successful flags are carried through view state save and restore.
 */
package belvivio;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.R;

import app.util2.AccessibilityAnnouncer;
import app.util2.TextFormatterKt;

public class McqItemView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnTouchListener {
    private LinearLayout answersLayout;
    private TextView questionText;
    private ImageView heroImage;
    private CardView textCard;

    private boolean pressed;
    /**
     * attempted is set on release, and it is saved and restored with the view state together with
     * successful.
     */
    private boolean attempted;
    private boolean successful;
    /**
     * Plain-text form of the term, set by setValue; chosen answers and the highlighted card are
     * matched against it.
     */
    private String correctAnswer;

    private AnswerListener callback;
    /**
     * A single runnable is reused across answers, so a pending reset can be cancelled and
     * retargeted rather than stacked.
     */
    private ResetRunnable resetTask;

    public McqItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Disables every answer card. If a reset is still pending for a different card, that earlier
     * card is restored at once so it does not keep its answer styling.
     */
    private void lockAnswers(LinearLayout answersLayout, View view) {
        for (int i = 0; i < answersLayout.getChildCount(); i++) {
            answersLayout.getChildAt(i).setEnabled(false);
        }
        if (resetTask != null && resetTask.view != null && view != resetTask.view) {
            resetAnswerCard(resetTask.view);
        }
    }

    /**
     * Restores a card from the Object[] tag written in setValue (index 0 background, 1 elevation,
     * 2 typeface), so it only works on answer item views created there; it then forces a white
     * card colour and hides the result icon.
     */
    private void resetAnswerCard(@NonNull View view) {
        CardView card = (CardView) view.findViewById(R.id.answer_card);
        Object[] defaults = (Object[]) card.getTag();
        card.setBackground((Drawable) defaults[0]);
        card.setCardElevation((Float) defaults[1]);
        ((TextView) view.findViewById(R.id.answer_text_view)).setTypeface((Typeface) defaults[2]);
        card.setCardBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        view.findViewById(R.id.answer_image).setVisibility(View.INVISIBLE);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.view_belvivio_mcq_item, this);
        answersLayout = findViewById(R.id.parent_layout);
        textCard = findViewById(R.id.text_card);
        questionText = findViewById(R.id.question_text);
        heroImage = findViewById(R.id.hero);

        // Answer padding is computed once, after the first layout pass, in onGlobalLayout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Marks the first card whose text matches the correct answer, ignoring case, with correct
     * styling and the scale animation, then stops; if no card matches, nothing changes.
     */
    private void highlightCorrect(LinearLayout answersLayout, String correctAnswer) {
        for (int i = 0; i < answersLayout.getChildCount(); i++) {
            View view = answersLayout.getChildAt(i);
            TextView textView = view.findViewById(R.id.answer_text_view);
            if (textView.getText().toString().equalsIgnoreCase(correctAnswer)) {
                ImageView imageView = view.findViewById(R.id.answer_image);
                CardView cardView = view.findViewById(R.id.answer_card);
                cardView.setBackgroundResource(R.drawable.bg_tiny_quiz_card_correct);
                cardView.setCardElevation(8.0f);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(
                        R.drawable.ic_belvivio_correct_sign_18dp);
                setScaleAnimation(cardView);
                break;
            }
        }
    }

    // Shows the correct answer during the short pause before the cards are reset.
    private void scheduleReset(View view) {
        // After a wrong answer the right card is revealed 400 ms later, well inside the 1600 ms
        // before the reset runs.
        if (!successful) {
            highlightCorrectDelayed(answersLayout, correctAnswer);
        }
        lockAnswers(answersLayout, view);
        if (resetTask == null) {
            resetTask = new ResetRunnable(answersLayout, view, correctAnswer);
        } else {
            // Cancelling the queued run before retargeting leaves only the latest answer's reset
            // pending.
            removeCallbacks(resetTask);
            resetTask.parentLayout = answersLayout;
            resetTask.view = view;
            resetTask.term = correctAnswer;
        }

        postDelayed(resetTask, 1600L);
    }

    private void setScaleAnimation(CardView cardView) {
        // scaleY runs from 0 to 1.3 and then from 1.3 back to 1.0. AnimatorSet.setDuration gives
        // each child 600 ms, so the pop lasts 1200 ms in total.
        ObjectAnimator increaseSize = ObjectAnimator.ofFloat(cardView, "scaleY", 0.0f, 1.3f);
        ObjectAnimator decreaseSize = ObjectAnimator.ofFloat(cardView, "scaleY", 1.3f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new OvershootInterpolator(0));
        set.setDuration(600).playSequentially(increaseSize, decreaseSize);
        set.start();
    }

    /**
     * An exact, case-sensitive match of the chosen card's text against correctAnswer decides the
     * result. The listener gets 1 for correct or 2 for incorrect before any styling changes.
     */
    public void submitAnswer(View view, CardView card) {
        String answer = ((TextView) view.findViewById(R.id.answer_text_view)).getText().toString();
        successful = answer.equals(correctAnswer);
        if (callback != null) {
            callback.onAnswerRecorded(correctAnswer, successful ? 1 : 2);
        }
        ImageView imageView = view.findViewById(R.id.answer_image);
        CardView cardView = view.findViewById(R.id.answer_card);
        imageView.setVisibility(View.VISIBLE);
        if (successful) {
            cardView.setBackgroundResource(R.drawable.bg_tiny_quiz_card_correct);
            imageView.setImageResource(
                    R.drawable.ic_belvivio_correct_sign_18dp);
            setScaleAnimation(cardView);
        } else {
            // Only a wrong answer drops the elevation set on press; a right answer keeps it and
            // also gets the scale animation.
            card.setCardElevation(0f);
            cardView.setBackgroundResource(R.drawable.bg_tiny_quiz_card_incorrect);
            imageView.setImageResource(
                    R.drawable.ic_belvivio_incorrect_sign_18dp);
        }
        Resources resources = getResources();
        String mcqText = resources.getString(successful ? R.string.correct : R.string.incorrect);
        String announcerString = resources.getString(R.string.a11y_quiz_feedback_announcement,
                mcqText);
        AccessibilityAnnouncer.announce(getContext(), announcerString);
        // Runs after the styling, so lockAnswers can still restore a previously pending card
        // before the new reset is queued.
        scheduleReset(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending reset so it cannot restyle cards or call the listener after the view has
        // left the window.
        if (resetTask != null) {
            removeCallbacks(resetTask);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the padding below is applied only after the first layout.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final int childCount = answersLayout.getChildCount();
        final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        for (int i = 0; i < childCount; i++) {
            View childView = answersLayout.getChildAt(i);
            int width = childView.getWidth();
            final float widthDpi = (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
            // For example, a 540 px card at xdpi 320 gives 540 / (320 / 160) = 270, so 67 (integer
            // division by 4) becomes the left and right padding of the answer text.
            int dpWidth = Math.round(width / widthDpi);
            TextView answerTextView = childView.findViewById(R.id.answer_text_view);
            answerTextView.setPadding(dpWidth / 4, childView.getPaddingTop(), dpWidth / 4,
                    childView.getPaddingBottom());
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parcel = bundle.getParcelable("cardView.parentState");
            // The parent state is unwrapped from the Bundle built in onSaveInstanceState. A
            // missing state falls back to EMPTY_STATE, so the superclass always receives a
            // non-null argument.
            super.onRestoreInstanceState(parcel == null ? BaseSavedState.EMPTY_STATE : parcel);
            this.attempted = bundle.getBoolean("cardView.attemptState");
            this.successful = bundle.getBoolean("cardView.successfulState");
            // A restored question that was already attempted reports its outcome again, but only
            // if the callback was set before the restore.
            if (this.attempted && this.callback != null) {
                this.callback.onOutcome(this.successful);
            }
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable parcel = super.onSaveInstanceState();
        // These keys must match the ones read in onRestoreInstanceState.
        bundle.putParcelable("cardView.parentState", parcel);
        bundle.putBoolean("cardView.attemptState", this.attempted);
        bundle.putBoolean("cardView.successfulState", this.successful);
        return bundle;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // the answer is processed after a short delay
        CardView card = view.findViewById(R.id.answer_card);
        TextView textView = view.findViewById(R.id.answer_text_view);
        // Returning true on ACTION_DOWN is what lets this listener receive ACTION_UP. A cancelled
        // press clears the pressed styling; any other action returns false and changes nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            card.setBackgroundResource(R.drawable.bg_match_card_selected);
            card.setCardElevation(8.0f);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            // Disabled views no longer reach this listener, so no second answer can start during
            // the 300 ms wait and the feedback that follows.
            for (int i = 0; i < answersLayout.getChildCount(); i++) {
                answersLayout.getChildAt(i).setEnabled(false);
                answersLayout.getChildAt(i).setAlpha(1f);
            }
            attempted = true;
            // attempted is set before the delayed submit, so a state save during the wait already
            // records the attempt.
            postDelayed(() -> submitAnswerDelayed(view, card), 300L);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            // A cancelled gesture restores the card from its saved tag without submitting
            // anything.
            resetAnswerCard(view);
        } else {
            return false;
        }
        return true;
    }

    public void setValue(TermDef termDef) {
        // A null argument leaves the view unchanged.
        if (termDef == null) {
            return;
        }
        textCard.setVisibility(View.VISIBLE);

        final String htmlText = termDef.getDefinition().toString();
        questionText.setVisibility(TextUtils.isEmpty(htmlText) ? View.GONE : View.VISIBLE);
        TextFormatterKt.setHtmlText(questionText, htmlText);
        questionText.setMovementMethod(new ScrollingMovementMethod());

        SimpleMediaItem simpleMediaItem = termDef.getMedia();
        heroImage.setVisibility(simpleMediaItem != null ? View.VISIBLE : View.GONE);
        if (simpleMediaItem != null) {
            // When there is an image, the question text is capped at 80 dp converted to pixels and
            // scrolls through the movement method set above.
            final int questionTextHeight = (int) AccessibilityAnnouncer.dpToPx(getContext(), 80);
            questionText.setMaxHeight(questionTextHeight);
            String src = simpleMediaItem.src();
            String altText = simpleMediaItem.alt;
            if (!TextUtils.isEmpty(src)) {
                ImageLoader.loadThumbnail(src, heroImage, true, true);
                heroImage.setContentDescription(TextUtils.isEmpty(altText) ? "" : altText);
            }
        }
        // there are 4 answer slots; the leading unused ones are hidden
        correctAnswer = Html.fromHtml(termDef.getTerm().toString()).toString();
        int excessAnswers = 0;
        final int choicesCount = termDef.getChoices().size();
        for (int i = 0; i < 4; i++) {
            View answerItemView = LayoutInflater.from(getContext()).
                    inflate(R.layout.view_belvivio_mcq_answeritem, answersLayout, false);
            answersLayout.addView(answerItemView);
            answerItemView.setOnTouchListener(this);
            CardView answerCard = answerItemView.findViewById(R.id.answer_card);
            TextView answerText = answerItemView.findViewById(R.id.answer_text_view);
            // Each card's original background, elevation and typeface are stored in its tag for
            // resetAnswerCard.
            answerCard.setTag(new Object[]{answerCard.getBackground(), answerCard.getCardElevation(),
                    answerText.getTypeface()});
            // With 2 choices, slots 0 and 1 are made INVISIBLE, which keeps their space, and slots
            // 2 and 3 get choices 0 and 1. With more than 4 choices, only the first 4 are shown.
            if (i < (4 - choicesCount)) {
                answersLayout.getChildAt(i).setVisibility(View.INVISIBLE);
            } else {
                String choice = termDef.getChoices().get(excessAnswers++);
                TextView textView = answerItemView.findViewById(R.id.answer_text_view);
                TextFormatterKt.setHtmlText(textView, choice);
            }
        }
    }

    // Resets the answer cards and reports the outcome once the feedback delay has passed
    private class ResetRunnable implements Runnable {
        ViewGroup parentLayout;
        View view;
        String term;

        ResetRunnable(ViewGroup parentLayout, View view, String term) {
            this.parentLayout = parentLayout;
            this.view = view;
            this.term = term;
        }

        @Override
        public void run() {
            // The chosen card is reset first, then every card in the layout, which includes that
            // card a second time.
            if (this.view != null) {
                resetAnswer(McqItemView.this, this.view);
            }
            if (this.parentLayout != null) {
                for (int i = 0; i < this.parentLayout.getChildCount(); i++) {
                    resetAnswer(McqItemView.this, this.parentLayout.getChildAt(i));
                }
            }
            // Reads the view's current successful flag, not a copy taken when the reset was
            // scheduled.
            if (callback != null) {
                callback.onOutcome(successful);
            }
        }
    }

    public interface AnswerListener {
        /**
         * result is 1 for a correct answer and 2 for a wrong one.
         */
        void onAnswerRecorded(String term, int result);

        /**
         * Called when the reset runs, and again on state restore if the question was already
         * attempted.
         */
        void onOutcome(boolean isCorrect);
    }

    private void submitAnswerDelayed(View view, CardView card) {
        submitAnswer(view, card);
    }

    private void highlightCorrectDelayed(LinearLayout answersLayout, String correctAnswer) {
        answersLayout.postDelayed(() -> highlightCorrect(answersLayout, correctAnswer), 400L);
    }

    /**
     * Static accessors that reach a given instance's private state; ResetRunnable goes through
     * resetAnswer.
     */
    static void resetAnswer(McqItemView mcqItemView, View view) {
        mcqItemView.resetAnswerCard(view);
    }

    static boolean wasSuccessful(McqItemView mcqItemView) {
        return mcqItemView.successful;
    }

    static AnswerListener getCallback(McqItemView mcqItemView) {
        return mcqItemView.callback;
    }

    public void setCallback(AnswerListener callback) {
        this.callback = callback;
    }
}
