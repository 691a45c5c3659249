/*
 * ListFragment whose rows, taps, scrolling and look come from three optional delegates. One
 * supplies data and cell views, one handles taps, scroll events and scrollbar visibility, and one
 * supplies divider height and a footer view. Set the delegates before onViewCreated, because that
 * is where the adapter is built and the footer, divider height, listeners and scrollbar setting
 * are applied once. The adapter and listeners read the delegate fields on each call, so a data or
 * motion delegate replaced later takes effect after reloadListData.
 */
package com.framework.baseview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

public class PSNListFragment extends ListFragment
  {
  private class PSNListAdapter extends BaseAdapter
    {
    PSNListFragment list;
    
    public PSNListAdapter(PSNListFragment list)
      {
      this.list = list;
      }
    
    @Override
    public int getCount()
      {
      // Reads the fragment's delegate field on every call rather than a copy, so a replaced
      // delegate is picked up on the next reload.
      return delegate == null ? 0 : delegate.getItemCountForListView(list);
      }
    
    @Override
    public Object getItem(int index)
      {
      return delegate == null ? null : delegate.getItem(index);
      }
    
    @Override
    public long getItemId(int position)
      {
      // Row ids are just positions, so for rows the id passed to onListViewCellTapped equals
      // position.
      return position;
      }
    
    public int getItemDividerHeightInPixel()
      {
      // With no UI delegate the divider height defaults to 0 pixels, which hides the dividers.
      if (uiDelegate != null)
        {
        return uiDelegate.getItemDividerHeightInPixel();
        }
      return 0;
      }
    
    @Override
    public View getView(int pos, View v, ViewGroup root)
      {
      if (delegate != null)
        {
        // Returns null only when no delegate is set. In that case getCount is 0, so no row is
        // requested.
        return delegate.getCellForListView(list, pos, v, root);
        }
      return null;
      }
    
    }
  
  public interface PSNListViewDelegate
    {
    
    public Object getItem(int pos);
    
    public View getCellForListView(PSNListFragment list, int position, View cell, ViewGroup root);
    
    public int getItemCountForListView(PSNListFragment list);
    }
  
  public interface PSNListViewOnMotionDelegate
    {
    
    public void onListViewCellTapped(PSNListFragment list, View cell, int position, long cellId);
    
    void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    
    public boolean isListViewScrollbarEnabled();
    }
  
  public interface PSNListViewUIDelegate
    {
    
    public int getBackgroundColor();
    
    public int getItemDividerHeightInPixel();
    
    public Drawable getItemDividerDrawable();
    
    public View getListViewFooter();
    }
  
  ListView listview;
  PSNListViewDelegate delegate;
  PSNListViewOnMotionDelegate onMotionDelegate;
  PSNListViewUIDelegate uiDelegate;
  PSNListAdapter adapter;
  
  public PSNListFragment()
    {
    }
  
  public ListView getList()
    {
    return listview;
    }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    // Inflates the platform list_content layout, which provides the list view that getListView
    // looks up in onViewCreated.
    return inflater.inflate(android.R.layout.list_content, null);
    }

  public void setDelegate(PSNListViewDelegate delegate)
    {
    this.delegate = delegate;
    }
  
  public void setOnMotionDelegate(PSNListViewOnMotionDelegate onMotionDelegate)
    {
    this.onMotionDelegate = onMotionDelegate;
    }
  
  public void setUIDelegate(PSNListViewUIDelegate delegate)
    {
    this.uiDelegate = delegate;
    }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
    {
    super.onViewCreated(view, savedInstanceState);
    listview = getListView();
    adapter = new PSNListAdapter(this);
    
    // The footer is added before the adapter is set, and as not selectable, so taps on it do not
    // reach the item click listener.
    View header = uiDelegate == null ? null : uiDelegate.getListViewFooter();
    if (header != null)
      {
      listview.addFooterView(header, null, false);
      }
    
    listview.setDividerHeight(adapter.getItemDividerHeightInPixel());
    listview.setAdapter(adapter);
    listview.setOnItemClickListener(itemClickListener);
    listview.setOnScrollListener(scrollListener);
    // Fast scroll is always on. The vertical scrollbar is hidden only when a motion delegate
    // exists and reports false, so with no motion delegate it stays visible.
    listview.setFastScrollEnabled(true);
    if (onMotionDelegate != null && !onMotionDelegate.isListViewScrollbarEnabled())
      {
      listview.setVerticalScrollBarEnabled(false);
      }
    
    }
  
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
      // Row taps are forwarded with the list's own position and id. Without a motion delegate they
      // are ignored.
      if (onMotionDelegate != null)
        {
        onMotionDelegate.onListViewCellTapped(PSNListFragment.this, view, position, id);
        }
      }
    
    };
  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
    
    @Override
    public void onScrollStateChanged(AbsListView listView,
                                     int scrollState)
      {
    
      }
    
    @Override
    public void onScroll(AbsListView listView,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount)
      {
      // Scroll positions are passed through unchanged. Scroll-state changes are not reported.
      if (onMotionDelegate != null)
        {
        onMotionDelegate.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
      
      }
    
    };
  
  public void reloadListData()
    {
    // Does nothing before onViewCreated has built the adapter.
    if (adapter != null)
      {
      adapter.notifyDataSetChanged();
      }
    }
  
  }
