/*
 * Writes a link-style content item to an Android Parcel and reads it back by hand, while its three
 * nested payload types use the Parcelize plugin. writeToParcel handles the four properties in
 * declaration order. For each one it writes an int presence flag, then the value only when it is
 * non-null. CREATOR reads the same sequence back in the same order, so a change to either side
 * must be copied to the other.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class ContentLink(
    val showPrint: Boolean? = false,
    val link: LinkData? = null,
    val popup: PopupData? = null,
    val title: TitleData? = null

) : CiteContent(), Parcelable {


    @Parcelize
    data class LinkData(
        val linkType: String? = null,
        val icon: String? = null,
        val content: List<CiteContent>? = null
    ) :
        Parcelable


    /**
     * externalUrl has no default value, so callers must always pass it, even if only as null.
     */
    @Parcelize
    data class PopupData(
        val displayType: String? = null,
        val content: List<CiteContent>? = null,
        val externalUrl: String?
    ) : Parcelable


    @Parcelize
    data class TitleData(
        val content: List<CiteContent>? = null
    ) : Parcelable

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: showPrint = true writes 1 then 1, false writes 1 then 0, and null writes only 0, so
     * the reader takes a second int only after a flag of 1.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (showPrint == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showPrint) 1 else 0)
        }
        if (link == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested objects write their fields directly, with no class name in front, so the
            // reader must use the matching parcelableCreator and not readParcelable.
            link.writeToParcel(out, flags)
        }
        if (popup == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            popup.writeToParcel(out, flags)
        }
        if (title == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            title.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentLink> = object : Parcelable.Creator<ContentLink> {
            override fun createFromParcel(source: Parcel): ContentLink {
                return ContentLink(
                    if (source.readInt() == 0) null else (source.readInt() != 0),
                    if (source.readInt() == 0) null else parcelableCreator<LinkData>().createFromParcel(source),
                    if (source.readInt() == 0) null else parcelableCreator<PopupData>().createFromParcel(source),
                    if (source.readInt() == 0) null else parcelableCreator<TitleData>().createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<ContentLink?> {
                return arrayOfNulls(size)
            }
        }
    }

}
