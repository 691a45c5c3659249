/*
 * Holds one assignment asset's fields and lets Android carry it between components in a Parcel.
 * writeToParcel writes every constructor field in declaration order. Creator.createFromParcel
 * reads them back in that same order into the constructor, so the two sequences must change
 * together. The integer state holds a Status by ordinal through the status property.
 */
package com.dratetia.assessment.revelassessment.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.revelassessment.response.Status
import app.assessment2.PlanType

data class AssignmentAsset(var moduleId: String? = null,
                           var assignmentId:String? = null,
                           var parentAssetId:String? = null,
                           var courseId:String? = null, var seqNbr:String? = null,var dueDate:String? = null,var assetId:String? = null,var assetType:String? = null,var title:String? = null,var chapterTitle:String? = null,var itemHref:String? = null,var itemId:String? = null,var unread:String? = null,var state:Int = 0,var points:Int = 0,var earnedPoints:Int = 0, var assessmentId:String? = null,var activityId:String? = null,var assessmentType:String? = null,var closed:Int = 0,var progressStatus: String? = null, var closedBy: String? = null,
                           var platformType : PlanType? = null,var questionContentType:String? = null,var isPreviousAttemptsActivity:Boolean=false,var questionType:String? = null) :Parcelable {

    // Status is stored as its ordinal in state
    var status: Status
        get() = Status.values()[state]
        set(value) {
            // Reordering Status constants changes what a stored state means; the getter throws for
            // a state outside the Status indices, while the default 0 maps to the first constant.
            state = value.ordinal
        }


    /**
     * The write order is the wire format: each write must match the read at the same position in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleId)
        parcel.writeString(assignmentId)
        parcel.writeString(parentAssetId)
        parcel.writeString(courseId)
        parcel.writeString(seqNbr)
        parcel.writeString(dueDate)
        parcel.writeString(assetId)
        parcel.writeString(assetType)
        parcel.writeString(title)
        parcel.writeString(chapterTitle)
        parcel.writeString(itemHref)
        parcel.writeString(itemId)
        parcel.writeString(unread)
        // Ints and strings are interleaved, so a write without its matching read shifts every
        // later value.
        parcel.writeInt(state)
        parcel.writeInt(points)
        parcel.writeInt(earnedPoints)
        parcel.writeString(assessmentId)
        parcel.writeString(activityId)
        parcel.writeString(assessmentType)
        parcel.writeInt(closed)
        parcel.writeString(progressStatus)
        parcel.writeString(closedBy)
        // The local copy lets the mutable property smart-cast to non-null inside the else branch.
        val platformType = this.platformType
        if (platformType == null) {
            // A 0 flag means null and no name follows; after a 1 the reader passes the name to
            // PlanType.valueOf, which throws for an unknown name.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(platformType.name)
        }
        parcel.writeString(questionContentType)
        // The reader treats any non-zero value as true.
        parcel.writeInt(if (isPreviousAttemptsActivity) 1 else 0)
        parcel.writeString(questionType)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AssignmentAsset> {
        override fun createFromParcel(parcel: Parcel): AssignmentAsset {
            // Arguments are positional, so their order must match both the constructor parameters
            // and the write order.
            return AssignmentAsset(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else PlanType.valueOf(parcel.readString()!!) ,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AssignmentAsset?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssignmentAsset> = Creator()
    }
}
