/*
 * Adapts a list of Element2 items to a RecyclerView. It picks a holder factory from each item's
 * type code and binds every row with the adapter's shared highlight state. The highlight flag,
 * alpha and config set through the setters apply to all rows on their next bind. The setters do
 * not refresh any rows themselves.
 */
package app.ui.rows;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.content.Element2;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.view.AsideActivityViewHolder;
import com.dratetia.altair.sdk.view.BaseHolder;
import com.dratetia.altair.sdk.view.FigureViewHolder;
import com.dratetia.altair.sdk.view.TextViewHolder;

import java.util.List;

class HighlightListAdapter extends RecyclerView.Adapter<BaseHolder> {

    private final int margin;
    List<Element2> items;
    private boolean expanded = false;

    private float scale = 1.0f;

    private HighlightListener listener;
    private boolean selected;
    private boolean highlighted;
    private float highlightAlpha;
    private HighlightConfig highlightConfig;
    private boolean compactMode;

    public HighlightListAdapter(Context context, HighlightListener listener, List<Element2> items, boolean compactMode) {
        margin = (int) context.getResources().getDimension(R.dimen.recyclerview_margin);
        this.listener = listener;
        this.items = items;
        this.compactMode = compactMode;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder viewHolder = null;

        // Type codes other than the four below leave the holder null, so every item's type code in
        // the list must be one of these four.
        switch (viewType) {
            case 1001:
                viewHolder = TextViewHolder.createHolder(parent, listener, false);
                break;
            case 1003:
                viewHolder = FigureViewHolder.createDetached(parent, listener, compactMode, false);
                break;
            case 1035:
                viewHolder = AsideActivityViewHolder.create(parent, listener);
                break;
            case 1045:
                viewHolder = TableRowHolder.TableRowFactory.create(parent, listener, compactMode);
                break;

        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. The other methods index items directly and assume it is set
        // whenever rows exist.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position -1 (RecyclerView.NO_POSITION) is passed through unchanged instead of indexing
        // the list. Any other position returns that item's own type code.
        return position == -1 ? position : items.get(position).getTypeCode();
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bindElement(items.get(position), selected, 0.0f, false, highlighted, highlightAlpha, highlightConfig);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setHighlightConfig(HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;
    }

    public void setHighlightAlpha(float highlightAlpha) {
        this.highlightAlpha = highlightAlpha;
    }

}
