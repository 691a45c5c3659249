/*
 * Shows images in the lightbox screen, choosing orientation from device type and a landscape
 * setting, and records analytics when the viewer opens and closes. The URL and title passed to
 * createIntent are kept in fields so the close event reports the same content as the open event.
 */
package com.melvivik.vegareader.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melvivik.vegareader.R;
import com.melvivik.vegareader.auth.DataManager;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import analytics3.AnalyticsTracker;

import java.util.ArrayList;

public class VegaReaderImageViewerActivity extends ImageLightboxActivity {

    private String url;
    private String title;

    /**
     * Starts the lightbox at the first item; the URL and title extras are used only for analytics.
     */
    public static Intent createIntent(Context context, ArrayList<ImageItem> items, String url,String imageTitle){
        Intent intent = new Intent(context, VegaReaderImageViewerActivity.class);
        intent.putParcelableArrayListExtra("ImageLightboxActivity.ITEMS", items);
        intent.putExtra("ImageLightboxActivity.START_POSITION", 0);
        intent.putExtra("URL",url);
        intent.putExtra("TITLE", imageTitle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets, or any device with interactive landscape support enabled, follow the user's
        // orientation; other devices are locked to portrait, which the check below applies again.
        if (getResources().getBoolean(R.bool.is_tablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }else if(DataManager.INSTANCE.getEnableInteractiveLandscapeSupport()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(!DataManager.INSTANCE.getEnableInteractiveLandscapeSupport()){
            if(!getResources().getBoolean(R.bool.is_tablet)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        Intent intent = getIntent();

        // When the intent has no extras the open event is not tracked and url and title stay null,
        // which the close event then reports.
        if(intent.getExtras() != null){
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("TITLE");

            AnalyticsTracker.trackContentAction(
                    UserAction.OPEN.label,
                    AnalyticsTracker.InteractiveActionType.ActionOnContentImage,
                    url,
                    title,
                    null
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AnalyticsTracker.trackContentAction(
                UserAction.CLOSE.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentImage,
                url,
                title,
                null
        );
    }
}
