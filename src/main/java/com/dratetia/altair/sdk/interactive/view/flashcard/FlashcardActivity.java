/*
 * Shows a set of flashcards, either taken from the launching intent or, when the intent carries
 * none, fetched by id through a retained headless fragment whose loader calls back onDataLoaded or
 * onDataLoadFailed. The set in use lives in termDefSet2. That field is saved and restored when the
 * activity is recreated, and every analytics call reads it. Moves, flips, flip-all, audio, open
 * and close are each reported through trackEvent to the app's event listener, together with the
 * book and page location.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.mmi.sdk.interactives.FlashcardActivity2;
import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.CustomTermDefSet;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;

import app.analytics.AnalyticsEvent;
import app.flashcard2.Flashcard;
import app.flashcard2.FlashcardTheme;
import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;
import app.dalvolor.InteractiveLocation;
import di.AppContext;
import app.inject.InjectableFragment;
import app.json.GsonParser;
import app.lightbox.LightboxView;
import app.callbacks2.ReaderEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class FlashcardActivity extends FlashcardActivity2 implements FlashcardView2, LightboxView {

    private FlashcardFragment fragment;
    private String flashcardId;
    private TermDefSet termDefSet2;
    private ReaderEventListener tracker;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private FlashcardTheme theme2 = FlashcardTheme.LIGHT;

    private int currentIndex;
    private AnalyticsEvent metadata;
    private boolean isMojo = false;


    /**
     * The set may be null, in which case onCreate fetches it by flashcardId instead. These extra
     * keys must match the ones onCreate reads back.
     */
    public static Intent newIntent(Context context, String flashcardId, String bookId, String bookTitle, String pageUrn, String pageTitle, TermDefSet termDefSet2,  boolean isMojo, boolean isGlobalApp, FlashcardTheme theme) {
        Intent intent = new Intent(context, FlashcardActivity.class);
        intent.putExtra("FLASHCARD_ID", flashcardId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("FLASHCARD_DATASET", termDefSet2);
        intent.putExtra("isMojo", isMojo);
        intent.putExtra("isGlobalApp", isGlobalApp);
        intent.putExtra("KEY_FLASHCARD_THEME", theme);

        return intent;
    }

    // Tags are only stripped from text that contains an HTML comment
    private static String stripHtmlTags(String source) {
        String result = source;

        if (result.contains("<!--")) {
            // Removes every run from a '<' to the next '>', so "<!-- x --><b>cell</b>" becomes
            // "cell"; a '<' with no closing '>' stays in the text.
            result = result.replaceAll("\\<[^>]*>","");
        }

        return result;
    }

    /**
     * Title and id fall back to empty strings, and FLASH_CARD_ID is the id of the card at the
     * current position, or empty when no term is there. The caller's params are merged last, so
     * they overwrite any key of the same name. currentTerm only reaches the metadata JSON when
     * metadata exists, and when no tracker is registered nothing is sent.
     */
    private void trackEvent(UserAction action, String currentTerm, Bundle params) {
        Bundle data = new Bundle();
        String title = "";
        String id = "";
        Bundle customData = new Bundle();

        // termDefSet2 is dereferenced without a check, so this must only run while a set is held.
        if (!TextUtils.isEmpty(termDefSet2.getTitle())) title = termDefSet2.getTitle();
        if (!TextUtils.isEmpty(termDefSet2.getId())) id = termDefSet2.getId();
        data.putString("content_title", title);
        data.putString("content_id", id);

        TermDef termDef = getTermAt(termDefSet2.getItems(), normalizePosition(getCurrentPosition()));
        data.putString("FLASH_CARD_ID", termDef != null ? termDef.getId() : "");
        data.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value);

        if (params != null) {
            data.putAll(params);
        }

        if(currentTerm!=null) customData.putString("Current Term", currentTerm);

        String Metadata = null;
        if(metadata!=null) Metadata = metadata.toJson(customData);

        if (tracker != null) tracker.onItemSelected(ContentType2.FLASHCARD, action, Metadata, data, new InteractiveLocation(bookId, bookTitle,pageUrn, pageTitle, null));
    }



    /**
     * If the JSON parses to null, nothing is shown and termDefSet2 becomes null, so after
     * recreation onRestoreInstanceState fetches the set again.
     */
    @Override
    public void onDataLoaded(String jsonFlashcard) {
        CustomTermDefSet parsed = GsonParser.fromJson(jsonFlashcard, CustomTermDefSet.class);
        // The fetched set is kept in its transformed form, the type that the saved state and the
        // events read.
        termDefSet2 = parsed != null ? parsed.transform() : null;
        if (termDefSet2 != null) {
            loadTermSet(getResources().getString(R.string.assessment_tdx_review_btn),termDefSet2.transform());
        }
    }

    @Override
    public void onDataLoadFailed() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        TextView status = findViewById(R.id.status);
        status.setText(R.string.error_unable_to_fetch_contents);
        status.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent startIntent = getIntent();
        if (null != startIntent) {
            boolean isMojo = startIntent.getBooleanExtra("isMojo",false);
            boolean isGlobalApp = startIntent.getBooleanExtra("isGlobalApp",false);

            // Works out to isGlobalApp || isMojo: global true with mojo false gives true,
            // otherwise isMojo passes through, so only both false gives false.
            setMojoEnabled(isGlobalApp && !isMojo ? true : isMojo);

            setGlobalAppEnabled(isGlobalApp);
        }

        Serializable bundledFlashcardTheme = startIntent.getSerializableExtra("KEY_FLASHCARD_THEME");
        if (null != bundledFlashcardTheme) {
            theme2 = (FlashcardTheme) bundledFlashcardTheme;
            setTheme2(theme2);
        }
        super.onCreate(savedInstanceState);

        OrientationLock.applyOrientation(this);

        tracker = AppContext.getInstance().getEventListener();

        setListener(this);

       setShuffleState(false);

        bookId = startIntent.getStringExtra("bookId");
        bookTitle = startIntent.getStringExtra("bookTitle");
        pageUrn = startIntent.getStringExtra("pageUrn");
        pageTitle = startIntent.getStringExtra("pageTitle");

        FragmentManager fm = getSupportFragmentManager();
        // On a fresh start the fragment is added by tag with no container, so it has no view and
        // exists only to be retained and to run loads.
        if(savedInstanceState == null) {
            fragment = FlashcardFragment.newInstance();
            fm.beginTransaction().add(fragment, "FLASHCARD_FRAGMENT").commit();

            TermDefSet set = startIntent.getParcelableExtra("FLASHCARD_DATASET");


            // Before the set is shown, the first content entry of each term has its text passed
            // through stripHtmlTags. Terms with null or empty content are left alone.
            if (set != null) {
                try{
                    if (set.getItems().size() > 0 ) {
                        for(int i =0; i < set.getItems().size(); i++) {
                            if (set.getItems().get(i).getTerm().content != null && set.getItems().get(i).getTerm().content.size() > 0) {
                                set.getItems().get(i).getTerm().content.get(0).text = stripHtmlTags(set.getItems().get(i).getTerm().content.get(0).text);
                            }
                        }
                    }

                } catch (IndexOutOfBoundsException e) {
                    // Fall back to the first content entry of every term
                    if (set.getItems().size() > 0 ) {
                        for(int i =0; i < set.getItems().size(); i++) {
                            if (set.getItems().get(i).getTerm().content != null) {
                                set.getItems().get(i).getTerm().content.get(0).text = stripHtmlTags(set.getItems().get(i).getTerm().content.get(0).text);
                            }
                        }
                    }
                }
            }

            if (set != null) {
                flashcardId = startIntent.getStringExtra("FLASHCARD_ID");
                termDefSet2 = set;
                loadTermSet(getResources().getString(R.string.assessment_tdx_review_btn), set);

                // metadata is only created here, so sets that were fetched or restored send events
                // without a metadata JSON.
                AnalyticsEvent e = AnalyticsEvent.createSimple(set.getId(), set.getTitle());

                metadata = e;

                TermDef termDef = getTermAt(set.getItems(), normalizePosition(getCurrentPosition()));
                String term = termDef != null ? termDef.getTerm().toString() : "";

                trackEvent(UserAction.OPEN, term, null);

            } else {
                // Progress is shown until the fragment's fetch ends in onDataLoaded or
                // onDataLoadFailed.
                flashcardId = startIntent.getStringExtra("FLASHCARD_ID");
                fragment.loadFlashcards(flashcardId, this);
                showProgress();
            }
        } else {
            // On recreation the retained fragment is found again by the same tag. The id and the
            // set come from onSaveInstanceState, and onRestoreInstanceState shows the set.
            fragment = (FlashcardFragment) fm.findFragmentByTag("FLASHCARD_FRAGMENT");
            flashcardId = savedInstanceState.getString("FLASHCARD_ID");
            termDefSet2 = savedInstanceState.getParcelable("FLASHCARD_ITEM");
        }
    }

    /**
     * CLOSE is only reported when a set is held, so a screen whose fetch never finished sends
     * nothing.
     */
    @Override
    protected void onDestroy() {
        if (termDefSet2 != null) {
            TermDef termDef = getTermAt(termDefSet2.getItems(), normalizePosition(getCurrentPosition()));
            String term = termDef != null ? termDef.getTerm().toString() : "";

            trackEvent(UserAction.CLOSE, term, null);
        }
        super.onDestroy();
    }

    /**
     * Runs after onCreate on recreation. It shows the restored set, or refetches by flashcardId
     * when a null set was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (termDefSet2 != null) {
            loadTermSet(getResources().getString(R.string.assessment_tdx_review_btn), termDefSet2);
        } else {
            fragment.loadFlashcards(flashcardId, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("FLASHCARD_ID", flashcardId);
        outState.putParcelable("FLASHCARD_ITEM", termDefSet2);
        super.onSaveInstanceState(outState);
    }


    /**
     * Retained across configuration changes, so it outlives the activity that added it. It starts
     * loads and keeps no set of its own.
     */
    public static class FlashcardFragment extends InjectableFragment {


        public static FlashcardFragment newInstance() {
            FlashcardFragment r = new FlashcardFragment();
            r.setRetainInstance(true);
            return r;
        }

        public void loadFlashcards(String flashcardId, FlashcardView2 view) {

            // Each call makes a new loader, which reports to the given view rather than to this
            // fragment.
            new FlashcardLoader(view).load(flashcardId);
        }
    }

    /**
     * currentIndex starts at 0, so moving from 0 to 1 sends MOVE_NEXT, moving from 1 back to 0
     * sends MOVE_PREVIOUS, and a repeated position sends nothing but is still recorded.
     */
    @Override
    public void onCardChanged(int position, TermDef termDef) {
        if (currentIndex < position) {
            trackEvent(UserAction.MOVE_NEXT, termDef.getTerm().toString(), null);
        } else if (currentIndex > position) {
            trackEvent(UserAction.MOVE_PREVIOUS, termDef.getTerm().toString(), null);
        }
        currentIndex = position;
    }

    /**
     * Returns null for a null list or a position at or past the end: with size 3, position 3 gives
     * null.
     */
    public TermDef getTermAt(ArrayList<TermDef> terms, int position) {
        if (terms == null || terms.size() <= position) return null;
        return terms.get(position);
    }

    @Override
    public boolean canFlip(Flashcard card, TermDef metadata) {
        return false;
    }

    @Override
    public void onCardFlipped(Flashcard card, TermDef metadata, Map<String, Boolean> facesShown, int currentFace) {
        trackEvent(UserAction.FLIP, metadata.getTerm().toString(), null);
    }

    @Override
    public void onCorrectnessChanged(Flashcard card, TermDef metadata, boolean known) {

    }

    @Override
    public void onStarChanged(Flashcard card, TermDef metadata, boolean starred) {

    }

    /**
     * No term is passed, so the metadata JSON gets no Current Term entry.
     */
    @Override
    public void onFlipAll(boolean isFront) {
        trackEvent(UserAction.FLIP_ALL, null, null);
    }

    @Override
    public void onScrolled(int dx, int dy) {

    }

    /**
     * Logged against the term at the current position, not against the card passed in.
     */
    @Override
    public void onFeedbackChanged(Flashcard card, String ttsFeedback, String audioSrc, boolean isExtraInfo) {
        TermDef termDef = getTermAt(termDefSet2.getItems(), normalizePosition(getCurrentPosition()));
        String term = termDef != null ? termDef.getTerm().toString() : "";
        trackEvent(UserAction.AUDIO, term, null);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
