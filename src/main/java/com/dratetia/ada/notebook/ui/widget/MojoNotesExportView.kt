/*
 * Shows the progress and result of a notes export. setValues either runs a timed countdown that
 * fills a progress bar and then reveals a download button, or shows an error with a retry button.
 * Both buttons pass the export URL to the URL listener, clear the countdown fields and call
 * hide(). The timer writes its remaining time, tick count and progress into fields that
 * onSaveInstanceState parcels and onRestoreInstanceState reads back, so a later setValues call
 * resumes the countdown instead of starting over.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import app.ui3.ActionButtonAccessibilityDelegate
import app.ui3.hide
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NotesExport

class MojoNotesExportView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) :
    LinearLayout(context, attrs, defStyle) {
    val linearProgress: LinearProgressIndicator
    val exportStatusText: AppCompatTextView
    val exportStatusDescription: AppCompatTextView
    val download: AppCompatTextView
    /**
     * Text of the download view as inflated. It is kept because the error branch replaces that
     * text with the retry label, and onFinish puts it back.
     */
    private val downloadLabel: CharSequence
    var countDownTimer: CountDownTimer? = null
    /**
     * Remaining milliseconds at the last timer tick, as CountDownTimer passes them to onTick; 0
     * means there is no countdown to resume.
     */
    var totalMilliSecsFinished: Long = 0
    /**
     * Number of ticks so far. Progress is computed from it, so it is saved and restored along with
     * the remaining time.
     */
    var tickCount = 0
    var downloadProgress: Int = 0
    private var urlListener: ((url: String) -> Unit)? = null
    private var progressListener: ((value: Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_export, this, true)

        linearProgress = findViewById(R.id.linear_progress)
        exportStatusText = findViewById(R.id.export_status_text)
        exportStatusDescription = findViewById(R.id.export_status_description_text)
        download = findViewById(R.id.action_download)
        downloadLabel = download.text
        ViewCompat.setAccessibilityDelegate(download, ActionButtonAccessibilityDelegate(download))
        // A click on the container itself only writes a log line.
        setOnClickListener(::logClick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown so its callbacks no longer update the views of a detached widget.
        countDownTimer?.cancel()
    }

    /**
     * Only copies the saved numbers into fields; the timer does not start again until setValues is
     * called.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.parentState)
        totalMilliSecsFinished = savedState.totalMilliSecsFinished
        downloadProgress = savedState.downloadProgress
        tickCount = savedState.tickCount
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()
        // Stores the bar's current progress as downloadProgress.
        return SavedState(
            parcelable!!, totalMilliSecsFinished, linearProgress.progress, tickCount
        )
    }

    private class SavedState : BaseSavedState {
        val parentState: Parcelable
        val totalMilliSecsFinished: Long
        val downloadProgress: Int
        val tickCount: Int

        constructor(
            parcelable: Parcelable,
            mTotalMilliSecsFinished: Long,
            downloadProgress: Int,
            tickCount: Int,
        ) : super(parcelable) {
            parentState = parcelable
            totalMilliSecsFinished = mTotalMilliSecsFinished
            this.downloadProgress = downloadProgress
            this.tickCount = tickCount
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match the read order in createFromParcel: parent state, then the
         * long, then the two ints.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(parentState, flags)
            out.writeLong(totalMilliSecsFinished)
            out.writeInt(downloadProgress)
            out.writeInt(tickCount)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(
                    parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)!!,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun setValues(export: NotesExport) {
        // The export counts as running only when its status equals this string resource exactly;
        // any other status takes the error branch.
        val isExportInProgress =
            export.status == resources.getString(R.string.notebook_export_status_message)

        // Cancels a timer left from an earlier call, so two countdowns never drive the same views.
        countDownTimer?.cancel()
        download.visibility = View.GONE
        exportStatusDescription.visibility = View.VISIBLE

        if (isExportInProgress) {
            linearProgress.visibility = View.VISIBLE
            exportStatusText.text =
                resources.getString(R.string.notebook_export_pdf_initialize_title_mojo)
            exportStatusDescription.text =
                resources.getString(R.string.notebook_export_pdf_initialize_mojo)

            // Full export duration, used as the timer length in milliseconds and as the base for
            // the tick interval and progress divisor.
            val totalTime = export.expectedTime.toLong() - export.requestTime.toLong()
            var remainingTime = totalTime

            // After a restore, the timer runs only for the remaining time saved at the last tick.
            if (totalMilliSecsFinished != 0L) {
                remainingTime = totalMilliSecsFinished
            }

            val millisInFuture = remainingTime
            var countdownInterval: Long = 1000

            // Shorter exports tick more often so the bar gets enough steps. Totals of 10000 and
            // above, or below 0, keep the interval at 1000. For example, 5000 gives an interval of
            // 100, or about 50 ticks.
            if (totalTime in 0..99) {
                // Values in range of 0 to 99
                countdownInterval = 1
            } else if (totalTime in 100..999) {
                // Values in range of 100 to 999
                countdownInterval = 10
            } else if (totalTime in 1000..9999) {
                // Values in range of 1000 to 9999
                countdownInterval = 100
            }

            var n = 0

            // When resuming, the tick count carries on so the progress does not drop back to 0.
            if (totalMilliSecsFinished > 0) {
                n = tickCount
            }

            countDownTimer = object : CountDownTimer(millisInFuture, countdownInterval) {
                override fun onTick(milliSecsFinished: Long) {
                    n++
                    totalMilliSecsFinished = milliSecsFinished
                    tickCount = n
                    // Progress is the tick count as a percentage of the expected number of ticks.
                    // With totalTime 5000 and interval 100 the divisor is 50, so tick 40 gives 80
                    // and tick 41 gives 82, which switches the title.
                    downloadProgress = (n * 100 / (totalTime / countdownInterval)).toInt()
                    linearProgress.progress = downloadProgress
                    if (downloadProgress > 80) {
                        exportStatusText.text = resources
                            .getString(R.string.notebook_export_pdf_making)
                    }
                    progressListener?.let { progressListener!!(downloadProgress) }
                }

                override fun onFinish() {
                    exportStatusText.text =
                        resources.getString(R.string.notebook_export_pdf_available)

                    // The completion message is announced to screen readers only when
                    // accessibility is enabled.
                    val accessibilityMessage = resources.getString(R.string.a11y_pdf_download_message)
                    // Announce PDF download message
                    context?.let {
                        val accessibilityManager =
                            it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                        if (accessibilityManager.isEnabled) {
                            val accessibilityEvent = AccessibilityEvent.obtain()
                            accessibilityEvent.eventType =
                                AccessibilityEvent.TYPE_ANNOUNCEMENT
                            accessibilityEvent.text.add(accessibilityMessage)
                            accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
                        }
                    }

                    exportStatusDescription.visibility = View.GONE
                    download.text = downloadLabel
                    download.visibility = View.VISIBLE

                    // Four seconds later, accessibility focus moves to the download button.
                    download.postDelayed({
                        download.isFocusable = true
                        download.performAccessibilityAction(
                            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null
                        )
                    }, 4000)
                    // Same steps as onDownloadClick: report the URL, clear the resume fields and
                    // hide.
                    download.setOnClickListener {
                        urlListener?.let { urlListener!!(export.url) }
                        totalMilliSecsFinished = 0
                        downloadProgress = 0
                        hide()
                    }
                    // Reports 0 so the listener sees the progress reset when the download appears.
                    progressListener?.let { progressListener!!(0) }
                    linearProgress.visibility = View.GONE
                    download.requestFocus()
                }
            }
            countDownTimer?.start()
        } else {
            // Error branch: no timer runs, and the button becomes a retry that calls
            // onDownloadClick.
            exportStatusText.text = resources.getString(R.string.notebook_export_pdf_error_mojo)
            download.text = resources.getString(R.string.notebook_export_pdf_error_retry_mojo)
            download.visibility = View.VISIBLE
            download.setOnClickListener { onDownloadClick(export) }
            download.isFocusable = true
            download.requestFocus()
        }
    }

    fun setOnUrlListener(listener: ((url: String) -> Unit)?) {
        urlListener = listener
    }

    fun setOnProgressListener(progress: (value: Int) -> Unit) {
        progressListener = progress
    }

    private fun logClick(view: View) {
        Log.v("NotesExportView", "onClick")
    }

    private fun onDownloadClick(export: NotesExport) {
        urlListener?.invoke(export.url)
        // Clearing these makes the next setValues start a fresh countdown rather than resume.
        totalMilliSecsFinished = 0
        downloadProgress = 0
        hide()
    }
}
