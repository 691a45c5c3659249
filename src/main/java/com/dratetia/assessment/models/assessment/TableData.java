/*
 * TableData holds a table's layout, cells, feedback and answer state, and sends them through an
 * Android Parcel. Cells are kept in two forms: the flat row-major tableCellList and the rowCount
 * by columnCount grid tableCells. getTableCells and setTableCells rebuild one form from the other,
 * so each read or write of the grid brings the two back into step. convertCellDataListToMultiList
 * groups the separate cellDataList into rows, honouring each cell's layout span. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, with inputListMapper
 * carried as two parallel lists at one fixed position.
 */
package com.dratetia.assessment.models.assessment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;

import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableCell;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.assessment2.AddLogger;

/**
 * Model class for storing configuration and data of tables.
 */
public class TableData extends AssessmentData {

	/**
	 * Tag passed to AddLogger when row grouping fails.
	 */
	private static final String TAG = TableData.class.getSimpleName();
    private List<String> mapIds;
    private HashMap<String, InteractionData> dataMapper;
    /**
     * Both counts must be positive, or every conversion method leaves its data alone.
     */
    private int rowCount, columnCount;
    private String feedbackTitle;
    public boolean isQuizMode, isFeedBackSwitchChecked = false;
    private boolean tryAgainButtonStatus, isCorrect, isMultipartTable, isStatic, showNextEntry, isAccountingTable,
            isNewQuestionAvailable, isBreak;
    private SpannableStringBuilder feedbackDescription;
    // Table data format...
    private List<TableCell> tableCellList;
    /**
     * Row-major cell descriptions in which a cell spanning several columns appears once; grouped
     * into rows by convertCellDataListToMultiList.
     */
    private List<CellData> cellDataList;
    // Table index - position information.
    private SparseArray<Object> tableIndexList;

    private int[] widthMapper;
    private int tableWidth, tableOuterWidth;
    private List<String> mapIdExclusionList;
    private TableData newQuestion;
    public PopupItem feedbackMessage;
    private int completedRowCount;
    /**
     * Not parcelled; rebuilt from tableCellList by getTableCells.
     */
    private TableCell[][] tableCells;
    /**
     * Parallel lists used only to carry inputListMapper through a Parcel: the title at index i is
     * the key for the content at index i.
     */
    private List<String> inputListTitleHolder;
    private List<CellData> inputListContentHolder;
    private HashMap<String, CellData> inputListMapper;
    public boolean skipDataTable, keepOnSameLine;

    /**
     * dataTableIndices is not parcelled, so only this constructor gives it a list; an instance
     * made from a Parcel leaves it null.
     */
    public TableData() {
        dataTableIndices = new ArrayList<>();
    }

    /**
     * Not parcelled, so an unparcelled instance always starts at -1.
     */
    public int tableIndex = -1;
    public List<Integer> dataTableIndices;
    public String partId, newLineMode;

    /**
     * Rebuilds inputListMapper by pairing titles and contents by index. The map is created only
     * when both lists are non-empty, so otherwise it stays null. Must be called at the point where
     * writeToParcel(Parcel) wrote its two lists.
     */
    private void readFromParcel(Parcel in) {
        inputListTitleHolder = in.createStringArrayList();
        inputListContentHolder = in.createTypedArrayList(CellData.CREATOR);
        if (inputListTitleHolder != null && !inputListTitleHolder.isEmpty() &&
                inputListContentHolder != null && !inputListContentHolder.isEmpty()) {
            inputListMapper = new HashMap<>();
            for (int i = 0; i < inputListTitleHolder.size(); i++) {
                inputListMapper.put(inputListTitleHolder.get(i), inputListContentHolder.get(i));
            }
        }
    }

    /**
     * Walks cellDataList with one cursor, j, shared across rows, and fills each row until the
     * summed spans reach columnCount. With columnCount 3 and spans 2,1,1,1,1, row 0 takes cells 0
     * and 1 (2 then 3), and row 1 takes cells 2, 3 and 4. A span of zero or less counts as 1.
     */
    public List<List<CellData>> convertCellDataListToMultiList() {
        List<List<CellData>> tableCellInfoList = null;
        try {
            // Returns null here rather than an empty list.
            if (rowCount <= 0 || columnCount <= 0 || cellDataList == null || cellDataList.isEmpty()) {
                return null;
            }
            tableCellInfoList = new ArrayList<>();
            for (int i = 0, j = 0; i < rowCount; i++) {
                List<CellData> rowList = new ArrayList<>();
                for (int x = 0; x < columnCount; ) {
                    // If the cells run out before rowCount rows are filled, get throws, and the
                    // catch below logs it.
                    CellData current = cellDataList.get(j);
                    rowList.add(current);
                    j++;
                    x += current.getLayoutSpan() > 0 ? current.getLayoutSpan() : 1;
                }
                tableCellInfoList.add(rowList);
            }
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
        }
        // On failure the rows built so far are returned.
        return tableCellInfoList;
    }

    /**
     * Places cells row by row, moving to the next row once columnCount cells are placed. With
     * columnCount 3, the fourth cell goes to [1][0]. Slots past the end of the list stay null. On
     * the early return the previous grid is left as it was.
     */
    public void convertListToTwoDimenArray() {
        if (rowCount <= 0 || columnCount <= 0 || tableCellList == null || tableCellList.isEmpty()) {
            return;
        }
        // Creates a fresh grid with every slot null, so any earlier grid is dropped.
        tableCells = (TableCell[][]) Array.newInstance(TableCell.class, rowCount, columnCount);
        int rowIndex = 0, columnIndex = 0;
        for (TableCell tableCell : tableCellList) {
            if (columnIndex >= columnCount) {
                rowIndex++;
                columnIndex = 0;
            }
            tableCells[rowIndex][columnIndex] = tableCell;
            columnIndex++;
        }
    }

    /**
     * Replaces tableCellList by joining the rows in order. Null slots are copied too. If the
     * counts or grid are missing, the existing list is returned as it was, and an empty result is
     * returned as null.
     */
    public List<TableCell> convertTwoDimenArrayToList() {
        if (rowCount > 0 && columnCount > 0 && tableCells != null) {
            tableCellList = new ArrayList<>();
            for (int i = 0; i < rowCount; i++) {
                // Takes the first columnCount entries of each row, so a row longer than
                // columnCount is cut to that width.
                tableCellList.addAll(Arrays.asList(tableCells[i]).subList(0, columnCount));
            }
        }
        return (tableCellList != null && !tableCellList.isEmpty()) ? tableCellList : null;
    }

    /**
     * Delegates to the protected constructor, which reads fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<TableData> CREATOR = new Parcelable.Creator<TableData>() {
        @Override
        public TableData createFromParcel(Parcel in) {
            return new TableData(in);
        }

        @Override
        public TableData[] newArray(int size) {
            return new TableData[size];
        }
    };

    /**
     * Builds a new grid from tableCellList on every call, so edits to an array returned earlier
     * are not seen later unless passed back through setTableCells.
     */
    public TableCell[][] getTableCells() {
        convertListToTwoDimenArray();
        return tableCells;
    }

    /**
     * Null or empty input is ignored and the previous map kept; otherwise the entries are copied
     * into a new map whose values are shared with the caller's.
     */
    public void setDataMapper(HashMap<String, InteractionData> dataMapper) {
        if (dataMapper != null && !dataMapper.isEmpty()) {
            this.dataMapper = new HashMap<>(dataMapper);
        }
    }

    /**
     * Stores the grid and refreshes tableCellList from it right away.
     */
    public void setTableCells(TableCell[][] tableCells) {
        this.tableCells = tableCells;
        convertTwoDimenArrayToList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every write here has a matching read, in the same position, in the Parcel constructor.
     * Booleans go out as bytes 1 or 0. feedbackDescription, dataMapper, tableCells, tableIndex and
     * dataTableIndices are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mapIds);
        dest.writeInt(rowCount);
        dest.writeInt(columnCount);
        dest.writeString(feedbackTitle);
        dest.writeByte((byte) (tryAgainButtonStatus ? 1 : 0));
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeByte((byte) (isMultipartTable ? 1 : 0));
        dest.writeByte((byte) (isStatic ? 1 : 0));
        dest.writeByte((byte) (showNextEntry ? 1 : 0));
        dest.writeByte((byte) (isAccountingTable ? 1 : 0));
        dest.writeByte((byte) (isNewQuestionAvailable ? 1 : 0));
        dest.writeByte((byte) (isBreak ? 1 : 0));
        dest.writeByte((byte) (isQuizMode ? 1 : 0));
        dest.writeTypedList(tableCellList);
        dest.writeTypedList(cellDataList);
        dest.writeSparseArray(tableIndexList);
        dest.writeIntArray(widthMapper);
        dest.writeInt(tableWidth);
        dest.writeStringList(mapIdExclusionList);
        // newQuestion is another TableData, so it is parcelled through this same method.
        dest.writeParcelable(newQuestion, flags);
        dest.writeParcelable(feedbackMessage, flags);
        dest.writeInt(completedRowCount);
        dest.writeByte((byte) (skipDataTable ? 1 : 0));
        dest.writeByte((byte) (isFeedBackSwitchChecked ? 1 : 0));
        // Writes the inputListMapper lists between isFeedBackSwitchChecked and tableOuterWidth;
        // the constructor calls readFromParcel at the same place.
        writeToParcel(dest);
        dest.writeInt(tableOuterWidth);
        dest.writeString(partId);
        dest.writeString(newLineMode);
        dest.writeByte((byte) (keepOnSameLine ? 1 : 0));
    }

    /**
     * Any nonzero byte reads as true.
     */
    protected TableData(Parcel in) {
        mapIds = in.createStringArrayList();
        rowCount = in.readInt();
        columnCount = in.readInt();
        feedbackTitle = in.readString();
        tryAgainButtonStatus = in.readByte() != 0x00;
        isCorrect = in.readByte() != 0x00;
        isMultipartTable = in.readByte() != 0x00;
        isStatic = in.readByte() != 0x00;
        showNextEntry = in.readByte() != 0x00;
        isAccountingTable = in.readByte() != 0x00;
        isNewQuestionAvailable = in.readByte() != 0x00;
        isBreak = in.readByte() != 0x00;
        isQuizMode = in.readByte() != 0x00;
        tableCellList = in.createTypedArrayList(TableCell.CREATOR);
        cellDataList = in.createTypedArrayList(CellData.CREATOR);
        // Read with the TableIndex class loader so the stored index objects can be unmarshalled.
        tableIndexList = in.readSparseArray(TableIndex.class.getClassLoader());
        widthMapper = in.createIntArray();
        tableWidth = in.readInt();
        mapIdExclusionList = in.createStringArrayList();
        // Read with the TableData class loader so the nested question can be rebuilt by CREATOR.
        newQuestion = in.readParcelable(TableData.class.getClassLoader());
        feedbackMessage = in.readParcelable(PopupItem.class.getClassLoader());
        completedRowCount = in.readInt();
        skipDataTable = in.readByte() != 0x00;
        isFeedBackSwitchChecked = in.readByte() != 0x00;
        readFromParcel(in);
        tableOuterWidth = in.readInt();
        partId = in.readString();
        newLineMode = in.readString();
        keepOnSameLine = in.readByte() != 0x00;
    }

    /**
     * Keys and values are added in the same pass over keySet, so index i in one list pairs with
     * index i in the other. Both lists are always written, even when empty, so the reader always
     * finds two lists. Also replaces the holder fields as a side effect.
     */
    private void writeToParcel(Parcel dest) {
        inputListTitleHolder = new ArrayList<>();
        inputListContentHolder = new ArrayList<>();
        if (inputListMapper != null && !inputListMapper.isEmpty()) {
            for (String name : inputListMapper.keySet()) {
                inputListTitleHolder.add(name);
                inputListContentHolder.add(inputListMapper.get(name));
            }
        }
        dest.writeStringList(inputListTitleHolder);
        dest.writeTypedList(inputListContentHolder);
    }

    public List<CellData> getCellDataList() {
        return cellDataList;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getCompletedRowCount() {
        return completedRowCount;
    }

    public HashMap<String, InteractionData> getDataMapper() {
        return dataMapper;
    }

    public SpannableStringBuilder getFeedbackDescription() {
        return feedbackDescription;
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public HashMap<String, CellData> getInputListMapper() {
        return inputListMapper;
    }

    public List<String> getMapIdExclusionList() {
        return mapIdExclusionList;
    }

    public List<String> getMapIds() {
        return mapIds;
    }

    public String getNewLineMode() {
        return newLineMode;
    }

    public TableData getNewQuestion() {
        return newQuestion;
    }

    public String getPartId() {
        return partId;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Returns the stored list itself; changes to it show up in the grid on the next getTableCells
     * call.
     */
    public List<TableCell> getTableCellList() {
        return tableCellList;
    }

    public SparseArray<Object> getTableIndexList() {
        return tableIndexList;
    }

    public int getTableOuterWidth() {
        return tableOuterWidth;
    }

    public int getTableWidth() {
        return tableWidth;
    }

    public int[] getWidthMapper() {
        return widthMapper;
    }

    public boolean isAccountingTable() {
        return isAccountingTable;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isMultipartTable() {
        return isMultipartTable;
    }

    public boolean isNewQuestionAvailable() {
        return isNewQuestionAvailable;
    }

    public boolean isShowNextEntry() {
        return showNextEntry;
    }

    public boolean isStatic() {
        return isStatic;
    }

    /**
     * Reports the value stored by setTryAgainButtonStatus.
     */
    public boolean isTryAgainEnabled() {
        return tryAgainButtonStatus;
    }

    public void setAccountingTable(boolean accountingTable) {
        isAccountingTable = accountingTable;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    /**
     * Row grouping reads this together with rowCount and columnCount, so all three should describe
     * the same table.
     */
    public void setCellDataList(List<CellData> cellDataList) {
        this.cellDataList = cellDataList;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setCompletedRowCount(int completedRowCount) {
        this.completedRowCount = completedRowCount;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setFeedbackDescription(SpannableStringBuilder feedbackDescription) {
        this.feedbackDescription = feedbackDescription;
    }

    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    public void setInputListMapper(HashMap<String, CellData> inputListMapper) {
        this.inputListMapper = inputListMapper;
    }

    public void setKeepOnSameLine(boolean keepOnSameLine) {
        this.keepOnSameLine = keepOnSameLine;
    }

    public void setMapIdExclusionList(List<String> mapIdExclusionList) {
        this.mapIdExclusionList = mapIdExclusionList;
    }

    public void setMapIds(List<String> mapIds) {
        this.mapIds = mapIds;
    }

    public void setMultipartTable(boolean multipartTable) {
        isMultipartTable = multipartTable;
    }

    public void setNewQuestion(TableData newQuestion) {
        this.newQuestion = newQuestion;
    }

    public void setNewQuestionAvailable(boolean newQuestionAvailable) {
        isNewQuestionAvailable = newQuestionAvailable;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setQuizMode(boolean quizMode) {
        isQuizMode = quizMode;
    }

    /**
     * Changing the row or column count changes how both the list and the grid are cut into rows on
     * the next conversion.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setShowNextEntry(boolean showNextEntry) {
        this.showNextEntry = showNextEntry;
    }

    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }

    /**
     * Does not touch tableCells; the grid is rebuilt from this list on the next getTableCells
     * call.
     */
    public void setTableCellList(List<TableCell> tableCellList) {
        this.tableCellList = tableCellList;
    }

    public void setTableIndexList(SparseArray<Object> tableIndexList) {
        this.tableIndexList = tableIndexList;
    }

    public void setTableOuterWidth(int tableOuterWidth) {
        this.tableOuterWidth = tableOuterWidth;
    }

    public void setTableWidth(int tableWidth) {
        this.tableWidth = tableWidth;
    }

    public void setTryAgainButtonStatus(boolean tryAgainButtonStatus) {
        this.tryAgainButtonStatus = tryAgainButtonStatus;
    }

    public void setWidthMapper(int[] widthMapper) {
        this.widthMapper = widthMapper;
    }
}
