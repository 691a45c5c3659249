/*
 * Holds one display item of a shared writing assessment as mutable fields and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the fields in a fixed sequence, and the
 * Parcel constructor reads them back in that same sequence, so the two must be changed together.
 * The platform rebuilds items through the CREATOR companion, which calls that constructor. The
 * Any-typed headline, description and content each go into the parcel behind a kind marker from
 * kindOf, so a String and a SpannableStringBuilder can share one slot. audioData, state and
 * payload are not written to the parcel and come back null.
 */
package com.dratetia.assessment.citesharedwritingassessment.model

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.questionresponse.Pagination
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.ConversationItemImpl

/**
 * The no-argument constructor leaves every reference field null and the four counters at 1. The
 * Parcel constructor builds on it and then overwrites every field that is written to the parcel.
 */
class CiteWritingDisplayItem() : Parcelable {
    var id: String? = null
    var contentUrl: String? = null
    var secondaryUrl: String? = null
    var pageIndex: Int = 1
    var pageCount: Int = 1
    var version: Int = 1
    var revision: Int = 1
    var prompt: String? = null
    var reference: String? = null
    /** "puf" or "pre_puf": the content form of the question this item was built from. */
    var questionContentType: String? = null
    /** The audio of the writing prompt, handed on to its question row. */
    var audioData: Any? = null
    var instructions: String? = null
    var feedbackText: String? = null
    var question: String? = null
    var answer: String? = null
    var explanation: String? = null
    var note: String? = null
    var notes: String? = null
    /**
     * Written with writeTypedList but read back through ConversationItemImpl.CREATOR, so a copy
     * rebuilt from a parcel holds ConversationItemImpl instances.
     */
    var conversation: List<ConversationItem?>? = null
    var activities: List<Activity.Data>? = null
    var summary: String? = null
    var headline: Any? = null
    var description: Any? = null
    var content: Any? = null
    var footer: String? = null
    var comment: String? = null
    var completed: Boolean = false
    var pagination: Pagination? = null
    var state: State? = null
    var payload: Any? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(contentUrl)
        parcel.writeString(secondaryUrl)
        parcel.writeInt(pageIndex)
        parcel.writeInt(pageCount)
        parcel.writeInt(version)
        parcel.writeInt(revision)
        parcel.writeString(prompt)
        parcel.writeString(reference)
        parcel.writeString(questionContentType)
        parcel.writeString(instructions)
        parcel.writeString(feedbackText)
        parcel.writeString(question)
        parcel.writeString(answer)
        parcel.writeString(explanation)
        parcel.writeString(note)
        parcel.writeString(notes)
        parcel.writeTypedList((conversation))
        parcel.writeTypedList(activities)
        parcel.writeString(summary)
        // The three marked text fields sit between summary and footer here, matching where
        // readSpecialFields is called in the Parcel constructor.
        writeSpecialFields(parcel, flags)
        parcel.writeString(footer)
        parcel.writeString(comment)
        // The Boolean goes in as an int, 1 for true and 0 for false, and the reader treats only 1
        // as true.
        parcel.writeInt(if (completed) 1 else 0)
        parcel.writeParcelable(pagination, flags)
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<CiteWritingDisplayItem> {
        override fun createFromParcel(parcel: Parcel): CiteWritingDisplayItem { return CiteWritingDisplayItem(parcel) }
        override fun newArray(size: Int): Array<CiteWritingDisplayItem?> { return arrayOfNulls(size) }
    }

    /**
     * Marker values shared with readText: 1 for a String, 2 for a SpannableStringBuilder, 0 for
     * anything else, including null.
     */
    private fun kindOf(value: Any?): Int = when (value) {
        is String -> 1
        is SpannableStringBuilder -> 2
        else -> 0
    }

    // The text fields hold either a String or a SpannableStringBuilder; each is read in the form its written kind marker gives
    private fun readSpecialFields(parcel: Parcel) {
        headline = readText(parcel)
        description = readText(parcel)
        content = readText(parcel)
    }

    // A field written as neither a String nor a SpannableStringBuilder, null included, consumes
    // only its kind marker from the parcel and reads back as null.
    private fun readText(parcel: Parcel): Any? = when (parcel.readInt()) {
        1 -> parcel.readString()
        // Kind 2 was written by TextUtils.writeToParcel, so it is read with the matching TextUtils
        // creator and comes back as a CharSequence.
        2 -> TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
        else -> null
    }

    /**
     * A null field, or one of any other type, adds only its kind marker to the parcel.
     */
    private fun writeSpecialFields(parcel: Parcel, flags: Int) {
        // Example: a headline of "Intro" writes 1 and then the string, a null description writes
        // only 0, and a SpannableStringBuilder content writes 2 and then the spanned text.
        parcel.writeInt(kindOf(headline))
        if (headline != null) {
            if (headline is String) {
                parcel.writeString(headline as String)
            } else if (headline is SpannableStringBuilder) {
                // The builder is first copied into a SpannableString, so its spans go into the
                // parcel along with the text.
                TextUtils.writeToParcel(SpannableString.valueOf(headline as SpannableStringBuilder), parcel, flags)
            }
        }
        parcel.writeInt(kindOf(description))
        if (description != null) {
            if (description is String) {
                parcel.writeString(description as String)
            } else if (description is SpannableStringBuilder) {
                TextUtils.writeToParcel(SpannableString.valueOf(description as SpannableStringBuilder), parcel, flags)
            }
        }
        parcel.writeInt(kindOf(content))
        if (content != null) {
            if (content is String) {
                parcel.writeString(content as String)
            } else if (content is SpannableStringBuilder) {
                TextUtils.writeToParcel(SpannableString.valueOf(content as SpannableStringBuilder), parcel, flags)
            }
        }
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        contentUrl = parcel.readString()
        secondaryUrl = parcel.readString()
        pageIndex = parcel.readInt()
        pageCount = parcel.readInt()
        version = parcel.readInt()
        revision = parcel.readInt()
        prompt = parcel.readString()
        reference = parcel.readString()
        questionContentType = parcel.readString()
        instructions = parcel.readString()
        feedbackText = parcel.readString()
        question = parcel.readString()
        answer = parcel.readString()
        explanation = parcel.readString()
        note = parcel.readString()
        notes = parcel.readString()
        // Must stay in the same slot as writeTypedList(conversation); an extra or missing read
        // here shifts every later field.
        conversation = parcel.createTypedArrayList(ConversationItemImpl.CREATOR)
        activities = parcel.createTypedArrayList(Activity.Data.CREATOR)
        summary = parcel.readString()
        readSpecialFields(parcel)
        footer = parcel.readString()
        comment = parcel.readString()
        completed = (parcel.readInt() == 1)
        // Uses Pagination's own class loader so the object can be rebuilt; a null written by
        // writeParcelable reads back as null.
        pagination = parcel.readParcelable(Pagination::class.java.classLoader)
    }
}
