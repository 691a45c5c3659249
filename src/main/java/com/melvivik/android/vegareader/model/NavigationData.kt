/*
 * Carries a saved reading position (a serialized highlight string, a page id, a page index and a
 * source type) and passes it between Android components as a Parcelable. The companion turns it
 * into a PageLocation and picks one of three location kinds from the string's content. These are a
 * scroll percentage after the last "@", a pixel offset from a JSON array's "top" field, or an
 * XPath built from the slash-separated segments before "::". Highlight records convert in through
 * toNavigationData.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.PositionLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.android.gutenberg.model.XPathLocation
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

class NavigationData() : Parcelable {
    var serializedHighlight: String? = null
    var pageId: String? = null
    /**
     * Defaults to -1, so an unset index reaches getPageLocation as page number -2.
     */
    var pageIndex = -1
    var sourceType: String? = null

    /**
     * Fields are written in the same order the Parcel constructor reads them, so changing one
     * without the other misaligns every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serializedHighlight)
        parcel.writeString(pageId)
        parcel.writeInt(pageIndex)
        parcel.writeString(sourceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        serializedHighlight = parcel.readString()
        pageId = parcel.readString()
        pageIndex = parcel.readInt()
        sourceType = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<NavigationData> {
        override fun createFromParcel(parcel: Parcel): NavigationData {
            return NavigationData(parcel)
        }

        override fun newArray(size: Int): Array<NavigationData?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns null only when serializedHighlight is null. The checks run in order, so a
         * "$highlight$" marker or a "bookmark" source always gives a ScrollLocation, even if the
         * string also contains "top".
         */
        fun getPageLocation(navigationData: NavigationData): PageLocation? {
            val serializedHighlight = navigationData.serializedHighlight

            if (serializedHighlight != null) {
                val page = Page()
                page.uri = Page.getBaseUrl(navigationData.pageId)
                // The page number is the stored index minus one, e.g. index 3 gives page 2.
                page.pageNumber = navigationData.pageIndex - 1
                if (serializedHighlight.contains("\$highlight\$") || navigationData.sourceType == "bookmark") {
                    val percentage = getScrollPercentage(serializedHighlight)
                    val location = ScrollLocation(percentage)

                    return PageLocation(page, location)
                } else if (serializedHighlight.contains("top")) {
                    val scrollPosition = getScrollPosition(serializedHighlight)
                    val location = PositionLocation(scrollPosition)

                    return PageLocation(page, location)
                } else {
                    val dimPath = getPath(serializedHighlight)
                    val location = XPathLocation(dimPath)

                    return PageLocation(page, location)
                }
            }

            return null
        }

        private fun getScrollPosition(serializedHighlight: String?): Int {
            var subStr = serializedHighlight ?: ""
            var scrollPosition = 0

            if (serializedHighlight != null && serializedHighlight.contains("@")) {
                val toBeSplit = Pattern.quote("@")
                // dropLastWhile removes trailing empty pieces, so an input of just "@" leaves an
                // empty array, which the next check turns into "".
                val splitLocation = serializedHighlight.split(toBeSplit.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                subStr = if (splitLocation.isNotEmpty()) {
                    splitLocation[0]
                } else {
                    ""
                }
            }

            if(!subStr.isNullOrEmpty()) {
                if(subStr.contains("top")) {
                    try {
                        val jArray = JSONArray(subStr)
                        if (jArray.length() > 0) {
                            val topObj = jArray.get(0) as JSONObject
                            val topValue = topObj.getString("top")
                            if(!TextUtils.isEmpty(topValue)) {
                                scrollPosition = topValue.toDouble().toInt()
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }

            return scrollPosition
        }

        private fun getScrollPercentage(serializedHighlight: String): Float {
            var scrollPercentage = 0.0f

            try {
                val position = serializedHighlight.lastIndexOf("@")
                if (position > -1) {
                    val percentageStr = serializedHighlight.substring(position + 1)
                    scrollPercentage = percentageStr.toFloat()
                }
            } catch (ex: Exception) {
            }

            return scrollPercentage
        }

        /**
         * Takes the part before the first "::", splits it on "/", skips empty segments and drops
         * the last segment, then prefixes "/html/body". For example, "div[2]/p[3]/text()::5"
         * becomes "/html/body/div[2]/p[3]". A trailing slash also drops the last real segment, and
         * an empty input returns "" without the prefix.
         */
        private fun getPath(serializedHighlight: String): String {
            val buffer = StringBuilder()
            val toBeSplit = "::"
            val splitLocation = serializedHighlight.split(toBeSplit).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (splitLocation.size > 0) {
                val dimElement = splitLocation[0]

                val dimSlash = "/"
                val dimSplit = dimElement.split(dimSlash).dropLastWhile { it.isEmpty() }.toTypedArray()

                buffer.append("/html/body")
                var index = 0
                while (index < dimSplit.size - 1) {
                    if (!TextUtils.isEmpty(dimSplit[index])) {
                        buffer.append("/" + dimSplit[index])
                    }
                    index += 1
                }
            }

            return buffer.toString()
        }

        /**
         * Copies the four position fields from a Highlight into a new instance.
         */
        fun toNavigationData(highlight: Highlight): NavigationData {
            val navigationData = NavigationData()
            navigationData.serializedHighlight = highlight.serializedHighlight
            navigationData.pageId = highlight.pageId
            navigationData.pageIndex = highlight.pageIndex
            navigationData.sourceType = highlight.sourceType

            return navigationData
        }
    }
}
