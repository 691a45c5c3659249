package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.DividerItemDecoration;
import com.dratetia.assessment.common.widget.model.ChoicesData;

import app.interactive.ui.ChoiceItemAdapter;

import assessment.ui4.ChoiceRowView;

/**
 * Modal Bottom sheet used for displaying choice options.
 */
public class ChoiceDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Context that will be used to create View.
     */
    private Context context;

    /**
     * Instance of the dialog.
     */
    private BottomSheetDialog dialog;

    /**
     * Listener notified with the selected position when the dialog is dismissed
     */
    private ChoiceListener listener;

    /**
     * Adapter that will contain all the options
     */
    private ChoiceItemAdapter adapter;

    /**
     * Creates the dialog and its content view.
     *
     * @param choicesData choice list/title data to be inflated
     */
    public View createView(ChoicesData choicesData) {
        //inflate choice view inside dialog
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.choice_modal_view, null);
        TextView choice_title = (TextView) rootView.findViewById(R.id.choice_title);
        TextView cancel_view = (TextView) rootView.findViewById(R.id.cancel_view);
        //create the bottom sheet dialog holding the inflated content
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(rootView);
        choice_title.setText(choicesData.getChoiceTitle());
        //to know when the dialog has been dismiss
        dialog.setOnDismissListener(this);
        // Cancel only dismisses, so the position reported is whatever was selected before, for
        // example the one passed to selectAndShow.
        cancel_view.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(DividerItemDecoration.createDivider(context, R.color.choice_item_divider, false));
        adapter = new ChoiceItemAdapter(context, choicesData.getChoiceItemData()) {
            @Override
            public void onChoiceClick(View view) {
                if (view instanceof ChoiceRowView) {
                    ChoiceRowView choiceRowView = (ChoiceRowView) view;
                    // The position is stored before dismiss, so onDismiss reports the tapped row.
                    setSelectedPosition(choiceRowView.getPosition());
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    public void selectAndShow(int pos) {
        if (adapter != null) {
            adapter.setSelectedPosition(pos);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The parameter shadows the field, so this clears the field. Later show or dismiss calls
        // do nothing until createView runs again. The context, adapter and listener are released
        // too, so the app-wide instance keeps no screen alive; the next use sets them again.
        this.dialog = null;
        ChoiceListener current = listener;
        int position = getSelectedPosition();
        listener = null;
        adapter = null;
        context = null;
        if (current != null) {
            current.onChoiceSelected(position);
        }
    }
    /**
     * The instance is created on the first getInstance call. Class initialization makes that
     * creation happen only once.
     */
    private static class SingletonHolder {
        private static final ChoiceDialog INSTANCE = new ChoiceDialog();

        static ChoiceDialog get() {
            return INSTANCE;
        }
    }

    public static ChoiceDialog getInstance() {
        return SingletonHolder.get();
    }
    public int getSelectedPosition() {
        return adapter != null ? adapter.getSelectedPosition() : -1;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Listener used to pass actions outside this class scope.
     */
    interface ChoiceListener {
        void onChoiceSelected(int position);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }
}
