/*
 * Shows a standalone matching game built from a TermDefSet. The data arrives either parcelled in
 * the launch intent or, when only a game id is given, from MatchingGameLoader through the
 * MatchingGameListener callbacks. Either way, onGameLoaded binds it to the MatchView and swaps the
 * progress bar for the content. The game id and data set are saved with the instance state, so a
 * recreated screen either rebinds the saved data or fetches it again.
 */
package com.dratetia.altair.sdk.interactive.view.matchinggame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.inject.InjectableActivity;
import app.markup.parse.OrientationLock;
import assessment.listener.AssessmentCallback;

import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.belvivio.match.widget.MatchView;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Map;

/**
 * Activity for the MatchingGame feature
 *
 */
public class MatchingGameActivity extends InjectableActivity implements MatchingGameListener, AssessmentCallback {

    /**
     * Saved in onSaveInstanceState and used to refetch the game when no data set survived
     * recreation.
     */
    private String gameId;
    /**
     * Set by onGameLoaded or restored from saved state. In onRestoreInstanceState, whether it is
     * null decides between rebinding and refetching.
     */
    private TermDefSet dataSet;

    private MatchingGameLoader loader;

    private MatchView matchView;
    private ProgressBar progressBar;
    private TextView statusText;


    private void configureToolbar() {

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // set up ActionBar attributes
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

        }
    }

    /**
     * Create Intent for the MatchingGame feature
     *
     * @param root - context to create the Intent on
     * @param gameId - gameId of the data to be loaded by MatchingGameActivity
     */
    public static Intent createIntent(Context root, String gameId, TermDefSet termDefSet) {

        final Intent response = new Intent(root, MatchingGameActivity.class);

        final Bundle extras = new Bundle();
        extras.putString("MATCHING_GAME_ID", gameId);
        extras.putParcelable("MATCHING_GAME_DATASET", termDefSet);
        response.putExtras(extras);

        return response;
    }

    private void bindViews() {

        // extract from layout
        matchView = findViewById(R.id.tiny_quiz_match);
        progressBar = findViewById(R.id.progress);
        statusText = findViewById(R.id.status);

    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        matchView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        matchView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * A count of -1 selects the summary title and any other value selects the practice title. For
     * example, both onItemChanged(3) and the 0 passed by onGameLoaded show the practice title.
     */
    private void setToolbarTitle(int gameCount) {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (gameCount == -1) {
                actionBar.setTitle(getApplicationContext().getString(R.string.summary_text));
            } else {
                actionBar.setTitle(R.string.rapid_practice_match);
            }
        }
    }

    @Override
    public void onGameLoaded(TermDefSet data) {

        // memorize the dataSet
        dataSet = data;

        // initialize the match view with the dataSet
        matchView.setData(data, -1, null, null, MatchView.ViewMode.STAND_ALONE);
        matchView.loadNextPage();

        setToolbarTitle(0);

        // show the content
        showContent();

    }

    /**
     * Only hides the progress bar and shows the error text; the MatchView stays hidden, as
     * showProgress left it.
     */
    @Override
    public void onGameLoadFailed() {
        progressBar.setVisibility(View.GONE);
        statusText.setText(R.string.error_unable_to_fetch_contents);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiny_quiz_match);

        OrientationLock.applyOrientation(this);

        bindViews();

        configureToolbar();

        // On a fresh start, the loader is created and the data comes from the extras. On
        // recreation, only the saved fields are read here, and the view is rebound later in
        // onRestoreInstanceState, which runs after onStart.
        if (savedInstanceState == null) {

            // Read the extras
            final Bundle extras = getIntent().getExtras();

            loader = new MatchingGameLoader();

            if (extras != null) {

                // memorize the gameId
                gameId = extras.getString("MATCHING_GAME_ID");

                final TermDefSet termDefSet = (TermDefSet) extras.getParcelable("MATCHING_GAME_DATASET");

                // A parcelled data set is shown at once with no network call. Otherwise the game
                // is fetched by id, and progress shows until a listener callback arrives.
                if (termDefSet != null) {
                    onGameLoaded(termDefSet);
                } else {
                    gameId = extras.getString("MATCHING_GAME_ID");
                    loader.loadItems(gameId, this);
                    showProgress();
                }
            }

        } else {

            gameId = savedInstanceState.getString("MATCHING_GAME_ID");
            dataSet = savedInstanceState.getParcelable("MATCHING_GAME_DATASET");

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // reuse the saved data, or load it again by gameId
        if (dataSet != null) {
            matchView.setData(dataSet, -1, null, null, MatchView.ViewMode.STAND_ALONE);
            matchView.loadNextPage();
            setToolbarTitle(0);
            showContent();
        } else {
            // The recreation path in onCreate does not create a loader, so a new one is made here
            // before fetching.
            loader = new MatchingGameLoader();
            loader.loadItems(gameId, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both fields are written before super so they are saved with the rest of the state.
        // dataSet is still null if no load has finished, which sends onRestoreInstanceState down
        // the refetch path.
        outState.putString("MATCHING_GAME_ID", gameId);
        outState.putParcelable("MATCHING_GAME_DATASET", dataSet);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches this activity from the MatchView while it is stopped, so page, item and submit
        // events reach it only until onStart attaches it again.
        matchView.setEventListener(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        matchView.setEventListener(this);
    }

    @Override
    public void onPageChanged(int previous, int current) {
    }

    @Override
    public void onResultReady(String resultUrl, int score, int subScore, int totalScore) {
    }

    @Override
    public void onFeedbackReceived(Map<String, Feedback> feedbackMap, int total, int maxScore) {
    }

    @Override
    public void onItemChanged(int position) {
        setToolbarTitle(position);
    }

    @Override
    public void onSubmitted() {
        finish();
    }
}
