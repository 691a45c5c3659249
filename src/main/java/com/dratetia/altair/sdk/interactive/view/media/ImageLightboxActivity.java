/*
 * Opens the base image lightbox on a chosen gallery item and reports open, close and zoom actions
 * to the app's event listener. createIntent builds the base lightbox intent locked to landscape,
 * points it at this subclass and adds the book, the page and the chosen item's URL, id and title.
 * onCreate reads those extras back, builds the analytics event from the id and title, hands itself
 * to the base class as the lightbox view and logs OPEN. onDestroy and the zoom callbacks log
 * through the same trackEvent.
 */
package com.dratetia.altair.sdk.interactive.view.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.altair.mmi.sdk.interactives.CiteImageLightboxActivity;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.UserPreferenceTheme;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.ArrayList;

import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;
import app.callbacks2.ReaderEventListener;
import app.analytics.AnalyticsEvent;
import app.dalvolor.InteractiveLocation;
import app.lightbox.LightboxActivityView;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.ComponentVersion;
import di.AppContext;

public class ImageLightboxActivity extends CiteImageLightboxActivity implements LightboxActivityView {
    private String imageUrl;
    private String imageId;
    private String imageTitle;
    private AnalyticsEvent metricsHelper;
    private CITBook citBook;
    private CITBookPage citBookPage;

    private ReaderEventListener tracker;

    /**
     * defaultPosition must index galleryItems, because the chosen item is read with get and an
     * out-of-range value throws. A null or empty id or title is stored as "", so tracking always
     * finds a string for both.
     */
    public static Intent createIntent(Context context, ArrayList<ImageItem> galleryItems, int defaultPosition,
                                      CITBook citBook, CITBookPage citBookPage, UserPreferenceTheme imageTheme, boolean showPageNumber) {
        Intent intent = CiteImageLightboxActivity.createLightboxIntent(context, galleryItems, defaultPosition,
                OrientationLock.getLandscape(), imageTheme, showPageNumber);
        // setClass swaps the target of the base intent so this subclass, with its tracking, is
        // started while the base extras are kept.
        intent.setClass(context, ImageLightboxActivity.class);
        intent.putExtra("citBook", citBook);
        intent.putExtra("citBookPage", citBookPage);
        intent.putExtra("imageUrl", galleryItems.get(defaultPosition).thumbnailUrl());
        intent.putExtra("imageId", TextUtils.isEmpty(galleryItems.get(defaultPosition).id()) ? "" : galleryItems.get(defaultPosition).id());
        intent.putExtra("imageTitle", !TextUtils.isEmpty(galleryItems.get(defaultPosition).title()) ? galleryItems.get(defaultPosition).title() : "");
        intent.putExtra("imageTheme", imageTheme);
        return intent;
    }

    /**
     * Sends an action with a bundle holding the title, id, screen name and component version. A
     * location with the book id and title, page id and label, and the image URL is attached only
     * when both book and page are present; if either is missing the location is null. Nothing is
     * sent while tracker is null.
     */
    private void trackEvent(UserAction action) {
        if (tracker != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content_title", imageTitle);
            bundle.putString("content_id", imageId);
            bundle.putString("screen_name", "Image");
            bundle.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value);
            if ((citBook != null) && (citBookPage != null)) {
                tracker.onAudioItemSelected(ContentType2.IMAGE, action, metricsHelper,  bundle, new InteractiveLocation(this.citBook.getId(), this.citBook.getTitle(),
                        this.citBookPage.getId(), this.citBookPage.getLabel(), imageUrl));
            } else {
                tracker.onAudioItemSelected(ContentType2.IMAGE, action, metricsHelper, bundle, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        tracker = AppContext.getInstance().getEventListener();
        // The extras are read without a null check, so this activity must be started from an
        // intent built by createIntent.
        Bundle bundle = getIntent().getExtras();
        this.citBook = bundle.getParcelable("citBook");
        this.citBookPage = bundle.getParcelable("citBookPage");
        this.imageUrl = bundle.getString("imageUrl");
        this.imageId = bundle.getString("imageId");
        this.imageTitle = bundle.getString("imageTitle");
        this.metricsHelper = AnalyticsEvent.createSimple(imageId, imageTitle);
        // trackEvent reads imageTitle, imageId and metricsHelper, so these are set before OPEN is
        // logged.
        setCallback2(this);
        trackEvent(UserAction.OPEN);
    }

    @Override
    protected void onDestroy() {
        // CLOSE is logged after the base teardown, using fields still held from onCreate.
        super.onDestroy();
        trackEvent(UserAction.CLOSE);
    }

    @Override
    public void onZoomOut() {
        trackEvent(UserAction.ZOOM_OUT);
    }

    @Override
    public void onZoomIn() {
        trackEvent(UserAction.ZOOM_IN);
    }
}
