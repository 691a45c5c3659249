/*
 * Defines the base Android view that reader rendering views extend. It is a FrameLayout that keeps
 * the book configuration and data provider it is built with, and declares the operations callers
 * run on whichever concrete view shows the book. Most members are abstract and must be implemented
 * for each rendering mode. The non-abstract ones are empty hooks, except one helper that mirrors
 * bookmark side names in right-to-left layouts.
 */
package com.melvivik.android.gutenberg.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.List;

import app.pagesync.PageSyncController;

import app.text2.AnnotationLinkHelper2;

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes extra arguments,
 * so this view cannot be inflated from XML and must be created in code.
 */
@SuppressLint("ViewConstructor")
public abstract class AbstractReaderView extends FrameLayout
{
    /**
     * Package-private so subclasses in this package can read the settings and page data source
     * given at construction; neither is null-checked here.
     */
    BookConfiguration bookConfiguration;
    BookDataProvider bookDataProvider;

    public AbstractReaderView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider)
    {
        // A null AttributeSet and zero default style mean no XML attributes or theme style are
        // applied; the fixed resource id lets code look this view up by id.
        super(context, null, 0);
        setId(R.id.fl_abstractReaderView);
        this.bookConfiguration = bookConfiguration;
        this.bookDataProvider = bookDataProvider;
    }

    /**
     * Returns the bookmark side to draw, mirrored for right-to-left layouts. In RTL,
     * "left_bookmark" becomes "right_bookmark", and every other value, including "right_bookmark",
     * an unknown string or null, becomes "left_bookmark". In LTR the input is returned unchanged.
     * getLayoutDirection exists from API 17, which the annotation declares to lint.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected String getCorrectBookmark(String bookmark)
    {
        String correctBookmark;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            if ("left_bookmark".equals(bookmark))
            {
                correctBookmark = "right_bookmark";
            }
            else
            {
                correctBookmark = "left_bookmark";
            }
        }
        else
        {
            correctBookmark = bookmark;
        }
        return correctBookmark;
    }

    public abstract float getFontSize();

    public abstract float getScrollPosition();

    public abstract void loadPage(PageLocation pageLocation, int offset);

    public abstract void refreshHighlights(String selection, String highlightId);

    public abstract void setPageInterceptor(PageSyncController interceptor);

    public abstract void showHighlight(Boolean enable);

    public abstract void loadExternalBitmaps(int startPage, List<ExternalBitmap> externalBitmapList);

    public abstract void removeHighlightMediaOverlay();

    public abstract void highlightSocialIcon(String highlightIds);

    public abstract void removeHighlightSocialIcon();

    public abstract void setUserLastLocation(PageLocation pageLocation);

    public abstract void scrollToGlossaryItem(String glossaryItem);

    public abstract void setContrast(String contrastClass, String theme);

    public abstract void setAlternateTheme(String themeClass);

    public abstract void setFontType(String name);

    public abstract void setFontScale(float fontScale);

    public abstract void resetZoom();

    public abstract int[] getCurrentPageIndices();

    public abstract int getCurrentPageIndex();

    /*Method when an annotation is deleted*/
    public void removeSocialIcon(String highlightIds)
    {

    }

    public abstract void setScrollY(String anchor);

    public abstract void showSearchResult(String resultPage, String searchcontext, String resultWord);

    public abstract void dismissCustomHighlightView();

    public abstract void resetSelectionAndHighlightPopup();

    public abstract void createFlashcard();

    public abstract void createHighlightWithSelection();

    public abstract void createHighlightWithColor(String color);

    public abstract void createSocialPost();

    /**
     * Package-private, like the font setters below, so only implementations in this package can be
     * driven through it.
     */
    abstract void setPageProgression(boolean PPD);

    public abstract void onVRResume();

    public abstract void onVRPause();

    public abstract PageVisibleWindow getCurrentVisibleWindow(Page page);

    abstract void setFontOptions(int options);

    abstract void setFontCharCase(int fontCharCase);

    /**
     * Empty default; this and the other non-abstract no-op methods below are optional hooks that a
     * subclass overrides only when its rendering mode supports the feature.
     */
    void copyText() {}

    abstract void setFontLineSpace(int fontLineSpace);

    public void clearReadAlongSelection()
    {

    }

    public void startReadAlongForSelection()
    {

    }

    public void getSocialCoachMark(String correctHighlightsIds)
    {

    }

    /**
     * This method reloads the page in which social post is created.
     *
     */
    public void reloadSocialPost()
    {

    }

    public void socialPostsMarkup(AnnotationLinkHelper2.SocialPostsMarkup socialPostsMarkup)
    {

    }

    void onUpdateReadAlong(String pageId, Long xPos, Boolean highLightTextSync,
                           Boolean highLightGraphicSync, Boolean isPlaying)
    {

    }

    void highlightSocialPost(Highlight highlight)
    {

    }

    public abstract void refreshPageBreaksInCurrentPage();

    void updatePrintPageLabel()
    {

    }

    public void notifyBookChanged()
    {

    }

    public abstract void setPageLabelList(ArrayList<String> pageLabels);
}
