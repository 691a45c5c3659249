/*
 * Turns question data into PopupItem objects that the UI can open or pass between screens.
 * PopupParser reads either a TDX display item whose config is a PopUpConfig, flattening the
 * display items of all its steps into TextData entries, or a CITE ContentLink, whose content
 * AssessmentDisplayBuilder converts. PopupItem carries the link's look and the content list
 * through a Parcel, and isDynamic checks that list for a graph entry.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.question.mapping.AssessmentDisplayBuilder;
import com.dratetia.assessment.citeassessment.model.table.ContentLink;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.tdxassessment.response.Configs.ImageConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;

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
        public String linkType;
        private String linkText;
        private String iconType;
        /**
         * Content blocks in display order; null when a null list was set or when the parcel held a
         * null list.
         */
        private List<TextData> textDataList;

        public PopupItem() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so adding or moving a
         * field means changing both, or every later field is read from the wrong bytes.
         */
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

        /**
         * Zero because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Parcel.createTypedArrayList and by intent extras to rebuild items through the
         * Parcel constructor.
         */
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

        /**
         * Stores a copy, so later changes to the caller's list do not reach the popup;
         * getTextDataList returns the stored list itself, so changes made through it do.
         */
        public void setTextDataList(List<TextData> textDataList) {
            this.textDataList = textDataList != null ? new ArrayList<>(textDataList) : null;
        }

        /**
         * Whether the popup holds a graph, which is drawn from the network: such a popup opens
         * full screen, and not at all while offline.
         */
        public boolean isDynamic() {
            // Null entries are skipped and the type match ignores case, so "XYGraph" counts too;
            // one graph entry anywhere in the list is enough.
            if (textDataList != null) {
                for (TextData textData : textDataList) {
                    if (textData != null && "xygraph".equalsIgnoreCase(textData.getType())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Reads the popups of a question: a TDX display item of type "popup" (its PopUpConfig and
     * the display items of its steps), or a CITE content link with a popup.
     */
    public static class PopupParser {

        /** The popups among the display items, in their order. */
        public static List<PopupItem> extractPopupItems(DisplayItem[] displayItems) {
            // Null items and items with any other config class are skipped, so the result can be
            // shorter than the array, and a null array gives an empty list, never null.
            List<PopupItem> popupItems = new ArrayList<>();
            if (displayItems != null) {
                for (DisplayItem displayItem : displayItems) {
                    if (displayItem != null && displayItem.getDisplayConfig() instanceof PopUpConfig) {
                        popupItems.add(extractPopupItem(displayItem));
                    }
                }
            }
            return popupItems;
        }

        /** The popup of one display item; an item without a popup config gives an empty one. */
        public static PopupItem extractPopupItem(DisplayItem displayItem) {
            PopupItem popupItem = new PopupItem();
            List<TextData> textDataList = new ArrayList<>();
            // The instanceof check also covers a null item or a null config: title, link and icon
            // then stay null and the content list is empty.
            if (displayItem != null && displayItem.getDisplayConfig() instanceof PopUpConfig) {
                PopUpConfig config = (PopUpConfig) displayItem.getDisplayConfig();
                popupItem.setTitle(config.getTitle());
                popupItem.setLinkType(config.getLinkType());
                popupItem.setLinkText(config.getLinkText());
                popupItem.setIconType(config.getIconType());
                // Steps are walked in order, and each step's items follow the previous step's,
                // giving one flat list; for example, steps holding [text, image] and [text] give
                // three TextData entries.
                if (config.getSteps() != null) {
                    for (Steps step : config.getSteps()) {
                        if (step != null && step.getDisplayItems() != null) {
                            for (DisplayItem item : step.getDisplayItems()) {
                                TextData textData = toTextData(item);
                                // toTextData returns null only for a null item, so only null
                                // entries are dropped here.
                                if (textData != null) {
                                    textDataList.add(textData);
                                }
                            }
                        }
                    }
                }
            }
            // Set even when empty, so a popup made by this method always has a non-null content
            // list.
            popupItem.setTextDataList(textDataList);
            return popupItem;
        }

        /** The popup of a CITE content link, as a list of one, or an empty list without a popup. */
        public static List<PopupItem> extractCitePopupItems(ContentLink contentLink) {
            List<PopupItem> popupItems = new ArrayList<>();
            // Without a popup block the link opens nothing, so no item is made.
            if (contentLink == null || contentLink.getPopup() == null) {
                return popupItems;
            }
            PopupItem popupItem = new PopupItem();
            // Title and link text arrive as content lists and are reduced to plain strings; a
            // missing title or link leaves those fields null.
            if (contentLink.getTitle() != null && contentLink.getTitle().getContent() != null) {
                popupItem.setTitle(plainText(contentLink.getTitle().getContent()));
            }
            if (contentLink.getLink() != null) {
                popupItem.setLinkType(contentLink.getLink().getLinkType());
                popupItem.setIconType(contentLink.getLink().getIcon());
                if (contentLink.getLink().getContent() != null) {
                    popupItem.setLinkText(plainText(contentLink.getLink().getContent()));
                }
            }
            List<CiteContent> content = contentLink.getPopup().getContent();
            // Null content becomes an empty list, as on the TDX path.
            popupItem.setTextDataList(content != null
                    ? AssessmentDisplayBuilder.buildTextData(content) : new ArrayList<TextData>());
            popupItems.add(popupItem);
            return popupItems;
        }

        /**
         * Joins the data of the "text" entries built from the contents with no separator and drops
         * every other type; if the built entries are text "Area of ", a math entry and text
         * "circle", the result is "Area of circle".
         */
        private static String plainText(List<CiteContent> contents) {
            StringBuilder text = new StringBuilder();
            for (TextData textData : AssessmentDisplayBuilder.buildTextData(contents)) {
                if ("text".equals(textData.getType()) && textData.getData() != null) {
                    text.append(textData.getData());
                }
            }
            return text.toString();
        }

        /**
         * Copies type and id from any item, but takes data only from a TextConfig value or an
         * ImageConfig source; an image also brings its title as the caption and its width and
         * height. Any other config gives a TextData with no data.
         */
        private static TextData toTextData(DisplayItem item) {
            if (item == null) {
                return null;
            }
            TextData textData = new TextData();
            textData.setType(item.getType());
            textData.setId(item.getId());
            Config config = item.getDisplayConfig();
            if (config instanceof TextConfig) {
                textData.setData(((TextConfig) config).getValue());
            } else if (config instanceof ImageConfig) {
                ImageConfig imageConfig = (ImageConfig) config;
                textData.setData(imageConfig.getSource());
                textData.setCaption(imageConfig.getTitle());
                textData.setWidth(imageConfig.getWidth());
                textData.setHeight(imageConfig.getHeight());
            }
            return textData;
        }
    }
}
