package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Popups of TDX and CITE questions: a link, button or icon in the question text that opens a
 * sheet of content (text, math, graphs, tables).
 */
public class PopupUtil {

    /**
     * One popup: how its link shows (type, text, icon) and the content blocks it opens. It travels
     * in intents, so it is Parcelable.
     */
    public static class PopupItem implements Parcelable {

        private String title;
        private String linkType;
        private String linkText;
        private String iconType;
        private List<TextData> textDataList;

        public PopupItem() {
        }

        protected PopupItem(Parcel in) {
            title = in.readString();
            linkType = in.readString();
            linkText = in.readString();
            iconType = in.readString();
            textDataList = in.createTypedArrayList(TextData.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(linkType);
            dest.writeString(linkText);
            dest.writeString(iconType);
            dest.writeTypedList(textDataList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PopupItem> CREATOR = new Creator<PopupItem>() {
            @Override
            public PopupItem createFromParcel(Parcel in) {
                return new PopupItem(in);
            }

            @Override
            public PopupItem[] newArray(int size) {
                return new PopupItem[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getLinkText() {
            return linkText;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }

        public List<TextData> getTextDataList() {
            return textDataList;
        }

        public void setTextDataList(List<TextData> textDataList) {
            this.textDataList = textDataList != null ? new ArrayList<>(textDataList) : null;
        }
    }
}
