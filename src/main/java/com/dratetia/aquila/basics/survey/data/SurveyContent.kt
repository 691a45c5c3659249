/*
 * Content subclass carrying a survey item's title, banner, prompt, feedback, result counts and
 * choices, parcelled after the parent's own fields. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so any added or moved field must change both together.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content

open class SurveyContent : Content {

    /// The title for the content header
    var title: String? = null

    /// a banner block
    var banner: Content? = null
    var prompt: Content? = null

    var authoredFeedback: List<Content>? = null
    var surveyResults: List<SurveyResult>? = null
    var maxChoices = 0
    var choices: List<Content>? = null


    constructor(`in`: Parcel) : super(`in`) {
        title = `in`.readString()
        banner = `in`.readParcelable(Content::class.java.classLoader)
        prompt = `in`.readParcelable(Content::class.java.classLoader)
        // createTypedArrayList gives null for a list written as null, so a missing list comes back
        // as null rather than empty.
        authoredFeedback = `in`.createTypedArrayList<Content>(Content.CREATOR)
        surveyResults = `in`.createTypedArrayList(SurveyResult.CREATOR)
        maxChoices = `in`.readInt()
        choices = `in`.createTypedArrayList(Content.CREATOR)

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parent fields go first, matching the super(`in`) read at the start of the Parcel
        // constructor.
        super.writeToParcel(dest, flags)
        dest.writeString(title)
        dest.writeParcelable(banner, flags)
        dest.writeParcelable(prompt, flags)
        dest.writeTypedList(authoredFeedback)
        dest.writeTypedList(surveyResults)
        dest.writeInt(maxChoices)
        dest.writeTypedList(choices)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SurveyContent> = object : Parcelable.Creator<SurveyContent> {
            override fun createFromParcel(source: Parcel): SurveyContent {
                return SurveyContent(source)
            }

            override fun newArray(size: Int): Array<SurveyContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
