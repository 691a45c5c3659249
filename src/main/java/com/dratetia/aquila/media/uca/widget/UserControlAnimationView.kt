/*
 * Plays a gallery of frames as a timed slideshow in a ViewPager that cannot be swiped, with a
 * SeekBar that shows the current position and can also set it. setValue builds the pager adapter,
 * copies per-frame timing into the gallery items and creates the Handler and frame runnable, so it
 * must run before any playback method. While playing, the runnable re-posts itself and alternates
 * between a fade step and a progress-animation step, moving currentIndex forward until it reaches
 * pageCount and resets. Pinch and double-tap callbacks feed a raw scale that applyImageScale
 * clamps and pushes into the adapter and every attached picture view. Page index, media state,
 * zoom and the playing flag are saved to and restored from a Bundle.
 */
package com.dratetia.aquila.media.uca.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.ui.widget.TouchInterceptedViewPager
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.uca.data.Gallery
import com.dratetia.aquila.media.uca.data.Slide
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import media.uca.ui.UserControlAnimationListener
import usercontrol.UserControlPagerAdapter
import app.media2.FadeTransformer
import app.media2.GalleryItemView
import app.media2.ProgressInterpolator
import java.util.Timer
import java.util.TimerTask

/**
 * The view serves as its own SeekBar listener, image-load listener, per-page playback callback and
 * zoom listener, so the adapter and picture views report straight back into it.
 */
class UserControlAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener, UserControlPagerAdapter.ImageLoadListener,
    GalleryItemView.PlaybackCallback, UcaPictureView.ZoomListener {
    private var adapter: UserControlPagerAdapter? = null
    private var eventListener: UserControlAnimationListener? = null
    /**
     * Created in createFrameRunnable, so it is null until setValue runs. Messages with what = 1
     * act as a marker that startPlayback checks before starting again.
     */
    private var handler: Handler? = null
    private var frameRunnable: Runnable? = null
    private var data: UserControlAnimationData? = null
    private var mediaView: RelativeLayout? = null
    private var viewPager: TouchInterceptedViewPager? = null
    private var progressControl: SeekBar? = null
    private var progressBar: ProgressBar? = null
    /**
     * Replaced on every scale gesture, so only the last gesture within 500 ms reports a zoom
     * direction.
     */
    private var scaleTimer: Timer? = null

    private var contentTitle: String? = null
    private var contentId: String? = null

    /**
     * Set by restore as well as by playback, so setValue can resume playing after a configuration
     * change.
     */
    var mediaState: MediaState = MediaState.UNDEFINED
    private var imageScale = 1.0f
    private var imageFocusX = 0f
    private var imageFocusY = 0f
    /**
     * Raw gesture scale. It can drop below 1, unlike imageScale, which applyImageScale never lets
     * fall under 1.
     */
    private var scale = 1.0f
    /**
     * Equals the gallery size and is also the SeekBar max, so a progress equal to pageCount means
     * past the last frame.
     */
    private var pageCount = 0
    private var currentIndex = 0
    private var playing = true
    private var lastScale = imageScale
    private var zoomEnabled = true

    /**
     * Paging is disabled, so only the SeekBar and the playback runnable change pages.
     */
    init {
        val inflater = View.inflate(context, R.layout.view_control_animation_child, this)
        mediaView = inflater.findViewById(R.id.media_view)

        progressBar = inflater.findViewById(R.id.progress)

        viewPager = inflater.findViewById(R.id.view_pager)
        viewPager!!.setPagingEnabled(false)
        viewPager!!.setPageTransformer(false, FadeTransformer())

        progressControl = inflater.findViewById(R.id.progress_control)
        progressControl!!.setOnSeekBarChangeListener(this)
    }

    private fun syncPagerAndSeekBar() {
        viewPager!!.currentItem = currentIndex
        progressControl!!.progress = currentIndex
    }

    private fun pausePlayback() {
        playing = false
        setPlaybackState(false)
        frameRunnable?.let {
            handler?.removeCallbacks(it)
        }
    }

    /**
     * If handler is null the check gives null, which is not false, so nothing starts before
     * setValue. An index past the end wraps to 0: with 5 frames and currentIndex 5, playback
     * restarts at frame 0.
     */
    private fun startPlayback() {
        if (handler?.hasMessages(1) == false) {
            setPlaybackState(true)
            playing = true
            data?.gallery?.let {
                currentIndex = if (currentIndex < it.size) {
                    currentIndex
                } else {
                    0
                }
            }
            // The first step runs after the current frame's frameTime. If that time is missing,
            // nothing is posted and playback does not start.
            val delay = data?.gallery?.get(currentIndex)?.frameTime?.toLong()
            delay?.let {
                frameRunnable?.let {
                    handler?.removeCallbacks(it)
                    handler?.postDelayed(it, delay)
                }
                handler?.sendEmptyMessage(1)
            }
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread, so zoomIn and zoomOut reach the listener off
     * the main thread.
     */
    private fun scheduleScaleCheck() {
        scaleTimer?.cancel()
        scaleTimer = Timer()
        scaleTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (scale < lastScale) {
                    eventListener?.zoomOut()
                }
                else {
                    eventListener?.zoomIn()
                }

                lastScale = scale
            }
        }, 500L)
    }

    /**
     * Page views are found by a tag equal to their position. When there is only one page, only the
     * previous button is hidden.
     */
    private fun updateVideoPlayback() {
        if(viewPager!!.currentItem == 0) {
            val view = viewPager!!.findViewWithTag<View>(0)
            if (view is GalleryItemView) {
                view.hidePreviousButton()
            }
        } else if(viewPager!!.currentItem  == pageCount - 1) {
            val view = viewPager!!.findViewWithTag<View>(pageCount- 1)
            if (view is GalleryItemView) {
                view.hideNextButton()
            }
        }
    }

    private fun setAllPlayButtonsVisibility(visible: Boolean) {
        if(pageCount > 0) {
            for(i in 0 until pageCount) {
                val view = viewPager!!.findViewWithTag<View>(i)
                if (view is GalleryItemView) {
                    view.setPlayButtonVisibility(visible)
                }
            }
        }
    }

    /**
     * Worked example: scale 0.8 gives imageScale 1.0 and a zoomOut only if the scale was above 1
     * before, while scale 2.5 gives 2.5 and a zoomIn. Children are rescaled only inside 1 to 3. A
     * scale of 4 is still stored and handed to the adapter, but the attached views are left as
     * they were.
     */
    private fun applyImageScale() {
        val previousScale = imageScale
        if(scale <= 1) {
            imageScale = 1.0f
            if (previousScale != imageScale) eventListener?.zoomOut()
        } else {
            imageScale = scale
            if (previousScale != imageScale) eventListener?.zoomIn()
        }

        // Focus from the latest pinch is only committed here, so a pinch has no visible effect
        // until the next call.
        imageFocusX = pendingFocusX
        imageFocusY = pendingFocusY
        adapter?.setStartScale(imageScale)
        if (imageScale in 1.0f..3.0f) {
            val childCount = viewPager!!.childCount
            for (i in 0 until childCount) {
                val childView = viewPager!!.getChildAt(i)
                val image =
                    childView!!.findViewById<UcaPictureView>(R.id.animation_image)
                image?.setScale(
                    imageScale,
                    imageFocusX,
                    imageFocusY,
                    true
                )
            }
        }
    }

    /**
     * Writes the timing straight into the shared gallery items. Both startPlayback and the frame
     * runnable read frameTime and fadeSpeed from those items later.
     */
    private fun applyGalleryTiming() {
        val config = data?.config
        val globalAnimation = config?.animation
        val gallery = data?.gallery
        val imageCount = gallery?.size ?: 0

        if (globalAnimation == null || imageCount <= 0) {
            return
        }

        // Each frame takes its slide's timing, or the animation defaults when it has no slide
        for (i in 0 until imageCount) {
            val slide = findSlide(i)
            gallery?.get(i)?.fadeSpeed = if (slide != null) slide.fadeSpeed else globalAnimation.defaultFadeSpeed
            gallery?.get(i)?.frameTime = if (slide != null) slide.frameTime else globalAnimation.defaultFrameTime
        }
    }

    /**
     * Returns the first slide whose index matches, or null when none does.
     */
    private fun findSlide(index: Int): Slide? {
        return data?.config?.animation?.slides?.firstOrNull { it.index == index }
    }

    /**
     * Example: a screen 1080 wide and a first item of 1600x900 give a ratio of about 1.78 and a
     * height of 608. A zero item height makes the ratio infinite and the result 0, which falls
     * back to the display height.
     */
    private fun computePageHeight(viewWidth: Int, gallery: ArrayList<Gallery>): Int {
        // Height from the first item's aspect ratio; the display height when that gives nothing usable
        if (gallery.isNotEmpty()) {
            val ratio = gallery[0].width / gallery[0].height.toFloat()
            val derived = Math.round(viewWidth / ratio)
            if (derived > 0) return derived
        }
        return resources.displayMetrics.heightPixels
    }

    fun setContentInfo(contentTitle: String, contentId: String) {
        this.contentTitle = contentTitle
        this.contentId = contentId
    }

    /**
     * A null or empty title or id is written as an empty string, never as null.
     */
    fun createAnalyticsBundle(): Bundle {
        val bundle = Bundle()
        val title = if (TextUtils.isEmpty(contentTitle)) "" else contentTitle
        val id = if (TextUtils.isEmpty(contentId)) "" else contentId
        bundle.putString("content_title", title)
        bundle.putString("content_id", id)
        bundle.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value)
        return bundle
    }

    /**
     * Stops the same way as pausePlayback but leaves the play buttons as they are.
     */
    fun stop() {
        playing = false
        frameRunnable?.let {
            handler?.removeCallbacks(it)
        }
        setPlaybackState(false) 
    }

    /**
     * Applied at once, unlike pinch scaling, which waits for the next applyImageScale.
     */
    override fun onDoubleTapZoom(scale: Float) {
        this.scale = scale
        applyImageScale()
    }

    /**
     * Only stores the values. The debounced timer reports the zoom direction, and the scale
     * reaches the images on the next seek, frame step or save.
     */
    override fun onScaleChanged(scaleFactor: Float, scale: Float, focusX: Float, focusY: Float) {
        this.scale = scale
        pendingFocusX = focusX
        pendingFocusY = focusY
        scheduleScaleCheck()
    }

    override fun onSingleTapConfirmed2() {

    }

    override
    /**
     * Moves only the SeekBar. The resulting onProgressChanged call is what turns the pager.
     */
    fun onNext() {
        currentIndex += 1
        progressControl!!.progress = currentIndex
    }

    override
    /**
     * The spinner is swapped for the media view only when page 0 loads and no media state has been
     * set yet.
     */
    fun onImageLoaded(loadedPage: Int, lastPage: Boolean) {
        if(loadedPage == 0) {
            if(mediaState == MediaState.UNDEFINED) {
                showMediaView()
            }
        }
    }

    override
    fun onPrevious() {
        currentIndex -= 1
        progressControl!!.progress = currentIndex
    }

    override
    fun onPlay() {
        startPlayback()
        eventListener?.play()
        setAllPlayButtonsVisibility(false)
    }

    override
    fun onPause() {
        pausePlayback()
        eventListener?.pause()
        setAllPlayButtonsVisibility(true)
    }

    override
    /**
     * The callback also fires for changes made in code, because fromUser is ignored, so every
     * progress update from the runnable moves the pager too. With pageCount 5, a progress of 5
     * maps to page 4.
     */
    fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        currentIndex = if(progress == pageCount) {
            progress - 1
        } else {
            progress
        }
        applyImageScale()
        
        viewPager!!.setCurrentItem(currentIndex, false)  
    }

    override
    fun onStartTrackingTouch(seekBar: SeekBar) {
        // The thumb drawable changes only while the user is dragging.
        progressControl!!.thumb = resources.getDrawable(R.drawable.uca_seekbar_thumb_enabled)
    }

    override
    fun onStopTrackingTouch(seekBar: SeekBar) {
        progressControl!!.thumb = resources.getDrawable(R.drawable.uca_seekbar_thumb_default)
    }

    override
    /**
     * Keys must match onSaveInstanceState. Setting scale to the saved imageScale and the pending
     * focus to the saved focus lets the next applyImageScale reproduce the saved zoom.
     */
    fun onRestoreInstanceState(state: Parcelable) {
        if(state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable<Parcelable>("PARENT_STATE")?: BaseSavedState.EMPTY_STATE)
            
            currentIndex = state.getInt("CURRENT_INDEX")
            mediaState = state.getSerializable("ANIMATION_STATE") as MediaState
            // A restored view that had already left UNDEFINED would not get another load callback
            // for page 0, so its spinner is hidden here.
            if(mediaState != MediaState.UNDEFINED) { 
                if(progressBar!!.visibility == View.VISIBLE) {
                    showMediaView()
                }
            }

            imageScale = state.getFloat("IMAGE_SCALE")
            imageFocusX = state.getFloat("IMAGE_FOCUSX")
            imageFocusY = state.getFloat("IMAGE_FOCUSY")
            scale = imageScale
            pendingFocusX = imageFocusX
            pendingFocusY = imageFocusY
            playing = state.getBoolean("THREAD_STATE")
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    override
    fun onSaveInstanceState(): Parcelable {
        // Commits any pending pinch scale and focus so that the saved values match what is shown.
        applyImageScale()

        val bundle = Bundle()
        bundle.putParcelable("PARENT_STATE", super.onSaveInstanceState())
        // Stores the visible page rather than currentIndex, which the runnable can advance ahead
        // of the pager.
        bundle.putInt("CURRENT_INDEX", viewPager!!.currentItem)
        bundle.putSerializable("ANIMATION_STATE", mediaState)
        bundle.putFloat("IMAGE_SCALE", imageScale)
        bundle.putFloat("IMAGE_FOCUSX", imageFocusX)
        bundle.putFloat("IMAGE_FOCUSY", imageFocusY)
        bundle.putBoolean("THREAD_STATE", playing)
        
        return bundle
    }

    private fun setPlaybackState(isPlaying: Boolean) {
        mediaState = if(isPlaying) MediaState.PLAYING else MediaState.PAUSED
    }

    private fun showMediaView() {
        progressBar!!.visibility = View.GONE
        mediaView!!.visibility = View.VISIBLE
    }

    /**
     * Order matters here. The adapter picks up the current zoom, createFrameRunnable supplies the
     * handler, and applyGalleryTiming fills in frame times before startPlayback reads them.
     */
    fun setValue(userControlAnimationData: UserControlAnimationData) {
        data = userControlAnimationData
        adapter = UserControlPagerAdapter(userControlAnimationData, this, this, zoomEnabled, imageScale, imageFocusX, imageFocusY)
        val screenWidth = resources.displayMetrics.widthPixels
        adapter?.setDimensions(
            screenWidth,
            computePageHeight(screenWidth, userControlAnimationData.gallery)
        )
        createFrameRunnable()
        viewPager?.adapter = adapter
        // Keeps up to 10 pages on each side attached, so the tag lookups can find them.
        viewPager!!.setOffscreenPageLimit(10)

        if(userControlAnimationData.gallery.size > 0) {
            eventListener?.showLongDescription(userControlAnimationData.gallery[0])
        }

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(i: Int) {
                eventListener?.showLongDescription(userControlAnimationData.gallery[i])
                val view = viewPager!!.findViewWithTag<View>(i)
                if (view is GalleryItemView) {
                    view.resetOverlay()
                }
                updateVideoPlayback()
            }

            override fun onPageScrollStateChanged(i: Int) {

            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }
        })

        // Set after the pager listener is attached but before the timing and playback steps that
        // use it.
        pageCount = userControlAnimationData.gallery.size
        progressControl!!.max = pageCount
        applyGalleryTiming()
        // PLAYING is normally only present here after a state restore, so this resumes playback
        // that was running before.
        if (mediaState == MediaState.PLAYING) {
            startPlayback()
            setAllPlayButtonsVisibility(false)
        } else {
            setAllPlayButtonsVisibility(true)
        }
        updateVideoPlayback()
    }

    /**
     * Written by onScaleChanged and by restore, then copied into imageFocusX and imageFocusY by
     * applyImageScale.
     */
    private var pendingFocusX: Float = 0f
    private var pendingFocusY: Float = 0f

    @SuppressLint("ObjectAnimatorBinding")
    private fun createFrameRunnable() {
        var isProgressApplied = false
        var fadeDuration = 0
        var framePercentage = 0f
        handler = Handler()
        frameRunnable = Runnable {
            if (playing) {
                // Reached only after the last-page step has moved currentIndex to pageCount.
                // Nothing is posted again, so the slideshow stops at frame 0 and is marked
                // COMPLETED.
                if (currentIndex == pageCount) {
                    currentIndex = 0
                    progressControl!!.progress = currentIndex
                    scale = 1.0f
                    applyImageScale()
                    viewPager!!.setCurrentItem(currentIndex, false)
                    setAllPlayButtonsVisibility(true)
                    isProgressApplied = false
                    handler?.removeMessages(1)
                    mediaState = MediaState.COMPLETED
                }
                else {
                    // With 3 pages, index 2 reaches this step once its progress animation is done.
                    // The SeekBar goes to 3 and currentIndex to 3, and the next run takes the
                    // reset branch.
                    if ((currentIndex == pageCount - 1) && !isProgressApplied){
                        val lastPageSpeed = data?.gallery?.get(currentIndex)?.fadeSpeed

                        // slow maps to 2000 ms and medium to 1000 ms. Any other value, including
                        // null, gives an instant change.
                        if(lastPageSpeed == "slow") {
                            fadeDuration = 2000
                        }
                        else if(lastPageSpeed == "medium") {
                            fadeDuration = 1000
                        }
                        else {
                            fadeDuration = 0
                        }

                        applyImageScale()
                        viewPager!!.setCurrentItem(currentIndex, false)
                        progressControl!!.progress = currentIndex + 1
                        currentIndex += 1
                        frameRunnable?.let {
                            handler?.postDelayed(it, fadeDuration.toLong())
                        }
                    } else {
                        if(!isProgressApplied) {
                            applyImageScale()

                            val speed = data?.gallery?.get(currentIndex)?.fadeSpeed
                            fadeDuration = when (speed) {
                                "slow" -> {
                                    2000
                                }
                                "medium" -> {
                                    1000
                                }
                                else -> {
                                    0
                                }
                            }

                            // Example: frameTime 3000 with slow speed gives 3000 / 5000 = 0.6. At
                            // index 2 the SeekBar is set to 2, and the next step animates from 2.6
                            // to 3.
                            val frameTime = data?.gallery?.get(currentIndex)?.frameTime ?: 1
                            val progressProportion = frameTime.toFloat() / (frameTime + fadeDuration).toFloat()
                            val progressPosition = progressProportion + currentIndex
                            framePercentage = progressPosition

                            progressControl!!.progress = progressPosition.toInt()
                            // The page change that follows lasts as long as the fade.
                            viewPager!!.setScroller(AccelerateDecelerateInterpolator(), fadeDuration)
                            currentIndex += 1
                            frameRunnable?.let {
                                handler?.postDelayed(it, fadeDuration.toLong())
                            }
                        } else {
                            // Setting the pager and SeekBar to the new index starts the page
                            // change that uses the fade scroller.
                            syncPagerAndSeekBar()
                            val progressBarAnimation = ObjectAnimator.ofFloat(progressControl,"progress", framePercentage, currentIndex.toFloat())
                            progressBarAnimation.interpolator = ProgressInterpolator()
                            progressBarAnimation.duration = fadeDuration.toLong()
                            progressBarAnimation.addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    frameRunnable?.let { handler?.removeCallbacks(it) }
                                    // currentIndex can equal pageCount here, so the previous
                                    // frame's time is used to stay inside the gallery.
                                    if (currentIndex < pageCount) {
                                        val frameTime = data?.gallery?.get(currentIndex)?.frameTime
                                        frameTime?.let { delay ->
                                            frameRunnable?.let {
                                                handler?.postDelayed(it, delay.toLong())
                                            }
                                        }
                                    } else{
                                        val frameTime = data?.gallery?.get(currentIndex - 1)?.frameTime
                                        frameTime?.let { delay ->
                                            frameRunnable?.let {
                                                handler?.postDelayed(it, delay.toLong())
                                            }
                                        }
                                    }
                                }
                            })
                            progressBarAnimation.start()
                        }

                        // Toggled only on this path. The last-page step leaves the flag false.
                        isProgressApplied = !isProgressApplied
                        // Refreshes the marker that startPlayback checks.
                        handler?.sendEmptyMessage(1)
                    }
                }
            }
        }
    }

    fun setEventListener(eventListener: UserControlAnimationListener) {
        this.eventListener = eventListener
    }

    /**
     * COMPLETED is set by the frame runnable when the slideshow wraps back to the first frame.
     */
    enum class MediaState {
        UNDEFINED,
        PLAYING,
        PLAYED,
        PAUSED,
        COMPLETED //when slideshow came to the end
    }

    companion object
}
