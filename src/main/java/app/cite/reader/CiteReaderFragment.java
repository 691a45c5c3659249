package app.cite.reader;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.audio.player.AudioPlayerListener;
import app.callbacks2.AccountTableListener;
import app.callbacks2.BookDataProvider;
import app.callbacks2.HighlightEventListener;
import app.callbacks2.HighlightListener;
import app.callbacks2.NavigationListener;
import app.callbacks2.PageChangeListener;
import app.callbacks2.PagerControls;
import app.callbacks2.RefreshListener;
import app.dalvolor.StringHolder;
import app.content.AssessmentElement;
import app.content.AudioElement;
import app.content.BaseModel;
import app.content.ContainerElement2;
import app.content.Element2;
import app.content.ItemList;
import app.content.LinkElement;
import app.content.ListElement;
import app.content.NoteElement;
import app.content.PageElementRef;
import app.content.SearchInfo;
import app.content.SelectableId;
import app.content.TabItem;
import app.content.TextElement;
import app.content.VideoElement;
import app.content3.ContentJsonParser;
import app.content3.ContentLoader;
import app.content3.ParserModule;
import app.markup.parse.CiteLogger;
import app.markup.parse.CiteSdkUtils;
import app.markup.parse.ImageUtils2;
import app.parser.ElementParserRegistry;
import app.puf.link.BookDataSource;
import app.puf.link.ItemSelectionListener;
import app.puf.link.PageSink;
import app.puf.link.ReaderActions;
import app.ui.sorting.Refreshable;
import app.puf.link.ViewController;
import app.reader.ContentLinkField;
import app.reader.DesignVariant;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.altair.sdk.view.ContentView;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerVerticalViewForTablet;
import com.dratetia.aquila.media.audio.ui.widget.contexual.NewContextualAudioPlayerViewForTablet;
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.models.assessment.McqData;

import di.AppContext;
import di.ComponentBuilder;
import di.ContextModule;

import drag.Direction2;
import drag.DragMode;
import drag.ViewAnimator;

import highlightbars.VerticalBarRenderer;

import listener2.DelegatingPlaybackCallback;
import listener2.LocalPlayback;

import reader.ReaderView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment registers itself with contentView as toolbar, tap, state-change, assessment, touch
 * and footnote listener in onViewCreated, so each interface method here is reached from
 * contentView and usually passed on to the host.
 */
public class CiteReaderFragment extends Fragment implements AccountTableListener,
        BookDataSource,
        ItemSelectionListener,
        PageSink,
        ReaderActions,
        ViewController,
        View.OnClickListener {
    /**
     * Last value given to setThemeAndRefresh or applyTheme; 2 selects the sepia colors, 3 the
     * night colors, and any other value the white colors.
     */
    public int themeMode = 0;
    /**
     * Stays null until the non-JSON branch of loadRemoteContent runs the component's inject call
     * on this fragment.
     */
    ContentLoader elementLoader;
    ContentView contentView;
    RelativeLayout audioPlayerContainer;
    NewContextualAudioPlayerVerticalViewForTablet verticalAudioPlayer;
    NewContextualAudioPlayerViewForTablet horizontalAudioPlayer;
    ImageView minimizedView;
    LinearLayout progressBarParent;
    ProgressBar progressBar;
    private ReaderView host;
    private CITBookPage bookPage;
    private String bookId;
    private Refreshable pageRenderListener;
    private String contentType;
    private PageChangeListener pageHandler;
    private HighlightListener flashcardHandler;
    /**
     * Per-item view state keyed by SelectableId id; restored in onCreate, handed to contentView in
     * onViewCreated and onItemSelected, and saved only when non-empty.
     */
    private HashMap<String, BaseModel> viewStates;
    private NavigationListener socialPostHandler;

    /**
     * Set by loadContent when the page is not available locally and there is no network;
     * setUserVisibleHint then shows the offline dialog, and loadRemoteContent clears it.
     */
    private boolean pendingNetworkLoad;
    private HighlightEventListener highlightListener;
    private BookDataProvider parseHandler;
    /**
     * Updated only on scroll state changes, true once the list can no longer scroll down.
     */
    private boolean atBottom;

    private CITHighlight highlight;
    /**
     * scrollPosition, anchorPosition and anchorOffset are written by setProgress; scrollPosition
     * is also written by scrollRecyclerBy and read through getScrollPosition.
     */
    private int scrollPosition = 0;
    private int anchorPosition = 0;
    private int anchorOffset = 0;
    private HighlightConfig highlightConfig;
    /**
     * Holds only the dy of the most recent onScrolled call, not a running total; reset to 0 when
     * the scroll state changes unless the toolbar early return is taken.
     */
    private int scrollDelta;
    /**
     * Lets setUserVisibleHint skip loadContent once a load has delivered its element list.
     */
    private boolean contentLoaded;
    /**
     * Assigned only by the non-JSON load path, so it stays null for JSON content and the methods
     * that read it do nothing or return null there.
     */
    private List<Element2> elements = null;
    /**
     * The page's index in the host's pager, compared with host.getCurrentPagePositions so only the
     * page on screen reports scroll direction and scrollability.
     */
    private int pagePosition = 0;
    private RecyclerView recyclerView;
    /**
     * Recorded by removeNote and read by updateAudioPlaybackPosition, which acts only when it is a
     * VideoElement.
     */
    private Element2 lastClickedElement = null;
    /**
     * Set by onScrolled and cleared on the next scroll state change, so direction is reported only
     * when real movement happened in between.
     */
    private boolean scrolling = false;
    private DesignVariant designType = DesignVariant.DESIGN_1;
    private boolean canEditBounds = true;
    private boolean showToolbar = true;
    private boolean readAlongEnabled = false;
    private RefreshListener lifecycleListener;
    private int topMarginFirstItem = 0;
    /**
     * Reset to false in onViewCreated so onResume loads once per view; loadRemoteContent sets it
     * true, and loadContent skips the progress bar while it is true.
     */
    private boolean loadStarted = false;
    private boolean splitScreen = false;

    private PagerControls readAlongListener;
    private AudioElement currentAudio;
    private boolean tabletMode = false;
    private boolean inMultiWindow = false;
    /**
     * Set when the current audio element scrolls out of view and cleared when it comes back, so
     * the player is hidden once per return rather than on every scroll event.
     */
    private boolean audioPlayerPending = false;
    private boolean showSeparators = false;
    /**
     * currentElement and currentIndex are set together by addNote and cleared in onPause; an index
     * of -1 turns off the audio logic in onScrolled.
     */
    private Element2 currentElement = null;
    private int currentIndex = -1;
    private int firstVisibleIndex = -1;
    private int lastVisibleIndex = -1;
    /**
     * The element moved from second to first place by the non-JSON load path; kept only as a
     * reference.
     */
    private LinkElement audioSection;
    /**
     * Subscription of the running page load, disposed in onDestroyView.
     */
    private Disposable loadDisposable;

    /**
     * This must run before onPause clears currentIndex, since it reads currentIndex. It acts only
     * when currentElement is an AudioElement. It clears playback, marks it
     * completed and hides both tablet players.
     */
    private void resetAudioPlayers() {
        if (currentIndex >= 0) {
            Element2 element = currentElement;
            if (element instanceof AudioElement) {
                AudioElement audio = (AudioElement) element;
                audio.setPlayerShown(false);
                audio.setPlayerState(0);
                audio.setPlaybackCompleted(true);
                audio.setPlayback(null);
                // updateAudioElement also closes the transcript flag before handing the element to
                // contentView.setUpdatedElement.
                updateAudioElement(audio, false);
                verticalAudioPlayer.setVisibility(View.GONE);
                horizontalAudioPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The index is taken from contentView's filtered list, not from elements, and callers use it
     * as a RecyclerView position; it is -1 when the view, the list or the element is missing, or
     * when List.indexOf finds no match.
     */
    private int indexOfElement(Element2 element) {
        if (contentView == null || contentView.getFilteredElements() == null || element == null)
            return -1;
        return contentView.getFilteredElements().indexOf(element);
    }

    /**
     * The arguments are read back in onCreateView; setRetainInstance(true) keeps this instance and
     * its fields, such as host and elements, across configuration changes.
     */
    public static CiteReaderFragment newInstance(CITBookPage page, String contentType, String bookId, int dataPosition) {
        CiteReaderFragment fragment = new CiteReaderFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_PAGE", page);
        args.putString("CONTENT_TYPE", contentType);
        args.putString("BOOK_ID", bookId);
        args.putInt("PAGE_POSITION", dataPosition);
        fragment.setRetainInstance(true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it with
     * ContextCompat.getColor; for example theme 3 with DESIGN_1 gives the reading preferences
     * black color, and theme 0 with any other design gives the mojo white background.
     */
    private int themeBackgroundColor(int theme) {
        int color;
        if (theme == 2) {
            color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_sepia_color : R.color.cite_mojo_sepia_background;
        } else if (theme == 3) {
            color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_black_color : R.color.cite_mojo_night_background;
        } else {
            color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_white_color : R.color.cite_mojo_white_background;
        }
        return color;
    }

    private void showNoNetworkDialog() {
        // The alert appears only while the device reports no network connection.
        if (!app.util4.WebUtilsKtKt.isNetworkConnected(getActivity())) {
            CiteSdkUtils.CiteSdkHelpers.showAlertDialog(getActivity(),
                    getString(R.string.offline_network_message),
                    getString(R.string.download_book_no_network_message));
        }
    }

    /**
     * Only the last display item is checked: within its assessmentDataList the first McqData or
     * FibFrData decides the result through isAttempted. For example, with three display items and
     * a last list of [other, FibFrData attempted], the result is true. Non-DisplayItems cached
     * data, a null or empty list, or no such entry all give false.
     */
    private boolean isFirstAssessmentAttempted(EmbeddedAssessmentData model) {
        if (model.getCachedModelData() instanceof DisplayItems) {
            DisplayItems displayItems = (DisplayItems) model.getCachedModelData();
            List<SingleDisplayItem> displayList = displayItems.getDisplayItems();
            if (displayList != null) {
                int index = displayList.size();
                if (index > 0) {
                    List<AssessmentData> answerData = displayList.get(index - 1).assessmentDataList;
                    if (answerData != null && answerData.size() > 0) {
                        for (AssessmentData data : answerData) {
                            if (data instanceof McqData || data instanceof FibFrData) {
                                return data.isAttempted();
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the last fully visible position is below the final adapter position. With 10
     * items, a last fully visible position of 7 gives true and 9 gives false. With an empty
     * adapter the comparison is -1 < -1, which is false. The layout manager must be a
     * LinearLayoutManager.
     */
    private boolean canScrollForward(RecyclerView r) {
        boolean scrollable = false;
        if (r != null) {
            LinearLayoutManager lm = (LinearLayoutManager) r.getLayoutManager();
            RecyclerView.Adapter adapter = r.getAdapter();
            if (lm != null && adapter != null) {
                scrollable = lm.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1;
            }

        }
        return scrollable;
    }

    /**
     * The cast requires an AssessmentElement, which collectAssessments guarantees through its
     * filter. Entries whose data is not attempted are removed through the iterator so the map can
     * change while it is walked; null values are kept. The element is changed in place and the
     * same reference is returned.
     */
    private Element2 removeUnattemptedAssessments(final Element2 res) throws Exception {
        AssessmentElement e = (AssessmentElement) res;
        Map<String, EmbeddedAssessmentData> models = e.getAssessments();
        if (models != null && !models.isEmpty()) {
            Iterator<Map.Entry<String, EmbeddedAssessmentData>> i = models.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, EmbeddedAssessmentData> model = i.next();
                EmbeddedAssessmentData data = model.getValue();
                if (data != null && !isFirstAssessmentAttempted(data)) {
                    e.setAssessmentsRemoved(true);
                    // assessmentsRemoved stays true once any entry is dropped; it is never reset
                    // here.
                    i.remove();
                }
            }
        }
        return res;
    }

    /**
     * Case-insensitive id match limited to TextElement; footnoteId must not be null, which
     * getLongDescription checks. The throws clause lets it serve as an RxJava predicate.
     */
    private static boolean matchesFootnoteId(String footnoteId, Element2 e) throws Exception {
        return footnoteId.equalsIgnoreCase(e.getId())
                && (e instanceof TextElement);
    }

    /**
     * Rebinds every item and then clears the VerticalBarRenderer dirty flag;
     * onConfigurationChanged posts it so it runs after the new layout.
     */
    private void refreshAdapter() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            VerticalBarRenderer.setDirty(false);
        }
    }

    /**
     * Because && binds tighter than ||, any element matches on its URN, while only an ItemList can
     * also match on its id; a null id never matches.
     */
    private static boolean matchesElementId(String elementId, Element2 e) throws Exception {
        if (elementId != null) {
            return elementId.equalsIgnoreCase(e.getUrn()) ||
                    (e instanceof ItemList) &&
                            (elementId.equalsIgnoreCase(e.getId()) ||
                                    elementId.equalsIgnoreCase(e.getId()));
        } else {
            return false;
        }
    }

    /**
     * Runs after the 500 ms delay set in navigateToTarget, then lets contentView perform its own
     * delayed scroll.
     */
    private void onPageNumberTapped(ContentLinkField field, SearchInfo info) {
        contentView.scrollToTargetDelayed(field, info);
    }

    /**
     * smoothScrollBy only starts an animation, so scrollY is read before the scroll has finished.
     */
    private void scrollRecyclerBy(int delta) {
        recyclerView.smoothScrollBy(0, delta);
        scrollPosition = recyclerView.getScrollY();
    }

    /**
     * The host's parse handler, when present, replaces the cached one; it maps the page's source
     * URL to a local path, and the source URL itself is used when it gives null. Locally available
     * content is parsed at once. Otherwise the host is asked to fetch the page, and host must be
     * non-null on that branch.
     */
    public void loadContent() {
        if (host != null && host.getParseHandler() != null) {
            parseHandler = host.getParseHandler();
        }
        String bookPath = null;
        if (parseHandler != null) {
            bookPath = parseHandler.getBookTitle(bookPage.getSourceUrl());
        }

        if (bookPath == null) {
            bookPath = bookPage.getSourceUrl();
        }

        if (ViewUtils.isContentAvailable(getActivity(), bookPath)) {
            // The progress bar is hidden here, and the load callbacks hide it again once they
            // finish.
            hideProgress();
            loadRemoteContent(bookPath);
        } else {
            host.loadBookPage(bookPage);
            // With AppContext enabled, a connected device shows progress unless a load already
            // started; an offline device records pendingNetworkLoad so the dialog can appear when
            // the page becomes visible.
            if (AppContext.getInstance().isEnabled()) {
                if (app.util4.WebUtilsKtKt.isNetworkConnected(getContext())) {
                    if (!loadStarted) {
                        showProgress();
                    }
                } else {
                    pendingNetworkLoad = true;
                    hideProgress();
                }
            }
        }
    }

    /**
     * Does nothing before onViewCreated has set contentView.
     */
    public void bindPagerItems(List<PageElementRef> pagerItems, ViewPager2 parent) {
        if (contentView != null) {
            contentView.setPagerItems(pagerItems, parent);
        }
    }

    public void resetContentView() {
        if (contentView != null) {
            contentView.reset();
        }
    }

    /**
     * loadStarted is set before the host check, so even an early return keeps onResume from
     * starting another load. The content type string chooses the parser. Both paths parse on
     * Schedulers.io() and deliver on the main thread, and the subscription is kept in
     * loadDisposable for onDestroyView.
     */
    public void loadRemoteContent(String url) {
        loadStarted = true;
        if (host == null) {
            return;
        }

        pendingNetworkLoad = false;
        if (host.getParseHandler() != null) {
            parseHandler = host.getParseHandler();
        }

        if (CiteReaderActivity.ContentFormat.JSON.toString().equals(contentType)) {
            ParserModule module = new ParserModule();
            ContentJsonParser jsonParser = new ContentJsonParser(getActivity(),
                    new ElementParserRegistry(module.provideNodeFactories()));
            // The JSON path neither stores the list in elements nor tags it with the page id, and
            // it binds with a null page label.
            loadDisposable = jsonParser.loadContent(url, parseHandler)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<List<Element2>>() {
                        @Override
                        public void onNext(List<Element2> templateItems) {
                            // contentLoaded is set before binding here and after binding in the
                            // other path; in both cases it is set before the next visibility
                            // change can reach setUserVisibleHint.
                            contentLoaded = true;
                            host.setPageList(templateItems);
                            contentView.bindElements(templateItems,
                                    host.isToolbarVisible(),
                                    host.isScrollable(),
                                    bookId,
                                    null,
                                    host.getPlatformType(),
                                    highlightConfig);
                            if (host.getPageHandler() != null) {
                                host.getPageHandler().onPageRendered(bookPage);
                            }
                            if (pageRenderListener != null) {
                                pageRenderListener.refresh();
                            }
                            hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are logged and reported to the parse handler, and the
                            // progress bar is hidden so the page does not stay in a loading state.
                            CiteLogger.errorWithCause("CiteReaderFragment", "Exception", e);
                            if (parseHandler != null) {
                                parseHandler.onBookLoadFailed(e);
                            }
                            hideProgress();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Builds a component from fresh parser and context modules and injects into this
            // fragment, which is how elementLoader gets a value.
            ComponentBuilder.builder()
                    .parserModule(new ParserModule())
                    .contextModule(new ContextModule(getContext()))
                    .build()
                    .inject(this);
            // If injection leaves elementLoader null, no load starts and the progress state is
            // left as it was.
            if (elementLoader != null) {
                loadDisposable = elementLoader.loadContent(url, parseHandler)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<Element2>>() {
                            @Override
                            public void onNext(List<Element2> templateItems) {
                                // elements and templateItems are the same list, so the reordering
                                // below also changes elements.
                                elements = templateItems;
                                // A link element in second place is moved to the top of the page
                                if (templateItems != null && templateItems.size() > 1) {
                                    // Type code 1038 is treated as a LinkElement by the cast; a
                                    // list [A, L, B] with L carrying that code becomes [L, A, B].
                                    Element2 candidate = templateItems.get(1);
                                    if (candidate != null && candidate.getTypeCode() == 1038) {
                                        audioSection = (LinkElement) candidate;
                                        templateItems.remove(1);
                                        templateItems.add(0, audioSection);
                                    }
                                }
                                // Each element is tagged with the page id before the host and
                                // contentView see the list.
                                ViewUtils.tagElementsWithPage(templateItems, bookPage.getId());
                                host.setPageList(templateItems);
                                contentView.bindElements(templateItems,
                                        host.isToolbarVisible(),
                                        host.isScrollable(),
                                        bookId,
                                        bookPage.getLabel(),
                                        host.getPlatformType(),
                                        highlightConfig);
                                host.clearPages();
                                if (host.getPageHandler() != null) {
                                    host.getPageHandler().onPageRendered(bookPage);
                                    // Only the page the host currently shows reports whether its
                                    // list can scroll further.
                                    if (host.getCurrentPagePositions() == pagePosition) {
                                        host.canScrollRecyclerView(canScrollMore());
                                    }
                                }

                                if (pageRenderListener != null) {
                                    pageRenderListener.refresh();
                                }
                                hideProgress();
                                contentLoaded = true;
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are logged and reported only when AppContext is enabled;
                                // the progress bar is hidden in every case.
                                if (AppContext.getInstance().isEnabled()) {
                                    if (getContext() != null && e instanceof XmlPullParserException) {
                                        CiteLogger.debug("CiteReaderFragment", "onError" + getString(R.string.error_xhtml_parse));
                                    } else {
                                        // getString needs an attached context, so a detached
                                        // fragment logs the raw resource id number instead.
                                        CiteLogger.debug("CiteReaderFragment", "onError" + (getContext() != null ? getString(R.string.error_io) : String.valueOf(R.string.error_io)));
                                    }
                                    CiteLogger.errorWithCause("CiteReaderFragment", "Exception", e);
                                    if (parseHandler != null) {
                                        parseHandler.onBookLoadFailed(e);
                                    }
                                }
                                hideProgress();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Reports the tap to the page handler before asking the host to refresh the page.
     */
    @Override
    public void dismiss() {
        if (host.getPageHandler() != null) {
            host.getPageHandler().onPageTapped();
        }
        host.refreshPage();
    }

    /**
     * Has no effect until onViewCreated has set contentView.
     */
    public void applyLayoutSettings(float fontSize, boolean equalSpacing, int font, float lineSpacing, boolean allCaps) {
        if (contentView != null) {
            contentView.applyLayoutSettings(fontSize, equalSpacing, font, lineSpacing, allCaps);
        }
    }

    /**
     * Opens the audio player for the given element, which the cast requires to be an AudioElement.
     * On tablets the element enters state 1, the vertical player is shown inside its container,
     * both players share the element's playback and show playing or paused to match it, and both
     * get playerListener. On phones only the minimized view is shown. In both cases the transcript
     * flag is kept and the host is told through addNote.
     */
    @Override
    public void addHighlight(Element2 element) {
        currentAudio = (AudioElement) element;
        int audioIndex = indexOfElement(currentAudio);
        if (tabletMode) {

            currentAudio.setPlayerState(1);
            updateAudioElementState(currentAudio, true, currentAudio.isTranscriptOpen());
            audioPlayerContainer.setVisibility(View.VISIBLE);
            verticalAudioPlayer.setVisibility(View.VISIBLE);
            horizontalAudioPlayer.setPlayBack(currentAudio.getPlayback());
            verticalAudioPlayer.setPlayBack(currentAudio.getPlayback());
            if (currentAudio.getPlayback() != null && currentAudio.getPlayback().isPlaying()) {
                verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            } else {
                verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            }
            horizontalAudioPlayer.setEventListener(playerListener);
            verticalAudioPlayer.setEventListener(playerListener);
        } else {
            updateAudioElementState(currentAudio, true, currentAudio.isTranscriptOpen());
            minimizedView.setVisibility(View.VISIBLE);
        }
        host.addNote(currentAudio);
    }

    public void clearSelection() {
        if (contentView != null) {
            contentView.clearSelection();
        }
    }

    public void dismissSelection() {
        if (contentView != null) {
            contentView.dismissSelection();
        }
    }

    /**
     * Runs only when an action bar exists; the toolbar color follows the page number and the title
     * is cleared.
     */
    @Override
    public void setPageNumber(int pageNumber) {
        if (host != null) {
            ActionBar actionBar = host.getSupportActionBar();
            if (actionBar != null) {
                host.setToolbarColor(pageNumber);
                actionBar.setTitle("");
            }
        }
    }

    /**
     * Sets both tablet player widgets to the paused state.
     */
    @Override
    public void removeHighlight(Element2 term) {
        verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Jumps the item to the top with zero offset, then smooth-scrolls by delta pixels 600 ms
     * later, after the jump has been laid out. The audio callers pass the element index as both
     * arguments, so for index 5 the list jumps to item 5 and then moves 5 pixels.
     */
    public void scrollToPosition(int index, int delta) {
        if (recyclerView != null) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            lm.scrollToPositionWithOffset(index, 0);
            recyclerView.postDelayed(() -> scrollRecyclerBy(delta), 600L);
        }
    }

    public void refreshHighlightState() {
        if (contentView != null)
            contentView.refreshHighlightState();
    }

    public void setAllCapsMode(boolean option) {
        if (contentView != null) {
            contentView.setAllCaps(option);
        }
    }

    /**
     * Read by the theme color lookups and by onViewCreated, so it must be set before the view is
     * created to reach contentView.
     */
    public void setDesignType(DesignVariant designType) {
        this.designType = designType;
    }

    /**
     * Like the other plain setters below, this value is passed to contentView only in
     * onViewCreated.
     */
    public void setCanEditBounds(boolean canEditBounds) {
        this.canEditBounds = canEditBounds;
    }

    public void setFlashcardHandler(HighlightListener highlightListener) {
        this.flashcardHandler = highlightListener;
    }

    public void setFontFamily(int fontFamily) {
        if (contentView != null) {
            contentView.setFont(fontFamily);
        }
    }

    public void setFontScale(float scale) {
        if (contentView != null) {
            contentView.setFontSize(scale);
        }
    }

    /**
     * Also passed to contentView on every bindElements call in loadRemoteContent.
     */
    public void setHighlightConfig(HighlightConfig config) {
        highlightConfig = config;
    }

    public void setHighlightListener(HighlightEventListener highlightListener) {
        this.highlightListener = highlightListener;
    }

    /**
     * Elements whose caption contains userKey and whose media is shown get isFavorite as their
     * editable flag, and the whole list is pushed back to contentView. It does nothing when
     * elements is null, as it is for JSON content.
     */
    @Override
    public void setFavorite(String userKey, boolean isFavorite) {
        if (userKey != null && elements != null) {
            for (Element2 element : elements) {
                if (element.getCaptionText() != null &&
                        element.getCaptionText().contains(userKey) &&
                        element.isMediaShown()) {
                    element.setEditable(isFavorite);
                    int targetIndex = elements.indexOf(element);
                    elements.set(targetIndex, element);
                }
            }
            contentView.updateElements(elements);
        }
    }

    public void setLineSpacingValue(float value) {
        if (contentView != null) {
            contentView.setLineSpacing(value);
        }
    }

    public void setLifecycleListener(RefreshListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * A new state replaces any earlier state with the same id, and the full map is pushed to
     * contentView again.
     */
    @Override
    public void onItemSelected(BaseModel state) {
        if (state != null && state instanceof SelectableId) {
            SelectableId selectable = (SelectableId) state;
            viewStates.put(selectable.getId(), state);
            if (contentView != null) {
                contentView.setViewStates(viewStates);
            }
        }
    }

    public void removeHighlight(CITHighlight highlight) {
        contentView.removeHighlight(highlight);
    }

    public void setPageRenderListener(Refreshable listener) {
        pageRenderListener = listener;
    }

    /**
     * Answers with the scrollability rule of canScrollForward for this page's list.
     */
    public boolean canScrollMore() {
        return canScrollForward(recyclerView);
    }

    public void setHost(ReaderView host) {
        this.host = host;
    }

    /**
     * Finds the first element matching id through matchesElementId; Maybe.blockingGet gives null
     * when nothing matches. An ItemList marks its first item, setting it highlighted when it is a
     * container; a ListElement marks its last NoteElement child, since the loop keeps overwriting
     * target; any other element marks itself. elements must be loaded, because fromIterable does
     * not accept null.
     */
    @Override
    public void deleteNote(String id) {
        Element2 head = (Element2) Observable.fromIterable(elements).filter(e -> matchesElementId(id, e)).firstElement().blockingGet();
        Element2 target = null;
        if (head != null) {
            if (head instanceof ItemList) {
                target = (Element2) ((ItemList) head).getItems4().get(0);
                if (target instanceof ContainerElement2) {
                    ContainerElement2 container = (ContainerElement2) target;
                    container.setHighlighted(true);
                }
            } else if (head instanceof ListElement) {
                List<Element2> children = ((ListElement) head).getChildren();
                for (Element2 e : children) {
                    if (e instanceof NoteElement) {
                        target = e;
                    }
                }
            } else {
                target = head;
            }

            if (target != null) {
                // Audio elements get the audio class name on the target before it is bordered and
                // passed to the host.
                if (head instanceof AudioElement) {
                    target.setClassName2("audio");
                }
                target.setBordered(true);
                host.highlightPage(target);
            }
        }
    }

    /**
     * No scheduler is given, so the filter and removal run synchronously on the calling thread and
     * change the loaded elements in place.
     */
    public void collectAssessments() {
        if (elements != null) {
            Observable.fromIterable(elements)
                    .filter(CiteReaderFragment::isContentElement)
                    .map(r -> removeUnattemptedAssessments(r))
                    .subscribe();
        }
    }

    /**
     * The highlight is kept for onViewCreated, which passes it on as a one-item list; when it is
     * non-null and contentView already exists, it is removed as the selected highlight at once.
     */
    public void setHighlightObject(CITHighlight highlight) {
        this.highlight = highlight;
        if (highlight != null) {
            contentView.removeSelectedHighlight(highlight);
        }
    }

    public void setShowHighlightsEnabled(boolean enabled) {
        if (contentView != null)
            contentView.setShowHighlights(enabled);
    }

    /**
     * themeMode is stored even before the view exists; the color rule is the same as
     * themeBackgroundColor, but the result is applied through setThemePostPageLoad.
     */
    public void setThemeAndRefresh(int theme) {
        themeMode = theme;
        if (contentView != null) {
            int color = 0;
            if (theme == 2) {
                color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_sepia_color : R.color.cite_mojo_sepia_background;
            } else if (theme == 3) {
                color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_black_color : R.color.cite_mojo_night_background;
            } else {
                color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_white_color : R.color.cite_mojo_white_background;
            }
            contentView.setThemePostPageLoad(color);
        }
    }

    /**
     * Applies the same color rule through setThemeMode and, when showToolbar is set, also themes
     * the audio UI: on tablets the container background and both players, on phones the minimized
     * view's background tinted with SRC_ATOP.
     */
    public void applyTheme(int theme) {
        themeMode = theme;
        if (contentView != null) {
            int color;
            if (theme == 2) {
                color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_sepia_color : R.color.cite_mojo_sepia_background;
            } else if (theme == 3) {
                color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_black_color : R.color.cite_mojo_night_background;
            } else {
                color = (designType == DesignVariant.DESIGN_1) ? R.color.cite_reading_preferences_white_color : R.color.cite_mojo_white_background;
            }
            contentView.setThemeMode(color);
            if (showToolbar) {
                if (tabletMode) {
                    audioPlayerContainer.setBackgroundColor(ContextCompat.getColor(getContext(), color));
                    verticalAudioPlayer.setTheme(ViewUtils.toPlayerTheme(theme));
                    horizontalAudioPlayer.setTheme(ViewUtils.toPlayerTheme(theme));
                } else {
                    minimizedView.getBackground()
                            .setColorFilter(ContextCompat.getColor(getContext(),
                                    ViewUtils.toPlayerTheme(theme).getNewContextualBackground()), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Both progress views come from onViewCreated, so this and showProgress need the view to
     * exist.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        progressBarParent.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBarParent.setVisibility(View.VISIBLE);
    }

    /**
     * Records the element and its filtered-list index; onScrolled, resetAudioPlayers and
     * selectText all rely on this pair.
     */
    @Override
    public void addNote(Element2 box) {
        currentElement = box;
        currentIndex = indexOfElement(box);
    }

    /**
     * Every '#' is stripped, so "#fn3" looks for "fn3", and the text of the first TextElement
     * whose id matches without regard to case is returned. The result is null when the id is null,
     * when elements is not loaded, or when nothing matches.
     */
    @Override
    public String getLongDescription(String footnoteId) {
        String text = null;
        List<Element2> elements = getElements();
        if (footnoteId != null && elements != null) {
            final String id = footnoteId.replace("#", "");
            TextElement t = (TextElement) Observable.fromIterable(elements)
                    .filter(r -> matchesFootnoteId(id, r))
                    .ofType(TextElement.class)
                    .firstElement().blockingGet();
            if (t != null) {
                text = t.getText();
            }
        }
        return text;
    }

    /**
     * Remembered so updateAudioPlaybackPosition can later update this element.
     */
    @Override
    public void removeNote(Element2 note) {
        lastClickedElement = note;
        host.highlightPage(note);
    }

    /**
     * Acts only when the horizontal player is visible: the vertical player and currentAudio take
     * over its playback and the element enters state 1. In portrait, or when explicitRefresh is
     * true, the vertical player is shown with matching play state and the horizontal one hidden;
     * in landscape without explicitRefresh the horizontal player stays visible while the state
     * reads 1.
     */
    public void refreshAudioLayout(boolean explicitRefresh) {
        if (horizontalAudioPlayer.getVisibility() == View.VISIBLE) {
            verticalAudioPlayer.setPlayBack(horizontalAudioPlayer.getPlayBack());
            currentAudio.setPlayback((LocalPlayback) horizontalAudioPlayer.getPlayBack());
            currentAudio.setPlayerState(1);
            updateAudioElementState(currentAudio, true, currentAudio.isTranscriptOpen());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || explicitRefresh) {
                verticalAudioPlayer.setPlayBack(currentAudio.getPlayback());
                if (currentAudio.getPlayback() != null && currentAudio.getPlayback().isPlaying()) {
                    verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                } else {
                    verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }
                verticalAudioPlayer.setVisibility(View.VISIBLE);
                horizontalAudioPlayer.setVisibility(View.GONE);
            }
            host.addNote(currentAudio);
        }
    }

    public void navigateToTarget(ContentLinkField field, SearchInfo info) {
        if (info.getSearchText() != null) {
            info.getSearchText().replace("\n", "").trim();
        }
        // Page number targets are resolved after a short delay
        if (field == ContentLinkField.PAGE_NUMBER) {
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(() -> onPageNumberTapped(field, info), 500L);
        } else {
            contentView.scrollToTarget(field, info);
        }
    }

    /**
     * contentView must already exist here; the flag is also kept so onViewCreated can apply it to
     * a new view.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        this.inMultiWindow = isInMultiWindowMode;
        contentView.setEmbeddedVisible(isInMultiWindowMode);
    }

    /**
     * The offline dialog needs the page to be visible, resumed and waiting on the network.
     * Becoming visible also switches to dark toolbar icons and starts a load if none has delivered
     * content, but only once contentView exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && pendingNetworkLoad) {
            showNoNetworkDialog();
        }
        if (isVisibleToUser) {
            if (contentView != null) {
                contentView.setDarkToolbarIcons(true);
                if (!contentLoaded) {
                    loadContent();
                }
            }
        }
    }

    /**
     * Always closes the transcript, unlike updateAudioElementState; elements that are not
     * AudioElement are ignored.
     */
    public void updateAudioElement(Element2 ac, boolean visible) {
        if (ac instanceof AudioElement) {
            AudioElement audio = (AudioElement) ac;
            audio.setPlayerShown(visible);
            audio.setTranscriptOpen(false);
            contentView.setUpdatedElement(audio);
        }
    }

    /**
     * Sets both flags on an AudioElement and hands it to contentView for redraw; other types are
     * ignored.
     */
    public void updateAudioElementState(Element2 ac, boolean visible, boolean showControls) {
        if (ac instanceof AudioElement) {
            AudioElement audio = (AudioElement) ac;
            audio.setPlayerShown(visible);
            audio.setTranscriptOpen(showControls);
            contentView.setUpdatedElement(audio);
        }
    }

    /**
     * A tap on the minimized view scrolls back to the audio element when it is still in the
     * filtered list, then hides the view and marks the element as not shown; currentAudio must be
     * set.
     */
    @Override
    public void onClick(View v) {
        if (v == minimizedView) {
            int audioIndex = indexOfElement(currentAudio);
            if (audioIndex >= 0) {
                scrollToPosition(audioIndex, audioIndex);
            }
            minimizedView.setVisibility(View.GONE);
            currentAudio.setPlayerShown(false);
            host.addNote(currentAudio);
            updateAudioElementState(currentAudio, false, currentAudio.isTranscriptOpen());
        }
    }

    /**
     * Rebuilds the player UI from the element's own flags. Phones show the minimized view and
     * clear any drag translation. On tablets state 1 shows the vertical player, while state 2 lets
     * the orientation choose and rewrites the state to match; any other state changes no player
     * visibility, though the container is still shown. An element not shown hides everything, and
     * on tablets the player playback is cleared and stopped.
     */
    public void showAudioForElement(AudioElement element) {
        this.currentAudio = element;
        if (currentAudio.isPlayerShown()) {
            if (!tabletMode) {
                minimizedView.setVisibility(View.VISIBLE);
                minimizedView.setTranslationX(0);
                minimizedView.setTranslationY(0);
            } else {
                int state = currentAudio.getPlayerState();
                if (state == 1) {
                    verticalAudioPlayer.setVisibility(View.VISIBLE);
                    horizontalAudioPlayer.setVisibility(View.GONE);
                    verticalAudioPlayer.setPlayBack(currentAudio.getPlayback());
                } else if (state == 2) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        verticalAudioPlayer.setVisibility(View.VISIBLE);
                        horizontalAudioPlayer.setVisibility(View.GONE);
                        verticalAudioPlayer.setPlayBack(currentAudio.getPlayback());
                        currentAudio.setPlayerState(1);
                    } else {
                        horizontalAudioPlayer.setVisibility(View.VISIBLE);
                        verticalAudioPlayer.setVisibility(View.GONE);
                        horizontalAudioPlayer.setPlayBack(currentAudio.getPlayback());
                        currentAudio.setPlayerState(2);
                    }
                }
                host.addNote(currentAudio);
                horizontalAudioPlayer.setEventListener(playerListener);
                verticalAudioPlayer.setEventListener(playerListener);
                audioPlayerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (!tabletMode) {
                minimizedView.setVisibility(View.GONE);
            } else {
                horizontalAudioPlayer.setPlayBack(null);
                horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_STOPPED);
                verticalAudioPlayer.setPlayBack(null);
                horizontalAudioPlayer.setVisibility(View.GONE);
                audioPlayerContainer.setVisibility(View.GONE);
                verticalAudioPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a VideoElement recorded by removeNote is updated; the position is cast to int, so
     * values above Integer.MAX_VALUE wrap around.
     */
    public void updateAudioPlaybackPosition(long position, long duration) {
        if (lastClickedElement instanceof VideoElement) {
            VideoElement element = (VideoElement) lastClickedElement;
            element.setPosition((int) position);
            element.setDuration(duration);
            contentView.setUpdatedElement(lastClickedElement);
        }
    }

    /**
     * The saved map is cast without a check; without one, an empty map is created so viewStates is
     * never null after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getSerializable("KEY_SAVE_INSTANCE") != null) {
            viewStates = (HashMap<String, BaseModel>) savedInstanceState.getSerializable("KEY_SAVE_INSTANCE");
        } else {
            viewStates = new HashMap<>();
        }
    }

    public void setHighlights(List<CITHighlight> highlights) {
        if (contentView != null) {
            contentView.updateHighlights(highlights);
        }
    }

    /**
     * Forwards the title to the host's toolbar icons; nothing happens without a host.
     */
    @Override
    public void setTitle(String title) {
        if (host != null) {
            host.setToolbarIcons(title);
        }
    }

    /**
     * Arguments are read here, so bookPage, contentType, bookId and pagePosition stay unset until
     * the view is created; the layout is inflated without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            bookPage = (CITBookPage) getArguments().getParcelable("KEY_PAGE");
            contentType = getArguments().getString("CONTENT_TYPE");
            bookId = getArguments().getString("BOOK_ID");
            pagePosition = getArguments().getInt("PAGE_POSITION");
        }
        return inflater.inflate(R.layout.fragment_cite_reader, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        resetAudioPlayers();
        // Clearing the pair after resetAudioPlayers stops onScrolled from bringing the player back
        // until addNote runs again.
        currentElement = null;
        currentIndex = -1;
    }

    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView keeps a late onNext from binding to a view that is
        // being torn down.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.contentView);
        // The background uses the theme rule of themeBackgroundColor, with AppState.getTimeout()
        // as the theme value.
        int color = themeBackgroundColor(AppState.getTimeout());
        contentView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        audioPlayerContainer = view.findViewById(R.id.audio_player_fragment);
        verticalAudioPlayer = view.findViewById(R.id.audioplayer_vertical);
        horizontalAudioPlayer = view.findViewById(R.id.audioplayer_horizontal);
        minimizedView = view.findViewById(R.id.audioplayer_minimizedview);
        // The minimized player can be dragged vertically; showAudioForElement clears that drag
        // translation when it shows it again.
        ViewAnimator.makeDraggable(minimizedView, DragMode.NONE, Direction2.VERTICAL, true, false);
        minimizedView.setOnClickListener(this);

        // Every setting stored by the plain setters is passed to contentView here, before
        // initAdapter runs.
        contentView.setViewStates(viewStates);
        contentView.setAppDesignType(designType);
        contentView.setCanEditBounds(canEditBounds);
        contentView.setHighlightConfig(highlightConfig);
        contentView.setNoteIndicatorsEnabled(showToolbar);
        contentView.setMathEnabled(readAlongEnabled);
        verticalAudioPlayer.setTranscriptAvailable(readAlongEnabled);
        horizontalAudioPlayer.setTranscriptAvailable(readAlongEnabled);
        contentView.setTextSelectionEnabled(tabletMode);
        contentView.setEmbeddedVisible(inMultiWindow);
        contentView.setSelectionEnabled(showSeparators);
        contentView.setTopMarginForFirstItem(topMarginFirstItem);
        contentView.initAdapter();
        progressBar = view.findViewById(R.id.progress);
        progressBarParent = view.findViewById(R.id.progress_bar_parent);
        if (contentView != null) {
            recyclerView = contentView.getRecyclerView();
            if (highlight != null) {
                contentView.setHightlightObject(Collections.<CITHighlight>singletonList(highlight));
            }

            // Each scroll state change drives read-along, bottom detection and toolbar direction
            // reporting in that order.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Top scrolling is re-enabled on every state change and turned off again below
                    // when the list is at its bottom.
                    contentView.setCanScrollTop(true);
                    // Idle re-enables read-along and calls goToNext, settling calls goToFirst, and
                    // dragging disables read-along and calls goToPrevious.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        contentView.setEnableReadAlong(true);
                        if (readAlongListener != null) {
                            readAlongListener.goToNext();
                        }
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (readAlongListener != null) {
                            readAlongListener.goToFirst();
                        }
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        contentView.setEnableReadAlong(false);
                        if (readAlongListener != null) {
                            readAlongListener.goToPrevious();
                        }
                    }

                    // canScrollVertically(1) false means no more content below, so the host hears
                    // onScrolledBottom; otherwise it hears onScrolledTop.
                    if (!recyclerView.canScrollVertically(1)) {
                        contentView.setCanScrollTop(false);
                        atBottom = true;
                        if (host != null) {
                            host.onScrolledBottom();
                        }
                    } else {
                        atBottom = false;
                        if (host != null) {
                            host.onScrolledTop();
                        }
                    }

                    // Direction is reported only for an initialized host, on the current page,
                    // with content still below and after at least one onScrolled since the last
                    // state change.
                    if (host != null && host.isInitialized() && recyclerView.canScrollVertically(1)
                            && scrolling && host.getCurrentPagePositions() == pagePosition) {
                        // With the first item fully visible the toolbar is shown and the method
                        // returns, skipping the reset of scrollDelta and scrolling below.
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                            host.showToolbar();
                            return;
                        }
                        // A last dy of 12 calls onScrollUp; a dy of -8 or 0 calls onScrollDown.
                        if (scrollDelta > 0) {
                            host.onScrollUp();
                        } else {
                            host.onScrollDown();
                        }
                    }
                    scrollDelta = 0;
                    scrolling = false;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrolling = true;
                    scrollDelta = dy;

                    // Brings the audio player back once its element leaves the visible range
                    if (currentElement != null && currentIndex > -1) {
                        // Skipped while the element is in state 2, so the horizontal player is
                        // left alone.
                        if (currentAudio == null || currentAudio.getPlayerState() != 2) {
                            firstVisibleIndex = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                            lastVisibleIndex = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findLastVisibleItemPosition();
                            // Both ends before currentIndex means the element is below the screen;
                            // for example, visible 3 to 7 with current 10 marks the player
                            // pending.
                            if (firstVisibleIndex < currentIndex && lastVisibleIndex < currentIndex) {
                                audioPlayerPending = true;

                                // Checking that both the minimized view and the vertical player
                                // are hidden keeps addHighlight from running again on each scroll
                                // event.
                                if (minimizedView.getVisibility() == View.GONE && verticalAudioPlayer.getVisibility() == View.GONE) {
                                    addHighlight(currentElement);
                                }
                            } else if (firstVisibleIndex > currentIndex && lastVisibleIndex > currentIndex) {
                                audioPlayerPending = true;

                                if (minimizedView.getVisibility() == View.GONE && verticalAudioPlayer.getVisibility() == View.GONE) {
                                    addHighlight(currentElement);
                                }
                            } else if (currentAudio != null && currentAudio.isPlayerShown()) {
                                // The element is back on screen, so a player shown while it was
                                // away is hidden once and the pending flag is cleared.
                                if (audioPlayerPending) {
                                    audioPlayerPending = false;
                                    if (!tabletMode) {
                                        hideMinimizedView(currentAudio.isTranscriptOpen());
                                    } else {
                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !splitScreen) {
                                            hideAudioViews(currentAudio.isTranscriptOpen());
                                        } else {
                                            hideAudioViews(currentAudio.isTranscriptOpen());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // contentView gets the page and this fragment for several listener roles; the
            // highlight, flashcard and social handlers must be set before onViewCreated to be
            // passed on.
            contentView.setBookPage(bookPage);
            contentView.setToolbarBackgroundListener(this);
            contentView.setInteractiveTapListener(this);
            contentView.setStateChangeListener(this);
            contentView.setEmbeddedAssessmentListener(this);
            contentView.setRecyclerTouchListener(this);
            contentView.setFootnoteParseListener(this);
            contentView.setHighlightListener(highlightListener);
            contentView.setFlashcardHandler(this.flashcardHandler);
            contentView.setSocialPostHandler(this.socialPostHandler);
            if (host != null) {
                pageHandler = host.getPageHandler();
                if (pageHandler != null) {
                    contentView.setPageHandler(pageHandler);
                }
            }
            // Only the page visible at creation time switches toolbar icons and rebuilds the
            // options menu.
            if (this.getUserVisibleHint()) {
                contentView.setDarkToolbarIcons(true);
                getActivity().invalidateOptionsMenu();
            }

            // A new view resets loadStarted so the next onResume reloads the content into it.
            loadStarted = false;
            showProgress();
            if (host != null) {
                contentView.setBottomEmptySpaceHeight(host.getbottomEmptySpaceHeight());
            }
        }
    }

    /**
     * The element is marked not shown with explicitExpand as its transcript flag, and the host is
     * told after the view is hidden.
     */
    private void hideMinimizedView(boolean explicitExpand) {
        minimizedView.setVisibility(View.GONE);
        currentAudio.setPlayerShown(false);
        host.addNote(currentAudio);
        updateAudioElementState(currentAudio, false, explicitExpand);
    }

    /**
     * All tablet player views are hidden and the element returns to state 0 with explicitExpand as
     * its transcript flag.
     */
    private void hideAudioViews(boolean explicitExpand) {
        audioPlayerContainer.setVisibility(View.GONE);
        verticalAudioPlayer.setVisibility(View.GONE);
        horizontalAudioPlayer.setVisibility(View.GONE);
        currentAudio.setPlayerState(0);
        updateAudioElementState(currentAudio, false, explicitExpand);
        host.addNote(currentAudio);
    }

    /**
     * The first resume of each view calls loadContent and sets loadStarted even when the content
     * was not local; later resumes only ask lifecycleListener to refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideProgress();
        if (!loadStarted) {
            loadContent();
            loadStarted = true;
        } else {
            if (lifecycleListener != null) {
                lifecycleListener.refresh();
            }
        }
    }

    /**
     * refreshAudioLayout uses currentAudio when the horizontal player is visible; the adapter
     * rebind is posted so it runs after the new layout pass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshAudioLayout(false);
        if (VerticalBarRenderer.getEnabled()) {
            recyclerView.post(this::refreshAdapter);
        }
    }

    /**
     * An empty map is not saved, and onCreate then starts from a new map.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewStates.size() > 0) {
            outState.putSerializable("KEY_SAVE_INSTANCE", viewStates);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Shared by both tablet players and acting on currentAudio, which must be set before any
     * player event arrives.
     */
    DelegatingPlaybackCallback playerListener = new DelegatingPlaybackCallback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onPlayAction() {
            if (verticalAudioPlayer.getVisibility() == View.VISIBLE) {
                verticalAudioPlayer.setPlayBack(currentAudio.getPlayback());
                verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            } else if (horizontalAudioPlayer.getVisibility() == View.VISIBLE) {
                horizontalAudioPlayer.setPlayBack(currentAudio.getPlayback());
                horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            }
            currentAudio.setPlaybackCompleted(false);
        }

        @Override
        public void startTrack() {
            currentAudio.getPlayback().resume();
            verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        }

        @Override
        public void onPauseAction() {
            currentAudio.getPlayback().pause();
            verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void onMaximizeIconTappedVerticalTabletView() {


            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !splitScreen) {
                verticalAudioPlayer.setVisibility(View.GONE);
                horizontalAudioPlayer.setPlayBack(currentAudio.getPlayback());
                horizontalAudioPlayer.setVisibility(View.VISIBLE);
                currentAudio.setPlayerState(2);
                updateAudioElementState(currentAudio, true, currentAudio.isTranscriptOpen());
                host.addNote(currentAudio);

                if (currentAudio.getPlayback() != null && currentAudio.getPlayback().isPlaying()) {
                    horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                } else {
                    horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }
            } else {
                audioPlayerContainer.setVisibility(View.GONE);
                verticalAudioPlayer.setVisibility(View.GONE);
                horizontalAudioPlayer.setVisibility(View.GONE);
                currentAudio.setPlayerState(0);
                int audioIndex = indexOfElement(currentAudio);
                if (audioIndex >= 0) {
                    scrollToPosition(audioIndex, audioIndex);
                }
                updateAudioElementState(currentAudio, false, currentAudio.isTranscriptOpen());
                host.addNote(currentAudio);
            }
        }

        @Override
        public void onMaximizeIconTappedHorizontalTabletView() {
            audioPlayerContainer.setVisibility(View.GONE);
            verticalAudioPlayer.setVisibility(View.GONE);
            horizontalAudioPlayer.setVisibility(View.GONE);
            currentAudio.setPlayerState(0);
            int elementIndex = indexOfElement(currentAudio);
            if (elementIndex >= 0) {
                scrollToPosition(elementIndex, elementIndex);
            }
            updateAudioElementState(currentAudio, false, currentAudio.isTranscriptOpen());
            host.addNote(currentAudio);
        }

        @Override
        public void onTranscriptTapped() {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !splitScreen) {
                onMaximizeIconTappedVerticalTabletView();
                horizontalAudioPlayer.showTranscript();
            } else {
                verticalAudioPlayer.setVisibility(View.GONE);
                currentAudio.setPlayerState(0);
                int elementIndex = indexOfElement(currentAudio);
                if (elementIndex >= 0) {
                    scrollToPosition(elementIndex, elementIndex);
                }
                updateAudioElementState(currentAudio, false, true);
                host.addNote(currentAudio);
            }
        }

        @Override
        public void onPlaybackCompleted() {
            currentAudio.setPlaybackCompleted(true);
            verticalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            horizontalAudioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void onUiStateChange(AudioPlayerListener.UiState uiState) {

        }

    };

    public void setWordHighlights(List<CITHighlight> highlights) {
        if (contentView != null) {
            contentView.updateHighlightIndexes(highlights);
        }
    }

    @Override
    public void setProgress(int progress) {
        scrollPosition = progress;
        host.setScrollPosition(progress);
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = lm.findFirstVisibleItemPosition();
        RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition(position);
        anchorPosition = lm.findFirstVisibleItemPosition();
        if (view != null && view.itemView != null) {
            if (view.itemView.getBottom() > 150) {
                anchorOffset = view.itemView.getHeight() - view.itemView.getBottom();
            } else {
                anchorPosition = lm.findFirstVisibleItemPosition() + 1;
                anchorOffset = 0;
            }
        }
    }

    public void setReadAlongEnabled(boolean enabled) {
        this.readAlongEnabled = enabled;
    }

    @Override
    public void selectText(Element2 box) {
        int castIndex = indexOfElement(box);
        if (castIndex == currentIndex) {
            addNote(box);
        } else if (box instanceof AudioElement) {
            AudioElement al = (AudioElement) box;
            contentView.setUpdatedElement(al);
        }
    }

    /**
     * Looks the id up as a URN through contentView, which must exist.
     */
    public Element2 findElementById(String id) {
        return contentView.findElementByUrn(id);
    }

    public void setSplitScreen(boolean splitScreen) {
        this.splitScreen = splitScreen;
    }

    /**
     * Returns null when elements is not loaded or the position is past the end; a negative
     * position is not checked and List.get will throw.
     */
    public Element2 getElementAt(int position) {
        if (elements != null && elements.size() > position) {
            return elements.get(position);
        } else {
            return null;
        }
    }

    /**
     * Predicate used by collectAssessments so removeUnattemptedAssessments only gets
     * AssessmentElement instances.
     */
    private static boolean isContentElement(Element2 e) throws Exception {
        return (e instanceof AssessmentElement);
    }

    public List<Element2> getElements() {
        return elements;
    }

    public void setReadAlongListener(PagerControls readAlongIndicators) {
        this.readAlongListener = readAlongIndicators;
    }

    public void setTabletMode(boolean tabletMode) {
        this.tabletMode = tabletMode;
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    public void setSocialPostHandler(NavigationListener navigationListener) {
        socialPostHandler = navigationListener;
    }

    /**
     * The host's note text is passed through upgradeToHttps before it is returned.
     */
    @Override
    public String getNoteText(Element2 box) {
        return ImageUtils2.ImageHelpers.upgradeToHttps(host.getNoteText(box));
    }

    public void setHighlightsForPage(List<CITHighlight> highlights) {
        if (contentView != null) {
            contentView.setSocialPostHighlights(highlights);
        }
    }

    public void enableMinimizedView() {
        minimizedView.setEnabled(true);
    }

    public void setTopMargin(int margin) {
        this.topMarginFirstItem = margin;
    }

    public void setShowToolbar(boolean show) {
        this.showToolbar = show;
    }

    public void setMultiWindowMode(boolean isInMultiWindowMode) {
        inMultiWindow = isInMultiWindowMode;
    }

    public void setShowSeparators(boolean show) {
        this.showSeparators = show;
    }

    /**
     * Returns the live map, so changes made by the caller affect what gets saved and passed to
     * contentView.
     */
    public HashMap<String, BaseModel> getViewStates() {
        return viewStates;
    }

    /**
     * Asks the host whether this fragment's pager position is on screen.
     */
    @Override
    public boolean isActive() {
        return host.isPageVisible(pagePosition);
    }

    @Override
    public void setVisible(boolean isVisible) {
        host.setFullScreen(isVisible);
    }


    public int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Passes the intent to contentView's assessment result handling; ignored before the view
     * exists.
     */
    public void onNewIntent(Intent data) {
        if (contentView != null) {
            contentView.handleAssessmentResult(data);
        }
    }

    /**
     * This and the account and annotation methods below pass their argument straight to the named
     * host method and return its result.
     */
    @Override
    public String getAccountLabel(String accountKey) {
        return host.getPageTitle(accountKey);
    }

    @Override
    public AccountTable getAccountTable(String accountKey) {
        return host.getAccountTable(accountKey);
    }

    @Override
    public void onAccountTableUpdated(AccountTable table, String accountKey) {
        host.showAccountTable(table, accountKey);
    }

    /**
     * This and removeHighlightAt call the same contentView method, differing only in the final
     * flag, true here and false there.
     */
    public void addHighlightAt(CITHighlight highlight, int index) {
        contentView.scrollToHighlightAndShow(highlight, index, true);
    }

    public void removeHighlightAt(CITHighlight highlight, int index) {
        contentView.scrollToHighlightAndShow(highlight, index, false);
    }

    @Override
    public int getFootnoteIndex(String url) {
        return host.getFootnoteIndex(url);
    }

    @Override
    public StringHolder getChapterIndex(String spineIndex) {
        return host.getAnnotation(spineIndex);
    }

    @Override
    public void onAccountTableRequested(StringHolder holder) {
        host.setAnnotation(holder);
    }

    @Override
    public void closeBook(String url) {
        host.showMessage(url);
    }

    @Override
    public void openBook(String url) {
        host.openPage(url);
    }

    @Override
    public TabItem getBookRecord(String url) {
        return host.getBook(url);
    }

    public void removeHighlights(boolean isAssessment, boolean isPageNavigation) {
        contentView.removeHighlights(isAssessment, isPageNavigation);
    }

    /**
     * Passes the id to contentView.scrollToHighlightById.
     */
    public void removeHighlightById(String id) {
        contentView.scrollToHighlightById(id);
    }
}
