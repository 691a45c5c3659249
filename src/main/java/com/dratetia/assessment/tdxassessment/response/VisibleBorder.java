/*
 * Records which of a box's four borders are visible (top, bottom, left, right) and carries the
 * four flags through an Android Parcel, one byte each.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class VisibleBorder implements Parcelable {
    private boolean top;
    private boolean bottom;
    private boolean left;
    private boolean right;

    public VisibleBorder() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 for true and 0 for false, in the order top, bottom, left,
        // right. The constructor reads them in that same order.
        dest.writeByte((byte) (this.top ? 1 : 0));
        dest.writeByte((byte) (this.bottom ? 1 : 0));
        dest.writeByte((byte) (this.left ? 1 : 0));
        dest.writeByte((byte) (this.right ? 1 : 0));
    }

    protected VisibleBorder(Parcel in) {
        // Any nonzero byte reads as true, so only a zero byte gives false.
        this.top = in.readByte() != 0;
        this.bottom = in.readByte() != 0;
        this.left = in.readByte() != 0;
        this.right = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild VisibleBorder objects, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<VisibleBorder> CREATOR = new Creator<VisibleBorder>() {
        @Override
        public VisibleBorder createFromParcel(Parcel source) {
            return new VisibleBorder(source);
        }

        @Override
        public VisibleBorder[] newArray(int size) {
            return new VisibleBorder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isBottom() {
        return bottom;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isRight() {
        return right;
    }

    public boolean isTop() {
        return top;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
