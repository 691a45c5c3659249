/*
 * Holds the settings of an account-style table and carries them through an Android Parcel: column
 * definitions, row and column counts, an interactive flag, named lists and rows. writeToParcel
 * appends the base Config data and then each field in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order. The counts are stored separately
 * from the arrays, and nothing here checks that they agree.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Columns;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.NamedLists;
import com.dratetia.assessment.tdxassessment.response.Rows;

public class AccountTableConfig extends Config {
    private Columns[] columns;
    private int columnCount;
    private int rowCount;
    private boolean isInteractive;
    private NamedLists[] namedLists;
    private Rows[] rows;

    public AccountTableConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base Config data goes first so that super(in) in the Parcel constructor consumes it
        // before this class reads its own fields.
        super.writeToParcel(dest, flags);
        // writeTypedArray writes the length and then each element. A null array is written as -1,
        // which createTypedArray turns back into null.
        dest.writeTypedArray(this.columns, flags);
        dest.writeInt(this.columnCount);
        dest.writeInt(this.rowCount);
        // The flag travels as one byte: 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.isInteractive ? 1 : 0));
        dest.writeTypedArray(this.namedLists, flags);
        dest.writeTypedArray(this.rows, flags);
    }

    /**
     * Must read in the same order writeToParcel writes. Swapping any two reads would shift every
     * later value into the wrong field.
     */
    protected AccountTableConfig(Parcel in) {
        super(in);
        this.columns = in.createTypedArray(Columns.CREATOR);
        this.columnCount = in.readInt();
        this.rowCount = in.readInt();
        this.isInteractive = in.readByte() != 0;
        this.namedLists = in.createTypedArray(NamedLists.CREATOR);
        this.rows = in.createTypedArray(Rows.CREATOR);
    }

    public static final Parcelable.Creator<AccountTableConfig> CREATOR = new Parcelable.Creator<AccountTableConfig>() {
        @Override
        public AccountTableConfig createFromParcel(Parcel source) {
            return new AccountTableConfig(source);
        }

        @Override
        public AccountTableConfig[] newArray(int size) {
            return new AccountTableConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Columns[] getColumns() {
        return columns;
    }

    public NamedLists[] getNamedLists() {
        return namedLists;
    }

    public int getRowCount() {
        return rowCount;
    }

    public Rows[] getRows() {
        return rows;
    }

    public boolean isInteractive() {
        return isInteractive;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumns(Columns[] columns) {
        this.columns = columns;
    }

    public void setInteractive(boolean interactive) {
        isInteractive = interactive;
    }

    public void setNamedLists(NamedLists[] namedLists) {
        this.namedLists = namedLists;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setRows(Rows[] rows) {
        this.rows = rows;
    }
}
