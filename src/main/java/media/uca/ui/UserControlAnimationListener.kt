package media.uca.ui

import com.dratetia.aquila.media.uca.data.Gallery

/**
 * Callbacks from the animation view's controls. Each can be reported as a tracking action by the
 * implementing activity.
 */
interface UserControlAnimationListener {
    /**
     * Event: Play clicked
     */
    fun play()

    /**
     * Event: Zoom out clicked
     */
    fun zoomOut()

    /**
     * Event: Zoom in clicked
     */
    fun zoomIn()

    /**
     * Event: Pause clicked
     */
    fun pause()
    /**
     * Event: Gallery available, its long description (if any) can be shown
     * @param gallery the UCA content data
     */
    fun showLongDescription(gallery: Gallery?)
}
