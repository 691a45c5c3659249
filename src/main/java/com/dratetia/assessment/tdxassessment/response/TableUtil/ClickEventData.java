package com.dratetia.assessment.tdxassessment.response.TableUtil;

/**
 * A clickable table cell: the id of the interaction it maps to, its row and column, and how the
 * cell is answered (typed, picked from a list, chosen from the choices, or not at all).
 */
public class ClickEventData {
    public enum InteractionType {
        NONE,
        FILL_IN_THE_CHOICE,
        FREE_RESPONSE,
        INPUT_FIELD,
        INPUT_LIST
    }

    private String mapId;
    private int rowIndex = -1;
    private int columnIndex = -1;
    private InteractionType interactionType = InteractionType.NONE;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public InteractionType getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(InteractionType interactionType) {
        this.interactionType = interactionType;
    }
}
