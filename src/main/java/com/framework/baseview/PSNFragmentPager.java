/*
 * ViewPager whose pages, page count, page widths and swipe permission all come from a delegate,
 * through the inner FragmentPagingAdapter. setDelegate must be called before the pager is touched
 * or laid out. It stores the delegate, builds the adapter with the given FragmentManager, and
 * registers that adapter as both the pager's adapter and its page-change listener, so page
 * selection is reported back to the delegate. An optional extended delegate is also told each time
 * a page becomes the primary item.
 */
package com.framework.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PSNFragmentPager extends ViewPager
  {
  
  public interface PSNFragmentPagerDelegate
    {
    
    public Fragment getItemForPager(PSNFragmentPager pager,
                                    int index);
    
    public int getItemCountForPager(PSNFragmentPager pager);
    
    public boolean isScrollEnabled(PSNFragmentPager pager);
    
    public float setPageWidth(PSNFragmentPager pager, int position);
    
    public void onPagerLandedonItem(PSNFragmentPager pager, int index);
    }
  
  public interface PSNFragmentPagerExtDelegate
    {
    
    public void onPageSetPrimary(PSNFragmentPager pager, int position, Object object);
    }
  
  float mStartDragX;
  PSNFragmentPagerDelegate delegate;
  
  PSNFragmentPagerExtDelegate xDelegate;
  FragmentPagingAdapter adapter;
  
  public PSNFragmentPager(Context context)
    {
    this(context, null);
    }
  
  public void setXDelegate(PSNFragmentPagerExtDelegate xDelegate)
    {
    this.xDelegate = xDelegate;
    }
  
  public PSNFragmentPager(Context context, AttributeSet attrs)
    {
    super(context, attrs);
    }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
    {
    // When the delegate disables scrolling, both touch handlers return false, so the pager neither
    // intercepts nor consumes drags and child views still receive them.
    if (delegate.isScrollEnabled(this))
      {
      return super.onInterceptTouchEvent(event);
      }
    return false;
    }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
    {
    if (delegate.isScrollEnabled(this))
      {
      return super.onTouchEvent(event);
      }
    return false;
    }
  
  public void setDelegate(PSNFragmentPagerDelegate delegate, FragmentManager fm)
    {
    this.delegate = delegate;
    // Each call replaces the adapter with a fresh one built for fm, so pages are then taken from
    // the new delegate.
    adapter = new FragmentPagingAdapter(fm, this);
    setAdapter(adapter);
    setOnPageChangeListener(adapter);
    }
  

  public void reloadData()
    {
    // Needs setDelegate to have run first, because the adapter is created there. The page count
    // and pages are then queried again from the delegate.
    adapter.notifyDataSetChanged();
    }
  
  public class FragmentPagingAdapter extends FragmentPagerAdapter implements OnPageChangeListener
    {
    /**
     * Always the enclosing pager passed in by setDelegate, so delegate reads here see the pager's
     * current delegate.
     */
    public PSNFragmentPager viewPager;
    
    public FragmentPagingAdapter(FragmentManager fm, PSNFragmentPager viewPager)
      {
      super(fm);
      this.viewPager = viewPager;
      }
    
    @Override
    public int getCount()
      {
      // With no delegate the adapter reports zero pages, so getItem is never asked for one.
      return viewPager.delegate == null ? 0 : viewPager.delegate.getItemCountForPager(viewPager);
      }
    
    @Override
    public Fragment getItem(int pos)
      {
      return viewPager.delegate == null ? null : viewPager.delegate.getItemForPager(viewPager, pos);
      }
    
    @Override
    public void destroyItem(ViewGroup container, int posi, Object object)
      {
      super.destroyItem(container, posi, object);
      }
    
    @Override
    public float getPageWidth(int index)
      {
      // The delegate returns the fraction of the pager width a page takes. A value of 0 falls back
      // to the default full width of 1.0. For example, 0.5 makes each page half as wide, so two
      // pages show at once.
      float width = viewPager.delegate.setPageWidth(viewPager, index);
      if (width == 0)
        {
        return super.getPageWidth(index);
        }
      else
        {
        return width;
        }
      }
    
    @Override
    public void onPageScrollStateChanged(int state)
      {
    
      }
    
    @Override
    public void onPageScrolled(int position,
                               float positionOffset,
                               int positionOffsetPixels)
      {
    
      }
    
    @Override
    public void onPageSelected(int index)
      {
      // Forwards the newly selected page index to the delegate. Scroll progress and scroll-state
      // changes are not reported.
      viewPager.delegate.onPagerLandedonItem(viewPager, index);
      }
    
    @Override
    public void setPrimaryItem(ViewGroup container,
                               int position,
                               Object object)
      {
      // The superclass call runs first, so the fragment's primary state is updated before the
      // optional extended delegate hears about it.
      super.setPrimaryItem(container, position, object);
      if (xDelegate != null)
        {
        xDelegate.onPageSetPrimary(viewPager, position, object);
        }
      }
    
    }
  
  }
