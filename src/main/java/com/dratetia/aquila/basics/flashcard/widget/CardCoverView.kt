/*
 * Displays one face of a flashcard. The face is either a hero image from the term's media, a
 * MathML title, or a web view for HTML and MEDIA terms, with optional audio and favourite buttons
 * on top. setValue decides which views are visible, then calls setFavouriteVisible and
 * updateAudioState, which choose icons, gravity and accessibility text from applicationType, theme
 * and globalAppEnabled. Those fields should therefore be set before setValue. A LocalPlayback
 * lives only while the view is attached to a window, and its state callbacks drive the audio icon
 * and audioCallback.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.flashcard2.Flashcard
import app.flashcard2.FlashcardTheme
import app.flashcard2.FlashcardThemeUtils
import app.util2.loadIntoSimple
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.ui.widget.image.CheckableImageView
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.audio.Track
import listener2.LocalPlayback
import listener2.NoOpPlaybackCallback

/**
 * The cover view of each card containing the hero image and title.
 */
class CardCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, CheckableImageView.OnCheckedChangeListener {
    lateinit var heroImageView: ImageView
    lateinit var titleContainer: ScrollView
    lateinit var titleTextView: MathMlTextView
    lateinit var favouriteCheckBox: CheckableImageView
    /**
     * Receives the favourite button's new checked state through onCorrectnessSet whenever
     * onCheckedChanged fires.
     */
    var onFavouriteClickListener: Flashcard.CorrectnessListener? = null

    lateinit var webView: WebView
    /**
     * Called with onFlipEnd on a confirmed single tap in the web view. This only works once
     * setUpTouchListener has run, which happens when an HTML or MEDIA term is shown.
     */
    var webViewCallback: Flashcard.FlipEndListener? = null

    lateinit var audioButton: ImageView
    /**
     * Notified on every audio-state refresh, including each setValue call, with the term id, media
     * src and whether audio is active.
     */
    var audioCallback: Flashcard.TermListener? = null

    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow, so audio calls made while
     * detached do nothing.
     */
    private var audioPlayer: LocalPlayback? = null
    /**
     * Last playback state reported by the player. It survives setValue, so a newly bound term
     * shows the icon for the current state.
     */
    private var audioState = PlaybackStateCompat.STATE_NONE
    private var termDef: TermDef? = null
    var favouriteEnabled = false
    /**
     * Set once playback has been started from the audio button; stopAudioIfPlaying does nothing
     * until then.
     */
    private var audioPlayed = false
    private var scrolled = false
    /**
     * The value 1 selects the alternative favourite and audio icons and moves the audio button to
     * bottom-end; any other value uses the defaults.
     */
    var applicationType = 0
    var theme = FlashcardTheme.LIGHT
    /**
     * Read only when applicationType is 1, and then only for the LIGHT and SEPIA favourite icon.
     */
    var globalAppEnabled = false
    /**
     * Stylesheet location from FlashcardThemeUtils for the current theme, loaded into the web view
     * by onPageFinished after each page load.
     */
    private var pendingUrl: String? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflating with attachToRoot true adds the layout's children to this FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_flashcard_card_cover, this, true)
        heroImageView = findViewById(R.id.hero)
        titleContainer = findViewById(R.id.title_container)
        webView = findViewById(R.id.web_view)
        titleTextView = findViewById(R.id.title)
        favouriteCheckBox = findViewById(R.id.favourite)
        audioButton = findViewById(R.id.audio)

        titleTextView.setOnClickListener(this)
        audioButton.setOnClickListener(this)
        favouriteCheckBox.setOnClickListener(this)
        webView.setOnClickListener(this)
        // The favourite button has both a click listener, which re-emits the click on this cover
        // view, and a checked-change listener, which notifies onFavouriteClickListener.
        favouriteCheckBox.onCheckedChangeListener = this
        setUpWebViewClient()
        // Describe the title as a button for accessibility services.
        ViewCompat.setAccessibilityDelegate(titleTextView, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setRoleDescription(
                    titleTextView.context.resources
                        .getString(R.string.button)
                )
            }
        })
    }

    override fun onAttachedToWindow() {
        // A fresh player is built on every attach because detach stops the old one and drops the
        // reference.
        val localPlayback = LocalPlayback(
            context
        )
        localPlayback.setListener(playbackListener)
        audioPlayer = localPlayback
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // Stopping before clearing the reference keeps sound from continuing after the card leaves
        // the window.
        audioPlayer?.stop()
        audioPlayer = null
        super.onDetachedFromWindow()
    }

    /**
     * Only the card on screen is reachable by accessibility services; the neighbouring cards the
     * pager keeps are hidden from them.
     */
    fun markActive(active: Boolean) {
        importantForAccessibility = if (active) IMPORTANT_FOR_ACCESSIBILITY_AUTO
        else IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }

    fun sendFocusEvent() {
        // The event targets the title's scroll container rather than the text view itself.
        titleContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    fun setTitleAndHeroEnabled(enabled: Boolean) {
        titleTextView.isEnabled = enabled
        heroImageView.isEnabled = enabled
    }

    /**
     * With position 3 and total 10, the title reads the flashcard string, then "3 of 10.", then
     * the term sentence. The hero description uses the media alt text, falling back to the media
     * title. Call this after setValue, because it reads termDef and the hero's visibility.
     */
    fun updatePositionDescription(position: Int, total: Int) {
        titleTextView.contentDescription = StringBuilder()
            .append(
                context.resources
                    .getString(R.string.flashcard)
            )
            .append(position)
            .append(" of ")
            .append(total)
            .append('.')
            .append(
                context.resources.getString(
                    R.string.a11y_flashcard_term,
                    termDef?.term.toString()
                )
            )
            .toString()
        if (heroImageView.visibility == VISIBLE) {
            heroImageView.contentDescription = StringBuilder()
                .append(context.resources.getString(R.string.flashcard))
                .append(' ')
                .append(
                    if (termDef?.media?.alt != null) {
                        termDef?.media?.alt
                    } else {
                        termDef?.media?.title
                    }
                )
                .toString()
        }
    }

    private fun updateFavouriteDescription() {
        favouriteCheckBox.contentDescription = context.getString(
            if (favouriteCheckBox.isChecked) R.string.a11y_flashcard_favorited
            else R.string.a11y_flashcard_not_favorited
        )
    }

    /**
     * A title tap is forwarded to the parent view's click, and a favourite tap becomes a click on
     * this cover view. An audio tap plays the term's media only when its src is non-null.
     */
    override fun onClick(view: View?) {
        val parentView = parent
        if (view == titleTextView && parentView is View) parentView.performClick()
        if (view == audioButton) {
            val audioUrl = termDef?.media?.src()
            if (audioUrl != null) {
                // The track id is the term id, or the term text when the id is null. Playback
                // starts at position 0.
                val metadata = Track.create(
                    termDef?.id ?: termDef?.term.toString(),
                    0,
                    "",
                    termDef?.term.toString(),
                    "",
                    Uri.parse(audioUrl)
                )
                audioPlayer?.playTrackAt(
                    metadata,
                    true,
                    0L
                )
                audioPlayed = true
            }
        }
        if (view == favouriteCheckBox) performClick()
    }

    fun stopAudioIfPlaying() {
        // Playback is stopped only if this view started it and the last reported state is PLAYING;
        // a BUFFERING player is left alone.
        if (audioPlayed && audioState == PlaybackStateCompat.STATE_PLAYING) {
            audioPlayer?.stop()
        }
    }

    /**
     * A null term hides the hero and title and returns after refreshing favourite and audio state.
     * Audio-type media or an empty src leads to the text or web view. Otherwise the src is loaded
     * as an image. For example, type "image" with src "a.png" shows only the hero. Type "audio"
     * with an empty src shows the title without an audio button.
     */
    fun setValue(termDef: TermDef?) {
        heroImageView.visibility = if (termDef == null) GONE else VISIBLE
        titleContainer.visibility = if (termDef == null) GONE else VISIBLE
        this.termDef = termDef
        // These refreshes run before the null check, so the icons and descriptions also update
        // when the card is cleared.
        setFavouriteVisible(favouriteEnabled)
        updateAudioState(audioState)
        if (termDef == null) return
        val src = termDef.media?.src() ?: ""
        val type = termDef.media?.type
        if (type == "audio" || src.isEmpty()) {
            val isAudioVisible = type == "audio" && src.isNotEmpty()
            audioButton.visibility = if (isAudioVisible) VISIBLE else GONE
            heroImageView.visibility = GONE
            val termType = termDef.term.type
            // The type comparison ignores case, so "html" or "Media" also route to the web view.
            if (termType != null && termType.equals("HTML", ignoreCase = true) ||
                termType != null && termType.equals("MEDIA", ignoreCase = true)
            ) {
                setUpTouchListener()
                titleContainer.visibility = GONE
                titleTextView.visibility = GONE
                webView.visibility = VISIBLE
                if (termDef.term.text != null) {
                    // All backslashes are stripped from the term text before it is loaded as HTML.
                    val processedData = termDef.term.text.replace("\\", "")
                    // pendingUrl is set before loading, so the onPageFinished triggered by this
                    // load applies the current theme's stylesheet.
                    pendingUrl = FlashcardThemeUtils.getThemeStylesheet(context, theme)
                    webView.loadDataWithBaseURL(null, processedData, "text/html", "UTF-8", null)
                }
            } else {
                webView.visibility = GONE
                titleContainer.visibility = VISIBLE
                titleTextView.visibility = VISIBLE
                titleTextView.setContent(
                    termDef.term
                )
            }
        } else {
            // Image path: the title, web view and audio button are all hidden and only the hero
            // shows the media src.
            titleContainer.visibility = GONE
            webView.visibility = GONE
            audioButton.visibility = GONE
            heroImageView.loadIntoSimple(
                src,
                placeholder = R.drawable.ic_image_placeholder_gray_36dp
            )
        }
    }

    /**
     * Icons change only when applicationType is 1. With globalAppEnabled and a LIGHT or SEPIA
     * theme, a dedicated light icon is used; otherwise the theme's favourites drawable is used.
     * The checked state is synced from the term's isStarred.
     */
    fun setFavouriteVisible(visible: Boolean) {
        favouriteCheckBox.visibility = if (visible) VISIBLE else GONE
        if (applicationType == 1) {
            if (globalAppEnabled) {
                if (theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA) {
                    favouriteCheckBox.setImageResource(R.drawable.ic_flashcard_mojo_global_favourites_light)
                } else {
                    favouriteCheckBox.setImageResource(theme.favouritesIconDrawable)
                }
            } else {
                favouriteCheckBox.setImageResource(theme.favouritesIconDrawable)
            }
        }
        termDef?.let {
            favouriteCheckBox.setChecked(it.isStarred)
        }
        updateFavouriteDescription()
    }

    fun setTextColor(colorRes: Int) {
        titleTextView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Forwards the new state to the listener and rewrites the button's description to match it.
     */
    override fun onCheckedChanged(view: View, checked: Boolean) {
        onFavouriteClickListener?.onCorrectnessSet(checked)
        updateFavouriteDescription()
    }

    /**
     * Uses the black variant only when applicationType is 1 and the theme is not DARK; every other
     * case uses the default active icon.
     */
    private val activeAudioImage: Int
        get() {
            return if (applicationType == 1) {
                if (theme == FlashcardTheme.DARK) {
                    R.drawable.ic_flashcard_audio_active_24dp
                } else {
                    R.drawable.ic_aquila_audio_icon_black_active_24dp
                }
            } else {
                R.drawable.ic_flashcard_audio_active_24dp
            }
        }

    private val inActiveAudioImage: Int
        get() {
            return if (applicationType == 1) {
                if (theme == FlashcardTheme.DARK) {
                    R.drawable.ic_flashcard_audio_inactive_24dp
                } else {
                    R.drawable.ic_aquila_audio_icon_black_inactive_24dp
                }
            } else {
                R.drawable.ic_flashcard_audio_inactive_24dp
            }
        }

    /**
     * Buffering counts as active, so the icon and description switch as soon as loading starts.
     * The parameter is nullable because the player can report a null state.
     */
    private fun updateAudioState(audioState: Int?) {
        val active = audioState == PlaybackStateCompat.STATE_BUFFERING ||
                audioState == PlaybackStateCompat.STATE_PLAYING
        audioButton.setImageResource(if (active) activeAudioImage else inActiveAudioImage)
        audioCallback?.onTermChanged(termDef?.id ?: "", termDef?.media?.src ?: "", active)
        val contentDescriptionResId = if (active) {
            R.string.a11y_flashcard_audio_active
        } else {
            R.string.a11y_flashcard_audio_inactive
        }
        audioButton.contentDescription = context.getString(contentDescriptionResId)
        // Here LayoutParams means FrameLayout.LayoutParams, so the cast relies on the audio button
        // sitting in a FrameLayout. Only the gravity field is changed.
        val layoutParams = audioButton.layoutParams as LayoutParams
        layoutParams.gravity = if (applicationType == 1) {
            Gravity.BOTTOM or Gravity.END
        } else {
            Gravity.TOP or Gravity.START
        }
    }

    private fun setUpWebViewClient() {
        FlashcardThemeUtils.configureWebView(this.webView)
        webView.webViewClient = object : WebViewClient() {
            // Runs after every page load, including the initial HTML, and then loads pendingUrl
            // when it is set.
            override fun onPageFinished(view: WebView, url: String) {
                pendingUrl?.let {
                    webView.loadUrl(it)
                }
                super.onPageFinished(view, url)
            }
        }
    }

    private fun setUpTouchListener() {
        // Each call builds a new detector and replaces the web view's previous touch listener.
        val gestureDetector = GestureDetector(object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                event1: MotionEvent,
                event2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                scrolled = true
                return true
            }

            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                webViewCallback?.onFlipEnd()
                return true
            }
        })
        // The listener always returns false, so the WebView still receives every event for its own
        // scrolling. performClick is called only for events the detector consumes.
        webView.setOnTouchListener { view, event ->
            if (gestureDetector.onTouchEvent(event)) {
                view.performClick()
                return@setOnTouchListener false
            } else if (event.action == MotionEvent.ACTION_UP) {
                if (scrolled)
                    scrolled = false
            }
            false
        }
    }

    /**
     * This is declared after the init block, so it is still unset during initViews. It is first
     * read in onAttachedToWindow, after construction has finished.
     */
    private val playbackListener = object : NoOpPlaybackCallback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // The icon is refreshed with the new state before the stored audioState field is
            // overwritten.
            updateAudioState(state?.state)
            audioState = state?.state!!
        }

        override fun onPlaybackCompleted() {
            audioPlayer?.stop()
        }
    }
}
