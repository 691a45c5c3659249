/*
 * Holds the display options, code lines, answer state and compile/run results of a code-input
 * editor, and lets the whole set travel through an Android Parcel. writeToParcel writes every
 * property in declaration order, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order. The two sequences must stay
 * aligned field for field, because a Parcel carries no field names. Booleans go as 0/1 ints, and
 * the nullable PlanType goes as a presence int followed by its enum name.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.model

import android.os.Parcel
import android.os.Parcelable
import app.assessment2.PlanType

/**
 * Every property has a default, so callers can set only what they need. isReviewMode alone is a
 * val and cannot change after construction.
 */
data class CodeInputEditorViewData(
    var showLineNumbers: Boolean = false,
    var initialLineNumber: Int = 1,
    var language: String? = null,
    var isSimple: Boolean = false,
    val isReviewMode: Boolean = false,
    var editorId: String? = null,
    var isEditable: Boolean = true,
    var userInput: List<String>? = null,
    var isAnsweredCorrect: Boolean = false,
    var showCorrectAnswer: Boolean = false,
    var initialCode: List<String>? = null,
    var hasSampleAnswer: Boolean = false,
    var cursorInitialRow: Int = 0,
    var cursorInitialCol: Int = 0,
    var inputType: String? = null,
    var attemptId: String? = null,
    var itemAttemptId: String? = null,
    var answerCode: List<String>? = null,
    var isCodeCompiledSuccess: Boolean = false,
    var platformType: PlanType? = null,
    var codeCompileRunStatus: String? = null,
    var codeCompileRunUserInputMsg: List<String>? = null,
    var codeCompileRunPrevInputMsg: String? = null,
    var showAnswerButtonEnabled: Boolean = false
) : Parcelable {
    /**
     * Reads values positionally, matching writeToParcel. Any nonzero int counts as true. A null
     * string or list written earlier comes back as null. For platformType, the name string is read
     * only when the preceding int is nonzero, and valueOf throws if the name matches no PlanType
     * constant.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.createStringArrayList(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.createStringArrayList(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt() != 0,
        parcel.readInt().takeIf { it != 0 }?.let { PlanType.valueOf(parcel.readString()!!) },
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt() != 0
    ) {
    }

    /**
     * A new property must be written here and read in the constructor at the same position.
     * Otherwise every later value is read from the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (showLineNumbers) 1 else 0)
        parcel.writeInt(initialLineNumber)
        parcel.writeString(language)
        parcel.writeInt(if (isSimple) 1 else 0)
        parcel.writeInt(if (isReviewMode) 1 else 0)
        parcel.writeString(editorId)
        parcel.writeInt(if (isEditable) 1 else 0)
        // A null list is written so that createStringArrayList returns null, rather than an empty
        // list.
        parcel.writeStringList(userInput)
        parcel.writeInt(if (isAnsweredCorrect) 1 else 0)
        parcel.writeInt(if (showCorrectAnswer) 1 else 0)
        parcel.writeStringList(initialCode)
        parcel.writeInt(if (hasSampleAnswer) 1 else 0)
        parcel.writeInt(cursorInitialRow)
        parcel.writeInt(cursorInitialCol)
        parcel.writeString(inputType)
        parcel.writeString(attemptId)
        parcel.writeString(itemAttemptId)
        parcel.writeStringList(answerCode)
        parcel.writeInt(if (isCodeCompiledSuccess) 1 else 0)
        // Presence flag, followed by the enum name only when present
        val platformType = platformType
        if (platformType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(platformType.name)
        }
        parcel.writeString(codeCompileRunStatus)
        parcel.writeStringList(codeCompileRunUserInputMsg)
        parcel.writeString(codeCompileRunPrevInputMsg)
        parcel.writeInt(if (showAnswerButtonEnabled) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so it is exposed as the static CREATOR field that Android
     * looks up to unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<CodeInputEditorViewData> {
        override fun createFromParcel(parcel: Parcel): CodeInputEditorViewData {
            return CodeInputEditorViewData(parcel)
        }

        override fun newArray(size: Int): Array<CodeInputEditorViewData?> {
            return arrayOfNulls(size)
        }
    }
}
