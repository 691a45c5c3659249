package listeners

/**
 * What the glossary card asks of its host (glossary2.GlossaryPopup): play or stop the term's
 * audio, and close the card.
 */
interface GlossaryListener {
    fun playAudio(id: String, audioUrl: String, play: Boolean)
    fun close()
}
