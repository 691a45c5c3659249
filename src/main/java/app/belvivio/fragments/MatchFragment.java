/*
 * A deprecated matching quiz over a small batch of bucket terms. It serves as MatchView's
 * AssessmentCallback. onViewStateRestored takes the batch and hands startMatch a copy for
 * MatchView, resuming from `sessionState` when present. It then loads the first page and sends the
 * open events. Each result adds to `pointsGained`, which survives recreation through the saved
 * state. Page changes and feedback are passed to `host`, and destroying the view sends CLOSE and
 * clears pending work.
 */
package app.belvivio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rx.android.AndroidSchedulers;
import app.belvivio.fragment.LegacyBaseFragment;

import assessment.listener.AssessmentCallback;

import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.Feedback;
import com.dratetia.aquila.quiz.common.NoOpErrorHandler;
import com.dratetia.aquila.belvivio.Bucket;
import com.dratetia.aquila.belvivio.StudyMode;
import com.dratetia.aquila.belvivio.composite.ui.impl.MatchingSessionState;
import com.dratetia.aquila.belvivio.match.widget.MatchView;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

@Deprecated
public class MatchFragment extends LegacyBaseFragment<MatchingSessionState> implements AssessmentCallback {
    /**
     * Set in onViewCreated, which must run before the match is started.
     */
    private MatchView matchView;

    private TermDefSet termDefs = new TermDefSet();
    /**
     * Running total of maxScore plus bonusPoints over all results, restored in onCreateView.
     */
    private int pointsGained = 0;
    private CompositeDisposable disposables;

    /**
     * Copies the given terms; without sessionState a new match starts with -1 and no
     * cards or pairings, otherwise the saved match progress is restored.
     */
    private void showMatch(ArrayList<TermDef> terms) {
        TermDefSet clone = new TermDefSet();
        clone.getItems().addAll(terms);
        if (sessionState == null) {
            matchView.setData(clone, -1, null, null, MatchView.ViewMode.TINY_QUIZ);
        } else {
            matchView.setData(clone, sessionState.matchedCount, sessionState.cards, sessionState.pairings, MatchView.ViewMode.TINY_QUIZ);
        }
    }

    /**
     * Only delegates to showMatch.
     */
    private void startMatch(ArrayList<TermDef> terms) {
        showMatch(terms);
    }

    @Override
    public void onItemChanged(int loc) {

    }

    @Override
    public void onPageChanged(int oldPage, int newPage) {
        // Forwarded only while the fragment is attached and has a host.
        if (host != null && getActivity() != null && isAdded()) {
            host.onItemRangeChanged(oldPage, newPage);
        }
    }

    /**
     * The nested ternary gives correctness 1 only for a score of exactly 1, and 0 otherwise.
     * Points are added whatever the score, e.g. maxScore 1 and bonus 2 add 3.
     */
    @Override
    public void onResultReady(String itemId, int score, int maxScore, int bonusPoints) {
        Bundle bundle = new Bundle();
        bundle.putString("current_item_title", itemId);
        bundle.putInt("attempt_correctness", ((score == 1) ? 1 : ((score != 0) ? 0 : 0)));
        sendEvent(StudyMode.MATCHING.tag, "StudyGuide_Matching", UserAction.MATCH, null, bundle);

        pointsGained += maxScore + bonusPoints;
    }

    @Override
    public void onSubmitted() {

    }

    @Override
    public void onFeedbackReceived(Map<String, Feedback> feedback, int score, int maxScore) {
        if (host != null) {
            // Passes the whole bucket's terms, not just the matched batch; score and maxScore are
            // not used.
            host.onFeedbackReady(bucket.getTerms(), feedback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view starts from 0; a recreated one resumes the saved total.
        pointsGained = savedInstanceState != null ? savedInstanceState.getInt("MatchFragment.POINTS_GAINED", 0) : 0;
        return inflater.inflate(R.layout.fragment_tinyquiz_match, container, false);
    }

    @Override
    public void onDestroyView() {
        sendEvent(StudyMode.MATCHING.tag, "StudyGuide_Matching", UserAction.CLOSE, null, null);
        if (disposables != null) disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Paired with the key read in onCreateView.
        outState.putParcelable("MatchFragment.ITEMS", termDefs);
        outState.putInt("MatchFragment.POINTS_GAINED", pointsGained);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        matchView = (MatchView) view.findViewById(R.id.tinyquiz_match);
        matchView.setEventListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        final ArrayList<TermDef> batch;
        if (bucket != null) {
            // With hasBucketLoaded the batch is capped at 3: a 7-term bucket gives 3, a 2-term
            // bucket 2. Otherwise the whole bucket is used.
            final int count = hasBucketLoaded ? Math.min(3, bucket.size()) : bucket.size();
            batch = Bucket.take(bucket.getTerms(), count);
        } else {
            batch = null;
        }
        // A missing bucket or an empty batch shows the empty state and sends no open event.
        if (batch == null || batch.isEmpty()) {
            showEmptyState();
        } else {
            // The match is set up on the main thread; the first page and open events follow on
            // the main thread.
            Completable
                    .fromRunnable(() -> startMatch(batch))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NoOpErrorHandler() {
                        @Override
                        public void onComplete() {
                            // Runs only after startMatch has given MatchView its data, so the
                            // first page has terms to show.
                            matchView.loadNextPage();
                            sendEvent(StudyMode.MATCHING.tag, "StudyGuide_Matching", UserAction.OPEN, null, null);
                            sendInteractiveEvent(StudyMode.MATCHING.tag, "StudyGuide_Matching");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                            if (disposables == null) disposables = new CompositeDisposable();
                            disposables.add(d);
                        }
                    });
        }
        // Called after the match is scheduled rather than first.
        super.onViewStateRestored(savedInstanceState);
    }

    private void showEmptyState() {
    }
}
