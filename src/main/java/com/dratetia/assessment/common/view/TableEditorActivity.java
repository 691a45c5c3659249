/*
 * Lets the user answer the interactive cells of a table and hands the answers back to the caller.
 * The TableData and a map of InteractionData keyed by interaction id come from the launching
 * Intent, and the map is replaced by saved state after recreation. Cell taps arrive in
 * onCellInteraction. Choice cells open a popup on tablets or a bottom sheet on phones, and input
 * cells open the math keyboard, whose completion writes the equation back. Each answer path
 * updates the shared map, raises attemptChanged when the answer differs, pushes the map into the
 * table view and refreshes the done item. Done returns the map, positions and attemptChanged as an
 * OK result.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment2.QuestionTextBuilder;
import app.assessment2.ReaderTheme;
import app.assessment2.ThemeSettings;
import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;
import app.render.Side;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aries.common.widget.MathEditorKeyboard;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.DocumentView;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TextData;

import fenvimex.LatexConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TableEditorActivity extends AppCompatActivity implements
        MathEditorKeyboard.OnCompletionListener, TableContract.TableContentListener {

    /**
     * Null until onCreateOptionsMenu runs; until then updateDoneMenuState computes the state but
     * cannot apply it.
     */
    private MenuItem doneMenuItem;
    private MathEditorKeyboard mathEditorKeyboard;
    private DocumentView documentView;

    /**
     * Created once in setupTableView as an AssessmentTableView for accounting tables or a
     * TableView otherwise, and stays null when the Intent carries no TableData.
     */
    private TableContract tableView;
    private BottomSheetDialog choiceBottomSheet;
    /**
     * Answer state shared by every handler; the same object is saved in instance state and
     * returned under "data_mapper" on done.
     */
    private HashMap<String, InteractionData> interactionDataMap;
    /**
     * Read from the Intent with -1 as the default and returned unchanged in the result.
     */
    private int cardPosition, viewPosition;
    /**
     * activeInteractionId is the cell being edited now; previousInteractionId is the cell whose
     * equation may still be open in the keyboard, so saveCurrentEquation can store it when the
     * user moves to another cell.
     */
    private String activeInteractionId, previousInteractionId;
    /**
     * Pending selection in the tablet popup; it is written to the map only when Choose is pressed.
     */
    private TextData selectedChoice;
    /**
     * Index in the popup's list, which has the "select one" row at index 0, so onChoiceConfirmed
     * stores it minus one.
     */
    private int selectedChoicePosition;
    private RelativeLayout tableContainer;
    private SingleDisplayItem folderOptions;
    PopupWindow choicePopup = null;
    /**
     * Starts from the "attempt_changed" extra and is set to true when an edit stores an answer
     * that differs from the one already held.
     */
    private boolean attemptChanged;


    @Override
    public void onDismiss() {

    }

    /**
     * Passes null to handleClickEvent or setCellClickListener, chosen by isComplete(), the same
     * reset handleBackNavigation does when it hides the keyboard.
     */
    private void onBottomSheetCancelled(DialogInterface dialog) {
        if (tableView != null) {
            if (tableView.isComplete()) {
                tableView.handleClickEvent(null, true);
            } else {
                tableView.setCellClickListener(null, true);
            }
        }
    }

    /**
     * Handles a tap on an item of the popup's choice list.
     */
    private void applyChoiceSelection(FibSplitRowAdapter adapter, Button chooseButton, String id, TextData data, int position) {
        // Only records the pending selection and enables Choose; nothing reaches the map until
        // onChoiceConfirmed.
        adapter.updateSelectedData(data);
        enableButtonAndSelect(chooseButton, data, position);
    }

    /**
     * Popup path: applies the pending selection to the cell, shifting the position down by one to
     * skip the prepended "select one" row.
     */
    private void onChoiceConfirmed(InteractionData interactionData, View v) {
        if (choicePopup != null) {
            choicePopup.dismiss();
        }
        try {
            if (!attemptChanged) {
                // Choices are compared by object identity. For example, tapping adapter row 2
                // compares against stored position 1, which is the second real choice.
                if (interactionData.getChoice() != selectedChoice || interactionData.getSelectedChoicePosition() != selectedChoicePosition - 1) {
                    attemptChanged = true;
                }
            }
        } catch (Exception e) {
            // If the comparison throws, a change is assumed unless the raw position is -1.
            attemptChanged = selectedChoicePosition != -1;
        }
        interactionData.setChoice(selectedChoice);
        interactionData.setSelectedChoicePosition(selectedChoicePosition - 1);
        // Pushes the whole map so the table redraws the edited cell.
        tableView.setInteractions(interactionDataMap);
        // The done item may become enabled now that this cell holds a choice.
        updateDoneMenuState();
    }

    private void showDiscardDialog() {
        // The dialog uses the current reader theme. Yes finishes without setting a result, so the
        // edits are dropped; No only dismisses the dialog.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper, R.style.AppCompatGraphAlertDialogStyle);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(getResources().getString(R.string.table_back_dialog));

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.label_yes), this::onDiscardConfirmed);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.label_no), TableEditorActivity::onDiscardCancelled);

        alertDialogBuilder.show();
    }

    /**
     * Replaces the map with the saved state when there is one, so edits made before recreation
     * take precedence over the caller's data.
     */
    private void restoreDataMap(@Nullable Bundle saveInstanceState) {
        // Must run after readIntentData, because the map is filled in place and the object created
        // there is kept. A missing or empty saved map leaves the Intent's data untouched.
        if (saveInstanceState != null) {
            HashMap<String, InteractionData> savedMap = (HashMap<String, InteractionData>) saveInstanceState.getSerializable("data_mapper");
            if (savedMap != null && !savedMap.isEmpty()) {
                interactionDataMap.clear();
                interactionDataMap.putAll(savedMap);
            }
        }
    }


    /**
     * Phone bottom-sheet path; it is also used by "select one" with a null choice and -1. The
     * position is stored as given because the sheet's list has no prepended row. If the id has no
     * entry, the menu is still refreshed and the sheet dismissed.
     */
    private void saveChoiceAnswer(String interactionId, TextData data, int selectedChoicePosition) {
        InteractionData interactionData = interactionDataMap.get(interactionId);
        if (interactionData != null) {
            try {
                if (!attemptChanged) {
                    if (interactionData.getChoice() != data || interactionData.getSelectedChoicePosition() != selectedChoicePosition) {
                        attemptChanged = true;
                    }
                }
            } catch (Exception e) {
                // A throwing comparison counts as a change unless the answer is being cleared with
                // -1.
                attemptChanged = selectedChoicePosition != -1;
            }
            interactionData.setChoice(data);
            interactionData.setSelectedChoicePosition(selectedChoicePosition);
            tableView.setInteractions(interactionDataMap);
        }
        updateDoneMenuState();
        if (choiceBottomSheet != null) {
            choiceBottomSheet.dismiss();
        }
    }

    /**
     * Does nothing when tableData is null. Otherwise the view is built only on the first call and
     * reused after that, then loaded with the current map.
     */
    private void setupTableView(TableData tableData) {
        if (tableData != null) {
            if (tableView == null) {
                if (tableData.isAccountingTable()) {
                    AssessmentTableView assessmentTableView = new AssessmentTableView(this);
                    tableContainer.addView(assessmentTableView);
                    tableView = assessmentTableView;
                } else {
                    TableView simpleTableView = new TableView(this);
                    tableContainer.addView(simpleTableView);
                    tableView = simpleTableView;
                }
            }
            tableView.setInteractive(true);
            tableView.loadTable(tableData, interactionDataMap);
            // The content listener is attached after loadTable.
            tableView.setOnTableContentChangeListener(this);
            updateDoneMenuState();
        }
    }

    /**
     * Returns a new list with a "select one" text row at index 0 and leaves the input list as it
     * is. For example, 3 choices give 4 rows.
     */
    private List<TextData> prependSelectOneOption(List<TextData> choiceList) {
        List<TextData> textDataList = new ArrayList<>();
        TextData textData = new TextData();
        textData.setType("text");
        textData.setData(getResources().getString(R.string.select_one));
        textDataList.add(textData);
        textDataList.addAll(choiceList);
        return textDataList;
    }

    /**
     * Tablet path: shows the choice list in a PopupWindow placed at the tapped view's rounded
     * getX/getY.
     */
    private void showChoicePopup(List<TextData> choices, InteractionData interactionData, View v) {
        final Context context = AssessmentContentRenderer.wrapWithReaderTheme(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View popupView = inflater.inflate(R.layout.fib_popup_choice_view, null);

        final RecyclerView choiceList = popupView.findViewById(R.id.choiceList);
        TextView noOfChoices = popupView.findViewById(R.id.choiceCount);
        ImageView closePopup = popupView.findViewById(R.id.closeBtn);
        Button chooseButton = popupView.findViewById(R.id.chooseBtn);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        choiceList.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.fib_choice_divider);

        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        choiceList.addItemDecoration(dividerItemDecoration);

        // The count label uses the real choices, so 3 choices show 3 even though the list has 4
        // rows.
        noOfChoices.setText(getResources().getString(R.string.choices, choices.size()));

        // The adapter receives the cell's current choice and the active interaction id.
        FibSplitRowAdapter adapter = new FibSplitRowAdapter(context, prependSelectOneOption(choices), interactionData.getChoice(), activeInteractionId);
        adapter.setItemClickListener((interactionId, data, position) ->
                applyChoiceSelection(adapter, chooseButton, interactionId, data, position));
        choiceList.setAdapter(adapter);

        choicePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        choicePopup.dismiss();
        choicePopup.setBackgroundDrawable(null);
        choicePopup.showAtLocation(v, Gravity.NO_GRAVITY, Math.round(v.getX()), Math.round(v.getY()));

        // Choose stays disabled until a row tap calls enableButtonAndSelect.
        disableButton(chooseButton);
        chooseButton.setOnClickListener(view -> onChoiceConfirmed(interactionData, view));
        closePopup.setOnClickListener(view -> onPopupCloseClicked(view));
    }

    /**
     * Enables done when at least one interaction has a non-empty equation label or a non-null
     * choice. For example, {a: no label, no choice; b: choice X} is enabled, while an empty or
     * null map is disabled.
     */
    private void updateDoneMenuState() {
        boolean enabled = false;

        if (interactionDataMap != null && !interactionDataMap.isEmpty()) {
            // Stops at the first answered entry.
            for (String key : interactionDataMap.keySet()) {
                InteractionData data = interactionDataMap.get(key);
                if (data != null && (!TextUtils.isEmpty(data.getUserEnteredEqLabel()) || data.getChoice() != null)) {
                    enabled = true;
                    break;
                }
            }
        }

        // The icon is fetched again and tinted with SRC_IN on each call. Dark theme uses the dark
        // primary or disabled colour; other themes use the primary or dark-secondary colour.
        if (doneMenuItem != null) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(TableEditorActivity.this,
                    AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));

            Drawable doneDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_done);
            if (doneDrawable != null) {
                if (ThemeSettings.instance.getCurrentTheme().equals(ReaderTheme.DARK.name())) {
                    if (enabled) {
                        doneDrawable.setColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.mojo_assessment_summary_text_primary_color_dark), PorterDuff.Mode.SRC_IN);
                    } else {
                        doneDrawable.setColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.disabled_color), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    if (enabled) {
                        doneDrawable.setColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.mojo_assessment_summary_text_primary_color), PorterDuff.Mode.SRC_IN);
                    } else {
                        doneDrawable.setColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.mojo_assessment_summary_text_secondary_color_dark), PorterDuff.Mode.SRC_IN);
                    }
                }
                doneMenuItem.setIcon(doneDrawable);
            }
            doneMenuItem.setEnabled(enabled);
        }
    }

    /**
     * Phone bottom-sheet content. A row tap saves the answer at once with no confirm step, and the
     * separate "select one" view clears it.
     */
    private View createChoiceSheetView(TextData currentChoice, List<TextData> fibChoices) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        @SuppressLint("InflateParams")
        View sheetView = LayoutInflater.from(wrapper).inflate(R.layout.fib_view, null);
        final RecyclerView recyclerView = sheetView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final FibRowAdapter fibRowAdapter = new FibRowAdapter(TableEditorActivity.this, fibChoices,
                currentChoice, activeInteractionId);
        fibRowAdapter.setItemClickListener((interactionId, data, position) ->
                saveChoiceAnswer(interactionId, data, position));

        recyclerView.setAdapter(fibRowAdapter);

        View bSelectOne = sheetView.findViewById(R.id.select_one_option);
        bSelectOne.setOnClickListener(v -> onSelectOneClicked(v));

        return sheetView;
    }

    private void disableButton(Button chooseButton) {
        chooseButton.setAlpha(0.5f);
        chooseButton.setEnabled(false);
    }

    private void enableButtonAndSelect(Button chooseButton, TextData updatedChoice, int selectedChoicePosition) {
        // The pending selection is stored even when no button is passed.
        if (chooseButton != null) {
            chooseButton.setAlpha(1.0f);
            chooseButton.setEnabled(true);
        }
        this.selectedChoice = updatedChoice;
        this.selectedChoicePosition = selectedChoicePosition;
    }

    /**
     * Missing extras fall back to -1 for the positions, an empty map and false for attemptChanged.
     * The returned TableData may be null.
     */
    private TableData readIntentData() {
        Intent intent = getIntent();
        TableData receivedTableData = intent.getParcelableExtra("KEY_TABLE_DATA");
        cardPosition = intent.getIntExtra("card_position", -1);
        viewPosition = intent.getIntExtra("view_position", -1);
        interactionDataMap = intent.hasExtra("data_mapper") ?
                (HashMap<String, InteractionData>) intent.getSerializableExtra("data_mapper") :
                new HashMap<>();
        folderOptions = intent.getParcelableExtra("KEY_FOLDER_OPTIONS");
        attemptChanged = intent.getBooleanExtra("attempt_changed", false);
        return receivedTableData;
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    /**
     * Resolves back in priority order: a visible keyboard is hidden and the highlight reset;
     * otherwise an expanded document view is minimized; otherwise an editable table finishes with
     * no result and a non-editable one asks for confirmation. The document view is shown and the
     * popup dismissed in every case.
     */
    private void handleBackNavigation() {
        documentView.setVisibility(View.VISIBLE);
        if (choicePopup != null) {
            choicePopup.dismiss();
        }

        if (mathEditorKeyboard.isKeyboardVisible()) {
            mathEditorKeyboard.hide();
            // Restores the bottom margin that openEquationEditor set to 0.
            setTableBottomMargin(true);
            if (tableView != null) {
                if (tableView.isComplete()) {
                    tableView.handleClickEvent(null, true);
                } else {
                    tableView.setCellClickListener(null, true);
                }
            }
        } else {
            if (!documentView.isInitialMode()) {
                documentView.minimize();
            } else {
                if (tableView.isEditable()) {
                    finish();
                } else {
                    showDiscardDialog();
                }
            }
        }
    }

    /**
     * Does nothing when the active id has no map entry. R.bool.isTablet chooses between the popup
     * and the bottom sheet.
     */
    private void openChoiceSelector(View v) {
        InteractionData interactionData = interactionDataMap.get(activeInteractionId);
        if (interactionData != null) {
            List<TextData> fibChoices = interactionData.getChoices();
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            if (isTablet) {
                if (choicePopup != null) {
                    choicePopup.dismiss();
                }
                showChoicePopup(fibChoices, interactionData, v);
            } else {
                choiceBottomSheet = new BottomSheetDialog(TableEditorActivity.this);
                choiceBottomSheet.setContentView(createChoiceSheetView(interactionData.getChoice(), fibChoices));
                choiceBottomSheet.show();
                // The cancel listener is attached after show().
                choiceBottomSheet.setOnCancelListener(dialog -> onBottomSheetCancelled(dialog));
            }
        }
    }

    /**
     * Stores any equation still open for the previous cell first. The keyboard content is reloaded
     * only when the cell changed or the keyboard is GONE; otherwise the current editing is left as
     * it is.
     */
    private void openEquationEditor() {
        saveCurrentEquation();
        if (!Objects.equals(previousInteractionId, activeInteractionId) || mathEditorKeyboard.getVisibility() == View.GONE) {
            InteractionData interactionData = interactionDataMap.get(activeInteractionId);
            if (interactionData != null) {
                String latexText = interactionData.getLatex();
                String userEnteredEq = interactionData.getUserEnteredEqLabel();
                // When a cell has a plain label but no LaTeX, the label is converted with
                // LatexConverter, spaced when the label is alphanumeric, and the converter's
                // output buffer is emptied after it is read.
                if (TextUtils.isEmpty(latexText) && !TextUtils.isEmpty(userEnteredEq)) {
                    LatexConverter latexConverter = LatexConverter.newInstance();
                    boolean isAlpanumeric = QuestionTextBuilder.isAlphanumeric(userEnteredEq);
                    latexConverter.setSpaced(isAlpanumeric);
                    latexConverter.appendFormula(userEnteredEq);
                    latexText = latexConverter.output.toString();
                    latexConverter.output.setLength(0);
                }
                mathEditorKeyboard.setMathContentDefault(TextUtils.isEmpty(latexText) ? "" : latexText);
            }
            mathEditorKeyboard.setVisible(true);
            documentView.setVisibility(View.GONE);
        }
        // The margin is set to 0 in every case so the table sits against the keyboard.
        setTableBottomMargin(false);
    }

    /**
     * true restores the dimension-resource bottom margin after the keyboard closes; false removes
     * it while the keyboard is open. The container's existing params are edited in place.
     */
    private void setTableBottomMargin(boolean isKeyboardDismiss) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tableContainer.getLayoutParams();
        int marginBottom = (int) getResources().getDimension(R.dimen.table_resources_margin_bottom);
        layoutParams.setMargins(0, 0, 0, isKeyboardDismiss ? marginBottom : 0);
    }

    /**
     * Runs only when the user moves from one cell to a different one while the keyboard is
     * visible; it then stores the keyboard's LaTeX and raw text for the previous cell. An empty
     * entry resets that cell's values instead.
     */
    private void saveCurrentEquation() {
        if (!TextUtils.isEmpty(previousInteractionId) &&
                !previousInteractionId.equals(activeInteractionId) && mathEditorKeyboard.isKeyboardVisible()) {
            String eqLatex = mathEditorKeyboard.getMathView().getLatex();
            String enteredEq = mathEditorKeyboard.getMathView().getRawLatex();
            if (!TextUtils.isEmpty(enteredEq) && interactionDataMap.get(previousInteractionId) != null) {
                InteractionData interactionData = interactionDataMap.get(previousInteractionId);
                try {
                    if (!attemptChanged) {
                        String userEnteredEqLabel = interactionData.getUserEnteredEqLabel();
                        // The first answer to a blank cell has a null label, so equals throws and
                        // the catch sets attemptChanged to true because enteredEq is non-empty
                        // here.
                        if (!userEnteredEqLabel.equals(enteredEq)) {
                            attemptChanged = true;
                        }
                    }
                } catch (Exception e) {
                    attemptChanged = !TextUtils.isEmpty(enteredEq);
                }
                interactionData.setLatex(eqLatex);
                interactionData.setUserEnteredEqLabel(enteredEq);
                interactionDataMap.put(previousInteractionId, interactionData);
            } else {
                InteractionData interactionData = interactionDataMap.get(previousInteractionId);
                if (interactionData != null) {
                    interactionData.resetValues();
                    interactionDataMap.put(previousInteractionId, interactionData);
                }
            }
            // The current click data or highlight is captured before setInteractions and passed
            // back with false afterwards, so the selection is reapplied after the reload. The
            // casts rely on the accounting flag matching the view type built in setupTableView.
            boolean isAccounting = tableView.getTableData().isAccountingTable();
            ClickEventData clickEventData = null;
            TableView.TableHighlight tableHighlight = null;
            if (isAccounting) {
                clickEventData = ((AssessmentTableView) tableView).getClickEventData();
            } else {
                tableHighlight = ((TableView) tableView).getTableHighlight();
            }
            tableView.setInteractions(interactionDataMap);
            if (tableView.getTableData().isAccountingTable()) {
                tableView.handleClickEvent(clickEventData, false);
            } else {
                tableView.setCellClickListener(tableHighlight, false);
            }
        }
        updateDoneMenuState();
    }

    @Override
    public void onCompletion(String enteredEq, String latexEq, Bitmap bitmap) {
        if (!TextUtils.isEmpty(activeInteractionId)) {
            if (!TextUtils.isEmpty(enteredEq) && interactionDataMap.get(activeInteractionId) != null) {
                InteractionData interactionData = interactionDataMap.get(activeInteractionId);
                try {
                    if (!attemptChanged) {
                        String userEnteredEqLabel = interactionData.getUserEnteredEqLabel();
                        // Same null-label case as in saveCurrentEquation: the exception path marks
                        // the attempt as changed.
                        if (!userEnteredEqLabel.equals(enteredEq)) {
                            attemptChanged = true;
                        }
                    }
                } catch (Exception e) {
                    attemptChanged = !TextUtils.isEmpty(enteredEq);
                }
                interactionData.setBitmap(bitmap);
                interactionData.setLatex(latexEq);
                interactionData.setUserEnteredEqLabel(enteredEq);
                interactionDataMap.put(activeInteractionId, interactionData);
            } else {
                InteractionData interactionData = interactionDataMap.get(activeInteractionId);
                if (interactionData != null) {
                    interactionData.setLatex(null);
                    interactionData.setUserEnteredEqLabel(null);
                    interactionData.setBitmap(null);
                    interactionDataMap.put(activeInteractionId, interactionData);
                }
            }
        } else if (!TextUtils.isEmpty(activeInteractionId)) {
            interactionDataMap.remove(activeInteractionId);
        }
        updateDoneMenuState();
        tableView.setInteractions(interactionDataMap);

        activeInteractionId = null;
        documentView.setVisibility(View.VISIBLE);
        mathEditorKeyboard.hide();
        setTableBottomMargin(true);
        previousInteractionId = null;
        AssessmentManager.getInstance().logEvent("Eq Editor", null);
    }

    @Override
    public void onInput(String enteredEq, String latexEq, Side input) {

    }

    @Override
    public void onTabSelected(int tab) {
        AssessmentManager.getInstance().logEvent("Switch palette", null);
    }

    @Override
    public void onTableChanged() {
        // Any change to the table content closes an open keyboard and restores the margin.
        if (mathEditorKeyboard != null && mathEditorKeyboard.isKeyboardVisible()) {
            mathEditorKeyboard.hide();
            setTableBottomMargin(true);
        }
    }

    @Override
    public void onCellInteraction(String interactionId, ClickEventData.InteractionType interactionType, View view) {
        activeInteractionId = interactionId;
        switch (interactionType) {
            case INPUT_LIST:
            case FILL_IN_THE_CHOICE: {
                saveCurrentEquation();
                openChoiceSelector(view);
                previousInteractionId = activeInteractionId;
                break;
            }
            case INPUT_FIELD:
            case FREE_RESPONSE: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                openEquationEditor();
                previousInteractionId = activeInteractionId;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The order matters: the Intent creates the map before restoreDataMap fills it, and the views
     * are bound before setupTableView adds the table to tableContainer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TableData tData = readIntentData();
        restoreDataMap(savedInstanceState);
        setContentView(R.layout.activity_table_editor);
        configureActionBar();
        bindViews();
        setupTableView(tData);
        // Usually runs before the menu exists, so onCreateOptionsMenu calls it again to tint the
        // done icon.
        updateDoneMenuState();
    }

    /**
     * Uses the close icon as Up and picks the bar colour by theme.
     */
    private void configureActionBar() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");

            Drawable d = ContextCompat.getDrawable(contextThemeWrapper, R.drawable.ic_close_24dp);
            actionBar.setHomeAsUpIndicator(d);
            if (ThemeSettings.instance.getCurrentTheme().equals(ReaderTheme.DARK.name())) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(contextThemeWrapper, R.color.mojo_assessment_summary_bg_start_color_dark)));
            } else {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(contextThemeWrapper, R.color.mojo_assessment_summary_bg_start_color)));
            }
        }
    }

    private void bindViews() {
        mathEditorKeyboard = findViewById(R.id.math_editor_keyboard);
        mathEditorKeyboard.setOnCompletionListener(this);
        documentView = findViewById(R.id.document_view);
        documentView.setDisplayItem(folderOptions);
        tableContainer = findViewById(R.id.editor_table_view);
        RelativeLayout mainLayout = findViewById(R.id.parent_table_layout);

        Context themedContext = new ContextThemeWrapper(this,
                AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));
        // The background is resolved from a theme attribute of the themed context, not from a
        // fixed colour.
        int bgColorTableResId = AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor);
        mainLayout.setBackgroundColor(bgColorTableResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tdx_table_editor, menu);
        doneMenuItem = menu.findItem(R.id.action_done);
        // The first point where the done item's icon and enabled state can be applied.
        updateDoneMenuState();
        return true;
    }

    /**
     * Up behaves like back. Done returns positions, the map, attemptChanged and
     * "embedded_assessment_position" (-1 when absent), plus "type" only if the launcher supplied
     * it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackNavigation();
        } else if (id == R.id.action_done) {
            Intent intent = new Intent();
            intent.putExtra("card_position", cardPosition);
            intent.putExtra("view_position", viewPosition);
            intent.putExtra("data_mapper", interactionDataMap);
            intent.putExtra("attempt_changed", attemptChanged);
            int embeddedAssessmentPosition = getIntent().getIntExtra("embedded_assessment_position", -1);
            intent.putExtra("embedded_assessment_position", embeddedAssessmentPosition);
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null && intentExtras.containsKey("type")) {
                intent.putExtra("type", intentExtras.getString("type"));
            }
            setResult(RESULT_OK, intent);
            documentView.setVisibility(View.VISIBLE);
            mathEditorKeyboard.hide();
            setTableBottomMargin(true);
            // The activity finishes only if the keyboard reports it is hidden after hide();
            // otherwise the result is set but the screen stays open.
            if (!mathEditorKeyboard.isKeyboardVisible()) {
                finish();
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreDataMap reads.
        outState.putSerializable("data_mapper", interactionDataMap);
    }

    private void onSelectOneClicked(View view){
        // Clears the cell's choice through the same path as a row tap.
        saveChoiceAnswer(activeInteractionId, null, -1);
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which)
    {
        finish();
    }

    private static void onDiscardCancelled(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    private void onPopupCloseClicked(View view)
    {
        choicePopup.dismiss();
    }
}
