package audio

import data.maintenance.ReaderManager

/** The reader's audio session as the screen saves it: the slide state of the audio sheet (-1: no audio view). */
class AudioRecording private constructor() {
    val slideState: Int
        get() = ReaderManager.getOrCreateInstance().getRemoteSheetState()

    companion object {
        private val instance = AudioRecording()

        fun getInstance(): AudioRecording = instance
    }
}
