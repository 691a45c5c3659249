/*
 * Checks that AnswerCardView sizes a formula image by its declared width in dp. A body holding
 * text followed by a mathML part with a fallback image is bound. setImageState then supplies a
 * bitmap for that part, and the single ImageSpan in the answer text is measured. The class runs at
 * xxhdpi, so the density factor is 3.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.fillinblank.data.Body
import com.dratetia.aquila.quiz.fillinblank.data.FibContent
import com.dratetia.aquila.quiz.fillinblank.data.Parts
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A fill-in-the-blank question shows its formula images at their width in dp. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class AnswerCardViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aFormulaImageTakesItsWidthInDp() {
        val image = SimpleMediaItem().apply { src = "http://127.0.0.1:9/formula.png"; width = 48; height = 24 }
        val formula = FibContent().apply { id = "m1"; type = "mathML"; fallbackImage = image }
        val text = FibContent().apply { type = "text"; text = "x = " }
        // The Body nests parts, each holding content whose own content list has the text and the
        // formula in reading order.
        val body = Body().apply {
            parts = listOf(Parts().apply { content = listOf(FibContent().apply { content = listOf(text, formula) }) })
        }
        val card = AnswerCardView(context, null)
        card.setValues(body)

        // The bitmap is 96 by 48 pixels, yet 144 is expected, so the width comes from the image's
        // declared width of 48, not from the bitmap. The SpanContent id "m1" matches the id of the
        // formula part.
        card.setImageState(Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888),
            SpanContent("m1", "\u00A0", 4, -1, 0, 1, "mathML", false, image), false)

        val shown = card.findViewById<TextView>(R.id.answerText).text as Spanned
        val drawable = shown.getSpans(0, shown.length, ImageSpan::class.java).single().drawable as BitmapDrawable
        // 48 dp at density 3
        assertEquals(144, drawable.bitmap.width)
    }
}
