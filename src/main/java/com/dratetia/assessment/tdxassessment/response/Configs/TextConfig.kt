/*
 * Text settings on top of Config, including a styled SpannableStringBuilder. The fields are
 * parcelled after the base Config fields in a fixed order: value, font style, styled text, then
 * keepOnSameLine as a byte. The Parcel constructor reads them back in that same sequence.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.tdxassessment.response.Config
import com.google.gson.annotations.SerializedName

class TextConfig : Config {

    /**
     * Gson maps the JSON key val to this property.
     */
    @SerializedName("val")
    var value:String? = null
    var fontStyle:String? = null
    var codeSpannableStringBuilder:SpannableStringBuilder?=null
    var keepOnSameLine:Boolean = false

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        value = parcel.readString()
        fontStyle = parcel.readString()
        // TextUtils reads back a CharSequence with its parcelable spans, or null if null was
        // written; a non-null result is wrapped in a new builder.
        codeSpannableStringBuilder = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) }
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        keepOnSameLine = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(value)
        parcel.writeString(fontStyle)
        TextUtils.writeToParcel(codeSpannableStringBuilder, parcel, flags)
        parcel.writeByte(if (keepOnSameLine) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextConfig> {
        override fun createFromParcel(parcel: Parcel): TextConfig {
            return TextConfig(parcel)
        }

        override fun newArray(size: Int): Array<TextConfig?> {
            return arrayOfNulls(size)
        }
    }
}
