/*
 * Turns an annotation filter response into a flat list of filter entries in a fixed order: one
 * "All Notes" total, then one entry per chapter in response order, then the color entries. Colors
 * are matched by name, ignoring case, and are always emitted as Green, Yellow, Pink, Blank, Blue,
 * whatever their order in the response; any other color name is dropped. A null or empty section
 * adds nothing, so an all-null response yields an empty list.
 */
package com.melvivik.vegareader.model

import com.dratetia.ada.notebook.model.Color
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType

fun AnnotationFilterResponse.prepareFilterItems(): List<FilterItem> {
    val filterItems = mutableListOf<FilterItem>()
    Total?.let {
        filterItems.add(
            FilterItem(
                title = "All Notes",
                count = Total.count,
                type = FilterType.ALL
            )
        )
    }
    if (!chapters.isNullOrEmpty()) {
        // The lambda parameter shadows the list's name; each pass handles one chapter and carries
        // its id into the entry.
        chapters.forEach { chapters ->
            filterItems.add(
                FilterItem(
                    title = chapters.chapterTitle,
                    count = chapters.count,
                    type = FilterType.CHAPTERS,
                    id = chapters.chapterId
                )
            )
        }
    }
    if (!colors.isNullOrEmpty()) {
        // find returns only the first match, so if the response lists a color twice, only the
        // first count is used.
        val greenColor = colors.find { it.color.equals("Green", true) }
        greenColor?.let {
            filterItems.add(
                FilterItem(
                    title = "Green",
                    count = greenColor.count,
                    type = FilterType.COLORS,
                    color = Color.Green.color
                )
            )
        }
        val yellowColor = colors.find { it.color.equals("Yellow", true) }
        yellowColor?.let {
            filterItems.add(
                FilterItem(
                    title = "Yellow",
                    count = yellowColor.count,
                    type = FilterType.COLORS,
                    color = Color.Yellow.color
                )
            )
        }
        val pinkColor = colors.find { it.color.equals("Pink", true) }
        pinkColor?.let {
            filterItems.add(
                FilterItem(
                    title = "Pink",
                    count = pinkColor.count,
                    type = FilterType.COLORS,
                    color = Color.Pink.color
                )
            )
        }
        // The response name "Nocolor" is shown as "Blank", with the no-color value.
        val blankColor = colors.find { it.color.equals("Nocolor", true) }
        blankColor?.let {
            filterItems.add(
                FilterItem(
                    title = "Blank",
                    count = blankColor.count,
                    type = FilterType.COLORS,
                    color = Color.None.color
                )
            )
        }
        val blueColor = colors.find { it.color.equals("Blue", true) }
        blueColor?.let {
            filterItems.add(
                FilterItem(
                    title = "Blue-Instructor note",
                    count = blueColor.count,
                    type = FilterType.COLORS,
                    color = Color.Blue.color
                )
            )
        }
    }
    return filterItems
}
