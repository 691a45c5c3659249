/*
 * Renders a table as a grid of Android views inside a vertical scroll view, with one FrameLayout
 * per non-skipped cell, and connects interactive cells to a content listener. loadTable stores the
 * table and an interaction map keyed by map id, then populateGrid walks rows and columns. For each
 * cell, appendRowContent and the append helpers build each inner row into spannable text, and
 * populateGrid picks a plain text view, a feedback view, a graph, a nested table or a mixed row
 * layout. Rendering adds entries to the interaction map that later input can fill. Clicks go
 * through clickEventMap by view tag to onClick, which moves the selection border and notifies the
 * listener. lastCorrect and anyAnswered pass state from createAnswerView to setCellBackground, so
 * backgrounds depend on the order in which cells are built.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellAlignment;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.InnerRow;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableCell;
import com.dratetia.assessment.tdxassessment.response.TextData;

import app.assessment2.AddLogger;
import app.assessment2.AppUtils;
import app.assessment2.QuestionTextBuilder;
import app.assessment2.SpanTextBuilder;
import app.assessment2.ThemeSettings;
import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view is its own click listener: registerClickable points every interactive cell view here,
 * and onClick resolves the tapped view back to its ClickEventData through the view tag.
 */
public class TableView extends ScrollView implements View.OnClickListener, TableContract {
    public static final String TAG = TableView.class.getSimpleName();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Context passed by the caller, used for most child views and color lookups; themedContext is
     * used for the inflated layout, cell frames and theme attributes.
     */
    private final Context context;
    private TableData tableData;
    private GridLayout gridLayout;
    /**
     * Wraps the caller's context with the assessment style of the theme that was current at
     * construction, so attribute lookups resolve against that style.
     */
    private Context themedContext;
    /**
     * Currently selected cell. It starts at row and column -1, which makes setCellClickListener
     * return early until onClick records a real cell.
     */
    private TableHighlight tableHighlight;
    /**
     * Maps a view tag, which is the interaction's map id as a string, to the click data registered
     * for it; onClick reads it back.
     */
    private HashMap<String, ClickEventData> clickEventMap;
    /**
     * Controls both whether populateGrid registers click handlers and whether onClick reacts, so
     * it should be set before loadTable for registration to happen.
     */
    private boolean interactive;
    /**
     * Indicates if the table contains only simple (non-interactive, supported) content
     */
    private boolean isTextOnly = true;

    /**
     * Receives onCellInteraction for taps on input cells; while null, onClick changes nothing.
     */
    private TableContract.TableContentListener contentListener;
    /**
     * Set through setShowAnswers and read while rendering answered cells and while choosing input
     * cell backgrounds.
     */
    private boolean mcqFeedbackEnabled = true;
    /**
     * Set through setLocked; when true, createAnswerView uses it ahead of mcqFeedbackEnabled.
     */
    private boolean showFeedbackIcons;
    /**
     * Interaction state per map id. loadTable keeps the caller's map by reference, so entries
     * created during rendering are visible to the caller.
     */
    private HashMap<String, InteractionData> dataMapper;
    /**
     * Both colors are resolved once in initViews, so later theme changes do not reach these cached
     * values.
     */
    private int cardBackgroundColor;
    private int tableBgColor;
    /**
     * Placeholder strings loaded once: one for content types this view cannot render, one for
     * empty option text.
     */
    private String notSupportedText;
    private String noDataText;
    private HorizontalScrollView horizontalScroll;
    private int viewIdCounter;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain here, so every instance inflates its layout and resolves its theme
     * colors before any table is loaded.
     */
    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Called from the graph load listener; swaps the spinner for the graph.
     */
    private static void showGraph(GraphView graphView, ProgressBar progressView, boolean isLoaded) {
        graphView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Must run before populateGrid, which depends on gridLayout and the cached colors set up here.
     */
    private void initViews() {
        themedContext = new androidx.appcompat.view.ContextThemeWrapper(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.instance.getCurrentTheme()));

        // Passing this as the root attaches the inflated layout to the scroll view, so both
        // lookups below search the attached hierarchy.
        View contentView = inflate(themedContext, R.layout.table_with_grid_layout, this);
        gridLayout = contentView.findViewById(R.id.grid_layout);
        horizontalScroll = contentView.findViewById(R.id.horizontalTableScroll);

        notSupportedText = getResources().getString(R.string.not_supported);
        noDataText = getResources().getString(R.string.no_data_available);
        tableHighlight = new TableHighlight();
        clickEventMap = new HashMap<>();

        cardBackgroundColor = AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor);
        tableBgColor = AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentTableBgcolor);
    }

    /**
     * Opens the feedback popup for a tapped cell. It takes the interaction from the table's own
     * mapper (not the dataMapper field) by the click's map id, fills in missing correct and user
     * labels from the row's choice options, and shows the popup only if the controller builds a
     * view. With no table, the popup gets null data and no description.
     */
    private void onFeedbackClick(ClickEventData clickEventData, InnerRow innerRow, View view) {
        final CellPopupController cellPopupController = CellPopupController.Factory.create();
        cellPopupController.setTappedCell(view);
        InteractionData interactionData = null;
        SpannableStringBuilder description = null;
        if (tableData != null) {
            HashMap<String, InteractionData> dataMapper = tableData.getDataMapper();
            if (null != dataMapper && !dataMapper.isEmpty()) {
                interactionData = dataMapper.get(clickEventData.getMapId());
                // Inline choice interactions store option positions rather than text, so
                // fillAnswerLabel turns each position into a label the popup can display; labels
                // already present are left untouched.
                if (interactionData != null && TextUtils.isEmpty(interactionData.getCorrectEqLabel())) {
                    fillAnswerLabel(innerRow, interactionData, "correct answer");
                }
                if (interactionData != null && TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())) {
                    fillAnswerLabel(innerRow, interactionData, "user answer");
                }
            }
            description = tableData.getFeedbackDescription();
        }

        View v = cellPopupController.createView(context, interactionData, description);
        if (v != null) cellPopupController.show();
    }

    /**
     * Appends the shown value of an inline choice or input list cell and returns the cell's map id
     * for use as the click key. The order of preference is: the correct option when answers are
     * displayed and its position is known, then the stored choice object, then the option at the
     * selected position, then a dash for an answered cell with no selection. A cell with no mapper
     * entry gets a placeholder entry and, in rows with several items, a prompt.
     */
    private String appendChoiceCell(SpannableStringBuilder spannableText, CellData cellData,
                                    boolean displayAnswers, boolean multipleRows, boolean showAsIncorrect,
                                    boolean lastQuestionCorrect) {
        TextData choiceData = null;
        boolean displayBlankResponse = false;
        InteractionData interactionData = dataMapper.get(cellData.getMapId());
        if (interactionData != null) {
            // Entries created elsewhere may lack a type; defaulting it keeps later type checks
            // working.
            if (null == interactionData.getType())
                interactionData.setType("inlinechoiceinteraction");
            // A position of -1 means no correct option is known, and the code then falls back to
            // the user's own choice.
            if (displayAnswers && interactionData.isAnswered() && -1 != interactionData.getCorrectChoicePosition()) {
                // The stored position indexes the cell's option list, so it must lie inside that
                // list.
                choiceData = cellData.getTextDataList().get(interactionData.getCorrectChoicePosition());
            } else {
                // Blank response - create new text object and display a dash
                if (interactionData.getChoice() != null) {
                    choiceData = interactionData.getChoice();
                } else {
                    int position = interactionData.getSelectedChoicePosition();
                    if (-1 != position) {
                        choiceData = cellData.getTextDataList().get(position);
                    } else if (interactionData.isAnswered() && -1 == interactionData.getSelectedChoicePosition()) {
                        choiceData = new TextData();
                        choiceData.setType("text");
                        displayBlankResponse = true;
                    }
                }
            }
        } else {
            if ("inlinechoiceinteraction".equalsIgnoreCase(cellData.getType())) {
                // Create mapper entry that can be populated later with user's choice
                InteractionData idata = new InteractionData();
                idata.setType("inlinechoiceinteraction");
                idata.setChoices(cellData.getTextDataList());
                idata.setChoice(null);
                dataMapper.put(cellData.getMapId(), idata);
            } else if ("inputlist".equalsIgnoreCase(cellData.getType())) {
                InteractionData idata = new InteractionData();
                idata.setType("inputlist");
                CellData pcell;
                // Input list options live on a separate cell found through the list identifier;
                // requireNonNull throws if no such cell is registered.
                pcell = (CellData) tableData.getInputListMapper().get(cellData.getListIdentifierId());
                Objects.requireNonNull(pcell);
                idata.setChoices(pcell.getTextDataList());
                idata.setChoice(null);
                dataMapper.put(cellData.getMapId(), idata);
            }
        }

        boolean makeCopyNeeded = false;
        String text = null;
        if (choiceData != null) {
            String type = choiceData.getType();
            // Plain text options are parsed as HTML below. Empty text becomes the no-data string,
            // and a blank response replaces it with a dash; for example, the dash option made for
            // an answered-but-unselected cell ends up as "-".
            if ("text".equalsIgnoreCase(type)) {
                makeCopyNeeded = true;
                text = TextUtils.isEmpty(choiceData.getData()) ? noDataText : choiceData.getData();
                if (displayBlankResponse) {
                    text = "-";
                }
            } else if ("eqlabel".equalsIgnoreCase(type)) {
                text = choiceData.getData();
                if (!TextUtils.isEmpty(text)) {
                    // An option that is letters and digits only, such as "x2", stays plain text.
                    // Anything else is rendered by createSpannable and appended directly, and text
                    // is set to null so the plain-text append below is skipped.
                    if (!text.matches("[A-Za-z0-9]+")) {
                        SpannableStringBuilder ssbCopy;
                        if (showAsIncorrect) {
                            // The color value is a resource id: primary text color when the last
                            // answer was correct, otherwise the incorrect-feedback color.
                            int color = lastQuestionCorrect ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.mcqFeedbackTitleIncorrect;
                            ssbCopy = AssessmentTableView2.createSpannable(context, text, cellData.getWidth(), color);
                        } else {
                            ssbCopy = AssessmentTableView2.createSpannable(context, text, cellData.getWidth(), R.color.editable_field);
                        }
                        spannableText.append(" ").append(ssbCopy);
                        text = null;
                    }
                } else {
                    text = noDataText;
                }
            } else {
                // Any other option type shows the not-supported text without HTML parsing.
                makeCopyNeeded = false;
                text = notSupportedText;
            }
            if (text != null) {
                CharSequence copy;
                if (makeCopyNeeded) {
                    Spanned spanned = AppUtils.fromHtml(text);
                    copy = spanned;
                } else {
                    copy = text;
                }
                spannableText.append(copy);
                // The span start uses the length of what was actually appended. For parsed HTML
                // that is the parsed text's length, so "<b>A</b>" colors only the single character
                // "A" rather than eight characters back.
                spannableText.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor())),
                        spannableText.length() - (makeCopyNeeded ? copy.length() : text.length()),
                        spannableText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            /*
             * add "Select One" only if these are multiple rows. If there is only one row, cell
             * will be empty.
             */
            if (multipleRows) {
                spannableText
                        .append(" ");
                // The color span covers only the prompt, leaving the leading separator space
                // uncolored.
                String selectOneText = getResources().getString(R.string.select_one);
                spannableText.append(selectOneText);
                spannableText
                        .setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.editable_field)), spannableText.length() - selectOneText.length(), spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return cellData.getMapId();
    }

    /**
     * Appends the shown value of a text-entry, input-field or tappable eqlabel cell and returns
     * its map id. With an existing entry it shows the correct label when answers are displayed, or
     * otherwise the user's label. Without an entry it creates an empty one typed like the cell
     * and, in rows with several items, appends a "type your answer" prompt.
     */
    private String appendInputCell(SpannableStringBuilder spannableBuilder, CellData cellData,
                                   boolean displayAnswers, boolean multipleRows, boolean showAsIncorrect,
                                   boolean lastQuestionCorrect) {
        InteractionData interactionData = dataMapper.get(cellData.getMapId());
        if (interactionData != null) {
            if (null == interactionData.getType())
                interactionData.setType("textentryinteraction");
            SpannableStringBuilder correctAnswer = null;
            // The correct label replaces the user's answer only when the cell is answered and a
            // correct label exists.
            if (displayAnswers && interactionData.isAnswered() && !TextUtils.isEmpty(interactionData.getCorrectEqLabel())) {
                correctAnswer = AssessmentTableView2.createSpannable(
                        context,
                        interactionData.getCorrectEqLabel(),
                        cellData.getWidth(),
                        AssessmentContentRenderer.getPrimaryTextColor());
            }

            SpannableStringBuilder userAnswer;
            if (showAsIncorrect) {
                int color = lastQuestionCorrect ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.mcqFeedbackTitleIncorrect;
                userAnswer = AssessmentTableView2.createSpannable(context, interactionData.getUserEnteredEqLabel(), cellData.getWidth(), color);
            } else {
                // While the table is unanswered, the user's label uses the editable-field color to
                // mark it as still changeable.
                int color = tableData.isAnswered() ? AssessmentContentRenderer.getPrimaryTextColor() : R.color.editable_field;
                userAnswer = AssessmentTableView2.createSpannable(context, interactionData.getUserEnteredEqLabel(), cellData.getWidth(), color);
            }
            // When answers are displayed but no correct label exists, correctAnswer stays null and
            // nothing is appended; the user's answer is not shown in that case.
            if (!displayAnswers) {
                correctAnswer = userAnswer;
            }
            if (correctAnswer != null) {
                spannableBuilder.append(correctAnswer);
            }
        } else {
            // The empty entry reserves a slot under this map id so that later input and the idata
            // lookup in populateGrid find it.
            interactionData = new InteractionData();
            interactionData.setType(cellData.getType());
            dataMapper.put(cellData.getMapId(), interactionData);

            /*
              add "Type your answer" only if these are multiple rows. If there is only one row, cell
              will be empty.
             */
            if (multipleRows) {
                spannableBuilder.append(" ");
                String selectOneText = getResources().getString(R.string.type_your_answer);
                spannableBuilder.append(selectOneText);
                spannableBuilder.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.editable_field)),
                        spannableBuilder.length() - selectOneText.length(),
                        spannableBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Unlike the choice prompt, this one is followed by a trailing space as well as a
                // leading one.
                spannableBuilder.append(" ");
            }
        }
        return cellData.getMapId();
    }

    /**
     * Appends non-interactive content by type: HTML text, figure data, popup text in the
     * disabled-link color, or styled content links. Only text and figure set cellState.type. Any
     * other type appends the not-supported text and clears isTextOnly for the whole table.
     */
    private void appendCellContent(CellData cellData, CellState2 cellState) {
        SpannableStringBuilder text = cellState.text;
        String type = cellData.getType();
        if ("text".equalsIgnoreCase(type)) {
            cellState.type = "text";
            String cellInfo = cellData.getData();
            if (TextUtils.isEmpty(cellInfo)) {
                // Empty text becomes a single space, so createTextView sees non-empty text and
                // keeps the view visible.
                cellInfo = " ";
            }
            text.append(AppUtils.fromHtml(cellInfo));
        } else if ("figure".equalsIgnoreCase(type)) {
            cellState.type = "figure";
            text.append(cellData.getFigureData());
        } else if ("popup".equalsIgnoreCase(type)) {
            text.append(cellData.getData());
            // The color span covers exactly the popup text just appended at the end of the buffer.
            int spanLength = cellData.getData().length();
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_prob_stat_hint_disabled_color)), text.length() - spanLength, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("contentLink".equalsIgnoreCase(type)) {
            SpanTextBuilder spanTextBuilder = new SpanTextBuilder();
            QuestionTextBuilder textBuilder = QuestionTextBuilder.getInstance();
            List<PopupItem> popupItems = cellData.popupItemList;
            if (popupItems != null && popupItems.size() > 0) {
                for (final PopupItem popupItem : popupItems) {
                    if ("icon".equalsIgnoreCase(popupItem.linkType)) {
                        // An icon link that follows existing text is put on its own line.
                        if (!text.toString().isEmpty())
                            spanTextBuilder.appendText("<br/>");
                        spanTextBuilder.appendText("link:", textBuilder.popupButtonStyles(AssessmentManager.getInstance().getContext(), popupItem));
                    } else {
                        spanTextBuilder.appendText(cellData.getLinkText(), textBuilder
                                .buildPopupLinkStyles(AssessmentManager.getInstance().getContext(), R.color.link_prob_stat_hint_color, popupItem, cellData.getDisplayType(), popupItem.getTitle()));
                    }
                }
                // The built links are appended only when at least one popup item exists; a null or
                // empty list adds nothing.
                text.append(spanTextBuilder.build());
            }
        } else {
            isTextOnly = false;
            text.append(notSupportedText);
        }
    }

    /**
     * Copies option text into idata as the correct or user label for each inline choice item in
     * the row. The answerType strings must match those passed by onFeedbackClick. cellState.text
     * is only a scratch buffer cleared after each item, so with several choice items the last
     * one's label is kept. For example, a correct position of 2 stores the text of option index 2.
     */
    private void fillAnswerLabel(InnerRow row, InteractionData idata, String answerType) {
        List<CellData> cellDataList = row.getCellDataList();
        if (cellDataList != null) {
            CellState2 cellState = new CellState2();
            cellState.text = new SpannableStringBuilder();
            for (CellData cellData : cellDataList) {
                String type = cellData.getType();
                cellState.bold = cellData.isBold();
                cellState.alignment = cellData.getAlignment();
                if ("inlinechoiceinteraction".equalsIgnoreCase(type)) {
                    // A label is written only when the matching position is 0 or more.
                    if ("correct answer".equalsIgnoreCase(answerType) && idata.getCorrectChoicePosition() > -1) {
                        TextData capableData = cellData.getTextDataList().get(idata.getCorrectChoicePosition());
                        if (capableData.getData() != null)
                            cellState.text.append(capableData.getData());
                        // The label is set even when the option has no data, in which case it
                        // becomes an empty string.
                        idata.setCorrectEqLabel(cellState.text.toString());
                    } else if ("user answer".equalsIgnoreCase(answerType) && idata.getSelectedChoicePosition() > -1) {
                        TextData capableData = cellData.getTextDataList().get(idata.getSelectedChoicePosition());
                        if (capableData.getData() != null)
                            cellState.text.append(capableData.getData());
                        idata.setUserEnteredEqLabel(cellState.text.toString());
                    }
                    cellState.text.clear();
                }
            }
        }
    }

    /**
     * Tags the view with the map id so onClick can find its click data. Only the first
     * ClickEventData registered for a map id is stored, so later views sharing that id resolve to
     * it.
     */
    private void registerClickable(View view, ClickEventData eventData) {
        view.setTag(eventData.getMapId());
        view.setId(viewIdCounter++);
        view.setClickable(true);
        view.setOnClickListener(this);
        String tag = String.valueOf(view.getTag());
        if (!clickEventMap.containsKey(eventData.getMapId())) {
            clickEventMap.put(tag, eventData);
        }
        view.setId(View.generateViewId());
    }

    /**
     * Must run after the cell's answer views are built, because it reads anyAnswered and
     * lastCorrect, which createAnswerView sets. Input cells get the interactive drawable, or the
     * error variant when an answer is known, feedback is on and the last response was wrong, for
     * example anyAnswered true, feedback on, lastCorrect false. Other cells get the card color.
     * The cast needs the FrameLayout params that populateGrid sets on the container.
     */
    private void setCellBackground(TableCell cell, LinearLayout cellContainer) {
        if (hasInputs(cell)) {
            boolean showMoreError = anyAnswered && mcqFeedbackEnabled && !lastCorrect;
            Drawable drawable = ContextCompat.getDrawable(themedContext, showMoreError ? R.drawable.table_cell_feedback_more : R.drawable.interactive_cell_background);
            cellContainer.setBackground(drawable);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cellContainer.getLayoutParams();
            // Margins are raw pixels: 8 on top and 2 at the bottom.
            params.setMargins(0, 8, 0, 2);
            cellContainer.setLayoutParams(params);
        } else {
            cellContainer.setBackgroundColor(cardBackgroundColor);
        }
    }

    // True if any inner row of the cell holds an input or choice interaction
    private boolean hasInputs(TableCell cell) {
        List<InnerRow> innerRows = cell.innerRowList;
        if (innerRows != null && !innerRows.isEmpty()) {
            for (int index = 0; index < innerRows.size(); index++) {
                for (CellData cellData : innerRows.get(index).getCellDataList()) {
                    String type = cellData.getType();
                    // The same input types that appendRowContent treats as interactive; a tappable
                    // eqlabel is not counted here.
                    if ("inputfield".equalsIgnoreCase(type) || "inputlist".equalsIgnoreCase(type)
                            || "inlinechoiceinteraction".equalsIgnoreCase(type)
                            || "textentryinteraction".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports whether any item in the inner row is a graph or a nested table; populateGrid uses it
     * to choose the mixed row layout. A null list gives false.
     */
    private boolean hasNestedContent(List<CellData> cellDataList) {
        boolean result = false;
        if (cellDataList != null) {
            for (CellData cellData : cellDataList) {
                if ("xygraph".equalsIgnoreCase(cellData.getType()) || "table".equalsIgnoreCase(cellData.getType())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Inflates the graph layout without a parent, loads the source as xygraph media and shows the
     * spinner until the load listener fires. Both views are non-clickable, so taps are left to the
     * cell views.
     */
    private View createGraphView(String graphData) {
        View graphView = LayoutInflater.from(context).inflate(R.layout.table_graph_view, null);
        GraphView graphWebView = graphView.findViewById(R.id.graph_web_view);
        ProgressBar progressView = graphView.findViewById(R.id.graph_load_progressbar);
        MediaItem item = new MediaItem();
        item.setSource(graphData);
        item.setType("xygraph");
        graphWebView.loadMedia(item, true);
        progressView.setVisibility(View.VISIBLE);
        graphWebView.setOnGraphLoadedListener(isLoaded -> showGraph(graphWebView, progressView, isLoaded));
        graphWebView.setClickable(false);
        graphView.setClickable(false);
        return graphView;
    }

    /**
     * The nested table is a separate TableView with its own empty interaction map. interactive is
     * never enabled on it, so its cells register no click handlers. Null data yields the empty
     * container alone.
     */
    private View createNestedTableView(TableData nestedTableData) {
        View tableView = LayoutInflater.from(context).inflate(R.layout.add_nested_table_view_layout, null);

        if (nestedTableData != null) {
            RelativeLayout relativeLayout = tableView.findViewById(R.id.add_nested_table_view);
            TableView nestedTableView = new TableView(context);
            nestedTableView.loadTable(nestedTableData, new HashMap<>());
            nestedTableView.setClickable(false);
            relativeLayout.addView(nestedTableView);
        }
        return tableView;
    }

    /**
     * Adds a vertical layout to each grid cell.
     */
    private void populateGrid() {
        // Clears cells from earlier builds, since reset and setInteractions rebuild the grid from
        // scratch.
        gridLayout.removeAllViewsInLayout();
        TableCell[][] tableContents = tableData.getTableCells();
        // A table without cells leaves the grid empty.
        if (tableContents == null) return;
        int numRows = tableData.getRowCount();
        // For a multipart table outside quiz mode, the pending new question's rows at the bottom
        // are not drawn; for example, 10 rows with a 3-row new question show rows 0 to 6.
        if (tableData.isMultipartTable() && !tableData.isQuizMode && tableData.isNewQuestionAvailable()) {
            numRows -= tableData.getNewQuestion().getRowCount();
        }
        int[] widthMapper = tableData.getWidthMapper();
        int numColumns = tableData.getColumnCount();
        // Stays -1 unless the multipart table has completed rows, and -1 makes the shading check
        // below fail for every row. With a count of 4, rows 1 to 3 are shaded.
        int completedRowCount = -1;
        if (tableData.isMultipartTable() && tableData.getCompletedRowCount() > 0) {
            completedRowCount = tableData.getCompletedRowCount();
        }
        gridLayout.setRowCount(numRows);
        gridLayout.setColumnCount(numColumns);

        for (int row = 0; row < numRows; row++) {
            for (int column = 0; column < numColumns; column++) {
                TableCell cell = tableContents[row][column];
                // A spanned cell uses its own span width; other cells use their column's width.
                int columnWidth = cell.isSpannedCell() ? cell.getSpanColumnWidth() : widthMapper[column];
                // Skipped cells get no view; the GridLayout spec of the spanning cell covers their
                // area.
                if (!cell.isSkipped()) {
                    FrameLayout cellView = new FrameLayout(themedContext);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                    int[] borders = cell.getBorders();
                    // Only multi-column spans get a weight of 1, which lets them stretch across
                    // the columns they cover.
                    if (cell.getLayoutSpan() > 1) {
                        params.columnSpec =
                                GridLayout.spec(column, cell.getLayoutSpan(), 1.0f);
                    } else {
                        params.columnSpec =
                                GridLayout.spec(column, cell.getLayoutSpan());
                    }
                    params.rowSpec = GridLayout.spec(row, cell.getRowSpan(), 1.0f);
                    cellView.setLayoutParams(params);
                    LinearLayout cellContainer = new LinearLayout(context);
                    MarginLayoutParams cellLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    cellContainer.setLayoutParams(cellLayoutParams);
                    cellContainer.setGravity(Gravity.CENTER_VERTICAL);
                    cellContainer.setOrientation(LinearLayout.VERTICAL);
                    // findCellView locates cells by this "row~column" tag, so both sides must keep
                    // the same format.
                    cellContainer.setTag(row + "~" + column);
                    List<InnerRow> innerRows = cell.innerRowList;
                    if (null != innerRows && !innerRows.isEmpty()) {
                        for (int innerRowIndex = 0; innerRowIndex < innerRows.size(); innerRowIndex++) {
                            InnerRow innerRow = innerRows.get(innerRowIndex);
                            boolean setClickListener = false;
                            // Each inner row gets new click data holding the cell position, which
                            // onClick later uses for the highlight.
                            ClickEventData clickEventData = new ClickEventData();
                            clickEventData.setRowIndex(row);
                            clickEventData.setColumnIndex(column);
                            CellState2 cellState = new CellState2();
                            cellState.text = new SpannableStringBuilder();
                            // Fills the text buffer and sets the type, nested data and map id;
                            // NONE means the row has no interactive item.
                            ClickEventData.InteractionType interactionType = appendRowContentDefault(cellState, innerRow, clickEventData);
                            if (interactionType != ClickEventData.InteractionType.NONE) {
                                setClickListener = true;
                            }
                            View clickableView = null;
                            // The lookup follows appendRowContent because that call sets the map
                            // id and may create the entry.
                            InteractionData idata = dataMapper.get(clickEventData.getMapId());
                            if ("xygraph".equalsIgnoreCase(cellState.type)) {
                                // Graph view
                                View graphView = createGraphView(cellState.graphData);
                                cellContainer.addView(graphView);
                            } else if ("table".equalsIgnoreCase(cellState.type)) {
                                // Nested table view
                                View nestedTableContainerView = createNestedTableView(cellState.nestedTableData);
                                cellContainer.addView(nestedTableContainerView);
                            } else if (!hasNestedContent(innerRow.getCellDataList())) {
                                // Normal text view
                                if (TextUtils.isEmpty(cellState.text.toString()) && idata == null) {
                                    TextView textView = createTextView(row, columnWidth, cellState, setClickListener, borders);
                                    cellContainer.addView(textView);
                                    clickableView = textView;
                                    cellState.text.clear();
                                } else {
                                    TextView textView = createAnswerView(cellContainer, innerRow, clickEventData, idata, row, columnWidth, cellState, setClickListener, borders);
                                    cellContainer.addView(textView);
                                    clickableView = textView;
                                    cellState.text.clear();
                                }
                            } else {
                                //Row layout
                                View rowView = createRowLayout(cellContainer, innerRow, clickEventData, idata, row, columnWidth, setClickListener, borders);
                                cellContainer.addView(rowView);
                            }
                            // Registration needs an interactive table, a map id, an interactive
                            // row and an existing entry not marked correct, so a correctly
                            // answered cell cannot be reopened.
                            if (interactive && !TextUtils.isEmpty(clickEventData.getMapId()) && interactionType != ClickEventData.InteractionType.NONE && (null != idata && !idata.isCorrect())) {
                                // The transparent foreground is what setCellClickListener later
                                // replaces with the selection border.
                                cellView.setForeground(ContextCompat.getDrawable(context, android.R.color.transparent));
                                registerClickable(cellView, clickEventData);
                                if (clickableView != null) {
                                    registerClickable(clickableView, clickEventData);
                                }
                                cellView.setId(R.id.richTableViewContainer);
                            }
                            cellView.setBackgroundColor(AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                        }
                        cellView.setBackgroundColor(AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                        setCellBackground(cell, cellContainer);
                    }
                    setCellBackground(cell, cellContainer);
                    // Shading runs after setCellBackground so completed rows keep the table color.
                    if (row > 0 && row < completedRowCount) {
                        cellContainer.setBackgroundColor(tableBgColor);
                        cellView.setBackgroundColor(tableBgColor);
                    }
                    cellView.addView(cellContainer);
                    gridLayout.addView(cellView);
                }
            }
        }
    }

    /**
     * Splits an inner row holding graphs or tables into stacked views. Text items are gathered
     * into one CellState2 and flushed as an answer view when a table or graph item appears; the
     * nested view follows, and any trailing text is flushed at the end. A null text buffer means
     * no text is pending.
     */
    private View createRowLayout(LinearLayout cellContainer, InnerRow innerRow, ClickEventData clickEventData, InteractionData idata, int row, int columnWidth, boolean setClickListener, int[] borders) {
        LinearLayout linearLayout = new LinearLayout(context);
        MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        CellState2 cellState = new CellState2();
        View view;
        if (innerRow.getCellDataList() != null) {
            for (CellData cellData : innerRow.getCellDataList()) {
                String type = cellData.getType();
                if ("table".equalsIgnoreCase(type) || "xygraph".equalsIgnoreCase(type)) {
                    if (null != cellState.text) {
                        linearLayout.addView(createAnswerView(cellContainer, innerRow, clickEventData, idata, row, columnWidth, cellState, setClickListener, borders));
                        // A new state with a null buffer marks that nothing is pending after the
                        // flush.
                        cellState = new CellState2();
                    }
                    int width = 0;
                    view = null;

                    // A table item without data or a graph item without a source adds nothing.
                    // Nested tables use their own width, and graphs use a fixed dimension.
                    if ("table".equalsIgnoreCase(type) && cellData.getTableData() != null) {
                        // Nested table view
                        TableData nestedTableData = cellData.getTableData();
                        view = createNestedTableView(cellData.getTableData());
                        width = nestedTableData.getTableWidth();
                    } else if ("xygraph".equalsIgnoreCase(type) && !TextUtils.isEmpty(cellData.getData())) {
                        // Graph view
                        String graphData = cellData.getData();
                        view = createGraphView(graphData);
                        width = context.getResources().getDimensionPixelSize(R.dimen.table_graph_size);
                    }
                    if (null != view) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(view);
                    }
                } else {
                    if (null == cellState.text)
                        cellState.text = new SpannableStringBuilder();
                    cellState.bold = cellData.isBold();
                    cellState.alignment = cellData.getAlignment();
                    appendCellContent(cellData, cellState);
                }
            }
            if (null != cellState.text) {
                linearLayout.addView(createAnswerView(cellContainer, innerRow, clickEventData, idata, row, columnWidth, cellState, setClickListener, borders));
            }
        }
        return linearLayout;
    }

    /**
     * Rebuilds the row's text with feedback flags for an answered interaction, then makes a text
     * view that is clickable when the row has an interaction type. The showAsIncorrect parameter
     * receives the response's correctness from createAnswerView, so the wrong-answer icon and the
     * text view's own popup click are added only when that is false and showIcon is true.
     */
    private TextView createFeedbackTextView(InnerRow innerRow, ClickEventData clickEventData, int cellWidth, boolean showAsIncorrect,
                                            boolean showIcon, int[] borders) {
        CellState2 cellState2 = new CellState2();
        cellState2.text = new SpannableStringBuilder();
        appendRowContent(cellState2, innerRow, clickEventData, showAsIncorrect, true, showAsIncorrect);
        ClickEventData.InteractionType interactionType = clickEventData.getInteractionType();
        boolean setClickListener = interactionType != null && interactionType != ClickEventData.InteractionType.NONE;
        TextView textView = createTextView(clickEventData.getRowIndex(), cellWidth, cellState2, setClickListener, borders);
        if (showIcon && !showAsIncorrect) {
            setFeedbackClick(textView, clickEventData, innerRow);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle),
                    null
            );
        }
        return textView;
    }

    /**
     * @param row row index of the cell
     * @param cellWidth width of cell
     * @param cellState text and other settings pertaining to this cell
     * @param setClickListener whether the cell is interactive
     * @param borders whether cell has borders on any side
     */
    private TextView createTextView(int row, int cellWidth, CellState2 cellState, boolean setClickListener, int[] borders) {
        SpannableStringBuilder text = cellState.text;
        TextView tv = new TextView(context);
        // Width is the cell width and height fills the row.
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        textViewParams.gravity = Gravity.START;
        tv.setTextColor(ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor()));
        // Alignment is matched case-insensitively against the enum names; a null or unknown value
        // falls back to start.
        if (CellAlignment.CENTER.toString().equalsIgnoreCase(cellState.alignment)) {
            tv.setGravity(Gravity.CENTER);
        } else if (CellAlignment.TOP.toString().equalsIgnoreCase(cellState.alignment)) {
            tv.setGravity(Gravity.TOP);
        } else if (CellAlignment.BOTTOM.toString().equalsIgnoreCase(cellState.alignment)) {
            tv.setGravity(Gravity.BOTTOM);
        } else if (CellAlignment.RIGHT.toString().equalsIgnoreCase(cellState.alignment)) {
            tv.setGravity(Gravity.END);
        } else if (CellAlignment.LEFT.toString().equalsIgnoreCase(cellState.alignment)) {
            tv.setGravity(Gravity.START);
        } else {
            tv.setGravity(Gravity.START);
        }
        tv.setWidth(cellWidth);
        // A one-pixel line, as wide as the cell, drawn as a compound drawable on each side whose
        // border flag is set.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.LINE);
        gradientDrawable.setStroke(1, AssessmentContentRenderer.resolveThemeColor(themedContext, R.attr.assessmentMatchingPageIndicatorFillColor));
        gradientDrawable.setSize(cellWidth, 4);
        // Interactive cells get no margins; static ones get 8 on top and 8 at the bottom, or 2 at
        // the bottom when the bottom border flag is set.
        if (setClickListener) {
            textViewParams.setMargins(0, 0, 0, 0);
        } else {
            int bottom = 8;
            if (borders != null && 4 == borders.length && borders[2] != 0) {
                bottom = 2;
            }
            textViewParams.setMargins(0, 8, 0, bottom);
        }
        // Border flags are read as index 0 top, 1 left, 2 bottom and 3 right, and are placed into
        // the left, top, right, bottom compound-drawable slots.
        if (borders != null && 4 == borders.length)
            tv.setCompoundDrawablesWithIntrinsicBounds(borders[1] != 0 ? gradientDrawable : null, borders[0] != 0 ? gradientDrawable : null, borders[3] != 0 ? gradientDrawable : null, borders[2] != 0 ? gradientDrawable : null);
        tv.setLayoutParams(textViewParams);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        AssessmentContentRenderer.applyStickerColorFilter(text, getContext(), AssessmentContentRenderer.getPrimaryTextColor());
        // The visibility steps override one another in order. Empty text or the "empty_holder"
        // marker is first hidden; then either is removed entirely when all four borders are set,
        // or otherwise cleared and made visible again. A clickable empty cell ends invisible with
        // a minimum height of 100. For example, the marker with borders on two sides becomes a
        // visible blank view that draws those borders.
        if (!(text.length() > 0)) {
            tv.setVisibility(INVISIBLE);
        } else {
            tv.setText(text);
        }
        if ("empty_holder".equals(text.toString())) {
            tv.setVisibility(INVISIBLE);
        }
        if (TextUtils.isEmpty(text) || text.toString().equals("empty_holder")) {
            // An empty cell with borders on all four sides is hidden
            if (borders != null && 4 == borders.length && borders[1] != 0 && borders[0] != 0 && borders[3] != 0 && borders[2] != 0) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText("");
                tv.setVisibility(VISIBLE);
            }
        }
        if (setClickListener && TextUtils.isEmpty(text)) {
            tv.setMinHeight(100);
            tv.setVisibility(INVISIBLE);
        }
        return tv;
    }

    /**
     * Creates the text view of a cell row; an answered interaction gets a feedback view instead.
     *
     * @param row row index of the cell
     * @param width width of cell
     * @param cellState text and other settings pertaining to this cell
     */
    private TextView createAnswerView(LinearLayout cellContainer, InnerRow innerRow, ClickEventData clickEventData,
                                      InteractionData idata, int row, int width, CellState2 cellState,
                                      boolean setClickListener, int[] borders) {
        // The plain view is built first and is replaced whenever the interaction is answered.
        TextView textView = createTextView(row, width, cellState, setClickListener, borders);
        if (idata != null && idata.isAnswered()) {
            boolean lastResponseCorrect = idata.isCorrect();
            // Stored in a field so that setCellBackground can read it; the last answered row in a
            // cell decides.
            lastCorrect = lastResponseCorrect;
            // Locked tables show the icon only for wrong answers, feedback mode always passes the
            // icon flag, and otherwise the answer is shown as correct. In that last case
            // lastResponseCorrect is forced to true so no popup is wired, although lastCorrect
            // keeps the real result.
            if (showFeedbackIcons) {
                textView = createFeedbackTextView(innerRow, clickEventData, width, lastResponseCorrect, !lastResponseCorrect, borders);
            } else if (mcqFeedbackEnabled) {
                textView = createFeedbackTextView(innerRow, clickEventData, width, lastResponseCorrect, true, borders);
            } else {
                textView = createFeedbackTextView(innerRow, clickEventData, width, true, true, borders);
                lastResponseCorrect = true;
            }
            anyAnswered = true;
            // A wrong answer makes the whole cell container open the feedback popup.
            if (!lastResponseCorrect) {
                setFeedbackClick(cellContainer, clickEventData, innerRow);
            }
        }
        return textView;
    }

    private void setFeedbackClick(View cellView, ClickEventData clickEventData, InnerRow innerRow) {
        // Replaces any earlier click listener on the view; the lambda keeps this row's click data
        // and inner row for the popup.
        cellView.setOnClickListener(v -> onFeedbackClick(clickEventData, innerRow, v));
    }

    private ClickEventData.InteractionType appendRowContentDefault(
            CellState2 cellState2,
            InnerRow innerRow,
            ClickEventData clickEventData
    ) {
        // All flags are false: no correct answers and no incorrect coloring. This is the first
        // rendering pass used by populateGrid.
        return appendRowContent(cellState2, innerRow, clickEventData, false, false, false);
    }

    /**
     * Both carry across cells and across rebuilds. anyAnswered is only ever set to true, so once
     * any answered row has been seen, later input cells can get the error background.
     */
    boolean lastCorrect = false;
    boolean anyAnswered = false;


    /**
     * Walks the row's items. Each one overwrites bold and alignment, so the last item's settings
     * win. Every interactive type clears isTextOnly and writes its interaction type and map id
     * into clickEventData, so the last interactive item wins. An eqlabel always renders as a
     * spannable and, when it has a map id, also appends its answer as a free response. Graph and
     * table items only record their data for the caller.
     */
    private ClickEventData.InteractionType appendRowContent(CellState2 cellState2, InnerRow innerRow, ClickEventData clickEventData
            , boolean showAsIncorrect, boolean showIcon, boolean lastQuestionCorrect) {
        SpannableStringBuilder text = cellState2.text;
        ClickEventData.InteractionType interactionType = ClickEventData.InteractionType.NONE;
        List<CellData> cellDataList = innerRow.getCellDataList();
        if (cellDataList != null) {
            // Counts items in this inner row, not rows of the table; prompts are added only when
            // there is more than one item.
            boolean multipleRows = cellDataList.size() > 1;
            for (CellData cellData : cellDataList) {
                String type = cellData.getType();
                cellState2.bold = cellData.isBold();
                cellState2.alignment = cellData.getAlignment();
                if ("textentryinteraction".equalsIgnoreCase(type)) {
                    isTextOnly = false;
                    interactionType = ClickEventData.InteractionType.FREE_RESPONSE;
                    clickEventData.setInteractionType(interactionType);
                    clickEventData.setMapId(appendInputCell(
                            text, cellData, showAsIncorrect, multipleRows, showIcon, lastQuestionCorrect));
                } else if ("eqlabel".equalsIgnoreCase(type)) {
                    SpannableStringBuilder ssb = AssessmentTableView2.createSpannable(context,
                            cellData.getData(),
                            cellData.getWidth(),
                            AssessmentContentRenderer.getPrimaryTextColor());
                    text.append(ssb);
                    String mapId = cellData.getMapId();
                    // tap to answer is enabled for this eq cell
                    if (!TextUtils.isEmpty(mapId)) {
                        isTextOnly = false;
                        interactionType = ClickEventData.InteractionType.FREE_RESPONSE;
                        clickEventData.setInteractionType(interactionType);
                        clickEventData.setMapId(appendInputCell(
                                text, cellData, showAsIncorrect, multipleRows, showIcon, lastQuestionCorrect));
                    }
                } else if ("inlinechoiceinteraction".equalsIgnoreCase(type)) {
                    isTextOnly = false;
                    interactionType = ClickEventData.InteractionType.FILL_IN_THE_CHOICE;
                    clickEventData.setInteractionType(interactionType);
                    clickEventData.setMapId(appendChoiceCell(
                            text, cellData, showAsIncorrect, multipleRows, showIcon, lastQuestionCorrect));
                } else if ("inputfield".equalsIgnoreCase(type)) {
                    isTextOnly = false;
                    interactionType = ClickEventData.InteractionType.INPUT_FIELD;
                    clickEventData.setInteractionType(interactionType);
                    clickEventData.setMapId(appendInputCell(
                            text, cellData, showAsIncorrect, multipleRows, showIcon, lastQuestionCorrect));
                } else if ("inputlist".equalsIgnoreCase(type)) {
                    isTextOnly = false;
                    interactionType = ClickEventData.InteractionType.INPUT_LIST;
                    clickEventData.setInteractionType(interactionType);
                    clickEventData.setMapId(appendChoiceCell(
                            text, cellData, showAsIncorrect, multipleRows, showIcon, lastQuestionCorrect));
                } else if ("empty_holder".equalsIgnoreCase(type)) {
                    // The marker lets createTextView hide a lone empty placeholder; among other
                    // items it is just a space.
                    text.append(cellDataList.size() == 1 ? "empty_holder" : " ");
                } else if ("xygraph".equalsIgnoreCase(type)) {
                    cellState2.type = type;
                    cellState2.graphData = cellData.getData();
                } else if ("table".equalsIgnoreCase(type)){
                    cellState2.type = type;
                    cellState2.nestedTableData = cellData.getTableData();
                } else {
                    // Items are joined with a newline unless the item is a header, the buffer is
                    // empty or it stays on the same line; for example, "a" and "b" give "a\nb", or
                    // "ab" when the second keeps the same line.
                    if (!cellData.isHeader() && text.length() > 0 && !cellData.getKeepOnSameLine()) {
                        text.append("\n");
                    }
                    appendCellContent(cellData, cellState2);
                }
            }
        }
        return interactionType;
    }

    /****************************************************************************************
     *  TableContract implementation
     *****************************************************************************************/
    @Override
    public void setCellClickListener(TableHighlight highlight, boolean reset) {
        // A null argument uses the stored selection. The cell frame gets the selection border, or
        // a transparent foreground when reset is true.
        TableHighlight hl = highlight;
        if (null == highlight) {
            hl = tableHighlight;
        }
        int row = TableHighlight.getRowOf(hl);
        int column = TableHighlight.getColumnOf(hl);
        // The initial -1 indexes end up here, so no border is drawn before the first click.
        if (row < 0 || column < 0) return; // skip invalid indexes

        View childAtPositio = findCellView(row, column);
        if (childAtPositio instanceof FrameLayout) {
            FrameLayout cell = (FrameLayout) childAtPositio;
            cell.setForeground(ContextCompat.getDrawable(context, reset ? android.R.color.transparent : R.drawable.selection_border));
        }
    }

    /**
     * @param row Row containing cell to look up
     * @param column Column containing cell to look up
     * @return The cell in (row, column), or null if no such cell found
     */
    private View findCellView(int row, int column) {
        View result = null;
        try {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                // Each grid child is a cell frame whose first child is the container tagged
                // "row~column".
                View cellHost = ((FrameLayout) gridLayout.getChildAt(i)).getChildAt(0);
                Object cellTag = cellHost.getTag();
                if (cellTag instanceof String && ((String) cellTag).contains("~")) {
                    String[] split = ((String) cellTag).split("~");
                    if (split.length > 0) {
                        int mRow = Integer.parseInt(split[0].trim());
                        int mColumn = Integer.parseInt(split[1].trim());
                        if (mRow == row && mColumn == column) {
                            result = gridLayout.getChildAt(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Row and column pair for the selected cell, with -1 meaning none; it is fixed after
     * construction and read through the static accessors.
     */
    static class TableHighlight {
        private int row = -1;
        private int column = -1;

        private TableHighlight() { }

        private TableHighlight(int row, int column) {
            this.row = row;
            this.column = column;
        }

        static int getColumnOf(TableHighlight hl) {
            return hl.getColumn();
        }

        private int getColumn() { return  this.column; }

        static int getRowOf(TableHighlight hl) {
            return hl.getRow();
        }

        private int getRow() { return  this.row; }
    }

    /**
     * @param tableData table to display
     * @param dataMapper interactions to use; null starts with an empty map
     */
    @Override
    public void loadTable(TableData tableData, HashMap<String, InteractionData> dataMapper) {
        this.tableData = tableData;
        // The given map is kept as is, not copied, so the caller and getDataMapper see the entries
        // added while rendering.
        this.dataMapper = dataMapper != null ? dataMapper : new HashMap<>();
        // populateGrid dereferences the table immediately, so tableData must not be null here.
        populateGrid();
    }

    @Override
    public void onClick(View v) {
        // Views registered by registerClickable carry the map id as their tag, which is the key
        // into clickEventMap.
        String tag = String.valueOf(v.getTag());
        ClickEventData clickEventData = clickEventMap.get(tag);
        if (clickEventData != null) {
            String mapId = clickEventData.getMapId();
            ClickEventData.InteractionType interactionType = clickEventData.getInteractionType();
            // All four input types act the same way; other types do nothing.
            switch (interactionType) {
                case FILL_IN_THE_CHOICE:
                case FREE_RESPONSE:
                case INPUT_FIELD:
                case INPUT_LIST:
                    if (interactive && contentListener != null) {
                        // Clears the old selection border before recording and drawing the new
                        // one, so only one cell shows the border.
                        if (null != this.tableHighlight) setCellClickListener(null, true);
                        this.tableHighlight = new TableHighlight(clickEventData.getRowIndex(), clickEventData.getColumnIndex());
                        setCellClickListener(null, false);
                        contentListener.onCellInteraction(mapId, interactionType, v);
                    }
            }
        }
    }

    @Override
    public void setInteractive(boolean enabled) {
        // Affects registration only on the next grid build, but affects onClick right away.
        this.interactive = enabled;
    }

    @Override
    public void handleClickEvent(ClickEventData eventData, boolean removeFocus) {

    }

    @Override
    public void setShowAnswers(boolean showAnswers) {
        // Read while rendering, so it takes effect after the next loadTable or reset.
        this.mcqFeedbackEnabled = showAnswers;
    }

    @Override
    public void setInteractions(HashMap<String, InteractionData> interactionMap) {
        // Rebuilds with the stored table, so loadTable must have been called first.
        loadTable(tableData, interactionMap);
    }

    @Override
    public void setLocked(boolean locked) {
        // Like the other flags, it applies on the next grid build.
        this.showFeedbackIcons = locked;
    }

    /**
     * Returns the live map that rendering fills in.
     */
    public HashMap<String, InteractionData> getDataMapper() {
        return dataMapper;
    }

    @Override
    public TableData getTableData() {
        return tableData;
    }

    public TableHighlight getTableHighlight() {
        return tableHighlight;
    }

    @Override
    public void setHighlighted(boolean on) {
        // Only toggles the horizontal scroll bar; no cell appearance changes.
        horizontalScroll.setHorizontalScrollBarEnabled(on);
    }

    @Override
    public boolean isEditable() {
        return this.isTextOnly;
    }

    @Override
    public boolean isComplete() {
        return tableData != null && tableData.isAccountingTable();
    }

    @Override
    public void reset() {
        // Rebuilds all views from the stored table and map, so entries the map gained since the
        // last build are shown.
        populateGrid();
    }

    @Override
    public boolean hasChanges() {

        return mcqFeedbackEnabled;
    }

    @Override
    public void setOnTableContentChangeListener(TableContract.TableContentListener listener) {
        // The listener gets onCellInteraction calls from onClick while the table is interactive.
        this.contentListener = listener;
    }

    /**
     * Accumulates one run of text together with the last item's bold and alignment. type is set
     * for text, figure, graph and table content, and graphData and nestedTableData carry what the
     * graph and nested-table builders need.
     */
    private static class CellState2 {
        SpannableStringBuilder text;
        boolean bold;
        String alignment;
        String type;
        String graphData;
        TableData nestedTableData;
    }
}
