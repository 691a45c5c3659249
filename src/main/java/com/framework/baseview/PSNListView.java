/*
 * A ListView that takes its row count and row views from a PSNListViewDelegate and passes row taps
 * back to it. The inner adapter asks the delegate each time the list refreshes. With no delegate
 * set, the list has zero rows and taps are ignored. After calling setDelegate or changing data,
 * call reloadListData so the list asks the adapter again.
 */
package com.framework.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Reusable list view that asks a PSNListViewDelegate for its row count and cells
 * and reports cell taps to it.
 * This class can be directly used with .xml layout definition.
 */
public class PSNListView extends ListView{

    public PSNListView(Context context) {
        this(context, null);
    }

    public PSNListView(Context context, AttributeSet attrs) {
         // Each constructor chains into the three-argument one, so views inflated from XML also
         // run onInit and get their adapter.
         this(context, attrs, 0);
    }

    public PSNListView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit();
    }

    private void onInit(){
        //setup data adapter
        listAdapter = new ListViewAdapter(this);
        // The adapter is installed before any delegate exists, so getCount reports 0 until
        // setDelegate is called and reloadListData is run.
        setAdapter(listAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClicked(parent, view, position, id);
            }
        });
    }

    /**
     * Created once in onInit and used by reloadListData for the rest of the view's life.
     */
    ListViewAdapter listAdapter;

    public void reloadListData(){
        // ListView calls getCount and getView again, which in turn call the delegate.
        listAdapter.notifyDataSetChanged();
    }

    public void setDelegate(PSNListViewDelegate delegate) {
        this.delegate = delegate;
    }

    PSNListViewDelegate delegate;

    /**
     * Positions passed to getCellForListView run from 0 to count minus 1. convertView may be a
     * recycled row to reuse, or null.
     */
    public interface PSNListViewDelegate {
        int getItemCountForListView(PSNListView listView);
        View getCellForListView(PSNListView listView, int position, View convertView, ViewGroup parent);
        void onListViewCellTapped(PSNListView listView, View cell, int position, long id);
    }

    //event listener for list view element.
    private void onCellClicked(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps that arrive before a delegate is set are dropped.
        if(this.delegate != null)
        {
            this.delegate.onListViewCellTapped(this, view, position, id);
        }
    }

    //list view adapter implementation.
    public class ListViewAdapter extends BaseAdapter {

        public PSNListView listView;

        public ListViewAdapter(PSNListView listView){
            this.listView = listView;
        }

        @Override
        public int getCount() {
            if(listView.delegate != null){
                return listView.delegate.getItemCountForListView(listView);
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem always returns null and getItemId always returns 0, so the id given to
            // onListViewCellTapped is always 0. Delegates should use position to identify the row.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(listView.delegate != null){
                return listView.delegate.getCellForListView(listView, position, convertView, parent);
            }
            // With no delegate, the recycled view is returned unchanged, which may be null.
            return convertView;
        }
    }
}
