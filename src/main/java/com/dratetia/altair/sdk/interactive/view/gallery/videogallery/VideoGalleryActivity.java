/*
 * Shows a list of videos and opens a player for the video the user picks. The list comes either as
 * a parcelable gallery in the launch intent or, when that is absent, from VideoGalleryLoader. The
 * loader calls back onGalleryLoaded or onError through VideoGalleryView2. A retained
 * VideoGalleryFragment with no UI keeps the loaded items and the analytics reference, so a
 * recreated activity can redraw without fetching again. Opening and closing are reported to the
 * app-wide event listener, together with the book and page location taken from the intent.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsEvent;
import app.callbacks2.ReaderEventListener;
import app.dalvolor.InteractiveLocation;
import app.inject.InjectableFragment;
import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;

import com.dratetia.altair.mmi.sdk.interactives.VideoGalleryActivity2;
import com.dratetia.altair.sdk.interactive.view.media.VideoPlayerActivity;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import di.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to display a galery of video items.
 */
public class VideoGalleryActivity extends VideoGalleryActivity2 implements VideoGalleryView2 {
    private static final String KEY_ID          = "KEY_ID";
    private static final String KEY_TITLE       = "KEY_TITLE";
    private static final String KEY_INTERACTIVE_ID = "KEY_INTERACTIVE_ID";
    private static final String KEY_GALLERY_ITEMS = "KEY_GALLERY_ITEMS";

    /**
     * These extras go straight onto the intent instead of into the extras Bundle. putExtras merges
     * both sets, so onCreate reads every key from getExtras().
     */
    private static final String KEY_CITBOOK = "citBook";
    private static final String KEY_CITBOOKPAGE = "citBookPage";
    private static final String KEY_BOOKID = "bookId";
    private static final String KEY_BOOKTITLE = "bookTitle";
    private static final String KEY_PAGEURN = "pageUrn";
    private static final String KEY_PAGETITLE = "pageTitle";
    private static final String KEY_PREVIEW_THUMBNAIL = "previewThumbnail";

    private static final String VIDEO_GALLERY_FRAGMENT = "VIDEO_GALLERY_FRAGMENT";

    private String interactiveId;
    private CITBookPage citBookPage;
    private CITBook citBook;
    private String galleryId;
    private VideoGalleryFragment galleryFragment;
    private ReaderEventListener analytics;


    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private boolean previewThumbnail;

    /**
     * Set in onGalleryLoaded or copied back from the retained fragment. It stays null if loading
     * fails, and analytics then reports an empty content id.
     */
    private AnalyticsEvent galleryRef;
    
    /**
     * Builds the extra analytics payload: the gallery id under content_id (an empty string when
     * galleryRef is null), plus the component version tag.
     */
    private Bundle buildAnalyticsBundle(){
        Bundle bundle = new Bundle();
        String contentId = galleryRef != null ? galleryRef.id : "";
        bundle.putString("content_id", contentId);
        bundle.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value);
        
        return bundle;
    }
    /**
     * @param context   Current Activity context
     * @param galleryId The id of the VideoGallery
     * @return          Intent to start the Video Gallery
     */
    public static Intent createIntent(final Context context,
            final String galleryId,
            final String title,
            final String interactiveId,
            final CITBook citBook,
            final CITBookPage citBookPage,
            final String bookId,
            final String bookTitle,
            final String pageUrn,
            final String pageTitle,
            final Gallery<VideoItem> gallery,
            final boolean previewThumbnail){
        // A non-null gallery lets onCreate skip the network load. With null, the items are fetched
        // by interactiveId, while galleryId is only forwarded to the player.
        Intent intent = new Intent(context, VideoGalleryActivity.class);
        Bundle extras = new Bundle();
        extras.putString(KEY_TITLE, title);
        extras.putString(KEY_ID, galleryId);
        extras.putString(KEY_INTERACTIVE_ID, interactiveId);
        extras.putParcelable(KEY_GALLERY_ITEMS, gallery);
        intent.putExtra(KEY_CITBOOK, citBook);
        intent.putExtra(KEY_CITBOOKPAGE,  citBookPage);
        intent.putExtra(KEY_BOOKID, bookId);
        intent.putExtra(KEY_BOOKTITLE, bookTitle);
        intent.putExtra(KEY_PAGEURN, pageUrn);
        intent.putExtra(KEY_PAGETITLE, pageTitle);
        intent.putExtra(KEY_PREVIEW_THUMBNAIL, previewThumbnail);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        analytics = AppContext.instance().eventListener();

        // Each value read below is null, or false for the boolean, when createIntent was given
        // null for it.
        final Bundle bundle = getIntent().getExtras();
        galleryId       = bundle.getString(KEY_ID);
        interactiveId   = bundle.getString(KEY_INTERACTIVE_ID);
        citBook = bundle.getParcelable(KEY_CITBOOK);
        citBookPage = bundle.getParcelable(KEY_CITBOOKPAGE);
        bookId = bundle.getString(KEY_BOOKID);
        bookTitle = bundle.getString(KEY_BOOKTITLE);
        pageUrn = bundle.getString(KEY_PAGEURN);
        pageTitle = bundle.getString(KEY_PAGETITLE);
        previewThumbnail = bundle.getBoolean(KEY_PREVIEW_THUMBNAIL);

        final FragmentManager fm = getSupportFragmentManager();
        // On first creation the retained fragment is added before anything loads, because both
        // onGalleryLoaded and the loader path write into it.
        if (savedInstanceState == null){
            galleryFragment = VideoGalleryFragment.newInstance();
            fm.beginTransaction()
                .add(galleryFragment, VIDEO_GALLERY_FRAGMENT)
                .commit();

            Gallery<VideoItem> videoGallery = bundle.getParcelable(KEY_GALLERY_ITEMS);

            // A gallery from the intent is shown at once and reported as opened. The toolbar title
            // falls back to an empty string when the gallery title is null or empty.
            if (videoGallery != null){
                onGalleryLoaded(videoGallery);
                String titleStr = TextUtils.isEmpty(videoGallery.title) ? "": videoGallery.title;
                setToolbarTitle(titleStr);
            } else {
                // Otherwise a spinner is shown and the fetch starts. Its result comes back to this
                // activity through onGalleryLoaded or onError.
                showProgress();
                galleryFragment.loadItems(VideoGalleryActivity.this, interactiveId);
            }
        } else {
            // On recreation the retained fragment survives, so its cached items are redrawn
            // directly. onGalleryLoaded is not called, so no second OPEN event is sent.
            galleryFragment = (VideoGalleryFragment) fm.findFragmentByTag(VIDEO_GALLERY_FRAGMENT);
            List<VideoItem> items = galleryFragment.items;

            if (items != null){
                showGallery();
                loadItems(items, null);
                galleryRef = galleryFragment.galleryRef;
            } else {
                // Items are still null when the earlier fetch has not finished or has failed, so
                // the fetch is started again for the new activity instance.
                galleryFragment.loadItems(this, interactiveId);
            }
        }
        setListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (analytics != null) {
            // Reports CLOSE with the same reference and location used for OPEN.
            analytics.onAudioItemSelected(ContentType2.VIDEO_SLIDESHOW, UserAction.CLOSE, galleryRef, buildAnalyticsBundle(), new InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }
    
    /**
     * A fragment with no UI that setRetainInstance keeps across configuration changes. It caches
     * the loaded items and the analytics reference, and it starts loads for whatever view is
     * passed in.
     */
    public static class VideoGalleryFragment extends InjectableFragment
    {
        public List<VideoItem> items;
        public AnalyticsEvent galleryRef;

        public static VideoGalleryFragment newInstance(){
            VideoGalleryFragment fragment = new VideoGalleryFragment();
            fragment.setRetainInstance(true);
            return fragment;
        }

        public void loadItems(VideoGalleryView2 view, String id) {
            new VideoGalleryLoader(view, id).load();
        }
    }

    @Override
    public void onItemClick(int position, View view, VideoItem item){
        // Items without a source are ignored. The title uses displayTitle() when that is non-null,
        // otherwise title(), or a single space when title() is empty. For example, a null
        // displayTitle with title "Intro" gives Content from "Intro".
        if (item != null && item.src != null){
            List<Content> titleContent = item.displayTitle();
            Content title = titleContent != null ? Content.from(titleContent) :
               Content.from(TextUtils.isEmpty(item.title()) ? " " : item.title());

            String thumbnailUrl = item.thumbnailUrl();

            startActivity(VideoPlayerActivity.createIntent(this,
                item.src,
                title,
                galleryId,
                thumbnailUrl,
                    citBook, citBookPage,
                null,
                null,
                null,
                0L,
                (ArrayList) item.audioDescriptions,
                (ArrayList) item.transcript,
                null,
                item.canAcceptAllCookies,
                    previewThumbnail));
        }
    }

    @Override
    public void onGalleryLoaded(Gallery<VideoItem> gallery) {
        showGallery();
        loadItems(gallery.items(), null);
        galleryRef = AnalyticsEvent.createSimple(gallery.id, gallery.title);
        if (analytics != null) {
            analytics.onAudioItemSelected(ContentType2.VIDEO_SLIDESHOW, UserAction.OPEN, galleryRef, buildAnalyticsBundle(), new InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle, null));
        }
        galleryFragment.items = gallery.items();
        galleryFragment.galleryRef = galleryRef;
    }

    @Override
    public void onError(Throwable t) {
        // Only hides the progress indicator, and galleryRef stays null.
        setProgressVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar home arrow closes the activity; any other menu item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
