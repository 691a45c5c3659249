/*
 * Carries one action of a TDX answer between components as a Parcelable and lets the parser enrich
 * it after reading. addAllDisplayItems merges display items from later responses. setTableData
 * collects parsed tables in display order, and getTableData reads them back by position. The table
 * list and interactive ids are transient, so a serializer that skips transient fields ignores
 * them. The interactive ids still cross the parcel, but the tables do not, so an action rebuilt
 * from a parcel has no tables until they are added again.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.models.assessment.TableData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One action of a TDX answer (display, problemstatement, feedback, controlpanel, learningaids,
 * confirmationdialog ...): what to show and the commands behind it. The tables parsed from its
 * display items and its interactive ids are kept beside it, not read from the JSON.
 */
public class Actions implements Parcelable {

    private String action;
    private String title;
    private String text;
    private String message;
    private String tdxState;
    private DisplayItem[] displayItems;
    private ProgressBarStatus progressBarStatus;
    private Buttons[] buttons;
    private LearningAid[] learningAids;
    private Commands[] commands;
    private NodeResultResponse nodeResultResponse;
    private transient List<TableData> tableDataList;
    private transient List<String> interactiveIds;
    /** The id of the question an updatecontrol action is addressed to. */
    private String clientId;

    public Actions() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later read. tableDataList is not read here, so it stays null.
     */
    protected Actions(Parcel in) {
        action = in.readString();
        title = in.readString();
        text = in.readString();
        message = in.readString();
        tdxState = in.readString();
        // A null array written by writeTypedArray comes back as null, not as an empty array.
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
        progressBarStatus = in.readParcelable(ProgressBarStatus.class.getClassLoader());
        buttons = in.createTypedArray(Buttons.CREATOR);
        learningAids = in.createTypedArray(LearningAid.CREATOR);
        commands = in.createTypedArray(Commands.CREATOR);
        nodeResultResponse = in.readParcelable(NodeResultResponse.class.getClassLoader());
        // A null list of interactive ids written by writeStringList comes back as null.
        interactiveIds = in.createStringArrayList();
        clientId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(message);
        dest.writeString(tdxState);
        dest.writeTypedArray(displayItems, flags);
        dest.writeParcelable(progressBarStatus, flags);
        dest.writeTypedArray(buttons, flags);
        dest.writeTypedArray(learningAids, flags);
        dest.writeTypedArray(commands, flags);
        dest.writeParcelable(nodeResultResponse, flags);
        dest.writeStringList(interactiveIds);
        dest.writeString(clientId);
    }

    /**
     * No file descriptors are held, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Actions> CREATOR = new Creator<Actions>() {
        @Override
        public Actions createFromParcel(Parcel in) {
            return new Actions(in);
        }

        @Override
        public Actions[] newArray(int size) {
            return new Actions[size];
        }
    };

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }

    public String getTdxState() {
        return tdxState;
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    /** Appends the items after the ones this action already holds; null adds nothing. */
    public void addAllDisplayItems(DisplayItem[] items) {
        // The existing items stay first. For example, two held items plus three given ones become
        // five, with the held ones in front.
        if (items == null) return;
        if (displayItems == null) {
            // Copies the array so that later changes to the caller's array do not alter this
            // action; the items themselves are shared.
            displayItems = items.clone();
        } else {
            List<DisplayItem> all = new ArrayList<>(Arrays.asList(displayItems));
            all.addAll(Arrays.asList(items));
            displayItems = all.toArray(new DisplayItem[0]);
        }
    }

    public ProgressBarStatus getProgressBarStatus() {
        return progressBarStatus;
    }

    public Buttons[] getButtons() {
        return buttons;
    }

    public LearningAid[] getLearningAids() {
        return learningAids;
    }

    public String getClientId() {
        return clientId;
    }

    public Commands[] getCommands() {
        return commands;
    }

    public NodeResultResponse getNodeResultResponse() {
        return nodeResultResponse;
    }

    /** Adds a table parsed from this action's display items; tables keep their order. */
    public void setTableData(TableData tableData) {
        // The list is created on the first add, so getTableData returns null for every index until
        // then.
        if (tableDataList == null) tableDataList = new ArrayList<>();
        tableDataList.add(tableData);
    }

    /** The table at this position in display order; null when there is none. */
    public TableData getTableData(int index) {
        // The bounds checks return null instead of throwing; with two tables held, index 2 or -1
        // gives null.
        return tableDataList != null && index >= 0 && index < tableDataList.size() ? tableDataList.get(index) : null;
    }

    public List<String> getInteractiveIds() {
        return interactiveIds;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through here.
     */
    public void setInteractiveIds(List<String> interactiveIds) {
        this.interactiveIds = interactiveIds;
    }
}
