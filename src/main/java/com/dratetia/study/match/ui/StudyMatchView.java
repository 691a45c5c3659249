/*
 * A layout that splits a set of term and definition items into pages of three. Each page is shown
 * as a MatchItemView inside a ViewFlipper, and a new page is added when the current one is fully
 * matched. Per-item feedback is collected from attempt callbacks into a map keyed by item id, and
 * page changes and results go to a StudyFeedbackView listener. setData must run before
 * showCurrentPage. After a page is shown, currentIndex points one past it, which is why the
 * getters and saved state subtract 1.
 */
package com.dratetia.study.match.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.study.feedback.StudyFeedbackView;

import com.dratetia.aquila.common.data.StudyFeedback;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.study.match.R;
import com.dratetia.study.match.data.StudyMatchCardData;
import com.dratetia.study.match.data.StudyMatchFeedback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StudyMatchView extends RelativeLayout implements MatchItemView.AttemptCallback {

    // How the view ends after the last page:
    // TINY_QUIZ hands the collected feedback to the event listener,
    // STAND_ALONE only advances the index.
    public enum ViewStyle {
        TINY_QUIZ, STAND_ALONE
    }

    public enum ViewMode { CUSTOM, KEY_TERMS, PRACTICE }

    /**
     * setData appends pages here without clearing the list first.
     */
    private List<List<TermDef>> pages = new ArrayList<>();
    private MatchItemView currentPage;
    private ViewFlipper flipper;
    private StudyFeedbackView eventListener;

    private List<TermDef> termDefs;
    private Map<String, StudyFeedback> feedbackMap;
    private ArrayList<StudyMatchCardData> shuffledCards;
    private int pageCount = 0;
    /**
     * The index of the next page to build, one past the page on screen once a page is shown.
     */
    private int currentIndex = 0;

    private ViewMode mode;
    private ViewStyle style;
    private TermDefSet termDefSet;

    public StudyMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Maps the int passed to setData to a mode. Any value outside 0 to 2 gives null.
     */
    private ViewMode toMode(int value) {
        return value == 0 ? ViewMode.CUSTOM :
               value == 1 ? ViewMode.KEY_TERMS :
               value == 2 ? ViewMode.PRACTICE : null;
    }

    private void initViews(Context context) {
        View v = inflate(context, R.layout.view_study_match, this);
        flipper = v.findViewById(R.id.question_container);
    }

    /**
     * Replaces every value in place with a StudyMatchFeedback and returns the same map, so the
     * caller's map is changed too. Putting to keys that already exist does not change the map's
     * structure, so the keySet loop can continue. A null or empty map comes back unchanged.
     */
    private Map<String, StudyFeedback> wrapFeedback(Map<String, StudyFeedback> map) {
        Set<String> keys = map != null ? map.keySet() : null;

        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                StudyFeedback feedback = map.get(key);
                map.put(key, StudyMatchFeedback.fromFeedback(feedback));
            }
        }

        return map;
    }

    @Override
    public void onSelectionCleared() {
        if (eventListener != null) {
            // currentIndex - 1 is the page that is currently displayed.
            eventListener.onPageChanged(currentIndex - 1, pageCount);
        }
    }

    @Override
    public void onAllMatched() {
        // For example, with pageCount 3 and currentIndex 1 after the first page, this builds page
        // 1 with no saved card order, moves currentIndex to 2 and flips to the new page.
        if (currentIndex < pageCount) {
            if (eventListener != null) {
                eventListener.onPageChanged(currentIndex, pageCount);
                eventListener.onPageSelected(currentIndex);
            }

            currentPage = new MatchItemView(getContext());
            currentPage.bindDeck(pages.get(currentIndex), null, mode);
            currentPage.setCallback(this);
            currentIndex++;
            flipper.addView(currentPage);
            flipper.showNext();
        }
        else if (ViewStyle.STAND_ALONE == style) {
            // Past the last page in STAND_ALONE style, only the index moves and no feedback is
            // shown.
            currentIndex++;
        }
        else {
            // This means we are done with the current question set.
            // Now call the event listener to display whatever is next
            eventListener.showFeedback(feedbackMap, currentIndex, pageCount);
        }
    }

    @Override
    public void onAttempt(String id, int status, int points, int position, boolean open) {
        // Created on the first attempt if setData or restore gave no map.
        feedbackMap = feedbackMap == null ? new HashMap<String, StudyFeedback>() : feedbackMap;

        StudyFeedback previous = getFeedbackFor(id);
        // A status of 1 is treated as final, so later attempts on that id leave its feedback
        // unchanged.
        boolean skip = previous != null && previous.status == 1;

        // Feedback that already has status 1 is left unchanged.
        if (!skip) {
            // A new entry starts at 0 attempts, so this attempt makes it 1, which is the only
            // count isSuccessful accepts.
            StudyFeedback feedback = previous == null ?
                    StudyMatchFeedback.create2(id, status, 0) :
                    StudyMatchFeedback.fromFeedback(previous);

            if (feedback != null) {
                feedback.status = status;
                feedback.attempts++;
                feedback.points = points;
                feedbackMap.put(id, feedback);
            }
        }

        if (open) {
            // Only calls the listener when the caller asks for the item to be opened.
            eventListener.openStudyItem(id, status, points, position);
        }
    }

    /**
     * Initializes the view.
     *
     * @param data The TermDefSet to show.
     * @param position The index to start from, or -1 to keep the current one.
     * @param shuffle An already shuffled list of cards, or null.
     * @param map An already existing feedback map, or null.
     * @param style The ViewStyle type.
     * @param mode The ViewMode type.
     */
    public void setData(TermDefSet data, int position, List<StudyMatchCardData> shuffle,
                        Map<String, StudyFeedback> map, ViewStyle style, int mode) {
        this.termDefSet = data;
        this.mode = toMode(mode);

        if (position != -1) {
            this.currentIndex = position;
        }

        if (map != null) {
            this.feedbackMap = wrapFeedback(map);
        }

        if (shuffle != null) {
            this.shuffledCards = new ArrayList<>(shuffle);
        }

        if (data != null) {
            // termDefs may already have been restored from a saved state.
            if (this.termDefs == null) {
                // Kept as it is when onRestoreInstanceState has already filled termDefs.
                this.termDefs = new ArrayList<>(data.getItems());
            }

            this.style = style;

            // Chunks of three. For example, 7 items give pages [0,3), [3,6) and [6,7), so
            // pageCount becomes 3.
            for (int i = 0; i < this.termDefs.size(); i += 3) {
                int start = i;
                int stop = Math.min(this.termDefs.size(), start + 3);
                List<TermDef> page = new ArrayList<>(this.termDefs.subList(start, stop));

                this.pages.add(page);
            }

            this.pageCount = pages.size();
        }
    }

    public void showCurrentPage() {
        if (currentIndex >= pageCount) {
            // Just ignore, it means we are done
            currentIndex++;
        }
        else {
            currentPage = new MatchItemView(getContext());
            // Passes the saved card order so a restored page keeps its layout.
            currentPage.bindDeck(pages.get(currentIndex), shuffledCards, mode);
            currentPage.setCallback(this);

            // If the restored page already has attempts equal to half the saved cards, for example
            // 3 attempts with 6 cards, it counts as finished. It is skipped and onAllMatched moves
            // straight on to the next page or to the feedback.
            if (shuffledCards != null && currentPage.getAttemptCount() == shuffledCards.size() / 2) {
                currentIndex++;
                onAllMatched();
            }
            else {
                if (eventListener != null) {
                    eventListener.onPageChanged(currentIndex, pageCount);
                }

                flipper.addView(currentPage);
                currentIndex++;
            }
        }
    }

    /**
     * @param state The state saved by onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle data = (Bundle)state;
            // The saved value is currentIndex - 1, so a later showCurrentPage rebuilds the page
            // that was on screen and then advances again.
            currentIndex = data.getInt("MatchView.viewIndex");
            termDefs = data.getParcelableArrayList("MatchView.dordaLia");
            shuffledCards = data.getParcelableArrayList("MatchView.shuffleCard");
            // Read under the same key that onSaveInstanceState writes with.
            feedbackMap = StudyFeedback.from(data, "MatchingGame");
            // Restored values are converted to StudyMatchFeedback, which onAttempt and
            // isSuccessful rely on.
            feedbackMap = wrapFeedback(feedbackMap);

            Parcelable parent = data.getParcelable("MatchView.parentState");
            // The parent gets back the state it saved, or EMPTY_STATE when none was stored or the
            // state is not a Bundle.
            super.onRestoreInstanceState(parent != null ? parent : BaseSavedState.EMPTY_STATE);
        }
        else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parent = super.onSaveInstanceState();
        Bundle data = new Bundle();
        data.putParcelable("MatchView.parentState", parent);
        data.putInt("MatchView.viewIndex", currentIndex - 1);
        data.putParcelableArrayList("MatchView.dordaLia", (ArrayList)termDefs);
        // The card order is saved only while a page exists and the index is not past the last
        // page. Otherwise null is stored and the next page is built without a saved order.
        ArrayList<StudyMatchCardData> shuffle = (currentIndex <= pageCount && currentPage != null) ?
                                                 currentPage.getDisplayData() : null;

        data.putParcelableArrayList("MatchView.shuffleCard", shuffle);

        Map<String, StudyFeedback> feedback = feedbackMap;
        StudyFeedback.writeToBundle(feedback, data, "MatchingGame");
        return data;
    }

    public StudyFeedback getFeedbackFor(String id) {
        return feedbackMap != null ? feedbackMap.get(id) : null;
    }

    public List<StudyMatchCardData> getCardDisplayData() {
        // Null until the first page has been built.
        return currentPage != null ? currentPage.getDisplayData() : null;
    }

    public int getCurrentPosition() {
        // currentIndex points one past the shown page, so this is the page on screen.
        return currentIndex - 1;
    }

    public Map<String, StudyFeedback> getFeedback() {
        // Both feedback getters return the live map, not a copy, so changes affect this view.
        return feedbackMap;
    }

    public Map<String, StudyFeedback> getFeedbackMap() {
        return feedbackMap;
    }

    public int getPageCount() {
        return pageCount;
    }

    public TermDefSet getTermDefSet() {
        return termDefSet;
    }

    public void setEventListener(StudyFeedbackView listener) {
        this.eventListener = listener;
    }
}
