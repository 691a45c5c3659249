/*
 * Contract for one unboxing entry: a view, title, description and optional hyperlink ranges.
 */
package com.melvivik.sdk.mojo.social.main.unboxing

import android.view.View

internal interface UnboxingDataInterface {
    val view: View
    val title: String
    val description: String
    val hyperlinkInfoList: List<HyperlinkInfo>?
}
