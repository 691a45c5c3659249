/*
 * An abstract RecyclerView adapter over a fixed array of TdxChoice. It builds a ChoiceItemView row
 * for each choice and marks the row at selectedIndex. One listener handles clicks for all rows and
 * sends the question id, choice and position to the subclass's onChoiceClick. selectChoice changes
 * which row is marked and rebinds every row.
 */
package app.assessment2;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.interactive.ui.BaseRecyclerAdapter;

import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import java.util.Arrays;

public abstract class ChoiceAdapter extends BaseRecyclerAdapter<ChoiceItemView, TdxChoice> implements View.OnClickListener {

    private final Context context;
    private final String questionId;
    private final TdxChoice[] choices;
    private int selectedIndex;
    private TdxChoice selectedChoice;

    /**
     * Called for every row click, whether or not the choice is already selected; selection changes
     * only when selectChoice is called.
     */
    public abstract void onChoiceClick(String stemId, TdxChoice tdxChoice, int position);

    ChoiceAdapter(Context context, String questionId, TdxChoice[] choices, int selectedIndex) {
        this.context = context;
        this.questionId = questionId;
        this.choices = choices;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void bindItemView(ChoiceItemView itemView, int position) {
        super.bindItemView(itemView, position);
        // The stored position is what onClick later reads back to find the clicked item.
        itemView.setState(position, position == selectedIndex);
    }

    @Override
    protected ChoiceItemView createItemView(int viewType) {
        ChoiceItemView itemView = new ChoiceItemView(context);
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The adapter is the single listener for all rows; the view's stored position tells rows
        // apart.
        itemView.setOnClickListener(this);
        return itemView;
    }

    void selectChoice(TdxChoice choice) {
        if (choice != null) {
            selectedChoice = choice;
            // indexOf compares with equals; a choice not in the array gives -1, so no row is
            // marked.
            selectedIndex = Arrays.asList(choices).indexOf(choice);
            // Overwrites the choice's id with its index as text, e.g. "2" for the third choice.
            choice.setId(String.valueOf(selectedIndex));
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {

        int position = ((ChoiceItemView) view).getPosition();
        TdxChoice choice = getItem(position);
        onChoiceClick(questionId, choice, position);
    }

    public TdxChoice getSelectedChoice() {
        return selectedChoice;
    }

    @Override
    protected TdxChoice getItem(int position) {
        return choices[position];
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return (choices != null) ? choices.length : 0;
    }
}
