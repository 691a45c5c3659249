/*
 * Shows a tree of TreeViewDataItem nodes in a RecyclerView by keeping a flat, depth-first list of
 * visible rows (flatDataItems), each holding its node, tree level, parent flag and expanded flag.
 * setTreeViewDataItems, collapseAll, expandAll and setExpansionState rebuild that list. Clicks on
 * a row or on its arrow indicator insert or remove a parent's children in place through
 * expandOneLevel and collapseOneLevel. An optional header view takes slot 0 as a placeholder row
 * with no data, and the flattening helpers keep it when they clear the list. Subclasses create and
 * bind the parent and child holders, while the adapter adds click handling, the optional indicator
 * and listener callbacks.
 */
package com.dratetia.resource.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.resource.R;
import com.dratetia.resource.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerTreeViewAdapter extends RecyclerView.Adapter<RecyclerTreeViewAdapter.TreeViewHolder>
        implements View.OnClickListener {
    public static final int INDENTATION_UNIT = 35;
    /**
     * View types returned by getItemViewType: leaf rows use 1, parent rows 0 and the header -1.
     */
    private static int LAST_CHILD_VIEW_TYPE = 1;
    private static int GROUP_VIEW_TYPE = 0;
    private static int HEADER_VIEW_TYPE = -1;
    static final String TAG = "RecyclerTreeViewAdapter";
    /**
     * Rows currently shown, in display order; index i here is adapter position i, including the
     * header placeholder at 0 when a header is set.
     */
    protected List<FlatDataItem> flatDataItems = new ArrayList<>();

    private Context context;
    /**
     * The root-level nodes; once set, this list object is kept and later data is copied into it.
     */
    private List<TreeViewDataItem> treeViewDataItems;
    private RecyclerView parentView;
    private boolean showGroupIndicator;
    private boolean groupClickToNavigate;
    private ExpandCollapseListener expandCollapseListener;
    private ItemClickListener itemClickListener;
    private View headerView;

    public RecyclerTreeViewAdapter(Context context, RecyclerView parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * Keeps the header placeholder at index 0 when a header is set, so rebuilding the rows never
     * drops the header slot.
     */
    private void clearFlatList() {
        if (headerView != null) {
            FlatDataItem headerItem = flatDataItems.get(0);
            flatDataItems.clear();
            flatDataItems.add(headerItem);
        } else {
            flatDataItems.clear();
        }
    }

    /**
     * Rebuilds the rows as top-level nodes only; every row is new, so all expanded flags start
     * false.
     */
    private void collapseAllLevel(List<? extends TreeViewDataItem> dataItemList, int currentTreeLevel) {
        if (dataItemList == null) {
            return;
        }
        clearFlatList();
        for (TreeViewDataItem dataItem : dataItemList) {
            dataItem.setTreeLevel(currentTreeLevel);
            flatDataItems.add(new FlatDataItem(dataItem, dataItem.isParent(), dataItem.getTreeLevel()));
        }
    }

    /**
     * Clears only on the top call (level 0); deeper recursive calls append, giving pre-order.
     * Roots A (children A1, A2) and B yield rows A, A1, A2, B with levels 0, 1, 1, 0.
     */
    private void expandAllLevel(List<? extends TreeViewDataItem> dataItemList, int currentTreeLevel) {
        if (dataItemList == null) {
            return;
        }
        if (currentTreeLevel == 0) {
            clearFlatList();
        }
        for (TreeViewDataItem dataItem : dataItemList) {
            dataItem.setTreeLevel(currentTreeLevel);
            FlatDataItem flatData = new FlatDataItem(dataItem, dataItem.isParent(), dataItem.getTreeLevel());
            flatDataItems.add(flatData);
            if (dataItem.isParent()) {
                flatData.setExpanded(true);
                expandAllLevel(dataItem.getChildList(), currentTreeLevel + 1);
            }
        }
    }

    /**
     * Removes the rows of an expanded parent's direct children, collapsing expanded children first
     * so their own rows are already gone. Parent at 2 with children at 3 and 4, where 3 has two
     * shown grandchildren: the recursive call removes rows 4 and 5, then rows 3 and 4 are removed.
     */
    protected void collapseOneLevel(int position) {
        if (position >= getItemCount()) {
            return;
        }
        FlatDataItem flatData = flatDataItems.get(position);

        if (flatData.isExpanded() && flatData.getData() != null
                && flatData.getData().getChildList() != null
                && flatData.getData().getChildList().size() > 0) {

            ArrayList<Integer> tempPosList = new ArrayList<>();
            for (int i = 0; i < flatData.getData().getChildList().size(); i++) {
                // Because any expanded child was collapsed before moving on, position + 1 is
                // always the next direct child.
                position += 1;
                FlatDataItem childFlatData = flatDataItems.get(position);
                if (childFlatData.isExpanded()) {
                    //recursively collapsing the child list
                    collapseOneLevel(position);
                }
                tempPosList.add(position);
            }

            // Removes from the highest index down so earlier removals do not shift the indices
            // still to be removed.
            for (int pos = tempPosList.size() - 1; pos >= 0; pos--) {
                flatDataItems.remove((int) tempPosList.get(pos));
            }
            flatData.setExpanded(false);
            notifyDataSetChanged();

            if (expandCollapseListener != null) {
                expandCollapseListener.onParentCollapsed(flatData.getData());
            }
        }
    }

    /**
     * Inserts one row per direct child right after the parent, one level deeper, collapsed. Parent
     * at 2 with three children gives new rows at 3, 4 and 5; rows that were at 3 and later move
     * down by three.
     */
    protected void expandOneLevel(int position) {
        if (position >= getItemCount()) {
            return;
        }
        FlatDataItem currentFlatData = flatDataItems.get(position);

        if (currentFlatData.isExpanded() || currentFlatData.getData() == null
                || currentFlatData.getData().getChildList() == null
                || currentFlatData.getData().getChildList().size() <= 0) {
            return;
        }

        int currentTreeLevel = currentFlatData.getTreeLevel();

        // The raw child list is cast so each element can be handled as a TreeViewDataItem.
        for (TreeViewDataItem dataItem : (List<TreeViewDataItem>) currentFlatData.getData().getChildList()) {
            dataItem.setTreeLevel(currentTreeLevel + 1);
            position += 1;
            flatDataItems.add(position, new FlatDataItem(dataItem, dataItem.isParent(), dataItem.getTreeLevel()));
        }

        currentFlatData.setExpanded(true);
        notifyDataSetChanged();

        if (expandCollapseListener != null) {
            expandCollapseListener.onParentExpanded(currentFlatData.getData());
        }
    }

    /**
     * Returns the positions of expanded rows in ascending order; setExpansionState replays them in
     * that order.
     */
    public ArrayList<Integer> getExpansionState() {
        ArrayList<Integer> expandedPositionList = new ArrayList<>();
        int currentPosition = 0;
        for (FlatDataItem flatData : flatDataItems) {
            if (flatData.isExpanded()) {
                expandedPositionList.add(currentPosition);
            }
            currentPosition++;
        }
        return expandedPositionList;
    }

    public abstract void onBindViewHolder(TreeViewHolder holder, TreeViewDataItem dataItem);

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewVisible() && position == 0) {
            return HEADER_VIEW_TYPE;
        }
        // Parent-ness comes from the flag stored when the row was built, not from the node's
        // current child list.
        return flatDataItems.get(position).isParent() ? GROUP_VIEW_TYPE : LAST_CHILD_VIEW_TYPE;
    }

    /**
     * Drops both the header reference and its placeholder row, so later clears no longer preserve
     * index 0.
     */
    public void hideHeaderView() {
        if (isHeaderViewVisible()) {
            headerView = null;
            if (flatDataItems.size() > 0) {
                flatDataItems.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Position of the clicked view in the RecyclerView's layout, used as an index into
        // flatDataItems.
        int pos = parentView.getChildLayoutPosition(view);

        if (pos >= flatDataItems.size()) {
            return;
        }

        FlatDataItem selectedItem = flatDataItems.get(pos);
        // The header placeholder has no data, so header clicks stop here and reach no listener.
        if (selectedItem == null || selectedItem.getData() == null) {
            return;
        }

        if (itemClickListener != null) {
            itemClickListener.onItemClicked(selectedItem.getData());
        }

        // In navigate mode the item listener is told of the click, but the row never expands or
        // collapses.
        if (groupClickToNavigate) {
            return;
        }
        if (selectedItem.isExpanded()) {
            // User can tap on any item to collapse the tree in both the indicator mode
            ImageView indicator = view.findViewById(R.id.iv_expand_collapse);
            if (indicator != null) {
                indicator.setImageResource(R.drawable.ic_res_down_arrow_default);
            }
            collapseOneLevel(pos);
        } else {
            ImageView indicator = view.findViewById(R.id.iv_expand_collapse);
            if (indicator != null) {
                indicator.setImageResource(R.drawable.ic_res_up_arrow_default);
            }
            expandOneLevel(pos);
        }
    }

    /**
     * Starts from the collapsed top level and expands positions in ascending order; each recorded
     * position already accounts for rows inserted by earlier expansions. An index that is not a
     * parent is ignored.
     */
    public void setExpansionState(ArrayList<Integer> expansionState) {
        if (expansionState == null) {
            return;
        }
        collapseAll();
        for (Integer pos : expansionState) {
            expandOneLevel(pos);
        }
    }

    /**
     * The first call stores the given list itself. A later call with a different list copies its
     * contents into the stored list, and a call with the same list only rebuilds rows. The rows
     * always start fully collapsed.
     */
    public void setTreeViewDataItems(List<TreeViewDataItem> dataItems) {
        if (treeViewDataItems == null) {
            treeViewDataItems = dataItems;
        } else if (treeViewDataItems != dataItems) {
            treeViewDataItems.clear();
            treeViewDataItems.addAll(dataItems);
        }
        collapseAllLevel(dataItems, 0);
        notifyDataSetChanged();
    }

    /**
     * Adds a placeholder row with no data at index 0, only when no header is set yet; a second
     * header is ignored.
     */
    public void showHeaderView(View viewHeader) {
        if (viewHeader != null && this.headerView == null) {
            this.headerView = viewHeader;
            flatDataItems.add(0, new FlatDataItem(null, false, 0));
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(TreeViewHolder holder, int position) {
        // The header holder keeps its own view, so it is not bound; out-of-range positions are
        // skipped.
        if (position >= flatDataItems.size() || (position == 0 && headerView != null)) {
            return;
        }

        FlatDataItem flatDataItem = flatDataItems.get(position);

        // The subclass binds the data first, then the adapter sets the indicator arrow from the
        // row's expanded flag.
        onBindViewHolder(holder, flatDataItem.getData());

        if (showGroupIndicator && flatDataItem.isParent() && holder.groupIndicatorView != null) {
            if (flatDataItem.isExpanded()) {
                // When getCurrentTheme returns 3 the dark arrow drawables are used, otherwise the
                // default ones.
                if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                    holder.groupIndicatorView.setImageResource(R.drawable.ic_res_up_arrow_dark);
                } else {
                    holder.groupIndicatorView.setImageResource(R.drawable.ic_res_up_arrow_default);
                }
            } else {
                if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                    holder.groupIndicatorView.setImageResource(R.drawable.ic_res_down_arrow_dark);
                } else {
                    holder.groupIndicatorView.setImageResource(R.drawable.ic_res_down_arrow_default);
                }
            }
        }
    }

    @Override
    public TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TreeViewHolder treeViewHolder;
        if (viewType == HEADER_VIEW_TYPE) {
            // The header holder is built with the header view type, so it never gets a group
            // indicator.
            treeViewHolder = new TreeViewHolder(headerView, viewType);
        } else if (viewType == GROUP_VIEW_TYPE) {
            treeViewHolder = onCreateParentViewHolder(parent, viewType);
        } else {
            treeViewHolder = onCreateChildViewHolder(parent, viewType);
        }
        if (treeViewHolder != null) {
            // Every created row sends clicks to this adapter's onClick.
            treeViewHolder.itemView.setOnClickListener(this);
        }
        return treeViewHolder;
    }

    /**
     * Static accessors for the inner holder, which reads this adapter's settings when it is built.
     */
    static boolean isGroupIndicatorShown(RecyclerTreeViewAdapter adapter) {
        return adapter.showGroupIndicator;
    }

    static int getGroupViewType() {
        return GROUP_VIEW_TYPE;
    }

    public abstract TreeViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract TreeViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType);

    public void collapseAll() {
        collapseAllLevel(treeViewDataItems, 0);
        notifyDataSetChanged();
    }

    public void expandAll() {
        expandAllLevel(treeViewDataItems, 0);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return flatDataItems.size();
    }

    public boolean isHeaderViewVisible() {
        return headerView != null;
    }

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.expandCollapseListener = expandCollapseListener;
    }

    public void setGroupClickToNavigate(boolean groupClickToNavigate) {
        this.groupClickToNavigate = groupClickToNavigate;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowGroupIndicator(boolean showGroupIndicator) {
        this.showGroupIndicator = showGroupIndicator;
    }

    /**
     * One visible row: the node, its depth and flags recorded when the row was created, plus
     * whether its children are currently shown.
     */
    protected final class FlatDataItem {
        private TreeViewDataItem data;
        private int treeLevel;
        private boolean isParent;
        private boolean isExpanded;

        public FlatDataItem(TreeViewDataItem data, boolean isParent, int treeLevel) {
            this.data = data;
            this.isParent = isParent;
            this.treeLevel = treeLevel;
        }

        public TreeViewDataItem getData() {
            return data;
        }

        public int getTreeLevel() {
            return treeLevel;
        }

        public boolean isExpanded() {
            return isExpanded;
        }

        public boolean isParent() {
            return isParent;
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }
    }

    /**
     * A tree node; its level is set by the adapter each time it is flattened, and it counts as a
     * parent only while its child list is non-empty.
     */
    public static class TreeViewDataItem<TVD extends TreeViewDataItem> {
        private int treeLevel;
        public List<TVD> childList;

        public List<TVD> getChildList() {
            return childList;
        }

        public int getTreeLevel() {
            return treeLevel;
        }

        public boolean isParent() {
            return childList != null && childList.size() > 0;
        }

        public void setChildList(List<TVD> childList) {
            this.childList = childList;
        }

        public void setTreeLevel(int treeLevel) {
            this.treeLevel = treeLevel;
        }
    }

    /**
     * Adds a clickable arrow to group holders when the indicator is enabled at the time the holder
     * is created; turning it on later does not change existing holders.
     */
    public class TreeViewHolder extends RecyclerView.ViewHolder {
        public ImageView groupIndicatorView;

        public TreeViewHolder(View itemView, int viewType) {
            super(itemView);
            if (RecyclerTreeViewAdapter.isGroupIndicatorShown(RecyclerTreeViewAdapter.this)
                    && viewType == RecyclerTreeViewAdapter.getGroupViewType()) {
                groupIndicatorView = (ImageView) LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.treeview_group_indicator, null);

                groupIndicatorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder may be detached or pending a layout, in which case there is
                        // no valid row to toggle.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (flatDataItems.get(getAdapterPosition()).isExpanded()) {
                            groupIndicatorView.setImageResource(R.drawable.ic_res_down_arrow_default);
                            collapseOneLevel(getAdapterPosition());
                        } else {
                            groupIndicatorView.setImageResource(R.drawable.ic_res_up_arrow_default);
                            expandOneLevel(getAdapterPosition());
                        }
                    }
                });

                // The arrow is appended at the end of a LinearLayout, or pinned right and
                // vertically centred in a RelativeLayout; any other root view type makes
                // construction fail.
                if (itemView instanceof LinearLayout) {
                    LinearLayout.LayoutParams layoutParams
                            = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    groupIndicatorView.setLayoutParams(layoutParams);
                    ((LinearLayout) itemView).addView(groupIndicatorView);
                } else if (itemView instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams layoutParams
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    groupIndicatorView.setLayoutParams(layoutParams);
                    ((RelativeLayout) itemView).addView(groupIndicatorView);
                } else {
                    throw new IllegalArgumentException("RecyclerTreeView supports only LinearLayout and RelativeLayout as a Viewholder");
                }
            }
        }
    }

    /**
     * Called after a parent's child rows are inserted or removed, with that parent's node.
     */
    public interface ExpandCollapseListener {
        void onParentCollapsed(TreeViewDataItem dataItem);

        void onParentExpanded(TreeViewDataItem dataItem);
    }

    /**
     * Called with the clicked row's node before any expand or collapse.
     */
    public interface ItemClickListener {
        void onItemClicked(Object item);
    }
}
