/*
 * A ViewPager whose adapter asks a PSNViewPagerDelegate for the page count and the page views. The
 * same adapter also listens for page scrolls. The layout mode sets each page's width as a fraction
 * of the pager: 1.0 for one page, 0.75 for one and a half, and 0.5 for two side by side. In
 * DOUBLE_PAGE mode the current index is moved to an even number when the mode is set and while the
 * user scrolls, so pages show in pairs. Each reload rebuilds every page.
 */
package com.framework.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Reusable view component that handles multiple-pager or page based display.
 * This class can be directly used create multiple page
 * display interface with .xml layout definition.
 */
public class PSNViewPager extends ViewPager{

    /**
     * Stays null until setPageLayoutMode is called. getPageWidth falls through to 0.5 for null, so
     * a new pager lays out like DOUBLE_PAGE.
     */
    private PageLayoutMode layoutMode;

    public PSNViewPager(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor does the setup, and the one-argument constructor chains into it.
     */
    public PSNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        //setup data adapter
        adapter = new ViewPagerAdapter(this);
        setAdapter(this.adapter);
        // Registering the adapter as the page-change listener sends scroll offsets to
        // adjustPageOffsetOnScroll.
        setOnPageChangeListener(adapter);
    }

    ViewPagerAdapter adapter;

    public void reloadData(){
        // Because getItemPosition returns POSITION_NONE, every reload destroys and recreates all
        // the pages.
        adapter.notifyDataSetChanged();
    }

    public void setDelegate(PSNViewPagerDelegate delegate) {
        this.delegate = delegate;
    }

    public PageLayoutMode getPageLayoutMode() {
        return layoutMode;
    }

    public void setPageLayoutMode(PageLayoutMode layoutMode) {
        this.layoutMode = layoutMode;
        if(getPageLayoutMode() == PageLayoutMode.DOUBLE_PAGE){
            int currentIndex = getCurrentItem();
            // Moves an odd index back to the start of its pair. For example, index 3 becomes 2, so
            // pages 2 and 3 show together.
            if(currentIndex%2 == 1){
                setCurrentItem(currentIndex - 1, true);
            }
        }
        // Reloads so the new page widths from getPageWidth take effect.
        reloadData();
    }

    PSNViewPagerDelegate delegate;

    public interface PSNViewPagerDelegate {
        int getItemCountForPager(PSNViewPager viewPager);
        /**
         * The returned object must be the View that was added to the container. isViewFromObject
         * matches by identity, and destroyItem casts it to View to remove it.
         */
        Object createItemForPager(PSNViewPager viewPager, ViewGroup container, int position);
    }

    /**
     * Only in DOUBLE_PAGE mode and only when the current index is odd. An offset above 0.01 and up
     * to 0.5 moves forward one page (3 becomes 4). An offset above 0.5 and below 0.99 moves back
     * one page (3 becomes 2).
     */
    private void adjustPageOffsetOnScroll(int position, float positionOffset, float positionOffsetPixels){
        if(positionOffset > 0.01 && positionOffset <= 0.5){
            if(getPageLayoutMode() == PageLayoutMode.DOUBLE_PAGE){
                if(getCurrentItem()%2 == 1){
                    setCurrentItem(getCurrentItem() + 1, true);
                } else if(getCurrentItem()%2 == 1){
                    setCurrentItem(getCurrentItem() - 1, true);
                }
            }
        } else if(positionOffset < 0.99 && positionOffset > 0.5){
            if(getPageLayoutMode() == PageLayoutMode.DOUBLE_PAGE){
                if(getCurrentItem()%2 == 1){
                    setCurrentItem(getCurrentItem() - 1, true);
                } else if(getCurrentItem()%2 == 1){
                    setCurrentItem(getCurrentItem() + 1, true);
                }
            }
        }
    }

    //pager adapter implementation.
    public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        public PSNViewPager viewPager;

        public ViewPagerAdapter(PSNViewPager viewPager){
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            if(viewPager.delegate != null){
                return viewPager.delegate.getItemCountForPager(viewPager);
            }
            return 0;
        }

        @Override
        public float getPageWidth(int position){
            // SINGLE_PAGE gives 1.0 and HALF_ONE_HALF_PAGE gives 0.75. Any other value, including
            // null, gives 0.5.
            if(viewPager.layoutMode == PageLayoutMode.SINGLE_PAGE){
                return 1.0f;
            } else if(viewPager.layoutMode == PageLayoutMode.HALF_ONE_HALF_PAGE){
                return 0.75f;
            } else
                return 0.5f;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(viewPager.delegate != null){
                return viewPager.delegate.createItemForPager(viewPager, container, position);
            }
            // Without a delegate, getCount is 0.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            viewPager.adjustPageOffsetOnScroll(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public static enum PageLayoutMode {
       SINGLE_PAGE, DOUBLE_PAGE, HALF_ONE_HALF_PAGE
    }
}
