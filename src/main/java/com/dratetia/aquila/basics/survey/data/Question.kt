/*
 * Holds one survey question with its optional banner, prompt, feedback, results and choices, built
 * from survey data and sent between components as a Parcelable. writeToParcel writes the fields in
 * a fixed order and Creator reads them back in exactly that order, so adding or reordering a field
 * means changing both together. Each list is written as a presence flag, a count and then its
 * items, which keeps a null list distinct from an empty one. getResult and choiceCount query the
 * stored lists after construction.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content

data class Question(
    val id: String,
    val title: String? = null,
    val type: String,
    val banner: Content? = null,
    val prompt: Content? = null,
    val authoredFeedback: List<Content>? = null,
    val surveyResults: List<SurveyResult>? = null,
    val maxChoices: Int,
    val choices: List<Content>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Each list is preceded by a flag telling whether it is present
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(type)
        out.writeParcelable(banner, flags)
        out.writeParcelable(prompt, flags)

        // A null list writes only the flag 0; a list of two items writes 1, then 2, then the two
        // items.
        if (authoredFeedback == null) {
            out.writeInt(0)

        } else {
            out.writeInt(1)
            out.writeInt(authoredFeedback.size)
            authoredFeedback.forEach { feedback ->
                out.writeParcelable(feedback, flags)

            }
        }

        if (surveyResults == null) {
            out.writeInt(0)

        } else {
            out.writeInt(1)
            out.writeInt(surveyResults.size)
            surveyResults.forEach { result ->
                out.writeParcelable(result, flags)
            }
        }

        // Written between two lists, so the reader must take it at this same point.
        out.writeInt(maxChoices)

        if (choices == null) {
            out.writeInt(0)

        } else {
            out.writeInt(1)
            out.writeInt(choices.size)
            choices.forEach { result ->
                out.writeParcelable(result, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            // id and type are required; a null string in the parcel throws a NullPointerException
            // here.
            val id = parcel.readString()!!
            val title = parcel.readString()
            val type = parcel.readString()!!
            val banner: Content? = parcel.readParcelable(Question::class.java.classLoader)
            val prompt: Content? = parcel.readParcelable(Question::class.java.classLoader)
            val authoredFeedback =
                if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<Content>(count).apply {
                        for (i in 0 until count) {
                            // A null item inside the list throws rather than being stored.
                            add(parcel.readParcelable<Content>(Question::class.java.classLoader)!!)
                        }
                    }
                }
            val surveyResults =
                if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<SurveyResult>(count).apply {
                        for (i in 0 until count) {
                            add(parcel.readParcelable<SurveyResult>(Question::class.java.classLoader)!!)
                        }
                    }
                }
            val maxChoices = parcel.readInt()
            val choices =
                if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<Content>(count).apply {
                        for (i in 0 until count) {
                            add(parcel.readParcelable<Content>(Question::class.java.classLoader)!!)
                        }
                    }
                }
            return Question(
                id,
                title,
                type,
                banner,
                prompt,
                authoredFeedback,
                surveyResults,
                maxChoices,
                choices
            )
        }

        override fun newArray(size: Int): Array<Question?> = arrayOfNulls(size)
    }

    /**
     * Matches ids ignoring case and returns the first match; gives null when resultId is null, the
     * list is null or nothing matches.
     */
    fun getResult(resultId: String?): SurveyResult? =
        if (resultId == null) null else surveyResults?.filter { resultId.equals(it.id, ignoreCase = true) }?.firstOrNull()

    /**
     * Throws a NullPointerException when choices is null; an empty list gives 0.
     */
    fun choiceCount(): Int = choices!!.size

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Question> = Creator()

        @JvmStatic
        fun from(data: SurveyContent?, defaultQuestionId: String): Question? {
            // Returns null for null data or any type other than surveyQuestion, compared ignoring
            // case.
            return if (data != null && "surveyQuestion".equals(data.type, ignoreCase = true)) {

                // Falls back to defaultQuestionId when the data carries no id.
                val id = data.id ?: defaultQuestionId
                val title = data.title
                // Keeps the type's original casing, which matched surveyQuestion only when case is
                // ignored.
                val type = data.type
                val banner = data.banner
                val prompt = data.prompt
                val authoredFeedback = data.authoredFeedback
                val surveyResults = data.surveyResults
                val maxChoices = data.maxChoices
                val choices = data.choices

                Question(id, title, type, banner, prompt, authoredFeedback, surveyResults, maxChoices, choices)

            } else null
        }
    }


}
