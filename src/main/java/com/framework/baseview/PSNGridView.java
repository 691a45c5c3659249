/*
 * GridView that gets its cells from a delegate and reports taps to it, through the inner
 * GridAdapter, which asks the delegate for the cell count and each cell view. The adapter and
 * click listener are installed once during construction. setDelegate only stores the delegate, so
 * reloadData is needed afterwards for the grid to query it.
 */
package com.framework.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class PSNGridView extends GridView
  {
  
  public interface PSNGridViewDelegate
    {
    
    public View getCellForGrid(PSNGridView grid, int position, View view, ViewGroup group);
    
    public int getItemCountForGrid(PSNGridView grid);
    
    void onGridCellTapped(PSNGridView grid, View cell, int position, long id);
    
    }
  
  public class GridAdapter extends BaseAdapter
    {
    public PSNGridView grid;
    
    public GridAdapter(PSNGridView grid)
      {
      this.grid = grid;
      }
    
    @Override
    public int getCount()
      {
      // A null delegate yields zero cells, which keeps the grid empty until one is set.
      return grid.delegate == null ? 0 : grid.delegate.getItemCountForGrid(grid);
      }
    
    @Override
    public Object getItem(int position)
      {
      // Items are not tracked: getItem returns null and every id is 0, so the id passed on to
      // onGridCellTapped is always 0.
      return null;
      }
    
    @Override
    public long getItemId(int position)
      {
      return 0;
      }
    
    @Override
    public View getView(int position, View me, ViewGroup hostView)
      {
      if (grid.delegate != null)
        {
        // The delegate receives the recycled view and may reuse it or return a new one. Without a
        // delegate, the recycled view is returned unchanged.
        me = grid.delegate.getCellForGrid(grid, position, me, hostView);
        }
      return me;
      }
    
    }
  
  PSNGridViewDelegate delegate;
  GridAdapter adapter;
  
  public PSNGridView(Context context)
    {
    this(context, null);
    }
  
  public PSNGridView(Context context, AttributeSet attrs)
    {
    this(context, attrs, 0);
    }
  
  public PSNGridView(Context context, AttributeSet attrs, int defStyle)
    {
    super(context, attrs, defStyle);
    setFocusableInTouchMode(true);
    setClickable(false);
    setFocusable(true);
    onInit();
    }
  
  @SuppressWarnings("deprecation")
  protected void onInit()
    {
    adapter = new GridAdapter(this);
    setAdapter(adapter);
    setOnItemClickListener(new OnItemClickListener()
      {
      
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        onCellClicked(parent, view, position, id);
        }
      });
    }
  
  private void onCellClicked(AdapterView<?> parent, View view, int position, long id) {
      // Taps are dropped while no delegate is set.
      if(delegate != null){
          delegate.onGridCellTapped(this, view, position, id);
      }
  }
  
  public void reloadData()
    {
    adapter.notifyDataSetChanged();
    }
  
  public void setDelegate(PSNGridViewDelegate delegate)
    {
    this.delegate = delegate;
    }
  
  }
