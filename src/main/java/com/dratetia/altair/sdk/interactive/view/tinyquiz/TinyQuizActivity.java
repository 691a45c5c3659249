/*
 * Starts a quiz screen from an interactive id and a parcelled term set passed as extras. On first
 * creation it adds a retained headless fragment that holds the id and a NamedItem built from it;
 * after recreation it reuses that fragment by tag. onDestroy ends a subscription if one is active.
 */
package com.dratetia.altair.sdk.interactive.view.tinyquiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.inject.InjectableActivity;
import app.inject.InjectableFragment;
import com.dratetia.aquila.common.data.TermDefSet;
import model.NamedItem;
import app.markup.parse.OrientationLock;

public class TinyQuizActivity extends InjectableActivity {
    private String interactiveId;
    private TermDefSet textInformationSet;
    private rx.Subscription subscription;

    private DataFetcherFragment dataFetcher;


    /**
     * The keys "ID" and "TEXT_INPUT_DATA" must match those read in onCreate.
     */
    public static Intent createIntent(Context context, String interactiveId,
                                      TermDefSet textInformationSet) {
        Intent intent = new Intent(context, TinyQuizActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ID", interactiveId);
        extras.putParcelable("TEXT_INPUT_DATA", textInformationSet);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        // Extras are read on every creation, including recreation; with no extras both fields stay
        // null.
        Bundle intentData = getIntent().getExtras();
        if (intentData != null) {
            interactiveId = intentData.getString("ID");
            textInformationSet = intentData.getParcelable("TEXT_INPUT_DATA");
        }
        String tag = "DATA_FETCHER";
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the first creation builds the fragment; the retained instance keeps its fetchId and
        // dataSource across recreation.
        if (savedInstanceState == null) {
            dataFetcher = DataFetcherFragment.newInstance(interactiveId);
            fragmentManager.beginTransaction().add(dataFetcher, tag).commit();
        } else {
            dataFetcher = (DataFetcherFragment) fragmentManager.findFragmentByTag(tag);
        }
    }

    public static class DataFetcherFragment extends InjectableFragment {

        protected String fetchId;
        protected NamedItem dataSource;

        public static DataFetcherFragment newInstance(String fetchId) {
            DataFetcherFragment fragment = new DataFetcherFragment();
            fragment.setRetainInstance(true);
            // The NamedItem is built from the same id that is stored in fetchId.
            fragment.dataSource = new NamedItem(fetchId);
            fragment.fetchId = fetchId;
            return fragment;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes only when a subscription exists and is still active, before the base class
        // is destroyed.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        super.onDestroy();
    }
}
