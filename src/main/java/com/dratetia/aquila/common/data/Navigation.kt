/*
 * Holds course navigation data (sections, concept checks, clips and clip navigation), with Gson
 * field names matched to the JSON keys. It is passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel form a pair: each field goes in as a 0/1 presence
 * flag followed by its data, and comes back in the same order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Navigation(
	var sections: List<Section>?,
	@SerializedName("conceptchecks")
	var conceptChecks: List<ConceptCheck>?,
	val clips: List<Clip>?,
	@SerializedName("clipnav")
	val clipNav: ClipNav?
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// A nullable list is written as 0 for null, or as 1, then the element count, then each
		// element. For example, two sections write 1, 2, section, section. An empty list writes 1,
		// 0 and comes back empty, not null.
		if (sections == null)
			parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(sections!!.size)
			sections!!.forEach {
				it.writeToParcel(parcel, flags)
			}
		}
		if (conceptChecks == null)
			parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(conceptChecks!!.size)
			conceptChecks!!.forEach {
				it.writeToParcel(parcel, flags)
			}
		}
		if (clips == null)
			parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			parcel.writeInt(clips.size)
			clips.forEach {
				it.writeToParcel(parcel, flags)
			}
		}
		// clipNav has no count, only the flag followed by the object's own fields.
		if (clipNav == null)
			parcel.writeInt(0)
		else {
			parcel.writeInt(1)
			clipNav.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<Navigation> {
			override fun createFromParcel(parcel: Parcel): Navigation {
				// Reads must follow writeToParcel's field order exactly, or a count would be read
				// as a flag and every later field would be misread.
				val sections = if (parcel.readInt() == 0)
					null
				else {
					val sectionsCount = parcel.readInt()
					val sections = ArrayList<Section>(sectionsCount)
					repeat(sectionsCount) {
						val section = Section.CREATOR.createFromParcel(parcel)
						sections.add(section)
					}
					sections
				}

				val conceptChecks = if (parcel.readInt() == 0)
					null
				else {
					val conceptChecksCount = parcel.readInt()
					val conceptChecks = ArrayList<ConceptCheck>(conceptChecksCount)
					repeat(conceptChecksCount) {
						val conceptCheck = ConceptCheck.CREATOR.createFromParcel(parcel)
						conceptChecks.add(conceptCheck)
					}
					conceptChecks
				}

				val clips = if (parcel.readInt() == 0)
					null
				else {
					val clipsCount = parcel.readInt()
					val clips = ArrayList<Clip>(clipsCount)
					repeat(clipsCount) {
						val clip = Clip.CREATOR.createFromParcel(parcel)
						clips.add(clip)
					}
					clips
				}

				val clipNav = if (parcel.readInt() == 0)
					null
				else
					ClipNav.CREATOR.createFromParcel(parcel)

				return Navigation(sections, conceptChecks, clips, clipNav)
			}

			override fun newArray(size: Int): Array<Navigation?> {
				return arrayOfNulls(size)
			}
		}
	}
}
