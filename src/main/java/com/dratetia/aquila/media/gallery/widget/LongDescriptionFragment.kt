/*
 * Shows a text description in a WebView, wrapped in an HTML page whose inline CSS follows the
 * user's theme: text colour, capitalisation, line height, font family and, through WebView
 * settings, background colour and default font size. The arguments are read in onCreate, and the
 * page is built and loaded in onViewCreated. Whenever a description is present, the theme must be
 * present too, because each theme access there uses !!.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.UserPreferenceTheme.IconColor
import com.dratetia.aquila.media.R

class LongDescriptionFragment:BaseLightboxFragment() {

    companion object Factory {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters
         *
         * @return A new instance of fragment LongDescriptionFragment.
         */
        fun newInstance(description: String, theme: UserPreferenceTheme) =
            LongDescriptionFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_DESCRIPTION", description)
                    putParcelable("KEY_THEME", theme)
                }
            }
    }

    private lateinit var webView: WebView
    private var description: String? = null
    private var theme: UserPreferenceTheme? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            description = it.getString("KEY_DESCRIPTION")
            theme = it.getParcelable("KEY_THEME")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.web_view)

        description?.let {
            // Maps the theme's icon colour to the text colour, so a white icon theme gives white
            // text; any value other than WHITE or BROWN gives black.
            val iconColor = when(theme?.iconColor!!) {
                IconColor.WHITE -> "color: #fff;"
                IconColor.BROWN -> "color: #673403;"
                else -> "color: #000;"
            }

            // Becomes uppercase when isAllCaps is true, for example.
            val allCaps = if (theme?.isAllCaps!!) "text-transform: uppercase;" else "text-transform: none;"

            // With lineSpacing 1 the rule is "line-height: 1.5;" and with 2 it is "line-height:
            // 2;"; any other value, such as 0, gives single spacing.
            val lineHeight = when(theme?.lineSpacing!!){
                1 -> "line-height: 1.5;"
                2 -> "line-height: 2;"
                else -> "line-height: 1;" }
            var fontFace = ""

            // A fontFamily of 0 uses sans-serif. A value from 2 to 5 also sets fontFace to an
            // @font-face rule that loads the matching bundled font. Any other nonzero value, such
            // as 1, still names custom-font but leaves fontFace empty, so no @font-face rule
            // defines it.
            val fontFamily = if (theme?.fontFamily == 0) "font-family: sans-serif;" else {
                when (theme?.fontFamily) {
                    2 -> fontFace = "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/verdana_regular.ttf\")}"
                    3 -> fontFace = "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/arial_regular.ttf\")}"
                    4 -> fontFace = "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/times_new_roman_regular.ttf\")}"
                    5 -> fontFace = "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/sassoon_sans_regular.ttf\")}"
                }
                "font-family: custom-font;"
            }

            // Replaces the raw text held in description with the complete page; the text is
            // inserted into body unescaped, so any markup in it renders as HTML.
            description = "<html><head><style type=\"text/css\">$fontFace" +
                    "body{$iconColor $allCaps $lineHeight $fontFamily}</style></head>" +
                    "<body>$it</body></html>"

            webView.loadDataWithBaseURL(" ", description!!, "text/html", "UTF-8", null)
            webView.setBackgroundColor(ContextCompat.getColor(webView.context, theme?.backgroundColor!!))
            // The default font size is the result of the theme's toFontSize for its fontSize, cut
            // to a whole number by toInt.
            webView.settings.defaultFontSize = theme?.toFontSize(theme?.fontSize!!)!!.toInt()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_viewer_description, container, false)

    }
}
