package toc

import analytics3.AnalyticsEvents
import analytics3.AnalyticsEvents.DisplayPreferenceAction
import app.annotation2.AppConfig
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import app.dratetia.com.readingpreferenceview.widget.AdaReadingPreferencesViewV3
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import app.ui.state.BooleanStateListener

/**
 * Fragment for handling the display settings and preferences.
 */
class DisplaySettingsFragment : ViewCacheFragment(), BooleanStateListener {

    // Receives the display preference changes made on this screen
    var listener: BookmarkCallbacks? = null
    // Preference configuration shown and edited by this screen
    var preferenceConfig: PreferenceConfig = DataManager.preferenceConfig

    companion object {
        /**
         * Creates a new instance of DisplaySettingsFragment with the provided listener and preference configuration.
         *
         * @param listener The callback listener for preference changes.
         * @param preferenceConfig The preference configuration.
         * @return A new instance of DisplaySettingsFragment.
         */
        fun newInstance(listener: BookmarkCallbacks?, preferenceConfig: PreferenceConfig) = DisplaySettingsFragment().apply {
            // These are plain fields, not fragment arguments, so an instance the framework
            // recreates has a null listener and the config read from DataManager.
            this.listener = listener
            this.preferenceConfig = preferenceConfig
        }
    }

    /**
     * Inflates the view for the display settings.
     *
     * @param inflater The LayoutInflater object to inflate views.
     * @param container Optional container view.
     * @param savedInstanceState Optional saved state bundle.
     * @return The layout view for the display settings.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_display_setting, container, false)
    }

    /**
     * Called when the activity is created.
     * Binds the preference configuration to the settings view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val readingPrefs = requireView().findViewById<AdaReadingPreferencesViewV3>(R.id.settings)

        // The view needs this fragment as its listener, so every change made on the screen reaches
        // the callbacks below.
        readingPrefs.bind(preferenceConfig, this)

        AnalyticsEvents.trackScreenView("Display Settings")
    }

    /**
     * Returns true if the device is a tablet.
     */
    private fun isTablet(): Boolean = resources.getBoolean(R.bool.is_tablet)

    /**
     * Called when the fragment's view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called when the font style changes.
     *
     * @param count The new font style.
     */
    override fun onCountChanged(count: Int) {
        // The count is stored in pageMargin, which reportSettingChange reports as the font: 2 is
        // verdana, 3 arial, 4 times new roman, 5 sassoon sans, anything else default.
        preferenceConfig.pageMargin = count
        listener?.setTheme(count)
        // Reporting runs after the config write, so the event carries the new value.
        reportSettingChange(DisplayPreferenceAction.CHANGE_FONT_STYLE)
    }

    /**
     * Called when the color mode is selected.
     *
     * @param id The selected color mode, or null.
     */
    override fun onOptionalIndex(id: Int?) {
        // A null id leaves the stored value unchanged, but the listener is still told about the
        // null.
        id?.let {
            preferenceConfig.fontSize = it
        }
        listener?.setSelectedId(id)

        // 1 maps to light, 2 to sepia and 3 to dark; any other id maps to an empty string.
        val fontSize = when (id) {
            1 -> "light"
            2 -> "sepia"
            3 -> "dark"
            else -> ""
        }

        // Only a non-null id is tracked, with the same name sent as both scheme and scheme type.
        id?.let {
            AnalyticsEvents.trackDisplayPreference(DisplayPreferenceAction.CHANGE_COLOR_MODE, colorScheme = fontSize.lowercase(), colorSchemeType = fontSize.lowercase())
        }
    }

    /**
     * Called when the font size changes.
     *
     * @param index The new font size.
     */
    override fun onIndexSelected(index: Int) {
        preferenceConfig.lineSpacing = index
        listener?.setBookType(index)
        reportSettingChange(DisplayPreferenceAction.CHANGE_FONT_SIZE)
    }

    /**
     * Called when the settings screen is closed.
     * On tablets the listener is refreshed; otherwise the updated preference configuration is sent back.
     *
     * @param id ID of the selected item.
     * @param index The index of the selected item.
     * @param contentDescription Content description reported with the close event.
     */
    override fun onItemResult(id: Int, index: Int?, contentDescription: String?) {
        // Tablets refresh the listener in place. Other devices get an Intent that carries the
        // whole config under the results key.
        if (isTablet()) {
            listener?.onRefresh()
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra(AppConfig.keyResultsTag, preferenceConfig)
            listener?.startActivity(returnIntent)
        }
        // Closing is tracked on both branches, with the content description as the event name.
        AnalyticsEvents.trackDisplayPreference(action = DisplayPreferenceAction.CLOSE, customEventName1 = contentDescription)
    }

    /**
     * Called when the line spacing changes.
     *
     * @param selected The new line spacing.
     */
    override fun onSizeChanged(selected: Int) {
        preferenceConfig.pageTurnSpeed = selected
        listener?.setSelectedCount(selected)
        reportSettingChange(DisplayPreferenceAction.CHANGE_LINE_SPACING)
    }

    /**
     * Callback function when the loading state changes.
     *
     * @param loading The new loading state.
     */
    override fun setLoadingState(loading: Boolean) {
        // This and setVisibleState only store and forward the value; neither one sends analytics.
        preferenceConfig.justifyText = loading
        listener?.setEditMode(loading)
    }

    /**
     * Callback function when the visible state changes.
     *
     * @param visible The new visible state.
     */
    override fun setVisibleState(visible: Boolean) {
        preferenceConfig.animation = visible
        listener?.setEmptyStateVisible(visible)
    }

    /**
     * Called when the page progression changes.
     *
     * @param selected True for scrolling, false for swiping.
     */
    override fun setSelectedState(selected: Boolean) {
        // keepAwake is stored first so that the report shows it as Scroll (true) or Swipe (false).
        preferenceConfig.keepAwake = selected
        listener?.setLoading(selected)
        reportSettingChange(DisplayPreferenceAction.SET_PAGE_PROGRESSION)
    }

    /**
     * Called when the highlights display is toggled.
     *
     * @param expanded True if highlights are visible.
     */
    override fun setExpandedState(expanded: Boolean) {
        preferenceConfig.dyslexiaFont = expanded
        listener?.setSelectAllEnabled(expanded)
        AnalyticsEvents.trackDisplayPreference(action = DisplayPreferenceAction.TOGGLE_HIGHLIGHTS_DISPLAY, highlightsDisplay = if (expanded) "Visible" else "Hidden")
    }

    /**
     * Called when the page view changes.
     *
     * @param enabled True for double page, false for single page.
     */
    override fun setEnabledState(enabled: Boolean) {
        preferenceConfig.hyphenation = enabled
        listener?.setMenuVisible(enabled)
        AnalyticsEvents.trackDisplayPreference(action = DisplayPreferenceAction.SET_PAGE_VIEW, pageView = if (enabled) "Double Page" else "Single Page")
    }

    /**
     * Called when the character case changes.
     *
     * @param selected The new character case.
     */
    override fun onPageSelected(selected: Int) {
        preferenceConfig.paragraphSpacing = selected
        listener?.setPageNumber(selected)
        reportSettingChange(DisplayPreferenceAction.CHANGE_CHAR_CASE)
    }

    /**
     * Binds the given preference configuration to the settings view, if the view exists.
     *
     * @param preferenceConfig The new preference configuration.
     */
    fun bindPreferenceConfig(preferenceConfig: PreferenceConfig) {
        // Does nothing when the view is not created yet or has been destroyed.
        view?.findViewById<AdaReadingPreferencesViewV3>(R.id.settings)?.apply {
            updateFromConfig(preferenceConfig)
        }
    }

    /**
     * Reports changes in the display settings to the analytics tracker.
     *
     * @param action The action associated with the setting change.
     */
    private fun reportSettingChange(action: DisplayPreferenceAction) {
        // Each report is a snapshot of the whole config, not just the setting that changed. For
        // example, pageTurnSpeed 2 is reported as Wider.
        val span = when (preferenceConfig.pageTurnSpeed) {
            1 -> "Wide"
            2 -> "Wider"
            else -> "Default"
        }
        val charCase = when (preferenceConfig.paragraphSpacing) {
            1 -> "Caps"
            else -> "Default"
        }
        val font = when (preferenceConfig.pageMargin) {
            2 -> "verdana"
            3 -> "arial"
            4 -> "times new roman"
            5 -> "sassoon sans"
            else -> "default"
        }
        // The color mode comes from DataManager's current theme, not from the config: 1 is WHITE,
        // 2 SEPIA, 3 BLACK, and anything else is empty.
        val colorMode = when (DataManager.currentTheme) {
            1 -> "WHITE"
            2 -> "SEPIA"
            3 -> "BLACK"
            else -> ""
        }
        val swipe = if (preferenceConfig.keepAwake) "Scroll" else "Swipe"


        // lineSpacing is sent as its decimal string, so 3 becomes "3".
        AnalyticsEvents.trackDisplayPreference(action, preferenceConfig.lineSpacing.toString(), colorMode, charCase, font, span,
            pageTurn = swipe)
    }

}
