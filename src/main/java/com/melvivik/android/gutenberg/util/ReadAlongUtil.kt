/*
 * Converts between audio play positions and text positions for read-along highlighting.
 * getWordElement goes from a play position to the element, sentence and word text ranges to
 * highlight. Both getAudioOffsetForSelection overloads go from a text selection back to the audio
 * start offset of a word. Each walks element, then sentence, then word, and takes the first entry
 * in list order whose end is at or past the position, so the lists must be in ascending order for
 * that entry to be the current one. Nothing is kept between calls, and any miss gives an empty
 * result or 0.
 */
package com.melvivik.android.gutenberg.util

import com.melvivik.android.gutenberg.model.ReadAlongData
import com.melvivik.android.gutenberg.model.ReadAlongInfo
import com.melvivik.android.gutenberg.model.ReadAlongSelectorElement
import com.melvivik.android.gutenberg.model.ReadAlongSelectorSentence
import com.melvivik.android.gutenberg.model.ReadAlongSelectorWord
import com.dratetia.altair.sdk.annotations.modal.CITHighlight

object ReadAlongUtil {

    /**
     * The filters use inclusive ends, so at playPos 1200 a word spanning 900..1200 is still
     * current, and a word spanning 1201..1500 is picked only from 1201.
     */
    fun getWordElement(readAlongInfo: ReadAlongInfo, playPos: Long): ReadAlongData {

        // Returned on every miss, with a blank selector and all offsets 0.
        val emptyWordElement: ReadAlongData = ReadAlongData("", 0, 0, 0, 0)

        if (readAlongInfo.selectorElements == null || readAlongInfo.selectorElements.isEmpty()) {
            return emptyWordElement
        }

        val selectorElements = readAlongInfo.selectorElements.filter { playPos <= it.endOffset }

        if (selectorElements.isEmpty()) {
            return emptyWordElement
        }

        // Handle sentences
        var sentences = selectorElements[0].sentences.filter { playPos <= it.endOffset }

        if (sentences.isEmpty()) {
            return emptyWordElement
        }

        // Handle words
        var words = sentences[0].words.filter { playPos <= it.endOffset }

        if (words.isEmpty()) {
            return emptyWordElement
        }

        // The sentence and word offsets are text positions, not audio times, used for highlighting
        // inside the selector's element.
        return ReadAlongData(
                selectorElements[0].selector,
                sentences[0].textOffset,
                sentences[0].textLength,
                words[0].textOffset,
                words[0].textLength
        )
    }

    /**
     * Matches the selector exactly, ignoring case. If no word is found there, it tries again under
     * the parent resource of the matching highlight element.
     */
    fun getAudioOffsetForSelection(readAlongInfo: ReadAlongInfo, selectorElementId: String, startOffset: Int, highLight: CITHighlight?): Long {

        if (readAlongInfo?.selectorElements?.isNotEmpty() == true) {
            val selectorElements = readAlongInfo.selectorElements.filter {
                it.selector.equals(selectorElementId, true)
            }

            if (selectorElements.isNotEmpty()) {
                // Handle sentences
                var sentences = selectorElements[0].sentences.filter { startOffset <= it.textOffset + it.textLength }

                if (sentences.isNotEmpty()) {
                    // Handle words
                    var words = sentences[0].words.filter { startOffset <= it.textOffset + it.textLength }

                    if (words.isNotEmpty()) {
                        return words[0].startOffset
                    }
                }
            }
            // Fall back to the highlight element's parent resource
            if (highLight != null && highLight?.elementList?.isNotEmpty() == true) {
                val highlightElements = highLight?.elementList?.filter {
                    // Highlight elements that have an image resource id are matched by it, and the
                    // others by resourceid.
                    if (!it.imgResourceId.isNullOrEmpty()) {
                        it.imgResourceId.equals(selectorElementId, true)
                    } else {
                        it.resourceid.equals(selectorElementId, true)
                    }
                }
                if (highlightElements != null && highlightElements.isNotEmpty() && !highlightElements[0].parentResourceId.isNullOrEmpty()) {
                    val selectorElements = readAlongInfo.selectorElements.filter {
                        it.selector.equals(highlightElements[0].parentResourceId, true)
                    }

                    if (selectorElements.isNotEmpty()) {
                        // Handle sentences
                        var sentences = selectorElements[0].sentences.filter { startOffset <= it.textOffset + it.textLength }

                        // Unlike the first pass, a selection past the last sentence falls back to
                        // the first sentence instead of giving 0.
                        if (sentences.isEmpty()) {
                            sentences = selectorElements[0].sentences
                        }

                        if (sentences.isNotEmpty()) {
                            // Handle words
                            var words = sentences[0].words.filter { startOffset <= it.textOffset + it.textLength }

                            if (words.isEmpty()) {
                                // In the same way, falls back to the sentence's first word.
                                words = sentences[0].words
                            }

                            if (words.isNotEmpty()) {
                                return words[0].startOffset
                            }
                        }
                    }
                }
            }
        }
        return 0L
    }

    /**
     * Matches loosely: any element whose selector appears inside selectorElementId, ignoring case,
     * so an id of "chap1-p3" matches selector "p3". The first such element in list order wins, and
     * there is no highlight fallback.
     */
    fun getAudioOffsetForSelection(readAlongInfo: ReadAlongInfo, selectorElementId: String, startOffset: Int): Long {

        if (readAlongInfo?.selectorElements?.isNotEmpty() == true) {
            val selectorElements = readAlongInfo.selectorElements.filter {
                selectorElementId.contains(it.selector, true)
            }

            if (selectorElements.isNotEmpty()) {
                // Handle sentences
                var sentences = selectorElements[0].sentences.filter { startOffset <= it.textOffset + it.textLength }

                if (sentences.isNotEmpty()) {
                    // Handle words
                    var words = sentences[0].words.filter { startOffset <= it.textOffset + it.textLength }

                    if (words.isNotEmpty()) {
                        return words[0].startOffset
                    }
                }
            }
        }
        return 0L
    }
}
