package app.assessment2

import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A video span made without a drawable of its own takes the placeholder's size, with or without the placeholder flag. */
@RunWith(RobolectricTestRunner::class)
class InlineImageSpanTest {

    @Test
    fun aVideoSpanWithoutThePlaceholderFlagMeasuresThePlaceholder() {
        val context = RuntimeEnvironment.getApplication()
        val span = InlineImageSpan(context, android.R.color.black, false, android.R.color.black, false, true, false)
        assertEquals(ContextCompat.getDrawable(context, R.drawable.placeholder)!!.intrinsicWidth,
            span.getSize(Paint(), "v", 0, 1, Paint.FontMetricsInt()))
    }
}
