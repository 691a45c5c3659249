/*
 * Shows a fixed array of ChoiceItemData as ChoiceRowView rows and tracks a single selected
 * position that is marked when rows are bound. Every row shares the adapter as its click listener,
 * and clicks go straight to the subclass's onChoiceClick. The adapter never moves the selection
 * itself, so a subclass must call setSelectedPosition.
 */
package app.interactive.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratetia.assessment.common.widget.model.ChoiceItemData;

import assessment.ui4.ChoiceRowView;

public abstract class ChoiceItemAdapter extends BaseRecyclerAdapter<ChoiceRowView, ChoiceItemData> implements
        View.OnClickListener {
    private final ChoiceItemData[] items;
    private final Context context;
    /**
     * No row index equals -1, so while this value is set no row shows as selected.
     */
    private int selectedPosition = -1;

    public ChoiceItemAdapter(Context context, ChoiceItemData[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    protected void bindItemView(ChoiceRowView view, int position) {
        super.bindItemView(view, position);
        // Example: with selectedPosition 2, row 2 is configured with true and every other row with
        // false.
        view.configure(position, position == selectedPosition);
    }


    @Override
    protected ChoiceRowView createItemView(int viewType) {
        ChoiceRowView view = new ChoiceRowView(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(this);
        return view;
    }

    public abstract void onChoiceClick(View v);

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row so that both the old and the new selection redraw.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected ChoiceItemData getItem(int position) {
        return items[position];
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onClick(View v) {
        onChoiceClick(v);
    }
}
