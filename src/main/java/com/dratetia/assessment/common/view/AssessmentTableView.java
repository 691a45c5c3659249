/*
 * Renders a table question as a grid of cells inside a vertical scroll view that holds a
 * horizontal scroll view. It also tracks answer state per cell in an InteractionData map shared
 * with the caller. loadTable stores the TableData and that map, then buildTable clears the grid,
 * creates a frame for each visible cell row by row, restyles some already completed rows, and
 * appends one row of blank cells. Each frame holds a LinearLayout tagged "row~column" that holds a
 * TextView, and findCellView locates cells again by that tag. Clickable input cells are kept in
 * clickEventDataMap under their mapId, which is also the frame's tag, so onClick can draw a
 * selection border and notify the TableContentListener. The showFeedback, readOnly and
 * interactionEnabled flags are only read while cells are built, so they must be set before
 * loadTable, setInteractions or reset.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TextData;

import app.question.mapping.AssessmentContentRenderer;
import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.assessment2.DisplaySettings;
import app.assessment2.MathBitmaps;
import app.assessment2.ThemeSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A custom view that renders a table question from its TableData.
 */
public class AssessmentTableView extends ScrollView implements View.OnClickListener, TableContract {
    public static final String TAG = AssessmentTableView.class.getSimpleName();
    private final Context context;
    private GridLayout gridLayout;
    private TableData tableData;
    private HorizontalScrollView horizontalScrollView;
    /**
     * The caller's map, held by reference from loadTable; createCellView adds an entry for each
     * mapId it lacks, so the caller's map object gains those entries too.
     */
    private HashMap<String, InteractionData> interactionDataMap;
    /**
     * Starts true; when showFeedback is false it selects the read-only branch of
     * applyAnswerFeedback, and hasChanges returns it unchanged.
     */
    private boolean readOnly = true;
    private final Resources resources = getResources();
    private TableContentListener tableContentListener;
    /**
     * Set by setLocked; when true, answered cells are drawn in the first branch of
     * applyAnswerFeedback with correct or wrong icons.
     */
    private boolean showFeedback;
    /**
     * Counter that advances once per registered cell; the frame's id is replaced later by
     * generateViewId and then by the caller.
     */
    private int nextCellId;
    /**
     * ClickEventData per mapId, created once in initViews; entries outlive rebuilds, and the first
     * one stored for a mapId is kept.
     */
    private HashMap<String, ClickEventData> clickEventDataMap;
    /**
     * Assigned on every click, even when no registered entry matches and the value is null.
     */
    private ClickEventData lastClickEventData;
    private boolean interactionEnabled;
    /**
     * The frame that currently shows a selection foreground; it is cleared before another cell is
     * selected.
     */
    private FrameLayout selectedCell;
    private boolean allCellsStatic = true;
    /**
     * Context wrapped with the current assessment style, used to resolve theme colour attributes
     * and themed drawables for cells.
     */
    private Context themedContext;

    public AssessmentTableView(final Context context) {
        this(context, null);
    }

    public AssessmentTableView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssessmentTableView(final Context context, final AttributeSet attrs, final int defStyle) {
        // initViews inflates into this view, so it must run after super; the context field is
        // assigned first because initViews reads it.
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void setFeedbackClickListener(final View cellView, final InteractionData interactionData) {
        // Replaces any earlier click listener on the view; it is attached only to the text of
        // incorrect answered cells in read-only mode.
        cellView.setOnClickListener(v -> showFeedbackPopup(interactionData, v));
    }

    private void showFeedbackPopup(final InteractionData interactionData, @NonNull final View v) {
        // The popup receives the tapped view, the InteractionData and the table's feedback
        // description (null when no table is loaded), and is shown only if createView returns a
        // non-null view.
        final CellPopupController popup = CellPopupController.Factory.create();
        popup.setTappedCell(v);

        SpannableStringBuilder feedbackText = null;
        if (null != tableData) {
            feedbackText = tableData.getFeedbackDescription();
        }
        if (null != popup.createView(context, interactionData, feedbackText)) {
            popup.show();
        }
    }


    private int dpToPx(final int dp) {
        // Converts dp to pixels with the display metrics and truncates, e.g. 100 dp at density 2.0
        // gives 200 px and 33 dp at 1.5 gives 49 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Builds the answer text for an input cell: isFeedbackAnswer selects the correct answer
     * instead of the user's, and isFeedbackPanelVisible selects feedback colours; any other cell
     * type gets an empty builder.
     */
    private SpannableStringBuilder buildCellText(final InteractionData interactionData, final CellData dynamicCellData,
                                                 final boolean isFeedbackAnswer, final boolean isFeedbackPanelVisible) {

        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String type = dynamicCellData.getType();
        if ("inputlist".equalsIgnoreCase(type)) {
            int selectedChoice;
            if (isFeedbackAnswer) {
                // The correct position is reduced by one before indexing while the selected
                // position indexes the list directly, so a correct position of 3 and a selected
                // position of 2 read the same entry.
                selectedChoice = interactionData.getCorrectChoicePosition() - 1;
            } else {
                selectedChoice = interactionData.getSelectedChoicePosition();
            }
            List<TextData> dataList = null;
            // The choices come from the input-list mapper through the cell's list identifier;
            // without a mapper dataList stays null and the text stays empty.
            if (null != tableData.getInputListMapper()) {
                final CellData cellData = tableData.getInputListMapper().get(dynamicCellData.getListIdentifierId());
                dataList = cellData.getTextDataList();
            }
            String dataText = "";
            // A negative position, such as -1 for no choice, or one past the end of the list
            // leaves the text empty rather than indexing.
            if (selectedChoice >= 0 && null != dataList && selectedChoice < dataList.size()) {
                final TextData textData = dataList.get(selectedChoice);
                dataText = textData.getData();
            }
            // A correct position of 0 becomes -1 above, so the correct answer's plain text is used
            // in its place.
            if (isFeedbackAnswer && selectedChoice == -1) {
                dataText = interactionData.getText();
            }

            // On tablets an empty choice shows the "select one" string so the cell is not blank.
            if (resources.getBoolean(R.bool.isTablet) && dataText.isEmpty()) {
                dataText = getResources().getString(R.string.select_one);
            }

            final Spanned displayText = AppUtils.fromHtml(dataText);
            builder.append(displayText);
            if (resources.getBoolean(R.bool.isTablet)) {
                // Bold is applied to a real choice only; the placeholder is recognised by
                // comparing against the same string resource.
                if (!getResources().getString(R.string.select_one).equals(displayText.toString())) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Answered tables and tablets use the primary text colour; an unanswered table on a
            // phone uses the editable-field colour.
            int resourceId = tableData.isAnswered() ? AssessmentContentRenderer.getPrimaryTextColor() : resources.getBoolean(R.bool.isTablet) ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.editable_field;
            // With feedback showing, tablets keep the primary colour, while phones use it only for
            // the correct answer or a correct user answer and use the incorrect colour otherwise.
            if (isFeedbackPanelVisible) {
                if (resources.getBoolean(R.bool.isTablet)) {
                    resourceId = AssessmentContentRenderer.getPrimaryTextColor();
                } else {
                    resourceId = (isFeedbackAnswer || interactionData.isCorrect()) ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.mcqFeedbackTitleIncorrect;
                }
            }
            // The builder holds only displayText here, so the span runs from 0 to its length, e.g.
            // 0 to 5 for a five-character choice.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, resourceId)), builder.length() - displayText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("inputfield".equalsIgnoreCase(type) || "textinput".equalsIgnoreCase(type)) {
            // Field cells show an equation label: the correct one for the feedback answer, the
            // user's entry otherwise.
            String userEnteredEqLabel = isFeedbackAnswer ? interactionData.getCorrectEqLabel() : interactionData.getUserEnteredEqLabel();
            SpannableStringBuilder text = null;
            ForegroundColorSpan foregroundColorSpan = null;
            // Three cases follow: feedback visible, try-again disabled, and try-again enabled; for
            // the user's entry each case builds the flagged text in a colour, and for the correct
            // answer it only picks a colour span.
            if (isFeedbackPanelVisible) {
                if (!isFeedbackAnswer) {
                    text = AssessmentTableView2.createSpannableWithFlag(context, userEnteredEqLabel, dynamicCellData.getWidth(), interactionData.isCorrect() ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.mcqFeedbackTitleIncorrect, false);
                } else {
                    foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor()));
                }
            } else if (!tableData.isTryAgainEnabled()) {
                if (!isFeedbackAnswer) {
                    text = AssessmentTableView2.createSpannableWithFlag(context, userEnteredEqLabel, dynamicCellData.getWidth(), MathBitmaps.getTealColor(), false);
                }
            } else {
                if (!isFeedbackAnswer) {
                    int resourceId = tableData.isAnswered() ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.editable_field;
                    text = AssessmentTableView2.createSpannableWithFlag(context, userEnteredEqLabel, dynamicCellData.getWidth(), resourceId, false);
                } else {
                    foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor()));
                }
            }
            // Reached with no span only when try-again is disabled, or when the user's entry was
            // built; the answered state then chooses primary or editable-field colour.
            if (foregroundColorSpan == null) {
                foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, tableData.isAnswered() ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.editable_field));
            }
            if (isFeedbackAnswer) {
                // The correct label goes through HTML parsing, and an empty label adds nothing, so
                // the span below may cover a zero-length range.
                builder.append(AppUtils.fromHtml(!TextUtils.isEmpty(interactionData.getCorrectEqLabel()) ? interactionData.getCorrectEqLabel() : ""));
                builder.setSpan(foregroundColorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (resources.getBoolean(R.bool.isTablet)) {
                    // When isFeedbackAnswer is false every branch above assigns text; on tablets a
                    // blank entry gets the answer prompt appended so the cell shows something to
                    // tap.
                    if (text.toString().trim().isEmpty()) {
                        text.append(resources.getText(R.string.tdx_question_type_answer));

                    }
                }

                builder.append(text);
            }

        }
        return builder;
    }

    /**
     * Registers only input field, text input and input list cells; any other type returns before
     * the frame is changed.
     */
    private void registerClickableCell(final FrameLayout cell, final CellData cellData) {
        final ClickEventData clickEventData = new ClickEventData();
        clickEventData.setMapId(cellData.getMapId());
        final String type = cellData.getType();
        if ("inputfield".equalsIgnoreCase(type) || "textinput".equalsIgnoreCase(type)) {
            clickEventData.setInteractionType(ClickEventData.InteractionType.INPUT_FIELD);
        } else if ("inputlist".equalsIgnoreCase(type)) {
            clickEventData.setInteractionType(ClickEventData.InteractionType.INPUT_LIST);
        } else {
            return;
        }
        // The frame's tag is the mapId, which onClick turns back into the key for
        // clickEventDataMap.
        cell.setTag(clickEventData.getMapId());
        cell.setId(nextCellId++);
        cell.setClickable(true);
        cell.setOnClickListener(this);

        // The key is String.valueOf of the tag, which equals the mapId; a rebuild finds the mapId
        // already present and keeps the existing ClickEventData.
        if (!clickEventDataMap.containsKey(clickEventData.getMapId())) clickEventDataMap.put(String.valueOf(cell.getTag()), clickEventData);
        // generateViewId gives an id not yet used in the process, replacing the counter value set
        // above; createCellView then assigns its own id after this returns.
        cell.setId(generateViewId());
    }


    /**
     * Adds a trailing row of blank cells sized to the column widths.
     */
    private void addEmptyCells() {
        // The blank row goes at index getRowCount, the extra row that buildTable reserves with
        // setRowCount(rowCount + 1); the width mapper must hold at least columnCount entries.
        final int columnCount = tableData.getColumnCount();
        int column = 0;
        final int[] widthArray = tableData.getWidthMapper();
        final List<CellData> list = new ArrayList<>();
        for (int index = 0; index < columnCount; index++) {
            final CellData mockCellData = new CellData();
            mockCellData.setWidth(widthArray[index]);
            // A single space with no mapId makes createCellView take its plain-text path, so these
            // cells are never clickable.
            mockCellData.setData(" ");
            list.add(mockCellData);
        }

        for (CellData cellData: list) {
            final View cell = createCellView(tableData.getRowCount(), column, cellData);
            if (cell != null) {
                gridLayout.addView(cell);
                column += 1;
            }
        }
    }

    /**
     * Scans every grid child in order, reading the tag of each frame's first child, e.g. tag "2~3"
     * matches row 2 and column 3, and returns the frame rather than the inner layout.
     */
    private View findCellView(int row, int column) {
        View view = null;
        try {
            for (int index = 0; index < gridLayout.getChildCount(); index++) {
                final FrameLayout cell = (FrameLayout) gridLayout.getChildAt(index);
                Object tag = cell.getChildAt(0).getTag();
                if (tag instanceof String) {
                    final String stringValue = (String) tag;
                    if (stringValue.contains("~")) {
                        final String[] split = stringValue.split("~");
                        // A tag that fails to parse or split throws; the catch below logs it and
                        // returns the match found so far, which is null.
                        if (split.length > 0 && Integer.parseInt(split[0].trim()) == row && Integer.parseInt(split[1].trim()) == column) {
                            view = gridLayout.getChildAt(index);
                            break;
                        }
                    }
                }

            }
        } catch (Exception exception) {
            AddLogger.debug(TAG, exception.getMessage());
        }
        return view;
    }

    /**
     * Returns null for hidden cells, and callers then leave the column unchanged. Otherwise the
     * text is the dollar prefix plus the cell data, and the mapId picks one path: no mapId or no
     * map gives static text, an unknown mapId creates and stores a new InteractionData, and a
     * known one is refreshed and drawn as answered or pending.
     */
    private View createCellView(final int row, final int column, final CellData cellData) {
        FrameLayout cellFrame = null;
        if (!cellData.isHidden()) {
            // The float width is rounded, e.g. 120.6 becomes 121, and the same number serves as
            // the frame's pixel width and as the dp width of the text.
            final int width = Math.round(cellData.getWidth());
            cellFrame = createCellFrame(width, row, column, cellData);
            final LinearLayout cellLayout = createCellLayout(cellData);
            // "row~column" tag, parsed back by findCellView
            cellLayout.setTag(row + "~" + column);
            cellFrame.addView(cellLayout);
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            final String dollar = cellData.getDollar();
            if (!TextUtils.isEmpty(dollar)) {
                builder.append(dollar);
            }
            builder.append(TextUtils.isEmpty(cellData.getData()) ? "" : cellData.getData());
            final String mapId = cellData.getMapId();
            final String type = cellData.getType();
            if (!TextUtils.isEmpty(mapId)) {
                if (interactionDataMap != null) {
                    InteractionData interactionData = interactionDataMap.get(mapId);
                    if (interactionData == null) {
                        if (interactionEnabled && cellData.isInteractive()) {
                            registerClickableCell(cellFrame, cellData);
                            // Set after registration, so the generated id is replaced and each
                            // clickable frame carries this same resource id.
                            cellFrame.setId(R.id.accountingTableViewContainer);
                        }
                        interactionData = new InteractionData();
                        // Storing the grid position lets handleClickEvent locate this cell later
                        // through findCellView.
                        interactionData.setRow(row);
                        interactionData.setColumn(column);
                        interactionData.setType(type);
                        if ("inputlist".equalsIgnoreCase(type) && null != tableData.getInputListMapper()) {
                            final CellData cellDataMapper = tableData.getInputListMapper().get(cellData.getListIdentifierId());
                            final List<TextData> textDataList = cellDataMapper.getTextDataList();
                            interactionData.setChoices(textDataList);
                            // A new list entry starts with its choices loaded and no choice
                            // selected.
                            interactionData.setChoice(null);
                        }
                        interactionDataMap.put(mapId, interactionData);
                        cellLayout.addView(createCellTextView(cellData, width, builder));
                    } else {
                        // Row, column and type are rewritten on each build, so lookups use the
                        // position from the latest build.
                        interactionData.setRow(row);
                        interactionData.setColumn(column);
                        interactionData.setType(type);
                        if ("inputlist".equalsIgnoreCase(type) && null != tableData.getInputListMapper()) {
                            final CellData cellDataMapper = tableData.getInputListMapper().get(cellData.getListIdentifierId());
                            final List<TextData> textDataList = cellDataMapper.getTextDataList();
                            interactionData.setChoices(textDataList);
                        }
                        // Answered cells get a TextView from applyAnswerFeedback, and the dollar
                        // and data text built above is not shown for them.
                        if (interactionData.isAnswered()) {
                            applyAnswerFeedback(cellData, width, cellLayout, interactionData);
                        } else {
                            if ("inputlist".equalsIgnoreCase(type) || "inputfield".equalsIgnoreCase(type) || "textinput".equalsIgnoreCase(type)) {
                                // Pending input cells show the user's current value after any
                                // static text, built without feedback colours.
                                builder.append(buildCellText(interactionData, cellData, false, false));
                            }
                            // Unlike the new-entry path, this path registers the cell whenever
                            // interaction is enabled, without checking isInteractive.
                            if (interactionEnabled) {
                                registerClickableCell(cellFrame, cellData);
                                cellFrame.setId(R.id.accountingTableViewContainer);
                            }
                            cellLayout.addView(createCellTextView(cellData, width, builder));
                        }
                    }
                } else {
                    cellLayout.addView(createCellTextView(cellData, width, builder));
                }
            } else {
                cellLayout.addView(createCellTextView(cellData, width, builder));
            }
        }
        return cellFrame;
    }

    /**
     * Creates the outer cell frame with the card background, a pixel width and grid specs at the
     * given row and column, each with weight 1.
     */
    private FrameLayout createCellFrame(final int width, final int row, final int column, final CellData cellData) {
        final FrameLayout cellFrame = new FrameLayout(context);
        cellFrame.setBackgroundColor(AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
        final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = width;
        final int[] borders = cellData.getBorders();
        // Borders are read as top, left, bottom, right and mapped to setMargins' left, top, right,
        // bottom order, each nonzero value giving a 1 px gap; e.g. {1,0,0,2} gives margins
        // 0,1,0,1.
        if (borders != null && 4 == borders.length) {
            layoutParams.setMargins(
                    (borders[1] != 0 ? 1 : 0),
                    (borders[0] != 0 ? 1 : 0),
                    (borders[3] != 0 ? 1 : 0),
                    (borders[2] != 0 ? 1 : 0)
            );
        }
        // A span above 1 makes the cell cover that many columns from its start, and buildTable
        // advances the column by the same amount.
        if (cellData.getLayoutSpan() > 1) {
            layoutParams.columnSpec = GridLayout.spec(column, cellData.getLayoutSpan(), 1f);
        } else {
            layoutParams.columnSpec = GridLayout.spec(column, 1f);
        }

        if (cellData.getRowSpan() > 1) {
            layoutParams.rowSpec = GridLayout.spec(row, cellData.getRowSpan(), 1f);
        } else {
            layoutParams.rowSpec = GridLayout.spec(row, 1f);
        }
        cellFrame.setLayoutParams(layoutParams);
        return cellFrame;
    }

    private LinearLayout createCellLayout(final CellData cellData) {
        // The inner layout fills the frame with 8 px margins and stacks its children vertically,
        // centred.
        final LinearLayout layout = new LinearLayout(context);
        final FrameLayout.LayoutParams cellLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cellLayoutParams.setMargins(8, 8, 8, 8);
        if (cellData.isInteractive()) {
            // This flag is cleared here and reset to true at the start of each build. One
            // interactive cell in a build keeps it false.
            allCellsStatic = false;
            layout.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.interactive_cell_background));
            cellLayoutParams.gravity = Gravity.START | Gravity.TOP;
        }
        layout.setLayoutParams(cellLayoutParams);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * The layout param width is in pixels while setWidth converts the same number from dp and
     * subtracts 10, e.g. width 100 at density 2.0 gives 190 px.
     */
    private TextView createCellTextView(final CellData cellData, final int width, @NonNull final SpannableStringBuilder builder) {
        final TextView cellTextView = new TextView(context);
        final LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellTextView.setPadding(16, 16, 16, 16);
        textViewParams.setMargins(8, 8, 8, 8);
        cellTextView.setWidth(dpToPx(width) - 10);
        AssessmentContentRenderer.applyStickerColorFilter(builder, getContext(), AssessmentContentRenderer.getPrimaryTextColor());
        cellTextView.setText(builder);
        // The whole view gets the primary colour, but foreground spans already in the builder
        // still colour their own ranges.
        cellTextView.setTextColor(ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor()));
        cellTextView.setGravity(TableDataParser.convertTableCellAlignment(cellData.getAlignment()));
        cellTextView.setTypeface(null, TableDataParser.extractStyle(cellData.isBold(), cellData.isItalic()));
        cellTextView.setAllCaps(false);
        cellTextView.setLayoutParams(textViewParams);
        return cellTextView;
    }

    /**
     * Draws an answered cell in one of three modes. With showFeedback, correct cells show the
     * correct answer and incorrect cells show the user's entry. In read-only mode, the user's
     * entry is shown and incorrect cells open a popup when tapped. Otherwise the correct answer is
     * shown in the answered or editable colour.
     */
    private void applyAnswerFeedback(final CellData cellData, final int width,
                                     final LinearLayout cellLayout, final InteractionData clickEventData) {

        final boolean isCorrect = clickEventData.isCorrect();
        if (showFeedback) {
            final SpannableStringBuilder builtCellText = buildCellText(clickEventData, cellData, isCorrect, true);
            final TextView textView = createCellTextView(cellData, width, builtCellText);
            if (!isCorrect) {
                // Tablets, or the enabled display setting, use the table icons and keep the
                // primary colour; other devices use the circle icon and the incorrect colour, with
                // the icon drawn on the right.
                if (context.getResources().getBoolean(R.bool.isTablet) || DisplaySettings.INSTANCE.isEnabled()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_table_wrong_answer), null);
                    textView.setTextColor(ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor()));
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle), null);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.mcqFeedbackTitleIncorrect));
                }

            } else {
                // On phones without the display setting a correct cell gets no icon and keeps its
                // default background.
                if (context.getResources().getBoolean(R.bool.isTablet) || DisplaySettings.INSTANCE.isEnabled()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_table_correct_answer_icon), null);
                    cellLayout.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.table_feedback_cell_bg));
                }
            }

            cellLayout.addView(textView);

        } else if (readOnly) {
            final SpannableStringBuilder builtCellText = buildCellText(clickEventData, cellData, false, true);
            final TextView textView = createCellTextView(cellData, width, builtCellText);
            if (!isCorrect) {
                if (resources.getBoolean(R.bool.isTablet) || DisplaySettings.INSTANCE.isEnabled()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_table_wrong_answer), null);
                    textView.setTextColor(ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor()));

                    // Incorrect read-only cells also get a background drawable, and their text
                    // opens the feedback popup.
                    cellLayout.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.tablet_accounting_feedback_more));
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle), null);
                    cellLayout.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.table_cell_feedback_more));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.mcqFeedbackTitleIncorrect));
                }

                setFeedbackClickListener(textView, clickEventData);
            } else {
                if (resources.getBoolean(R.bool.isTablet) || DisplaySettings.INSTANCE.isEnabled()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_table_correct_answer_icon), null);
                    cellLayout.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.table_feedback_cell_bg));
                }
            }

            cellLayout.addView(textView);

        } else {
            final SpannableStringBuilder builtCellText = buildCellText(clickEventData, cellData, true, true);
            final TextView textView = createCellTextView(cellData, width, builtCellText);
            // Overrides the view colour set in createCellTextView; spans from buildCellText still
            // colour their ranges.
            textView.setTextColor(ContextCompat.getColor(context, tableData.isAnswered() ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.editable_field));
            cellLayout.addView(textView);
        }
    }

    /**
     * Sets the frame and each inner layout to the plain card background colour, which replaces
     * drawables set during the build, such as the interactive cell or feedback backgrounds; each
     * child of the frame is cast to LinearLayout.
     */
    private void highlightRow(final int row) {
        for (int column = 0; column < gridLayout.getColumnCount(); column++) {
            // The cell is located through its "row~column" tag, so hidden or spanning cells in
            // earlier rows do not shift it. Positions with no cell starting there are skipped.
            final View cell = findCellView(row, column);
            if (cell instanceof FrameLayout) {
                final FrameLayout cellFrame = (FrameLayout) cell;
                cellFrame.setBackgroundColor(AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                for (int index = 0; index < cellFrame.getChildCount(); index++) {
                    final LinearLayout layout = (LinearLayout) cellFrame.getChildAt(index);
                    layout.setBackgroundColor(AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                }
            }
        }
    }

    /**
     * Rebuilds the whole grid from tableData using the flags as currently set; with no table or no
     * rows the grid is only cleared.
     */
    private void buildTable() {
        // Removes children without requesting a layout straight away; the cells added below cause
        // the new layout.
        gridLayout.removeAllViewsInLayout();
        // Reset before any cell is created so createCellLayout can clear it for this build alone.
        allCellsStatic = true;
        if (null != tableData) {
            final List<List<CellData>> dataList = tableData.convertCellDataListToMultiList();
            if (null != dataList && !dataList.isEmpty()) {
                gridLayout.setBackgroundColor(AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                int rowCount = dataList.size();
                // For a multipart table outside quiz mode with a new question waiting, that
                // question's rows are left out at the end, e.g. 10 rows minus 3 draws rows 0 to 6.
                if (tableData.isMultipartTable() && !tableData.isQuizMode && tableData.isNewQuestionAvailable()) {
                    rowCount -= tableData.getNewQuestion().getRowCount();
                }

                int recentlyAddedRowIndex = -1;
                // Rows from 1 up to one before the completed count are restyled, e.g. a count of 4
                // restyles rows 1, 2 and 3; row 0 is never included.
                if (tableData.isMultipartTable() && tableData.getCompletedRowCount() > 0) {
                    recentlyAddedRowIndex = tableData.getCompletedRowCount();
                }
                // One extra row is reserved for the blank row that addEmptyCells adds at index
                // getRowCount.
                gridLayout.setRowCount(tableData.getRowCount() + 1);
                gridLayout.setColumnCount(tableData.getColumnCount());
                for (int row = 0; row < rowCount; row++) {
                    int column = 0;
                    for (final CellData cellData : dataList.get(row)) {
                        final View cell = createCellView(row, column, cellData);
                        if (cell != null) {
                            gridLayout.addView(cell);
                            // Only created cells advance the column, so a hidden cell does not
                            // take a column and the next cell starts where the hidden one would
                            // have.
                            if (cellData.getLayoutSpan() > 1) {
                                column = column + cellData.getLayoutSpan();
                            } else {
                                column += 1;
                            }
                        }
                    }

                    if (row > 0 && row < recentlyAddedRowIndex) {
                        highlightRow(row);
                    }
                }
                addEmptyCells();
            }
        }
    }

    private void initViews() {
        View view;
        // The style resource comes from the current theme, so cells resolve colours and drawables
        // against that theme.
        final int resId = AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme());
        themedContext = new androidx.appcompat.view.ContextThemeWrapper(context, resId);
        // Inflating with this view as the root attaches the layout, which must contain the grid
        // and horizontal scroll ids looked up below.
        view = inflate(themedContext, R.layout.table_with_grid_layout, this);
        gridLayout = view.findViewById(R.id.grid_layout);
        horizontalScrollView = view.findViewById(R.id.horizontalTableScroll);
        clickEventDataMap = new HashMap<>();
    }

    @Override
    public void loadTable(final TableData tableData, final HashMap<String, InteractionData> interactionDataMap) {
        this.tableData = tableData;
        this.interactionDataMap = interactionDataMap;
        buildTable();
    }

    @Override
    public void setHighlighted(final boolean highlighted) {
        // Only switches the horizontal scroll bar on or off; cells are not redrawn.
        horizontalScrollView.setHorizontalScrollBarEnabled(highlighted);
    }

    @Override
    public void setCellClickListener(final TableView.TableHighlight selectionMode, final boolean isCellFocusingOnClick) {
    }

    @Override
    public void setLocked(final boolean isForced) {
        // Stored as showFeedback and applied at the next build.
        showFeedback = isForced;
    }

    @Override
    public void setShowAnswers(final boolean readOnly) {
        // Stored and read only when the next build draws answered cells.
        this.readOnly = readOnly;
    }

    @Override
    public void setInteractive(final boolean interaction) {
        // Controls cell registration at the next build and whether onClick reacts at all.
        this.interactionEnabled = interaction;

    }

    @Override
    public void setInteractions(final HashMap<String, InteractionData> interactionMap) {
        // Rebuilds the current table with a new interaction map.
        loadTable(tableData, interactionMap);
    }

    @Override
    public boolean isEditable() {
        // Returns allCellsStatic, which is true when the last build created no interactive cell.
        return allCellsStatic;
    }

    @Override
    public boolean isComplete() {
        // True only when a table is loaded and it reports being an accounting table.
        return tableData != null && tableData.isAccountingTable();
    }

    @Override
    public void reset() {
        // Rebuilds with the current table and map; entries already in clickEventDataMap are kept.
        buildTable();
    }

    @Override
    public boolean hasChanges() {
        // Returns the readOnly flag as set by setShowAnswers.
        return readOnly;
    }

    @Override
    public TableData getTableData() {
        return tableData;
    }

    public ClickEventData getClickEventData() {
        // The entry from the most recent click, or null when none has happened or the clicked tag
        // had no registered entry.
        return lastClickEventData;
    }

    @Override
    public void handleClickEvent(final ClickEventData clickEventData, final boolean deselect) {
        if (gridLayout != null && clickEventData != null && interactionDataMap != null) {
            final InteractionData data = interactionDataMap.get(clickEventData.getMapId());
            View cellView = null;
            if (data != null) {
                cellView = findCellView(data.getRow(), data.getColumn());
            }
            if (cellView instanceof FrameLayout) {
                final FrameLayout cell = (FrameLayout) cellView;
                // The phone selection drawable is used here on every device, unlike onClick, which
                // uses a tablet drawable on tablets.
                cell.setForeground(ContextCompat.getDrawable(context, deselect ? android.R.color.transparent : R.drawable.selection_border));
                selectedCell = cell;
            }
        } else {
            if (deselect) {
                if (selectedCell != null) {
                    selectedCell.setForeground(ContextCompat.getDrawable(context, android.R.color.transparent));
                }
            }
        }
    }

    @Override
    public void setOnTableContentChangeListener(@NonNull TableContentListener listener) {
        tableContentListener = listener;
    }

    @Override
    public void onClick(View view) {
        ClickEventData cellClickEventData = clickEventDataMap.get(String.valueOf(view.getTag()));
        lastClickEventData = cellClickEventData;
        if (interactionEnabled) {
            if (cellClickEventData != null) {
                final String mapId = cellClickEventData.getMapId();
                // Only registered frames carry this click listener, so the view is cast to
                // FrameLayout.
                final FrameLayout frame = (FrameLayout) view;
                if (selectedCell != null) {
                    selectedCell.setForeground(androidx.core.content.ContextCompat.getDrawable(context, android.R.color.transparent));
                }
                selectedCell = frame;
                if (resources.getBoolean(R.bool.isTablet)) {
                    selectedCell.setForeground(ContextCompat.getDrawable(themedContext, R.drawable.tablet_account_table_fib_selection_border));
                } else {
                    selectedCell.setForeground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.selection_border));
                }

                final ClickEventData.InteractionType interactionType = lastClickEventData.getInteractionType();
                // A list cell first reports onTableChanged and then falls through to
                // onCellInteraction; a field cell reports only onCellInteraction.
                switch (interactionType) {
                    case INPUT_LIST:
                        if (tableContentListener != null) tableContentListener.onTableChanged();
                        // falls through
                    case INPUT_FIELD:
                        if (interactionEnabled) {
                            if (tableContentListener != null) {
                                tableContentListener.onCellInteraction(mapId, interactionType, view);
                            }
                        }
                        break;
                }
            }
        }
    }
}
