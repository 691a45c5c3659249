/*
 * Supplies a guided example to the GuidedExampleActivity base class through loadExample. The
 * example starts as whatever the launch intent carries under its extra key. Each GuidedExample
 * published through EventTracker then replaces it, for as long as the activity exists.
 */
package com.dratetia.altair.sdk.interactive.view.prirofen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.prirofen.GuidedExampleActivity;
import app.inject.EventTracker;
import io.reactivex.observers.DisposableObserver;
import app.markup.parse.CiteLogger;

import com.dratetia.aquila.basics.prirofen.data.GuidedExample;

/**
 * Implementation of the guided example feature.
 *
 */
public class PriroFenActivityImpl extends GuidedExampleActivity {

    private GuidedExample example;

    private DisposableObserver<GuidedExample> exampleObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initialize data from extras
        final Intent intent = getIntent();
        // createIntent adds no extras, so an intent built by it leaves example null until an
        // update is published.
        example = (intent != null) ? intent.getParcelableExtra("GUIDED_EXAMPLE_DATA") : null;

        // observe updates to the guided example
        exampleObserver = new DisposableObserver<GuidedExample>() {
            @Override
            public void onNext(GuidedExample guidedExample) {
                PriroFenActivityImpl.this.example = guidedExample;
            }

            @Override
            public void onError(Throwable e) {
                CiteLogger.errorWithCause("PriroFenActivityImpl", "Exception", e);
            }

            @Override
            public void onComplete() {
            }
        };
        // The subscription lasts from onCreate until onDestroy disposes the observer, and
        // loadExample returns whichever example arrived last.
        EventTracker.instance.observe(GuidedExample.class).subscribe(exampleObserver);

    }

    @Override
    protected void onDestroy() {
        if (exampleObserver != null) {
            // Disposing before super ends the subscription, so no later updates reach this
            // finishing activity.
            exampleObserver.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected GuidedExample loadExample() {
        return example;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PriroFenActivityImpl.class);
    }
}
