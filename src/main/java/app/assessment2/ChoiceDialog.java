/*
 * Hosts a single shared bottom sheet that lists choices in a RecyclerView and reports the outcome
 * through a Listener when the sheet closes. A caller sets the starting index, calls createView to
 * build a fresh dialog and adapter, calls show, then sets the listener. Tapping a row, the cancel
 * view or the select-one view dismisses the sheet, and only onDismiss delivers the result. The
 * dialog, adapter and listener belong to one showing and are dropped on dismiss, while
 * selectedIndex carries over to the next.
 */
package app.assessment2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.SpacingItemDecoration;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import app.question.mapping.AssessmentContentRenderer;

/**
 * One process-wide bottom sheet listing choices. selectedIndex and hasSelectedOption persist
 * between uses; the listener and adapter are cleared on dismiss.
 */
public class ChoiceDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Listener listener;
    private BottomSheetDialog mDialog;
    /**
     * Index reported to the listener; written by setSelectedIndex and by a row tap, and read when
     * the adapter is built and on dismiss.
     */
    private int selectedIndex;
    /**
     * Set only by the select-one view, so that onDismiss reports onSelectOne instead of a choice;
     * it is reset after that callback fires.
     */
    private boolean hasSelectedOption;
    private ChoiceAdapter mAdapter;

    /**
     * Holder idiom: the JVM runs the static initializer once, on the first getInstance call, so
     * the instance is created lazily.
     */
    private static class Holder {
        private static final ChoiceDialog INSTANCE;

        static {
            INSTANCE = new ChoiceDialog();
        }

        static ChoiceDialog getInstance() {
            return INSTANCE;
        }

    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on each call, replacing mDialog and mAdapter; the view is returned, but
     * the dialog still has to be shown with show. With showButtons false both action views are
     * hidden and the title is replaced, so only a row tap or an outside dismissal closes the
     * sheet.
     */
    public View createView(final String selectionKey, final TdxChoice[] choices, Context context, boolean showButtons) {
        LayoutInflater inflater = (LayoutInflater) AssessmentContentRenderer.wrapWithReaderTheme(context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.fib_view, null);
        TextView cancelView = contentView.findViewById(R.id.cancel_view);
        TextView selectOneOption = contentView.findViewById(R.id.select_one_option);
        cancelView.setOnClickListener(this);
        selectOneOption.setOnClickListener(this);
        if (!showButtons) {
            cancelView.setVisibility(View.GONE);
            selectOneOption.setVisibility(View.GONE);
            TextView title = contentView.findViewById(R.id.bottom_sheet_title);
            title.setText(context.getResources().getString(R.string.assessment_interactive_graph_spinner_title));
        }
        mDialog = new BottomSheetDialog(context);
        mDialog.setContentView(contentView);
        View parent = (View) contentView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Peeks at half the screen height, so 1920 px gives 960; when getScreenHeight returns -1,
        // the integer division yields 0.
        behavior.setPeekHeight((int) DisplayUtils.getScreenHeight(context) / 2);
        // Every close, however it is triggered, funnels into onDismiss.
        mDialog.setOnDismissListener(this);
        RecyclerView mRV = contentView.findViewById(R.id.recyclerView);
        mRV.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRV.setLayoutManager(mLayoutManager);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(context, R.dimen.zero_margin);
        mRV.addItemDecoration(spacingItemDecoration);
        mAdapter = new ChoiceAdapter(context, selectionKey, choices, selectedIndex) {
            @Override
            public void onChoiceClick(String selectionKey, TdxChoice choice, int index) {
                selectChoice(choice);
                // The index is stored before dismissing because onDismiss reads selectedIndex to
                // report the tapped row.
                storeIndex(index);
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        };
        mRV.setAdapter(mAdapter);
        return contentView;
    }

    private BottomSheetDialog getDialog() {
        return mDialog;
    }

    /**
     * Preselects the choice in the adapter from the latest createView; nothing happens if
     * createView has not run or the sheet was already dismissed, since both fields are null then.
     */
    public void show(TdxChoice choice) {
        if (choice != null && mAdapter != null) {
            mAdapter.selectChoice(choice);
        }
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Any other clicked view, which here is the cancel view, just dismisses the sheet, and
        // dismissal reports the adapter's current choice rather than a cancellation.
        if (view.getId() == R.id.select_one_option) {
            hasSelectedOption = true;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // State is cleared before the listener is called, so a listener that reopens the sheet
        // through createView and setListener is not wiped afterward; the adapter is kept in a
        // local so its selected choice can still be read.
        mDialog = null;
        Listener current = listener;
        ChoiceAdapter adapter = mAdapter;
        listener = null;
        mAdapter = null;
        if (current != null) {
            // hasSelectedOption is reset only when a listener exists; without one it stays true
            // for the next dismissal.
            if (hasSelectedOption) {
                current.onSelectOne();
                hasSelectedOption = false;
            } else {
                current.onChoiceChanged(adapter != null ? adapter.getSelectedChoice() : null, selectedIndex);
            }
        }
    }

    /**
     * Null once the sheet has been dismissed, because onDismiss drops the adapter.
     */
    public TdxChoice getSelectedChoice() {
        return mAdapter != null ? mAdapter.getSelectedChoice() : null;
    }

    private void storeIndex(int index) {
        selectedIndex = index;
    }

    public static ChoiceDialog getInstance() {
        return Holder.getInstance();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface Listener {
        void onChoiceChanged(TdxChoice choice, int selectedIndex);

        void onSelectOne();
    }
}
