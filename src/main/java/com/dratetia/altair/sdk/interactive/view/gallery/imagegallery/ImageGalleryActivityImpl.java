/*
 * Shows an image gallery that either comes in the launching intent or is fetched by interactive id
 * through a retained headless fragment whose loader calls back onGalleryLoaded. The gallery is
 * held in gallery2, saved with the id across recreation, and handed to the superclass through
 * provideGallery. Choosing an image opens a lightbox over a copy of all the images. trackEvent
 * forwards events to the app's event listener together with the book and page location.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.mmi.sdk.interactives.CiteImageLightboxActivity;
import com.dratetia.aquila.common.UserPreferenceTheme;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import app.analytics.AnalyticsEvent;
import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;
import app.dalvolor.InteractiveLocation;
import di.AppContext;
import app.activity.content.GalleryActivity2;
import app.inject.InjectableFragment;
import app.callbacks2.ReaderEventListener;

import java.util.ArrayList;

public class ImageGalleryActivityImpl extends GalleryActivity2 implements ImageGalleryView2 {



    private ImageGalleryFragment fragment;
    private Gallery<ImageItem> gallery2;
    private UserPreferenceTheme theme;
    private String interactiveId;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private ReaderEventListener tracker;


    /**
     * The gallery may be null, and onCreate then fetches it by interactiveId. These extra keys
     * must match the ones onCreate reads.
     */
    public static Intent newIntent(Context context, String interactiveId, String bookId, String bookTitle, String pageUrn, String pageTitle, Gallery<ImageItem> gallery,  UserPreferenceTheme theme ) {
        Intent intent = new Intent(context, ImageGalleryActivityImpl.class);
        intent.putExtra("KEY_INTERACTIVE_ID", interactiveId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        intent.putExtra("KEY_GALLERY_ITEMS",gallery);
        intent.putExtra("theme",theme);

        return intent;
    }

    @Override
    public void onError(Throwable t) {

    }

    /**
     * Does nothing until a non-empty gallery is held. Otherwise the images are copied into a new
     * list and the lightbox opens at index, which must fall inside that list.
     */
    @Override
    public void onImageSelected(int index) {

        if (gallery2 != null && gallery2.size() > 0) {
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            imageItems.addAll(gallery2.gallery);
            startActivity(CiteImageLightboxActivity.createLightboxIntent(this, imageItems, index, OrientationLock.getLandscape(), theme, false));
        }
    }

    /**
     * Events are dropped when no listener is registered, and each one is tagged as an image
     * slideshow.
     */
    @Override
    protected void trackEvent(UserAction action, Bundle params, AnalyticsEvent metadata) {
        if (tracker != null) tracker.onAudioItemSelected(ContentType2.IMAGE_SLIDESHOW, action, metadata, params,new InteractiveLocation(bookId, bookTitle,pageUrn, pageTitle, null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);

        tracker = AppContext.getInstance().getEventListener();

        Bundle startIntentExtras = getIntent().getExtras();

        interactiveId = startIntentExtras.getString("KEY_INTERACTIVE_ID");

        bookId = startIntentExtras.getString("bookId");
        bookTitle = startIntentExtras.getString("bookTitle");
        pageUrn = startIntentExtras.getString("pageUrn");
        pageTitle = startIntentExtras.getString("pageTitle");
        theme = startIntentExtras.getParcelable("theme");


        FragmentManager fm = getSupportFragmentManager();
        // On a fresh start, a fetch and the progress view only begin when the intent holds no
        // gallery.
        if (savedInstanceState == null) {
            fragment = ImageGalleryFragment.newInstance();
            fm.beginTransaction().add(fragment, "VIDEO_GALLERY_FRAGMENT").commit();
            gallery2 = startIntentExtras.getParcelable("KEY_GALLERY_ITEMS");
            if (gallery2 == null) {
                showProgress();
                fragment.loadGallery(this, interactiveId);
            }
        } else {
            // On recreation the retained fragment is found by the tag it was added with. A saved
            // gallery is shown at once; otherwise it is fetched again.
            fragment = (ImageGalleryFragment) fm.findFragmentByTag("VIDEO_GALLERY_FRAGMENT");
            gallery2 = savedInstanceState.getParcelable("KEY_GALLERY_ITEMS");
            interactiveId = savedInstanceState.getString("KEY_INTERACTIVE_ID");
            if (gallery2 != null) {
                showGallery(gallery2);
            } else {
                fragment.loadGallery(this, interactiveId);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("KEY_INTERACTIVE_ID", interactiveId);
        outState.putParcelable("KEY_GALLERY_ITEMS", gallery2);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onGalleryLoaded(Gallery gallery) {
        // Also keeps the gallery in the retained fragment and in gallery2.
        gallery2 = gallery;
        showGalleryView();
        showGallery(gallery);
        ImageGalleryFragment.setGallery(fragment, gallery);
    }

    @Override
    protected Gallery<ImageItem> provideGallery() {
        return gallery2;
    }

    /**
     * Retained across configuration changes. It starts loads and holds the last loaded gallery,
     * which is set through setGallery.
     */
    public static class ImageGalleryFragment extends InjectableFragment {
        private Gallery gallery;

        public static ImageGalleryFragment newInstance() {
            ImageGalleryFragment r = new ImageGalleryFragment();
            r.setRetainInstance(true);
            return r;
        }

        public void loadGallery(ImageGalleryView2 view, String interactiveId) {
            ImageGalleryLoader worker = new ImageGalleryLoader(view, interactiveId);
            worker.load();
        }

        static void setGallery(ImageGalleryFragment fragment, Gallery gallery) {
            fragment.gallery = gallery;
        }


    }
}
