/*
 * Turns display items into TableData models for two kinds of table: rich tables, whose cells hold
 * inner rows of text, figures, images, nested tables and inline interactions, and account tables,
 * whose cells form one flat list and share named lists for their drop-down entries. Both parsers
 * first compute per-column widths, then size, border and span each cell from them. Each
 * interactive cell's map id is recorded, and any saved user response is stored as InteractionData
 * in the table's data mapper. Parsing runs on one shared instance whose mapIndex counter is never
 * reset, so account-table map ids keep rising across every table it parses. The static
 * combineTableQuestions folds consecutive display items that continue one table into the first
 * one, and calls fillCorrectAnswersForAccountTable or fillCorrectAnswersForRichTable to turn
 * answered parts into plain cells showing the correct answers.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;

import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.ContentLink;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Cells;
import com.dratetia.assessment.tdxassessment.response.Columns;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ContentLinkConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.FigureObjects;
import com.dratetia.assessment.tdxassessment.response.Configs.ImageConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.NamedLists;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.DataAssembler;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.DisplayData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser;
import com.dratetia.assessment.tdxassessment.response.Rows;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.tdxassessment.response.VisibleBorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.question.mapping.AssessmentContentRenderer;
import app.question.mapping.AssessmentDisplayBuilder;

import app.di.AssessmentManager;

import app.assessment2.AddLogger;
import app.assessment2.QuestionTextBuilder;
import app.assessment2.MathBitmaps;
import app.assessment2.SpanTextBuilder;

/**
 * Only one instance exists, held in tableDataParser and returned by getInstance. The static
 * methods need no instance, while parseAccountTable, parseTableData and their helpers share that
 * instance's mapIndex counter.
 */
public class TableDataParser {

    /**
     * Log tag passed to AddLogger.error when account row parsing or border parsing fails.
     */
    private static final String TAG = TableDataParser.class.getSimpleName();
    /**
     * Separator between the border values in an account-table cell's border string.
     */
    private static final String BORDER_DELIMITER = ",";
    /**
     * Placeholder data of interactive account cells, and the text shown by popup cells that have
     * neither link text nor title.
     */
    private static final String SINGLE_SPACE = " ";
    /**
     * Holds a single space, the same value as SINGLE_SPACE; it replaces blank account-cell text
     * and blank rich-table text, and is appended after a non-empty dollar sign.
     */
    private static final String EMPTY_STRING = " ";
    /**
     * Matched ignoring case. Named-list items and choice texts equal to it are turned into their
     * plain character by Html.fromHtml, while account-cell text equal to it becomes EMPTY_STRING.
     */
    private static final String TYPE_BLANK_SPACE = "&nbsp;";
    /**
     * Alignment names that convertTableCellAlignment matches ignoring case; any other value,
     * including null, gives -1.
     */
    private static final String ALIGN_CENTER = "Center";
    private static final String ALIGN_RIGHT = "Right";
    private static final String ALIGN_LEFT = "Left";
    /**
     * Header type that marks a rich-table cell's text atoms as headers, compared ignoring case.
     */
    private static final String HEADER_COLUMN = "Col";
    /**
     * Data given to a rich-table atom whose display item type matches none of the parser's
     * branches.
     */
    private static final String TYPE_NOT_SUPPORTED = " NOT SUPPORTED ";
    /**
     * Base width used in both column formulas: account columns get round(width) × 40 + 40 and
     * rich-table columns get 40 + 4 × width, with a floor of 125.
     */
    private static final int NORMALIZED_WIDTH = 40;
    /**
     * Used as both type and data of placeholder atoms, and as the type of the synthetic display
     * items made for empty spanned or blank cells.
     */
    public static final String EMPTY_HOLDER = "empty_holder";
    /**
     * Created eagerly when the class loads; it is the only instance, because the constructor is
     * private.
     */
    private static final TableDataParser tableDataParser = new TableDataParser();

    /**
     * Next map id for an interactive account-table cell. It belongs to the single shared instance
     * and is never reset, so ids stay distinct across all account tables parsed. This lets
     * combineTableQuestions merge the table index lists and data mappers of separate parts without
     * keys clashing.
     */
    private int mapIndex = 0;
    /**
     * Floor for the read width of a rich-table cell whose width is zero or negative, or is ignored
     * because of a column span: 0 becomes 50, while -80 becomes 80 because the absolute value is
     * larger.
     */
    public static final int DEFAULT_WIDTH = 50;

    private TableDataParser() {
        // Preventing instantiation of this construct
        // An instance of this class can be retrieved from static
        // getInstance method
    }

    public static TableDataParser getInstance() {
        return tableDataParser;
    }

    /**
     * Walks the items once and returns a new list in which each run of items that continue one
     * table is folded into the item that starts it. Items are changed in place. The head item's
     * last TableData gains every later part's cells, rows, mappers and ids, and the head item's
     * id, interactive ids and flags become those of the last part merged. Items that are not
     * tables are copied over unchanged.
     */
    public static List<SingleDisplayItem> combineTableQuestions(List<SingleDisplayItem> singleDisplayItems) {
        // Null or empty input is returned as the same reference, not as a new list.
        if (singleDisplayItems == null || singleDisplayItems.isEmpty()) {
            return singleDisplayItems;
        }
        List<SingleDisplayItem> combinedItem = new ArrayList<>();
        SingleDisplayItem newDisplayItem;
        // i is also advanced inside the merge loop below, so parts already folded into a table are
        // not visited again by this loop.
        for (int i = 0; i < singleDisplayItems.size(); i++) {
            SingleDisplayItem tableSingleDisplayItem = singleDisplayItems.get(i);
            // Only an item whose last entry has assessment type 7 can start a table, and that
            // entry is cast to TableData. Later parts are matched by their first entry instead.
            if (7 ==
                    tableSingleDisplayItem.assessmentDataList.get(tableSingleDisplayItem.assessmentDataList.size() - 1).getAssessmentType()) {
                TableData firstTableData = (TableData) tableSingleDisplayItem.assessmentDataList.get(tableSingleDisplayItem.assessmentDataList.size() - 1);
                // Counts the directly following items that continue this table. For example, a
                // table at index 2 followed by two matching single-entry items and then a text
                // item gives 2.
                int partsRemaining = computeTablePartsRemaining(singleDisplayItems, i);
                // A table already flagged as multipart is treated as one even when no continuation
                // follows it.
                final boolean isMultiPartTable = firstTableData.isMultipartTable() || partsRemaining > 0;
                int firstPartIndex = i;
                // With i = 2 and 3 parts remaining, lastPartIndex is 5 and len is 4. len stays -1
                // when no part remains, which skips the block below.
                int lastPartIndex = firstPartIndex + partsRemaining;
                int len = isMultiPartTable && partsRemaining > 0 ? lastPartIndex - 1 : -1;
                // Both checks cover indices firstPartIndex through lastPartIndex inclusive. These
                // all exist, because partsRemaining counts only items present in the list. An item
                // with no TableData entries counts as answered.
                boolean checkIfAllPartsAnswered = checkIfAllPartsAreAnswered(singleDisplayItems, firstPartIndex, lastPartIndex);
                boolean checkIfAllPartsAreUnanswered = checkIfAllPartsAreUnAnswered(singleDisplayItems, firstPartIndex, lastPartIndex);
                // Quiz mode is on only when no part of the table has been answered yet.
                firstTableData.setQuizMode(checkIfAllPartsAreUnanswered);
                //check if all parts are answered, if yes, use the last part as the first part
                if (isMultiPartTable && len != -1) {
                    // firstPartIndex is repointed to the last part when every part is answered,
                    // and to the second-to-last part otherwise. The merge loop compares i against
                    // it to choose the one part whose rows are not added to the completed count.
                    if (checkIfAllPartsAnswered) {
                        firstPartIndex = lastPartIndex;
                    } else {
                        firstPartIndex = len;
                    }
                    // added to ignore adding skipping primary index
                    // and add the mapIds and dataMappers
                    if (!checkIfAllPartsAreUnanswered && firstTableData.isAnswered() && !firstTableData.isTryAgainEnabled()) {
                        addMapIdToExclusionList(firstTableData.getDataMapper(), firstTableData);
                    }
                    // Both branches set the completed row count to the head part's rows, but only
                    // the else branch also replaces the head's interactive cells with their
                    // correct answers. i equals firstPartIndex only when exactly one part remains
                    // and not every part is answered, e.g. i = 2, lastPartIndex = 3, len = 2.
                    if (checkIfAllPartsAreUnanswered || i == firstPartIndex) {
                        firstTableData.setCompletedRowCount(firstTableData.getRowCount());
                    } else {
                        firstTableData.setCompletedRowCount(firstTableData.getRowCount());
                        if (firstTableData.isAccountingTable()) {
                            // A null filter makes the fill cover every cell of the table.
                            fillCorrectAnswersForAccountTable(firstTableData, null);
                        } else {
                            fillCorrectAnswersForRichTable(firstTableData, null);
                        }
                    }
                }
                // When no item follows, the loop is skipped and the head is added by the check
                // after it.
                boolean isMoreSameTableAvailable = i + 1 < singleDisplayItems.size();

                // Each pass takes the next item. A matching part is merged and the loop goes on;
                // anything else ends the run.
                while (isMoreSameTableAvailable) {
                    newDisplayItem = singleDisplayItems.get(++i);
                    // A part merges only when the head is multipart and the item's first entry is
                    // type 7 with the same column count, the same accounting flag and an empty
                    // title. Row counts may differ.
                    if (isMultiPartTable && 7 == newDisplayItem.assessmentDataList.get(0).getAssessmentType() &&
                            isSameTable(tableSingleDisplayItem, newDisplayItem)) {
                        TableData newTable = (TableData) newDisplayItem.assessmentDataList.get(0);
                        firstTableData.setMultipartTable(true);
                        // An answered part passes its correctness, feedback title, description,
                        // message and quiz feedback mapper to the head, so the head shows the
                        // feedback of the latest answered part.
                        if (newTable.isAnswered()) {
                            firstTableData.setCorrect(newTable.isCorrect());
                            firstTableData.setFeedbackTitle(newTable.getFeedbackTitle());
                            firstTableData.setFeedbackDescription(newTable.getFeedbackDescription());
                            firstTableData.feedbackMessage = newTable.feedbackMessage;
                            tableSingleDisplayItem
                                    .assessmentDataList
                                    .get(tableSingleDisplayItem.assessmentDataList.size() - 1)
                                    .setQuizFeedBackMapper(newDisplayItem
                                            .assessmentDataList
                                            .get(0)
                                            .getQuizFeedBackHashMap());
                            // Map ids of an answered part without try-again join the head's
                            // exclusion list, unless no part at all is answered.
                            if (!checkIfAllPartsAreUnanswered && newTable.isAnswered() && !newTable.isTryAgainEnabled()) {
                                addMapIdToExclusionList(newTable.getDataMapper(), firstTableData);
                            }
                            if (!checkIfAllPartsAreUnanswered) {
                                // Rows of every answered part except the one at firstPartIndex are
                                // added to the completed count. For example, a 3-row head plus an
                                // answered 2-row part, with the 4-row part at firstPartIndex,
                                // gives 3 + 2 = 5.
                                if (i != firstPartIndex) {
                                    firstTableData.setCompletedRowCount(firstTableData.getCompletedRowCount() + newTable.getRowCount());
                                }
                                // This fill runs before the new part's cells are appended below.
                                // It therefore fills the cells already in the head, using the
                                // head's data mapper as merged so far.
                                if (firstTableData.isAccountingTable()) {
                                    fillCorrectAnswersForAccountTable(firstTableData, null);
                                } else {
                                    fillCorrectAnswersForRichTable(firstTableData, null);
                                }
                            }
                        } else {
                            // An unanswered part with no selected choice and no typed label
                            // becomes the head's next question, and turns on the head's next-entry
                            // display.
                            if (!isAttempted(newTable.getDataMapper())) {
                                firstTableData.setNewQuestionAvailable(true);
                                firstTableData.setNewQuestion(newTable);
                                firstTableData.setShowNextEntry(true);
                            }
                        }
                        // Reads the table back from the end of the head item's list, where it is
                        // stored again at the end of every pass.
                        firstTableData = (TableData) tableSingleDisplayItem.assessmentDataList.get(tableSingleDisplayItem.assessmentDataList.size() - 1);
                        // Account parts keep one flat cell list. The new part's cells are appended
                        // after the head's, and the row count grows by the new part's rows.
                        if (firstTableData.isAccountingTable()) {
                            List<CellData> cellDataList = firstTableData.getCellDataList();
                            cellDataList.addAll(newTable.getCellDataList());
                            firstTableData.setRowCount(firstTableData.getRowCount() + newTable.getRowCount());
                            firstTableData.setCellDataList(cellDataList);
                        } else {
                            // Rich parts are flattened row by row into cell lists and appended in
                            // order, and the row count grows by the new part's rows.
                            List<TableCell> tableCellList = firstTableData.convertTwoDimenArrayToList();
                            List<TableCell> newTableCellList = newTable.convertTwoDimenArrayToList();
                            tableCellList.addAll(newTableCellList);
                            firstTableData.setRowCount(firstTableData.getRowCount() + newTable.getRowCount());
                            firstTableData.convertListToTwoDimenArray();
                            firstTableData.setTableCellList(tableCellList);
                        }

                        // Index entries are keyed by map index. mapIndex only grows on the shared
                        // parser, so entries copied from a later part do not overwrite the head's
                        // own entries.
                        if ((newTable.isAccountingTable() && newTable.getTableIndexList() != null &&
                                firstTableData.getTableIndexList() != null)) {
                            SparseArray<Object> newTableIndexList = newTable.getTableIndexList();
                            int position, size = newTableIndexList.size();
                            TableIndex tableIndex;
                            for (int k = 0; k < size; ++k) {
                                position = newTableIndexList.keyAt(k);
                                tableIndex = (TableIndex) newTableIndexList.get(position);
                                if (tableIndex != null) {
                                    firstTableData.getTableIndexList().put(position, tableIndex);
                                }
                            }
                        }

                        // Named-list mappers merge by list name; when a name appears in both, the
                        // new part's entry wins.
                        if (newTable.isAccountingTable() && newTable.getInputListMapper() != null &&
                                firstTableData.getInputListMapper() != null) {
                            firstTableData.getInputListMapper().putAll(newTable.getInputListMapper());
                        }

                        // Data mappers merge by map id; when an id appears in both, the new part's
                        // interaction wins.
                        if (newTable.getDataMapper() != null && firstTableData.getDataMapper() != null) {
                            firstTableData.getDataMapper().putAll(newTable.getDataMapper());
                        }

                        // Map ids are replaced, not merged: afterwards the head lists only the
                        // newest part's ids.
                        if (newTable.getMapIds() != null && firstTableData.getMapIds() != null) {
                            firstTableData.getMapIds().clear();
                            firstTableData.getMapIds().addAll(newTable.getMapIds());
                        }

                        // The answered state and the id also follow the newest part merged.
                        firstTableData.setAnswered(newTable.isAnswered());
                        firstTableData.setId(newTable.getId());

                        // The head TableData is put back at the end of its item's list, which is
                        // the position it was read from.
                        tableSingleDisplayItem.assessmentDataList.remove((tableSingleDisplayItem.assessmentDataList.size() - 1));
                        tableSingleDisplayItem.assessmentDataList.add(firstTableData);
                        // At item level, the id, interactive ids, parts remaining, attempted and
                        // answered flags and button commands all follow the newest part.
                        tableSingleDisplayItem.setId(newDisplayItem.getId());
                        if (tableSingleDisplayItem.getInteractiveIds() != null && newDisplayItem.getInteractiveIds() != null) {
                            tableSingleDisplayItem.getInteractiveIds().clear();
                            tableSingleDisplayItem.getInteractiveIds().addAll(newDisplayItem.getInteractiveIds());
                        }
                        tableSingleDisplayItem.setQuestionPartsRemaining(newDisplayItem.getQuestionPartsRemaining());
                        tableSingleDisplayItem.setAttempted(newDisplayItem.isAttempted());
                        tableSingleDisplayItem.setAnswered(newDisplayItem.isAnswered());
                        tableSingleDisplayItem.setButtonCommands(newDisplayItem.getButtonCommands());
                        // When no part is answered, the head shows no next entry and its completed
                        // row count becomes -1, overriding the values set above.
                        if (checkIfAllPartsAreUnanswered) {
                            ((TableData) tableSingleDisplayItem.assessmentDataList.get(tableSingleDisplayItem.assessmentDataList.size() - 1)).setShowNextEntry(false);
                            ((TableData) tableSingleDisplayItem.assessmentDataList.get(tableSingleDisplayItem.assessmentDataList.size() - 1)).setCompletedRowCount(-1);
                        }
                        isMoreSameTableAvailable = i + 1 < singleDisplayItems.size();
                    } else {
                        // A non-matching item ends the run, and both the head and that item are
                        // added. The outer loop resumes after that item, so it is added as it
                        // stands and is not examined as the start of another table.
                        combinedItem.add(tableSingleDisplayItem);
                        combinedItem.add(newDisplayItem);
                        break;
                    }
                }
                // The flag is false here only when the list ran out, so the head is added exactly
                // once. After a break the flag is still true, and the head was already added.
                if (!isMoreSameTableAvailable) {
                    combinedItem.add(tableSingleDisplayItem);
                }
            } else {
                combinedItem.add(tableSingleDisplayItem);
            }
        }
        return combinedItem;
    }

    /**
     * Returns false at the first unanswered item in the inclusive range, and true otherwise.
     */
    private static boolean checkIfAllPartsAreAnswered(List<SingleDisplayItem> singleDisplayItems, int firstPartIndex, int lastPartIndex) {
        boolean allPartsAreAnswered = true;
        for (int index = firstPartIndex; index <= lastPartIndex; index++) {
            if (!isAnswered(singleDisplayItems.get(index))) {
                allPartsAreAnswered = false;
                break;
            }
        }
        return allPartsAreAnswered;
    }

    /**
     * Returns false at the first answered item in the inclusive range, and true otherwise.
     */
    private static boolean checkIfAllPartsAreUnAnswered(List<SingleDisplayItem> singleDisplayItems, int firstPartIndex, int lastPartIndex) {
        boolean allPartsAreUnAnswered = true;
        for (int index = firstPartIndex; index <= lastPartIndex; index++) {
            if (isAnswered(singleDisplayItems.get(index))) {
                allPartsAreUnAnswered = false;
                break;
            }
        }
        return allPartsAreUnAnswered;
    }

    /**
     * An item counts as answered when none of its TableData entries is unanswered. Entries of
     * other types are ignored, so an item with no TableData counts as answered.
     */
    private static boolean isAnswered(SingleDisplayItem singleDisplayItem) {
        List<Boolean> answeredList = new ArrayList<>();
        for (AssessmentData assessmentData : singleDisplayItem.assessmentDataList) {
            if (assessmentData instanceof TableData) {
                answeredList.add(assessmentData.isAnswered());
            }
        }
        return !answeredList.contains(false);
    }

    /**
     * A part counts as attempted when any of its interactions has a selected choice position of 0
     * or more, or a non-empty typed label. A null mapper or null entries count as not attempted.
     */
    private static boolean isAttempted(HashMap<String, InteractionData> result) {
        if (result != null) {
            for (final String s : result.keySet()) {
                InteractionData interactionData = result.get(s);
                if (interactionData != null) {
                    if (interactionData.getSelectedChoicePosition() > -1 || !TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the last entry of the earlier part with the first entry of the later one. Both are
     * cast to TableData before the type check runs, so callers test for type 7 first.
     */
    private static boolean isSameTable(SingleDisplayItem firstPart, SingleDisplayItem secondPart) {
        TableData tableData_firstPart = (TableData) firstPart.assessmentDataList.get(firstPart.assessmentDataList.size() - 1);
        TableData tableData_secondPart = (TableData) secondPart.assessmentDataList.get(0);
        return (7 == secondPart.assessmentDataList.get(0).getAssessmentType()) &&
                tableData_firstPart.getColumnCount() == tableData_secondPart.getColumnCount() &&
                TextUtils.isEmpty(tableData_secondPart.getTitle()) &&
                tableData_firstPart.isAccountingTable() == tableData_secondPart.isAccountingTable();
    }

    /**
     * Counts the following items that continue the table at index, and stops at the first that
     * does not. An item with more than one entry is counted and then ends the run. For example,
     * with a table at 0, single-entry matches at 1 and 2, and a two-entry match at 3, the result
     * is 3 whatever comes at 4.
     */
    private static int computeTablePartsRemaining(List<SingleDisplayItem> singleDisplayItems, int index) {
        int partsRemaining = 0;
        SingleDisplayItem firstPartItem = singleDisplayItems.get(index);
        for (int i = index + 1; i < singleDisplayItems.size(); i++) {
            SingleDisplayItem singleDisplayItem = singleDisplayItems.get((i));
            if (7 == singleDisplayItem.assessmentDataList.get(0).getAssessmentType()
                    && isSameTable(firstPartItem, singleDisplayItem)) {
                partsRemaining++;
                if (singleDisplayItem.assessmentDataList.size() > 1) {
                    break;
                }
            } else {
                break;
            }
        }
        return partsRemaining;
    }

    /**
     * Appends every key of a part's data mapper to the table's exclusion list, creating the list
     * on first use. Keys are appended without checking for ones already present, and a null or
     * empty mapper adds nothing.
     */
    private static void addMapIdToExclusionList(HashMap<String, InteractionData> tableDataMapper, TableData tableQuestion) {
        if (tableQuestion.getMapIdExclusionList() == null) {
            tableQuestion.setMapIdExclusionList(new ArrayList<String>());
        }
        Set<String> mapIds = null;
        if (null != tableDataMapper) {
            mapIds = tableDataMapper.keySet();
        }
        if (mapIds != null && !mapIds.isEmpty()) {
            ArrayList<String> keysList = new ArrayList<>(mapIds);
            tableQuestion.getMapIdExclusionList().addAll(keysList);
        }
    }

    /**
     * fillCorrectAnswersForAccountTable
     *
     * This method fills in the correct responses of the interactive cells of an
     * accounting table.
     *
     * - An interactive element is registered with a "mapId".  Only the cells whose mapId
     *   is in the given filter are filled, or every interactive cell when the filter is null.
     *
     * - When the interactive element is an input field, the correct equation label of its
     *   Interaction Data Object is placed in the cell.
     *
     * - When the interactive element is an "inputlist", the Interaction Data Object holds the
     *   "correct choice position", which selects the answer from the shared named list of the
     *   cell.  Without a correct choice position, the text of the Interaction Data Object is used.
     *
     * The filled cells are no longer interactive and their mapIds are removed from the table.
     */
    public static void fillCorrectAnswersForAccountTable(final TableData tableData, List<String> mapId_filter) {
        // Fetch the interaction data of the table
        HashMap<String, InteractionData> result = tableData.getDataMapper();
        // Nothing changes when the table has no data mapper or the mapper is empty.
        if (result != null) {
            // Retrieve the list of keys
            Set<String> mapIds = result.keySet();
            if (!mapIds.isEmpty()) {
                List<CellData> interactiveCells = tableData.getCellDataList();
                List<CellData> finalList = new ArrayList<>();
                if (interactiveCells != null) {
                    for (CellData cellData : interactiveCells) {
                        String type = cellData.getType();
                        String mapId = cellData.getMapId();
                        // A cell passes when no filter is given or its map id is in the filter.
                        // With a null filter every cell passes, including plain text cells that
                        // have no map id.
                        boolean hasFilter = (mapId_filter != null && !mapId_filter.contains(mapId)) ? false : true;
                        if (hasFilter) {
                            // Input and text-input cells become text showing the correct equation
                            // label stored under their map id.
                            if ("inputfield".equalsIgnoreCase(type) ||
                                    "textinput".equalsIgnoreCase(type)) {
                                // Retrieve the interaction data object of this interactive cell
                                // using the mapId.
                                InteractionData interactionData = result.get(mapId);
                                cellData.setType("text");
                                cellData.setData(interactionData.getCorrectEqLabel());
                            } else if ("inputlist".equalsIgnoreCase(type)) {
                                // Retrieve the interaction data object of this interactive cell
                                // using the mapId.
                                InteractionData interactionData = result.get(mapId);
                                // Check if this is a fill matching or choice
                                int correctChoicePosition = interactionData.getCorrectChoicePosition();
                                // A correct position of 0 or more selects that item from the named
                                // list the cell refers to. For example, position 2 shows the third
                                // non-empty item of that list.
                                if (correctChoicePosition != -1) {// fill matching
                                    CellData dataContainers = tableData.getInputListMapper().get(cellData.getListIdentifierId());
                                    TextData dataContainer = dataContainers.getTextDataList().get(correctChoicePosition);
                                    if (dataContainer != null) {
                                        cellData.setType("text");
                                        cellData.setData(dataContainer.getData());
                                    }
                                } else {//fill in the blanks
                                    // Without a correct position, the interaction's stored text is
                                    // shown instead.
                                    cellData.setType("text");
                                    cellData.setData(interactionData.getText());
                                }
                            }
                            // Every passing cell ends up non-interactive with no map id, and its
                            // id is removed from the table's map ids and data mapper. Removing
                            // from the mapper inside this loop is possible because the loop walks
                            // the cell list, not the mapper's key set.
                            cellData.setInteractive(false);
                            cellData.setMapId(null);
                            // Remove the mapId from the
                            // mapIds list of the table
                            tableData.getMapIds().remove(mapId);
                            tableData.getDataMapper().remove(mapId);
                        }//end if has filter
                        finalList.add(cellData);
                    }
                }
                // The cells are the same objects, changed in place. They are collected in their
                // original order and set back on the table.
                tableData.setCellDataList(finalList);
            }
        }
    }

    /**
     * fillCorrectAnswersForRichTable
     *
     * This method fills in the correct responses of the interactive cells of a
     * rich table.
     *
     * - An interactive element is registered with a "mapId".  Only the cells whose mapId
     *   is in the given filter are filled, or every interactive cell when the filter is null.
     *
     * - When the interactive element is a text entry or an input field, the correct equation
     *   label of its Interaction Data Object is placed in the cell as an eqlabel.
     *
     * - When the interactive element is an inline choice, the Interaction Data Object holds
     *   the correct choice index, which selects the answer from the choices of the cell.
     *
     * The filled cells are no longer interactive and their mapIds are removed from the table.
     */
    public static void fillCorrectAnswersForRichTable(TableData tableData, List<String> mapId_filter) {
        // Fetch the interaction data of the table
        HashMap<String, InteractionData> result = tableData.getDataMapper();
        // The loops below visit rowCount by colCount cells of the matrix, so these counts must
        // match its dimensions.
        int rowCount = tableData.getRowCount();
        int colCount = tableData.getColumnCount();

        if (result != null) {
            // Retrieve the list of keys
            Set<String> mapIds = result.keySet();
            if (!mapIds.isEmpty()) {

                // Get the 2D table array
                TableCell[][] matrix = tableData.getTableCells();
                for (int i = 0; i < rowCount; i++) {
                    for (int j = 0; j < colCount; j++) {
                        // i = row ; j = column
                        TableCell cell = matrix[i][j];
                        List<InnerRow> innerRows = cell.innerRowList;
                        //create the complete list of inner rows content for the new code to assign
                        List<InnerRow> allRows = new ArrayList<>();
                        // Cells without inner rows, such as skipped cells, are written back
                        // unchanged.
                        if (innerRows != null && !innerRows.isEmpty()) {
                            for (int k = 0; k < innerRows.size(); k++) {
                                InnerRow innerRow = innerRows.get(k);
                                InnerRow newRow = new InnerRow();
                                List<CellData> interactiveCells = innerRow.getCellDataList();
                                if (interactiveCells != null) {
                                    //create the new row. new cells collected here.
                                    List<CellData> filledCells = new ArrayList<>(interactiveCells);
                                    for (CellData cellData : interactiveCells) {
                                        String type = cellData.getType();
                                        String mapId = cellData.getMapId();
                                        boolean hasFilter = (mapId_filter != null && !mapId_filter.contains(mapId)) ? false : true;
                                        // Same filter rule as for account tables: a null filter
                                        // lets every atom through.
                                        if (hasFilter) {
                                            // Text entries and input fields become eqlabel atoms
                                            // showing the correct equation label.
                                            if ("textentryinteraction".equalsIgnoreCase(type) ||
                                                    "inputfield".equalsIgnoreCase(type)) {
                                                // Retrieve the interaction data object of this interactive cell
                                                // using the mapId.
                                                InteractionData interactionData = result.get(mapId);
                                                cellData.setType("eqlabel");
                                                cellData.setData(interactionData.getCorrectEqLabel());
                                            } else if ("inlinechoiceinteraction".equalsIgnoreCase(type) ||
                                                    "inputfield".equalsIgnoreCase(type)) {
                                                // Retrieve the interaction data object of this interactive cell
                                                // using the mapId.
                                                InteractionData interactionData = result.get(mapId);
                                                // Retrieve the data container of the correctly answered option
                                                TextData dataContainer = cellData.getTextDataList().get(interactionData.getCorrectChoicePosition());
                                                if (dataContainer != null) {
                                                    String subType = dataContainer.getType();
                                                    String correctAnswer = null;
                                                    // A text choice makes a text atom and an eqlabel
                                                    // choice makes an eqlabel atom. Any other choice
                                                    // type keeps the atom's type and sets its data to
                                                    // null.
                                                    if ("text".equalsIgnoreCase(subType)) {
                                                        cellData.setType("text");
                                                        correctAnswer = dataContainer.getData();
                                                    } else if ("eqlabel".equalsIgnoreCase(subType)) {
                                                        cellData.setType("eqlabel");
                                                        correctAnswer = dataContainer.getData();
                                                    }
                                                    cellData.setData(correctAnswer);
                                                }
                                            }
                                            // Update and erase the added mapId to the cell informations
                                            cellData.setInteractive(false);
                                            // As with account cells, every passing atom loses its
                                            // map id, and that id leaves the table's map ids and
                                            // data mapper.
                                            cellData.setMapId(null);
                                            // Remove the mapId from the
                                            // mapIds list of the table
                                            tableData.getMapIds().remove(mapId);
                                            tableData.getDataMapper().remove(mapId);
                                        }//end if
                                        filledCells.add(cellData);
                                    }//end cell data for loop
                                    newRow.setCellDataList(filledCells);
                                }//end interactive cell
                                //add the row, its cells were updated in place.
                                allRows.add(k, innerRow);
                            }//end canvas inner row for loop
                            //update the table cell, one row at time.
                            cell.innerRowList = allRows;
                        }//end if canvas inner row list
                        matrix[i][j] = cell;
                    }//end table column for loop
                }//end table row for loop
                // The matrix holds the same cell objects; it is set back so the table keeps the
                // updated inner rows.
                tableData.setTableCells(matrix);
            }
        }
    }

    /**
     * The interactive cells of the Accounting Table share named lists.  Each named list is
     * mapped by its name to a cell holding its items.
     */
    private HashMap<String, CellData> convertNamedListsToData(final NamedLists[] namedListsArray) {
        // Stays null when there are no named lists. parseRowContent then gives inputlist cells no
        // choices.
        HashMap<String, CellData> namedListsMapper = null;
        if (namedListsArray != null && namedListsArray.length > 0) {
            namedListsMapper = new HashMap<>();
            int i = 0;
            for (NamedLists namedList : namedListsArray) {
                CellData inputListCellData = new CellData();
                inputListCellData.setType("text");
                // Each list's map id is its position in the array as a string, so the third list
                // gets "2".
                inputListCellData.setMapId(String.valueOf(i));
                inputListCellData.setListIdentifierId(namedList.getListName());
                inputListCellData.setTextDataList(convertNamedListsToCellData(namedList));
                i++;
                // Keyed by list name, so a later list with the same name replaces an earlier one.
                // Cells find their list through their list identifier.
                namedListsMapper.put(namedList.getListName(), inputListCellData);
            }
        }
        return namedListsMapper;
    }

    /**
     * Builds the choice items of one named list in order. An item equal to the blank-space entity
     * becomes its plain character, so it stays a choice. Null or empty items are dropped, and
     * positions in the result, which choice indices select from, count only the items kept.
     */
    private List<TextData> convertNamedListsToCellData(final NamedLists namedLists) {
        List<TextData> textDataList = new ArrayList<>();
        for (String listItem : namedLists.getListItems()) {
            if (TYPE_BLANK_SPACE.equalsIgnoreCase(listItem)) {
                listItem = Html.fromHtml(listItem).toString();
            }
            TextData textData = new TextData();
            textData.setType("text");
            textData.setData(listItem);

            if(!TextUtils.isEmpty(listItem)) {
                textDataList.add(textData);
            }
        }
        return textDataList;
    }

    /**
     * Parses an account table display item into a TableData.
     */
    public TableData parseAccountTable(DisplayItem displayItem) {
        // A display item of another type, or one without an AccountTableConfig, yields this empty
        // TableData rather than null.
        TableData tableData = new TableData();
        String type = displayItem.getType();
        Config displayConfig = displayItem.getDisplayConfig();
        if ("accounttable".equalsIgnoreCase(type) && displayConfig instanceof AccountTableConfig) {
            //need a sparse array to get the cells that are for data entry
            SparseArray<Object> tableIndexList = new SparseArray<>();
            AccountTableConfig accountTableConfig = (AccountTableConfig) displayConfig;
            List<String> mapIdList = new ArrayList<>();
            int rowCount = accountTableConfig.getRowCount();
            int colCount = accountTableConfig.getColumnCount();
            // Column widths come first, because parseRowContent sizes every cell from them. For
            // columns of width 2.4 and 0.3 the widths are 2 × 40 + 40 = 120 and 1 × 40 + 40 = 80,
            // giving a table width of 200.
            int[] widthArray = formatCellColumnWidthsForAccountTable(accountTableConfig.getColumns());
            int tableWidthWithPadding = 0;
            for (int width : widthArray) {
                tableWidthWithPadding += width;
            }
            tableData.setId(accountTableConfig.getId());
            tableData.setPartId(displayItem.getId());
            // The table's own id is its only map id. Interactive cells are tracked through the
            // index list and data mapper instead.
            mapIdList.add(tableData.getId());
            tableData.setRowCount(rowCount);
            tableData.setColumnCount(colCount);
            tableData.setWidthMapper(widthArray);
            tableData.setTableWidth(tableWidthWithPadding);
            tableData.setTableOuterWidth(tableWidthWithPadding);
            //lists of accounting terms.
            tableData.setInputListMapper(convertNamedListsToData(accountTableConfig.getNamedLists()));
            // The index list starts empty; parseRowContent adds one entry for each interactive
            // cell.
            tableData.setTableIndexList(tableIndexList);
            tableData.setAccountingTable(true);
            // Row parsing reads the id, row and column counts, width mapper, named lists and index
            // list from tableData, which is why all of them are set first. It also sets the data
            // mapper.
            tableData.setCellDataList(parseRowContent(accountTableConfig.getRows(), tableData));
            // The table is static exactly when row parsing found no interactive cell.
            tableData.setStatic(tableIndexList.size() > 0 ? false : true);
            tableData.setMapIds(mapIdList);
        }
        return tableData;
    }

    /**
     * Flattens the per-row cell lists into one list in row order. Returns null when there are no
     * rows, for example when row parsing failed before finishing its first row.
     */
    private List<CellData> consolidateTheRowData(List<List<CellData>> cellData) {
        List<CellData> finalData = null;
        if (cellData != null && !cellData.isEmpty()) {
            finalData = new ArrayList<>();
            for (List<CellData> cells : cellData) {
                finalData.addAll(cells);
            }
        }
        return finalData;
    }

    /**
     * Turns the rows of an account table into cell lists, one per row, then flattens them. Along
     * the way it registers each interactive cell in the table's index list under a fresh map
     * index, and stores the user's saved response, if there is one, in the data mapper it sets on
     * tableData. Any exception is logged and only the rows finished before it are returned; in
     * that case no data mapper is set.
     */
    private List<CellData> parseRowContent(final Rows[] rows, TableData tableData) {
        List<List<CellData>> cellDatas = null;
        // mapIndex is an instance field, so the map ids keep increasing
        // across every table parsed by this parser.
        HashMap<String, InteractionData> result = new HashMap<>();
        try {
            if (rows != null && rows.length > 0) {
                // Without column widths no cell can be sized, so the table gets an empty data
                // mapper and no cells.
                int[] widthMapper = tableData.getWidthMapper();
                if (widthMapper == null || widthMapper.length <= 0) {
                    tableData.setDataMapper(result);
                    return null;
                }
                cellDatas = new ArrayList<>();
                CellData cellData;
                List<CellData> cellDataRow;
                // Zero-based index of the current row, recorded in each interactive cell's
                // TableIndex.
                int rowCount = 0;
                for (Rows row : rows) {
                    Cells[] cells = row.getCells();
                    cellDataRow = new ArrayList<>();
                    // Column where the current cell starts; it advances by each cell's span,
                    // hidden cells included.
                    int itemIndex = 0;
                    for (Cells cellItem : cells) {
                        cellData = new CellData();
                        int span = cellItem.getColSpan();
                        // A spanned cell's width is the sum of the columns it covers. With widths
                        // 120, 80 and 80, a cell at column 1 spanning 2 gets 80 + 80 = 160.
                        if (span > 1) {
                            int widthValue = 0;
                            int widthEnd = itemIndex + span;
                            for (int j = itemIndex; j < widthEnd; j++) {
                                widthValue += widthMapper[j];
                            }
                            cellData.setWidth(widthValue);
                        } else {
                            cellData.setWidth(widthMapper[itemIndex]);
                        }

                        // A hidden cell keeps only its width and hidden flag.
                        // checkAndNormalizeColumnWidth later adds its width to the cell on its
                        // left.
                        cellData.setHidden(cellItem.isHidden());
                        //currently the blank cell is saved as empty
                        if (!cellItem.isHidden()) {
                            String text = cellItem.getText();
                            String content;
                            // Blank text, whether the entity or empty, becomes a single space.
                            if (TYPE_BLANK_SPACE.equalsIgnoreCase(text) || TextUtils.isEmpty(text)) {
                                content = EMPTY_STRING;
                            } else {
                                content = text;
                            }
                            cellData.setData(content);
                            cellData.setBold(cellItem.isBold());
                            cellData.setItalic(cellItem.isItalic());
                            cellData.setCellColor(cellItem.getFill());
                            String dollar = cellItem.getDollar();
                            // A dollar sign, when present, gets a trailing space; an empty or null
                            // one is kept as it is.
                            if (!TextUtils.isEmpty(dollar)) {
                                dollar += EMPTY_STRING;
                            }
                            cellData.setDollar(dollar);
                            cellData.setBorders(this.retrieveBorderValues(cellItem.getBorder()));
                            cellData.setLayoutSpan(span);
                            // A row span of 0 is read as 1.
                            cellData.setRowSpan(cellItem.getRowSpan() == 0 ? 1 : cellItem.getRowSpan());
                            cellData.setAlignment(cellItem.getAlign());
                            String tableType = cellItem.getType();
                            cellData.setType(tableType);

                            //inputlist we fill the mapId now, we will later use to extract the fill choice index of each
                            //inputlist type cell
                            boolean isFillAnswer = false;
                            boolean hasInteraction = false;
                            // Only inputfield, inputlist and textinput cells are interactive.
                            // Inputlist cells also record which named list they draw from.
                            if ("inputfield".equalsIgnoreCase(tableType)) {
                                hasInteraction = true;
                            } else if ("inputlist".equalsIgnoreCase(tableType)) {
                                isFillAnswer = true;
                                hasInteraction = true;
                            } else if ("textinput".equalsIgnoreCase(tableType)) {
                                hasInteraction = true;
                            }
                            if (hasInteraction) {
                                // The cell's map id and its index-list key are the same map index.
                                // That index grows by one for every interactive cell, whether or
                                // not a response is stored.
                                cellData.setMapId(String.valueOf(mapIndex));
                                cellData.setData(SINGLE_SPACE);
                                // The index records the table id, row and column, plus the table's
                                // row and column counts.
                                TableIndex index = new TableIndex(tableData.getId(), rowCount, itemIndex);
                                index.setRowCount(tableData.getRowCount());
                                index.setColumnCount(tableData.getColumnCount());
                                tableData.getTableIndexList().put(mapIndex, index);

                                if(isFillAnswer) {
                                    cellData.setListIdentifierId(cellItem.getListName());
                                }
                                cellData.setInteractive(true);
                                // A response is stored only when there is typed text or a chosen
                                // item of 0 or more.
                                if (!TextUtils.isEmpty(cellItem.getUserResponse()) || cellItem.getResponseItem() > -1) {
                                    InteractionData interactionData = new InteractionData();
                                    interactionData.setType(tableType);
                                    interactionData.setColumn(itemIndex);
                                    interactionData.setRow(rowCount);
                                    //inputList
                                    if (isFillAnswer) {
                                        // The choices are the kept items of the cell's named list.
                                        // A response item of 1 selects the second of them.
                                        if (tableData.getInputListMapper() != null) {
                                            interactionData.setChoices(tableData.getInputListMapper().get(cellData.getListIdentifierId()).getTextDataList());
                                            interactionData.setChoice(null);
                                        }

                                        if (cellItem.getResponseItem() > -1 && interactionData.getChoices() != null) {
                                            interactionData.setSelectedChoicePosition(cellItem.getResponseItem());
                                            interactionData.setChoice(interactionData.getChoices().get(cellItem.getResponseItem()));
                                        }
                                    }
                                    // Typed text is stored as the entered label and as latex,
                                    // together with a bitmap rendered from it by
                                    // MathBitmaps.renderLatexSimple.
                                    if (!TextUtils.isEmpty(cellItem.getUserResponse())) {
                                        String fillData = cellItem.getUserResponse();
                                        if (!TextUtils.isEmpty(fillData)) {
                                            interactionData.setBitmap(
                                                    MathBitmaps.renderLatexSimple(
                                                            AssessmentManager.getInstance().getContext(),
                                                            fillData
                                                    )
                                            );
                                        }
                                        interactionData.setUserEnteredEqLabel(fillData);
                                        interactionData.setLatex(fillData);
                                    }
                                    // Stored under the same string as the cell's map id, so fills
                                    // and merges can look the interaction up by that id.
                                    result.put(String.valueOf(mapIndex), interactionData);
                                }
                                mapIndex++;
                            }//end if has interaction
                        }
                        cellDataRow.add(cellData);
                        // Moving past every column the cell spans keeps itemIndex on the column
                        // where the next cell starts.
                        if (span > 1) {
                            itemIndex += span;
                        } else {
                            itemIndex++;
                        }
                    }//end for cell director
                    //checkAndNormalizeColumnWidth moves the width of hidden cells to the cell on their left
                    checkAndNormalizeColumnWidth(cellDataRow);
                    cellDatas.add(cellDataRow);
                    rowCount = rowCount + 1;
                }//end for row directory
            }//end if row is not null
            tableData.setDataMapper(result);
        } catch (Exception e) {//to catch index out of bound exception
            AddLogger.error(TAG, e.toString());
        }
        return consolidateTheRowData(cellDatas);
    }

    /**
     * Adds the width of each hidden cell to the cell on its left; a hidden first cell gives its
     * width to nothing. Walking right to left lets a run of hidden cells collapse into one visible
     * cell. With widths 120, 80 and 40 and the last two hidden, the middle cell first becomes 120,
     * then the first cell becomes 240. Hidden cells keep their own widths.
     */
    private void checkAndNormalizeColumnWidth(List<CellData> cells) {
        CellData cellData;
        for (int u = cells.size() - 1; u >= 0; --u) {//traversing in reverse is simpler as we are moving the width on left +
            cellData = cells.get(u);
            if (cellData.isHidden()) {
                int k = u - 1;
                if (k >= 0) {
                    CellData leftCell = cells.get(k);
                    int retrieveMaxColumnWidth = leftCell.getWidth() + cellData.getWidth();
                    leftCell.setWidth(retrieveMaxColumnWidth);
                }
            }
        }
    }

    /**
     * Builds a rich-table TableData from a "table" display item: a rowCount by colCount matrix of
     * TableCells, each holding inner rows of atoms made from the cell's display items. Interaction
     * atoms add their ids to mapIdList and any saved response to result, and both are set on the
     * table at the end. Returns null when the config has no rows, or when any row has no cells or
     * a null cell. An item of another type gives a static table with no cells.
     */
    public TableData parseTableData(DisplayItem item) {

        final List<String> mapIdList = new ArrayList<>();
        int[] widthArray;
        HashMap<String, InteractionData> result = new HashMap<>();

        TableData tableData = new TableData();
        // These defaults are what a display item of another type gets back, along with an empty
        // data mapper set at the end.
        tableData.setStatic(true);
        tableData.setMapIds(mapIdList);
        String type = item.getType();

        Config displayConfig = item.getDisplayConfig();
        if ("table".equalsIgnoreCase(type) && displayConfig instanceof RichTableConfig) {
            RichTableConfig tableConfig = (RichTableConfig) displayConfig;
            int rowCount = tableConfig.getRowCount();
            int colCount = tableConfig.getColCount();
            tableData.setRowCount(rowCount);
            tableData.setColumnCount(colCount);
            tableData.setId(tableConfig.getId());
            tableData.setPartId(item.getId());
            tableData.setBreak(tableConfig.isConfigBreak());
            // Cell borders are shown only when the table's cell border width is positive.
            // Otherwise each cell takes its borders from a new default VisibleBorder.
            boolean isShowBorder = tableConfig.getCellBorderWidth() > 0;
            final Rows[] rows = tableConfig.getRows();
            // Column widths are computed from every row before any cell is built, because atoms
            // and spanned cells read them.
            widthArray = formatCellColumnWidthsForRichTable(rows, colCount);
            tableData.setWidthMapper(widthArray);

            if (rows != null && rows.length > 0) {
                if (rowCount > 0 && colCount > 0) {
                    // Cells are stored at [row][position in the row], so each row is expected to
                    // list one entry per column, including entries covered by a span.
                    TableCell[][] finalReturnTable = new TableCell[rowCount][colCount];
                    int colSpan = 1;
                    // counts down the columns covered by the last spanned cell
                    int spanCount = 0;
                    for (int i = 0; i < rows.length; i++) {
                        Cells[] cells = rows[i].getCells();
                        if (cells != null && cells.length > 0) {
                            for (int j = 0; j < cells.length; j++) {
                                TableCell cell = new TableCell();
                                List<CellData> cellDataList = new ArrayList<>();
                                Cells cellData = cells[j];
                                // A null cell abandons the whole table: tableData becomes null,
                                // this row stops, the row loop stops below, and the method returns
                                // null.
                                if (null == cellData) {
                                    tableData = null;
                                    break;
                                }
                                colSpan = cellData.getColSpan();
                                // Layout span defaults to 1
                                cell.setLayoutSpan(colSpan > 0 ? colSpan : 1);
                                // Row span defaults to 1
                                cell.setRowSpan(cellData.getRowSpan() > 0 ? cellData.getRowSpan() : 1);

                                // Provide a border data to the cell object
                                int[] borders = this.retrieveBorderValuesForRichTable(isShowBorder ? cellData.getVisibleBorders() : new VisibleBorder());
                                cell.setBorders(borders);
                                cell.setVerticalAlign(cellData.getVerticalAlign());
                                DisplayItem[] displayItems = cellData.getDisplayItems();
                                // A cell with zero width and no display items has its borders
                                // replaced with those of a default VisibleBorder. The local
                                // borders value used below is not changed.
                                if (cellData.getWidth() == 0 && (displayItems == null || displayItems.length == 0)) {
                                    cell.setBorders(retrieveBorderValuesForRichTable(new VisibleBorder()));
                                }
                                // A spanned cell records the summed width of the columns it
                                // covers. With widths 240, 125 and 160 and a span of 2 at position
                                // 0, that is 365. An empty spanned cell gets a placeholder item so
                                // it is not skipped.
                                if (colSpan > 1) {
                                    cell.setSpannedCell(true);
                                    int widthValue = 0;
                                    int spanEndIndex = j + colSpan;
                                    for (int k = j; k < spanEndIndex; k++) {
                                        int readWidth = widthArray[k];
                                        widthValue += readWidth;
                                    }
                                    cell.setSpanColumnWidth(widthValue);
                                    if (displayItems == null || displayItems.length <= 0) {
                                        final DisplayItem displayItem = new DisplayItem();
                                        TextConfig textConfig = new TextConfig();
                                        textConfig.setValue(TableDataParser.EMPTY_HOLDER);
                                        displayItem.setType(TableDataParser.EMPTY_HOLDER);
                                        displayItem.setDisplayConfig(textConfig);
                                        displayItems = new DisplayItem[]{displayItem};
                                    }
                                    spanCount = colSpan;
                                } else if (spanCount != 0) {
                                    spanCount--;
                                }
                                // An empty cell is marked skipped, with no rows, when it has zero
                                // width or its position is listed in the table's dataTableIndices.
                                // Any other empty cell gets one placeholder item.
                                if (displayItems == null || displayItems.length <= 0) {//blank cells with no display items
                                    //here we check if there is any sort of border info at least we can use
                                    //this is done to differentiate between a blank cell and a top cell of the richtable
                                    if (borders == null || cellData.getWidth() == 0 || tableData.dataTableIndices.contains(j)) {
                                        //we also mark the cell as skipped for the rowspan
                                        cell.setSkipped(true);
                                        finalReturnTable[i][j] = cell;
                                        continue;
                                    }
                                    DisplayItem t = new DisplayItem();
                                    TextConfig textConfig = new TextConfig();
                                    t.setType(TableDataParser.EMPTY_HOLDER);
                                    t.setDisplayConfig(textConfig);
                                    displayItems = new DisplayItem[]{t};
                                }//end if blank cells with no display items
                                int dLen = displayItems.length;
                                // position of the display item, items without a config are not counted
                                int itemPosition = 0;
                                // Each display item adds at most one atom to the current inner
                                // row. Most types start a new inner row when their config asks for
                                // a break, while placeholder-like types start one for each counted
                                // item after the first.
                                for (int k = 0; k < dLen; ++k) {
                                    DisplayItem displayItem = displayItems[k];
                                    if (displayItem != null) {
                                        Config config = displayItem.getDisplayConfig();
                                        if (config == null) continue;
                                        String subType = displayItem.getType();
                                        // In module, we have our conditional flow
                                        // based from sub-type of the displayer object
                                        // iteration.
                                        if ("text".equalsIgnoreCase(subType)) {
                                            String value = null;
                                            if (config instanceof TextConfig) {
                                                TextConfig textConfig = (TextConfig) config;
                                                value = textConfig.getValue();
                                            }
                                            String align = config.align;
                                            // A break hands the atoms gathered so far to
                                            // cell.addRow as one inner row, then clears the list
                                            // for the atoms that follow.
                                            if (config.isConfigBreak()) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            //we should still proceed if there is something within the html
                                            value = TextUtils.isEmpty(value) ? EMPTY_STRING : value;
                                            boolean isMultipleDisplayItem = !TextUtils.isEmpty(value) || displayItems.length == 1 && TextUtils.isEmpty(value);
                                            if (isMultipleDisplayItem) {
                                                CellData cellDataAtom = new CellData();
                                                //we need to add the width of cell
                                                cellDataAtom.setWidth(widthArray[j]);
                                                cellDataAtom.setType(subType);
                                                cellDataAtom.setAlignment(align);
                                                value = TextUtils.isEmpty(value) ? EMPTY_STRING : value;
                                                cellDataAtom.setData(value);

                                                // The atom is a header only when the cell's header
                                                // type is "Col", ignoring case.
                                                cellDataAtom.setHeader(HEADER_COLUMN.equalsIgnoreCase(cellData.getHeaderType()));

                                                // Only a TextConfig can ask to keep the text on the
                                                // same line.
                                                cellDataAtom.setKeepOnSameLine(config instanceof TextConfig
                                                        && ((TextConfig) config).getKeepOnSameLine());
                                                cellDataList.add(cellDataAtom);
                                            }
                                        }
                                        else if ("figure".equalsIgnoreCase(subType)) {
                                            // The figure becomes one styled text. Each picture
                                            // object is decoded from base64 at its width and
                                            // height and shown as an image followed by a line
                                            // break, and each text object is appended as it is. A
                                            // picture without image data throws from
                                            // requireNonNull.
                                            final FigureConfig figureConfig = (FigureConfig) config;
                                            SpanTextBuilder builder = new SpanTextBuilder();
                                            final List<FigureObjects> figureObjects = figureConfig.getObjects();
                                            if (null != figureObjects) {
                                                for (final FigureObjects figureObject : figureObjects) {
                                                    if ("picture".equalsIgnoreCase(figureObject.getType())) {
                                                        final Bitmap b = AssessmentContentRenderer.decodeBase64Bitmap(
                                                                Objects.requireNonNull(figureObject.getImageData()),
                                                                figureObject.getWidth(),
                                                                figureObject.getHeight()
                                                        );
                                                        if (null != b) {
                                                            builder.appendText("image", QuestionTextBuilder.imageStyles(b));
                                                            builder.appendText("<br/>");
                                                        }
                                                    }
                                                    else if ("text".equalsIgnoreCase(figureObject.getType())) {
                                                        builder.appendText(figureObject.getContent());
                                                    }
                                                }
                                            }
                                            SpannableStringBuilder value = builder.build();
                                            if (figureConfig.isConfigBreak()) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            //we should still proceed if there is something within the html
                                            //updated this check to only check if the text is empty
                                            value = TextUtils.isEmpty(value) ? new SpannableStringBuilder() : value;
                                            boolean isMultipleDisplayItem = !TextUtils.isEmpty(value) || displayItems.length == 1 && TextUtils.isEmpty(value);
                                            if (isMultipleDisplayItem) {
                                                CellData cellDataAtom = new CellData();
                                                //we need to add the width of cell
                                                cellDataAtom.setWidth(widthArray[j]);
                                                cellDataAtom.setType(subType);
                                                cellDataAtom.setFigureData(TextUtils.isEmpty(value) ? new SpannableStringBuilder() : value);
                                                cellDataList.add(cellDataAtom);
                                            }
                                        }
                                        else if ("textentryinteraction".equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(subType);
                                            cellDataAtom.setMapId(config.getId());
                                            cellDataAtom.setWidth(widthArray[j]);
                                            mapIdList.add(config.getId());
                                            if (config.isConfigBreak()) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            cellDataList.add(cellDataAtom);
                                            if (config.getUserResponse() != null) {
                                                String fillData = "";
                                                // A response that is not a String is treated as
                                                // empty, and nothing is stored.
                                                if (config.getUserResponse() instanceof String) {
                                                    fillData = String.valueOf(config.getUserResponse());
                                                }
                                                if (!TextUtils.isEmpty(fillData)) {
                                                    InteractionData interactionData = new InteractionData();
                                                    interactionData.setType(subType);
                                                    interactionData.setBitmap(
                                                            MathBitmaps.renderLatexSimple(
                                                                    AssessmentManager.getInstance().getContext(),
                                                                    fillData
                                                            )
                                                    );
                                                    interactionData.setUserEnteredEqLabel(fillData);
                                                    interactionData.setLatex(fillData);
                                                    result.put(config.getId(), interactionData);
                                                }
                                            }
                                        }
                                        else if ("inlinechoiceinteraction".equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(subType);
                                            cellDataAtom.setMapId(config.getId());
                                            cellDataAtom.setWidth(widthArray[j]);
                                            mapIdList.add(config.getId());
                                            if (config.isConfigBreak()) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            cellDataList.add(this.convertConfigToCellData(config, cellDataAtom));
                                            if (config.getUserResponse() != null && config.getUserResponse() instanceof Double) {
                                                Double choice = (Double) config.getUserResponse();
                                                if (cellDataAtom.getTextDataList() != null && choice.intValue() > -1) {
                                                    InteractionData interactionData = new InteractionData();
                                                    interactionData.setType(subType);
                                                    interactionData.setSelectedChoicePosition(choice.intValue());
                                                    interactionData.setChoice(cellDataAtom.getTextDataList().get(choice.intValue()));
                                                    interactionData.setChoices(cellDataAtom.getTextDataList());
                                                    result.put(config.getId(), interactionData);
                                                }
                                            }
                                        }
                                        else if ("eqlabel".equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(subType);
                                            cellDataAtom.setWidth(widthArray[j]);
                                            String value = null;
                                            if (config instanceof EqLabelConfig) {
                                                EqLabelConfig eqConfig = (EqLabelConfig) config;
                                                value = eqConfig.getMarkup();
                                            }
                                            String align = config.align;
                                            cellDataAtom.setData(value);
                                            cellDataAtom.setAlignment(align);
                                            if (config instanceof EqLabelConfig) {
                                                EqLabelConfig eqConfig = (EqLabelConfig) config;
                                                if (eqConfig.getInputs() != null && eqConfig.getInputs().length > 0) {
                                                    cellDataAtom.setMapId(eqConfig.getInputs()[0].getConfig().getId());
                                                    cellDataAtom.setInteractive(true);
                                                    mapIdList.add(eqConfig.getInputs()[0].getConfig().getId());
                                                    cellDataAtom.displayConfig = config;

                                                    String fillData = "";
                                                    if (eqConfig.getInputs()[0].getConfig().getUserResponse() instanceof String) {
                                                        fillData = (String) eqConfig.getInputs()[0].getConfig().getUserResponse();
                                                    }

                                                    InteractionData interactionData = new InteractionData();
                                                    interactionData.setType("textentryinteraction");
                                                    interactionData.setBitmap(
                                                            MathBitmaps.renderLatexSimple(
                                                                    AssessmentManager.getInstance().getContext(),
                                                                    fillData
                                                            )
                                                    );
                                                    interactionData.setUserEnteredEqLabel(fillData);
                                                    interactionData.setLatex(fillData);
                                                    result.put(eqConfig.getInputs()[0].getConfig().getId(), interactionData);
                                                }
                                            }
                                            if (config.isConfigBreak()) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            // Only a label with markup is placed in the cell.
                                            if (!TextUtils.isEmpty(value)) {
                                                cellDataList.add(cellDataAtom);
                                            }
                                        }
                                        else if (TableDataParser.EMPTY_HOLDER.equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(TableDataParser.EMPTY_HOLDER);
                                            cellDataAtom.setData(TableDataParser.EMPTY_HOLDER);
                                            cellDataAtom.setWidth(widthArray[j]);
                                            if (displayItems.length > 1 && itemPosition != 0) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            cellDataList.add(cellDataAtom);
                                        }
                                        else if ("popup".equalsIgnoreCase(subType) && config instanceof PopUpConfig) {
                                            PopUpConfig popUpConfig = (PopUpConfig) config;
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(subType);
                                            cellDataAtom.setWidth(widthArray[j]);
                                            String value = popUpConfig.getLinkText();
                                            if (TextUtils.isEmpty(value)) {
                                                value = popUpConfig.getTitle();
                                            }
                                            value = TextUtils.isEmpty(value) ? SINGLE_SPACE : value;
                                            cellDataAtom.setData(value);
                                            cellDataList.add(cellDataAtom);
                                        }
                                        else if ("contentLink".equalsIgnoreCase(subType) && config instanceof ContentLinkConfig) {
                                            ContentLinkConfig contentLinkConfig = (ContentLinkConfig) config;
                                            ContentLink contentLink = contentLinkConfig.getContentLink();
                                            if (contentLink != null) {
                                                CellData cellDataAtom = new CellData();
                                                cellDataAtom.setType(subType);
                                                cellDataAtom.setWidth(widthArray[j]);
                                                cellDataAtom.setDisplayType(contentLink.getPopup().getDisplayType());

                                                final List<CiteContent> contentItems = contentLink.getLink().getContent();
                                                if (null != contentItems) {
                                                    cellDataAtom.setLinkText(AssessmentDisplayBuilder.buildContentText(contentItems, null,null).toString());
                                                }
                                                cellDataAtom.popupItemList = PopupParser.extractCitePopupItems(contentLink);
                                                cellDataList.add(cellDataAtom);
                                            }
                                        }
                                        else if ("datatable".equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(TableDataParser.EMPTY_HOLDER);
                                            cellDataAtom.setWidth(widthArray[j]);
                                            cellDataAtom.setData(TableDataParser.EMPTY_HOLDER);
                                            //probable nesting of data tables from richtables
                                            if (displayItems.length > 1 && itemPosition != 0) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            cellDataList.add(cellDataAtom);
                                        }
                                        else if ("xygraph".equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setGraphID(displayItem.getId());
                                            cellDataAtom.setType(displayItem.getType());
                                            cellDataAtom.setData(displayItem.getGraphJson());
                                            cellDataAtom.setWidth(widthArray[j]);
                                            //probable nesting of data tables from richtables
                                            if (displayItems.length > 1 && itemPosition != 0) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            cellDataList.add(cellDataAtom);
                                        }
                                        else if ("table".equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(displayItem.getType());
                                            if (displayItem.getDisplayConfig() != null &&
                                                    displayItem.getDisplayConfig() instanceof RichTableConfig) {
                                                // Create a wrapper (single layer) to retrieve the needed
                                                // items
                                                DisplayItem displayItemWrapper = new DisplayItem();
                                                displayItemWrapper.setDisplayConfig(displayItem.getDisplayConfig());
                                                // type is the outer item's type, which matched
                                                // "table" above, so the wrapper is framed as a rich
                                                // table.
                                                displayItemWrapper.setType(type);
                                                List<DisplayItem> locdisplayData = new ArrayList<>();
                                                locdisplayData.add(displayItemWrapper);

                                                List<DisplayData> locdata = DataAssembler.INSTANCE.frame(locdisplayData, false);
                                                for (DisplayData m : locdata) {
                                                    cellDataAtom.setTableData(m.getTableData());
                                                }
                                            }
                                            cellDataAtom.setWidth(widthArray[j]);
                                            //probable nesting of display items sub-rich-tables from richtables
                                            if (displayItems.length > 1 && itemPosition != 0) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            cellDataList.add(cellDataAtom);
                                        }
                                        else if ("tab".equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(TableDataParser.EMPTY_HOLDER);
                                            cellDataAtom.setWidth(widthArray[j]);
                                            cellDataAtom.setData(TableDataParser.EMPTY_HOLDER);
                                            //probable nesting of data tables from richtables
                                            if (displayItems.length > 1 && itemPosition != 0) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            cellDataList.add(cellDataAtom);
                                        }
                                        else if ("image".equalsIgnoreCase(subType)) {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setType(subType);
                                            cellDataAtom.setWidth(widthArray[j]);
                                            String imageSource = null;
                                            if (config instanceof ImageConfig) {
                                                ImageConfig imgConfig = (ImageConfig) config;
                                                imageSource = imgConfig.getSource();
                                            }
                                            cellDataAtom.setData(imageSource);

                                            cellDataAtom.setPictureSource(config instanceof ImageConfig ?
                                                    ((ImageConfig) config).getSource() : null);
                                            cellDataAtom.setPictureHeight(config instanceof ImageConfig ?
                                                    ((ImageConfig) config).getHeight() : 0);
                                            cellDataAtom.setPictureWidth(config instanceof ImageConfig ?
                                                    ((ImageConfig) config).getWidth() : 0);

                                            if (config.isConfigBreak()) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }

                                            if (!TextUtils.isEmpty(imageSource)) {
                                                cellDataList.add(cellDataAtom);
                                            }
                                        }
                                        else {
                                            CellData cellDataAtom = new CellData();
                                            cellDataAtom.setData(TYPE_NOT_SUPPORTED);
                                            cellDataAtom.setWidth(widthArray[j]);
                                            //probable nesting of displayItems
                                            if (displayItems.length > 1 && itemPosition != 0) {
                                                cell.addRow(cellDataList);
                                                cellDataList.clear();
                                            }
                                            cellDataList.add(cellDataAtom);
                                        }
                                    }
                                    else {
                                        CellData cellDataAtom = new CellData();
                                        cellDataAtom.setType(TableDataParser.EMPTY_HOLDER);
                                        cellDataAtom.setWidth(widthArray[j]);
                                        cellDataAtom.setData(TableDataParser.EMPTY_HOLDER);
                                        if (displayItems.length > 1) {
                                            cell.addRow(cellDataList);
                                            cellDataList.clear();
                                        }
                                        cellDataList.add(cellDataAtom);
                                    }
                                    itemPosition++;
                                }//end for display item directory
                                // Atoms left after the last break form the cell's final inner row.
                                // A cell whose items added nothing gets no rows.
                                if (!cellDataList.isEmpty()) {
                                    cell.addRow(cellDataList);
                                }
                                finalReturnTable[i][j] = cell;
                            }//end for cell directory
                            // Stops the row loop once a null cell has made tableData null.
                            if (null == tableData) {
                                break;
                            }
                        } else {
                            // A row without cells also makes the whole table null.
                            tableData = null;
                            break;
                        }//end if cell is not null
                    }//end for row directory
                    if (null != tableData) {
                        tableData.setTableCells(finalReturnTable);
                    }
                }//enf if row and col > 0
                if (null != tableData) {
                    tableData.setWidthMapper(widthArray);
                }
                // The table width is the sum of the column widths, e.g. 240 + 125 + 160 = 525. The
                // outer width is set to the same value.
                int finalWidth = 0;
                for (int w : widthArray) {
                    finalWidth += w;
                }
                if (null != tableData) {
                    tableData.setTableWidth(finalWidth);
                    tableData.setTableOuterWidth(finalWidth);
                }
            } else {
                // A rich table without rows cannot be built, so null is returned.
                return null;
            }//end if rows is not null
        }//end if test table
        // Applies only to a table that survived parsing; the table is static when no interaction
        // id was registered.
        if (null != tableData) {
            tableData.setStatic(mapIdList.isEmpty());
            tableData.setMapIds(mapIdList);
            tableData.setDataMapper(result);
        }
        return tableData;
    }//end parser

    //now convert each config of display item into its cell equivalents
    private CellData convertConfigToCellData(Config displayConfig, CellData parentCell) {
        if (displayConfig instanceof ChoiceConfig) {
            //check if the choice is text or eqLabel
            List<TdxChoice> tdxChoices = Arrays.asList(((ChoiceConfig) displayConfig).getChoices());
            List<TextData> textDataList = new ArrayList<>();

            for (TdxChoice tdxChoice : tdxChoices) {
                Config config = tdxChoice.getDisplayConfig();
                TextData textData = new TextData();
                textData.setType(tdxChoice.getType());
                textData.setId(tdxChoice.getId());
                String value = null;
                if (config instanceof TextConfig) {// could be text type for blank
                    TextConfig textConfig = (TextConfig) config;
                    value = textConfig.getValue();
                    if (TYPE_BLANK_SPACE.equalsIgnoreCase(value)) {
                        value = Html.fromHtml(value).toString();
                    }
                } else if (config instanceof EqLabelConfig) {// could be an eqlabel, this is not the same as an eqlabel cell
                    EqLabelConfig eqLabelConfig = (EqLabelConfig) config;
                    value = eqLabelConfig.getMarkup();
                }
                textData.setData(value);
                textDataList.add(textData);
            }
            parentCell.setTextDataList(textDataList);
        }
        return parentCell;
    }


    /**
     * Each account column gets round(width) × 40 + 40. For example, 2.4 gives 120, 0.3 gives 80
     * and 0 gives 40. Returns null when there are no columns, which parseRowContent treats as a
     * table without cells.
     */
    private int[] formatCellColumnWidthsForAccountTable(final Columns[] columns) {
        int[] widthMapper = null;
        if (columns != null && columns.length > 0) {
            widthMapper = new int[columns.length];
            int i = 0;
            int normalizedWidth = NORMALIZED_WIDTH;
            float scale = 0;
            for (Columns col : columns) {
                scale = col.getWidth();
                // A fractional width below 1 is raised to 1, so a narrow but non-zero column is
                // not rounded down to the bare 40.
                if (scale > 0 && scale < 1) {
                    scale = 1;
                }
                int columnWidth = Math.round(scale);
                int width = columnWidth * normalizedWidth;
                widthMapper[i] = width + normalizedWidth;
                i++;
            }
        }
        return widthMapper;
    }

    /**
     * Each rich-table column's width is the largest value over all rows of 40 + 4 × the cell's
     * read width, with a floor of 125. Cells are matched to columns by their position in the row.
     * Returns null when there are no rows.
     */
    private int[] formatCellColumnWidthsForRichTable(final Rows[] rows, int tableColCount) {
        int[] widthMapper = null;
        if (rows != null && rows.length > 0) {
            widthMapper = new int[tableColCount];//assume tableColCount as static

            for (Rows row : rows) {
                Cells[] cells = row.getCells();
                if (cells == null) {
                    continue;
                }
                int normalizedWidth = NORMALIZED_WIDTH;
                int columnIndex = 0;
                for (Cells col : cells) {
                    int recordedWidth = widthMapper[columnIndex];
                    int readWidth = col.getWidth();

                    // A spanned cell is read as 0, which the next step turns into DEFAULT_WIDTH,
                    // so it contributes 40 + 4 × 50 = 240 to the first column it covers.
                    if (col.getColSpan() > 1) {
                        readWidth = 0; //we let it be modified by a later row that has no colspan as a safety.
                    }
                    //we set a default width if no value is obtained
                    if (readWidth <= 0) {
                        // A negative width counts by its absolute value, but never below 50; -80
                        // gives 40 + 4 × 80 = 360.
                        readWidth = Math.abs(readWidth);
                        readWidth = Math.max(readWidth, DEFAULT_WIDTH);
                    }
                    int width = normalizedWidth + (4 * readWidth);
                    // Small widths hit the floor: a read width of 10 gives 80, raised to 125,
                    // while 30 gives 160.
                    width = Math.max(width, 125);  //we need to increase the width if the read width is too small as not to crush fill cells.
                    // Keeps the widest value seen for the column across all rows.
                    if (width > recordedWidth)
                        widthMapper[columnIndex] = width;
                    ++columnIndex;
                }
            }
        }
        return widthMapper;
    }

    /**
     * Converts the four visibility flags into 1 or 0, stored in top, left, bottom, right order. A
     * null border gives null.
     */
    private int[] retrieveBorderValuesForRichTable(VisibleBorder borders) {
        int[] visibleBorder = null;
        if (borders != null) {
            visibleBorder = new int[4];
            //check for its bordering state individually to display its visible state.
            //order: top|left|bottom|right
            visibleBorder[1] = borders.isLeft() ? 1 : 0;
            visibleBorder[3] = borders.isRight() ? 1 : 0;
            visibleBorder[0] = borders.isTop() ? 1 : 0;
            visibleBorder[2] = borders.isBottom() ? 1 : 0;
        }
        return visibleBorder;
    }

    //tableBorder is a comma separated string, e.g. 1,1,1,1
    private int[] retrieveBorderValues(String tableBorder) {
        int tableBorder_LENGTH = 4;
        int[] visibleBorder = null;
        if (!TextUtils.isEmpty(tableBorder)) {
            String[] borders = tableBorder.split(BORDER_DELIMITER);
            int len = borders.length;
            if (len > 0) {
                visibleBorder = new int[tableBorder_LENGTH];
                int retrievedData;
                int i = 0;
                for (String border : borders) {
                    try {
                        retrievedData = Integer.parseInt(border);
                    } catch (NumberFormatException | IndexOutOfBoundsException e) {
                        AddLogger.error(TAG, e.getMessage());
                        retrievedData = 0;
                    }
                    visibleBorder[i] = retrievedData;
                    i++;
                }
            }
        }
        return visibleBorder;
    }

    /**
     * Maps an alignment name, ignoring case, to Gravity flags: Center gives CENTER, while Left and
     * Right give START or END combined with CENTER_VERTICAL. Any other name, or null, gives -1 for
     * no alignment.
     */
    public static int convertTableCellAlignment(String sAlign) {
        int alignmentCode;
        if (ALIGN_CENTER.equalsIgnoreCase(sAlign)) {
            alignmentCode = Gravity.CENTER;
        } else if (ALIGN_LEFT.equalsIgnoreCase(sAlign)) {
            alignmentCode = Gravity.START | Gravity.CENTER_VERTICAL;
        } else if (ALIGN_RIGHT.equalsIgnoreCase(sAlign)) {
            alignmentCode = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            // no alignment
            alignmentCode = -1;
        }
        return alignmentCode;
    }

    /**
     * Maps the bold and italic flags to a Typeface style: both together give BOLD_ITALIC, and
     * neither gives NORMAL.
     */
    public static int extractStyle(boolean bold, boolean italic) {
        int style = Typeface.NORMAL;
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        }
        return style;
    }

}
