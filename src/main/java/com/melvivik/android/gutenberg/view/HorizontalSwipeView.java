/*
 * Shows a book in a swiping pager whose items are spreads of pageLayout.getPageCount() pages, each
 * wrapped in a ZoomView. The reader commands it handles (highlights, fonts, themes, contrast) go
 * either to the page views of the current spread or to every spread the pager holds. The adapter
 * maps pager position p to provider pages p*n through p*n+n-1, and setPrimaryItem keeps the shown
 * ZoomView in currentView, which the single-spread helpers read. Page changes, navigation and
 * bookmark add or remove all end in loadBookmarks, which looks up bookmarks on background tasks
 * and updates the left and right bookmark images. A zoom gesture turns paging off until it ends.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.XPathLocation;
import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.List;

import app.pagesync.PageSyncController;

/**
 * Serves as the zoom listener of every spread it builds and as the bookmark listener of its decor
 * view.
 */
public class HorizontalSwipeView extends AbstractReaderView implements ZoomView.ZoomViewListener, BookmarkDecorView.OnPageBookmarkListener {

	private static final String TAG = HorizontalSwipeView.class.getSimpleName();

	/**
	 * Pager for displaying based on swipe
	 */
	private CustomViewPager pager;

	/**
	 * Acts as a data provider for the current view
	 */
	private BookPageAdapter adapter;

	/**
	 * The master view - that gets the scale and tap notifications
	 */
	private ZoomView currentView;
	private BookmarkDecorView bookmarkView;
	/**
	 * True when provider page 0 has an empty uri, so the first spread has nothing on the left.
	 * loadBookmarks and createBookmark shift their page arithmetic by one when it is set.
	 */
	private boolean adjustedForVersoStart;

	private PageSyncController pageInterceptor;
	private static final int BOOKMARK_TITLE_MAX_LENGTH = 100;

	/**
	 * Labels looked up by the bookmark's 1-based page index minus one; when the list is null or
	 * empty, the number itself is used as the label.
	 */
	private ArrayList<String> pageLabelList;

	public HorizontalSwipeView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider) {
		super(context, bookConfiguration, bookDataProvider);

		bookConfiguration.viewResources = new FlowableResources(context);
		pager = new CustomViewPager(context);
		adapter = new BookPageAdapter();
		pager.setAdapter(adapter);
		setId(R.id.fl_HorizontalSwipeView);

		// Both a null provider and a null first page leave the flag false, so a two-page layout
		// then pairs pages as 0-1, 2-3 and so on.
		if (bookDataProvider != null && bookDataProvider.getPage(0) != null) {
			// If verso Start
			adjustedForVersoStart = TextUtils.isEmpty(bookDataProvider.getPage(0).uri);
		}

		// Selection callbacks from the pager report the spread's first page and refresh the
		// bookmark images for that spread.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (bookConfiguration.readerViewListener != null) {

					// At the time of callBackto the client we need to
					// pass the Page from DataProvider according to the pageLayoutCount

					bookConfiguration.readerViewListener.onPageChanged(bookDataProvider.getPage(bookConfiguration.pageLayout.getPageCount() * position));
				}
				loadBookmarks(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		addView(pager);

		// The flag passed to the decor view only records whether a spread shows more than one
		// page.
		if (bookConfiguration.pageLayout.getPageCount() > 1) {
			bookmarkView = new BookmarkDecorView(getContext(), this, true);
		} else {
			bookmarkView = new BookmarkDecorView(getContext(), this, false);
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		bookmarkView.setLayoutParams(params);

		// The decor view is always created, so loadBookmarks and the async callbacks can call it
		// even when bookmarks are disabled; it is just never added to the layout then.
		if (bookConfiguration.bookmarkEnabled) {
			addView(bookmarkView);
		}

		// Marks the bookmarks of the item that is current at construction.
		loadBookmarks(pager.getCurrentItem());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration on the bus lasts only while attached; onDetachedFromWindow undoes it so a
		// detached view is not kept on the bus.
		SDKBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SDKBus.unregister(this);
	}

	/*
	 * ############################# Pager Stuff #############################
	 */
	class BookPageAdapter extends PagerAdapter {

		// For update location API
		PageLocation pageLocation = null;
		/**
		 * pageLocation, set by navigatePageLocation, replaces the plain location of the page with
		 * the same id (ignoring case) when a spread is built. This lets a pending target reach a
		 * spread the pager has not created yet. Nothing here clears it, so later rebuilds of that
		 * page use it as well.
		 */
		int reference = -1;

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			BookPageContainer bookPageContainer = new BookPageContainer(getContext(), bookConfiguration, true);
			bookPageContainer.setBackgroundColor(Color.parseColor(bookConfiguration.readerThemeColor));
			int pageCount = bookConfiguration.pageLayout.getPageCount();
			// Slots past the end of the book stay null: with 5 pages and two per spread, position
			// 2 asks for pages 4 and 5, so slot 1 is null.
			PageLocation[] pageLocations = new PageLocation[pageCount];
			for (int i = 0; i < pageCount; i++) {
				int pageIndex = position * pageCount + i;
				if(pageIndex < bookDataProvider.getPageCount()) {
					pageLocations[i] = new PageLocation(bookDataProvider.getPage(pageIndex));
					if (pageLocation != null && pageLocation.page.id.equalsIgnoreCase(pageLocations[i].page.id)) {
						pageLocations[i] = pageLocation;
					}
				}
			}
			bookPageContainer.loadPage(pageLocations, 3);

			// The ZoomView is the pager's item object; isViewFromObject, destroyItem and
			// setPrimaryItem all cast the object back to it.
			ZoomView zoomView = new ZoomView(getContext());
			zoomView.setListener(HorizontalSwipeView.this);
			zoomView.addView(bookPageContainer);
			container.addView(zoomView);
			return zoomView;
		}

		/**
		 * Only stores the target for instantiateItem to use later; the pageIndex argument is not
		 * read here.
		 */
		void navigatePageLocation(PageLocation pageLocation, int reference, int pageIndex) {
			this.pageLocation = pageLocation;
			this.reference = reference;
		}

		void updateNavigatePageLocation(PageLocation pageLocation, int reference) {
			if (currentView != null) {
				BookPageContainer pageContainer = (BookPageContainer) currentView.getChildAt(0);
				// The slot is the page index modulo pages per spread: page 7 in a two-page layout
				// is slot 1. It reloads only the current spread, so the location's page is
				// expected to be on it.
				BookPageView pageView = (BookPageView) ((FrameLayout) pageContainer.getChildAt(bookDataProvider.getPageIndex(pageLocation.page) % bookConfiguration.pageLayout.getPageCount())).getChildAt(0);
				// Only the page view of the current spread that shows the location's page is reloaded.
				pageView.loadPage(pageLocation, reference);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ZoomView) object);
		}

		@Override
		public int getCount() {

			// Rounds up so a trailing partial spread gets an item: 5 pages at two per spread gives
			// 3.
			int count = (int) Math.ceil((float) bookDataProvider.getPageCount() / (float) (bookConfiguration.pageLayout.getPageCount()));

			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((ZoomView) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Until the pager calls this, currentView is null, so getPageLayoutCount returns 0 and
			// the per-spread loops do nothing.
			currentView = (ZoomView) object;
		}

	}

	/**
	 * ############################# Reader Callbacks ############################# TODO horizontal swipe view specific or impl should be made from super class
	 */



	@Override
	public void loadPage(PageLocation pageLocation, int reference) {
		int pageIndex = bookDataProvider.getPageIndex(pageLocation.page);
		// Integer division picks the spread: page 5 at two per spread is pager item 2.
		int pagerIndex = pageIndex / bookConfiguration.pageLayout.getPageCount();

		// Called before setCurrentItem so that navigateXPath compares the target spread with the
		// item still shown. A target on the same spread is updated in place; otherwise it is
		// stored for the adapter.
		navigateXPath(pageLocation, reference, pageIndex);
		pager.setCurrentItem(pagerIndex);
		if (bookConfiguration.readerViewListener != null) {
			// Unlike onPageSelected, this reports the requested page itself rather than the first
			// page of its spread.
			bookConfiguration.readerViewListener.onPageChanged(pageLocation.page);
		}

		loadBookmarks(pagerIndex);
	}

	@Override
	public void createFlashcard() {

	}

	@Override
	public void createSocialPost() {

	}

	@Override
	public void createHighlightWithColor(String colorName) {
		// Covers only the spread currently shown; the loop runs zero times before a primary item
		// exists.
		int pageLayoutCount = getPageLayoutCount();
		for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.takeHighlight(colorName);
		}
	}

	@Override
	public void createHighlightWithSelection() {
		int pageLayoutCount = getPageLayoutCount();
		for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.takeNote();
		}
	}

	@Override
	public void resetSelectionAndHighlightPopup() {
		for (int i = 0; i < getPageLayoutCount(); i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.resetSelectionAndHighlightPopup();
		}
	}

	@Override
	public void dismissCustomHighlightView() {
		for (int i = 0; i < getPageLayoutCount(); i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.dismissCustomHighlightView();
		}
	}

	@Override
	public void refreshHighlights(String highlightIds, String reason) {

		int pageLayoutCount = getPageLayoutCount();
		for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.refreshHighlights();
		}
	}

	@Override
	public void showSearchResult(String pageId, String xpath, String type) {

	}

	@Override
	public void setUserLastLocation(PageLocation pageLocation) {

	}

	@Override
	public void resetZoom() {

	}

	@Override
	public void scrollToGlossaryItem(String glossaryItemId) {

	}

	@Override
	public void setFontType(String fontType) {
		int pageLayoutCount = getPageLayoutCount();
		for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.setFontType(fontType);
		}
	}

	@Override
	public void showHighlight(Boolean value) {
		int pageLayoutCount = getPageLayoutCount();
		for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.showHighlights(value);
		}
	}

	@Override
	public void highlightSocialIcon(String socialIcon) {

	}

	@Override
	public void removeHighlightSocialIcon() {

	}

	@Override
	public void removeHighlightMediaOverlay() {
		if (currentView == null) {
			return;
		}
		int pageLayoutCount = getPageLayoutCount();
		for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			// getBookPageView returns null when its lookup throws, so each slot is checked before
			// use.
			if (pageView != null) {
				pageView.removeMediaOverlayHighlight();
			}
		}
	}

	@Override
	public void setFontScale(float scale) {
		if (pager != null) {
			// Goes through every ZoomView the pager holds as a child, including off-screen
			// neighbours, so an adjacent spread already has the new scale when swiped in.
			// pageLayoutCount is 0 until currentView is set, so nothing changes before that.
			int totalReaderNodes = pager.getChildCount();
			int pageLayoutCount = getPageLayoutCount();
			for (int i = 0; i < totalReaderNodes; i++) {
				View childView = pager.getChildAt(i);
				if (childView instanceof ZoomView) {
					BookPageContainer pageContainer = (BookPageContainer) ((ZoomView) childView).getChildAt(0);
					for (int j = 0; j < pageLayoutCount; j++) {
						BookPageView pageView = (BookPageView) ((FrameLayout) pageContainer.getChildAt(j)).getChildAt(0);
						pageView.setFontScale(scale);
					}
				}
			}

		}
	}

	@Override
	public int getCurrentPageIndex() {
		return 0;
	}

	@Override
	public float getFontSize() {
		return 0;
	}

	@Override
	public float getScrollPosition() {
		return 0;
	}

	@Override
	public void setContrast(String themeValue, String contrastValue) {
		Log.d("HorizontalSwipe View", themeValue + " , " + contrastValue);
		int pageLayoutCount = getPageLayoutCount();
		for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.changeContrast(themeValue, contrastValue);
		}
	}

	@Override
	public void setAlternateTheme(String theme) {
		// Same walk over every held spread as setFontScale, so neighbouring spreads get the theme
		// too.
		if (pager != null) {
			int totalReaderNodes = pager.getChildCount();
			int pageLayoutCount = getPageLayoutCount();
			for (int i = 0; i < totalReaderNodes; i++) {
				View childView = pager.getChildAt(i);
				if (childView instanceof ZoomView) {
					BookPageContainer pageContainer = (BookPageContainer) ((ZoomView) childView).getChildAt(0);
					for (int j = 0; j < pageLayoutCount; j++) {
						BookPageView pageView = (BookPageView) ((FrameLayout) pageContainer.getChildAt(j)).getChildAt(0);
						pageView.setAlternateTheme(theme);
					}
				}
			}

		}
	}

	@Override
	public void setScrollY(String scrollY) {

	}

	/*
	 * ############################# Internal callbacks #############################
	 */

	@Override
	public void refreshPageBreaksInCurrentPage() {
		// Reflowable EPUB pages carry no print-page breaks to redraw, as in ReflowableView.
	}

	@Override
	public void onZooming(float focusX, float focusY, float scaleFactor) {

	}

	@Override
	public void onZoomStarted(float focusX, float focusY, float scaleFactor) {
		// Turning off paging keeps the pinch from being read as a swipe; popups and selections on
		// the current spread are cleared first.
		pager.setPagingEnabled(false);
		pageOperationsOnZooming();
	}

	@Override
	public void onZoomEnded() {
		// Paging is turned back on only here, so a zoom that starts without ending leaves swiping
		// disabled.
		pager.setPagingEnabled(true);
	}

	@Override
	public void onVRPause() {
		for (int i = 0; i < bookConfiguration.pageLayout.getPageCount(); i++) {
			getBookPageView(i).onPause();
		}
	}

	@Override
	public void onVRResume() {
		for (int i = 0; i < bookConfiguration.pageLayout.getPageCount(); i++) {
			getBookPageView(i).onResume();
		}
	}

	private void pageOperationsOnZooming() {
		int pageLayoutCount = getPageLayoutCount();
		for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			pageView.dismissHighlightPopup();
			pageView.clearSelection();
		}
	}

	@Override
	public void notifyBookChanged() {
		// Makes the adapter recount spreads from the provider, for example after the page count
		// changes.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Looks up the bookmarks of one page id off the main thread, then sets or clears the bookmark
	 * image named by positionString on the main thread.
	 */
	class LoadHighlightsAsync extends AsyncTask<Void, Void, List<Highlight>> {

		String pageId;
		String positionString;

		public LoadHighlightsAsync(String pageId, String positionString) {
			this.pageId = pageId;
			this.positionString = positionString;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<Highlight> doInBackground(Void... params) {

			return bookConfiguration.bookmarkHandler.getBookmarks(pageId);
		}

		@Override
		protected void onPostExecute(List<Highlight> result) {

			// Only the first bookmark returned is shown; a null or empty result clears that image.
			if (result != null && result.size() > 0) {
				Highlight bookmark = result.get(0);
				bookmarkView.setBookmark(positionString, bookmark);
			} else {
				bookmarkView.setBookmark(positionString, null);
			}

		}
	}

	/**
	 * Returning 0 without a current spread turns the callers' loops into no-ops instead of letting
	 * them touch a missing view.
	 */
	private int getPageLayoutCount() {
		int pageLayoutCount = 0;
		if (currentView != null) {
			pageLayoutCount = bookConfiguration.pageLayout.getPageCount();
		}
		return pageLayoutCount;
	}

	/**
	 * Each slot of the spread container is a FrameLayout whose first child is the page view. Any
	 * failure (no current view, missing slot, wrong type) is logged and null is returned.
	 */
	private BookPageView getBookPageView(int useChildPosition) {
		BookPageView pageView = null;
		try {
			BookPageContainer pageContainer = (BookPageContainer) currentView.getChildAt(0);
			pageView = (BookPageView) ((FrameLayout) pageContainer.getChildAt(useChildPosition)).getChildAt(0);
		} catch (Exception e) {
			Log.e(TAG, "Exception when using web view - " + e.getMessage());
		}
		return pageView;
	}

	private void loadBookmarks(final int pagerIndex) {
		if (bookConfiguration.bookmarkHandler != null) {
			// Two-page spreads fall into three cases: the first spread of a verso-start book, a
			// last spread with no right page, and a full spread.
			if (bookConfiguration.pageLayout.getPageCount() == 2) { // verso
				try {
					// Page 0 is the empty verso, so the left image is hidden and page 1 supplies
					// the right bookmark.
					if (pagerIndex == 0 && adjustedForVersoStart) {
						bookmarkView.showAllBookmarkImages();
						bookmarkView.hideBookmarkImage(getCorrectBookmark("left_bookmark"));
						Page page = bookDataProvider.getPage((pagerIndex * 2) + 1);
						if (page != null) {
							// The page id is the uri text after the last '/': "text/p12.xhtml"
							// gives "p12.xhtml".
							String pageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
							LoadHighlightsAsync loadHighlightsAsync = new LoadHighlightsAsync(pageId, getCorrectBookmark("right_bookmark"));
							loadHighlightsAsync.execute();
						}
					} else if (pagerIndex == adapter.getCount() - 1 && bookDataProvider.getPageCount() < (adapter.getCount() * 2)) {
						bookmarkView.showAllBookmarkImages();
						bookmarkView.hideBookmarkImage(getCorrectBookmark("right_bookmark"));
						Page page = bookDataProvider.getPage(pagerIndex * 2);
						if (page != null) {
							String pageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
							LoadHighlightsAsync loadHighlightsAsync = new LoadHighlightsAsync(pageId, getCorrectBookmark("left_bookmark"));
							loadHighlightsAsync.execute();
						}
					} else {
						bookmarkView.showAllBookmarkImages();
						Page page = bookDataProvider.getPage(pagerIndex * 2);
						if (page != null) {
							String leftPageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
							LoadHighlightsAsync loadHighlightsAsyncLeft = new LoadHighlightsAsync(leftPageId, getCorrectBookmark("left_bookmark"));
							loadHighlightsAsyncLeft.execute();
						}

						Page page1 = bookDataProvider.getPage((pagerIndex * 2) + 1);
						if (page1 != null) {
							String rightPageId = page1.uri.substring(page1.uri.lastIndexOf("/") + 1, page1.uri.length());
							LoadHighlightsAsync loadHighlightsAsyncRight = new LoadHighlightsAsync(rightPageId, getCorrectBookmark("right_bookmark"));
							loadHighlightsAsyncRight.execute();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Single-page layouts use the pager index as the page index and pass the raw
				// "right_bookmark" name without getCorrectBookmark.
				Page page = bookDataProvider.getPage(pagerIndex);
				if (page != null) {
					String pageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
					LoadHighlightsAsync loadHighlightsAsync = new LoadHighlightsAsync(pageId, "right_bookmark");
					loadHighlightsAsync.execute();
				}
			}
		}
	}

	private void navigateXPath(final PageLocation pageLocation, final int pageLocationReference, final int pageIndex) {
		// Only XPath targets are handled; other location types just move the pager.
		if (pageLocation.getLocation() instanceof XPathLocation) {
			// do not reload page

			if (pageIndex / bookConfiguration.pageLayout.getPageCount() == pager.getCurrentItem()) {
				// The no-argument Handler posts to the calling thread's looper, so the in-place
				// update runs 300 ms later, after the setCurrentItem call that follows in
				// loadPage.
				new Handler().postDelayed(() -> adapter.updateNavigatePageLocation(pageLocation, pageLocationReference), 300);
			} else {
				adapter.navigatePageLocation(pageLocation, pageLocationReference, pageIndex);
			}
		}
	}

	@Override
	void setFontOptions(int rightMarginFont) {
		if (pager != null) {
			int totalReaderNodes = pager.getChildCount();
			int pageLayoutCount = getPageLayoutCount();
			for (int i = 0; i < totalReaderNodes; i++) {
				View childView = pager.getChildAt(i);
				if (childView instanceof ZoomView) {
					BookPageContainer pageContainer = (BookPageContainer) ((ZoomView) childView).getChildAt(0);
					for (int j = 0; j < pageLayoutCount; j++) {
						BookPageView pageView = (BookPageView) ((FrameLayout) pageContainer.getChildAt(j)).getChildAt(0);
						pageView.setFontOptions(rightMarginFont);
					}
				}
			}
		}
	}

	@Override
	public void onBookmarkTaken(String bookmarkName) {
		// The bookmark is built from the spread shown now. When no handler is configured it is
		// dropped, but the images are refreshed either way.
		Highlight createdBookmark = createBookmark(bookmarkName);

		if (bookConfiguration.bookmarkHandler != null) {
			bookConfiguration.bookmarkHandler.onBookmarkTaken(createdBookmark);
		}

		loadBookmarks(pager.getCurrentItem());
	}

	/**
	 * Converts the tapped image and current spread into a provider page. With no verso start, item
	 * 3 gives pages 6 (left) and 7 (right). With a verso start, the index becomes 5 or 6 and the
	 * page read is one further on, so 6 or 7. The index is clamped at 0 for the left image on item
	 * 0.
	 */
	private Highlight createBookmark(String bookmarkName) {
		Highlight bookmark = new Highlight();
		int pagerIndex = pager.getCurrentItem();
		if (bookConfiguration.pageLayout.getPageCount() == 2) { // verso
			if (bookmarkName.equalsIgnoreCase(getCorrectBookmark("left_bookmark"))) {
				pagerIndex = adjustedForVersoStart ? (pagerIndex * 2) - 1 : pagerIndex * 2;
				pagerIndex = (pagerIndex < 0) ? 0 : pagerIndex;
			} else {
				int rightIndex = adjustedForVersoStart ? pagerIndex * 2 : (pagerIndex * 2) + 1;
				pagerIndex = rightIndex;
			}
		}
		// For a verso-start book the stored index leaves out the empty page 0, so it lags the
		// provider index by one.
		Page page = adjustedForVersoStart ? bookDataProvider.getPage(pagerIndex + 1) : bookDataProvider.getPage(pagerIndex);
		String pageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
		bookmark.setPageId(pageId);

		// Stored 1-based: provider page 6 without a verso start is saved as page 7.
		bookmark.setPageIndex(pagerIndex + 1);

		bookmark.setSerializedHighlight("@0.0");

		// Finds the visible window only if a page view of the current spread is showing this page;
		// otherwise the defaults below apply.
		PageVisibleWindow pageVisibleWindow = getCurrentVisibleWindow(page);

		String label;
		if (pageLabelList != null && !pageLabelList.isEmpty()) {
			label = pageLabelList.get(bookmark.getPageIndex() - 1);
		} else {
			label = String.valueOf(bookmark.getPageIndex());
		}

		if (pageVisibleWindow != null) {
			// The position is saved as "@" followed by the window's end percentage, replacing the
			// "@0.0" default.
			bookmark.setSerializedHighlight("@" + pageVisibleWindow.endPercentage);
			if (pageVisibleWindow.description != null) {
				// Descriptions longer than 100 characters are cut: a 150-character one keeps its
				// first 100.
				if (pageVisibleWindow.description.length() > BOOKMARK_TITLE_MAX_LENGTH) {
					bookmark.setNote(pageVisibleWindow.description.substring(0, BOOKMARK_TITLE_MAX_LENGTH));
				} else {
					bookmark.setNote(pageVisibleWindow.description);
				}
			} else {
				bookmark.setNote(label);
			}
		} else {
			bookmark.setSerializedHighlight("@0.0");
			bookmark.setNote(label);
		}

		return bookmark;
	}

	@Override
	public void onBookmarkRemoved(String bookmarkName, Highlight bookmark) {
		// The removal reaches the handler only when both it and the bookmark exist; the images are
		// reloaded in every case.
		if (bookConfiguration.bookmarkHandler != null && bookmark != null) {
			bookConfiguration.bookmarkHandler.onBookmarkRemoved(bookmark);
		}

		loadBookmarks(pager.getCurrentItem());
	}

	@Override
	public void loadExternalBitmaps(int totalReaderNodes, List<ExternalBitmap> externalBitmaps) {

	}

	@Override
	void setFontLineSpace(int lineSpace) {
		if (pager != null) {
			// Same walk over every held spread as setFontScale, pushing the right-margin font
			// option.
			int totalReaderNodes = pager.getChildCount();
			int pageLayoutCount = getPageLayoutCount();
			for (int i = 0; i < totalReaderNodes; i++) {
				View childView = pager.getChildAt(i);
				if (childView instanceof ZoomView) {
					BookPageContainer pageContainer = (BookPageContainer) ((ZoomView) childView).getChildAt(0);
					for (int j = 0; j < pageLayoutCount; j++) {
						BookPageView pageView = (BookPageView) ((FrameLayout) pageContainer.getChildAt(j)).getChildAt(0);
						pageView.setFontLineSpace(lineSpace);
					}
				}
			}
		}
	}

	@Override
	void setFontCharCase(int charCase) {
		if (pager != null) {
			// Same walk over every held spread, so the character case also changes on off-screen
			// neighbours.
			int totalReaderNodes = pager.getChildCount();
			int pageLayoutCount = getPageLayoutCount();
			for (int i = 0; i < totalReaderNodes; i++) {
				View childView = pager.getChildAt(i);
				if (childView instanceof ZoomView) {
					BookPageContainer pageContainer = (BookPageContainer) ((ZoomView) childView).getChildAt(0);
					for (int j = 0; j < pageLayoutCount; j++) {
						BookPageView pageView = (BookPageView) ((FrameLayout) pageContainer.getChildAt(j)).getChildAt(0);
						pageView.setFontCharCase(charCase);
					}
				}
			}
		}
	}

	@Override
	protected String getCorrectBookmark(String bookmark) {
		return super.getCorrectBookmark(bookmark);
	}

	@Override
	public PageVisibleWindow getCurrentVisibleWindow(final Page page) {
		PageVisibleWindow pageVisibleWindow = null;
		int pageLayoutCount = getPageLayoutCount();
		positon: for (int i = 0; i < pageLayoutCount; i++) {
			BookPageView pageView = getBookPageView(i);
			PageVisibleWindow webViewpageVisibleWindow = pageView.pageVisibleWindow;
			if (webViewpageVisibleWindow != null && page.equals(webViewpageVisibleWindow.page)) {
				pageVisibleWindow = pageView.pageVisibleWindow;
				break positon;
			}
		}
		return pageVisibleWindow;
	}

	@Override
	public int[] getCurrentPageIndices() {
		return new int[0];
	}

	@Override
	public void setPageLabelList(ArrayList<String> pageLabelList) {
		this.pageLabelList = pageLabelList;
	}

	@Override
	public void setPageInterceptor(PageSyncController pageInterceptor) {
		this.pageInterceptor = pageInterceptor;
	}

	@Override
	void setPageProgression(final boolean leftToRight) {

	}

	/*
	 * ############################# Reusable pager view #############################
	 */
	public class CustomViewPager extends RtlViewPager {

		/**
		 * The fixed id lets the pager be found by id inside this view.
		 */
		public CustomViewPager(Context context) {
			super(context);
			setId(R.id.hsv_CustomViewPager);
		}

		/**
		 * Set by setPagingEnabled; the zoom callbacks turn it off and on.
		 */
		private boolean enabled = true;

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// When disabled, returning false means the pager neither intercepts nor consumes
			// touches, so they reach the ZoomView child. An IllegalArgumentException from the base
			// handling is printed and treated as not handled instead of propagating.
			if (enabled) {
				try {
					return super.onInterceptTouchEvent(event);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}
			}

			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Follows the same rule as onInterceptTouchEvent, so while zooming the pager ignores
			// drags it would otherwise turn into page swipes.
			if (enabled) {
				try {
					return super.onTouchEvent(event);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}

		public void setPagingEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}
