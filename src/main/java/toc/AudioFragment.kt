/*
 * Places a shared audio player view inside this fragment and reacts to audio broadcasts for as
 * long as the fragment lives. newInstance stores the launch flag in the arguments and the
 * callbacks in plain fields. onViewCreated then takes either the existing player view or one that
 * ReaderManager builds, moves it into the container, and only then records it. The receiver
 * registered in onStart acts on NEXT and PREVIOUS only once that view is recorded. It also
 * forwards error details to analytics, and onDestroy unregisters it.
 */
package toc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import analytics3.AnalyticsEvents
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import data.maintenance.ReaderManager

class AudioFragment : Fragment() {

    /**
     * Set only after the view is attached to the container; the receiver treats non-null as
     * "player is shown here".
     */
    private var audioView: VegaAudioPlayerView? = null
    private var listener: AudioFragmentListener? = null
    /**
     * Set only by newInstance and not stored in the arguments, so it is null when the system
     * recreates the fragment.
     */
    private var audioViewCallback: VegaAudioPlayerView.TrackSelectionHandler? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_audio_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when context was null in onStart.
        try {
            context?.unregisterReceiver(audioReceiver)
        } catch (e: IllegalArgumentException) {
            //do nothing.
        }
    }

    override fun onStart() {
        super.onStart()
        val audioActionsFilter =
            IntentFilter().apply {
                addAction("com.melvivik.audiobook.audio.NEXT")
                addAction("com.melvivik.audiobook.audio.PREVIOUS")
                addAction("dle.audio.ERROR_EVENT_ACTION")
                addAction("com.melvivik.audiobook.audio.NOTIFICATION_CONTROL")
            }

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; with no context nothing is
        // registered.
        context?.let { ContextCompat.registerReceiver(it, audioReceiver, audioActionsFilter, ContextCompat.RECEIVER_NOT_EXPORTED) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Empties the container first, so a recreated view never shows two player views.
        this.requireView().findViewById<LinearLayout>(R.id.audio_view_container).removeAllViews()

        // Both a missing bundle and a missing key fall back to false, which means the player is
        // built anew.
        val isLocalAudiobookLaunch = arguments?.getBoolean(LOCAL_AUDIO_LAUNCH_ARG, false) ?: false
        val audioView = if (isLocalAudiobookLaunch) {
            ReaderManager.getOrCreateInstance().getAudioPlayerView()
        } else {
            Log.e("Test","VR-> onViewCreated+++")
            // The second and third parameters keep their default values.
            ReaderManager.getOrCreateInstance().showAudioPlayer(
                activity as AppCompatActivity,
                trackSelectionHandler = audioViewCallback
            )
        }
        // addView throws if the child still has a parent, so the shared view is removed from any
        // earlier container first.
        audioView?.let {
            (it.parent as? ViewGroup)?.let {
                parentView -> parentView.removeView(audioView)
            }
            requireView().findViewById<LinearLayout>(R.id.audio_view_container).addView(audioView)
            this@AudioFragment.audioView = audioView
        }

    }

    private val audioReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives a null action and ends in the empty else branch.
            when (intent?.action) {
                "com.melvivik.audiobook.audio.NEXT" -> {
                        // Nothing happens here until onViewCreated has attached a view.
                        this@AudioFragment.audioView?.let { ReaderManager.getOrCreateInstance().clearAudioPlayerView() }
                }
                "com.melvivik.audiobook.audio.PREVIOUS" -> {
                        this@AudioFragment.audioView?.let { ReaderManager.getOrCreateInstance().releaseAudioPlayer() }

                }

                "com.melvivik.audiobook.audio.NOTIFICATION_CONTROL" -> {
                    // this not currently used
                }
                "dle.audio.ERROR_EVENT_ACTION" -> {
                    // Each extra may be null and is passed on unchanged, together with the current
                    // course id.
                    AnalyticsEvents.trackAudiobookError(
                            intent?.getStringExtra("dle.audio.ERROR_EVENT_MESSAGE"),
                            intent?.getStringExtra("dle.audio.ERROR_EVENT_URL"),
                            intent?.getStringExtra("dle.audio.ERROR_EVENT_PLAYER_STATE"),
                            DataManager.courseId
                    )
                }
                else -> {
                }
            }
        }

    }


    companion object {

        private val LOCAL_AUDIO_LAUNCH_ARG = "isLocalAudioLaunch"

        /**
         * Use this instead of the constructor, since the launch flag travels through the
         * arguments.
         */
        fun newInstance(
            listener: AudioFragmentListener?,
            audioViewCallback: VegaAudioPlayerView.TrackSelectionHandler?,
            isLocalAudioLaunch: Boolean
            ) = AudioFragment().apply {
                arguments = Bundle().also {
                    it.putBoolean(LOCAL_AUDIO_LAUNCH_ARG, isLocalAudioLaunch)
                }
            this.listener = listener
                this.audioViewCallback = audioViewCallback
            }
    }
}
