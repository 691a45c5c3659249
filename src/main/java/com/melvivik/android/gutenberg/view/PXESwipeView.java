/*
 * Shows a book in a ViewPager2 where each item holds pageLayout.getPageCount() consecutive pages
 * inside one PXEPageContainer, paging vertically when the configuration is continuously scrollable
 * and horizontally otherwise. The inner adapter sizes the pager from the data provider and builds
 * a new container on every bind, applying the stored theme and font scale. Most reader commands
 * look up the item view whose tag equals the current item index. They then either forward to the
 * page view numbered as that item's first page, or loop over every container in the item. Theme,
 * contrast and most font changes end with notifyDataSetChanged so every item is rebuilt, while
 * page-change callbacks notify the reader listener and the page sync controller.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2;

import app.pagesync.PageSyncController;

import app.text2.AnnotationLinkHelper2;

import java.util.ArrayList;
import java.util.List;

public class PXESwipeView extends AbstractReaderView implements PageProgressionHandler {

  private ViewPager2 pager;
  private BookPageAdapter adapter;
  /**
   * Last reading location, set through setUserLastLocation; getScrollPercent reads its page and
   * progress.
   */
  PageLocation pageLocation;
  /**
   * Item index captured before a posted setCurrentItem call, shared by refreshCurrentPage and
   * setPageProgression; -1 until either runs.
   */
  int currentIndex = -1;
  /**
   * Last item for which updateSelectedPageScroll cleared the social icon highlight; starting at -1
   * makes the first selection always clear it.
   */
  int prevPage = -1;
  /**
   * Font scale given to every newly bound container; 0 until setFontScale is called.
   */
  private float currentScale;
  /**
   * Theme name used when a holder is bound; only setAlternateTheme assigns it.
   */
  private String currentTheme;
  /**
   * Page view last driven by onUpdateReadAlong, kept so clearReadAlongSelection can also clear it
   * after the user has paged away from it.
   */
  private PXEPageView currentReadAlongPageView = null;
  /**
   * Sync controller told about scroll frames and some page loads; while null, those steps are
   * skipped.
   */
  private PageSyncController pageInterceptor;

  public PXESwipeView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider) {
    super(context, bookConfiguration, bookDataProvider);

    pager = new ViewPager2(context);
    pager.canScrollHorizontally(bookConfiguration.isContinueScrollable ? 1 : 0);
    // Continuous scrolling pages vertically, otherwise horizontally; setPageProgression later
    // switches this the same way.
    pager.setOrientation(bookConfiguration.isContinueScrollable ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL);
    adapter = new BookPageAdapter();
    pager.setAdapter(adapter);
    // Keeps three items on each side of the current one bound, so neighbouring containers already
    // exist when the user reaches them.
    pager.setOffscreenPageLimit(3);
    setId(R.id.fl_VerticalSwipeView);
    pager.setUserInputEnabled(true);
    pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Runs on every scroll frame, so the sync controller can recompute page indices while the
        // pager is still moving.
        if (pageInterceptor != null) {
          pageInterceptor.updatePageIndices();
        }
      }

      @Override
      public void onPageSelected(int position) {

        if (bookConfiguration.readerViewListener != null) {
          // The listener gets the item's first page: with two pages per item, position 3 reports
          // the page at index 6.
          bookConfiguration.readerViewListener.onPageChanged(bookDataProvider.getPage(position * bookConfiguration.pageLayout.getPageCount()));
        }

        // Refreshes scroll state and social posts of the newly selected item's first page.
        updateSelectedPageScroll();
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    addView(pager);
  }

  @Override
  public void onVRPause() {

    // Audio of the current item is stopped before the containers are paused.
    stopAudioPlayer();
    // Child 0 of ViewPager2 is its internal RecyclerView; each of its children is a bound item
    // frame whose first child is the container, so every bound item, not only the current one, is
    // paused.
    RecyclerView recyclerView = (RecyclerView) pager.getChildAt(0);
    for (int k = 0; k < recyclerView.getChildCount(); k++) {
      View child = ((ViewGroup) recyclerView.getChildAt(k)).getChildAt(0);
      if (child instanceof PXEPageContainer) {
        PXEPageContainer pageContainer = (PXEPageContainer) child;
        pageContainer.onVRPause();
      }
    }
  }

  @Override
  public void onVRResume() {

    // Audio is stopped on resume as well, before each bound container resumes.
    stopAudioPlayer();
    RecyclerView recyclerView = (RecyclerView) pager.getChildAt(0);
    for (int k = 0; k < recyclerView.getChildCount(); k++) {
      View child = ((ViewGroup) recyclerView.getChildAt(k)).getChildAt(0);
      if (child instanceof PXEPageContainer) {
        PXEPageContainer pageContainer = (PXEPageContainer) child;
        pageContainer.onVRResume();
      }
    }
  }

  /**
   * Returns the page view in the current item whose page number is the current item's first page,
   * or null. A missing holder or a child of an unexpected type throws inside the try and also
   * gives null.
   */
  private View getCurrentPageView() {

    try {
      ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
      for (int i = 0; i < holder.getChildCount(); i++) {
        FrameLayout frameLayout = (FrameLayout) ((PXEPageContainer) holder.getChildAt(i)).getChildAt(0);
        PXEPageView pageView = ((PXEPageView) frameLayout.getChildAt(0));
        // With two pages per item and current item 4, only the view of page number 8 matches.
        if (pageView.page.pageNumber == pager.getCurrentItem() * bookConfiguration.pageLayout.getPageCount()) {
          return frameLayout.getChildAt(0);
        }
      }
    } catch (Exception ex) { }
    return null;
  }
  /**
   * Returns the first child of the first frame in the current item that casts to the glossary view
   * and is not null. A child of another type throws ClassCastException, which is printed before
   * the loop moves to the next frame. A missing holder ends in the outer catch and gives null.
   */
  private View getCurrentGlossaryPageView() {

    try {
      ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
      for (int i = 0; i < holder.getChildCount(); i++) {
        FrameLayout frameLayout = (FrameLayout) ((PXEPageContainer) holder.getChildAt(i)).getChildAt(0);
        try {
          AdaGlossaryViewV2 adaGlossaryView = ((AdaGlossaryViewV2) frameLayout.getChildAt(0));
          if (adaGlossaryView != null) {
            return frameLayout.getChildAt(0);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    } catch (Exception ex) { }
    return null;
  }

  /**
   * Stops audio in every container of the current item; returns quietly when pager is null or no
   * view carries the current item's tag.
   */
  private void stopAudioPlayer() {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.stopAudioPlayer();
    }
  }

  /**
   * Pushes the stored currentScale to every container of the current item, not only to its first
   * page.
   */
  private void updateFontScale() {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.setFontScale(currentScale);
    }
  }

  private void updateSelectedPageScroll() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.updateScrollState();
      pageView.loadSocialPosts();
      // Scroll state and social posts refresh on every selection, but the social icon highlight is
      // cleared only once per change of item.
      if (prevPage != pager.getCurrentItem()) {
        pageView.removeHighlightSocialIcon();
        prevPage = pager.getCurrentItem();
      }
    }
  }

  @Override
  public void clearReadAlongSelection() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.clearReadAlongSelection();
    }
    // The remembered read-along view may belong to another item than the current one, so it is
    // cleared separately.
    if (currentReadAlongPageView != null) {
      currentReadAlongPageView.clearReadAlongSelection();
    }
  }

  @Override
  void copyText() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.copyText();
    }
  }

  @Override
  public void createFlashcard() {
    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.createFlashcard();
    }
  }

  @Override
  public void createHighlightWithColor(String color) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.takeHighlight(color);
    }
  }

  @Override
  public void createHighlightWithSelection() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.createHighlightForSelection();
    }
  }

  @Override
  public void createSocialPost() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.createSocialPost();
    }
  }

  @Override
  public void dismissCustomHighlightView() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.dismissHighlightPopup();
    }
  }

  /**
   * Returns the window only when the current item's first page view records one for the same page;
   * another page, or no view, gives null.
   */
  @Override
  public PageVisibleWindow getCurrentVisibleWindow(Page page) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      if (pageView.pageVisibleWindow != null) {
        if (page.equals(pageView.pageVisibleWindow.page)) {
          return pageView.pageVisibleWindow;
        }
      }
    }
    return null;
  }

  /**
   * A scroll position is only known for the saved location, and only while that page is in the
   * current item; every other page reports 0.
   */
  @Override
  public float getScrollPercent(int pageNumber) {

    // With two pages per item and saved page 9, current item 4 gives 9 / 2 = 4 and returns the
    // saved progress, while current item 5 returns 0.
    if (pageLocation.page.pageNumber == pageNumber && pageNumber / bookConfiguration.pageLayout.getPageCount() == pager.getCurrentItem()) {
      return pageLocation.progress;
    }
    return 0f;
  }

  @Override
  public void getSocialCoachMark(String socialCoachMarkType) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.getSocialCoachMark(socialCoachMarkType);
    }
  }

  /**
   * Forwards the id to every container of the current item.
   */
  @Override
  public void highlightSocialIcon(String id) {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.highlightSocialIcon(id);
    }
  }

  @Override
  void highlightSocialPost(Highlight highlight) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.highlightSocialPost(highlight);
    }
  }

  @Override
  public void loadPage(PageLocation pageLocation, int loadReason) {

    // Converts the page's provider index to a pager item: with two pages per item, index 13 maps
    // to item 6.
    int pageIndex = bookDataProvider.getPageIndex(pageLocation.page) / bookConfiguration.pageLayout.getPageCount();
    // Decided before the jump, from the item shown now: the in-page scroll is kept only when the
    // target item is the current one or adjacent to it and the page has a non-empty page number
    // URN.
    boolean shouldScroll = pageIndex == pager.getCurrentItem() || pageIndex == pager.getCurrentItem() - 1 || pageIndex == pager.getCurrentItem() + 1;
    if (shouldScroll && !TextUtils.isEmpty(pageLocation.page.pageNumberUrn)) {
      shouldScroll = true;
    } else {
      shouldScroll = false;
    }
    // Uses the location's own smoothScroll flag for the jump.
    pager.setCurrentItem(pageIndex, pageLocation.smoothScroll);

    if (bookConfiguration.readerViewListener != null) {
      bookConfiguration.readerViewListener.onPageChanged(pageLocation.page);
    }
    if (bookConfiguration.socialPostHandler != null) {
      bookConfiguration.socialPostHandler.onPageOpened(pageLocation.page.id);
    }
    // Highlights are requested for the page id before the page view refreshes them below.
    bookConfiguration.highlightHandler.getHighlights(pageLocation.page.id);
    // Read after setCurrentItem, so this is the new item's first page view when its holder is
    // already bound; otherwise it is null and the refresh, URN scroll and XPath steps are all
    // skipped.
    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.refreshHighlights();
    }
    if (shouldScroll) {
      if (view instanceof PXEPageView) {
        PXEPageView pageView = (PXEPageView) view;
        pageView.scrollToPageNumberUrn(pageLocation.page.pageNumberUrn, 1500L);
      }
    }
    String navXPathValue = pageLocation.page.navXPathValue;
    // A page with a navigation XPath is also scrolled to that XPath, after any URN scroll.
    if (navXPathValue != null) {
      if (view instanceof PXEPageView) {
        PXEPageView pageView = (PXEPageView) view;
        pageView.navigateToXPath(navXPathValue);
      }
    }
    if (pageInterceptor != null) {
      // Page indices are shown only when loadReason is 3 and the page's number falls within the
      // current item.
      if (loadReason == 3) {
        if (pageLocation.page.pageNumber / bookConfiguration.pageLayout.getPageCount() == pager.getCurrentItem()) {
          pageInterceptor.showPageIndices();
        }
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {

    super.onAttachedToWindow();
    // Registration is paired with unregistering in onDetachedFromWindow, so the bus holds this
    // view only while it is attached.
    SDKBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {

    super.onDetachedFromWindow();
    SDKBus.unregister(this);
  }

  @Override
  void onUpdateReadAlong(String id, Long millisecond, Boolean fromMediaOverlay, Boolean animate, Boolean mediaOverlayPlaying) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      // Remembered before forwarding, so a later clearReadAlongSelection reaches this view even
      // after the user has paged away.
      currentReadAlongPageView = pageView;
      pageView.onUpdateReadAlong(id, millisecond, fromMediaOverlay, animate, mediaOverlayPlaying);
    }
  }

  /**
   * Rebinds the shown item by jumping to the previous item and back without animation; post defers
   * both jumps to a later pass of the UI queue, and currentIndex keeps the item captured at call
   * time.
   */
  void refreshCurrentPage() {

    currentIndex = pager.getCurrentItem();
    pager.post(() -> {
      pager.setCurrentItem(currentIndex - 1, false);
      pager.setCurrentItem(currentIndex, false);
    });
  }

  @Override
  public void refreshHighlights(String libraryItemId, String highlightId) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.refreshHighlights();
    }
  }

  @Override
  public void refreshPageBreaksInCurrentPage() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      ((PXEPageView) view).refreshYPositionOfPageBreaks(true, true);
    }
  }

  @Override
  public void reloadSocialPost() {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.reloadSocialPost();
    }
  }

  @Override
  public void removeHighlightMediaOverlay() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.removeMediaOverlayHighlight();
    }
  }

  @Override
  public void removeHighlightSocialIcon() {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.removeHighlightSocialIcon();
    }
  }

  @Override
  public void removeSocialIcon(String id) {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.removeSocialIcon(id);
    }
  }

  @Override
  public void resetSelectionAndHighlightPopup() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.resetSelectionAndHighlightPopup();
    }
  }

  @Override
  public void scrollToGlossaryItem(String glossaryId) {

    // An empty or null id is ignored without looking up the glossary view.
    if (!TextUtils.isEmpty(glossaryId)) {
      View view = getCurrentGlossaryPageView();
      if (view instanceof AdaGlossaryViewV2) {
        AdaGlossaryViewV2 adaGlossaryView = (AdaGlossaryViewV2) view;
        adaGlossaryView.scrollToGlossaryId(glossaryId);
      }
    }
  }

  @Override
  public void setAlternateTheme(String fontTheme) {

    // Stored before the checks below, so holders bound later use the new theme even when no
    // current holder is found.
    currentTheme = fontTheme;
    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.setFontTheme(fontTheme);
    }
    // Rebinding every item rebuilds each container with the new theme and its matching background.
    notifyBookChanged();
  }

  @Override
  public void setContrast(String contrast, String nightModeBgColor) {

    // Contrast goes only to the current item's first page view; the rebind below then rebuilds
    // every item.
    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.changeContrast(contrast, nightModeBgColor);
    }
    notifyBookChanged();
  }

  @Override
  void setFontCharCase(int charCase) {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    // Char case, line space and font options all reach every container of the current item, then
    // the adapter rebinds all items.
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.setFontCharCase(charCase);
    }
    notifyBookChanged();
  }

  @Override
  void setFontLineSpace(int lineSpace) {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.setFontLineSpace(lineSpace);
    }
    notifyBookChanged();
  }

  @Override
  void setFontOptions(int fontListItemPosition) {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.setFontOptions(fontListItemPosition);
    }
    notifyBookChanged();
  }

  @Override
  public void setFontScale(float fontScale) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      // The scale goes to the first page view and then, through updateFontScale, to every
      // container; no rebind follows, so items bound off screen get the new scale only when bound
      // again.
      pageView.setFontScale(fontScale);
    }
    currentScale = fontScale;
    updateFontScale();
  }

  @Override
  public void setFontType(String font) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.setFontType(font);
    }
    notifyBookChanged();
  }

  @Override
  void setPageProgression(boolean isPageProgression) {

    // The current item is captured so it can be restored after the orientation change.
    currentIndex = pager.getCurrentItem();
    pager.canScrollHorizontally(isPageProgression ? 1 : 0);
    pager.setOrientation(isPageProgression ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL);
    // Posted so the item is restored after the pager has handled the orientation switch, without
    // animation.
    pager.post(() -> pager.setCurrentItem(currentIndex, false));
  }

  @Override
  public void setScrollY(String queryString) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.setScrollNotes(queryString);
    }
  }

  @Override
  public void showHighlight(Boolean showHighlight) {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.showHighlights(showHighlight);
    }
  }

  @Override
  public void showSearchResult(String pageNumberUrn, String pageId, String query) {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.showSearchResult(pageNumberUrn, pageId, query);
    }
  }

  @Override
  public void socialPostsMarkup(AnnotationLinkHelper2.SocialPostsMarkup markup) {

    if (pager == null) {
      return;
    }
    ViewGroup holder = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    if (holder == null) {
      return;
    }
    for (int i = 0; i < holder.getChildCount(); i++) {
      PXEPageContainer frameLayout = (PXEPageContainer) holder.getChildAt(i);
      frameLayout.socialPostsMarkup(markup);
    }
  }

  @Override
  public void startReadAlongForSelection() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.startReadAlongForSelection();
    }
  }

  @Override
  void updatePrintPageLabel() {

    View view = getCurrentPageView();
    if (view instanceof PXEPageView) {
      PXEPageView pageView = (PXEPageView) view;
      pageView.updatePrintPageLabel();
    }
  }

  class BookPageAdapter extends RecyclerView.Adapter<BookPageHolder> {

    int reference = -1;

    @Override
    public BookPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_holder_item, parent, false);
      return new BookPageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BookPageHolder holder, int position) {

      holder.loadHolderPage(position);
    }

    @Override
    public int getItemCount() {

      // Rounds up so a partial last item still appears: seven pages at two per item give four
      // items.
      return (int) Math.ceil((float) bookDataProvider.getPageCount() / bookConfiguration.pageLayout.getPageCount());
    }
  }
  class BookPageHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the inflated item view as a FrameLayout, since loadHolderPage replaces its children.
     */
    FrameLayout itemView;
    PageLocation pageLocation = null;

    public BookPageHolder(View itemView) {

      super(itemView);
      this.itemView = (FrameLayout) itemView;
    }

    public void loadHolderPage(int holderPosition) {

      int viewCount = bookConfiguration.pageLayout.getPageCount();
      // Slots whose index passes the last page stay null: seven pages at two per item leave slot 1
      // of item 3 empty.
      PageLocation[] pageLocations = new PageLocation[viewCount];
      for (int i = 0; i < viewCount; i++) {
        int index = holderPosition * viewCount + i;
        if (index < bookDataProvider.getPageCount()) {
          pageLocations[i] = new PageLocation(bookDataProvider.getPage(index));
          // A location held by this holder for the same page id, compared without case, replaces
          // the fresh one, keeping its saved progress.
          if (pageLocation != null && pageLocation.page != null && pageLocation.page.id != null && pageLocation.page.id.equalsIgnoreCase(pageLocations[i].page.id)) {
            pageLocations[i] = pageLocation;
          }
        }
      }
      // Audio of the current item is stopped on every bind, before a new container is built.
      stopAudioPlayer();
      PXEPageContainer pageView = new PXEPageContainer(PXESwipeView.this, getContext(), bookConfiguration, bookDataProvider, currentTheme, pageLocations);
      // Night and sepia themes get their own backgrounds; every other theme gets the default one.
      switch (currentTheme) {
        case "night":
          pageView.setBackgroundColor(Color.parseColor("#101010"));
          break;
        case "sepia":
          pageView.setBackgroundColor(Color.parseColor("#F4F2E4"));
          break;
        default:
          pageView.setBackgroundColor(Color.parseColor("#f7f9fd"));
          break;
      }
      pageView.loadPage(pageLocations, 3);
      pageView.setFontScale(currentScale);
      pageView.setFontTheme(currentTheme);
      // Old children are removed so the frame holds only the new container.
      itemView.removeAllViews();
      // Tag and id come from the page at index holderPosition; the findViewWithTag lookups above
      // match this tag against the current item index.
      itemView.setTag(bookDataProvider.getPage(holderPosition).pageNumber);
      itemView.setId(bookDataProvider.getPage(holderPosition).pageNumber);
      itemView.addView(pageView);
    }
  }
  @Override
  public void setUserLastLocation(PageLocation pageLocation) {
    this.pageLocation = pageLocation;
  }

  @Override
  public boolean isPageProgressionEnabled() {
    // Reports the configuration flag; setPageProgression changes the orientation but not this
    // flag.
    return bookConfiguration.isContinueScrollable;
  }

  @Override
  public int getCurrentPageIndex() {
    // Returns a pager item index, not a page number: with two pages per item, item 3 covers pages
    // 6 and 7.
    return pager.getCurrentItem();
  }

  @Override
  public void loadExternalBitmaps(int pageNumber, List<ExternalBitmap> externalBitmaps) {

  }

  @Override
  public int[] getCurrentPageIndices() {
    return new int[0];
  }

  @Override
  public float getScrollPosition() {
    return 0;
  }

  @Override
  public float getFontSize() {
    return 0;
  }

  @Override
  public void setPageInterceptor(PageSyncController pageInterceptor) {
    this.pageInterceptor = pageInterceptor;
  }

  @Override
  public void setPageLabelList(ArrayList<String> pageLabelList) {

  }

  @Override
  public void notifyBookChanged() {
    // Rebinds every item, and each bind builds a new container through loadHolderPage.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void resetZoom() {
    // Zoom is reset by rebinding the shown item.
    refreshCurrentPage();
  }

  @Override
  protected String getCorrectBookmark(String bookmark) {

    return super.getCorrectBookmark(bookmark);
  }
}
