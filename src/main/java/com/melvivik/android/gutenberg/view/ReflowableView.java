/*
 * A single-page reader view that places a BookPageContainer inside a ZoomView, with a
 * BookmarkDecorView overlay when bookmarks are enabled. The constructor installs
 * ReflowableResources built from the provider's current page. It also puts itself into
 * bookConfiguration as both the page-action and reader-view listener, keeping the earlier
 * listeners. Each callback it handles is forwarded to them after local work such as resetting
 * zoom. Bookmarks for the current page id are fetched in the background, and the one whose scroll
 * percentage falls in the visible window is shown on the overlay. Font, contrast and theme calls
 * go to the inner BookPageView, while many other reader operations do nothing here.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;
import java.util.List;

import app.highlight2.BookmarkCallbacks;
import app.highlight2.PageDecryptionListener;
import app.highlight2.ReadAlongDataHandler;

import app.pagesync.PageSyncController;

public class ReflowableView extends AbstractReaderView implements PageActionListener,
		BookmarkDecorView.OnPageBookmarkListener, ReaderViewListener {
	/**
	 * Current page; set by loadPage and by scroll updates that report a different page, and used
	 * to derive the bookmark page id.
	 */
	private Page page;
	/**
	 * Optional display labels, indexed by page number minus one.
	 */
	private ArrayList<String> pageLabelList;
	/**
	 * Bookmarks of the current page, filled by loadBookmarks; null until the first fetch
	 * completes.
	 */
	private List<Highlight> bookmarks;
	private BookPageContainer bookPageContainer;
	private ZoomView zoomView;
	private BookmarkDecorView bookmarkView;
	/**
	 * Listener that was in bookConfiguration before this view replaced it; page events are
	 * forwarded to it.
	 */
	private ReaderViewListener readerViewListener;
	private PageActionListener pageActionListener;
	private PageSyncController pageInterceptor;

	public ReflowableView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider) {
		super(context, bookConfiguration, bookDataProvider);
		// The existing listener is saved before this view takes its place, so tap and leave events
		// still reach it through the forwarding methods.
		pageActionListener = bookConfiguration.inPageActionListener;
		bookConfiguration.inPageActionListener = this;

		// The starting URL is the URI of the provider's current page, so getPage must return a
		// page for getCurrentPageIndex.
		bookConfiguration.viewResources = new ReflowableResources(
				context,
				bookDataProvider.getBookJson(),
				bookDataProvider.getCurrentPageIndex(),
				bookDataProvider.getPage(bookDataProvider.getCurrentPageIndex()).uri,
				bookDataProvider.getCurrentPagePosition());

		setId(R.id.fl_ReflowableView);

		bookPageContainer = new BookPageContainer(getContext(), bookConfiguration, true);
		zoomView = new ZoomView(context);
		zoomView.addView(bookPageContainer);
		addView(zoomView);

		// Created even when bookmarks are disabled, because updateBookmarks writes to it
		// regardless; it is only added to the layout when bookmarkEnabled is set.
		bookmarkView = new BookmarkDecorView(getContext(), this, false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		bookmarkView.setLayoutParams(layoutParams);

		if (bookConfiguration.bookmarkEnabled) {
			addView(bookmarkView);
		}

		// Same swap as for the page-action listener: keep the old reader listener and put this
		// view in its place.
		readerViewListener = bookConfiguration.readerViewListener;
		bookConfiguration.readerViewListener = this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is tied to window attachment, so bus events reach this view only while it
		// is attached.
		SDKBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SDKBus.unregister(this);
	}

	@Override
	public void loadPage(PageLocation pageLocation, int maskButtonEnabled) {
		// Wraps the single location in a one-element array for the container and notifies the
		// listener before loading. It then resets zoom to 1 around the current focus and refetches
		// bookmarks for the new page.
		page = pageLocation.page;
		PageLocation [] pageLocations = new PageLocation[1];
		pageLocations[0] = pageLocation;
		onPageChanged(page);
		bookPageContainer.loadPage(pageLocations, maskButtonEnabled);
		float zoomFocusX = zoomView.getZoomFocusX();
		float zoomFocusY = zoomView.getZoomFocusY();
		zoomView.zoomTo(1F, zoomFocusX, zoomFocusY);
		loadBookmarks();
	}
	//Sets the PageListLabel
	@Override
	public void setPageLabelList(ArrayList<String> pageLabelList) {
		this.pageLabelList = pageLabelList;
	}

	//Creates the bookmark for the current page
	private Highlight createBookmark() {
		Highlight bookmark = new Highlight();
		// The page id is the URI part after the last slash: 'OEBPS/ch3.xhtml' gives 'ch3.xhtml',
		// and a URI with no slash is used whole.
		bookmark.setPageId(page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length()));
		bookmark.setPageIndex(page.pageNumber);
		PageVisibleWindow pageVisibleWindow = getCurrentVisibleWindow(page);
		String label="";

		// With a label list, page number n uses entry n-1, so page numbers must start at 1 and
		// stay within the list size; otherwise the page number itself is the label.
		if (pageLabelList != null && !pageLabelList.isEmpty()) {
				label = pageLabelList.get(bookmark.getPageIndex() - 1);
		}
		else {
				label = String.valueOf(bookmark.getPageIndex());
		}
		// The serialized form is '@' plus the window's end percentage, for example '@0.35', or
		// '@0.0' without a window. A window description replaces the label as the note.
		if (pageVisibleWindow != null) {
			bookmark.setSerializedHighlight("@" + pageVisibleWindow.endPercentage);
			bookmark.setNote(pageVisibleWindow.description != null ? pageVisibleWindow.description : label);
		} else {
			bookmark.setSerializedHighlight("@0.0");
			bookmark.setNote(label);
		}
		return bookmark;
	}

	//load the bookmarks from the particular page
	private void loadBookmarks() {
		if (page != null) {
			// Same page id rule as createBookmark.
			String pageIdAfer = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
			if (bookConfiguration.bookmarkHandler != null && pageIdAfer != null) {
				// The fetch runs in the background; onPostExecute applies the result on the main
				// thread, so bookmarks and the overlay are only changed there.
				new AsyncTask<Void, Void, List<Highlight>>() {
					@Override
					protected List<Highlight> doInBackground(Void... params) {
						return bookConfiguration.bookmarkHandler.getBookmarks(pageIdAfer);
					}

					@Override
					protected void onPostExecute(List<Highlight> result) {
						ReflowableView.this.bookmarks = result;
						updateBookmarks();
					}
				}.execute();
			}
		}
	}

	//Shows the bookmark that falls inside the visible window
	private void updateBookmarks() {
		// The first bookmark whose percentage lies between the window start and end + (end -
		// start) is shown. For example, start 0.2 and end 0.3 accept 0.2 through 0.4. With no
		// match, no bookmarks or no window, the overlay is cleared.
		PageVisibleWindow pageVisibleWindow = getCurrentVisibleWindow(page);
		if (bookmarks != null && pageVisibleWindow != null) {
			for (Highlight bookmark : bookmarks) {
				float bookMarkHorizontalScrollPercentage = bookmark.getScrollPercentage();
				if (bookMarkHorizontalScrollPercentage >= pageVisibleWindow.startPercentage &&
						bookMarkHorizontalScrollPercentage <= (2 * pageVisibleWindow.endPercentage) - pageVisibleWindow.startPercentage) {
					bookmarkView.setBookmark("right_bookmark", bookmark);
					return;
				}
			}
		}
		bookmarkView.setBookmark("right_bookmark", null);
	}

	@Override
	public boolean onURLTapped(String linkTarget, boolean isExternalLink, String linkTitle) {
		// Zoom is reset before forwarding, the title passed on is always empty, and the result is
		// true only for external links.
		zoomView.zoomTo(1F, zoomView.getZoomFocusX(), zoomView.getZoomFocusY());
		if (pageActionListener != null) pageActionListener.onURLTapped(linkTarget, isExternalLink, "");
		if (isExternalLink) {
			return true;
		}
		return false;
	}

	@Override
	public void onInteractiveTapped(String fullscreenSrc) {
		if (pageActionListener != null) {
			pageActionListener.onInteractiveTapped(fullscreenSrc);
		}
	}

	@Override
	public void onVideoTapped(String videoSrc) {
		if (pageActionListener != null) {
			pageActionListener.onVideoTapped(videoSrc);
		}
	}

	@Override
	public void onMediaOverlayTapped(String id, String src) {
		if (pageActionListener != null) {
			pageActionListener.onMediaOverlayTapped(id, src);
		}
	}

	@Override
	public void onAudioTapped(String id, String src) {
		if (pageActionListener != null) {
			pageActionListener.onAudioTapped(id, src);
		}
	}

	@Override
	public void onBookmarkRemoved(String pageName, Highlight bookmark) {
		BookmarkCallbacks bookmarkCallbacks = bookConfiguration.bookmarkHandler;
		if (bookmarkCallbacks != null && bookmark != null) {
			bookmarkCallbacks.onBookmarkRemoved(bookmark);
		}
		loadBookmarks();
	}

	@Override
	public void onBookmarkTaken(String pageName) {
		// The bookmark is built from the current page and visible window, so page must already be
		// set by loadPage or a scroll update.
		Highlight bookmark = createBookmark();
		BookmarkCallbacks bookmarkCallbacks = bookConfiguration.bookmarkHandler;
		if (bookmarkCallbacks != null) {
			bookmarkCallbacks.onBookmarkTaken(bookmark);
		}
		loadBookmarks();
	}

	@Override
	public void onLeavingPage(PageLocation pageLocation, String jsonString) {
		// Zoom is reset when leaving a page, then the event is forwarded unchanged.
		zoomView.zoomTo(1F, zoomView.getZoomFocusX(), zoomView.getZoomFocusY());
		if (pageActionListener != null) {
			pageActionListener.onLeavingPage(pageLocation, jsonString);
		}
	}

	@Override
	public PageVisibleWindow getCurrentVisibleWindow(Page page) {
		// Expects the container's first child to be a FrameLayout whose first child is the
		// BookPageView; its pageVisibleWindow is returned as is and may be null. The page argument
		// is not used.
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		PageVisibleWindow pageVisibleWindow = bookPageView.pageVisibleWindow;
		return pageVisibleWindow;
	}

	@Override
	public void onPageChanged(Page page) {
		if (readerViewListener != null) readerViewListener.onPageChanged(page);
	}

	@Override
	public void onPageScrollChanged(Page page, float scrollPercentage) {
		// A different page (by equals) becomes current and its bookmarks are refetched; the same
		// page only re-checks which bookmark is visible.
		if (readerViewListener != null) readerViewListener.onPageScrollChanged(page, scrollPercentage);
		if (!page.equals(this.page)) {
			this.page = page;
			loadBookmarks();
		} else {
			updateBookmarks();
		}
	}
	@Override
	public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
		return null;
	}

	@Override
	public void scrollToGlossaryItem(String _glossaryId) {

	}

	@Override
	public void onPageScrollDown(Page page) {

	}

	@Override
	public void onPageScrollUp(Page page) {

	}

	@Override
	public void onPageScrollReachedTop(Page currentPage) {

	}

	@Override
	public void onPageScrollReachedBottom(Page currentPage) {

	}


	@Override
	public void onPageClicked(Page page) {
		if(readerViewListener != null) readerViewListener.onPageClicked(page);
	}

	@Override
	public void onVRResume() {

	}

	@Override
	public void onVRPause() {

	}

	@Override
	void setPageProgression(boolean enabled) {

	}

	@Override
	public void loadExternalBitmaps(int sizeHint, List<ExternalBitmap> externalBitmaps) {

	}

	@Override
	public void onPageScrollPositionUpdate(String y) {

	}

	@Override
	public int[] getCurrentPageIndices() {
		// Reports no page indices; this view does not track pages by index.
		return new int[0];
	}

	@Override
	public void resetSelectionAndHighlightPopup() {

	}

	@Override
	public void showSearchResult(String uri, String selector, String searchString) {

	}

	@Override
	public void createHighlightWithSelection() {
	}

	@Override
	public void createHighlightWithColor(String colorValue) {
	}

	@Override
	public void removeHighlightMediaOverlay() {
	}

	@Override
	public void createFlashcard() {
	}

	@Override
	public void onYScaleChanged(float yScale) {
	}

	@Override
	public void onZoomScaleChanged(float zoomScale) {
	}

	@Override
	public void onZoomCompleted() {
	}

	@Override
	public void refreshHighlights(String highlightSelector, String pageURL) {
	}

	@Override
	public void highlightSocialIcon(String highlightSelector) {
	}

	@Override
	public void removeHighlightSocialIcon() {
	}

	@Override
	public void dismissCustomHighlightView() {
	}

	@Override
	public void getReadAlongData(String audioURLs, ReadAlongDataHandler readAlongDataHandler) {
	}

	@Override
	public void setUserLastLocation(PageLocation pageLocation) {

	}

	@Override
	public void getDecryptedPageUrl(String highlightSerializedBase64String, PageDecryptionListener pageDecryptionListener) {
	}

	@Override
	public void createSocialPost() {
	}

	@Override
	public void resetZoom() {

	}

	@Override
	public void showHighlight(Boolean isPlayPauseClicked) {

	}

	@Override
	public float getFontSize() {
		return 0;
	}

	@Override
	public void refreshPageBreaksInCurrentPage() {

	}

	@Override
	void setFontOptions(int fontOptions) {

	}

	@Override
	void setFontLineSpace(int fontLineSpace) {

	}

	@Override
	void setFontCharCase(int fontCharCase) {

	}

	@Override
	public void setScrollY(String scrollValue) {

	}

	/**
	 * Always 0 here; the current page is held in page rather than as an index.
	 */
	@Override
	public int getCurrentPageIndex() {
		return 0;
	}

	@Override
	public float getScrollPosition() {
		return 0;
	}

	@Override
	public void setFontType(String fontTypeName) {
		// Font type, contrast, theme and scale changes all reach the same BookPageView through the
		// child chain used in getCurrentVisibleWindow.
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setFontType(fontTypeName);
	}

	@Override
	public void setContrast(String backgroundColor, String fontColor) {
		Log.d("Reflowable View", backgroundColor + " , " + fontColor);
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.changeContrast(backgroundColor, fontColor);
	}

	@Override
	public void setAlternateTheme(String themearray) {
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setAlternateTheme(themearray);
	}

	@Override
	public void setFontScale(float fontScale) {
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setFontScale(fontScale);
	}

	@Override
	public void setPageInterceptor(PageSyncController pageInterceptor) {
		this.pageInterceptor = pageInterceptor;
	}
}
