/*
 * Shows a screen that hosts the redeem-code fragment and is opened for a result. Phone layouts are
 * locked to portrait, while tablets follow the user's orientation choice.
 */
package com.dratetia.aqua.settings.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import app.bookshelf3.ViewCacheActivity;
import app.redeem2.RedeemCodeFragment;

import com.melvivik.android.readerplus.R;

public class ActivityRedeem extends ViewCacheActivity {
    public static int REQUEST_CODE = 1;
    private RedeemCodeFragment redeemFragment;
    /**
     * Launches with REQUEST_CODE so the caller's onActivityResult can match the request code that
     * comes back.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityRedeem.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        // Lets the fragment close its redeem state before the activity finishes; redeemFragment is
        // set in onCreate.
        redeemFragment.dismissRedeem();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!getResources().getBoolean(R.bool.is_tablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.activity_redeem_code);
        redeemFragment = (RedeemCodeFragment) getSupportFragmentManager().findFragmentById(R.id.containerRedeem);
        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only when none is found, which avoids a duplicate.
        if (redeemFragment == null) {
            redeemFragment = RedeemCodeFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerRedeem, redeemFragment).commit();
        }
    }
}
