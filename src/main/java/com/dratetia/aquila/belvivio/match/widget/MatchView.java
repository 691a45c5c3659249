package com.dratetia.aquila.belvivio.match.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import assessment.listener.AssessmentCallback;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.belvivio.match.data.CardData;
import com.dratetia.aquila.belvivio.match.data.MatchFeedback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pages a term/definition set across MatchBoardView boards in a ViewFlipper, three pairs per
 * board. pageIndex points one past the board on screen, which is why positions are reported as
 * pageIndex - 1.
 */
public class MatchView extends RelativeLayout implements MatchBoardView.Callback2 {
    private ViewFlipper flipper;
    private List<TermDef> termDefs;
    private TermDefSet termDefSet;
    private int pageCount = 0;

    private List<List<TermDef>> pages = new ArrayList<>();
    private ArrayList<CardData> shuffledCards;
    private Map<String, Feedback> feedbacks;
    private MatchBoardView currentPage;
    private int pageIndex = 0;
    private AssessmentCallback eventListener;
    private ViewMode mode;

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Deprecated
    private void addSummaryPage() {
        View summaryPage = inflate(getContext(), R.layout.view_belvivio_match_summary, null);
        TextView termCountText = summaryPage.findViewById(R.id.term_count);
        Button doneButton = summaryPage.findViewById(R.id.done_button);
        termCountText.setText(String.valueOf(termDefs.size()));
        doneButton.setOnClickListener(this::onDoneClicked);

        eventListener.onItemChanged(-1);
        flipper.addView(summaryPage);
        flipper.showNext();
    }

    private void initViews(Context context) {
        flipper = inflate(context, R.layout.view_belvivio_match, this).findViewById(R.id.question_container);
    }

    /**
     * Rebuilds each entry as MatchFeedback in place and returns the same map, and null stays null.
     * Replacing the value of an existing key while iterating keySet is not a structural change, so
     * the loop does not throw.
     */
    private Map<String, Feedback> wrapFeedbacks(Map<String, Feedback> list) {
        Set<String> keys = list != null ? list.keySet() : null;
        if ((keys != null) && !keys.isEmpty()) {
            for (String key : keys) {
                list.put(key, MatchFeedback.wrap(list.get(key)));
            }
        }

        return list;
    }

    @Override
    public void onRoundReset() {
        if (eventListener != null) {
            // pageIndex is already past the board on screen.
            eventListener.onPageChanged(pageIndex - 1, pageCount);
        }
    }

    /**
     * Called from @MatchBoardView after each page is successfully completed.
     */
    @Override
    public void onAllMatched() {
        // The listener is notified before the increment, so it gets the zero-based index of the
        // page being shown.
        if (pageIndex < pageCount) {
            if (null != eventListener) {
                eventListener.onPageChanged(pageIndex, pageCount);
                eventListener.onItemChanged(pageIndex);
            }

            currentPage = new MatchBoardView(getContext());
            // No saved cards are passed, so a board reached by finishing the previous one starts
            // fresh.
            currentPage.bindCards(pages.get(pageIndex), null);
            currentPage.setCallback(this);

            pageIndex++;

            flipper.addView(currentPage);
            flipper.showNext();
        } else {
            if (ViewMode.STAND_ALONE == mode) {
                addSummaryPage();
                // Moves past pageCount so that saved state no longer keeps any board cards.
                pageIndex++;
            } else {
                // Outside stand-alone mode the feedback for all pages goes to the listener, so
                // eventListener must be set here.
                eventListener.onFeedbackReceived(feedbacks, pageIndex, pageCount);
            }
        }
    }

    /**
     * Records an answer and, when asked to, passes the result on to the event listener.
     *
     * @param id     The id from whatever is being tested, question id, match item, etc.
     * @param status Success/failure indicator.
     */
    @Override
    public void onAttempt(String id, int status, int points, int index, boolean partial) {
        Map<String, Feedback> list = feedbacks != null ? feedbacks : new HashMap<>();
        feedbacks = list;
        Feedback feedback = findFeedback(id);
        // A status of 1 marks a correct answer.
        boolean previouslyCorrect = (feedback != null) && (feedback.status == 1);

        // once an answer has been scored as correct it cannot be changed to incorrect
        if (!previouslyCorrect) {
            // A new entry starts at zero attempts, so the increment below makes its first try
            // count as one.
            feedback = feedback != null ? MatchFeedback.wrap(feedback) : MatchFeedback.create(id, status, 0);

            if (feedback != null) {
                feedback.status = status;
                feedback.attempts++;
                feedback.points = points;
                list.put(id, feedback);
            }
        }

        // Partial results are forwarded straight away, so eventListener must be set.
        if (partial) {
            eventListener.onResultReady(id, status, points, index);
        }
    }

    /**
     * Recreate the view.
     *
     * @param termDefSet The term/definition pairs for the entire question.
     * @param pageIndex  The starting page that the view should have.
     * @param savedCards The card display data from the last time this page was seen.
     * @param feedbacks  The feedback from all pages viewed previously.
     * @param mode       A way to tell if this is being run in a TinyQuiz or as a standalone assessment.
     */
    public void setData(TermDefSet termDefSet, int pageIndex, List<CardData> savedCards, Map<String, Feedback> feedbacks, ViewMode mode) {
        this.termDefSet = termDefSet;
        // A value of -1 keeps the current page index.
        if (pageIndex != -1) {
            this.pageIndex = pageIndex;
        }
        if (feedbacks != null) {
            this.feedbacks = wrapFeedbacks(feedbacks);
        }

        if (savedCards != null) {
            shuffledCards = new ArrayList<>(savedCards);
        }

        if (this.termDefSet != null) {
            // Terms restored from saved state are kept, so pages rebuild in the saved order.
            if (termDefs == null) {
                this.termDefs = new ArrayList<>(termDefSet.getItems());
            }

            this.mode = mode;

            // split the terms into pages of three
            pages.clear();
            for (int i = 0; i < termDefs.size(); i += 3) {
                int end = Math.min(termDefs.size(), i + 3);
                List<TermDef> page = new ArrayList<>(termDefs.subList(i, end));
                pages.add(page);
            }
            pageCount = pages.size();
        }
    }

    /**
     * Show the next MatchBoardView in the set.
     */
    public void loadNextPage() {
        if (pageIndex >= pageCount) {
            addSummaryPage();
            pageIndex++;
            return;
        }

        currentPage = new MatchBoardView(getContext());
        currentPage.bindCards(pages.get(pageIndex), shuffledCards);
        currentPage.setCallback(this);

        // Each pair has two cards, so attempts equal to half the saved cards means the board was
        // already finished and the view skips ahead.
        if ((shuffledCards != null) && (currentPage.getAttemptCount() == (shuffledCards.size() / 2))) {
            // Increment first so that onAllMatched builds the page after this one.
            pageIndex++;
            onAllMatched();
        } else {
            if (null != eventListener) {
                eventListener.onPageChanged(pageIndex, pageCount);
            }

            flipper.addView(currentPage);
            pageIndex++;
        }
    }

    // ---------- Parcelable -----------
    @SuppressWarnings({"unchecked"})
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            pageIndex = bundle.getInt("MatchView.viewIndex");
            termDefs = bundle.getParcelableArrayList("MatchView.dordaLia");
            shuffledCards = bundle.getParcelableArrayList("MatchView.shuffleCard");
            feedbacks = wrapFeedbacks(Feedback.from(bundle, "MatchingGame"));

            Parcelable superState = bundle.getParcelable("MatchView.parentState");
            super.onRestoreInstanceState(superState != null ? superState : View.BaseSavedState.EMPTY_STATE);
        } else {
            super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE);
        }
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("MatchView.parentState", super.onSaveInstanceState());
        // Saves the index of the board on screen, so a later loadNextPage rebuilds that board.
        bundle.putInt("MatchView.viewIndex", pageIndex - 1);
        bundle.putParcelableArrayList("MatchView.dordaLia", (ArrayList) termDefs);

        // Card layout is kept only while a board is showing. Once the summary is reached,
        // pageIndex exceeds pageCount.
        ArrayList<CardData> displayData = (pageIndex <= pageCount) && (currentPage != null) ? currentPage.getDisplayData() : null;
        bundle.putParcelableArrayList("MatchView.shuffleCard", displayData);
        Feedback.writeToBundle(feedbacks, bundle, "MatchingGame");
        return bundle;
    }

    private void onDoneClicked(View v) {
        eventListener.onSubmitted();
    }

    public Feedback findFeedback(String id) {
        return feedbacks != null ? feedbacks.get(id) : null;
    }

    /**
     * Get the display data from the current game.
     *
     * @return The data representing the filled cards for an incomplete MatchBoardView
     */
    public List<CardData> getCardDisplayData() {
        return currentPage != null ? currentPage.getDisplayData() : null;
    }

    public int getCurrentPosition() {
        return pageIndex - 1;
    }

    /**
     * @return All feedback given to questions that have been viewed.
     */
    public Map<String, Feedback> getFeedback() {
        return feedbacks;
    }

    public Map<String, Feedback> getFeedbackMap() {
        return feedbacks;
    }

    public int getPageCount() {
        return pageCount;
    }

    public TermDefSet getTermDefSet() {
        return termDefSet;
    }

    public void setEventListener(AssessmentCallback eventListener) {
        this.eventListener = eventListener;
    }

    public enum ViewMode {
        TINY_QUIZ,    // If shown in a Tiny Quiz
        STAND_ALONE    // If shown as stand alone
    }
}
