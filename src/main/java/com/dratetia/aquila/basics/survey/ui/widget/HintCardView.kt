/*
 * Shows a hint card in which the first item of a Content supplies the subheader text and any
 * further items go to a math-capable description view. The constructor inflates the layout and
 * binds both views, after which setValues fills them and sets their visibility.
 */
package com.dratetia.aquila.basics.survey.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

class HintCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val subheaderView: TextView
    private val descriptionView: MathMlTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_survey_card_hint, this, true)

        subheaderView = findViewById(R.id.subheader)
        descriptionView = findViewById(R.id.description)
    }

    fun setValues(content: Content?) {
        var contentList: ArrayList<Content>? = null
        var headerText: String? = null
        val header = content?.get(0)
        content?.content?.let {
            contentList = ArrayList()
            contentList!!.addAll(content.content)

            headerText = header?.text
            subheaderView.text = headerText

            // The description is filled only when there are at least two items, because the first
            // item is taken as the header. With exactly one item, setContent is skipped, but the
            // description stays visible because contentList is non-null.
            if (contentList!!.size > 1) {
                contentList!!.removeAt(0)
                descriptionView.setContent(contentList)
            }

        }

        // The subheader is shown only when the header text is non-null and non-empty. The
        // description is hidden only when content or its list is null.
        subheaderView.visibility = if (!TextUtils.isEmpty(headerText)) View.VISIBLE else View.GONE
        descriptionView.visibility = if (contentList == null) View.GONE else View.VISIBLE
    }
}
