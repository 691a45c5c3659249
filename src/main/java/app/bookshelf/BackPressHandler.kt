package app.bookshelf

/**An interface that allows fragments to handle back presses.
 *
 * Activities should implement this in order to allow contained [android.support.v4.app.Fragment Fragments]
 * to handle the back press.
 */
interface BackPressHandler {
    /**Indicate that the back button was pressed and the Fragment should handle the action.
     *
     * @return true if the fragment handled the event, false otherwise.
     */
    fun onBackPressed(): Boolean
}
