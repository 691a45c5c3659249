package com.melvivik.android.gutenberg.view;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under HorizontalSwipeView's CustomViewPager. Pages run in the adapter's order, which
 * the controllers already give in the book's reading direction.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }
}
