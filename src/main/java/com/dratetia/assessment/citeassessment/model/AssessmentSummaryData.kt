/*
 * Holds the state of an assessment summary screen and carries it between Android components as a
 * Parcelable. writeToParcel writes every field in one fixed sequence, and the Parcel constructor
 * reads them back in the same sequence, so the two must always be edited together. The CREATOR
 * companion passes createFromParcel to that constructor. The no-argument constructor leaves each
 * field at its declared default, for callers that set the fields themselves.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.wsol.lib.core.model.external.WSSummarySection
import com.dratetia.assessment.revelassessment.model.AssignmentAsset

class AssessmentSummaryData : Parcelable {
    /**
     * Crosses the parcel as its enum name and is restored with valueOf.
     */
    var assessmentStatus: AssessmentStatus = AssessmentStatus.NOT_STARTED
    var questionList: MutableList<QuestionDetails>? = null


    var assessmentMessage: String? = null
    var bottomSheetMessageTitle: String? = null
    /**
     * writeList and readList accept only element types that Parcel.writeValue supports, and any
     * other element type makes writeToParcel throw.
     */
    var messageList: MutableList<Any>? = null
    var dueDate: Long = 0
    var assessmentAvailabilityDate: Long = 0
    var quizType: String? = null
    var title: String? = null
    var earnedPoints: Float = 0.0f
    var worthPoints: Float = 0.0f
    var percentageOfCompleted: Float = 0f
    var isSumatraAssessment: Boolean = false
    var isCiteAssessment: Boolean = false
    var isStartButtonDisabled: Boolean = false
    var isQuestionListClickable: Boolean = false
    var noLongerAcceptedText: String? = null
    var isSharedWriting = false
    var isScoreDetailsButtonEnabled: Boolean = false
    var isAvailableDatePassed: Boolean = false
    var summaryNotAvailableMessage: String? = null
    var rubricInfoForSharedWriting: String? = null
    var rubricInfoForUnlimitedAttempts: String? = null
    var rubricInfoForLimitedAttempts: String? = null
    var assignmentAsset: AssignmentAsset? = null
    var userEntry: String? = null
    var collapsedMessageTitle: String? = null
    var assessmentType: String? = null

    var isSubmitButtonEnabled = false

    var notSubmittedAssessment: Boolean = false

    var hideQuestionCompletionProgressbar: Boolean = false

    var isWSOLAssessment: Boolean = false
    /**
     * Written as a raw int, so the default of -1 survives a round trip unchanged.
     */
    var wsolMinWords: Int = -1
    var wsolCitationStyle: String? = null
    var wsolSummarySections: List<WSSummarySection>? = null
    var wsolActionText: String? = null
    /**
     * A null value is written as -1 and read back as the int -1, so after a round trip null and a
     * real -1 look the same.
     */
    var wsolOverRollScore: Int? = null
    var assignmentId: String? = null

    var extendedDueDate: Long = 0
    var assessmentStatusLabel: AssessmentStatusLabel = AssessmentStatusLabel.NOT_STARTED
    var isPartialCorrectCountVisible: Boolean = false

    var reviewMessage: String? = null
    var videoDuration: String? = null
    var videoThumbnailURL: String? = null
    var isVideoQuiz: Boolean = false
    var transcodeRefId: String? = null
    var mediaType: String? = null
    var mediaOrigin: String? = null
    var dataUrl: String? = null
    var courseId: String? = null
    var assessmentDeliveryMode: String? = null

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AssessmentSummaryData> {
        override fun createFromParcel(source: Parcel): AssessmentSummaryData {
            return AssessmentSummaryData(source)
        }

        /**
         * Returns an array of nulls of the given size, which the framework fills in afterwards.
         */
        override fun newArray(size: Int): Array<AssessmentSummaryData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Order and type of each write form the contract with the Parcel constructor. Booleans are
     * written as 1 or 0 ints, enums as their name strings, and nullable strings as they are.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(dueDate)
        dest.writeLong(assessmentAvailabilityDate)
        dest.writeString(quizType)
        dest.writeString(title)
        dest.writeString(assessmentMessage)
        dest.writeString(assessmentStatus.name)
        dest.writeFloat(worthPoints)
        dest.writeFloat(earnedPoints)
        dest.writeFloat(percentageOfCompleted)
        dest.writeList(questionList)
        dest.writeList(messageList)
        dest.writeString(bottomSheetMessageTitle)
        // Each flag is read back with == 1, so any value other than 1 becomes false.
        dest.writeInt(if (isSumatraAssessment) 1 else 0)
        dest.writeInt(if (isCiteAssessment) 1 else 0)
        dest.writeInt(if (isSharedWriting) 1 else 0)
        dest.writeInt(if (isStartButtonDisabled) 1 else 0)
        dest.writeInt(if (isQuestionListClickable) 1 else 0)
        dest.writeString(noLongerAcceptedText)
        dest.writeInt(if (isSubmitButtonEnabled) 1 else 0)
        dest.writeInt(if (isScoreDetailsButtonEnabled) 1 else 0)
        dest.writeInt(if (isAvailableDatePassed) 1 else 0)
        dest.writeString(summaryNotAvailableMessage)
        dest.writeString(rubricInfoForSharedWriting)
        dest.writeString(rubricInfoForUnlimitedAttempts)
        dest.writeString(rubricInfoForLimitedAttempts)
        // writeParcelable accepts null, and the reader resolves the class with AssignmentAsset's
        // class loader.
        dest.writeParcelable(assignmentAsset, flags)
        dest.writeString(userEntry)
        dest.writeString(collapsedMessageTitle)
        dest.writeString(assessmentType)
        dest.writeInt(if (notSubmittedAssessment) 1 else 0)
        dest.writeInt(if (hideQuestionCompletionProgressbar) 1 else 0)
        dest.writeInt(if (isWSOLAssessment) 1 else 0)
        dest.writeInt(wsolMinWords)
        dest.writeString(wsolCitationStyle)
        dest.writeList(wsolSummarySections)
        dest.writeString(wsolActionText)
        // For example, a score of 42 is written as 42, while null is written as -1.
        wsolOverRollScore?.let { dest.writeInt( wsolOverRollScore!!) }?:dest.writeInt(-1)
        dest.writeString(assignmentId)
        dest.writeLong(extendedDueDate)
        // Written by name. The reader guards this value against a name the enum does not contain.
        dest.writeString(assessmentStatusLabel.name)
        dest.writeInt(if (isPartialCorrectCountVisible) 1 else 0)
        dest.writeString(reviewMessage)
        dest.writeString(videoDuration)
        dest.writeString(videoThumbnailURL)
        dest.writeInt(if (isVideoQuiz) 1 else 0)
        dest.writeString(transcodeRefId)
        dest.writeString(mediaType)
        dest.writeString(mediaOrigin)
        dest.writeString(dataUrl)
        dest.writeString(courseId)
        dest.writeString(assessmentDeliveryMode)

    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reading one value as the wrong
     * type or skipping a read shifts every later field.
     */
    constructor(parcel: Parcel) {
        dueDate = parcel.readLong()
        assessmentAvailabilityDate = parcel.readLong()
        quizType = parcel.readString()
        title = parcel.readString()
        assessmentMessage = parcel.readString()
        // A null string falls back to NOT_STARTED before valueOf is called.
        assessmentStatus = AssessmentStatus.valueOf(parcel.readString() ?: AssessmentStatus.NOT_STARTED.name)
        worthPoints = parcel.readFloat()
        earnedPoints = parcel.readFloat()
        percentageOfCompleted = parcel.readFloat()
        // Lists are always read so the parcel stays aligned with writeToParcel
        questionList = mutableListOf<QuestionDetails>().also { parcel.readList(it, AssessmentSummaryData::class.java.classLoader) }
        // If the list was null when written, readList adds nothing, so a null list comes back as
        // an empty list.
        messageList = mutableListOf<Any>().also { parcel.readList(it, AssessmentSummaryData::class.java.classLoader) }
        bottomSheetMessageTitle = parcel.readString()
        isSumatraAssessment = parcel.readInt() == 1
        isCiteAssessment = parcel.readInt() == 1
        isSharedWriting = parcel.readInt() == 1
        isStartButtonDisabled = parcel.readInt() == 1
        isQuestionListClickable = parcel.readInt() == 1
        noLongerAcceptedText = parcel.readString()
        isSubmitButtonEnabled = parcel.readInt() == 1
        isScoreDetailsButtonEnabled = parcel.readInt() == 1
        isAvailableDatePassed = parcel.readInt() == 1
        summaryNotAvailableMessage = parcel.readString()
        rubricInfoForSharedWriting = parcel.readString()
        rubricInfoForUnlimitedAttempts = parcel.readString()
        rubricInfoForLimitedAttempts = parcel.readString()
        assignmentAsset = parcel.readParcelable(AssignmentAsset::class.java.classLoader)
        userEntry = parcel.readString()
        collapsedMessageTitle = parcel.readString()
        assessmentType = parcel.readString()
        notSubmittedAssessment = parcel.readInt() == 1
        hideQuestionCompletionProgressbar = parcel.readInt() == 1
        isWSOLAssessment = parcel.readInt() == 1
        wsolMinWords = parcel.readInt()
        wsolCitationStyle = parcel.readString()
        // WSSummarySection's class loader is used to rebuild each element. A null list comes back
        // empty here as well.
        wsolSummarySections = mutableListOf<WSSummarySection>().also { parcel.readList(it, WSSummarySection::class.java.classLoader) }
        wsolActionText = parcel.readString()
        // The value -1 here stands for a score that was null when written.
        wsolOverRollScore = parcel.readInt()
        assignmentId = parcel.readString()
        extendedDueDate = parcel.readLong()
        // valueOf throws for a name the enum does not have. readString has already consumed the
        // value, so falling back to NOT_STARTED keeps the later reads aligned.
        try {
            assessmentStatusLabel = AssessmentStatusLabel.valueOf(parcel.readString() ?: AssessmentStatusLabel.NOT_STARTED.name)
        } catch (ex: Exception) {
            assessmentStatusLabel = AssessmentStatusLabel.NOT_STARTED
            ex.printStackTrace()
        }
        isPartialCorrectCountVisible = parcel.readInt() == 1
        reviewMessage = parcel.readString()
        videoDuration = parcel.readString()
        videoThumbnailURL = parcel.readString()
        isVideoQuiz = parcel.readInt() == 1
        transcodeRefId = parcel.readString()
        mediaType = parcel.readString()
        mediaOrigin = parcel.readString()
        dataUrl = parcel.readString()
        courseId = parcel.readString()
        assessmentDeliveryMode = parcel.readString()
    }

    /**
     * Every field keeps its declared default, for example assessmentStatus NOT_STARTED and
     * wsolMinWords -1.
     */
    constructor() {

    }
}
