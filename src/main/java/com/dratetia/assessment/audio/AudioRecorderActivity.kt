package com.dratetia.assessment.audio

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import assessment.binding.AudioRecorderBinding
import com.dratetia.assessment.R
import com.dratetia.assessment.audio.model.RecordInfo
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment
import app.media.duration.MediaTimeUtil
import app.journal.AssessmentFinishActivity
import app.assessment2.AddLogger
import app.mediaupload.MediaUploadFragment
import audio2.AudioListener
import audio2.AudioPlayer
import audio.AudioRecorder
import audio.RecorderListener
import recording.RecordActionListener
import recording.RecordAdapter
import app.visualiser.AudioVisualiserModel
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Screen that handles all in-app audio recording within an assessment. Supports recording, pausing,
 * resuming, previewing, saving, listing, deleting, and uploading multiple recordings per assessment
 * (up to a maximum of three).
 */
class AudioRecorderActivity :
  AssessmentFinishActivity(), View.OnClickListener, RecorderListener, AudioListener,
  RecordActionListener {

  private lateinit var binding: AudioRecorderBinding
  private var isRecording = false
  private var audioPlayer: AudioPlayer? = null
  private var audioRecorder: AudioRecorder? = null
  private var isRecordingPaused = false
  private var hasRecordedAudio = false
  private var recordingFile: File? = null
  private var recordingPath: String? = null
  private var recordingStartTime: Long = 0L
  private var recordingDuration: Long = 0L
  private var recordingListAdapter: RecordAdapter? = null
  private var assessment: MediaShareAssessment? = null
  private var playbackStartTime: Long = 0L
  private var playbackDuration: Long = 0L
  private var isPlaybackPaused = false
  private var userId: String? = null
  private var isPlayerPrepared = false
  private val handler = Handler(Looper.getMainLooper())
  private var recordedList = ArrayList<RecordInfo>()
  private var newRecordingCount = 1
  private var currentRecordingName = ""

  // Playback visualization state
  private var visualiserModels = ArrayList<AudioVisualiserModel>()

  // Periodic task executed every 100ms during recording to update the elapsed time
  // and render a live amplitude bar in the waveform visualizer.
  private var recordTickRunnable = RecordTickRunnable()

  // Fires every 100ms during playback, advancing the visualizer one bucket at a time
  // so the waveform bars are drawn in sync with the audio position.
  private var playbackTickRunnable = PlaybackTickRunnable()

  override fun onCreate(savedInstanceState: Bundle?) {
    binding = AudioRecorderBinding.inflate(layoutInflater)
    setContentView(binding.root)
    configureToolbar()

    if (intent != null && intent.extras != null) {
      val extras = intent.extras
      assessment = extras?.getParcelable("ASSESSMENT_DATA")
      userId = extras?.getString("USER_ID_DATA")
    }

    binding.visualizer.setMaxProgress(34100)
    binding.recordButton.setOnClickListener(this)
    binding.recordButton.contentDescription = applicationContext.getString(
      R.string.accessibility_audio_record_button
    )
    binding.playButton.setOnClickListener(this)
    binding.save.setOnClickListener(this)
    resizeVisualiser(collapse = true)
    binding.visualizer.setHorizontalScroller(
      findViewById<HorizontalScrollView>(R.id.visualiserScroller)
    )
    binding.visualizer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
    setupRecordingList()
    loadExistingRecordings()
    // The superclass onCreate runs last, so any callback it makes into this class finds the
    // binding and list already set up.
    super.onCreate(savedInstanceState)
  }

  override fun onDestroy() {
    super.onDestroy()
    // The playback tick is removed in releasePlayer below. The recording tick must be removed here
    // or it keeps reposting.
    handler.removeCallbacks(recordTickRunnable)
    audioRecorder?.let {
      it.stopRecorder()
      it.clearTempDirectory()
      audioRecorder = null
    }
    releasePlayer()
    recordedList.clear()
  }

  /**
   * Checks whether a recording with the given name is already in the list.
   * Returns false if the name is blank or unique.
   */
  private fun hasRecordingNamed(fileName: String?): Boolean {
    // A null or empty name never counts as taken. The comparison is exact and case-sensitive.
    if (TextUtils.isEmpty(fileName)) return false
    for (existingRecording in recordedList) {
      if (existingRecording.fileName == fileName) return true
    }
    return false
  }

  /**
   * Creates a timestamped MP3 file path for the next recording without yet physically
   * writing any data to disk. File name pattern: "AudioRecording" + yyyyMMdd_HHmmss + ".mp3".
   */
  @Throws(IOException::class)
  private fun createRecordingFile(): File {
    // The timestamp has one-second resolution, so two recordings started in the same second get
    // the same path.
    val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val newFile = File(getRecordingDirectory(), "AudioRecording$timestamp.mp3")
    // This also sets recordingPath, which the save dialog's delete action uses to remove the file.
    recordingPath = newFile.absolutePath
    return newFile
  }

  /**
   * Attempts to delete the file at the given path. Does nothing if path is null or file
   * does not exist.
   */
  private fun deleteRecordingFile(fPath: String?) {
    val fileToDelete = if (fPath != null) File(fPath) else null
    if (fileToDelete != null && fileToDelete.exists()) {
      fileToDelete.delete()
    }
  }

  /**
   * Fades a view and disables interaction (used to grey out buttons during transitions).
   */
  private fun disableView(view: View) {
    view.alpha = 0.3f
    view.isEnabled = false
    view.isClickable = false
  }

  /**
   * Disables the record button and shows the warning text when the user has reached
   * the maximum of three recordings.
   */
  private fun lockRecordButton() {
    binding.warningText.visibility = View.VISIBLE
    disableView(binding.recordButton)
  }

  /**
   * Fully enables a view, restoring full opacity and interaction.
   */
  private fun enableView(view: View) {
    view.alpha = 1f
    view.isEnabled = true
    view.isClickable = true
  }

  /**
   * Returns the default display name for the next new recording:
   * "New Recording" for the first one, "New Recording N" afterwards.
   */
  private fun defaultRecordingName(): String {
    // The counter starts at 1. At 3 this returns "New Recording 3".
    return if (newRecordingCount > 1) {
      "New Recording $newRecordingCount"
    } else {
      "New Recording"
    }
  }

  /**
   * Returns the device directory used to store recording files for this user and assessment.
   * Creates the directory if it does not exist. Path structure:
   * externalFiles/Music/{userId}/{assessmentId}
   */
  private fun getRecordingDirectory(): File {
    val baseDir = File(
      getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.path +
        File.separator + userId +
        File.separator + assessment?.assessmentId
    )
    if (!baseDir.exists()) {
      baseDir.mkdirs()
    }
    return baseDir
  }

  /**
   * Formats an elapsed duration passed in seconds into "MM:SS" (e.g. 65 becomes "01:05").
   */
  private fun formatDuration(secondsElapsed: Long): String {
    // Minutes never wrap into hours: 3,725 seconds gives "62:05".
    val minutes = String.format("%02d", secondsElapsed / 60)
    val seconds = String.format("%02d", (secondsElapsed % 60))
    return "$minutes:$seconds"
  }

  /**
   * Makes the play button invisible and disables it (e.g. when no recording exists yet).
   */
  private fun hidePlayButton() {
    binding.playButton.visibility = View.INVISIBLE
    binding.playButton.isEnabled = false
  }

  private fun showRecordButton() {
    binding.warningText.visibility = View.GONE
    enableView(binding.recordButton)
  }

  /**
   * Sets up the RecyclerView that displays all saved recordings for this assessment.
   */
  private fun setupRecordingList() {
    recordingListAdapter = RecordAdapter(this, this)
    val layoutManager = LinearLayoutManager(this)
    binding.recyclerView.layoutManager = layoutManager
    binding.recyclerView.adapter = recordingListAdapter
  }

  /**
   * Runs every 100ms while recording is active. Draws one amplitude bar into the waveform
   * visualiser for the current recording amplitude, building a history of the entire
   * recording. Also updates the on-screen recording timer.
   */
  private inner class RecordTickRunnable : Runnable {

    override fun run() {
      recordingDuration = System.currentTimeMillis() - recordingStartTime
      val seconds = recordingDuration / 1000

      // Render a live bar using the current recording amplitude
      audioRecorder?.getAmplitude()?.takeIf { it > 0 }?.let { amplitude ->
        runOnUiThread {
          binding.visualizer.addPoint(
            amplitude,
            formatDuration(seconds + 2)
          )
        }
      }

      runOnUiThread {
        binding.recordTimerText.text = MediaTimeUtil.formatMinSec(recordingDuration)
      }

      // The tick reposts itself every 100 ms until removeCallbacks is called, in onClick,
      // stopRecording or onDestroy.
      handler.postDelayed(this, 100L)
    }
  }

  /**
   * Runs every 100ms during playback and advances the visualizer bar chart one step at a time.
   *
   * - [playIndex] tracks the next bucket to draw. It is reset to `0` at the start of playback.
   */
  private inner class PlaybackTickRunnable : Runnable {

    var playIndex = 0

    override fun run() {
      playbackDuration = System.currentTimeMillis() - playbackStartTime
      val seconds = playbackDuration / 1000

      // Render the next amplitude bar if we haven't reached the end of the waveform
      if (playIndex < visualiserModels.size) {
        val model = visualiserModels[playIndex]
        if (model.amplitude > 0) {
          runOnUiThread {
            binding.visualizer.addPoint(
              model.amplitude,
              formatDuration(seconds + 2)
            )
          }
        }
        // One bucket is drawn per 100 ms tick. Once playIndex reaches the list size, only the
        // timer keeps advancing.
        playIndex++
      }

      // Update the playback timer
      runOnUiThread {
        binding.recordTimerText.text = MediaTimeUtil.formatMinSec(playbackDuration)
      }

      handler.postDelayed(this, 100L)
    }
  }

  /**
   * Pauses the audio player and restores the play button state.
   */
  private fun stopPlayback() {
    binding.playButton.setImageResource(R.drawable.audio_play_button)
    binding.recordButton.isEnabled = true
    binding.recordButton.alpha = 1f
    binding.recordButton.isClickable = true
    handler.removeCallbacks(playbackTickRunnable)
    // This pauses rather than releases the player, so the next play tap resumes through
    // startPlayback.
    audioPlayer?.pause()
    isPlaybackPaused = true
  }

  /**
   * Clears the visualizer and re-renders previously recorded amplitude data (at most 40 bars)
   * when playback was paused.
   */
  private fun restoreVisualiserPoints() {
    // The visualiser is rebuilt only after a paused playback. Otherwise it is left unchanged.
    if (isPlaybackPaused) {
      binding.visualizer.clear()
      // Only lists longer than 40 models are cut to their last 40. Shorter lists are redrawn as they are.
      val displayModels = if (visualiserModels.size > 40) {
        visualiserModels.takeLast(40)
      } else {
        visualiserModels
      }
      for (model in displayModels) {
        binding.visualizer.addPoint(model.amplitude, model.timeLine)
      }
      // playIndex is set to the number of bars now shown, so the next startVisualiserPlayback
      // appends models only from that point onward.
      playbackTickRunnable.playIndex = binding.visualizer.points.size
    }
  }

  /**
   * Temporarily disables the record button for one second after a state change
   * (pause, resume) to prevent rapid double-presses.
   */
  private fun disableRecordTemporarily() {
    binding.recordButton.isEnabled = false
    // The button is re-enabled after one second whatever the state is by then.
    handler.postDelayed({ binding.recordButton.isEnabled = true }, 1000L)
  }

  /**
   * Pushes the current [recordedList] data into the adapter and notifies it to re-render.
   */
  @SuppressLint("NotifyDataSetChanged")
  private fun refreshRecordingList() {
    recordingListAdapter?.let {
      it.setRecords(recordedList)
      it.notifyDataSetChanged()
    }
  }

  /**
   * Checks whether the RECORD_AUDIO permission has been granted
   * If not, an OS permission dialog is shown.
   *
   * @return `true` if the permission is already granted; `false` if a request was initiated.
   */
  private fun checkRecordPermission(): Boolean {
    return if (ContextCompat.checkSelfPermission(
        this.applicationContext,
        Manifest.permission.RECORD_AUDIO
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      true
    } else {
      ActivityCompat.requestPermissions(
        this,
        arrayOf(Manifest.permission.RECORD_AUDIO),
        100
      )
      false
    }
  }

  /**
   * Adjusts the visualiser height and repositions the waveform progress indicator.
   *
   * @param collapse When `true` uses the short visualiser height (80dp);
   * when `false` uses the tall one (200dp).
   */
  private fun resizeVisualiser(collapse: Boolean) {
    // Resize the visualiser layer
    val visualiserHeight = if (collapse) 80f else 200f
    // Converts dp to pixels. At density 2.0, 80 dp becomes 160 px.
    val visualiserDp = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      visualiserHeight,
      resources.displayMetrics
    )

    // The cast requires the scroller's parent to be a FrameLayout. Any other parent throws
    // ClassCastException.
    val layoutParams = binding.visualiserScroller.layoutParams as FrameLayout.LayoutParams
    layoutParams.height = visualiserDp.toInt()
    binding.visualiserScroller.layoutParams = layoutParams

    // Update the waveform progress indicator
    val waveIndicatorParams = FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.WRAP_CONTENT,
      FrameLayout.LayoutParams.WRAP_CONTENT
    )
    waveIndicatorParams.gravity = Gravity.CENTER
    // These margins are raw pixels, unlike the height above, which is converted from dp.
    waveIndicatorParams.setMargins(0, if (!collapse) 100 else 10, 0, 0)
    binding.waveFormIndicator.layoutParams = waveIndicatorParams
  }

  /**
   * Updates the play button icon to "pause", disables the record button (interfere with playback),
   * and starts the playback ticker. Resumes the audio player if it was paused.
   */
  private fun startPlayback() {
    binding.playButton.setImageResource(R.drawable.player_pause_icon)
    binding.recordButton.isEnabled = false
    binding.recordButton.alpha = 0.3f
    // Backdating the start keeps the timer continuous across a pause. Paused at 4,000 ms, the
    // start becomes now minus 4,000.
    playbackStartTime = System.currentTimeMillis() - playbackDuration
    handler.post(playbackTickRunnable)
    audioPlayer?.resume()
    isPlaybackPaused = false
  }

  /**
   * Called after [AudioRecorder.mergeFinal] produces a persisted output file. Renames the file
   * to match the user-chosen name, builds a [RecordInfo] entry, refreshes the RecyclerView, and
   * reveals the record button if fewer than three recordings exist otherwise keeps it locked.
   */
  private fun finishRecording() {
    // The default name is taken before the counter changes. The counter advances only when the
    // saved name is that default. With the counter at 2, keeping "New Recording 2" moves it to 3,
    // while typing "Interview" leaves it at 2.
    val autoName = defaultRecordingName()

    // Resolve the final file name
    if (TextUtils.isEmpty(currentRecordingName)) {
      currentRecordingName = autoName
      newRecordingCount++
    } else if (currentRecordingName == autoName) {
      newRecordingCount++
    }

    // Rename the file from the default name to the one the user entered
    var renamedFile = File(getRecordingDirectory(), "$currentRecordingName.mp3")
    recordingFile?.let {
      if (it.exists() && !it.renameTo(renamedFile)) {
        // The rename did not happen, so the entry keeps the original file and its name.
        renamedFile = it
        currentRecordingName = it.nameWithoutExtension
      }
    }

    // Reset recording UI state
    binding.waveFormIndicator.visibility = View.GONE
    binding.visualizer.stopRecording()
    recordedList.add(
      RecordInfo(
        currentRecordingName,
        MediaTimeUtil.formatMinSec(
          MediaTimeUtil.getMediaDuration(this, renamedFile.absolutePath)
        ),
        renamedFile.absolutePath,
        false
      )
    )
    binding.recordTimerText.text = getString(R.string.default_start_time)
    binding.recordTimerText.visibility = View.GONE
    resizeVisualiser(collapse = true)
    refreshRecordingList()

    // Lock or unlock the record button depending on remaining capacity
    if (recordedList.size < 3) {
      showRecordButton()
    } else {
      lockRecordButton()
    }
  }

  /**
   * Shows a confirmation dialog before permanently deleting a recording.
   * On confirmation the file is removed from disk, removed from [recordedList],
   * the list is refreshed, and the record button is re-enabled.
   */
  @SuppressLint("NotifyDataSetChanged")
  private fun showDeleteDialog(recordInfo: RecordInfo) {
    AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppCompatAlertDialogStyle))
      .setTitle(R.string.delete_record_title)
      .setMessage(resources.getString(R.string.record_delete_message))
      .setPositiveButton(R.string.delete_button) { dialog, _ ->
        dialog.dismiss()
        deleteRecordingFile(recordInfo.filePath)
        // The count is checked before removal. Exactly three means the limit was reached, so
        // deleting one frees a slot again.
        if (recordedList.size == 3) {
          showRecordButton()
        }
        if (recordedList.contains(recordInfo)) {
          recordedList.remove(recordInfo)
        }
        recordingListAdapter?.setExpandedPosition(-1)
        recordingListAdapter?.notifyDataSetChanged()
        enableView(binding.recordButton)
      }
      .setNegativeButton("Cancel", null)
      .setCancelable(false)
      .show()
  }

  /**
   * Inflates and displays the "Save Recording" dialog. Pre-populates the name field with the
   * next default name the user can accept or replace before saving.
   * The dialog cannot be dismissed by tapping outside it.
   */
  @SuppressLint("InflateParams")
  private fun showSaveDialog() {
    val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save_audio, null)
    val editText = dialogView.findViewById<AppCompatEditText>(R.id.editText)
    editText.append(defaultRecordingName())

    val saveDialog = AlertDialog.Builder(this)
      .setView(dialogView)
      .setMessage(toHtmlSpanned("<b>${resources.getString(R.string.save_recording)}</b>"))
      .setPositiveButton(R.string.save_button, null)  // Null listener here; wired up in setOnShowListener to prevent auto-dismiss
      .setNegativeButton(R.string.delete_button) { dialog, _ ->
        // Discard the current recording
        audioRecorder?.let {
          // Discarding removes the recorder's temp data, then deletes the file at the path set by
          // createRecordingFile.
          it.clearTempDirectory()
          it.stopRecorder()
          audioRecorder = null
        }
        deleteRecordingFile(recordingPath)
        binding.waveFormIndicator.visibility = View.GONE
        binding.visualizer.stopRecording()
        binding.recordTimerText.text = getString(R.string.default_start_time)
        binding.recordTimerText.visibility = View.GONE
        resizeVisualiser(collapse = true)
        dialog.dismiss()
      }
      .create()
    saveDialog.setOnShowListener {
      val negativeButton = saveDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
      negativeButton.setTextColor(ContextCompat.getColor(this, R.color.app_dialog_button))
      val positiveButton = saveDialog.getButton(DialogInterface.BUTTON_POSITIVE)
      positiveButton.setTextColor(ContextCompat.getColor(this, R.color.app_dialog_button))
      // Setting the click listener after show replaces the default auto-dismiss. A duplicate name
      // therefore keeps the dialog open with an error instead of closing it.
      positiveButton.setOnClickListener {
        // The name is trimmed. A blank result is replaced with the default name before the
        // duplicate check.
        currentRecordingName = editText.text.toString().trim().ifEmpty { defaultRecordingName() }
        if (hasRecordingNamed(currentRecordingName)) {
          editText.error = resources.getString(R.string.file_exists_message)
        } else {
          saveDialog.dismiss()
          binding.progressBar.root.visibility = View.VISIBLE
          // The progress bar stays up until onMergeFinished hides it. The rename and list entry
          // happen there, not here.
          audioRecorder?.mergeFinal()
        }
      }
    }
    // Back cannot close this dialog, so the user must either save or delete the recording.
    saveDialog.setCancelable(false)
    saveDialog.show()
  }

  /**
   * Scans the recording directory for previously saved audio files on activity launch and
   * populates [recordedList] with their metadata. Also reconstructs the naming counter so
   * new recordings continue the sequence (e.g. after "New Recording 3", the next is 4).
   * Locks the record button when three recordings were found.
   */
  private fun loadExistingRecordings() {
    val recordingDir = getRecordingDirectory()
    // listFiles returns null if the directory cannot be read. The list then stays empty.
    val files = recordingDir.listFiles()
    if (files != null) {
      val audioFiles = ArrayList<File>()
      for (file in files) {
        // Subdirectories are skipped. Every regular file is listed as a recording, whatever its
        // extension.
        if (file.isFile) {
          audioFiles.add(file)
        }
      }
      for (file in audioFiles) {
        val fileBaseName = file.name.substring(0, file.name.lastIndexOf("."))
        recordedList.add(
          RecordInfo(
            fileBaseName,
            MediaTimeUtil.formatMinSec(
              MediaTimeUtil.getMediaDuration(this, file.absolutePath)
            ),
            file.absolutePath,
            false
          )
        )
        if (fileBaseName.startsWith(
            "New Recording",
            false
          )
        ) {
          // This rebuilds the counter as the larger of its current value and the found number plus
          // one. "New Recording 3" splits into [New, Recording, 3], so the counter becomes at
          // least 4. A plain "New Recording", or a non-digit third word, makes it at least 2.
          val nameParts = fileBaseName.split(" ")
          if (nameParts.size > 2) {
            val matched = if (TextUtils.isDigitsOnly(nameParts[2])) {
              nameParts[2].toInt()
            } else {
              1
            }
            newRecordingCount = if (newRecordingCount > matched) newRecordingCount else matched + 1
          } else {
            newRecordingCount = if (newRecordingCount > 1) newRecordingCount else newRecordingCount + 1
          }
        }
      }
    }
    refreshRecordingList()
    // The button locks only when exactly three recordings were found.
    if (recordedList.size == 3) {
      lockRecordButton()
    }
  }

  /**
   * Builds the amplitude model list from the current visualiser points (either for the first time,
   * or resuming from where playback was paused) and starts the visualiser-driven playback ticker.
   * The actual audio player is started separately by [startPlayer].
   */
  private fun startVisualiserPlayback() {
    disableView(binding.recordButton)
    // On first playback every visualiser point becomes a model. After a paused playback, only
    // points from playIndex onward are appended, because the earlier ones are already in the list.
    if (visualiserModels.size == 0) {
      // First-time playback: record the full current visualiser waveform as the model list
      val totalPoints = binding.visualizer.points.size
      for (i in 0 until totalPoints) {
        visualiserModels.add(
          AudioVisualiserModel(
            binding.visualizer.points.get(i).toInt(),
            // Time lines are offset by the 27 placeholder entries
            binding.visualizer.timeLines.get(i + 27)
          )
        )
      }
    } else {
      // Resume playback: only append buckets that haven't been added to the model yet
      val lastDisplayIndex = binding.visualizer.points.size - 1
      for (i in playbackTickRunnable.playIndex..lastDisplayIndex) {
        visualiserModels.add(
          AudioVisualiserModel(
            binding.visualizer.points.get(i).toInt(),
            binding.visualizer.timeLines.get(i)
          )
        )
      }
    }
    // playIndex goes back to 0 and the visualiser is cleared, so the whole waveform is redrawn
    // from its first bucket while the audio plays from the start.
    playbackTickRunnable.playIndex = 0
    binding.visualizer.clear()
    binding.visualizer.addPlaceholderTimeLines()
    // The timer restarts from zero here. startPlayback instead continues from the paused position.
    playbackStartTime = System.currentTimeMillis()
    handler.post(playbackTickRunnable)
    startPlayer()
  }

  /**
   * Starts the audio player using the most recent recording file path and begins
   * loading it. Playback itself starts later in [onPrepared].
   */
  private fun startPlayer() {
    binding.playButton.setImageResource(R.drawable.player_pause_icon)
    // The player reads the recorder's output file, not the path from createRecordingFile. With no
    // recorder, recordingPath becomes null and no player is created.
    recordingPath = audioRecorder?.getOutputFile()?.absolutePath
    if (!recordingPath.isNullOrEmpty()) {
      audioPlayer = AudioPlayer(recordingPath, this)
      // Loading is asynchronous. Audio starts in onPrepared, and the pause/resume toggle is
      // enabled in onStarted.
      audioPlayer?.load()
    }
  }

  /**
   * Initiates recording: updates all UI elements (visualiser, records button, timers),
   * creates a new audio file path, and starts [AudioRecorder] recording.
   * Does nothing if recording is already in progress; the recorder is only created
   * when a user ID is present.
   */
  private fun startRecording() {
    if (!isRecording) {
      hasRecordedAudio = false
      recordingListAdapter?.collapseAll()
      binding.visualizer.recordStarted = true
      binding.waveFormIndicator.visibility = View.VISIBLE
      binding.visualizer.addPlaceholderTimeLines()
      binding.save.visibility = View.VISIBLE
      binding.save.isEnabled = true
      binding.playButton.visibility = View.VISIBLE
      disableView(binding.playButton)
      binding.recordButton.setBackgroundResource(R.drawable.audio_pause_icon)
      binding.recordButton.contentDescription = applicationContext.getString(
        R.string.accessibility_audio_pause_button
      )
      binding.recordTimerText.visibility = View.VISIBLE
      resizeVisualiser(collapse = false)
      try {
        // Without a user ID no file or recorder is created. isRecording becomes true only in
        // onRecordingStarted.
        userId?.let {
          recordingFile = createRecordingFile()
          audioRecorder = AudioRecorder(
            applicationContext,
            recordingFile?.absolutePath.toString(),
            assessment?.assessmentId.toString(),
            it,
            this
          )
          audioRecorder?.run {
            createTempDirectory()
            resetState()
            startRecording(true)
          }
        }
      } catch (e: IOException) {
        AddLogger.error(TAG, e.message)
      }
    }
  }

  /**
   * Navigates to [MediaActivity] to upload the selected audio recording.
   * The activity returns a result with request code 1001; handled in [onActivityResult].
   */
  private fun openMediaShare(selectedRecordInfo: RecordInfo) {
    if (!TextUtils.isEmpty(selectedRecordInfo.filePath)) {
      // Request code 1001 must match the check in onActivityResult.
      startActivityForResult(
        MediaActivity.createIntent(
          this,
          MediaUploadFragment.audioArguments(
            GalleryItem.MediaType.AUDIO,
            assessment,
            selectedRecordInfo.fileName,
            selectedRecordInfo.filePath,
            "New"
          )
        ),
        1001
      )
    }
  }

  /**
   * Stops the audio player and resets all playback-related UI back to the stopped state.
   */
  private fun releasePlayer() {
    binding.playButton.setImageResource(R.drawable.audio_play_button)
    enableView(binding.recordButton)
    handler.removeCallbacks(playbackTickRunnable)
    audioPlayer?.stop()
    // Clearing both flags sends the next play tap back through startVisualiserPlayback.
    isPlaybackPaused = false
    isPlayerPrepared = false
    audioPlayer = null
  }

  /**
   * Resets all recording-related UI elements and state variables back to their idle defaults.
   * Called when the user taps save.
   */
  private fun stopRecording() {
    isRecording = false
    recordingListAdapter?.setLocked(false)
    isRecordingPaused = false
    handler.removeCallbacks(recordTickRunnable)
    binding.recordButton.setBackgroundResource(R.drawable.audio_record_icon)
    binding.recordButton.contentDescription = applicationContext.getString(
      R.string.accessibility_audio_start_button
    )
    // Resource 0 clears any foreground image, leaving only the background icon.
    binding.recordButton.setImageResource(0)
    binding.save.isEnabled = false
    binding.save.visibility = View.INVISIBLE
    hidePlayButton()
    // Clearing the models makes the first playback of the next recording rebuild them from the
    // visualiser.
    visualiserModels.clear()
  }

  override fun onPrepared() {
    audioPlayer?.play()
  }

  override fun onStarted() {
    // The player counts as prepared only once it has started. A play tap before then falls through
    // to the hasRecordedAudio or progress-bar branches.
    isPlayerPrepared = true
  }

  override fun onResumed() {
    // No-op
  }

  override fun onPaused() {
    // No-op
  }

  override fun onCompleted() {
    releasePlayer()
  }

  override fun onRecordingStarted() {
    // isRecording and the list lock are set only once the recorder reports that recording started.
    recordingStartTime = System.currentTimeMillis()
    handler.post(recordTickRunnable)
    isRecording = true
    recordingListAdapter?.setLocked(true)
  }

  override fun onRecordingResumed() {
    disableRecordTemporarily()
    binding.recordButton.setBackgroundResource(R.drawable.audio_pause_icon)
    // Backdating by the duration already recorded keeps paused time out of the timer. Resuming
    // after 12,300 ms continues counting from 12,300.
    recordingStartTime = System.currentTimeMillis() - recordingDuration
    handler.post(recordTickRunnable)
    isRecordingPaused = false
    disableView(binding.playButton)
  }

  override fun onRecordingPaused() {
    disableRecordTemporarily()
    binding.recordButton.setBackgroundResource(R.drawable.audio_record_icon)
    binding.recordButton.setImageResource(0)
    isRecordingPaused = true
    // Play is usable only while recording is paused.
    enableView(binding.playButton)
  }

  /**
   * isFinalAudio separates two callers. A final merge only starts playback if a play tap raised
   * the progress bar while the merge was running. Otherwise the merge came from the save dialog
   * and the recording is filed.
   */
  override fun onMergeFinished(mergeSuccessful: Boolean, isFinalAudio: Boolean) {
    if (mergeSuccessful) {
      hasRecordedAudio = true
      if (isFinalAudio) {
        // Start playback if the user tapped play while waiting for the merge
        if (binding.progressBar.root.visibility == View.VISIBLE) {
          binding.progressBar.root.visibility = View.GONE
          startVisualiserPlayback()
        }
      } else {
        // Merge was requested from the save dialog
        binding.progressBar.root.visibility = View.GONE
        // Read the recorder's output path before the recorder is dropped on the next line, because
        // nothing else holds that path afterwards.
        recordingPath = audioRecorder?.getOutputFile()?.absolutePath
        audioRecorder = null
        finishRecording()
      }
    } else {
      hasRecordedAudio = false
      binding.progressBar.root.visibility = View.GONE
      if (!isFinalAudio) {
        // The merge from the save dialog did not succeed, so the dialog is shown again to save or delete.
        showSaveDialog()
      }
    }
  }

  override fun onDeleteRequested(recordInfo: RecordInfo?) {
    recordInfo?.let { showDeleteDialog(it) }
  }

  override fun onUploadRequested(recordInfo: RecordInfo?) {
    recordInfo?.let { openMediaShare(it) }
  }

  override fun onExpandedChanged(isExpanded: Boolean) {
    if (isExpanded) {
      // An expanded row greys out the record button. Collapsing re-enables it only while the limit
      // warning is hidden, which means fewer than three recordings exist.
      if (binding.recordButton.visibility == View.VISIBLE) {
        disableView(binding.recordButton)
      }
    } else {
      if (binding.warningText.visibility == View.GONE) {
        enableView(binding.recordButton)
      }
    }
  }

  /**
   * This replaces the inherited toolbar setup entirely, without calling super.
   */
  @SuppressLint("MissingSuperCall")
  override fun configureToolbar() {
    binding.assessmentToolbarLayout.assessmentCustomOptions.visibility = View.GONE
    binding.assessmentToolbarLayout.helpMeSolveThis.visibility = View.GONE
    binding.assessmentToolbarLayout.titleHolder.visibility = View.GONE
    binding.assessmentToolbarLayout.mediaAudioToolbar.visibility = View.VISIBLE
    binding.assessmentToolbarLayout.mediaAudioTitle.visibility = View.VISIBLE
    binding.assessmentToolbarLayout.mediaAudioTitle.text = getString(R.string.record)
    binding.assessmentToolbarLayout.mediaSpeakerIcon.visibility = View.VISIBLE
    binding.assessmentToolbarLayout.mediaBackButton.visibility = View.VISIBLE
    binding.assessmentToolbarLayout.mediaSpeakerIcon.setOnClickListener(this) // Volume Setting
    binding.assessmentToolbarLayout.mediaBackButton.setOnClickListener(this) // Menu Back
  }

  override fun onClick(v: View?) {
    when (v) {
      binding.recordButton -> if (isRecording) {
        if (!isRecordingPaused) {
          handler.removeCallbacks(recordTickRunnable)
          audioRecorder?.finishRecording()
        } else {
          // Resuming invalidates the merged audio, so play must wait for a new merge. The
          // visualiser is rebuilt before recording resumes, and any preview player is stopped.
          hasRecordedAudio = false
          restoreVisualiserPoints()
          audioRecorder?.resumeRecording()
          releasePlayer()
        }
      } else if (checkRecordPermission()) {
        startRecording()
      }

      binding.save -> if (isRecording) {
        if (isPlayerPrepared) {
          releasePlayer()
        }
        stopRecording()
        showSaveDialog()
      }

      binding.playButton -> if (isPlayerPrepared) {
        if (isPlaybackPaused) {
          startPlayback()
        } else {
          stopPlayback()
        }
      } else if (hasRecordedAudio) {
        if (audioPlayer == null) {
          startVisualiserPlayback()
        }
      } else {
        // Play was tapped before a merge finished. The visible progress bar is the signal
        // onMergeFinished checks to start playback once the final merge arrives.
        binding.progressBar.root.visibility = View.VISIBLE
      }

      binding.assessmentToolbarLayout.mediaSpeakerIcon -> startActivity(Intent(Settings.ACTION_SOUND_SETTINGS))
      binding.assessmentToolbarLayout.mediaBackButton -> onBackPressed()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    super.onActivityResult(requestCode, resultCode, intent)
    // A result without data is ignored, even for request code 1001.
    if (intent == null) return
    if (requestCode == 1001) {
      // The upload result is passed to this screen's caller with code 1002, and the screen closes.
      setResult(1002, intent)
      finish()
    }
  }

  override fun onBackPressed() {
    // The adapter's own player is released before the screen closes.
    recordingListAdapter?.releasePlayer()
    super.onBackPressed()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == 100) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startRecording()
      } else {
        // Denying the microphone permission closes the screen.
        finish()
      }
    }
  }

  private fun toHtmlSpanned(content: String): Spanned {
    return HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
  }

  companion object {
    private val TAG: String = AudioRecorderActivity::class.java.simpleName

    @JvmStatic
    fun createIntent(
      context: Context,
      mediaShareAssessment: MediaShareAssessment,
      userId: String
    ): Intent {
      val intent = Intent(context, AudioRecorderActivity::class.java)
      val args = Bundle()
      // These keys must match the ones read in onCreate.
      args.putParcelable("ASSESSMENT_DATA", mediaShareAssessment)
      args.putString("USER_ID_DATA", userId)
      intent.putExtras(args)
      return intent
    }
  }
}
