/*
 * Records microphone audio as numbered segment files and stitches them into one file, so a
 * recording can be paused and resumed. Each start or resume prepares a new MediaRecorder that
 * writes the next segment under outputDir. A pause stops it and merges the segments collected so
 * far into an intermediate target on an io thread. mergeFinal merges everything into targetFile,
 * then deletes the temp files and resets state. segmentFiles, lastSegmentPath, segmentIndex and
 * mergeIndex carry state between these calls, and results come back on the main thread through
 * RecorderListener. createTempDirectory must run before recording if segments are to land in the
 * Temp directory.
 */
package audio

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import app.assessment2.AddLogger
import com.coremedia.iso.boxes.Container
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.LinkedList

class AudioRecorder(
    private val context: Context,
    private val targetFile: String,
    private val userId: String,
    private val assessmentId: String,
    private val listener: RecorderListener,
) {
    /**
     * createTempDirectory replaces this, and the path helpers and clearTempDirectory read it at
     * call time.
     */
    private var outputDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
    private var recorder: MediaRecorder? = null
    private var isRecording = false
    /**
     * Paths for the next merge, in playback order; after an intermediate merge it holds only the
     * merged target.
     */
    private val segmentFiles = ArrayList<String>()
    /**
     * Goes up on each resume and names both the raw segment and that round's merge target.
     */
    private var segmentIndex = 0
    /**
     * The segment being recorded or last recorded; empty when there is none or it was already
     * merged.
     */
    private var lastSegmentPath = ""
    private var targetPath = ""
    /**
     * The segment index when the latest pause merge began.
     */
    private var mergeIndex = 0

    private fun createTargetTrackPath(): String {
        return File(outputDir, AUDIO_TARGET_TRACK_FILE_NAME + segmentIndex + AUDIO_RECORDING_FILE_TYPE).absolutePath
    }

    private fun deleteSegmentFiles(segIndex: Int) {
        File(outputDir, AUDIO_TRACK_FILE_NAME + segIndex + AUDIO_RECORDING_FILE_TYPE).delete()
        File(outputDir, AUDIO_TARGET_TRACK_FILE_NAME + segIndex + AUDIO_RECORDING_FILE_TYPE).delete()
    }

    private fun createSegmentPath(): String {
        lastSegmentPath = File(outputDir, AUDIO_TRACK_FILE_NAME + segmentIndex + AUDIO_RECORDING_FILE_TYPE).absolutePath
        return lastSegmentPath
    }


    /**
     * Joins the audio of the given files, in list order, into one track written to targetPath. It
     * returns false on an IOException; other exceptions reach the caller.
     */
    private fun mergeFiles(segmentFiles: ArrayList<String>, targetPath: String): Boolean {
        try {
            val mFiles = ArrayList<Movie>()
            for (file in segmentFiles) {
                mFiles.add(MovieCreator.build(file))
            }
            // Every track of every file goes, in order, into one AppendTrack, which plays them
            // back to back.
            val aTracks: MutableList<Track> = LinkedList()
            for (m in mFiles) {
                for (track in m.tracks) {
                    aTracks.add(track)
                }
            }
            val result = Movie()
            // With no tracks, an empty movie is still written and true is returned.
            if (aTracks.isNotEmpty()) {
                result.addTrack(AppendTrack(*aTracks.toTypedArray()))
            }
            val out: Container? = DefaultMp4Builder().build(result)
            val path = String.format(targetPath)
            val fc = RandomAccessFile(path, "rw").channel
            try {
                out?.writeContainer(fc)
            } finally {
                fc.close()
            }
            return true
        } catch (e: IOException) {
            AddLogger.error("AudioRecorder", "Error merging media files. exception: " + e.message)
            return false
        }
    }

    /**
     * If a recorder already exists, nothing is prepared and false is returned, which makes
     * startRecording stop that recorder.
     */
    private fun startRecorder(): Boolean {
        try {

            if (recorder == null) {
                recorder =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(
                        context
                    ) else MediaRecorder()

                recorder?.apply {
                    // MediaRecorder needs source, format, encoder and output file set in this
                    // order before prepare.
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    setOutputFile(createSegmentPath())
                    prepare()
                }
                return true
            }
        } catch (e: IllegalStateException) {
            AddLogger.debug("AudioRecorder", "IllegalStateException preparing MediaRecorder:  ${e.message}")
            recorder?.release()
            recorder = null
        } catch (e: IOException) {
            AddLogger.debug("AudioRecorder", "IOException preparing MediaRecorder:  ${e.message}")
            recorder?.release()
            recorder = null
        }

        return false
    }


    /**
     * The recorder is stopped before the task starts, so the merge reads a finished newest segment.
     */
    private fun mergeAndSave(segmentFiles: ArrayList<String>, targetPath: String, isIntermediate: Boolean) {
        stopRecorder()
        // A copy, so that clearing segmentFiles on the main thread cannot change the list the
        // background merge reads.
        val files = ArrayList(segmentFiles)
        // Merges on a background scheduler and delivers the result on the main thread
        Observable.create<Boolean> { emitter ->
                emitter.onNext(mergeFiles(files, targetPath))
                emitter.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onMergeResult(isIntermediate, it) }, { listener.onMergeFinished(false, isIntermediate) })
    }

    private fun onMergeResult(isIntermediate: Boolean, success: Boolean) {
        if (success) {
            if (isIntermediate) {
                // The merged file stands for all earlier segments, so the next pause appends only
                // the new segment to it.
                segmentFiles.clear()
                segmentFiles.add(targetPath)
                // Deletes the raw segment and the merge target of the previous index.
                if (mergeIndex > 0) {
                    deleteSegmentFiles(mergeIndex - 1)
                }
                // If no resume happened since this merge began, lastSegmentPath is cleared so
                // mergeFinal does not add the merged segment again.
                if (segmentIndex == mergeIndex) {
                    lastSegmentPath = ""
                }
            } else {
                // Final merge done: every file in outputDir is deleted and the session state is
                // reset.
                clearTempDirectory()
                resetState()
            }

            listener.onMergeFinished(true, isIntermediate)
        } else {
            listener.onMergeFinished(false, isIntermediate)
        }
    }

    fun clearTempDirectory() {
        outputDir?.listFiles()?.forEach { it.delete() }
    }

    /**
     * Merges only when a segment path exists. isRecording stays true until mergeAndSave
     * stops the recorder.
     */
    fun finishRecording() {
        if (isRecording) {
            listener.onRecordingPaused()
            if (!TextUtils.isEmpty(lastSegmentPath)) {
                segmentFiles.add(lastSegmentPath)
                targetPath = createTargetTrackPath()
                // Example: after segment 0 is merged, segmentFiles is [AudioTargetTrack0]; a
                // resume records AudioTrack1, and the next pause merges both into
                // AudioTargetTrack1, then deletes AudioTrack0 and AudioTargetTrack0.
                mergeIndex = segmentIndex
                mergeAndSave(segmentFiles, targetPath, true)
            }
        } else {
            // Not recording, so this only releases any recorder still held.
            stopRecorder()
        }
    }

    fun resetState() {
        segmentFiles.clear()
        lastSegmentPath = ""
        segmentIndex = 0
        targetPath = ""
    }

    fun resumeRecording() {
        if (!isRecording) {
            // Each resume writes a new segment file with the next index.
            segmentIndex++
            startRecording(false)
        }
    }

    fun mergeFinal() {
        // The last segment is added unless a pause merge already took it or it is already listed.
        if (!TextUtils.isEmpty(lastSegmentPath) && !segmentFiles.contains(lastSegmentPath)) {
            segmentFiles.add(lastSegmentPath)
        }

        // Cleared so that getOutputFile returns targetFile.
        targetPath = ""
        mergeAndSave(segmentFiles, targetFile, false)
    }

    fun createTempDirectory() {
        // Paths made after this call fall under outputDir/userId/assessmentId/Temp, and
        // clearTempDirectory empties that directory.
        val tempDir = File(outputDir?.path + File.separator + userId + File.separator + assessmentId + File.separator + TEMP_DIRECTORY_NAME)
        outputDir = tempDir
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
    }

    fun startRecording(isNew: Boolean) {
        // isRecording follows whether prepare succeeded, so start is called only on a prepared
        // recorder.
        isRecording = startRecorder()
        if (isRecording) {
            recorder?.start()
            if (isNew) {
                listener.onRecordingStarted()
            } else {
                listener.onRecordingResumed()
            }
        } else {
            stopRecorder()
        }
    }

    fun stopRecorder() {
        try {
            // A RuntimeException from stop or reset is ignored; the recorder is still released
            // and cleared.
            recorder?.apply {
                try {
                    // stop throws a RuntimeException when no valid audio was captured; the finally
                    // block still releases the recorder.
                    stop()
                    reset()
                } finally {
                    release()
                    recorder = null
                    isRecording = false
                }
            }
        } catch (ignored: RuntimeException) {
        }
    }

    fun getAmplitude():Int{
        return if(isRecording)
            // maxAmplitude gives the peak since the previous call, so polling yields a level for
            // each interval; 0 when idle or with no recorder.
            recorder?.maxAmplitude ?: 0
        else
            0
    }

    fun getOutputFile():File{
        // Points to the latest intermediate merge during a session, and to targetFile after
        // mergeFinal or reset.
        return if(!TextUtils.isEmpty(targetPath))
            File(targetPath)
        else
            File(targetFile)
    }

    /**
     * Segment files are named AudioTrack plus index, merge targets AudioTargetTrack plus index,
     * both with this extension.
     */
    companion object {
        private const val TEMP_DIRECTORY_NAME = "Temp"
        private const val AUDIO_TARGET_TRACK_FILE_NAME = "AudioTargetTrack"
        private const val AUDIO_TRACK_FILE_NAME = "AudioTrack"
        private const val AUDIO_RECORDING_FILE_TYPE = ".mp3"
    }
}
