/*
 * Shows the choices of one multiple-choice question inside a vertical LinearLayout and turns taps
 * into ChoiceListener callbacks. bindQuestion stores the McqData, the listener and the mode flags,
 * then walks the choices. It either hands the whole list to one group builder and stops, or adds
 * one framed view per choice for tables, unlabeled graphs and unlabeled timelines. Selection is
 * kept both in the Choice models (setSelected) and in selectedIndex, and the two checked-change
 * callbacks keep them in step while restyling buttons. Fill-in-blank answers flow through
 * onFormulaEntered and refreshTextEntry, which read and write completionMap and each choice's
 * FeedBack map. Audio choices share one DelegatingPlaybackCallback that finds player views again
 * by child position each time it runs.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.duration.MediaTimeUtil;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.question.mapping.AssessmentContentRenderer;
import app.coachmark.support.CoachMarkText;
import assessment.ui4.CheckBoxTouchTracker;
import assessment.ui4.GraphChoiceAdapter;
import assessment.ui4.RadioButtonTouchTracker;
import app.assessment2.MediaMagnifier;
import listener2.DelegatingPlaybackCallback;
import listener2.LocalPlayback;
import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.assessment2.DisplaySettings;
import app.assessment2.MathBitmaps;
import app.assessment2.QuestionTextBuilder;
import app.assessment2.SpanTextBuilder;
import app.assessment2.UiUtils;
import app.assessment2.ViewUtils2;
import io.reactivex.schedulers.Schedulers;

import com.dratetia.aquila.media.audio.AudioPlayer;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.ContextualAudioPlayerView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent;
import com.dratetia.assessment.common.view.AssessmentTableView;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.TableView;
import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Multi choice question renderer. Shows the choices of a question as check boxes, radio buttons
 * or component frames (table, graph, image, timeline and audio choices).
 */

public class ChoiceView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private static final String             TAG = ChoiceView.class.getSimpleName();

    /**
     * Set by initContext during construction and used for drawable and colour lookups, inflation
     * and starting activities.
     */
    private        Context context;
    /**
     * Null until bindQuestion receives a non-empty list. The position of a choice in this list is
     * the index passed to bindChoiceButton, set as the check-box tag and stored in selectedIndex.
     */
    private List<Choice>            choices;
    /**
     * Set by bindQuestion before any view is built. bindChoiceButton, styleChoiceButton,
     * applyCorrectness and markChoiceFrame call it directly while views are being built, so it
     * must be in place first.
     */
    private        ChoiceListener   listener;
    /**
     * A fresh RadioGroup from each single-select or component group builder. It stays null when
     * only check boxes or per-choice frames are added, and updateChoicesEnabled checks for that.
     */
    private        RadioGroup       choiceGroup;
    /**
     * Choice index of the checked radio option, or -1 before any option is checked. The
     * radio-group callback gets it by dividing the checked child position by the number of
     * children per choice.
     */
    private        int              selectedIndex = -1;

    private boolean singleSelect;

    /**
     * These four fields, with blankStart and blankEnd, are copied from a CoachMarkText by
     * restoreFromState and describe the blank currently being answered. storeTextEntryFeedback and
     * storeCompletion key on responseId, and buildFormulaBitmap reads responseFormula.
     */
    private String responseId;
    private String responseText;
    private String responseFormula;
    private int    responseLevel;

    /**
     * Gates the tap handlers and both checked-change callbacks. It stays false until
     * setChoiceEnabled(true), so check-box setChecked calls made before then only re-apply the
     * state styling.
     */
    private boolean enabled;
    private boolean showFeedback;
    private boolean reviewMode = false;
    private boolean userResponseEnabled;
    
    /**
     * A CoachMarkText waiting for a text-entry choice to be picked. The radio-group callback
     * passes it to refreshTextEntry when it has a tag and then drops it. Picking a choice without
     * text entries also drops it.
     */
    private CoachMarkText                   pendingState;
    /**
     * Span builder of the fill-in-blank choice in use. bindChoiceButton and the radio-group
     * callback take it from the choice's value, renderFormulaPreview edits it in place, and
     * applyTextEntryToChoice and refreshTextEntry store it back with setVal.
     */
    private SpanTextBuilder                 fillInBlankContent;
    /**
     * Bounds of the blank in fillInBlankContent, copied from the state's height and gravity by
     * restoreFromState and passed to replaceText.
     */
    private int                             blankStart, blankEnd;
    /**
     * Set by each group builder before it creates any button. createRadioButton and
     * createLabelRadioButton read these values, so they must be loaded first.
     */
    private int                             radioPadding;
    private int                             radioTextSize;
    private int                             radioMargin;
    private int                             radioMarginBottom;
    private ColorStateList                  accentColor;

    /**
     * Starts IN_PROGRESS. bindChoiceButton and markChoiceFrame set it to COMPLETED when any
     * correct choice is shown. Once it is COMPLETED, a later selected wrong choice does not lower
     * it.
     */
    private String                          attemptStatus   = MultipleChoiceView.CompletionState.IN_PROGRESS.name();
    /**
     * Maps a choice id to a map from text-entry id to whether that entry has an answer.
     * storeTextEntryFeedbackMap seeds it when radio choices are built, and storeCompletion updates
     * it.
     */
    private final HashMap<String, HashMap<String, Boolean>> completionMap = new HashMap<>();
    private final QuestionTextBuilder       mathHelper      = QuestionTextBuilder.getInstance();
    /**
     * Set as the tag of each radio button and passed along with onAnswerRecorded.
     */
    private CardPositionData cardPosition;
    /**
     * URL of the audio choice tapped last. startTrack plays it, and onPlaybackCompleted reloads
     * its duration.
     */
    private String currentAudioSrc;

    /**
     * Choice indexes of the audio choice tapped last and of the one whose track was started last.
     * Both start at 0, so the first tap on choice 0 counts as the same choice.
     */
    private boolean                         rapidReview = false;
    private int                             activeIndex, playingIndex;

    private McqData                         mcqData = null;

    /**
     * The test rapidReview && !reviewSubmitted selects the compact card style used throughout this
     * view. Once the review is submitted, the regular check and radio drawables apply again.
     */
    private boolean                         reviewSubmitted = false;

    /**
     * Delegates to the three-argument constructor, which also stores the context and sets vertical
     * orientation.
     */
    public ChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Applies a choice's stored state to its newly created button. A selected choice is checked,
     * given its icon and bold text (normal in the compact style) and restyled. A correct
     * unselected choice is restyled so the answer shows. When feedback shows and accessibility is
     * on, any other choice is reported as disabled. For single select the selected index goes to
     * selectedIndex; for multi select the listener gets onChoiceSaved. Check boxes receive their
     * OnCheckedChangeListener only after this call, so this setChecked does not fire
     * onCheckedChanged for them.
     */
    private void bindChoiceButton(CompoundButton button, Choice choice, int index) {
        if (choice.isSelected()) {
            // Example: with status IN_PROGRESS, a selected wrong choice keeps IN_PROGRESS. A
            // selected correct choice, or any selected choice once the status is COMPLETED, yields
            // COMPLETED.
            attemptStatus = (!choice.isCorrect() && !MultipleChoiceView.CompletionState.COMPLETED.name().equalsIgnoreCase(attemptStatus)
                    ? MultipleChoiceView.CompletionState.IN_PROGRESS : MultipleChoiceView.CompletionState.COMPLETED).name();
            button.setChecked(true);
            // In the compact style the card background shows the state, so the button icon is
            // removed instead of set.
            if (rapidReview && !reviewSubmitted) {
                button.setButtonDrawable(null);
            } else {
                button.setButtonDrawable(R.drawable.ic_check_box_select_24dp);
            }
            // A non-empty label is passed to setChoiceText. That method shows the label only when
            // the value is null, because any non-null value text replaces it.
            String label = choice.getLabel();
            if (!TextUtils.isEmpty(label)) {
                setChoiceText(button, choice.getVal(), rapidReview && !reviewSubmitted ? Typeface.NORMAL : Typeface.BOLD,
                        choice.getFormattedTextContent(), label);
            } else {
                Object value = choice.getVal();
                // A SpanTextBuilder value belongs to a fill-in-blank choice. It is kept in
                // fillInBlankContent so that later formula entries edit this same builder.
                if (value instanceof SpanTextBuilder) {
                    fillInBlankContent = (SpanTextBuilder) value;
                    setChoiceText(button, fillInBlankContent.build(), rapidReview && !reviewSubmitted ? Typeface.NORMAL : Typeface.BOLD,
                            choice.getFormattedTextContent(), label);
                } else if (value instanceof String || value instanceof SpannableStringBuilder) {
                    setChoiceText(button, value, rapidReview && !reviewSubmitted ? Typeface.NORMAL : Typeface.BOLD,
                            choice.getFormattedTextContent(), label);
                }
            }
            // For single select the check icon set above is replaced with the selected radio icon.
            // styleChoiceButton runs next and replaces the icon again whenever it picks a
            // correctness drawable, so the final icon follows that order.
            if (singleSelect) {
                if (rapidReview && !reviewSubmitted) {
                    button.setButtonDrawable(null);
                } else {
                    button.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
                }
            }
            styleChoiceButton(choice, button);
            if (singleSelect) {
                selectedIndex = index;
            } else {
                // Multi select reports each preselected choice as saved, passing the index as a
                // string along with the choice id.
                listener.onChoiceSaved(String.valueOf(index), choice.getId());
            }
        } else if (choice.isCorrect()) {
            // A correct choice that was not picked is still styled so the right answer shows, and
            // it marks the attempt COMPLETED.
            attemptStatus = MultipleChoiceView.CompletionState.COMPLETED.name();
            styleChoiceButton(choice, button);
        } else if (showFeedback && UiUtils.isAccessibilityEnabled(context)) {
            // The delegate makes screen readers report the option as disabled while feedback is
            // shown.
            ViewCompat.setAccessibilityDelegate(button, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setEnabled(false);
                }
            });
        }
    }

    /**
     * Lets a host pause the audio choice that was started last by running the shared callback's
     * pause path.
     */
    protected void onPauseAudio() {
        audioListener.onPauseAction();
    }

    /**
     * Kept until the next enabled radio selection, where it is used or dropped.
     */
    public void setPendingState(CoachMarkText pendingState) {
        this.pendingState = pendingState;
    }

    public String getQuestionAttemptedStatus() {
        return attemptStatus;
    }

    public void setQuestionAttemptedStatus(String attemptStatus) {
        this.attemptStatus = attemptStatus;
    }

    public void setCardPosition(CardPositionData cardPosition) {
        this.cardPosition = cardPosition;
    }

    public void setIsChallengingQuestion(boolean isChallengingQuestion) {
    }

    /**
     * One callback shared by every audio player view. Each method maps a choice index to a child
     * position with toChildIndex and looks up the player view again with findAudioPlayerView, so
     * it acts on whatever views choiceGroup currently holds.
     */
    DelegatingPlaybackCallback audioListener = new DelegatingPlaybackCallback() {
        @Override
        public void onPauseAction() {
            super.onPauseAction();
            int index;
            // Both branches end at the child of playingIndex: when the two indexes differ it is
            // used directly, and when they are equal activeIndex holds the same value.
            // setCurrentPlaybackState(0) then puts that view back into its idle state.
            if (playingIndex != activeIndex) {
                index = toChildIndex(playingIndex);
            } else {
                index = toChildIndex(activeIndex);
            }
            ContextualAudioPlayerView audioPlayerView = findAudioPlayerView(index);
            if (audioPlayerView != null) {
                AudioPlayer player = audioPlayerView.getPlayBack();
                if (player != null) {
                    player.pause();
                    audioPlayerView.setCurrentPlaybackState(0);
                }
            }
        }

        @Override
        public void onPlaybackCompleted() {
            super.onPlaybackCompleted();
            // After completion the times are reset and the total duration is loaded again from
            // currentAudioSrc, so the finished choice's player shows its length before the next
            // play.
            int index = toChildIndex(activeIndex);
            ContextualAudioPlayerView audioPlayerView = findAudioPlayerView(index);
            if (audioPlayerView != null) {
                audioPlayerView.setCurrentPlaybackState(0);
                audioPlayerView.resetTimes();
                loadAudioDuration(currentAudioSrc, audioPlayerView);
            }
        }

        @Override
        public void startTrack() {
            super.startTrack();
            int index = toChildIndex(activeIndex);
            ContextualAudioPlayerView audioPlayerView = findAudioPlayerView(index);
            if (audioPlayerView != null) {
                AudioPlayer player = audioPlayerView.getPlayBack();
                audioPlayerView.setPlayBack(player);
                // A track starts only when a URL was recorded. The URL serves as both the first
                // argument and the Uri of Track.create, with a single space as the title.
                if (player != null && !TextUtils.isEmpty(currentAudioSrc)) {
                    String currentAudioSrcTitle = " ";
                    player.playTrack(Track.create(currentAudioSrc, 0, null, currentAudioSrcTitle, null, Uri.parse(currentAudioSrc)), true);
                }
            }

        }
    };

    /**
     * Callbacks to the host. onSelectionChanged gets a choice index and whether its text entries
     * are complete. onFeedbackUpdated gets the check-box index as a string. onAnswerRecorded
     * receives either the stored answer text with false or a hint text with true.
     */
    public interface ChoiceListener {
        void onSelectionChanged(int index, boolean isComplete);
        void onChoiceSelected(int index);
        void onChoiceSaved(String choiceId, String textEntryId);
        void onChoiceMarked(int index);
        void onFeedbackUpdated(boolean isChecked, String index, String choiceId, String attemptStatus);
        void onCorrectnessChanged(boolean isCorrect);
        void onNoChoice();
        void onAnswerRecorded(String choiceId, boolean isComplete, CardPositionData cardPosition);
    }

    private boolean isTablet() {
        // True when the display setting is enabled or the isTablet resource is set. Tablet mode
        // switches to the tablet drawables in styleChoiceButton and in the check-box callback.
        return DisplaySettings.INSTANCE.isEnabled() || getResources().getBoolean(R.bool.isTablet);
    }

    // region Binding

    private void bindFrameClick(RelativeLayout frame, Choice choice) {
        // Each binding method captures its choice in a lambda, so the handler works on that model
        // and not on a position that could shift.
        frame.setOnClickListener(view -> onChoiceFrameClicked(frame, choice, view));
    }

    private void bindZoomButton(ImageButton zoomButton, Choice choice) {
        zoomButton.setOnClickListener(view -> onZoomClicked(choice, view));
    }

    private void bindAudioClick(FrameLayout frame, String audioUrl) {
        frame.setOnClickListener(view -> onAudioClicked(audioUrl, view));
    }

    private void bindCheckClick(View clickable, Choice choice, CompoundButton button) {
        clickable.setOnClickListener(view -> onCheckBoxClicked(choice, button, view));
    }

    private void bindRecyclerTouch(RecyclerView recyclerView, Choice choice, CompoundButton button) {
        // Each item tap in the horizontal graph list is routed to onRecyclerItemClicked for this
        // choice, so tapping a graph selects its radio button.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, (view, position) -> onRecyclerItemClicked(choice, button, view, position)));
    }

    // endregion

    // region OnClick

    private void onChoiceFrameClicked(RelativeLayout frame, Choice choice, View v) {
        // Framed choices behave as a single pick. resetSelections clears every frame and model
        // first, then this frame is highlighted and marked selected, and the listener gets the
        // choice's position found by id.
        if (this.enabled) {
            resetSelections();
            frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
            choice.setSelected(true);
            if (null != listener) {
                // indexOfChoice matches ids ignoring case and returns -1 when the id is empty or
                // not found.
                int choiceIndex = indexOfChoice(choice);
                listener.onChoiceSelected(choiceIndex);
            }
        }
    }

    private void onZoomClicked(Choice choice, View v) {
        // Opens the full-screen view for this choice. The zoom button works whether or not the
        // choices are enabled.
        openChoiceDetail(choice);
    }


    /**
     * Handles taps on image, audio and timeline rows. setChecked on a radio button inside
     * choiceGroup makes the group fire its onCheckedChanged, and that callback clears the previous
     * pick and restyles both buttons.
     */
    private void onCheckBoxClicked(Choice choice, CompoundButton button, View v) {
        if (this.enabled) {
            choice.setSelected(true);
            // The button can be null because createRadioButton returns null for a choice with an
            // empty id.
            if (null != button) {
                button.setChecked(true);
            }
            if (null != listener) {
                int choiceIndex = indexOfChoice(choice);
                listener.onChoiceSelected(choiceIndex);
            }
        }
    }

    /**
     * Same flow as onCheckBoxClicked, reached from a tap on a graph item inside a labeled graph
     * row.
     */
    private void onRecyclerItemClicked(Choice choice, CompoundButton button, View v, int position) {
        if (this.enabled) {
            choice.setSelected(true);
            if (null != button) {
                button.setChecked(true);
            }
            if (null != listener) {
                int choiceIndex = indexOfChoice(choice);
                listener.onChoiceSelected(choiceIndex);
            }
        }
    }

    /**
     * Toggles playback for the tapped audio choice, whose index was stored in the play layout's
     * tag. If the tapped player exists and is idle, any other started track is paused first and
     * this one starts. Otherwise, if a different choice was started last, it is paused and this
     * one starts. Otherwise the tapped choice is paused. Example: tapping choice 2 while choice 0
     * plays pauses child 1, starts the track of choice 2 in child 5 and sets playingIndex to 2.
     */
    private void onAudioClicked(String audioUrl, View v) {
        currentAudioSrc = audioUrl;
        activeIndex = (int) v.getTag();
        int componentIndex = toChildIndex(activeIndex);
        ContextualAudioPlayerView audioPlayerView = findAudioPlayerView(componentIndex);
        if (audioPlayerView != null) {
            AudioPlayer player = audioPlayerView.getPlayBack();
            audioPlayerView.setPlayBack(player);
            if (player != null && !player.isPlaying()) {
                // The track of another choice is paused first, so only one choice plays.
                if (playingIndex != activeIndex) {
                    audioListener.onPauseAction();
                }
                // onPauseAction reads playingIndex, so it must still hold the old choice when the
                // pause runs; the index is updated only afterwards.
                playingIndex = activeIndex;
                audioListener.startTrack();
            } else if (playingIndex != activeIndex) {
                audioListener.onPauseAction();
                audioListener.startTrack();
                playingIndex = activeIndex;
            } else {
                audioListener.onPauseAction();
            }
        }

    }

    // endregion

    private ContextualAudioPlayerView findAudioPlayerView(int componentIndex) {
        // Returns the player view at child componentIndex of choiceGroup when that child is a
        // RelativeLayout whose first child is a ContextualAudioPlayerView, and null otherwise.
        // getChildAt returns null for an index out of range and instanceof rejects null, so such
        // an index also yields null. Any exception is logged and gives null.
        ContextualAudioPlayerView audioPlayerView = null;
        if (choiceGroup != null) {
            try {
                View view = choiceGroup.getChildAt(componentIndex);
                if (view instanceof RelativeLayout) {
                    View child = ((RelativeLayout) view).getChildAt(0);
                    if (child instanceof ContextualAudioPlayerView) {
                        int audioPosition = ((RelativeLayout) view).indexOfChild(child);
                        audioPlayerView = (ContextualAudioPlayerView) ((RelativeLayout) view).getChildAt(audioPosition);
                    }
                }
            } catch (Exception e) {
                AddLogger.error(TAG, e.getMessage());
            }
        }

        return audioPlayerView;
    }

    /**
     * Reads the media duration on the io scheduler and hands it to the player view on the main
     * thread. A failure is only logged, and the view keeps whatever duration it showed before.
     */
    private void loadAudioDuration(String audioUrl, ContextualAudioPlayerView playerView) {
        Single.fromCallable(() -> fetchDuration(audioUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playerView::setTotalDuration, throwable -> AddLogger.error(TAG, String.valueOf(throwable.getMessage())));
    }

    // region UI Flow

    private void resetSelections() {
        // Clears the frame highlight, hides the correctness icon and deselects the model for each
        // framed choice. Choice k is paired with child k of this layout, which matches only while
        // every choice added exactly one frame. The loop stops at the smaller of the two counts.
        int count = getChildCount();
        for (int k = 0; k < this.choices.size() && k < count; k++) {
            Choice     choice   = this.choices.get(k);
            View       choiceView = getChildAt(k);
            RelativeLayout frame    = (RelativeLayout) choiceView.findViewById(R.id.component_clickable_frame);
            ImageButton    icon     = (ImageButton) choiceView.findViewById(R.id.correctness_icon);
            ViewUtils2.hide(icon);
            frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_default));
            choice.setSelected(false);
        }
    }

    /**
     * Colours a framed choice by state. A correct choice gets the correct frame and tick, and the
     * listener learns whether it was picked. A selected wrong choice gets the incorrect frame and
     * icon in review with user responses off or when feedback shows, and the plain selected frame
     * otherwise. An unselected wrong choice is left as it is.
     */
    private void applyCorrectness(Choice choice, View choiceView) {
        RelativeLayout frame    = (RelativeLayout) choiceView.findViewById(R.id.component_clickable_frame);
        ImageButton    icon     = (ImageButton) choiceView.findViewById(R.id.correctness_icon);
        if (null == choice) {
            return;
        }
        if (choice.isCorrect()) {
            frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_correct));
            ViewUtils2.show(icon);
            icon.setImageResource(R.drawable.ic_correct_circle);
            listener.onCorrectnessChanged(choice.isSelected());
        }
        else if (choice.isSelected()) {
            // Review with user responses turned off shows the wrong mark even when showFeedback is
            // false.
            if (reviewMode && ! userResponseEnabled) {
                frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
                ViewUtils2.show(icon);
                icon.setImageResource(R.drawable.ic_incorrect_circle);
            }
            else {
                if (showFeedback) {
                    frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
                    ViewUtils2.show(icon);
                    icon.setImageResource(R.drawable.ic_incorrect_circle);
                }
                else {
                    frame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
                }
            }
        }
    }

    /**
     * Chooses a button drawable (choiceResId) and, for the compact style, a trailing mark
     * (markImageResId) from the choice state, then applies them at the end. A choiceResId of -1
     * keeps the current look. Correct choices get the correct drawable, with tablet variants split
     * by single select and isAnswerCorrect. Selected wrong choices get the wrong drawable only in
     * the two cases below. Unselected choices get the grey outline unless rapidReview is set.
     */
    private void styleChoiceButton (Choice choice, final CompoundButton button) {
        int                         choiceResId;
        int                         markImageResId = -1;

        if (choice.isCorrect()) {
            if (rapidReview && !reviewSubmitted) {
                choiceResId = R.drawable.rapid_review_mcq_bg_correct;
                markImageResId = R.drawable.ic_correct_answer_icon;
            } else {
                if (isTablet()) {
                    if (singleSelect) {
                        if (choice.isAnswerCorrect()) {
                            choiceResId = R.drawable.ic_tablet_correct_answer_icon;
                        } else {
                            choiceResId = R.drawable.ic_tablet_mcq_single_correct;
                        }
                    } else if (choice.isAnswerCorrect()) {
                        choiceResId = R.drawable.ic_tablet_multi_select_correct;
                    } else {
                        choiceResId = R.drawable.ic_tablet_multi_select_single_correct;
                    }

                } else {
                    choiceResId = R.drawable.ic_mcq_correct_24dp;
                }
            }
            // For multi select the reported correctness is isAnswerCorrect. For single select it
            // is whether this correct choice was the one picked.
            listener.onCorrectnessChanged(!singleSelect ? choice.isAnswerCorrect() : choice.isSelected());
            if (UiUtils.isAccessibilityEnabled(context)) {
                ViewCompat.setAccessibilityDelegate(button, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setEnabled(false);
                        String buttonText = getResources().getString(R.string.a11y_correct_answer)+button.getText().toString();
                        info.setHintText(buttonText);
                    }
                });
            }
        }
        else if (choice.isSelected()) {
            // In single-select review with user responses off, the wrong mark shows only for the
            // option recorded as previously selected; choices.indexOf finds this choice through
            // equals. The radio-group callback resets that recorded index to -1 on a new pick, so
            // from then on this branch no longer matches.
            if (singleSelect && reviewMode && ! choice.isCiteQuestion() && ! userResponseEnabled &&
                    mcqData != null && mcqData.getPreviouslySelectedIndex() == choices.indexOf(choice)) {
                if (rapidReview && !reviewSubmitted) {
                    choiceResId = R.drawable.rapid_review_mcq_bg_wrong;
                    markImageResId = R.drawable.ic_rapid_review_wrong;
                } else {
                    if (isTablet()) {
                        if (singleSelect) {
                            choiceResId = R.drawable.ic_tablet_wrong_answer;
                        } else {
                            choiceResId = R.drawable.ic_tablet_multi_select_incorrect;
                        }
                    } else {
                        choiceResId = R.drawable.ic_mcq_incorrect_24dp;
                    }
                }
            }
            else {
                // Without feedback a selected wrong choice keeps its icon. In the compact style it
                // only switches to the selected background and status text colour.
                if (! showFeedback) {
                    if (rapidReview && !reviewSubmitted) {
                        button.setBackground(ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg_select));
                        button.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewStatusTextColor));
                    }
                    choiceResId = -1;
                }
                else {
                    if (rapidReview && !reviewSubmitted) {
                        choiceResId = R.drawable.rapid_review_mcq_bg_wrong;
                        markImageResId = R.drawable.ic_rapid_review_wrong;
                    } else {
                        if (isTablet()) {
                            if (singleSelect) {
                                choiceResId = R.drawable.ic_tablet_wrong_answer;
                            } else {
                                choiceResId = R.drawable.ic_tablet_multi_select_incorrect;
                            }

                        } else {
                            choiceResId = R.drawable.ic_mcq_incorrect_24dp;
                        }
                    }
                }
            }
            if (UiUtils.isAccessibilityEnabled(context)) {
                ViewCompat.setAccessibilityDelegate(button, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setChecked(true);
                        info.setEnabled(!showFeedback);
                        String buttonText;
                        // Announce incorrect for single select or when feedback is shown
                        if (singleSelect || showFeedback) {
                            // With feedback, or for single select, the hint starts with the
                            // incorrect-answer prefix. A multi-select pick without feedback is
                            // announced with its plain text only.
                            buttonText = getResources().getString(R.string.a11y_incorrect_answer)+button.getText().toString();
                        } else {
                            buttonText = button.getText().toString();
                        }
                        info.setHintText(buttonText);
                    }
                });
            }
        }
        else {
            if(!rapidReview) {
                choiceResId = R.drawable.ic_check_box_outline_grey_24dp;
            }
            else {
                choiceResId = -1;
            }
        }
        // In the compact style every branch that sets choiceResId also sets markImageResId, so
        // getDrawable here never receives -1. There the drawable becomes the background and the
        // mark sits to the right of the text, 30 raw pixels away. The regular style sets the
        // button icon with a left padding read from dimensions.
        if (-1 != choiceResId) {
            if (rapidReview && !reviewSubmitted) {
                button.setButtonDrawable(null);
                button.setBackgroundResource(choiceResId);
                button.setTextColor(ContextCompat.getColor(context, R.color.mojo_assessment_summary_status_text_color_dark));
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, markImageResId), null);
                button.setCompoundDrawablePadding(30);
            } else {
                button.setButtonDrawable(ContextCompat.getDrawable(context, choiceResId));
                int padding = (int) getResources().getDimension(R.dimen.mcq_check_box_padding_left);
                button.setPadding(padding, 0, 0, 0);
            }
        }
    }

    /**
     * Records whether responseId's entry in the given choice is complete. It changes nothing when
     * completionMap is empty or the choice's map is empty. The choice must already have an entry,
     * because isEmpty is called on the lookup result. responseId must have been loaded by
     * restoreFromState first.
     */
    private void storeCompletion(String clickedItemId, boolean isComplete) {
        if (!completionMap.isEmpty()) {
            HashMap<String, Boolean> map = completionMap.get(clickedItemId);
            if (!map.isEmpty()) {
                map.put(this.responseId, isComplete);
            }
            completionMap.put(clickedItemId, map);
        }
    }

    /**
     * A choice counts as complete only when its map is non-empty and holds no false value.
     * Example: {a: true, b: false} gives false, {a: true, b: true} gives true, and an empty
     * completionMap gives false.
     */
    private boolean isCompleteEntry(String choiceId) {
        HashMap<String, Boolean> map;
        boolean isComplete = false;
        if (!completionMap.isEmpty()) {
            map = completionMap.get(choiceId);
            if (!map.isEmpty()) {
                isComplete = !map.containsValue(false);
            }
        }
        return isComplete;
    }

    /**
     * The order matters. Completion is stored before isCompleteEntry reads it, and the feedback is
     * stored before applyTextEntryToChoice rebuilds the text from it. Nothing happens while no
     * choice is selected.
     */
    private void saveTextEntryResponse(boolean isComplete, String userResponse, String latexFormat) {
        if (choices != null && -1 != selectedIndex) {
            Choice choice = choices.get(selectedIndex);
            if (choice != null) {
                String choiceId = choice.getId();
                storeCompletion(choiceId, isComplete);
                storeTextEntryFeedback(choice, userResponse, latexFormat);
                listener.onSelectionChanged(selectedIndex, isCompleteEntry(choiceId));
                applyTextEntryToChoice(choice);
            }
        }
    }

    /**
     * Same sequence as saveTextEntryResponse. skipNotify leaves out only the onSelectionChanged
     * call, and the stored data and rebuilt text are the same either way.
     */
    private void saveFormulaResponse(boolean isComplete, String userResponse, String latexFormat, int lengthDelta, boolean skipNotify) {
        if (choices != null && -1 != selectedIndex) {
            Choice choice = choices.get(selectedIndex);
            if (choice != null) {
                String choiceId = choice.getId();
                storeCompletion(choiceId, isComplete);
                storeTextEntryFeedback(choice, userResponse, latexFormat);
                if (!skipNotify) {
                    listener.onSelectionChanged(selectedIndex, isCompleteEntry(choiceId));
                }
                applyTextEntryToChoice(choice);
            }
        }
    }

    /**
     * Rebuilds the choice text from its cell components and the updated feedback, using the cite
     * builder for cite questions and the prefixed builder otherwise. The result is stored with
     * setVal. A choice without components gets the current fillInBlankContent back unchanged. The
     * button is then fetched as child selectedIndex of choiceGroup, which matches the choice only
     * when the group holds one child per choice.
     */
    private void applyTextEntryToChoice(Choice choice) {
        List<CellData> fibFrComponents = choice.getFibFrComponents();
        if (fibFrComponents != null && !fibFrComponents.isEmpty()) {
            if (choice.isCiteQuestion()) {
                fillInBlankContent = QuestionTextBuilder.getInstance().buildCellItems(fibFrComponents,
                        AssessmentContentRenderer.getPrimaryTextColor(), choice.getTextEntryFeedback(), choice.getLabel());
            } else {
                fillInBlankContent = QuestionTextBuilder.getInstance().buildCellsWithPrefix(getContext(), fibFrComponents,
                        AssessmentContentRenderer.getPrimaryTextColor(), choice.getTextEntryFeedback(), true, null,
                        choice.getLabel());
            }
        }
        choice.setVal(fillInBlankContent);
        RadioButton choiceButton = (RadioButton) choiceGroup.getChildAt(selectedIndex);
        if (choiceButton != null) {
            // Trailing drawables from the compact style are cleared before the selected radio icon
            // and bold text are applied.
            choiceButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            choiceButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
            updateButtonTypeface(true, selectedIndex, choiceButton);
        }
    }

    // endregion

    // region ViewComposer

    private void addTextChoices() {
        // Text choices use four builders: radio buttons or check boxes, each in either a
        // compact-card form or a regular form.
        if (singleSelect) {
            if (rapidReview && !reviewSubmitted) {
                addRadioChoicesCompact();
            } else {
                addRadioChoices();
            }
        } else if (rapidReview && !reviewSubmitted) {
            addCheckBoxChoicesLarge();
        } else {
            addCheckBoxChoices();
        }
    }

    /**
     * Builds one RadioButtonTouchTracker per choice inside a new RadioGroup. createRadioButton
     * returns null for a choice with a null value or an empty id, and that choice adds no child,
     * so later buttons sit one position below their choice index.
     */
    private void addRadioChoices() {
        RadioButton choice;
        // Once feedback shows, unselected options start with the disabled radio icon.
        int buttonId = showFeedback ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;

        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);

        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin_bottom);
        accentColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);

        for (int k = 0; k < choices.size(); k++) {
            Choice choiceModel = choices.get(k);
            Object value = choiceModel.getVal();
            String choiceId = choiceModel.getId();

            // The completion map for each choice is seeded before its button exists, so
            // isCompleteEntry already has data when the choice is first selected.
            storeTextEntryFeedbackMap(choiceModel, choiceId);

            choice  = createRadioButton(value, choiceId, buttonId, choiceModel.getFormattedTextContent());
            if (null != choice) {
                // The button joins the group before bindChoiceButton checks it, so the group
                // records the checked id and unchecks the other buttons.
                choiceGroup.addView(choice);
                bindChoiceButton(choice, choiceModel, k);
                // Once feedback shows, options that were neither picked nor correct are dimmed to
                // half opacity with the problem-statement text colour.
                if ( ! choiceModel.isSelected() && ! choiceModel.isCorrect() && showFeedback) {
                    choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentViewProblemStmtTextColor));
                    choice.setAlpha(0.5f);
                }
            }
        }
        addView(choiceGroup);
    }

    /**
     * Compact multi-select cards. The check boxes are added directly to this layout, not to a
     * group, and each carries its choice index k as a tag that onCheckedChanged parses back.
     */
    private void addCheckBoxChoicesLarge() {
        CheckBox choice;

        for (int k = 0; k  < choices.size(); k++) {
            Choice choiceModel = choices.get(k);
            Object value = choiceModel.getVal();
            String choiceId = choiceModel.getId();

            // A choice with no value text or no id gets no check box, so the following children no
            // longer line up with choice indexes, while their tags still hold the true index.
            if (value == null || TextUtils.isEmpty(value.toString()) || TextUtils.isEmpty(choiceId))
                continue;

            choice = new CheckBox(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins, padding (50/25) and minimum height (200) are raw pixel values, not scaled
            // by density.
            layoutParams.setMargins(0, 24, 0, 24);

            if (value instanceof String) {
                choice.setText(AppUtils.fromHtml(value.toString().trim()));
            } else if (value instanceof SpanTextBuilder || value instanceof SpannableStringBuilder) {
                CharSequence valText;
                if (value instanceof SpannableStringBuilder) {
                    valText = (SpannableStringBuilder) value;
                } else {
                    valText = ((SpanTextBuilder) value).build();
                }

                if (TextUtils.isEmpty(valText))
                    valText = "";

                choice.setText(valText, TextView.BufferType.SPANNABLE);
                choice.setMovementMethod(LinkMovementMethod.getInstance());
            }
                choice.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
                choice.setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));
                choice.setPadding(50,25,50,25);
                choice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_text));
                choice.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.card_text_line_spacing),
                        getResources().getDisplayMetrics()), 1f);
                choice.setBackgroundResource(R.drawable.rapid_review_mcq_bg);
                choice.setMinimumHeight(200);
                choice.setTag(k);
                choice.setLayoutParams(layoutParams);
                choice.setButtonDrawable(null);
                bindChoiceButton(choice, choiceModel, k);

            // Dimming is skipped in the compact unsubmitted style, where the card background
            // already shows the state.
            if (!choiceModel.isSelected() && !choiceModel.isCorrect() && showFeedback) {
                if (!rapidReview || reviewSubmitted) {
                    choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentViewProblemStmtTextColor));
                    choice.setAlpha(0.5f);
                }
            }
            // The listener is attached only after bindChoiceButton, so restoring a saved check
            // does not report a new selection.
            choice.setOnCheckedChangeListener(this);
            addView(choice);
        }

    }

    /**
     * Regular multi-select check boxes, added directly to this layout with their choice index as
     * tag. They start with the grey outline icon, which bindChoiceButton replaces for selected or
     * correct choices.
     */
    private void addCheckBoxChoices() {
        CheckBox choice;

        for (int k = 0; k  < choices.size(); k++) {
            Choice  choiceModel  = choices.get(k);
            Object  value        = choiceModel.getVal();
            String  choiceId     = choiceModel.getId();

            if ((null == value) || TextUtils.isEmpty(value.toString()) || TextUtils.isEmpty(choiceId)) {
                continue;
            }
            choice = new CheckBoxTouchTracker(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin is the dimension in pixels divided by the screen density. Example: a
            // dimension of 32 px on a density-2 screen gives a margin of 16 px.
            int checkBoxMarginTops = (int) (getResources().getDimension(R.dimen.mcq_check_box_margin_top)/getResources().getDisplayMetrics().density);
            int checkBoxPaddingLeft = (int) (getResources().getDimension(R.dimen.mcq_check_box_padding_left) );
            layoutParams.setMargins(0,checkBoxMarginTops,0,0);

            if (value instanceof String) {
                choice.setText(AppUtils.fromHtml(value.toString().trim()));
            } else if (value instanceof SpanTextBuilder || value instanceof SpannableStringBuilder) {
                CharSequence valText;
                if (value instanceof SpannableStringBuilder) {
                    valText = (SpannableStringBuilder) value;
                } else {
                    valText = ((SpanTextBuilder) value).build();
                }

                // A SpanTextBuilder builds a SpannableStringBuilder, so after either branch the
                // cast holds. The sticker colour filter is applied to the spans before they are
                // shown.
                AssessmentContentRenderer.applyStickerColorFilter((SpannableStringBuilder) valText, getContext(), AssessmentContentRenderer.getPrimaryTextColor());

                if (TextUtils.isEmpty(valText))
                    valText = "";

                choice.setText(valText, TextView.BufferType.SPANNABLE);
                choice.setMovementMethod(LinkMovementMethod.getInstance());
            }
            choice.setGravity(Gravity.TOP);
            choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor) );
            choice.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
            choice.setPadding(checkBoxPaddingLeft,0,0,0);
            choice.setTag(k);
            choice.setLayoutParams(layoutParams);
            choice.setButtonDrawable(R.drawable.ic_check_box_outline_grey_24dp);
            bindChoiceButton(choice, choiceModel, k);

            if ( ! choiceModel.isSelected() && ! choiceModel.isCorrect() && showFeedback) {
                    choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentViewProblemStmtTextColor));
                    choice.setAlpha(0.5f);
            }
            choice.setOnCheckedChangeListener(this);
            addView(choice);
        }
    }

    /**
     * Compact single-select cards. It works like addRadioChoices but uses plain RadioButtons
     * without icons, and uses the same margin above and below each option.
     */
    private void addRadioChoicesCompact() {
        RadioButton choice;
        int buttonId = showFeedback ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;

        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
        accentColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);

        for (int k = 0; k < choices.size(); k++) {
            Choice choiceModel = choices.get(k);
            Object value = choiceModel.getVal();
            String choiceId = choiceModel.getId();

            storeTextEntryFeedbackMap(choiceModel, choiceId);

            choice  = createPlainRadioButton(value, choiceId, buttonId);
            if (null != choice) {
                choiceGroup.addView(choice);
                bindChoiceButton(choice, choiceModel, k);

                // As for the compact check boxes, dimming is skipped until the review is
                // submitted.
                if ( ! choiceModel.isSelected() && ! choiceModel.isCorrect() && showFeedback) {
                    if (!rapidReview || reviewSubmitted) {
                        choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentViewProblemStmtTextColor));
                        choice.setAlpha(0.5f);
                    }
                }
            }
        }
        addView(choiceGroup);
    }

    /**
     * Each audio choice adds two children to choiceGroup: its radio button, then a RelativeLayout
     * holding the player. When every choice adds both, choice k's player is child 2k+1, which
     * toChildIndex, findAudioPlayerView and the radio-group callback (step 2) rely on. Choices
     * without a src add nothing.
     */
    private void addAudioChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int buttonId = showFeedback ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.cite_radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
        accentColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        View frameView = inflateCiteChoiceFrame();
        LinearLayout container = (LinearLayout) frameView.findViewById(R.id.choice_component_container);
        for (int k = 0; k < choices.size(); k++) {
            Choice choice = choices.get(k);
            if (choice != null) {
                Object value = choice.getVal();
                String choiceId = choice.getId();
                String src = choice.getSrc();
                if (!TextUtils.isEmpty(src)) {
                    if (value == null) {
                        value = "";
                    }
                    RadioButtonTouchTracker choiceButton = createRadioButton(value, choiceId, buttonId, choice.getFormattedTextContent());
                    if (choiceButton != null) {
                        choiceGroup.addView(choiceButton);
                        bindChoiceButton(choiceButton, choice, k);
                    }
                    RelativeLayout audioLayout = (RelativeLayout) LayoutInflater.from(context)
                            .inflate(R.layout.audio_player_choice_layout, null);
                    ContextualAudioPlayerView audioPlayerView = (ContextualAudioPlayerView) audioLayout.findViewById(R.id.assessmentAudioChoice);
                    audioPlayerView.setTheme(AssessmentContentRenderer.getReaderTheme());
                    FrameLayout playLayout = (FrameLayout) audioLayout.findViewById(R.id.AudioPlayLayout);
                    // The play area toggles audio, while a tap anywhere else on the row selects
                    // the choice's radio button.
                    bindAudioClick(playLayout, src);
                    bindCheckClick(audioLayout, choice, choiceButton);
                    audioPlayerView.setEventListener(audioListener);
                    // Each player view gets its own LocalPlayback, and all of them report to the
                    // shared audioListener.
                    audioPlayerView.setPlayBack(new LocalPlayback(context, false));
                    audioPlayerView.resetTimes();
                    loadAudioDuration(src, audioPlayerView);
                    // onAudioClicked reads this tag back as the choice index.
                    playLayout.setTag(k);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Converts 10 dp to pixels, rounding by adding 0.5 before truncating. Example:
                    // at density 2.75, 27.5 + 0.5 gives 28 px.
                    layoutParams.setMargins(0, (int) (getResources().getDisplayMetrics().density * 10.0f + 0.5f), 0, 0);
                    audioLayout.setLayoutParams(layoutParams);
                    choiceGroup.addView(audioLayout);
                }
            }
        }
        container.addView(choiceGroup);
        addView(frameView);
    }

    /**
     * Labeled graph choices: for each choice, a radio button showing the label followed by a
     * FrameLayout with a horizontal graph list, so two children per choice. After the frame is
     * added, setSelectedChoiceLabel colours each graph frame by state.
     */
    private void addLabelGraphChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int buttonId = showFeedback ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.cite_radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
        accentColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        View frameView = inflateCiteChoiceFrame();
        LinearLayout container = (LinearLayout) frameView.findViewById(R.id.choice_component_container);
        for (int k = 0; k < choices.size(); k++) {
            Choice choice = choices.get(k);
            if (choice != null) {
                String label = choice.getLabel();
                String choiceId = choice.getId();
                ArrayList<String> graphJson = choice.getGraphJson();
                if (graphJson != null) {
                    FrameLayout graphLayout = (FrameLayout) LayoutInflater.from(context)
                            .inflate(R.layout.label_choice_graph_view, null);
                    // createLabelRadioButton needs a non-null label and a non-empty id, and
                    // otherwise returns null, leaving only the graph frame for that choice.
                    RadioButtonTouchTracker choiceButton = createLabelRadioButton(label, choiceId, buttonId);
                    if (choiceButton != null) {
                        choiceGroup.addView(choiceButton);
                        bindChoiceButton(choiceButton, choice, k);
                    }
                    RecyclerView recyclerView = (RecyclerView) graphLayout.findViewById(R.id.choiceRecyclerView);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    GraphChoiceAdapter adapter = new GraphChoiceAdapter(context);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.setGraphData(graphJson, false, true);
                    bindZoomButton((ImageButton) graphLayout.findViewById(R.id.component_zoom_icon), choice);
                    bindRecyclerTouch(recyclerView, choice, choiceButton);
                    choiceGroup.addView(graphLayout);
                }
            }
        }
        container.addView(choiceGroup);
        addView(frameView);
        setSelectedChoiceLabel(frameView);
    }

    /**
     * An unlabeled graph choice gets its own framed view, which is clickable and has a zoom button
     * from inflateChoiceFrame. markChoiceFrame runs after addView and then applies the correct or
     * selected styling.
     */
    private void addGraphChoice(Choice choice, int index) {
        if (choice != null) {
            View frameView = inflateChoiceFrame(choice);
            LinearLayout container = (LinearLayout) frameView.findViewById(R.id.choice_component_container);
            ArrayList<String> graphJson = choice.getGraphJson();
            if (graphJson != null) {
                RelativeLayout graphLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.choice_graph_view, null);
                RecyclerView recyclerView = (RecyclerView) graphLayout.findViewById(R.id.choiceRecyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                GraphChoiceAdapter adapter = new GraphChoiceAdapter(context);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.setGraphData(graphJson, false, true);
                container.addView(graphLayout);
            }
            addView(frameView);
            markChoiceFrame(frameView, choice, index);
        }
    }

    /**
     * Image choices: for each choice, a radio button followed by an image row in choiceGroup, two
     * children per choice. Choices without a src add nothing, and a null value becomes an empty
     * string so the button can still be created.
     */
    private void addImageChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int buttonId = showFeedback ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.cite_radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
        accentColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        View frameView = inflateCiteChoiceFrame();
        LinearLayout container = (LinearLayout) frameView.findViewById(R.id.choice_component_container);
        for (int k = 0; k < choices.size(); k++) {
            Choice choice = choices.get(k);
            if (choice != null) {
                Object value = choice.getVal();
                String choiceId = choice.getId();
                String src = choice.getSrc();
                if (!TextUtils.isEmpty(src)) {
                    if (value == null) {
                        value = "";
                    }
                    RelativeLayout imageLayout = (RelativeLayout) LayoutInflater.from(context)
                            .inflate(R.layout.choice_image_view, null);
                    RadioButtonTouchTracker choiceButton = createRadioButton(value, choiceId, buttonId, choice.getFormattedTextContent());
                    if (choiceButton != null) {
                        choiceGroup.addView(choiceButton);
                        bindChoiceButton(choiceButton, choice, k);
                    }
                    ImageView imageView = (ImageView) imageLayout.findViewById(R.id.choice_image_view);
                    ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progress_bar);
                    bindZoomButton((ImageButton) imageLayout.findViewById(R.id.component_zoom_icon), choice);
                    // Tapping the image selects the choice's radio button.
                    bindCheckClick(imageView, choice, choiceButton);
                    // Picasso scales the image to fit the view inside its bounds. The placeholder
                    // shows while loading and stays on error, in which case only the progress bar
                    // is hidden.
                    RequestCreator requestCreator = Picasso.with(getContext()).load(src).fit().centerInside();
                    int placeholder = R.drawable.placeholder;
                    requestCreator.placeholder(placeholder).error(placeholder).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            ViewUtils2.hide(progressBar);
                            ViewUtils2.show(imageView);
                        }

                        @Override
                        public void onError() {
                            ViewUtils2.hide(progressBar);
                        }
                    });
                    choiceGroup.addView(imageLayout);
                }
            }
        }
        container.addView(choiceGroup);
        addView(frameView);
    }

    /**
     * A table choice gets its own framed view. The table receives its own HashMap copy of the data
     * mapper, or an empty map when there is none. Accounting tables use AssessmentTableView and
     * other tables use TableView.
     */
    private void addTableChoice(Choice choice, int index) {
        if (choice != null) {
            View frameView = inflateChoiceFrame(choice);
            LinearLayout container = (LinearLayout) frameView.findViewById(R.id.choice_component_container);
            TableData tableData = choice.getTableData();
            if (tableData != null) {
                RelativeLayout tableLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.choice_table_view, null);
                HashMap dataMapper;
                if (tableData.getDataMapper() != null) {
                    dataMapper = new HashMap<>(tableData.getDataMapper());
                } else {
                    dataMapper = new HashMap<>();
                }
                if (tableData.isAccountingTable()) {
                    AssessmentTableView tableView = new AssessmentTableView(context);
                    ((RelativeLayout) tableLayout.findViewById(R.id.table_frame)).addView(tableView);
                    tableView.loadTable(tableData, dataMapper);
                } else {
                    TableView tableView = new TableView(context);
                    ((RelativeLayout) tableLayout.findViewById(R.id.table_frame)).addView(tableView);
                    tableView.loadTable(tableData, dataMapper);
                }
                container.addView(tableLayout);
            }
            addView(frameView);
            markChoiceFrame(frameView, choice, index);
        }
    }

    /**
     * A timeline choice gets its own framed view. The frame is added even when there is no
     * timeline data, so the children of this layout stay one per choice.
     */
    private void addTimelineChoice(Choice choice, int index) {
        if (choice != null) {
            View frameView = inflateChoiceFrame(choice);
            LinearLayout container = (LinearLayout) frameView.findViewById(R.id.choice_component_container);
            String[][] timelineData = choice.getTimelineData();
            if (timelineData != null) {
                RelativeLayout timelineLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.choice_timeline_view, null);
                ((TimeLineView) timelineLayout.findViewById(R.id.time_line_view)).setData(timelineData);
                container.addView(timelineLayout);
            }
            addView(frameView);
            markChoiceFrame(frameView, choice, index);
        }
    }

    /**
     * Labeled timeline choices: a label radio button followed by a timeline FrameLayout for each
     * choice. Tapping the timeline row selects the button.
     */
    private void addLabelTimelineChoices() {
        choiceGroup = new RadioGroup(context);
        choiceGroup.setOnCheckedChangeListener(this);
        int buttonId = showFeedback ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
        radioPadding = (int) getResources().getDimension(R.dimen.radio_button_padding);
        radioTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
        radioMargin = getResources().getInteger(R.integer.cite_radio_button_margin);
        radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
        accentColor = ContextCompat.getColorStateList(context, R.color.indigo_mojo);
        View frameView = inflateCiteChoiceFrame();
        LinearLayout container = (LinearLayout) frameView.findViewById(R.id.choice_component_container);
        for (int k = 0; k < choices.size(); k++) {
            Choice choice = choices.get(k);
            if (choice != null) {
                String choiceId = choice.getId();
                String[][] timelineData = choice.getTimelineData();
                if (timelineData != null) {
                    FrameLayout timelineLayout = (FrameLayout) LayoutInflater.from(context)
                            .inflate(R.layout.label_choice_timeline_view, null);
                    RadioButtonTouchTracker choiceButton = createLabelRadioButton(choice.getLabel(), choiceId, buttonId);
                    if (choiceButton != null) {
                        choiceGroup.addView(choiceButton);
                        bindChoiceButton(choiceButton, choice, k);
                    }
                    ((TimeLineView) timelineLayout.findViewById(R.id.time_line_view)).setData(timelineData);
                    bindZoomButton((ImageButton) timelineLayout.findViewById(R.id.component_zoom_icon), choice);
                    bindCheckClick(timelineLayout, choice, choiceButton);
                    choiceGroup.addView(timelineLayout);
                }
            }
        }
        container.addView(choiceGroup);
        addView(frameView);
        setSelectedChoiceLabel(frameView);
    }

    /**
     * Compact radio card: no button icon, card background, 50/25 px padding and a minimum height
     * of 200. It returns null for a null value or an empty id. Span text uses LinkMovementMethod
     * so links inside it can be tapped, and a transparent highlight so tapping leaves no tint.
     */
    private RadioButton createPlainRadioButton(Object value, String choiceId, int buttonId) {
        RadioButton choice = null;

        if ((null != value) && !TextUtils.isEmpty(choiceId)) {
            choice      = new RadioButton(context);

            choice.setButtonDrawable(null);
            choice.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            choice.setPadding(50,25,50,25);
            choice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_text));
            choice.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.card_text_line_spacing),
                    getResources().getDisplayMetrics()), 1f);
            choice.setBackgroundResource(R.drawable.rapid_review_mcq_bg);

            choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
            choice.setTypeface(Typeface.create("sans-serif-medium",Typeface.NORMAL));
            choice.setMinimumHeight(200);

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 24, 0, 24);
            choice.setLayoutParams(layoutParams);

            if (value instanceof String) {
                choice.setText(AppUtils.fromHtml(value.toString().trim()));
            }
            else if (value instanceof SpanTextBuilder) {
                CharSequence valText    = ((SpanTextBuilder) value).build();
                if (TextUtils.isEmpty(valText)) {
                    valText = "";
                }
                choice.setText(valText, TextView.BufferType.SPANNABLE);
                choice.setMovementMethod(LinkMovementMethod.getInstance());
                choice.setHighlightColor(Color.TRANSPARENT);
            }
            else if (value instanceof SpannableStringBuilder) {
                choice.setText((SpannableStringBuilder) value);
                choice.setMovementMethod(LinkMovementMethod.getInstance());
                choice.setHighlightColor(Color.TRANSPARENT);
            }

            choice.setLayoutParams(layoutParams);
            // Radio buttons carry cardPosition as their tag, while check boxes carry their choice
            // index.
            choice.setTag(this.cardPosition);
        }
        return (choice);
    }

    /**
     * Regular radio option with an icon and text from a plain HTML string or from spans. For span
     * values, the sticker colour filter is applied, and when formatted text exists and its plain
     * text occurs in the value, the first occurrence is replaced by the formatted spans. Example:
     * for the value "Pick x = 2" and the formatted text "x = 2", idx is 5 and characters 5 to 10
     * are replaced.
     */
    private RadioButtonTouchTracker createRadioButton(Object value, String choiceId, int buttonId, FormattedTextContent formattedTextContent) {
        RadioButtonTouchTracker choice = null;
        SpannableStringBuilder spannableStringBuilder;

        if ((null != value) && ! TextUtils.isEmpty(choiceId)) {
            choice      = new RadioButtonTouchTracker(context);
            choice.setButtonDrawable(ContextCompat.getDrawable(context, buttonId));
            choice.setGravity(Gravity.TOP);
            choice.setPadding(radioPadding, 0, 0, 0);
            choice.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioTextSize);

            choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor) );
            choice.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, radioMargin, 0, radioMarginBottom);
            choice.setLayoutParams(layoutParams);

            if (value instanceof String) {
                choice.setText(AppUtils.fromHtml(value.toString().trim()));
            }
            else if (value instanceof SpanTextBuilder) {
                CharSequence valText    = ((SpanTextBuilder) value).build();
                spannableStringBuilder = (SpannableStringBuilder) valText;

                AssessmentContentRenderer.applyStickerColorFilter(spannableStringBuilder, getContext(), AssessmentContentRenderer.getPrimaryTextColor());
                if (formattedTextContent != null && formattedTextContent.getLines() != null && formattedTextContent.getLines().toString().length() > 0) {
                    Spanned spannedString = AssessmentContentRenderer.buildFormattedSpanned(formattedTextContent);
                    if (spannedString != null && spannableStringBuilder.toString().contains(spannedString.toString())) {
                        int idx = spannableStringBuilder.toString().indexOf(spannedString.toString());
                        spannableStringBuilder.replace(idx, idx + spannedString.toString().length(), spannedString);
                    }
                }
                if (TextUtils.isEmpty(valText)) {
                    valText = "";
                }
                choice.setText(valText, TextView.BufferType.SPANNABLE);
                choice.setMovementMethod(LinkMovementMethod.getInstance());
                choice.setHighlightColor(Color.TRANSPARENT);
            }
            else if (value instanceof SpannableStringBuilder) {

                spannableStringBuilder = (SpannableStringBuilder) value;
                AssessmentContentRenderer.applyStickerColorFilter(spannableStringBuilder, getContext(), AssessmentContentRenderer.getPrimaryTextColor());
                choice.setText(spannableStringBuilder);
                choice.setMovementMethod(LinkMovementMethod.getInstance());
                choice.setHighlightColor(Color.TRANSPARENT);
            }

            choice.setLayoutParams(layoutParams);
            choice.setTag(this.cardPosition);
        }
        return (choice);
    }

    /**
     * Creates or updates the FeedBack stored under responseId with the user's response and LaTeX,
     * creating the choice's map if it has none. The map is then set back on the choice.
     */
    private void storeTextEntryFeedback(Choice choice, String userResponse, String latexFormat) {
        FeedBack feedBack = null;
        HashMap<String, FeedBack> entryFeedbackMap = choice.getTextEntryFeedback();

        if (entryFeedbackMap == null) {
            entryFeedbackMap = new HashMap<>();
        }

        feedBack = entryFeedbackMap.get(this.responseId);

        if (feedBack == null) {
            feedBack = new FeedBack();
        }

        feedBack.setUserResponse(userResponse);
        feedBack.setLatexFormat(latexFormat);
        entryFeedbackMap.put(this.responseId, feedBack);

        choice.setTextEntryFeedback(entryFeedbackMap);
    }

    /**
     * Radio option showing only the label text, with no gravity or typeface of its own. It returns
     * null when the label is null or the id is empty.
     */
    private RadioButtonTouchTracker createLabelRadioButton(String label, String choiceId, int buttonId) {
        RadioButtonTouchTracker choice = null;

        if ((null != label) && !TextUtils.isEmpty(choiceId)) {
            choice      = new RadioButtonTouchTracker(context);
            choice.setButtonDrawable(ContextCompat.getDrawable(context, buttonId));
            choice.setPadding(radioPadding, 0, 0, 0);
            choice.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioTextSize);
            choice.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, radioMargin, 0, radioMarginBottom);
            choice.setLayoutParams(layoutParams);
            choice.setText(label);

            choice.setLayoutParams(layoutParams);
            choice.setTag(this.cardPosition);
        }
        return (choice);
    }

    private void restoreFromState(CoachMarkText state) {
        // A null state leaves every field as it was, so the previous blank stays in effect.
        if (state != null) {
            responseId      = state.getTitle();
            responseText    = state.getSubtitle();
            responseFormula = state.getTag();
            responseLevel   = state.getPadding();
            blankStart      = state.getHeight();
            blankEnd        = state.getGravity();
        }
    }

    /**
     * Renders the current formula into a bitmap, turns it into styled spans with styleBitmapEntry
     * and passes them to replaceText with the blank's bounds. It does nothing until a
     * fill-in-blank builder has been set.
     */
    private void renderFormulaPreview(String appendageLatex) {
        CharacterStyle[]    appendageValue;

        if (null != fillInBlankContent) {
            appendageValue = mathHelper.styleBitmapEntry(responseText, false, buildFormulaBitmap(appendageLatex), responseId, responseFormula, responseLevel);
            fillInBlankContent.replaceText(responseFormula, blankStart, blankEnd, responseLevel, 0, appendageValue);
        }
    }

    /**
     * The formula is converted from LaTeX, with the big flag set when it is alphanumeric. When the
     * result is non-empty, the answer placeholders are replaced with the user's answers and drawn
     * in the primary text colour. An empty conversion returns a null bitmap.
     */
    private Bitmap buildFormulaBitmap(String appendageLatex) {
        String              formula, formulaError;
        int                 fontColor;
        Bitmap              bitmap;
        boolean             isBig;

        isBig       = QuestionTextBuilder.isAlphanumeric(responseFormula);
        formula     = mathHelper.convertLatex(responseFormula, isBig);
        if (! TextUtils.isEmpty(formula)) {
            fontColor   = AssessmentContentRenderer.getPrimaryTextColor();
            formulaError = replaceAnswerPlaceholders(formula, appendageLatex);
            bitmap        = MathBitmaps.renderLatex(context, formulaError, -1, fontColor, true);
        }
        else {
            bitmap = null;
        }
        return (bitmap);
    }

    // endregion

    // region Feedback Flow

    public void refreshTextEntry(CoachMarkText state) {
        // Points the state at a blank of the selected choice. If an entry is still marked false,
        // the state gets the first such id, the fields are loaded and the preview is redrawn.
        // Otherwise it gets the first complete id and that entry's stored LaTeX. The hint holds
        // the entry's 1-based position. Example: entries [e1, e2, e3] with e1 done give e2 and
        // position 2.
        if (state != null) {
            String incompleteInteractiveId = getIncompleteInteractiveId();
            if (!TextUtils.isEmpty(incompleteInteractiveId)) {
                state.setEntryId(incompleteInteractiveId);
                restoreFromState(state);
                renderFormulaPreview(incompleteInteractiveId);
                state.setHintText(getResources().getString(R.string.blank_hint, indexOfTextEntry(incompleteInteractiveId)));
            } else {
                String completedInteractiveId = getCompletedInteractiveId();
                state.setEntryId(completedInteractiveId);
                state.setAnswerText(getLatexFormat(completedInteractiveId));
                state.setHintText(getResources().getString(R.string.blank_hint, indexOfTextEntry(completedInteractiveId)));
            }
            if (listener != null) {
                // Answer text is reported with false. Otherwise the hint is reported with true,
                // unless it is the position-0 hint, which indexOfTextEntry produces when the id is
                // not in the list or nothing is selected.
                if (!TextUtils.isEmpty(state.getAnswerText())) {
                    listener.onAnswerRecorded(state.getAnswerText(), false, cardPosition);
                } else if (!state.getHintText().equalsIgnoreCase(getResources().getString(R.string.blank_hint, 0))) {
                    listener.onAnswerRecorded(state.getHintText(), true, cardPosition);
                }
            }
        }
        // This part runs even for a null state. It writes the builder back into a selected
        // text-entry choice and makes its button bold.
        if (selectedIndex != -1 && choices != null) {
            Choice choice = choices.get(selectedIndex);
            if (choice != null && choice.isTextEntry()) {
                choice.setVal(fillInBlankContent);
                RadioButton choiceButton = (RadioButton) choiceGroup.getChildAt(selectedIndex);
                if (choiceButton != null) {
                    choiceButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    updateButtonTypeface(true, selectedIndex, choiceButton);
                }
            }
        }
    }

    public void onFormulaEntered(Bitmap bitmap, String userResponse, String latexFormat, CoachMarkText state) {
        // The state is loaded first so responseFormula, blankStart and blankEnd describe the blank
        // being answered. Blanks with a formula go to saveFormulaResponse and also get the answer
        // text set on the state; other blanks go to saveTextEntryResponse. The entry counts as
        // complete only when latexFormat is non-empty, and the no-formula branch without both
        // strings is always stored as incomplete.
        restoreFromState(state);
        if (!TextUtils.isEmpty(latexFormat) && !TextUtils.isEmpty(userResponse)) {
            if (!TextUtils.isEmpty(responseFormula)) {
                state.setAnswerText(latexFormat);
                // Example: latexFormat "x^2" for a blank from 10 to 14 gives a length change of 3
                // - 4 = -1.
                saveFormulaResponse(!TextUtils.isEmpty(latexFormat), userResponse, latexFormat, latexFormat.length() - (blankEnd - blankStart), false);
            } else {
                saveTextEntryResponse(!TextUtils.isEmpty(latexFormat), userResponse, latexFormat);
            }
        } else if (!TextUtils.isEmpty(responseFormula)) {
            state.setAnswerText(latexFormat);
            saveFormulaResponse(!TextUtils.isEmpty(latexFormat), userResponse, latexFormat, latexFormat.length() - (blankEnd - blankStart), false);
        } else {
            saveTextEntryResponse(false, userResponse, latexFormat);
        }
    }

    /**
     * All flags are stored before any view is built, because the builders and styleChoiceButton
     * read them. Existing views are removed only when the new list is non-empty. The loop then
     * dispatches on each choice's type: group builders consume the whole list and return, while
     * table and unlabeled graph or timeline choices add one frame each and the loop continues.
     */
    public void bindQuestion(McqData mcqData, ChoiceListener listener, boolean showFeedback, boolean reviewMode,
                             boolean rapidReview, boolean reviewSubmitted) {
        this.mcqData = mcqData;
        this.listener = listener;
        singleSelect = mcqData.isSingleSelect();
        this.showFeedback = showFeedback;
        this.reviewMode = reviewMode;
        userResponseEnabled = mcqData.isUserResponseEnabled();
        this.rapidReview = rapidReview;
        this.reviewSubmitted = reviewSubmitted;
        if (mcqData.getChoices() != null && !mcqData.getChoices().isEmpty()) {
            choices = mcqData.getChoices();
            removeAllViews();
            for (int k = 0; k < choices.size(); k++) {
                Choice choice = choices.get(k);
                int choiceType = choice.getChoiceType();
                if (choiceType == 6) {
                    addTextChoices();
                    return;
                } else if (choiceType == 7) {
                    addTableChoice(choice, k);
                } else if (choiceType == 14 || choiceType == 17) {
                    // The first graph choice with a label switches the whole list to the labeled
                    // group form. Before that, unlabeled graphs were added one frame at a time.
                    if (TextUtils.isEmpty(choice.getLabel())) {
                        addGraphChoice(choice, k);
                    } else {
                        addLabelGraphChoices();
                        return;
                    }
                } else if (choiceType == 15) {
                    addImageChoices();
                    return;
                } else if (choiceType == 18) {
                    if (!TextUtils.isEmpty(choice.getLabel())) {
                        addLabelTimelineChoices();
                        return;
                    }
                    addTimelineChoice(choice, k);
                } else if (choiceType == 27) {
                    addAudioChoices();
                    return;
                }
            }
        }
    }

    /**
     * Sets bold or normal text for choice index. Labeled choices and span-builder values get their
     * text rebuilt through setChoiceText, which applies the sticker filter again. Plain string and
     * SpannableStringBuilder values only change the typeface.
     */
    private void updateButtonTypeface(boolean selected, int index, CompoundButton choiceButton) {
        Choice choice = choices.get(index);
        String label = choice.getLabel();
        if (!TextUtils.isEmpty(label)) {
            setChoiceText(choiceButton, choice.getVal(), selected ? Typeface.BOLD : Typeface.NORMAL, choice.getFormattedTextContent(), label);
        } else {
            Object value = choice.getVal();
            if (value instanceof String || value instanceof SpannableStringBuilder) {
                choiceButton.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            } else if (value instanceof SpanTextBuilder) {
                setChoiceText(choiceButton, ((SpanTextBuilder) value).build(), selected ? Typeface.BOLD : Typeface.NORMAL,
                        choice.getFormattedTextContent(), label);
            }
        }
    }

    /**
     * The label is set first, and any non-null value then replaces it, so the label remains only
     * for a null value. SpannableStringBuilder values get the same formatted-text replacement as
     * in createRadioButton. Other non-null values are read as HTML. The style is applied with a
     * null typeface, which keeps the default font family.
     */
    private void setChoiceText(CompoundButton button, Object value, int textStyle, FormattedTextContent formattedTextContent, String label) {
        if (!TextUtils.isEmpty(label)) {
            button.setText(label);
        }
        if (value instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) value;
            AssessmentContentRenderer.applyStickerColorFilter(spannableStringBuilder, getContext(), AssessmentContentRenderer.getPrimaryTextColor());
            if (formattedTextContent != null && formattedTextContent.getLines() != null && formattedTextContent.getLines().toString().length() > 0) {
                Spanned spannedString = AssessmentContentRenderer.buildFormattedSpanned(formattedTextContent);
                if (spannedString != null && spannableStringBuilder.toString().contains(spannedString.toString())) {
                    int idx = spannableStringBuilder.toString().indexOf(spannedString.toString());
                    spannableStringBuilder.replace(idx, idx + spannedString.toString().length(), spannedString);
                }
            }
            button.setText(spannableStringBuilder);
        } else if (value instanceof SpanTextBuilder) {
            SpannableStringBuilder spannableStringBuilder = ((SpanTextBuilder) value).build();
            AssessmentContentRenderer.applyStickerColorFilter(spannableStringBuilder, getContext(), AssessmentContentRenderer.getPrimaryTextColor());
            button.setText(spannableStringBuilder);
        } else if (value != null) {
            button.setText(AppUtils.fromHtml(value.toString()));
        }
        button.setTypeface(null, textStyle);
    }

    /**
     * For each text-entry id of the selected choice, in list order, it takes the saved answer
     * converted to LaTeX, or an empty string when there is none. When the entry has been answered,
     * a correct or incorrect icon command is appended. The result is substituted into the formula
     * with replaceAnswerPlaceholder. Without a selection or text entries the input LaTeX is
     * returned unchanged.
     */
    private String replaceAnswerPlaceholders(String latex, String latexFormat) {
        if (choices != null && -1 != selectedIndex) {
            Choice choice = choices.get(selectedIndex);
            if (choice != null) {
                HashMap<String, FeedBack> entryFeedbackMap = choice.getTextEntryFeedback();
                List<String> textEntryIds = choice.getTextEntryIds();
                if (textEntryIds != null && !textEntryIds.isEmpty()) {
                    boolean isCorrect = false;
                    String answered = latex;
                    boolean isAnswered = false;
                    for (String textEntryId : textEntryIds) {
                        FeedBack feedBack;
                        String userResponse;
                        if (!TextUtils.isEmpty(textEntryId) && entryFeedbackMap != null
                                && (feedBack = entryFeedbackMap.get(textEntryId)) != null) {
                            userResponse = feedBack.getUserResponse();
                            isCorrect = feedBack.isCorrect();
                            isAnswered = feedBack.isAnswered();
                            if (userResponse != null) {
                                boolean isBig = QuestionTextBuilder.isAlphanumeric(userResponse);
                                userResponse = mathHelper.convertLatex(userResponse, isBig);
                                if (isAnswered) {
                                    userResponse = userResponse.concat(" ")
                                            .concat(isCorrect ? "\\correcticon" : "\\incorrecticon");
                                }
                            }
                        } else {
                            userResponse = "";
                        }
                        answered = mathHelper.replaceAnswerPlaceholder(answered, userResponse, textEntryId, latexFormat, isAnswered, isCorrect);
                    }
                    latex = answered;
                }
            }
        }
        return latex;
    }

    /**
     * An entry counts as filled when its FeedBack has a correct answer or a user response. An
     * empty id or missing FeedBack counts as false. Example: ids [a, b] with only a answered "3"
     * give {a: true, b: false}. The result replaces any earlier map for this choice, and choices
     * without text entries get none.
     */
    private void storeTextEntryFeedbackMap(Choice choice, String choiceId) {
        if (choice != null) {
            HashMap<String, FeedBack> entryFeedbackMap = choice.getTextEntryFeedback();
            List<String> textEntryIds = choice.getTextEntryIds();
            if (textEntryIds != null && !textEntryIds.isEmpty()) {
                HashMap<String, Boolean> map = new HashMap<>();
                for (String id : textEntryIds) {
                    if (!TextUtils.isEmpty(id) && entryFeedbackMap != null) {
                        FeedBack feedBack = entryFeedbackMap.get(id);
                        if (feedBack != null) {
                            map.put(id, !TextUtils.isEmpty(feedBack.getCorrectAnswer())
                                    || !TextUtils.isEmpty(feedBack.getUserResponse()));
                            continue;
                        }
                    }
                    map.put(id, false);
                }
                completionMap.put(choiceId, map);
            }
        }
    }

    /**
     * Highlights or clears the frame that follows the selected choice's radio button, only for
     * labeled graph and timeline choices. With two children per choice, step times selectedIndex
     * plus 1 is that frame. Example: step 2 and choice 2 give child 5. selectedIndex must point at
     * a valid choice.
     */
    private void updateLabelFrame(int componentIndex, boolean isDeselected) {
        Choice choice =  choices.get(selectedIndex);
        int    choiceType = choice.getChoiceType();

        // label frames exist only for graph and timeline choices
        if ((choiceType == 18 || choiceType == 14 || choiceType == 17) && !TextUtils.isEmpty(choice.getLabel())) {
            FrameLayout backgroundFrame = (FrameLayout) choiceGroup.getChildAt(componentIndex * selectedIndex + 1);
            RelativeLayout radioFrame = (RelativeLayout) backgroundFrame.getChildAt(0);
            radioFrame.setBackground(ContextCompat.getDrawable(context, isDeselected ? R.drawable.choice_frame_default : R.drawable.choice_frame_selected));
        }
    }

    /**
     * Finds the group inside the frame and colours the frame after each choice's button, at child
     * step*k+1. Example: 3 choices in 6 children give step 2 and frames at 1, 3 and 5. Correct
     * choices get the correct frame, and selected wrong ones get incorrect or selected as in
     * applyCorrectness.
     */
    private void setSelectedChoiceLabel(View view) {
        RadioGroup group = (RadioGroup) ((LinearLayout) view.findViewById(R.id.choice_component_container))
                .getChildAt(0);
        if (choices != null) {
            int step = group.getChildCount() / choices.size();
            for (int k = 0; k < choices.size(); k++) {
                Choice choice = choices.get(k);
                RelativeLayout radioFrame = (RelativeLayout) ((FrameLayout) group.getChildAt(step * k + 1)).getChildAt(0);
                if (choice != null && choice.isCorrect()) {
                    radioFrame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_correct));
                } else if (choice != null && choice.isSelected()) {
                    if (reviewMode && !userResponseEnabled) {
                        radioFrame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
                    } else if (showFeedback) {
                        radioFrame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
                    } else {
                        radioFrame.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
                    }
                }
            }
        }
    }

    /**
     * Uses the same status rule as bindChoiceButton, then colours the frame. Only selected choices
     * are reported through onChoiceMarked.
     */
    private void markChoiceFrame(View view, Choice choice, int index) {
        if (choice.isSelected()) {
            attemptStatus = (!choice.isCorrect() && !MultipleChoiceView.CompletionState.COMPLETED.name().equalsIgnoreCase(attemptStatus)
                    ? MultipleChoiceView.CompletionState.IN_PROGRESS : MultipleChoiceView.CompletionState.COMPLETED).name();
            applyCorrectness(choice, view);
            listener.onChoiceMarked(index);
        } else if (choice.isCorrect()) {
            attemptStatus = MultipleChoiceView.CompletionState.COMPLETED.name();
            applyCorrectness(choice, view);
        }
    }

    /**
     * Visits one child per choice at position step*k: in choiceGroup for single select, otherwise
     * in this layout. Example: 4 choices in 8 children give step 2 and children 0, 2, 4 and 6.
     * Unpicked wrong RadioButtonTouchTracker options switch between the default and disabled
     * icons. Other compound buttons get link movement and are made clickable. The compact
     * unsubmitted style leaves every child as it is.
     */
    private void updateChoicesEnabled(boolean choicesEnabled) {
        ViewGroup parent;
        if (!singleSelect || choiceGroup == null) {
            parent = this;
        } else {
            parent = choiceGroup;
        }
        if (choices != null) {
            int step = parent.getChildCount() / choices.size();
            for (int k = 0; k < choices.size(); k++) {
                Choice choice = choices.get(k);
                View child = parent.getChildAt(step * k);
                if (!rapidReview || reviewSubmitted) {
                    if (child instanceof RadioButtonTouchTracker) {
                        if (choice != null && !choice.isSelected() && !choice.isCorrect()) {
                            ((RadioButtonTouchTracker) child).setButtonDrawable(ContextCompat.getDrawable(context,
                                    choicesEnabled ? R.drawable.ic_mcq_default_24dp : R.drawable.ic_mcq_disabled_24dp));
                        }
                    } else if (child instanceof CompoundButton) {
                        ((CompoundButton) child).setMovementMethod(new LinkMovementMethod());
                        child.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * The flag is stored before the views are updated, and every later tap or checked change reads
     * it.
     */
    public void setChoiceEnabled(boolean enabled) {
        this.enabled = enabled;
        updateChoicesEnabled(enabled);
    }

    /**
     * Registered only on check boxes, whose tag is their choice index. When enabled, it restyles
     * the box for the compact style, a tablet or a phone, refreshes the accessibility state, and
     * sends onFeedbackUpdated with the current attemptStatus. It then updates the typeface and the
     * model's selected flag. When disabled, a checked change only re-applies the state styling.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (enabled) {
            if (rapidReview && !reviewSubmitted) {
                button.setBackground(isChecked ? ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg_select)
                        : ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg));
                button.setTextColor(isChecked ? AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewStatusTextColor)
                        : AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
            } else if (isTablet()) {
                button.setButtonDrawable(isChecked ? R.drawable.ic_tablet_multi_select_selected
                        : R.drawable.ic_check_box_outline_grey_24dp);
            } else {
                button.setButtonDrawable(isChecked ? R.drawable.ic_check_box_select_24dp
                        : R.drawable.ic_check_box_outline_grey_24dp);
            }
            if (UiUtils.isAccessibilityEnabled(context)) {
                // The text is read now, so the hint keeps the label the box had at the time of
                // this change.
                String buttonText = button.getText().toString();
                ViewCompat.setAccessibilityDelegate(button, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setChecked(isChecked);
                        info.setHintText(buttonText);
                    }
                });
            }
            if (button.getTag() != null) {
                String tag = button.getTag().toString();
                if (!TextUtils.isEmpty(tag)) {
                    int index = -1;
                    try {
                        index = Integer.parseInt(tag);
                        if (choices != null) {
                            String choiceId = choices.get(index).getId();
                            listener.onFeedbackUpdated(isChecked, tag, choiceId, attemptStatus);
                        }
                    } catch (NumberFormatException e) {
                        AddLogger.error(TAG, "index doesn't have numeric number!");
                    }
                    // The box is fetched again as child index of this layout, which matches the
                    // tagged choice only when no earlier choice was skipped during building.
                    if (index != -1 && index < getChildCount()) {
                        CompoundButton choiceButton = (CompoundButton) getChildAt(index);
                        // Text turns bold only outside the compact unsubmitted style.
                        updateButtonTypeface((!rapidReview || reviewSubmitted) && isChecked, index, choiceButton);
                        choices.get(index).setSelected(isChecked);
                    }
                }
            }
        } else if (button.getTag() != null) {
            String tag = button.getTag().toString();
            if (!TextUtils.isEmpty(tag) && choices != null) {
                int index = Integer.parseInt(tag);
                if (index != -1) {
                    styleChoiceButton(choices.get(index), button);
                }
            }
        }
    }

    /**
     * Registered on every choiceGroup. step is the number of children per choice: 1 for text
     * groups and 2 for component groups. When enabled, it resets the previous button and frame,
     * finds the newly checked child and divides its position by step to get the choice index. It
     * then styles and selects that choice. Example: 3 image choices give 6 children and step 2,
     * and checked child 4 becomes choice 2.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int step = group.getChildCount() / choices.size();
        if (enabled) {
            if (mcqData != null) {
                // Resetting the previously selected index stops styleChoiceButton from showing the
                // old wrong mark once the user has made a new pick.
                mcqData.setPreviouslySelectedIndex(-1);
            }
            if (selectedIndex != -1) {
                CompoundButton previousButton;
                if (rapidReview && !reviewSubmitted) {
                    previousButton = (RadioButton) choiceGroup.getChildAt(selectedIndex * step);
                } else {
                    previousButton = (RadioButtonTouchTracker) choiceGroup.getChildAt(selectedIndex * step);
                }
                updateLabelFrame(step, true);
                if (rapidReview && !reviewSubmitted) {
                    previousButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg));
                    previousButton.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor));
                    previousButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    previousButton.setCompoundDrawablePadding(0);
                } else {
                    previousButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_default_24dp));
                }
                if (UiUtils.isAccessibilityEnabled(context)) {
                    String buttonText = previousButton.getText().toString();
                    ViewCompat.setAccessibilityDelegate(previousButton, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.setChecked(false);
                            info.setHintText(buttonText);
                        }
                    });
                }
                updateButtonTypeface(false, selectedIndex, previousButton);
                choices.get(selectedIndex).setSelected(false);
            }
            // The checked id is turned into a child position of the group, which is still a child
            // index until the division by step below.
            int checkedIndex = choiceGroup.indexOfChild(choiceGroup.findViewById(choiceGroup.getCheckedRadioButtonId()));
            selectedIndex = checkedIndex;
            CompoundButton checkedButton;
            if (rapidReview && !reviewSubmitted) {
                checkedButton = (RadioButton) choiceGroup.getChildAt(checkedIndex);
            } else {
                checkedButton = (RadioButtonTouchTracker) choiceGroup.getChildAt(checkedIndex);
            }
            selectedIndex /= step;
            if (rapidReview && !reviewSubmitted) {
                checkedButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg_select));
                checkedButton.setTextColor(AssessmentContentRenderer.resolveThemeColor(context, R.attr.assessmentSummaryViewStatusTextColor));
            } else {
                checkedButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
            }
            choices.get(selectedIndex).setSelected(true);
            updateLabelFrame(step, false);
            if (UiUtils.isAccessibilityEnabled(context)) {
                String buttonText = checkedButton.getText().toString();
                ViewCompat.setAccessibilityDelegate(checkedButton, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setChecked(true);
                        info.setHintText(buttonText);
                    }
                });
            }
            if (choices != null) {
                Choice choice = choices.get(selectedIndex);
                boolean isComplete;
                // A text-entry choice reports its real completeness and, when a pending state with
                // a tag is waiting, refreshes that blank once. Any other choice drops the pending
                // state, triggers onNoChoice and counts as complete.
                if (choice != null && choice.isTextEntry()) {
                    Object value = choice.getVal();
                    if (value instanceof SpanTextBuilder) {
                        fillInBlankContent = (SpanTextBuilder) value;
                    }
                    isComplete = isCompleteEntry(choice.getId());
                    if (pendingState != null && !TextUtils.isEmpty(pendingState.getTag())) {
                        refreshTextEntry(pendingState);
                        pendingState = null;
                    }
                } else {
                    if (pendingState != null) {
                        pendingState = null;
                    }
                    listener.onNoChoice();
                    isComplete = true;
                }
                updateButtonTypeface(true, selectedIndex, checkedButton);
                listener.onSelectionChanged(selectedIndex, isComplete);
            }
        }
    }

    /**
     * findAudioPlayerView returns null unless the child there is a RelativeLayout whose first
     * child is a player, so for non-audio choices nothing is stopped.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            for (int k = 0; choices != null && k < choices.size(); k++) {
                // Stops and releases the player of each audio choice, so playback does not
                // continue after the view leaves the window. Errors are logged, so
                // super.onDetachedFromWindow always runs.
                ContextualAudioPlayerView audioPlayerView = findAudioPlayerView(toChildIndex(k));
                if (audioPlayerView != null && audioPlayerView.getPlayBack() != null) {
                    audioPlayerView.getPlayBack().stop();
                    audioPlayerView.setPlayBack(null);
                }
            }
        } catch (Exception e) {
            AddLogger.error(TAG, e.toString());
        }
        super.onDetachedFromWindow();
    }

    // endregion

    // region Util

    private void openChoiceDetail(Choice choice) {
        // Builds the full-screen intent from the choice type. Tables and graphs travel as a
        // popup_data extra with a type string, images switch to the lightbox intent, and timelines
        // travel inside a Bundle. Any other type starts the modal activity with no extras.
        Intent intent = new Intent(context, FullScreenModalActivity.class);
        int choiceType = choice.getChoiceType();
        if (choiceType == 7) {
            intent.putExtra("popup_data", choice.getTableData());
            intent.putExtra("type", "table");
        } else if (choiceType == 14 || choiceType == 17) {
            intent.putStringArrayListExtra("popup_data", choice.getGraphJson());
            intent.putExtra("type", "graph");
            intent.putExtra("mcq_choice", true);
        } else if (choiceType == 15) {
            // The modal intent is replaced entirely, so image choices open the image viewer
            // through the lightbox helper with the user's preference theme.
            intent = ImageLightboxActivity.createIntentWithTheme(context, MediaMagnifier.toImageItems(choice.getSrc(), "Image", choice.getCaption()), 0,
                    ImageViewerActivity.class, null, null, AssessmentContentRenderer.buildUserPreferenceTheme(), false);
        } else if (choiceType == 18) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Timelinedata", choice.getTimelineData());
            intent.putExtra("type", "timeline");
            intent.putExtra("popup_data", bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the first text-entry id, in the choice's list order, that is marked true in
     * completionMap, or null when there is none or nothing is selected.
     */
    private String getCompletedInteractiveId() {
        if (choices != null && -1 != selectedIndex) {
            Choice choice = choices.get(selectedIndex);
            if (choice != null && !completionMap.isEmpty()) {
                HashMap<String, Boolean> map = completionMap.get(choice.getId());
                List<String> textEntryIds = choice.getTextEntryIds();
                if (map != null && !map.isEmpty() && textEntryIds != null && !textEntryIds.isEmpty()) {
                    for (String textEntryId : textEntryIds) {
                        if (map.containsKey(textEntryId) && map.get(textEntryId)) {
                            return textEntryId;
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first text-entry id, in the choice's list order, that is marked false, or null.
     * refreshTextEntry tries this before the completed lookup.
     */
    private String getIncompleteInteractiveId() {
        if (choices != null && -1 != selectedIndex) {
            Choice choice = choices.get(selectedIndex);
            if (choice != null && !completionMap.isEmpty()) {
                HashMap<String, Boolean> map = completionMap.get(choice.getId());
                List<String> textEntryIds = choice.getTextEntryIds();
                if (map != null && !map.isEmpty() && textEntryIds != null && !textEntryIds.isEmpty()) {
                    for (String textEntryId : textEntryIds) {
                        if (map.containsKey(textEntryId) && !map.get(textEntryId)) {
                            return textEntryId;
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Runs on the io scheduler through loadAudioDuration, so the media lookup stays off the main
     * thread.
     */
    private Long fetchDuration(String audioUrl) throws Exception {
        return MediaTimeUtil.getMediaDuration(context, audioUrl);
    }

    // Position of the audio layout of a choice inside the choice group
    private int toChildIndex(int choiceIndex) {
        // Example: choice 0 maps to child 1 and choice 3 to child 7, since each audio choice adds
        // its radio button before its player row.
        return choiceIndex * 2 + 1;
    }

    private int indexOfChoice(Choice choiceModel) {
        String  componentId;

        componentId     = choiceModel.getId();
        if ( ! TextUtils.isEmpty(componentId)) {
            for (int componentIndex = 0; componentIndex < choices.size(); componentIndex++) {
                if (componentId.equalsIgnoreCase(choices.get(componentIndex).getId())) {
                    return componentIndex;
                }
            }
        }
        return (-1);
    }
    
    /**
     * Returns the 1-based position of the id in the selected choice's entries. It returns 0 when
     * the id is missing (indexOf gives -1, plus 1), when nothing is selected, or when the choice
     * has no entries.
     */
    private int indexOfTextEntry(String textEntryId) {
        List<String>        entries;
        Choice              choice;
        int                 index, textEntryIndex;
        
        textEntryIndex = 0;
        if ((null != choices) && (-1 != selectedIndex)) {
            choice = choices.get(selectedIndex);
            if (null != choice) {
                entries     = choice.getTextEntryIds();
                if (null != entries && ! entries.isEmpty()) {
                    index           = entries.indexOf(textEntryId);
                    textEntryIndex  = index + 1;
                }
            }
        }
        return (textEntryIndex);
    }

    /**
     * Returns an empty string rather than null, so callers can pass the result straight to
     * setAnswerText.
     */
    private String getLatexFormat(String textEntryId) {
        Choice              choice;
        FeedBack            feedBack;
        HashMap<String, FeedBack> entryFeedbackMap;
        String              latexFormat;

        latexFormat = null;
        if ((null != choices) && (-1 != selectedIndex)) {
            choice = choices.get(selectedIndex);
            if (null != choice) {
                entryFeedbackMap = choice.getTextEntryFeedback();
                if (!TextUtils.isEmpty(textEntryId) && entryFeedbackMap != null) {
                    feedBack = entryFeedbackMap.get(textEntryId);
                    if (feedBack != null) {
                        latexFormat = feedBack.getLatexFormat();
                    }
                }
            }
        }
        return (null != latexFormat) ? latexFormat : "";
    }

    /**
     * Frame for group-based choices. It is inflated without a parent, so LinearLayout params with
     * a bottom margin are set here. It has no click or zoom binding, because its rows bind their
     * own.
     */
    private View inflateCiteChoiceFrame() {
        LinearLayout.LayoutParams layoutParams;
        LayoutInflater inflater;
        View frameView;

        inflater    = LayoutInflater.from(context);
        frameView   = inflater.inflate(R.layout.cite_mcq_choice_frame, null, false);

        layoutParams        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.choice_margin));
        frameView.setLayoutParams(layoutParams);

        return (frameView);
    }

    /**
     * Frame for per-choice components. The zoom button opens the full-screen view, and a tap on
     * the clickable frame selects this choice through onChoiceFrameClicked.
     */
    private View inflateChoiceFrame(Choice choice) {
        LinearLayout.LayoutParams layoutParams;
        LayoutInflater      inflater;
        View                frameView;
        RelativeLayout      clickableFrame;
        ImageButton         zoomButton;

        inflater            = LayoutInflater.from(context);
        frameView           = inflater.inflate(R.layout.mcq_choice_frame, null, false);
        layoutParams        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.choice_margin));
        frameView.setLayoutParams(layoutParams);

        clickableFrame  = (RelativeLayout) frameView.findViewById(R.id.component_clickable_frame);
        zoomButton      = (ImageButton) frameView.findViewById(R.id.component_zoom_icon);

        bindZoomButton(zoomButton, choice);
        bindFrameClick(clickableFrame, choice);

        return (frameView);
    }

    // endregion

    private void initContext(Context ctx) {
        // Vertical orientation stacks the choice frames and check boxes added directly to this
        // layout.
        this.context   = ctx;
        setOrientation(LinearLayout.VERTICAL);
    }
    /**
     * The only constructor that sets the context and orientation; the two-argument constructor
     * delegates here.
     */
    public ChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initContext(context);
    }


}
