package mathml

import com.dratetia.aquila.common.data.Content

/**
 * A text view that shows Content, text and math formulas, through its MathRenderDelegate.
 */
interface MathRenderable {
    val delegate: MathRenderDelegate

    fun setContent(contents: List<Content>?) = delegate.setContent(contents)

    fun setContent(content: Content?) = delegate.setContent(content?.let { listOf(it) })
}
