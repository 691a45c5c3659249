/*
 * Lays out one or two book pages side by side, each a PXEPageView inside a FrameLayout slot that
 * takes an equal share of the width. A page titled Glossary that has glossary items is shown
 * instead as a direct glossary child, and no later slot is built. The constructor sets the theme
 * color, then createPages sizes each page view to the book's aspect ratio against the screen space
 * left after the bars, adds it and loads its location at once. loadPage matches locations to slots
 * by index, while every other forwarding method reaches only the PXEPageView in child 0, so a
 * second page in a spread never gets those calls.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;

import app.text2.AnnotationLinkHelper2.SocialPostsMarkup;

public class PXEPageContainer extends LinearLayout {
    /**
     * Hex color from setThemeColorCode; each page view built in createPages takes it as its
     * background.
     */
    String currentThemeColor;
    BookDataProvider bookDataProvider;
    private BookConfiguration bookConfiguration;
    /**
     * theme must not be null: setThemeColorCode switches on it, and a switch on a null String
     * throws NullPointerException.
     */
    public PXEPageContainer(PageProgressionHandler pageProgressionHandler, Context context, BookConfiguration config, BookDataProvider provider, String theme, PageLocation[] pageLocations) {
        super(context, null, 0);
        bookDataProvider = provider;
        this.bookConfiguration = config;
        setId(R.id.ll_bookPageContainer);
        setOrientation(HORIZONTAL);

        // Must come before createPages, which parses currentThemeColor.
        setThemeColorCode(theme);
        createPages(context, theme, pageLocations, pageProgressionHandler);
    }

    private void createPages(Context context, String fontTheme, PageLocation[] pageLocations, PageProgressionHandler pageProgressionHandler) {
        int pagesInBook = bookConfiguration.pageLayout.getPageCount();
        // A count of 0 or above 2 throws before any child is added.
        if (pagesInBook == 0 || pagesInBook > 2) {
            throw new RuntimeException("the number of pages must be > 0 and <= 2");
        }
        // With the weight sum equal to the page count and each slot given weight 1 below, the
        // slots split the width equally.
        setWeightSum(pagesInBook);
        float pageWidth = (float) bookConfiguration.pageLayout.getWidth();
        float pageHeight = (float) bookConfiguration.pageLayout.getHeight();

        float aspectRatio = pageWidth / pageHeight;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // maxPageWidth reduces to slot width / pageWidth, since dividing by the aspect ratio and
        // then by the height divides by the width; maxPageHeight reduces to usable height /
        // pageHeight. widthPixels / pagesInBook is integer division.
        float maxPageWidth = (displayMetrics.widthPixels / pagesInBook) / aspectRatio / pageHeight;
        float maxPageHeight = (displayMetrics.heightPixels - getStatusBarHeight() - getActionBarHeight() - getBottomNavigationBarSize()) * aspectRatio / pageWidth;

        // The smaller factor fits the page both ways: on a 1080 x 2000 screen with 200 px of bars
        // and one 540 x 960 page, width allows 2.0 and height 1800 / 960 = 1.875, so scale is
        // 1.875. A zero page side gives NaN or infinity without throwing; the size check below
        // keeps that scale unused.
        float scale = Math.min(maxPageWidth, maxPageHeight);

        for (int i = 0; i < pagesInBook; i++) {
            try {
                if (pageLocations.length > i && pageLocations[i] != null && pageLocations[i].page != null && pageLocations[i].page.title.equalsIgnoreCase("Glossary")) {
                    ArrayList<GlossaryItem> glossaryItems = this.bookConfiguration.readerViewListener.getGlossaryItems(pageLocations[i].page);
                    if (glossaryItems != null && !glossaryItems.isEmpty()) {
                        addView(new PXEGlossaryPageView(context, bookConfiguration, glossaryItems, fontTheme));

                        return;
                    }
                }

                PXEPageView pxePageView = new PXEPageView(pageProgressionHandler, getContext(),this.bookConfiguration, fontTheme, bookConfiguration.isPageDecryptionRequired);

                pxePageView.setBackgroundColor(Color.parseColor(currentThemeColor));
                pxePageView.setBookDataProvider(bookDataProvider);
                pxePageView.setOverScrollMode(OVER_SCROLL_NEVER);

                Context pageContext = getContext();
                FrameLayout frameLayout = new FrameLayout(pageContext);
                FrameLayout.LayoutParams layoutParams;

                if(pageWidth > 0 && pageHeight > 0) {
                    // scale times 100 is truncated to an int, 187 in the example, and the view is
                    // sized to 1012 x 1800.
                    pxePageView.setInitialScale((int) (scale * 100));
                    layoutParams = new FrameLayout.LayoutParams((int) (pageWidth * scale), (int) (pageHeight * scale));
                    if (pagesInBook == 2) {
                        // Even slots push their page to the end edge and odd slots to the start
                        // edge, so in a left-to-right layout the two pages meet at the middle.
                        layoutParams.gravity = (i % 2 == 0) ? Gravity.END : Gravity.START;
                    } else {
                        layoutParams.gravity = Gravity.CENTER;
                    }
                } else {
                    // Without a page size the view fills its slot.
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                }

                pxePageView.setLayoutParams(layoutParams);
                frameLayout.addView(pxePageView);

                LinearLayout.LayoutParams paramWebView = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                paramWebView.weight = 1;
                frameLayout.setLayoutParams(paramWebView);

                addView(frameLayout);

                // loadPage pairs location i with child i and skips children that are not yet
                // added, so only the location of this page is passed here.
                if (pageLocations.length > i) {
                    PageLocation[] currentPageLocations = new PageLocation[i + 1];
                    currentPageLocations[i] = pageLocations[i];
                    loadPage(currentPageLocations, 3);
                }

            } catch (Exception e) {
                // A failure on one page is logged and the loop goes on with the next index.
                Log.e("BookPageContainer", "Exception when using web view - " + e.getMessage());
            }
        }
    }

    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Uses the app's own actionBarSize attribute, converted to pixels; 0 when the theme does
        // not resolve it.
        if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; 0 when no such resource exists.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void setThemeColorCode(String theme) {
        // Matching is case-sensitive, and any other theme gets the light default.
        switch (theme) {
            case "sepia":
                currentThemeColor = "#F4F2E4";
                break;
            case "night":
                currentThemeColor = "#101010";
                break;
            default:
                currentThemeColor = "#F7F9FD";
                break;
        }

        setBackgroundColor(Color.parseColor(currentThemeColor));
    }

    public void getSocialCoachMark(String socialImgId) {
        // getChildAt returns null when there are no children and instanceof is false for null, so
        // an empty container does nothing here; the same holds for the forwarders below.
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.getSocialCoachMark(socialImgId);
        }
    }

    public void highlightSocialIcon(String socialLinkId) {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.highlightSocialIcon(socialLinkId);
        }
    }

    public void loadPage(PageLocation[] pageLocations, int redirectionType) {
        for (int i = 0; i < pageLocations.length; i++) {
            PageLocation pageLocation = pageLocations[i];
            if (pageLocation != null && pageLocation.page != null && pageLocation.page.uri != null && !pageLocation.page.uri.isEmpty()) {
                // The listener hears of the load before the slot is checked, so it is told even
                // when child i is missing or holds no PXEPageView.
                PageLoadingStateListener listener = bookConfiguration.pageLoadingStateListener;
                if(listener != null){
                    listener.onStartLoadingPage(pageLocation.page, redirectionType);
                }
                // Location i always goes to child i, so skipped null entries keep the rest
                // aligned.
                FrameLayout frameLayout = (FrameLayout) getChildAt(i);
                if (frameLayout != null && frameLayout.getChildCount() > 0 && frameLayout.getChildAt(0) != null && frameLayout.getChildAt(0) instanceof PXEPageView) {
                    ((PXEPageView) frameLayout.getChildAt(0)).loadPage(pageLocation, redirectionType);
                }
            }
        }
    }

    public void onVRPause() {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView)view.getChildAt(0)).onVRPause();
        }
    }

    public void onVRResume() {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView)view.getChildAt(0)).onVRResume();
        }
    }

    public void reloadSocialPost() {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.reloadSocialPost();
        }
    }

    public void removeHighlightSocialIcon() {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.removeHighlightSocialIcon();
        }
    }

    public void removeSocialIcon(String socialImgId) {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.removeSocialIcon(socialImgId);
        }
    }

    void setFontCharCase(int value) {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.setFontCharCase(value);
        }
    }

    void setFontLineSpace(int value) {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.setFontLineSpace(value);
        }
    }

    public void setFontOptions(int settingsIndex) {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.setFontOptions(settingsIndex);
        }
    }

    public void setFontScale(float scale) {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.setFontScale(scale);
        }
    }

    public void setFontTheme(String theme) {
        // Repaints only the container; page views keep the background they were built with and get
        // the theme name through setAlternateTheme.
        setThemeColorCode(theme);

        // The glossary view is a direct child, not a FrameLayout slot, so it is tested before the
        // FrameLayout cast in the else branch.
        if (getChildAt(0) != null && getChildAt(0) instanceof PXEGlossaryPageView) {
            PXEGlossaryPageView pxeGlossaryPageView = (PXEGlossaryPageView) getChildAt(0);
            pxeGlossaryPageView.setThemeMode(theme);
        } else {
            FrameLayout view = (FrameLayout) getChildAt(0);
            if (view != null && view.getChildAt(0) instanceof PXEPageView) {
                PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
                pxePageView.setAlternateTheme(theme);
            }
        }
    }

    public void showHighlights(Boolean status) {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.showHighlights(status);
        }
    }

    public void socialPostsMarkup(SocialPostsMarkup socialPostMarkup) {
        FrameLayout view = (FrameLayout) getChildAt(0);
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.socialPostsMarkup(socialPostMarkup);
        }
    }

    public void stopAudioPlayer() {
        FrameLayout view = (FrameLayout) getChildAt(0);
        // As with the other forwarders, only the first slot's player is told to stop.
        if (view != null && view.getChildAt(0) instanceof PXEPageView) {
            PXEPageView pxePageView = (PXEPageView) view.getChildAt(0);
            pxePageView.stopAudioPlayer();
        }
    }

    private int getBottomNavigationBarSize() {
        // Subtracted with the status and action bar heights from the screen height in createPages.
        return getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);
    }
}
