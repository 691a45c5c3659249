/*
 * Stands in for a reader view when the book configuration is invalid, putting a single centered
 * TextView with a fixed message inside the frame. The reader overrides do nothing, except
 * setPageInterceptor, which only stores its argument. Queries return neutral values: 0 for font
 * size, scroll position and page index, null for the visible window and an empty array for the
 * page indices.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;

import java.util.ArrayList;
import java.util.List;

import app.pagesync.PageSyncController;

/*
 * Placeholder reader view that only shows an "Invalid Book Configuration" message.
 */
public class InvalidConfigurationView extends AbstractReaderView {

    private PageSyncController pageInterceptor;

    public InvalidConfigurationView(Context context, BookConfiguration config, BookDataProvider dataProvider) {
        super(context, config, dataProvider);

        // Set the gravity so we are centered
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) this.getLayoutParams();
        layout.gravity = Gravity.CENTER;

        // Fixed ids for the frame and the message let other code find them with findViewById.
        setId(R.id.fl_InvalidConfigurationView);

        // Add a text view as the only child
        TextView message = new TextView(context);
        // setTextSize(float) takes scaled pixels, so the message grows with the user's system
        // font-size setting.
        message.setTextSize(36);
        message.setId(R.id.tv_invalidView_message);
        message.setText("Invalid Book Configuration");
        this.addView(message);
    }

    @Override
    public void setFontScale(float scale) {

    }

    @Override
    public void setFontType(String fontType) {

    }

    @Override
    public void setContrast(String backgroundColor, String textColor) {

    }

    @Override
    public void removeHighlightMediaOverlay() {
    }

    @Override
    public float getFontSize() {
        // Reports 0 because this view applies no font settings; the font setters here ignore their
        // arguments.
        return 0;
    }
    @Override
    void setFontCharCase(int charCase) {
    }
    @Override
    void setFontLineSpace(int lineSpace) {
    }
    @Override
    void setFontOptions(int option) {
    }
    @Override
    public void setUserLastLocation(PageLocation userLastLocation) {
    }
    @Override
    public void setScrollY(String data) {

    }
    @Override
    void setPageProgression(boolean rtl){

    }
    @Override
    public void setAlternateTheme(String theme) {

    }
    @Override
    public float getScrollPosition() {
        return 0;
    }
    @Override
    public void onVRPause() {
    }
    @Override
    public void onVRResume() {
    }
    @Override
    public void resetZoom() {
    }

    @Override
    public void loadPage(PageLocation location, int loadDirectionFlag) {
    }

    @Override
    public void loadExternalBitmaps(int scaleTo, List<ExternalBitmap> externalBitmaps) {

    }

    @Override
    public void setPageInterceptor(PageSyncController pageInterceptor){
        this.pageInterceptor = pageInterceptor;
    }
    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        // There is no page content and so no visible window; callers must handle the null.
        return null;
    }

    @Override
    public int getCurrentPageIndex() {
        return 0;
    }

    @Override
    public int[] getCurrentPageIndices() {
        // An empty array rather than null, so a caller looping over the indices simply runs zero
        // times.
        return new int[0];
    }

    @Override
    public void showSearchResult(String searchQuery, String rangePatten, String offsetpatten) {
    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabelList) {
    }

    @Override
    public void createHighlightWithColor(String color) {

    }

    @Override
    public void createHighlightWithSelection() {

    }

    @Override
    public void refreshHighlights(String jsonString, String color) {

    }

    @Override
    public void scrollToGlossaryItem(String glossaryID) {

    }

    @Override
    public void refreshPageBreaksInCurrentPage() {

    }

    @Override
    public void highlightSocialIcon(String annotationId) {

    }

    @Override
    public void removeHighlightSocialIcon() {

    }
    @Override
    public void createSocialPost() {

    }
    @Override
    public void resetSelectionAndHighlightPopup() {

    }
    @Override
    public void showHighlight(Boolean isVisible) {

    }

    @Override
    public void dismissCustomHighlightView() {

    }

    @Override
    public void createFlashcard() {

    }

}
