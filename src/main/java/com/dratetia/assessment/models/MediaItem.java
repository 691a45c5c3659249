/*
 * Holds the metadata of one media entry (ids, download and thumbnail URLs, status, caption, table
 * or timeline data and a list of VideoTranscript entries) and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor cover seventeen of the
 * fields, in one shared positional order. After a round trip, the other fields come back at their
 * field defaults: mediaPosition is -1, isAttached is false, and contentType, title, fileName,
 * tableData, timelineData, contextType, contextId and mediaOrigin are null.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.models.assessment.TableData;

import java.util.ArrayList;

public class MediaItem implements Parcelable {

    /**
     * Int codes 0 to 9 for kinds of media; they are separate from the String type field, which the
     * class stores as given and never converts to or from these codes.
     */
    public static final int VIDEO = 0;
    public static final int IMAGE = 1;
    public static final int AUDIO = 2;
    public static final int ADD_DATA = 3;
    public static final int GRAPH = 4;
    public static final int DOCUMENT = 5;
    public static final int TABLE = 6;
    public static final int TIMELINE = 7;
    public static final int INTERACTIVE = 8;
    public static final int LINK = 9;

    private String id;
    private String type;
    private String source;
    private String thumbnail;
    /**
     * Gson reads and writes this field under the JSON key transcoderefId, so renaming the Java
     * field leaves the JSON mapping unchanged.
     */
    @SerializedName("transcoderefId")
    private String transCodeRefId;
    private String downloadUrl;
    private String noOfComments;
    private String settings;
    private String status;
    private String dependentItemId;
    /**
     * Boxed, so a setter or Gson can leave it null. writeToParcel writes a null value as 0, so a
     * parceled copy then holds 0.
     */
    private Long audioDuration = 0L;
    private String contentType;
    private String title;
    private String fileName;
    private boolean isAttached;
    /**
     * Starts at -1 until setMediaPosition is called. Because it is not parceled, a copy rebuilt
     * from a Parcel gets -1 again from this initializer.
     */
    private int mediaPosition = -1;
    private String partId;
    private String interactiveType;
    private String interactiveFormat;
    private TableData tableData;
    private String[][] timelineData;
    private String contextType;
    private String contextId;
    private String mediaOrigin;
    private String caption;
    private int mediaIndex;
    private ArrayList<VideoTranscript> transcript;

    public MediaItem() {
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form carries no file descriptors.
        return 0;
    }

    /**
     * A Parcel is read back by position, not by name, so every write here must match a read at the
     * same step in MediaItem(Parcel). Adding, removing or reordering one side alone shifts every
     * later value, for example turning a String read into garbage or throwing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.source);
        dest.writeString(this.thumbnail);
        dest.writeString(this.transCodeRefId);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.noOfComments);
        dest.writeString(this.settings);
        dest.writeString(this.status);
        dest.writeString(this.dependentItemId);
        dest.writeLong(this.audioDuration != null ? this.audioDuration : 0L);
        dest.writeString(this.interactiveFormat);
        dest.writeString(this.interactiveType);
        dest.writeString(this.caption);
        dest.writeInt(this.mediaIndex);
        dest.writeString(this.partId);
        // writeList stores each element with its type so readArrayList can rebuild it. A null list
        // is written as a marker that reads back as null, so a null transcript stays null.
        dest.writeList(this.transcript);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Field initializers run
     * first, so audioDuration's initial 0L is overwritten by the stored long, and mediaPosition
     * keeps -1.
     */
    protected MediaItem(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.source = in.readString();
        this.thumbnail = in.readString();
        this.transCodeRefId = in.readString();
        this.downloadUrl = in.readString();
        this.noOfComments = in.readString();
        this.settings = in.readString();
        this.status = in.readString();
        this.dependentItemId = in.readString();
        // readLong is autoboxed into the Long field, so after parceling audioDuration is never
        // null.
        this.audioDuration = in.readLong();
        this.interactiveFormat = in.readString();
        this.interactiveType = in.readString();
        this.caption = in.readString();
        this.mediaIndex = in.readInt();
        this.partId = in.readString();
        // The class loader lets the Parcel find and instantiate the stored element classes when
        // rebuilding the list.
        this.transcript = in.readArrayList(VideoTranscript.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild MediaItem objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /**
     * May return null, because setAudioDuration accepts a null Long.
     */
    public Long getAudioDuration() {
        return audioDuration;
    }

    public String getCaption() {
        return caption;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContextId() {
        return contextId;
    }

    public String getContextType() {
        return contextType;
    }

    public String getDependentItemId() {
        return dependentItemId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getInteractiveFormat() {
        return interactiveFormat;
    }

    public String getInteractiveType() {
        return interactiveType;
    }

    public int getMediaIndex() {
        return mediaIndex;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public int getMediaPosition() {
        return mediaPosition;
    }

    public String getNoOfComments() {
        return noOfComments;
    }

    public String getPartId() {
        return partId;
    }

    public String getSettings() {
        return settings;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public TableData getTableData() {
        return tableData;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns the stored array itself, so changes made through it also change this item.
     */
    public String[][] getTimelineData() {
        return timelineData;
    }

    public String getTitle() {
        return title;
    }

    public String getTransCodeRefId() {
        return transCodeRefId;
    }

    /**
     * Returns the live list, not a copy; callers that add or remove entries change this item's
     * transcript.
     */
    public ArrayList<VideoTranscript> getTranscript() {
        return transcript;
    }

    public String getType() {
        return type;
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    public void setAudioDuration(Long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public void setDependentItemId(String dependentItemId) {
        this.dependentItemId = dependentItemId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInteractiveFormat(String interactiveFormat) {
        this.interactiveFormat = interactiveFormat;
    }

    public void setInteractiveType(String interactiveType) {
        this.interactiveType = interactiveType;
    }

    public void setMediaIndex(int mediaIndex) {
        this.mediaIndex = mediaIndex;
    }

    public void setMediaOrigin(String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
    }

    public void setMediaPosition(int mediaPosition) {
        this.mediaPosition = mediaPosition;
    }

    public void setNoOfComments(String noOfComments) {
        this.noOfComments = noOfComments;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransCodeRefId(String transCodeRefId) {
        this.transCodeRefId = transCodeRefId;
    }

    public void setTranscript(ArrayList<VideoTranscript> transcript) {
        this.transcript = transcript;
    }

    public void setType(String type) {
        this.type = type;
    }
}
