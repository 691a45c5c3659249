/*
 * Turns a parcelable glossary set into a TermDefSet by converting the text of each term and
 * definition, along with its style and image ranges, into a list of Content pieces. transform
 * filters the items and then calls convertToContentList once for each term and once for each
 * definition. That method sorts and groups the ranges and passes each group to
 * createContentListInternal, which emits plain gaps, images and tagged HTML strings. The two
 * private fields carry state between these two methods during a conversion, so conversions must
 * not overlap. writeToParcel and CREATOR handle the fields in the same fixed order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.HtmlTag
import java.util.TreeMap

data class GlossaryTermDefSet(
  val schema: String,
  val id: String,
  val title: String = "",
  val caption: String = "",
  val thumbnail: SimpleMediaItem? = null,
  val items: List<GlossaryTermDef>,
  val type: String
) : Parcelable, TransformableTermDefSet {
  companion object {
    /**
     * Reads in the exact order writeToParcel writes: four strings, the thumbnail, an item count
     * followed by that many items, then the type.
     */
    @JvmField val CREATOR = object : Parcelable.Creator<GlossaryTermDefSet> {
      override fun newArray(size: Int): Array<GlossaryTermDefSet?> = arrayOfNulls(size)

      override fun createFromParcel(input: Parcel) = GlossaryTermDefSet(
          input.readString(),
          input.readString(),
          input.readString(),
          input.readString(),
          input.readParcelable(GlossaryTermDefSet::class.java.classLoader),
          (0 until input.readInt()).map { GlossaryTermDef.CREATOR.createFromParcel(input) },
          input.readString())
    }
  }

  /**
   * Index in the current text just past the last styled range or image; plain gap text begins
   * here.
   */
  private var lastStyledCharAt = 0
  /**
   * Output of the conversion in progress. It is replaced by a new list on each
   * convertToContentList call, so a list already returned is not changed by later calls.
   */
  private var contentList: ArrayList<Content> = ArrayList()

  private fun convertToContentList(content: GlossaryContent): MutableList<Content> {
    contentList = ArrayList()
    lastStyledCharAt = 0

    val tempMutableList: MutableList<TextStyleItem> = mutableListOf()

    content.textsemantics?.let {
      tempMutableList.addAll(it)
    }

    content.mathml?.filter {
      it.fallbackimage != null
    }?.let {
      tempMutableList.addAll(it)
    }
    // Images sort by charAt and styles by charStart; a style without charStart or an image without
    // charAt throws here.
    val sortedTextSemantics = tempMutableList.sortedBy { (if (it.fallbackimage != null) it.charAt else it.charStart)!! }
    val contentMap = TreeMap<Int, ArrayList<TextStyleItem>>()

    if (sortedTextSemantics.isNotEmpty()) {
      var itemCounter = 0
      // Keys run 0, 1, 2 in creation order, so TreeMap iteration visits the groups in the sorted
      // order of their first items.
      contentMap[itemCounter++] = arrayListOf(sortedTextSemantics[0])

      sortedTextSemantics.forEachIndexed { index, textStyleItem ->
        if (index > 0) {
          if (textStyleItem.fallbackimage != null) {
            // An image always opens its own group.
            contentMap[itemCounter++] = arrayListOf(sortedTextSemantics[index])
          } else {
            // Nest the style under every group that has an item whose range contains it
            var isFound = false
            contentMap.entries.forEach {
              run forEachJump@ {
                it.value.forEach { findTerm ->
                  if (findTerm.charStart != null && findTerm.charEnd != null && textStyleItem.charStart!! >= findTerm.charStart && textStyleItem.charEnd!! <= findTerm.charEnd) {
                    it.value.add(textStyleItem)
                    isFound = true
                    // Leaves only this group's scan; the outer loop still checks the remaining
                    // groups.
                    return@forEachJump
                  }
                }
              }
            }
            if (!isFound) {
              contentMap[itemCounter++] = arrayListOf(textStyleItem)
            }
          }
        }
      }
    }

    if (contentMap.size > 0) {
      contentMap.forEach { item ->
        createContentListInternal(content.text, item.value)
        // Keys are consecutive from 0, so this is the last group, and the text after the final
        // styled position is appended once.
        if ((item.key == contentMap.size - 1) && lastStyledCharAt < content.text.length) {
          Content.from(content.text.substring(lastStyledCharAt, content.text.length))?.let {
            contentList.add(it)
          }
        }
      }
    } else {
      // With no ranges the whole text becomes one piece; a null from Content.from throws here.
      contentList.add(Content.from(content.text)!!)
    }

    return contentList
  }

  private fun createContentListInternal(text: String, contentMapData: ArrayList<TextStyleItem>) {
    val formattedTermBuilder = StringBuilder()
    contentMapData.forEachIndexed { idx, value ->
      val charAt = if (value.fallbackimage != null) value.charAt else value.charStart
      // A missing position returns from the whole method, which drops the rest of this group.
      charAt?.let {
        // Only a forward gap emits plain text. Nested styles start inside their parent, behind
        // lastStyledCharAt, so they add none.
        if (lastStyledCharAt != it && lastStyledCharAt < it) {
          contentList.add(Content.from(text.substring(lastStyledCharAt, it))!!)
        }
      } ?: return

      if (value.fallbackimage != null) {
        // An image stands for the one character at charAt.
        lastStyledCharAt = value.charAt!! + 1
        val percentPadding = value.fallbackimage?.let {
          SimpleMediaItem().also { simpleMediaItem ->
            simpleMediaItem.id = it.imageid
            simpleMediaItem.alt = it.alttext
            simpleMediaItem.src = it.path
            // Height and width are set only when both strings are present; toInt throws on a
            // non-numeric value.
            if (it.height.isNullOrEmpty() || it.width.isNullOrEmpty()) {
              return@also
            }
            simpleMediaItem.height = it.height!!.toInt()
            simpleMediaItem.width = it.width!!.toInt()
          }
        }
        contentList.add(Content.from(percentPadding)!!)
      } else {
        // Text of the group's first style, from its charStart up to but excluding charEnd; an end
        // before the start gives an empty string.
        val formattedTerm = text.substring(contentMapData[0].charStart!!, if ((contentMapData[0].charEnd ?: 0) < (contentMapData[0].charStart ?: 0)) {
          contentMapData[0].charStart ?: 0
        } else {
          contentMapData[0].charEnd ?: 0
        })
        // Unlike the parent text above, the end here is inclusive.
        val targetTerm = text.substring(value.charStart!!, value.charEnd!! + 1)
        // The position only moves forward, so a nested style that ends inside its parent leaves
        // the position after the parent.
        if (lastStyledCharAt < value.charEnd!!) {
          lastStyledCharAt = value.charEnd!! + 1
        }
        val htmlTag = value.type
        if (idx == 0) {
          formattedTermBuilder.append(setFormattedText(htmlTag, targetTerm))
        } else {
          // If the builder is empty, the parent's text seeds it.
          if (formattedTermBuilder.isEmpty()) {
            formattedTermBuilder.append(formattedTerm)
          }

          // Offset of this style within the parent; for example, a parent at 10 and a child at 14
          // give 4.
          val termStartWithOffset = value.charStart!!.minus(contentMapData[0].charStart!!)
          // Count the target's occurrences in the parent's text before its own start
          var occurrences = 0
          // With offset 4 and the target found at 0 and 4 in the parent text, only the match at 0
          // lies before 4, so occurrences is 1 and the builder's second match is the one wrapped.
          var currentIdx = formattedTerm.indexOf(targetTerm)
          while (targetTerm.isNotEmpty() && currentIdx in 0 until termStartWithOffset) {
            occurrences++
            currentIdx = formattedTerm.indexOf(targetTerm, currentIdx + 1)
          }

          // Find the same occurrence in the text formatted so far, after the parent's open tag;
          // if it is missing the tags go at the start.
          var substartIdx = formattedTermBuilder.indexOf(targetTerm, contentMapData[0].type?.openTag?.length ?: 0)
          repeat(occurrences) {
            if (substartIdx != -1) substartIdx = formattedTermBuilder.indexOf(targetTerm, substartIdx + 1)
          }
          substartIdx = maxOf(0, substartIdx)

          if (htmlTag != null) {
            // The close position is taken before the open tag is inserted and then shifted by the
            // open tag's length.
            val insertAfterIndex: Int = substartIdx + targetTerm.length
            formattedTermBuilder.insert(substartIdx, htmlTag.openTag)
            formattedTermBuilder.insert(insertAfterIndex + htmlTag.openTag.length, htmlTag.closeTag)
          }
        }
        // The whole group becomes one Content string once its last item has been processed.
        if ((idx == contentMapData.size - 1) && formattedTermBuilder.isNotEmpty()) {
          contentList.add(Content.from(formattedTermBuilder.toString())!!)
        }
      }
    }
  }

  override fun transform(): TermDefSet = TermDefSet(
      id,
      title,
      caption,
      thumbnail,
      items
          .filter {
            // Items with an empty term or definition text are dropped before conversion.
            it.term.text.isNotEmpty() && it.definition.text.isNotEmpty()
          }.mapNotNull {
            val term = Content.from(convertToContentList(it.term))
            val definition = Content.from(convertToContentList(it.definition))
            if (term != null && definition != null) {
              TermDef(
                  it.itemid,
                  term,
                  definition,
                  it.isStarred,
                  it.media,
                  it.cardType,
                  it.choices)
            } else {
              // mapNotNull skips items whose term or definition yields no Content.
              null
            }
          }.toCollection(ArrayList()))

  /**
   * Wraps the text in the tag's open and close strings, or returns it unchanged when there is no
   * tag.
   */
  private fun setFormattedText(type: HtmlTag?, text: String): String {
    var formattedTerm = ""
    when (type) {
      null -> formattedTerm = text
      else -> formattedTerm = "${type.openTag}$text${type.closeTag}"
    }
    return formattedTerm
  }

  override fun describeContents() = 0
  /**
   * Field order must match CREATOR; items are written as a count followed by each item's own
   * fields.
   */
  override fun writeToParcel(output: Parcel, flags: Int) {
    output.writeString(schema)
    output.writeString(id)
    output.writeString(title)
    output.writeString(caption)
    output.writeParcelable(thumbnail, flags)
    output.writeInt(items.size)
    items.forEach { it.writeToParcel(output, flags) }
    output.writeString(type)
  }
}
