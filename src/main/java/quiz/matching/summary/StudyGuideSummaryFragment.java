/*
 * Shows the end-of-session summary for a study-guide quiz. It lists the bucket's terms with a
 * score, a random encouragement message and a footer whose save-button state is tracked in
 * hideSaveButton. setTitle and setFeedback write the title, mode and per-term feedback into the
 * arguments, and onCreate reads them back. onViewCreated keeps the RecyclerView; onActivityCreated
 * then computes the score and message and builds the adapter with them. The adapter reaches back
 * into the fragment through the SummaryCallbacks object, and star toggles recompute the footer
 * state and refresh the adapter's last item.
 */
package quiz.matching.summary;

import app.belvivio.fragment.LegacyBaseFragment;
import app.dordalia.ui.TermDefView;
import app.util2.RecyclerScrollBinderKt;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.ui.widget.layout.ScrollLinearLayoutManager;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.belvivio.Bucket;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class StudyGuideSummaryFragment extends LegacyBaseFragment {

    /**
     * Either 0 or 1, read from the arguments. Mode 1 makes hasVisibleTerms depend on the favorites
     * list and makes star toggles refresh the footer unconditionally.
     */
    protected int interactiveViewMode = 0;

    /**
     * Kept across recreation through the saved state and normalized to 0 or 1.
     */
    protected int viewMode2 = 0;
    protected int correctCount = 0;
    protected int totalCount = 0;
    /**
     * String resource of the chosen summary message, or -1 until feedback is present at
     * onActivityCreated.
     */
    protected int summaryMessageRes = -1;
    protected boolean hideSaveButton = false;
    protected RecyclerView recyclerView;
    protected ScrollLinearLayoutManager layoutManager;
    protected TermDefAdapter adapter;
    protected String title;
    /**
     * Feedback keyed by each term's getTerm() string. It is null when no feedback arrived in the
     * arguments.
     */
    protected Map<String, Feedback> feedbackMap;

    protected SummaryCallbacks callbacks = new SummaryCallbacks() {
        @Override
        public boolean hasVisibleTerms() {
            // In mode 1 the list counts as empty only when a favorites list exists and has no
            // entries; every other case reports visible terms.
            if (interactiveViewMode == 1) {
                ArrayList<TermDef> favorites = getFavoritesList();
                return favorites == null || favorites.size() != 0;
            }
            return true;
        }

        @Override
        public int countUnsuccessful() {
            // Stars every failed term not yet among the favorites, then hides the save button
            // because nothing is left to save.
            int count = countUnsuccessfulTerms();
            hideSaveButton = true;
            return count;
        }

        @Override
        public boolean hasUnresolvedTerms() {
            boolean hasUnresolvedTerms = false;
            ArrayList<TermDef> favorites = getFavoritesList();
            if (feedbackMap != null) {
                for (TermDef termDef : bucket.getTerms()) {
                    Feedback feedback = termDef != null ? feedbackMap.get(termDef.getTerm().toString()) : null;
                    // A term is unresolved when its feedback failed and it is not yet a favorite.
                    // The save button stays visible while any such term exists.
                    if (feedback != null && !feedback.isSuccessful() && !favorites.contains(termDef)) {
                        hasUnresolvedTerms = true;
                        break;
                    }
                }
            }
            hideSaveButton = !hasUnresolvedTerms;
            return hasUnresolvedTerms;
        }

        @Override
        public void publishTerms() {
            if (host != null) {
                host.onTermsLoaded(bucket.getTerms());
            }
        }

        @Override
        public ArrayList<TermDef> getTerms() {
            return bucket != null ? bucket.getTerms() : null;
        }

        @Override
        public void refreshAdapter() {
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public TermDefView.TermDefViewListener getScrollListener() {
            return StudyGuideSummaryFragment.this;
        }

        @Override
        public Map<String, Feedback> getFeedback() {
            return feedbackMap;
        }
    };

    /**
     * Updates the star state of the matching bucket term and refreshes the summary footer.
     */
    @Override
    public void onStarToggled(String source, final TermDef termDef, final boolean starred) {

        // indexOf matches by equals, so the bucket's own instance is updated even when termDef is
        // a different object.
        if (bucket != null && termDef != null && host != null) {
            ArrayList<TermDef> terms = bucket.getTerms();
            int index = terms != null ? terms.indexOf(termDef) : -1;
            if (index >= 0) {
                TermDef actualTerm = terms.get(index);
                actualTerm.setStarred(starred);

                // The bucket's instance, not the argument, is passed on, together with a fixed
                // source tag.
                super.onStarToggled("StudyGuide_Summary", actualTerm, starred);

                // The footer is the adapter's last item, so only that item is refreshed.
                if (interactiveViewMode == 1) {
                    if (adapter != null)
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
                // recount the unstarred incorrect terms to update the save button state
                else if (interactiveViewMode == 0 && feedbackMap != null) {
                    Feedback f = feedbackMap.get(termDef.getTerm().toString());
                    // Only toggling a failed term can change the count. For example, with three
                    // failed terms of which two are favorites, incorrect is 1 and the save button
                    // shows; starring the third makes it 0 and hides the button.
                    if (f != null && !f.isSuccessful()) {
                        ArrayList<TermDef> favorites = getFavoritesList();
                        int incorrect = 0;
                        for (TermDef term : bucket.getTerms()) {
                            Feedback feedback = (term != null) ? feedbackMap.get(term.getTerm().toString()) : null;
                            if (feedback != null && !feedback.isSuccessful() && !favorites.contains(term)) {
                                incorrect++;
                            }
                        }
                        hideSaveButton = (incorrect == 0);
                        if (adapter != null)
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (feedbackMap != null) {
            // Counts successful entries in the feedback map, while the total is the bucket size,
            // so the two numbers come from different sources.
            int _correctCount = 0;

            for (String TermDef : feedbackMap.keySet()) {
                Feedback feedback = feedbackMap.get(TermDef);
                _correctCount += feedback != null && feedback.isSuccessful() ? 1 : 0;
            }

            int _totalCount = bucket != null ? bucket.size() : 0;

            this.totalCount = _totalCount;
            this.correctCount = _correctCount;

            // The score percent is clamped to 0..100. For example, 9 of 10 gives 90 and picks from
            // the second message set, while 8 of 10 gives 80 and picks from the first.
            int percent = Math.min(Math.max(0, (correctCount * 100 / totalCount)), 100);
            int[] messages;

            if (percent < 90) {
                messages = new int[]{
                        R.string.belvivio_summary_message_0,
                        R.string.belvivio_summary_message_1,
                        R.string.belvivio_summary_message_2
                };
            } else {
                messages = new int[]{
                        R.string.belvivio_summary_message_3,
                        R.string.belvivio_summary_message_4,
                        R.string.belvivio_summary_message_5
                };
            }

            // Math.random() is below 1, so the index is 0, 1 or 2.
            int pos = (int) (Math.random() * messages.length);
            summaryMessageRes = messages[pos];
        }

        // recyclerView was set in onViewCreated, which runs before this callback.
        recyclerView.setHasFixedSize(true);
        layoutManager = new ScrollLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Zero add and change durations make footer refreshes from notifyItemChanged appear
        // without animation.
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        setupAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Any saved nonzero value maps to 1.
            viewMode2 = savedInstanceState.getInt("StudyGuideSummaryFragment.VIEW_MODE") == 0 ? 0 : 1;
            hideSaveButton = savedInstanceState.getBoolean("StudyGuideSummaryFragment.HIDE_SAVE_BUTTON");
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("StudyGuideSummaryFragment.Title");
            interactiveViewMode = arguments.getInt("StudyGuideSummaryFragment.InteractiveViewMode") == 0 ? 0 : 1;
            String[] keys = arguments.getStringArray("StudyGuideSummaryFragment.FeedbackKeys");
            Parcelable[] parcelables = arguments.getParcelableArray("StudyGuideSummaryFragment.Feedback");
            // The parcelable array is copied into a Feedback array so its entries can be stored
            // under their own type.
            Feedback[] values = parcelables != null ? Arrays.copyOf(parcelables, parcelables.length, Feedback[].class) : null;

            if (keys != null && values != null) {
                feedbackMap = new HashMap<String, Feedback>(keys.length);
                // Keys and values pair up by index, because setFeedback writes them in the same
                // loop.
                for (int i = 0; i < keys.length; i++) {
                    feedbackMap.put(keys[i], values[i]);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        outBundle.putInt("StudyGuideSummaryFragment.VIEW_MODE", viewMode2);
        outBundle.putBoolean("StudyGuideSummaryFragment.HIDE_SAVE_BUTTON", hideSaveButton);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view;
        RecyclerScrollBinderKt.addScrollListener(recyclerView, this::onScrolled);
    }

    public void setupAdapter() {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // The title update is posted to the view's queue, so it runs after the current main-thread
        // work rather than during adapter setup.
        recyclerView.post(this::applyTitle);
    }

    /**
     * Populate a Summary item's arguments from data passed from the Quiz.
     *
     * @param feedback feedback per term key
     * @param mode     interactive view mode
     */
    public void setFeedback(Map<String, Feedback> feedback, int mode) {
        // Existing arguments are reused, so a title set earlier survives.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();

        int count = feedback != null ? feedback.size() : 0;
        // With no feedback nothing is written. onCreate then reads mode 0 and leaves feedbackMap
        // null, which also skips the score and message.
        if (count > 0) {
            String[] keys = new String[count];
            Feedback[] values = new Feedback[count];
            int idx = 0;
            for (String key : feedback.keySet()) {
                keys[idx] = key;
                values[idx] = feedback.get(key);
                idx++;
            }

            // The mode is stored as a serialized Integer, which getInt in onCreate reads back.
            arguments.putSerializable("StudyGuideSummaryFragment.InteractiveViewMode", mode);
            arguments.putStringArray("StudyGuideSummaryFragment.FeedbackKeys", keys);
            arguments.putParcelableArray("StudyGuideSummaryFragment.Feedback", values);
        }

        setArguments(arguments);
    }

    public void setTitle(String title) {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        arguments.putString("StudyGuideSummaryFragment.Title", title);
        setArguments(arguments);
    }

    private int countUnsuccessfulTerms() {
        int count = 0;

        // Without a bucket, feedback or host no term can be starred, so the result is 0.
        if (bucket == null || feedbackMap == null || host == null) {
            return count;
        }

        ArrayList<TermDef> favorites = getFavoritesList();

        for (TermDef termDef : bucket.getTerms()) {
            Feedback feedback = termDef != null ? feedbackMap.get(termDef.getTerm().toString()) : null;
            if (feedback != null && !feedback.isSuccessful() && !favorites.contains(termDef)) {
                // Each term goes through onStarToggled, which in mode 0 recounts and refreshes the
                // footer once per term. The returned count is the number of terms starred here.
                onStarToggled("StudyGuide_Summary", termDef, true);
                count++;
            }
        }
        return count;
    }

    private void applyTitle() {
        updateToolbarTitle(title);
    }

    private Unit onScrolled(RecyclerView view, Integer firstVisibleItemPos, Integer lastVisibleItemLocalPos, Integer lastItemPos){
        if (host != null) {
            // Forwards the first visible position and the last visible local position to the host.
            // It returns null in place of Unit for the Kotlin listener.
            host.onPositionChanged(firstVisibleItemPos, lastVisibleItemLocalPos);
        }
        return null;
    }

    protected TermDefAdapter createAdapter() {
        // Reads the score and message computed in onActivityCreated, so it must run after that
        // computation, as setupAdapter does.
        return new TermDefAdapter(correctCount, totalCount, summaryMessageRes, callbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView that onViewCreated casts and keeps.
        return inflater.inflate(R.layout.fragment_belvivio_summary, container, false);
    }
    /**
     * Lets the adapter query term, favorite and feedback state, and ask the fragment to star
     * terms, publish them or refresh.
     */
    public interface SummaryCallbacks {
        boolean hasVisibleTerms();
        int countUnsuccessful();
        boolean hasUnresolvedTerms();
        void publishTerms();
        ArrayList<TermDef> getTerms();
        void refreshAdapter();
        TermDefView.TermDefViewListener getScrollListener();
        Map<String, Feedback> getFeedback();
    }
}
