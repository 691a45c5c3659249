/*
 * Lets an implementing view render content lists and single items by forwarding both calls to its
 * delegate.
 */
package mathml2

import android.text.SpannableStringBuilder
import com.dratetia.ada.notebook.model.Content

interface MathMlHost {
    val delegate: MathMlRenderDelegate
    open fun setContents(contents: List<Content>?): SpannableStringBuilder? =
            delegate.setContents(contents)
    open fun showContent(content: Content?) =
            delegate.showContent(content)
}
