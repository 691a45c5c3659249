/*
 * Lets a class that owns a delegate expose setContent and setContents by forwarding to it.
 */
package app.mathml

import com.melvivik.audiobook.data.media.DLEAudioContent

interface MathMlRenderOwner {

    val delegate: MathMlRenderDelegate

    fun setContent(content: DLEAudioContent?) { delegate.setContent(content) }

    fun setContents(contentList: List<DLEAudioContent>?) { delegate.setContents(contentList) }
}
