package app.dordalia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.R;

/**
 * A base adapter to display a list of term definitions.
 * <p>
 *     For each TermDef in the data, this adapter will create a {@link TermDefView} and set its
 *     {@link com.dratetia.aquila.common.data.TermDef}.
 * </p>
 * <p>
 *     Implementations of this class may choose to extend and override the {@link
 *     #bindItem(int, TermDefView, TermDef)
 *     bindItem() method} in order to add additional control over the values that are displayed.
 * </p>
 * <p>
 *     Implementations must override the {@link #getTermDef(int)} method, which will be called with
 *     the index of the TermDef to be displayed in the adapter's view.
 * </p>
 */
@Deprecated
public abstract class TermDefAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_TERM_DEF = 1;
    private static final int VIEW_TYPE_EMPTY_STATE = 3;
    

    /**
     * Fetches a TermDef for the given index.
     *
     * @param index the index of the TermDef
     * @return the TermDef at the requested index
     */
    public abstract TermDef getTermDef(int index);

    /**
     * Gets the number of header rows shown before the first TermDef.
     *
     * @return The number of header rows.
     */
    public abstract int getHeaderCount();

    /**
     * Populates the given {@link TermDefView} with the given {@link TermDef}.
     * <p>
     *     This method may be overridden by subclasses
     * </p>
     *
     * @param index the adapter position of {@code item}
     * @param item  the TermDefView that should have its TermDef set
     * @param data  the TermDef to bind. Will be the result of calling {@link #getTermDef(int)} with
     *              {@code index} minus the header count
     */
    protected void bindItem(int index, TermDefView item, TermDef data) {
        item.setValue(data);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {

        if (holder instanceof TermDefViewHolder) {
            TermDefViewHolder termDefViewHolder = (TermDefViewHolder) holder;
            TermDefView item = (TermDefView) termDefViewHolder.itemView;

            // Adapter position minus header count gives the data index. With 2 headers, position 2
            // maps to getTermDef(0).
            int numHeader = getHeaderCount();
            // if index matches numHeader, then it is the first term def after headers
            boolean isFirstTermDef = numHeader > 0 && index == numHeader;
            // The flag is set on every bind, true or false, so a recycled holder does not keep a
            // top divider from an earlier position. With no headers, no row draws a top edge.
            termDefViewHolder.background.setDrawTop(isFirstTermDef);

            bindItem(index, item, this.getTermDef(index - numHeader));

        } else if (holder instanceof EmptyStateViewHolder) {
            EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) holder;
            // The empty-state row draws both edges because it stands alone, with no row above or
            // below it.
            emptyStateViewHolder.background.setDrawTop(true);
            emptyStateViewHolder.background.setDrawBottom(true);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_TERM_DEF) {
            TermDefView termDefView = new TermDefView(parent.getContext());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the view fills the width and sizes its
            // own height.
            termDefView.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
            viewHolder = new TermDefViewHolder(termDefView);
        } else if (viewType == VIEW_TYPE_EMPTY_STATE) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_belvivio_dashboard_empty_state, parent, false);
            viewHolder = new EmptyStateViewHolder(rootView);
        }
        return viewHolder;
    }

    /**
     * Each holder owns its drawable and sets it as the view background, so divider flags on one
     * row never affect another row.
     */
    private static class TermDefViewHolder extends RecyclerView.ViewHolder {

        public ItemDividerDrawable background = null;

        TermDefViewHolder(@NonNull View itemView) {
            super(itemView);
            background = new ItemDividerDrawable(itemView.getContext());
            itemView.setBackground(background);
        }
    }

    private static class EmptyStateViewHolder extends RecyclerView.ViewHolder {
        ItemDividerDrawable background = null;
        TextView messageView;

        EmptyStateViewHolder(@NonNull View itemView) {
            super(itemView);
            background = new ItemDividerDrawable(itemView.getContext());
            itemView.setBackground(background);
            messageView = itemView.findViewById(R.id.empty_dordalia);
        }
    }
}
