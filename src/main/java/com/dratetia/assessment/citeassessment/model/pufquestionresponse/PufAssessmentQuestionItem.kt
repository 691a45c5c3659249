/*
 * Stores one question item, made of three optional nested parts and three strings, and writes it
 * into an Android Parcel one field at a time. Each nested part is written as an int presence flag
 * followed, when it is not null, by that part's own parcel data. Strings are written directly
 * because Parcel already encodes null strings. createFromParcel reads the fields back in the exact
 * write order: body, id, schema, stimulus, title, type. Adding or reordering a field therefore
 * needs the same edit on both sides.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionItem(
        var body: PufAssessmentQuestionBody? = null,
        var id: String? = null,
        var schema: String? = null,
        var stimulus: PufAssessmentQuestionStimulus? = null,
        var title: PufAssessmentQuestionTitle? = null,
        var type: String? = null) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null body writes just 0; otherwise 1 comes before the body fields, so the reader knows
        // whether to call the body CREATOR.
        if (body == null) out.writeInt(0) else {
            out.writeInt(1)
            this.body!!.writeToParcel(out, flags)
        }
        // writeString handles null itself, so id, schema and type need no flag.
        out.writeString(id)
        out.writeString(schema)
        if (stimulus == null) out.writeInt(0) else {
            out.writeInt(1)
            this.stimulus!!.writeToParcel(out, flags)
        }
        if (title == null) out.writeInt(0) else {
            out.writeInt(1)
            this.title!!.writeToParcel(out, flags)
        }
        out.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionItem> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionItem {
            val _body: com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBody?
            if (parcel.readInt() == 0) {
                _body = null
            } else {
                _body = PufAssessmentQuestionBody.CREATOR.createFromParcel(parcel)
            }

            // This read sits between body and stimulus because that is where writeToParcel placed
            // id.
            val _id: String?
            _id = parcel.readString()
            val _schema: String?
            _schema = parcel.readString()
            val _stimulus: com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionStimulus?
            if (parcel.readInt() == 0) {
                _stimulus = null
            } else {
                _stimulus = PufAssessmentQuestionStimulus.CREATOR.createFromParcel(parcel)
            }

            val _title: com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionTitle?
            if (parcel.readInt() == 0) {
                _title = null
            } else {
                _title = PufAssessmentQuestionTitle.CREATOR.createFromParcel(parcel)
            }

            val _type: String?
            _type = parcel.readString()
            // The arguments follow the constructor's positional order, which matches the order in
            // which the fields were read.
            return PufAssessmentQuestionItem(_body, _id, _schema, _stimulus, _title, _type)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionItem?> {
            return arrayOfNulls(size)
        }
    }
}
