/*
 * Models one row of the resource table and lets it cross process boundaries as a Parcelable.
 * Status and role columns hold the integer codes defined in the companion. The Creator rebuilds an
 * instance by reading fields in the same order writeToParcel writes them. The derived flags are
 * computed from the download link, the flag columns and the status columns. equals treats two rows
 * as the same when their ids match or their remote URLs match.
 */
package com.dratetia.resource.db.entities

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate a key on insert. A non-zero id combined with the DAO's REPLACE
 * insert overwrites that row. Integer fields default to -1, and the status fields default to
 * ON_CLOUD, NOT_EXTRACTED and UNCHECKED.
 */
@Entity(tableName = "resource")
class Resources(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Int = 0,

    @ColumnInfo(name = "book_id")
    var bookId :String? =null,

    @ColumnInfo(name = "content")
    var content: String? = null,

    @ColumnInfo(name = "content_type")
    var contentType: String? = null,

    @ColumnInfo(name = "download_allowed")
    var downloadAllowed: Int = -1,

    @ColumnInfo(name = "download_link")
    var downloadLink: String? = null,

    @ColumnInfo(name = "download_progress")
    var downloadProgress: Int = -1,

    @ColumnInfo(name = "file_type")
    var fileType: String? = null,

    @ColumnInfo(name = "label")
    var label: String? = null,

    @ColumnInfo(name = "launch_browser")
    var launchBrowser: Int = -1,

    @ColumnInfo(name = "local_url")
    var localUrl: String? = null,

    @ColumnInfo(name = "pageNo")
    var pageNo: String? = null,

    @ColumnInfo(name = "parent_id")
    var parentId: String? = null,


    @ColumnInfo(name = "remote_url")
    var remoteUrl: String? = null,

    @ColumnInfo(name = "resource_download_status")
    var resourceDownloadStatus: Int = ON_CLOUD,

    @ColumnInfo(name = "resource_extraction_status")
    var resourceExtractionStatus: Int = NOT_EXTRACTED,


    @ColumnInfo(name = "resource_id")
    var resourceId: String? = null,

    @ColumnInfo(name = "resource_role")
    var resourceRole: Int = -1,

    @ColumnInfo(name = "resource_ui_status")
    var resourceUIStatus: Int = UNCHECKED,

    @ColumnInfo(name = "size")
    var size: Float = 0.0f,

    @ColumnInfo(name = "user_download")
    var userDownload: Int = -1,


    ) : Parcelable {
    // The order of writes must stay identical to the order of reads in Creator.createFromParcel. A
    // new field has to be added at the same position in both places.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(bookId)
        out.writeString(content)
        out.writeString(contentType)
        out.writeInt(downloadAllowed)
        out.writeString(downloadLink)
        out.writeInt(downloadProgress)
        out.writeString(fileType)
        out.writeString(label)
        out.writeInt(launchBrowser)
        out.writeString(localUrl)
        out.writeString(pageNo)
        out.writeString(parentId)
        out.writeString(remoteUrl)
        out.writeInt(resourceDownloadStatus)
        out.writeInt(resourceExtractionStatus)
        out.writeString(resourceId)
        out.writeInt(resourceRole)
        out.writeInt(resourceUIStatus)
        out.writeFloat(size)
        out.writeInt(userDownload)
    }

    // Returns 0 because none of the written fields are file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Download codes and extraction codes reuse the same numbers with different meanings.
    // EXTRACTING and ON_CLOUD are both 1, so compare each code only against its own column.
    companion object {
        const val ON_CLOUD= 1
        const val QUEUED = 2
        const val DOWNLOADING = 3
        const val PAUSED = 4
        const val DOWNLOADED = 5
        const val DOWNLOAD_COMPLETED = 7
        const val FAILED = 6
        const val NOT_EXTRACTED = -11
        const val EXTRACTING = 1
        const val EXTRACTED = 2
        const val EXTRACT_FAILED = 3
        const val ROLE_INVALID = -1
        const val ROLE_TEACHER = 1
        const val ROLE_STUDENT = 2
        const val ROLE_TEACHER_STUDENT = 3
        const val UNCHECKED = 0
        const val CHECKED = 1
        /**
         * These are content_type values stored as plain strings.
         */
        const val INTERNAL_LINK="internal-link"
        const val GUIDE="guide"
        const val INTERACTIVE="interactive"
        const val HTML="html"
        const val AUDIO="audio"
        const val VIDEO="video"
        const val DOCUMENT="document"
        const val WEB_LINK="weblink"
        const val UNKNOWN="unknown"
        const val PICTURE="picture"
        const val QUIZ="quiz"

        const val SPARK_LAB="sparklab"

        /**
         * Includes the dot and is matched against downloadLink, while the DAO compares file_type
         * to 'zip'.
         */
        const val FILE_NAME_ZIP = ".zip"

        @JvmField
        val CREATOR: Parcelable.Creator<Resources> = Creator()
    }

    class Creator : Parcelable.Creator<Resources> {
        override fun createFromParcel(parcel: Parcel): Resources {
            // Positional reads follow the constructor's parameter order, which must match the
            // write order in writeToParcel.
            return Resources(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<Resources?> {
            return arrayOfNulls(size)
        }
    }

    // TextUtils.isEmpty treats both null and "" as empty.
    val isResourceDownloadable: Boolean
        get() = !TextUtils.isEmpty(downloadLink)

    override fun equals(other: Any?): Boolean {
        if (other is Resources) {
            // A matching id alone is enough. For example, two unsaved rows both with id 0 are
            // equal even when their remote URLs differ. A null remoteUrl never matches through the
            // URL branch.
            return id == other.id || remoteUrl != null && remoteUrl == other.remoteUrl
        }
        return false
    }

    // Constant, because equality may rest on either id or remoteUrl, so no field can be hashed.
    override fun hashCode(): Int {
        return 0
    }

    // True only for status 5. DOWNLOAD_COMPLETED (7) does not count as downloaded here.
    val isDownloaded: Boolean
     get() = resourceDownloadStatus == DOWNLOADED

    val isExtracted: Boolean
        get() = resourceExtractionStatus == EXTRACTED

    // The non-null assertion follows the isEmpty check. endsWith is case-sensitive, so "a/b.zip"
    // gives true and "a/b.ZIP" gives false.
    val isZippedResourceFile: Boolean
        get() = !TextUtils.isEmpty(downloadLink) && downloadLink!!.endsWith(FILE_NAME_ZIP);

    // For example, downloadAllowed -1 with userDownload 1 gives true, while downloadAllowed 1
    // gives false whatever userDownload is.
    val isManualDownloadable: Boolean
        get() =  downloadAllowed != 1 && userDownload == 1



}
