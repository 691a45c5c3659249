/*
 * Shows a blank's choices as rows in a bottom sheet and reports exactly one outcome to a
 * ChoiceListener: a picked row or a cancel. createView builds the sheet and its list, then
 * setListener and show must follow. Tapping a row calls onChoiceSelected with the choice for that
 * row's bound position, then dismisses. Dismissal by any other route ends in onCancelled. The
 * shared selected flag keeps the dismiss that follows a pick or an explicit cancel from reporting
 * a cancel again.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;

import java.util.HashMap;
import java.util.List;

import fillinblank.view.ChoiceRowView;

class ChoicesDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private Context context;
    private BottomSheetDialog dialog;
    private ChoiceListener listener;
    /**
     * Once true it stays true for this instance, so each dialog object reports its outcome once.
     */
    private boolean selected;

    ChoicesDialog(Context context) {
        this.context = context;
    }

    /**
     * show does nothing until this has run, because the BottomSheetDialog is only created here.
     * With a null or empty list the RecyclerView gets no adapter and the sheet shows no rows.
     */
    View createView(List<Choices> choices, HashMap<String, Choices> choicesById) {
        View view = View.inflate(context, R.layout.view_fib, null);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(this);
        if (choices != null && !choices.isEmpty()) {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(new ChoiceAdapter(choices, choicesById));
        }
        return view;
    }

    /**
     * listener must be set before this runs. selected is set before the dismiss below so onDismiss
     * does not report onCancelled a second time.
     */
    @Override
    public void onClick(View view) {
        // on cancel dialog
        listener.onCancelled();
        selected = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one started by a pick; the flag decides whether
        // it counts as a cancel.
        if (!selected) {
            listener.onCancelled();
        }
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    interface ChoiceListener {
        void onCancelled();
        void onChoiceSelected(Choices choices);
    }

    private class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder<ChoiceRowView>>
            implements View.OnClickListener {
        private List<Choices> choices;
        private HashMap<String, Choices> choicesById;

        private ChoiceAdapter(List<Choices> choices, HashMap<String, Choices> choicesById) {
            this.choices = choices;
            this.choicesById = choicesById;
        }

        /**
         * Compares ids without regard to case against every value in choicesById, a linear scan
         * per bound row; rows whose id is found are shown in bold.
         */
        private boolean containsId(String id) {
            for (Choices choice : choicesById.values()) {
                if (choice.id.equalsIgnoreCase(id)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            // Taps from views that are not ChoiceRowView, or with no listener set, are ignored and
            // the sheet stays open.
            if (view instanceof ChoiceRowView && listener != null) {
                // The position was stored on the row in onBindViewHolder, so a recycled row always
                // maps to the choice it currently shows.
                listener.onChoiceSelected(choices.get(((ChoiceRowView) view).getPosition()));

                // Set before dismiss so the resulting onDismiss does not also report a cancel.
                selected = true;

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onBindViewHolder(ChoiceViewHolder<ChoiceRowView> holder, int position) {
            ChoiceRowView rowView = (ChoiceRowView) holder.itemView;
            MathMlTextView textView = rowView.findViewById(R.id.choice_text);
            rowView.setPosition(position);
            // Only the first content item of a choice is shown; a choice with null or empty
            // content shows null.
            textView.setContent(choices.get(position).content != null && !choices.get(position).content.isEmpty()
                    ? choices.get(position).content.get(0) : null);
            if (containsId(choices.get(position).id)) {
                rowView.applyBoldTypeface();
            }
        }

        @Override
        public ChoiceViewHolder<ChoiceRowView> onCreateViewHolder(ViewGroup parent, int viewType) {
            // One listener, the adapter itself, serves every row; the row's stored position tells
            // the rows apart.
            ChoiceRowView view = new ChoiceRowView(context);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(this);
            return new ChoiceViewHolder<>(view);
        }

        @Override
        public int getItemCount() {
            return choices.size();
        }

        @SuppressWarnings("WeakerAccess")
        class ChoiceViewHolder<V extends LinearLayout> extends RecyclerView.ViewHolder {
            private ChoiceViewHolder(V itemView) {
                super(itemView);
            }
        }
    }
}
