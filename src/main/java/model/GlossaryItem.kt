package model

/**
 * A glossary term as the glossary card (glossary2.GlossaryView) shows it: the term and its
 * definition as rich texts, an optional pronunciation audio URL, and whether that audio is playing.
 */
class GlossaryItem(
    val id: String,
    val title: Definition?,
    val definition: Definition?,
    val audioUrl: String? = null,
    var isAudioPlaying: Boolean = false
)
