/*
 * Holds the shared state of one assessment question, such as its identity, text, media and the
 * user's answer status, and moves part of that state through Android Parcels. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together. Fields that writeToParcel never writes, such as statement, userResponse,
 * fibFrComponents, clickableSpanEvent and quizFeedBackMapper, come back at their declared defaults
 * after unparcelling. Feedback entries are reached through quizFeedBackHashMap, which creates its
 * map on first use.
 */
package com.dratetia.assessment.models.assessment

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import app.coachmark.support.CoachMarkText
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.revelassessment.model.quiz.Activity.Data
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TextData

open class AssessmentData() : Parcelable {
    var quizFeedBackMapper: HashMap<String, FeedBack>? = null
    var id: String? = null
    var type: String? = null
    var assessmentType = 0
    var title: String? = null
    var popupItemList: List<PopupItem>? = ArrayList()
    var problemStatement: SpannableStringBuilder? = null
    var statement: Any? = null
    var problemStatementComponents: ArrayList<TextData>? = ArrayList()
    var fibFrComponents: List<CellData> = ArrayList()
    /**
     * These positions and the background colour start at -1 until a caller assigns them.
     */
    var viewPosition = -1
    var cardPosition = -1
    var questionAttemptedStatus: String? = null
    var isAnsweredCorrect = false
    var userResponse: Any? = null
    var mediaItems: List<MediaItem>? = null
    var isAnswered = false
    var isAttempted = false
    var clickableSpanEvent: CoachMarkText? = null
    var citeAssessmentViewBgColor = -1
    var questionData: List<Data>? = null
    var isProblemStatementMediaItem = false
    var formattedTextContent: FormattedTextContent? = null

    /**
     * Booleans arrive as single bytes, and any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        assessmentType = parcel.readInt()
        title = parcel.readString()
        // If the written list was null, this returns null and replaces the empty-list default.
        popupItemList = parcel.createTypedArrayList(PopupItem.CREATOR)
        problemStatementComponents = parcel.createTypedArrayList(TextData.CREATOR)
        questionAttemptedStatus = parcel.readString()
        isAnsweredCorrect = parcel.readByte() != 0.toByte()
        mediaItems = parcel.createTypedArrayList(MediaItem.CREATOR)
        isAnswered = parcel.readByte() != 0.toByte()
        isAttempted = parcel.readByte() != 0.toByte()
        viewPosition = parcel.readInt()
        cardPosition = parcel.readInt()
        citeAssessmentViewBgColor = parcel.readInt()
        // The text travels as a CharSequence so its spans survive. It is then copied into a new
        // SpannableStringBuilder, and a null statement stays null.
        val sequence: CharSequence? = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
        problemStatement = if (sequence != null) SpannableStringBuilder(sequence) else null
        questionData = parcel.createTypedArrayList(Data.CREATOR)
        isProblemStatementMediaItem = parcel.readByte() != 0.toByte()
        formattedTextContent = parcel.readParcelable(FormattedTextContent::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeInt(assessmentType)
        parcel.writeString(title)
        parcel.writeTypedList(popupItemList)
        parcel.writeTypedList(problemStatementComponents)
        parcel.writeString(questionAttemptedStatus)
        parcel.writeByte(if (isAnsweredCorrect) 1 else 0)
        parcel.writeTypedList(mediaItems)
        parcel.writeByte(if (isAnswered) 1 else 0)
        parcel.writeByte(if (isAttempted) 1 else 0)
        parcel.writeInt(viewPosition)
        parcel.writeInt(cardPosition)
        parcel.writeInt(citeAssessmentViewBgColor)
        TextUtils.writeToParcel(problemStatement, parcel, flags)
        parcel.writeTypedList(questionData)
        parcel.writeByte(if (isProblemStatementMediaItem) 1 else 0)
        parcel.writeParcelable(formattedTextContent, flags)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's Parcel
     * framework looks for. Each call builds an AssessmentData through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AssessmentData> {
        override fun createFromParcel(parcel: Parcel): AssessmentData {
            return AssessmentData(parcel)
        }

        override fun newArray(size: Int): Array<AssessmentData?> {
            return arrayOfNulls(size)
        }
    }

    val quizFeedBackHashMap: HashMap<String, FeedBack>
        get() {
        // The map is created once and stored in quizFeedBackMapper, so later calls and direct
        // reads of the field share the same instance.
        if (quizFeedBackMapper == null) {
            quizFeedBackMapper = HashMap()
        }
        return quizFeedBackMapper!!
    }

    fun getSpannableStatement(): SpannableStringBuilder {
        // When statement is not a SpannableStringBuilder, a new empty builder is returned on each
        // call and is not stored, so edits to it are lost.
        return if (statement != null && statement is SpannableStringBuilder){
            statement as SpannableStringBuilder
        }else{
            SpannableStringBuilder()
        }
    }
}
