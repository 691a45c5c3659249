/*
 * Carries one chapter's id and title, its optional source URLs, request headers and audio modules,
 * through an Android Parcel. matches decides whether a playback URL belongs to this chapter. It
 * checks the id prefix when URLs are present and asks the modules otherwise. writeToParcel and
 * ParcelCreator.createFromParcel must keep the same field order and the same 0/1 presence flags,
 * because the reader takes values in exactly the order they were written.
 */
package com.melvivik.audiobook.data.audio

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class DLEChapterData(
    val id: String,
    val title: String,
    val urls: List<String>? = null,
    val requestHeaders: Map<String, String>? = null,
    val modules: List<DLEAudioModule>? = null
) : Parcelable {
  // Compares the part before the first "::" separator with the given prefix.
  private fun String.matchesPrefix(prefix: String): Boolean =
      this.split("::")[0] == prefix

  /**
   * When urls is non-null, only the text before the first "::" counts, and the list's contents are
   * never read: "ch1::part2" matches id "ch1". Otherwise any module containing the URL matches. A
   * null url, or null urls and modules, gives false.
   */
  fun matches(url: String?): Boolean =
      url?.let { value ->
        urls?.let { value.matchesPrefix(this@DLEChapterData.id) }
            ?: (modules?.any { it.containsItem(value) } ?: false)
      } ?: false

  override fun describeContents(): Int = 0

  override fun writeToParcel(destination: Parcel, flags: Int) {
    with(destination) {
      writeString(this@DLEChapterData.id)
      writeString(this@DLEChapterData.title)
      writeStringList(this@DLEChapterData.urls)

      // A null map is written as a single 0. Otherwise the writer puts 1, the size, then
      // alternating keys and values.
      when {
        this@DLEChapterData.requestHeaders == null -> writeInt(0)

        else -> {
          writeInt(1)
          writeInt(this@DLEChapterData.requestHeaders.size)
          this@DLEChapterData.requestHeaders.forEach {
            writeString(it.key)
            writeString(it.value)
          }
        }
      }

      when {
        this@DLEChapterData.modules == null -> writeInt(0)

        else -> {
          writeInt(1)
          writeInt(this@DLEChapterData.modules.size)
          // Each module writes itself inline with the same flags, so the reader must hand the
          // parcel to DLEAudioModule.CREATOR at this exact position.
          this@DLEChapterData.modules.forEach { it.writeToParcel(destination, flags) }
        }
      }
    }
  }

  companion object {
    @JvmField val CREATOR = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<DLEChapterData> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): DLEChapterData =
        DLEChapterData(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.createStringArrayList(),
            when (parcel.readInt()) {
              0 -> null
              else ->
                  (0 until parcel.readInt()).fold(mutableMapOf<String?, String?>()) {
                    acc: MutableMap<String?, String?>,
                    _: Int ->
                    acc[parcel.readString()] = parcel.readString()
                    acc
                  } as Map<String, String>
            },
            when (parcel.readInt()) {
              0 -> null
              else ->
                  (0 until parcel.readInt()).fold(ArrayList<DLEAudioModule>()) { acc, _ ->
                    acc.add(DLEAudioModule.CREATOR.createFromParcel(parcel))
                    acc
                  }
            })

    override fun newArray(size: Int): Array<DLEChapterData?> = arrayOfNulls(size)
  }
}
