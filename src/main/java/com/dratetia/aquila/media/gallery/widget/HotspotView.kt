/*
 * Shows a zoomable picture with pin buttons placed over it and a ViewPager with one card per pin
 * that slides in when a pin is selected. setHotspot fills the shared pins list, turns each pin's
 * pixel position into ratios of the image size and loads the picture. Every zoom or pan of the
 * picture then calls layoutPins, which maps those ratios onto the current display rect. Pin
 * clicks, page swipes and picture taps all go through togglePinSelection or setPagerVisible, which
 * share selectedPin and the animating flag. Work that needs a finished layout waits for a one-shot
 * layout listener, and selection, overlay and description mode are saved in a Bundle.
 */
package com.dratetia.aquila.media.gallery.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import app.media.binding.HotspotBinding
import app.media.binding.HotspotItemCardBinding
import app.util2.loadIntoSimple
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.Hotspot
import kotlin.math.min

/**
 * A FrameLayout that inflates its own child hierarchy, so it needs no children from XML.
 */
class HotspotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; the FrameLayout's own
     * state is nested under PARENT_STATE_KEY.
     */
    companion object {
        private const val PARENT_STATE_KEY = "HotspotView.PARENT_STATE"
        private const val IS_PINS_VISIBLE_KEY = "HotspotView.IS_PINS_VISIBLE"
        private const val IS_LONG_DESCRIPTION_VISIBLE_KEY = "HotspotView.IS_LONG_DESCRIPTION_VISIBLE"
        private const val SELECTED_PIN_POSITION_KEY = "HotspotView.SELECTED_PIN_POSITION"
    }

    private var imageSrc: String? = null

    /**
     * These start as the image size but setHotspot may enlarge them, and they are the divisors for
     * every pin ratio.
     */
    private var imageWidth = 0

    private var imageHeight = 0

    /**
     * One list backs both the pin buttons and the pager pages, so its indices are the button tags
     * and the page positions; setHotspot clears and refills it.
     */
    private val pins by lazy(PinListFactory)
    /**
     * Half of this is subtracted from both coordinates of a pin button, and the full value is used
     * in its visibility test.
     */
    private val pinHeight = resources.getDimensionPixelSize(R.dimen.hotspot_pin_height)

    /**
     * The pager appears only when the overlay is on and a pin is selected, so turning the overlay
     * on with no selection leaves the pager gone.
     */
    var showOverlay = true
        set(value) {
            field = value
            container.visibility = if (value) View.VISIBLE else View.GONE
            pager.visibility = if (selectedPin > -1 && value) View.VISIBLE else View.GONE
        }
    /**
     * Mirrors the last setDescriptionMode call and is saved with the view state.
     */
    private var longDescriptionVisible = false
    private val binding: HotspotBinding

    private val container: FrameLayout
    private val pictureView: PictureView
    private val pager: ViewPager
    private val descriptionView: WebView

    private val pagerAdapter = PinPagerAdapter()
    private val pageChangeListener = PageChangeListener()

    /**
     * Read only in createPinButton, so a change affects only buttons created afterwards; with 3,
     * the title "Gallery" becomes the label "Gal".
     */
    var pinLabelMaxCharCount = 3

    private val pictureEventListener: PictureView.OnPictureEventListener =
        object : PictureView.OnPictureEventListener {

            // A tap on the picture clears the current pin and slides the pager out; it is ignored
            // while a pager animation runs.
            override fun onSingleTap() {
                if (selectedPin >= 0 && !animating) {
                    // Pin buttons carry their boxed index as tag, and findViewWithTag compares
                    // with equals, so an Int position finds them.
                    val pin = container.findViewWithTag<View?>(selectedPin)
                    pin?.isSelected = false
                    setPagerVisible(false, true, null)
                    selectedPin = -1
                }
            }
        }

    /**
     * The caller's listener is wrapped by delegation, so its other callbacks go straight through,
     * while a single tap first runs the internal deselection and then the caller's handler; null
     * restores the internal listener alone.
     */
    var eventListener: PictureView.OnPictureEventListener? = null
        set(value) {
            field = value
            pictureView.setEventListener(
                if (value == null) pictureEventListener
                else object : PictureView.OnPictureEventListener by value {
                    override fun onSingleTap() {
                        pictureEventListener.onSingleTap()
                        value.onSingleTap()
                    }
                })
        }

    init {

        binding = HotspotBinding.inflate(LayoutInflater.from(context), this, true)
        container = binding.container

        pager = binding.pager
        with(pager){
            adapter = pagerAdapter
            addOnPageChangeListener(pageChangeListener)
            // Keeping two pages on each side alive means the current page and the one before it
            // exist when setPagerVisible looks them up by tag.
            offscreenPageLimit = 2
            visibility = View.GONE
        }

        with(binding.image) {
            pictureView = this
            setZoomTransitionDuration(150)
            // Each matrix change reports the image's on-screen rect, so pins follow zoom and pan.
            setOnMatrixChangeListener { rectF -> layoutPins(rectF) }
            setEventListener(pictureEventListener)
        }

        descriptionView = with(binding.description) {
            // Runs after longDescriptionVisible is initialised, so the hotspot container starts
            // visible and the description container gone.
            setDescriptionMode(longDescriptionVisible)
            return@with this
        }
    }

    /**
     * Exactly one of the two containers is visible: the web description in long mode, the pinned
     * picture otherwise.
     */
    fun setDescriptionMode(longDescription: Boolean) {
        longDescriptionVisible = longDescription
        binding.hotspotContainer.visibility = if (longDescription) View.GONE else View.VISIBLE
        binding.descriptionContainer.visibility = if (longDescription) View.VISIBLE else View.GONE
    }




    /**
     * The caller sets the tag; the content description uses the 1-based index when the title is
     * null or empty, so position 0 reads as the placeholder string followed by 1.
     */
    private fun createPinButton(pin: Hotspot.Pin, position: Int): Button {
        val title: String? = pin.title
        return (LayoutInflater.from(context).inflate(R.layout.view_hotspot_pin, container, false) as Button).apply {
            // min keeps substring in range for short titles: "Ab" with a limit of 3 stays "Ab".
            text = title?.substring(0, Math.min(title.length, pinLabelMaxCharCount)) ?: ""
            contentDescription = if (title.isNullOrEmpty()) "${resources.getString(R.string.hotspot_placeholder)} ${position + 1}"
                else "${resources.getString(R.string.hotspot_placeholder)}  ${title}"
            setOnClickListener(pinClickListener)
        }
    }

    /**
     * Places every pin at the display rect's left plus width times rX, and likewise for y. If
     * layout is still pending, the same work is put off to the next layout, using the rect
     * captured now.
     */
    private fun layoutPins(displayRect: RectF ) {

        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {

                    // The listener removes itself first, so the deferred layout runs only once.
                    v.removeOnLayoutChangeListener(this)
                    pins.forEachIndexed { position, pin ->
                        var pinButton = container.findViewWithTag<Button?>(position)
                        // Buttons are reused across matrix changes and created only when missing,
                        // for example on the first layout after setHotspot empties the container.
                        if (pinButton == null) {
                            pinButton = createPinButton(pin, position).apply {
                                tag = position
                            }
                        }

                        // Inside this block, this is half the pin height: with left 100, width
                        // 800, rX 0.25 and pinHeight 40, x is 100 + 200 - 20 = 280.
                        with(pinHeight / 2) {
                            pinButton.x = displayRect.left + displayRect.width() * pin.rX - toFloat()
                            pinButton.y = displayRect.top + displayRect.height() * pin.rY - toFloat()
                            pinButton.isSelected = position == selectedPin
                            // A pin is kept only while x plus half its height and y plus its full
                            // height both fall within the picture's bounds; pins panned off the
                            // picture become GONE.
                            val visible =
                                (pinButton.x.toInt() + this) in 0..pictureView.width && (pinButton.y.toInt() + pinHeight) in 0..pictureView.height
                            pinButton.visibility = if (visible) View.VISIBLE else View.GONE

                            // The button is added only when it is not yet a child, so repeated
                            // calls move it without creating duplicates.
                            if (container.indexOfChild(pinButton) == -1) {
                                container.addView(pinButton)
                            }
                        }
                    }
                }
            })
        } else {
            // Same placement as the deferred branch, run at once because layout is current.
            pins.forEachIndexed { position, pin ->
                var pinButton = container.findViewWithTag<Button?>(position)
                if (pinButton == null) {
                    pinButton = createPinButton(pin, position).apply {
                        tag = position
                    }
                }

                with(pinHeight / 2) {
                    pinButton.x = displayRect.left + displayRect.width() * pin.rX - this.toFloat()
                    pinButton.y = displayRect.top + displayRect.height() * pin.rY - this.toFloat()
                    pinButton.isSelected = position == selectedPin
                    val visible =
                        (pinButton.x.toInt() + this) in 0..pictureView.width && (pinButton.y.toInt() + pinHeight) in 0..pictureView.height
                    pinButton.visibility = if (visible) View.VISIBLE else View.GONE
                    if (container.indexOfChild(pinButton) == -1) {
                        container.addView(pinButton)
                    }
                }
            }
        }

    }

    /**
     * Flips the selected state of the button at position and clears the previous one. It can move
     * the pager to the same page and shows or hides the pager to match. selectedPin is left for
     * the caller to update, and nothing happens while animating.
     */
    private fun togglePinSelection(position: Int, previous: Int, pageCallback: Boolean = true) {
        if (animating) return

        if (position != previous && previous >= 0) {
            container.findViewWithTag<View>(previous)?.isSelected = false
        }

        // The lookup is typed non-null, so a button must already exist for position.
        container.findViewWithTag<View>(position).also {
            it.isSelected = !it.isSelected

            // Callers from the page listener pass false because the pager is already on that page.
            if (pageCallback && pager.currentItem != position) {
                // Without suppression, setCurrentItem would fire onPageSelected, which toggles the
                // same button again and undoes this call.
                pageChangeListener.setSuppressed(true)
                // The page scrolls smoothly only when the pager is on screen; while hidden it
                // jumps.
                pager.setCurrentItem(position, pager.visibility == View.VISIBLE)
                pageChangeListener.setSuppressed(false)
            }

            when {
                // Moving from one selected pin to another leaves the pager visible and matches
                // neither branch, so only the page changes.
                it.isSelected && pager.visibility != View.VISIBLE -> setPagerVisible(true)
                !it.isSelected && pager.visibility == View.VISIBLE -> setPagerVisible(false)
            }
        }
    }

    /**
     * True from the start of a pager show or hide until its end callback; pin clicks, picture
     * taps, toggles and other show or hide calls are ignored meanwhile.
     */
    private var animating = false
    /**
     * Index into pins, or -1 when no pin is selected.
     */
    private var selectedPin = -1
    private val pinClickListener = View.OnClickListener { view -> onPinButtonClick(view) }

    /**
     * Clicking the selected pin again clears the selection. For example, with selectedPin 2,
     * clicking pin 2 hides the pager and sets -1, while clicking pin 4 clears pin 2, pages to 4
     * and stores 4.
     */
    private fun onPinButtonClick(view: View) {
        if (animating) return
        var position: Int = (view.tag as Int)
        togglePinSelection(position, selectedPin, true)
        selectedPin = if (position == selectedPin) {
            -1
        } else {
            position
        }
    }

    /**
     * Slides the pager's current page and the one before it sideways, in from the right edge when
     * showing and out to it when hiding. The pager gets its final visibility and onEnd runs at the
     * end. Without animate, both happen at once.
     */
    private fun setPagerVisible(show: Boolean, animate: Boolean = true, onEnd: (() -> Unit)? = null) {
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            // change the pager after the next layout

            addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {

                v.removeOnLayoutChangeListener(this)

                // In this deferred path, the busy check happens at layout time, not at call time.
                if (animating) return
                animating = true

                if (animate) {
                    // When hiding, the pager stays visible so the slide-out can be seen; when
                    // showing, it becomes visible first so its pages are laid out.
                    pager.visibility =
                        if (show || pager.visibility == View.VISIBLE) View.VISIBLE else View.GONE

                    with(pager) {
                        // Disabled so the pager takes no input while its pages move.
                        isEnabled = false
                        // Waits for the next pre-draw so the page views and this view's width are
                        // final before the offsets are computed.
                        OneShotPreDrawListener.add(pager) {
                            // With a width of 1080, showing animates translationX from 1080 to 0
                            // and hiding from 0 to 1080.
                            val (start, end) = if (show) this@HotspotView.width to 0 else 0 to this@HotspotView.width

                            // The current page is brought to the front so it draws above the
                            // previous page while both move.
                            val animations = ArrayList<View?>(min(pins.size, 2)).apply {
                                val current = findViewWithTag<View>(currentItem)
                                current.bringToFront()
                                add(current)
                                if (currentItem > 0) add(findViewWithTag<View?>(currentItem - 1))
                            }
                                .map { ObjectAnimator.ofFloat(it, "translationX", start.toFloat(), end.toFloat()) }

                            val interpolator: BaseInterpolator =
                                if (show) DecelerateInterpolator() else AccelerateInterpolator()

                            AnimatorSet().apply {
                                duration = 300L
                                this.interpolator = interpolator
                                addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        pager.visibility = if (show) View.VISIBLE else View.GONE
                                        pager.isEnabled = true
                                        // Every page's offset is reset, so pages shown later start
                                        // in place.
                                        pager.children.forEach { v -> v?.translationX = 0f }
                                        onEnd?.invoke()
                                        // animating is cleared last, after onEnd, so onEnd still
                                        // runs while other transitions are blocked.
                                        animating = false
                                    }
                                })
                                playTogether(animations)
                            }.start()
                        }
                    }

                } else {
                    pager.visibility = if (show) View.VISIBLE else View.GONE
                    onEnd?.invoke()
                    animating = false
                }

            }
        })
        } else {
            // Immediate version of the deferred branch above, run when layout is current.
            if (animating) return
            animating = true

            if (animate) {
                pager.visibility = if (show || pager.visibility == View.VISIBLE) View.VISIBLE else View.GONE

                with(pager) {
                    isEnabled = false

                    OneShotPreDrawListener.add(pager) {
                        val (start, end) = if (show) this@HotspotView.width to 0 else 0 to this@HotspotView.width

                        val animations = ArrayList<View?>(min(pins.size, 2)).apply {
                            val current = findViewWithTag<View>(currentItem)
                            current.bringToFront()
                            add(current)
                            if (currentItem > 0) add(findViewWithTag<View?>(currentItem - 1))
                        }.map { ObjectAnimator.ofFloat(it, "translationX", start.toFloat(), end.toFloat()) }

                        val interpolator: BaseInterpolator =
                            if (show) DecelerateInterpolator() else AccelerateInterpolator()

                        AnimatorSet().apply {
                            duration = 300L
                            this.interpolator = interpolator
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    pager.visibility = if (show) View.VISIBLE else View.GONE
                                    pager.isEnabled = true
                                    pager.children.forEach { v -> v?.translationX = 0f }
                                    onEnd?.invoke()
                                    animating = false
                                }
                            })
                            playTogether(animations)
                        }.start()
                    }
                }

            } else {
                pager.visibility = if (show) View.VISIBLE else View.GONE
                onEnd?.invoke()
                animating = false
            }
        }
    }

    /**
     * Expects the Bundle built by onSaveInstanceState and passes any other state to the
     * superclass. The page listener is detached while setCurrentItem restores the page, so
     * restoring does not toggle a pin, and it is reattached at the end.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            pager.removeOnPageChangeListener(pageChangeListener)
            super.onRestoreInstanceState(
                state.getParcelable<Parcelable>(PARENT_STATE_KEY) ?: View.BaseSavedState.EMPTY_STATE
            )

            // selectedPin is set at once, before any deferred restore, so code that runs earlier
            // already sees the saved selection.
            selectedPin = state.getInt(SELECTED_PIN_POSITION_KEY, -1)
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {

                // restore the widget state after the next layout
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {

                        v.removeOnLayoutChangeListener(this)

                        // The saved page and pager are restored without animation; the button
                        // lookup tolerates a pin button that is not there yet.
                        if (selectedPin > -1) {
                            pager.setCurrentItem(selectedPin, false)
                            container.findViewWithTag<View>(selectedPin)?.isSelected = true
                            setPagerVisible(selectedPin > -1, false, null)
                        }
                        // A missing key defaults to false, which hides the overlay.
                        showOverlay = state.getBoolean(IS_PINS_VISIBLE_KEY, false)
                        setDescriptionMode(
                            state.getBoolean(IS_LONG_DESCRIPTION_VISIBLE_KEY, false))
                        pager.addOnPageChangeListener(pageChangeListener)

                    }
                })

            } else {

                // restore the widget state now
                if (selectedPin > -1) {
                    pager.setCurrentItem(selectedPin, false)
                    container.findViewWithTag<View>(selectedPin)?.isSelected = true
                    setPagerVisible(selectedPin > -1, false, null)
                }
                showOverlay = state.getBoolean(IS_PINS_VISIBLE_KEY, false)
                setDescriptionMode(
                    state.getBoolean(IS_LONG_DESCRIPTION_VISIBLE_KEY, false))
                pager.addOnPageChangeListener(pageChangeListener)

            }

        } else {
            super.onRestoreInstanceState(state)
        }
    }

            /**
             * The overlay flag is read from the container's visibility, not from showOverlay, so
             * it records what is on screen.
             */
            override fun onSaveInstanceState(): Parcelable? {
                val bundle = Bundle()
                bundle.putParcelable(PARENT_STATE_KEY, super.onSaveInstanceState())
                bundle.putBoolean(IS_PINS_VISIBLE_KEY, container.visibility == View.VISIBLE)
                bundle.putBoolean(IS_LONG_DESCRIPTION_VISIBLE_KEY, longDescriptionVisible)
                bundle.putInt(SELECTED_PIN_POSITION_KEY, selectedPin)
                return bundle
            }

    /**
     * Resets selection, pins and pager, then rebuilds pins from the hotspot. A null hotspot image
     * throws a NullPointerException at the first !!.
     */
    fun setHotspot(hotspot: Hotspot) {
        imageSrc = hotspot.image!!.src()
        imageWidth = hotspot.image!!.width
        imageHeight = hotspot.image!!.height
        pins.clear()
        container.removeAllViews()
        selectedPin = -1
        pager.visibility = View.GONE
        pictureView.contentDescription = hotspot.image!!.alt
        // filter builds its full list before forEach runs, so bounds use the original image size;
        // ranges are inclusive, so x equal to imageWidth is kept and x of -5 is dropped.
        hotspot.pins.filter { pin ->
            return@filter pin.getX() in 0..imageWidth && pin.getY() in 0..imageHeight
        }.forEach { pin ->
            val pinOffset = 50
            when {
                // A pin closer than pinOffset to the bottom or right edge grows the stored image
                // size, which pulls its ratio, and every later pin's ratio, inward. For example,
                // imageHeight 1000 and pin.getY() 980 leave a gap of 20 < 50, so imageHeight becomes
                // 1050 and rY = 980 / 1050 ≈ 0.933. Only the first matching branch runs, so a pin
                // near both edges adjusts only the height.
                imageHeight - pin.getY() < pinOffset -> imageHeight += pinOffset
                imageWidth - pin.getX() < pinOffset -> imageWidth += pinOffset
            }

            // With x 400 and imageWidth 800, rX is 0.5; ratios already stored are not recomputed
            // when a later pin enlarges the size.
            pin.rX = pin.getX().toFloat() / imageWidth
            pin.rY = pin.getY().toFloat() / imageHeight
            pins.add( pin)
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
        pagerAdapter.notifyDataSetChanged()
        hotspot.image!!.src()?.also {
            // The pager is positioned only after the image loads, since its position depends on
            // the image's display rect.
            pictureView.loadIntoSimple(it) { positionPager() }

        }
        //check long description is not empty
        if (hotspot.longDescription.orEmpty().isNotEmpty()) {
            descriptionView.loadDataWithBaseURL(
                " ",
                hotspot.longDescription,
                "text/html",
                "UTF-8",
                null
            )
        } else if(hotspot.image!!.longDescription.orEmpty().isNotEmpty()){
            descriptionView.loadDataWithBaseURL(
                " ",
                hotspot.image!!.longDescription,
                "text/html",
                "UTF-8",
                null
            )
        }
    }

    /**
     * On the next pre-draw, puts the pager at the bottom of the image's display rect. If the gap
     * from there to the root frame's bottom is under a quarter of that bottom, the pager starts at
     * two-thirds down in portrait and halfway otherwise. Its height fills the rest: root bottom
     * 1200 and rect bottom 1000 give a gap of 200 < 300, so in portrait y is 800 and height is
     * 400.
     */
    private fun positionPager() {
        pictureView.viewTreeObserver
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed first so it runs once, and it returns true so the frame is still
                    // drawn.
                    pictureView.viewTreeObserver.removeOnPreDrawListener(this)
                    pictureView.displayRect.run {
                        if (this != null) {
                            val displayRectBottom = (bottom)
                            val rootFrameBottom = (binding.rootFrame.bottom)
                            when {
                                (rootFrameBottom - displayRectBottom) < (rootFrameBottom / 4) ->{
                                    when (resources.configuration.orientation) {
                                        Configuration.ORIENTATION_PORTRAIT -> pager.setY((rootFrameBottom - rootFrameBottom / 3).toFloat())
                                        else -> pager.setY((rootFrameBottom - (rootFrameBottom / 2)).toFloat())

                                    }
                                }
                                else -> pager.setY((displayRectBottom).toFloat())
                            }
                            pager.layoutParams =
                                LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    (rootFrameBottom - pager.getY()).toInt()
                                )
                        }

                        return true
                    }
                }
            })
    }

    /**
     * Builds one card per pin and tags it with its position, so setPagerVisible can find pages by
     * tag.
     */
    private inner class PinPagerAdapter : androidx.viewpager.widget.PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemBinding = HotspotItemCardBinding.inflate(
                        LayoutInflater.from(context), pager, false)
            val layout = itemBinding.root
            itemBinding.title.setContent(pins[position].annotation?.displayTitle)
            itemBinding.description.setContent(pins[position].annotation?.description)
            layout.tag = position
            container.addView(layout)
            return layout
        }

        /**
         * Removes the card that instantiateItem returned, so isViewFromObject can compare the view
         * directly with the object.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int = pins.size

        override fun getItemPosition(obj: Any): Int =
            androidx.viewpager.widget.PagerAdapter.POSITION_NONE

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    }

    /**
     * A swipe selects the matching pin. The suppressed flag blocks re-entry, both from the toggle
     * this listener starts and from the setCurrentItem call in togglePinSelection.
     */
    private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        private var suppressed: Boolean = false

        override fun onPageSelected(position: Int) {
            if (suppressed) return
            suppressed = true
            // false because the pager already shows position, so no setCurrentItem is needed.
            togglePinSelection(position, selectedPin, false)
            selectedPin = position
            suppressed = false
        }

        fun setSuppressed(suppressed: Boolean) {
            this.suppressed = suppressed
        }
    }

    /**
     * Passed to lazy as the initializer; the list starts with capacity 5 and grows as pins are
     * added.
     */
    private object PinListFactory: () -> ArrayList<Hotspot.Pin> {
        override fun invoke() = ArrayList<Hotspot.Pin>(5)
    }
}
