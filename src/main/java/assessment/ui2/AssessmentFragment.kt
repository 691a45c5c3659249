/*
 * A base fragment that keeps navigation state (previous, next and help enabled flags, a disabled
 * menu and two suppress flags) and applies it to whichever controls the host activity's layout
 * provides: custom toolbar buttons, tablet and split-tablet arrows, or options-menu items.
 * onViewCreated finds those views in the activity rather than in the fragment's own view, and
 * registers this fragment as their click listener. setupToolbar does the same for the toolbar and
 * runs again after configuration and multi-window changes, which also reapply the
 * orientation-dependent tablet padding. The flags are plain fields, so their setters change
 * nothing on screen until onPrepareOptionsMenu runs again, for example after applyActionBarStyle
 * invalidates the menu. The suppress flags and mediaAudioEnabled are read while views are bound,
 * so they must be set before onViewCreated or setupToolbar to take effect.
 */
package assessment.ui2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.assessment2.DisplayUtils
import app.assessment2.DisplaySettings
import app.assessment2.ReaderTheme
import app.assessment2.ThemeSettings
import app.assessment2.UiUtils
import app.assessment2.ViewUtils2
import app.journal.JournalHost
import app.question.mapping.AssessmentContentRenderer
import assessment.ui4.KeyboardVisibilityListener
import com.dratetia.assessment.R
import com.dratetia.assessment.common.widget.ChoiceListBottomSheetView
import com.dratetia.assessment.models.Assessment
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

/**
 * Base fragment for assessment views: toolbar, navigation buttons and tablet layouts.
 */
open class AssessmentFragment : Fragment(), JournalHost, View.OnClickListener {
    /**
     * When true, onCreateOptionsMenu inflates nothing, and onPrepareOptionsMenu drives the custom
     * toolbar and tablet buttons instead of tinting menu items, provided neither suppress flag is
     * set.
     */
    private var menuDisabled = false
    /**
     * Read by setupToolbar and both tablet binders: when true, they skip the view lookups, so the
     * matching fields stay null and get no click listener. In onPrepareOptionsMenu either suppress
     * flag makes the method skip all button and item updates.
     */
    var suppressNavigation = false
    /**
     * In this class it has the same effect as suppressNavigation at every place it is read.
     */
    var suppressToolbarActions = false
    /**
     * Read only in setupToolbar: when true, the title holder and media layout are set to GONE, the
     * progress bar is shown and the help button is hidden. It must be set before setupToolbar
     * runs.
     */
    var mediaAudioEnabled = false

    /**
     * These toolbar views are bound by setupToolbar and stay null before it runs, or for good if a
     * suppress flag was set at that time. Every use of them checks for null.
     */
    private var toolbarPrevButton: ImageView? = null
    private var toolbarNextButton: ImageView? = null
    private var helpButton: ImageView? = null
    private var titleView: TextView? = null
    private var lightDarkButton: ImageView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Bound in onViewCreated through bindTabletButtons. They are shown or made invisible only in
     * the menuDisabled path of onPrepareOptionsMenu.
     */
    private var tabletPrevButton: ImageView? = null
    private var tabletNextButton: ImageView? = null
    /**
     * These are looked up directly in the activity in onViewCreated, with no check of the suppress
     * flags. updateTabletLayout shows them in its stacked-rows and default branches, and hides
     * them when columns are stacked.
     */
    private var splitCenterPrevButton: ImageView? = null
    private var splitCenterNextButton: ImageView? = null
    /**
     * Holds the last value passed to onMultiWindowModeChanged. onPrepareOptionsMenu reads it to
     * decide whether to run updateTabletLayout.
     */
    private var inMultiWindowMode = false
    /**
     * Receives the theme-resolved tablet background colour at the end of updateTabletLayout.
     */
    private var contentFrame: FrameLayout? = null
    private var matchingSortingChoiceSheet: ChoiceListBottomSheetView? = null

    /**
     * Bound by bindSplitTabletButtons. They are shown only in the stacked-columns branch of
     * updateTabletLayout, and when splitTabletDisabled is false.
     */
    private var splitTabletPrevButton: ImageView? = null
    private var splitTabletNextButton: ImageView? = null
    /**
     * When true, updateTabletLayout leaves the split buttons as they are, and
     * updateSplitTabletVisibility hides both of them.
     */
    private var splitTabletDisabled = false

    /**
     * Defaults: previous and help start disabled and next starts enabled, so a fresh fragment
     * offers only forward navigation. They are read only when the menu is prepared or the tablet
     * layout is updated.
     */
    private var prevEnabled = false
    private var helpEnabled = false
    private var nextEnabled = true

    private var closeListener: DialogInterface.OnClickListener? = null

    /**
     * Only stored here. It affects whether the menu is inflated, so it needs to be set before the
     * options menu is created.
     */
    fun setMenuDisabled(menuDisabled: Boolean) {
        this.menuDisabled = menuDisabled
    }

    private var showHeader = false

    fun setShowHeader(showHeader: Boolean) {
        this.showHeader = showHeader
    }

    fun setHelpEnabled(enabled: Boolean) {
        helpEnabled = enabled
    }

    /**
     * Stores the flag only. The toolbar icon, tablet arrow or menu item picks it up on the next
     * onPrepareOptionsMenu.
     */
    fun setNextEnabled(nextEnabled: Boolean) {
        this.nextEnabled = nextEnabled
    }

    fun isNextEnabled(): Boolean {
        return nextEnabled
    }

    fun setPrevEnabled(prevEnabled: Boolean) {
        this.prevEnabled = prevEnabled
    }

    fun isPrevEnabled(): Boolean {
        return prevEnabled
    }

    protected fun setCloseListener(closeListener: DialogInterface.OnClickListener) {
        this.closeListener = closeListener
    }

    /**
     * Stores the flag only. It takes effect at the next updateTabletLayout or
     * updateSplitTabletVisibility call.
     */
    fun setSplitTabletDisabled(splitTabletDisabled: Boolean) {
        this.splitTabletDisabled = splitTabletDisabled
    }

    /**
     * Does nothing unless accessibility is on and setupToolbar has bound the button. The focus
     * action is posted to the button and runs 150 ms later on the main thread.
     */
    fun announceLightDarkButton() {
        val ctx = context
        val button = lightDarkButton
        if (UiUtils.isAccessibilityEnabled(ctx) && button != null) {
            button.postDelayed({ performAccessibilityClick(button) }, 150)
        }
    }

    /**
     * Has no effect until setupToolbar has bound titleView. Worked example for the spoken text: a
     * title of "3/10" gets the content description "3of10".
     */
    fun setTitleText(title: String) {
        val textView = titleView
        if (textView != null) {
            textView.text = title
            // Spoken form replaces "/" with "of"
            textView.contentDescription = title.replace("/", "of")
        }
    }

    /**
     * Wraps the activity in the assessment style of the current theme, so the icon and colours
     * resolve against that style rather than the activity's own theme. It changes the bar only
     * when the activity is an AppCompatActivity with a support action bar; otherwise it does
     * nothing.
     */
    fun applyActionBarStyle(activity: Activity?, title: String, navBack: Boolean) {
        val boolNavBack = navBack
        val settings = ThemeSettings
        val themeCtx = ThemeContextWrapper(
            activity,
            AssessmentContentRenderer.getAssessmentStyle(settings.currentTheme)
        )

        val fragmentActivity = activity
        if (fragmentActivity != null && fragmentActivity is AppCompatActivity) {
            val compatActivity = fragmentActivity
            val actionBar = compatActivity.getSupportActionBar()
            if (actionBar != null) {
                // Makes the framework call onPrepareOptionsMenu again, which is how changed
                // navigation flags reach the toolbar or the menu items.
                compatActivity.invalidateOptionsMenu()
                actionBar.setHomeButtonEnabled(navBack)
                actionBar.setDisplayHomeAsUpEnabled(boolNavBack)
                actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(themeCtx, R.drawable.ic_close_24dp))
                actionBar.setTitle(title)
                val theme = settings.currentTheme
                // The theme string is compared with the DARK name ignoring case, so "dark" also
                // picks the dark colour. Any other value, including LIGHT or an unknown name, gets
                // the light colour.
                if (ReaderTheme.DARK.name.equals(theme, ignoreCase = true)) {
                    actionBar.setBackgroundDrawable(
                        ColorDrawable(
                            ContextCompat.getColor(
                                themeCtx,
                                R.color.mojo_assessment_summary_bg_start_color_dark
                            )
                        )
                    )
                } else {
                    actionBar.setBackgroundDrawable(
                        ColorDrawable(
                            ContextCompat.getColor(
                                themeCtx,
                                R.color.mojo_assessment_summary_bg_start_color
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Hook called from setAssessment with a non-null assessment; subclasses bind their content
     * here.
     */
    open fun onAssessmentBound(assessment: Assessment) {
        // To be handled by subclasses
    }

    /** Hands the assessment to the fragment, which binds it in onAssessmentBound; null binds nothing. */
    open fun setAssessment(assessment: Assessment?) {
        if (assessment != null) onAssessmentBound(assessment)
    }

    /**
     * Has no effect before setupToolbar binds the bar, which happens only when mediaAudioEnabled
     * is set. max is set before progress because ProgressBar clamps progress to the current max:
     * with an old max of 10, setProgress(15, 20) would otherwise leave the bar at 10.
     */
    fun setProgress(progress: Int, max: Int) {
        val bar = progressBar
        if (bar != null) {
            bar.max = max
            bar.progress = progress
        }
    }

    /**
     * Returns false here. Because it is an override, subclasses can still replace it.
     */
    override fun canLeave(): Boolean {
        return false
    }

    /**
     * Rebinds the toolbar for the new configuration. Then, on tablets only, it resets the tablet
     * layout's horizontal padding and the arrow margins. Portrait clears them to zero, landscape
     * applies the landscape dimensions, and any other orientation value leaves them unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val activity = getActivity()
        val toolbar =
            activity?.findViewById<Toolbar?>(R.id.assessment_toolbar_layout)
        if (toolbar != null) setupToolbar(toolbar)

        val isTablet = getResources().getBoolean(R.bool.isTablet)
        if (isTablet) {
            val fragmentActivity = getActivity()
            val tabletView =
                if (fragmentActivity != null) fragmentActivity.findViewById<RelativeLayout?>(
                    R.id.assessment_tablet_layout
                ) else null
            val nextButton =
                tabletView?.findViewById<ImageView?>(R.id.tabletNextButton)
            val prevButton =
                tabletView?.findViewById<ImageView?>(R.id.tabletPrevButton)
            // The casts assume both arrows sit directly inside a RelativeLayout. A different
            // parent would make them throw ClassCastException.
            var nextButtonParams: RelativeLayout.LayoutParams? = null
            if (nextButton != null) {
                nextButtonParams = nextButton.getLayoutParams() as RelativeLayout.LayoutParams
            }
            var prevButtonParams: RelativeLayout.LayoutParams? = null
            if (prevButton != null) {
                prevButtonParams = prevButton.getLayoutParams() as RelativeLayout.LayoutParams
            }

            val fragmentActivity2 = getActivity()
            val tabletEmbeddedView =
                if (fragmentActivity2 != null) fragmentActivity2.findViewById<RelativeLayout?>(
                    R.id.tabletEmbeddedMatchingSortingLayout
                ) else null
            val activity3 = getActivity()
            if (activity3 != null) {
                val toolbar2 = activity3.findViewById<Toolbar?>(R.id.assessment_toolbar_layout)
                if (toolbar2 != null) setupToolbar(toolbar2)
            }

            val orientation = newConfig.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (tabletView != null) tabletView.setPadding(0, 0, 0, 0)

                if (nextButtonParams != null) nextButtonParams.setMargins(0, 0, 0, 0)
                // The changed params are set back on the view so that the new margins are applied
                // at the next layout.
                if (nextButton != null) nextButton.setLayoutParams(nextButtonParams)

                if (prevButtonParams != null) prevButtonParams.setMargins(0, 0, 0, 0)
                if (prevButton != null) prevButton.setLayoutParams(prevButtonParams)


                // invalidate and requestLayout make the new padding get measured and drawn without
                // waiting for another layout trigger.
                if (tabletView != null) {
                    tabletView.invalidate()
                    tabletView.requestLayout()
                }

                if (tabletEmbeddedView != null) tabletEmbeddedView.setPadding(0, 0, 0, 0)

                if (tabletEmbeddedView != null) {
                    tabletEmbeddedView.invalidate()
                    tabletEmbeddedView.requestLayout()
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE
            ) {
                // In landscape the tablet view gets equal left and right padding. Next gets a left
                // margin and previous a right margin, each of landscape_prev_next_button_margin.
                if (tabletView != null) tabletView.setPadding(
                    getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.landscape_assessment_padding),
                    0,
                    getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.landscape_assessment_padding),
                    0
                )

                if (nextButtonParams != null) nextButtonParams.setMargins(
                    getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.landscape_prev_next_button_margin),
                    0,
                    0,
                    0
                )
                if (nextButton != null) nextButton.setLayoutParams(nextButtonParams)

                if (prevButtonParams != null) prevButtonParams.setMargins(
                    0,
                    0,
                    getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.landscape_prev_next_button_margin),
                    0
                )
                if (prevButton != null) prevButton.setLayoutParams(prevButtonParams)

                if (tabletView != null) {
                    tabletView.invalidate()
                    tabletView.requestLayout()
                }

                // The embedded matching/sorting card uses its own padding dimension rather than
                // the landscape assessment padding.
                if (tabletEmbeddedView != null) tabletEmbeddedView.setPadding(
                    getResources()
                        .getDimensionPixelSize(com.dratetia.assessment.R.dimen.embedded_matching_sorting_assessment_card_padding),
                    0,
                    getResources()
                        .getDimensionPixelSize(com.dratetia.assessment.R.dimen.embedded_matching_sorting_assessment_card_padding),
                    0
                )

                if (tabletEmbeddedView != null) {
                    tabletEmbeddedView.invalidate()
                    tabletEmbeddedView.requestLayout()
                }
            }
        }
    }

    /**
     * retainInstance keeps this instance, with its flags, across activity recreation, while the
     * view references are found again in onViewCreated. setHasOptionsMenu is needed so the
     * framework calls the menu callbacks below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        setHasOptionsMenu(true)
    }

    /**
     * Inflates the menu only when menuDisabled is false. With it disabled the menu has no
     * assessment items, and onPrepareOptionsMenu falls back to the custom buttons.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!menuDisabled) {
            inflater.inflate(R.menu.menu_assessments, menu)
        }
    }

    /**
     * Stores the new mode and copies it into DisplaySettings.isEnabled, which onPrepareOptionsMenu
     * also checks before running updateTabletLayout.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        inMultiWindowMode = isInMultiWindowMode

        DisplaySettings.isEnabled = isInMultiWindowMode

        // Leaving multi-window on a tablet applies the landscape padding in landscape and clears
        // it in portrait.
        if (!inMultiWindowMode && getResources().getBoolean(R.bool.isTablet)) {
            val activity1 = getActivity()
            val toolbar =
                activity1?.findViewById<Toolbar?>(R.id.assessment_toolbar_layout)

            if (toolbar != null) setupToolbar(toolbar)

            val activity2 = getActivity()
            val tabletView =
                if (activity2 != null) activity2.findViewById<RelativeLayout?>(
                    R.id.assessment_tablet_layout
                ) else null

            val activity3 = getActivity()
            val tabletEmbeddedView =
                if (activity3 != null) activity3.findViewById<RelativeLayout?>(
                    R.id.tabletEmbeddedMatchingSortingLayout
                ) else null


            // The callback does not give the orientation, so it is read from the current resources
            // configuration.
            val landscape = getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (tabletView != null) {
                tabletView.setPadding(
                    if (landscape) getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.landscape_assessment_padding) else 0,
                    0,
                    if (landscape) getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.landscape_assessment_padding) else 0,
                    0
                )
            }

            if (tabletEmbeddedView != null) {
                tabletEmbeddedView.setPadding(
                    if (landscape) getResources()
                        .getDimensionPixelSize(com.dratetia.assessment.R.dimen.embedded_matching_sorting_assessment_card_padding) else 0,
                    0,
                    if (landscape) getResources()
                        .getDimensionPixelSize(com.dratetia.assessment.R.dimen.embedded_matching_sorting_assessment_card_padding) else 0,
                    0
                )
            }
        }
    }

    /**
     * Every menu preparation first hides the keyboard and unregisters all keyboard-visibility
     * listeners. It then takes one of three paths. If either suppress flag is set, nothing is
     * updated. If only menuDisabled is set, the custom ImageViews are updated. If no flag is set,
     * the inflated menu items are tinted and enabled.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        ViewUtils2.hideKeyboard(getActivity())
        KeyboardVisibilityListener.unregisterAll()
        // Worked case: menuDisabled=true and both suppress flags false passes both checks.
        // menuDisabled=false with suppressNavigation=true enters the outer block but fails the
        // inner one, so no controls change.
        if (menuDisabled || suppressNavigation || suppressToolbarActions) {
            if (menuDisabled && !suppressNavigation && !suppressToolbarActions) {
                // A disabled next button stays visible; it only gets the disabled drawable and
                // stops responding to clicks. The previous button below follows the same pattern.
                val nextButton = toolbarNextButton
                if (nextButton != null) {
                    nextButton.setEnabled(nextEnabled)
                    nextButton.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireActivity(),
                            if (nextEnabled) R.drawable.ic_toolbar_next_enabled else R.drawable.ic_toolbar_next_disabled
                        )
                    )
                    nextButton.setVisibility(View.VISIBLE)
                }

                val prevButton = toolbarPrevButton
                if (prevButton != null) {
                    prevButton.setEnabled(prevEnabled)
                    prevButton.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireActivity(),
                            if (prevEnabled) R.drawable.ic_toolbar_prev_enabled else R.drawable.ic_toolbar_prev_disabled
                        )
                    )
                    prevButton.setVisibility(View.VISIBLE)
                }

                // Unlike the arrows, the help button is removed from layout (GONE) when help is
                // disabled.
                if (helpButton != null) {
                    helpButton!!.setEnabled(helpEnabled)
                    helpButton!!.setVisibility(if (helpEnabled) View.VISIBLE else View.GONE)
                }


                if (!TextUtils.isEmpty(titleView?.getText().toString())) {
                    // Tablet arrows follow the same flags. Enabled arrows go through show and
                    // disabled ones through makeInvisible.
                    if (tabletNextButton != null) {
                        if (nextEnabled) {
                            ViewUtils2.show(tabletNextButton)
                        } else {
                            ViewUtils2.makeInvisible(tabletNextButton)
                        }
                    }

                    if (tabletPrevButton != null) {
                        if (prevEnabled) {
                            ViewUtils2.show(tabletPrevButton)
                        } else {
                            ViewUtils2.makeInvisible(tabletPrevButton)
                        }
                    }
                }

                // The layout is recomputed only in multi-window mode or when DisplaySettings is
                // enabled, since that is when the available width can differ from the device's
                // tablet layout.
                if (inMultiWindowMode || DisplaySettings.isEnabled) {
                    updateTabletLayout()
                }
            }
        } else {
            // Throws if the fragment is not attached to a context.
            val context = getContext()!!

            // Enabled controls are tinted black and disabled ones get mcq_navigation_disabled.
            // SRC_IN keeps each icon's shape (its alpha) and replaces its colour.
            val nextEnabledColor =
                ContextCompat.getColor(
                    context,
                    if (nextEnabled) android.R.color.black else R.color.mcq_navigation_disabled
                )
            val prevEnabledColor = ContextCompat.getColor(
                context,
                if (prevEnabled) android.R.color.black else R.color.mcq_navigation_disabled
            )
            val helpEnabledColor =
                ContextCompat.getColor(
                    context,
                    if (helpEnabled) android.R.color.black else R.color.mcq_navigation_disabled
                )

            // findItem returns null when the item is not in the inflated menu, so each item is
            // updated only if present.
            val nextItem = menu.findItem(R.id.action_next)
            val prevItem = menu.findItem(R.id.action_previous)
            val helpItem = menu.findItem(R.id.action_help)

            if (nextItem != null) {
                var nextIcon = nextItem.getIcon()
                if (nextIcon != null) {
                    nextIcon.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            nextEnabledColor,
                            BlendModeCompat.SRC_IN
                        )
                    )
                }
                nextItem.setEnabled(nextEnabled)
                nextItem.setIcon(nextIcon)
            }
            if (prevItem != null) {
                var prevIcon = prevItem.getIcon()
                if (prevIcon != null) {
                    prevIcon.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            prevEnabledColor,
                            BlendModeCompat.SRC_IN
                        )
                    )
                }
                prevItem.setEnabled(prevEnabled)
                prevItem.setIcon(prevIcon)
            }
            if (helpItem != null) {
                var helpIcon = helpItem.getIcon()
                if (helpIcon != null) {
                    helpIcon.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            helpEnabledColor,
                            BlendModeCompat.SRC_IN
                        )
                    )
                }
                helpItem.setEnabled(helpEnabled)
            }
        }
        // The superclass is called after the items are updated.
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Picks one of three arrangements from the display width. shouldStackColumns is checked first,
     * so it wins if both checks would pass. In every branch the toolbar arrows are hidden, and the
     * method ends by colouring the content frame with the theme's tablet background.
     */
    private fun updateTabletLayout() {
        val metrics = DisplayUtils.getDisplayMetrics2(getContext())
        val width = metrics.widthPixels
        val activity1 = getActivity()
        val tabletView =
            if (activity1 != null) activity1.findViewById<RelativeLayout?>(
                R.id.assessment_tablet_layout
            ) else null

        val activity2 = getActivity()
        val tabletEmbeddedView =
            if (activity2 != null) activity2.findViewById<RelativeLayout?>(
                R.id.tabletEmbeddedMatchingSortingLayout
            ) else null

        // Stacked columns: the split-tablet layout is shown and its arrows follow the enabled
        // flags, unless splitTabletDisabled is set, in which case they are left as they are.
        if (AssessmentContentRenderer.shouldStackColumns(width)) {
            ViewUtils2.hide(toolbarPrevButton)
            ViewUtils2.hide(toolbarNextButton)
            ViewUtils2.hide(splitCenterPrevButton)
            ViewUtils2.hide(splitCenterNextButton)

            val activity = getActivity()
            ViewUtils2.show(
                if (activity != null) activity.findViewById<LinearLayout?>(R.id.assessment_split_tablet_layout) else null
            )
            if (!splitTabletDisabled) {
                if (nextEnabled) {
                    ViewUtils2.show(splitTabletNextButton)
                } else {
                    ViewUtils2.hide(splitTabletNextButton)
                }
                if (prevEnabled) {
                    ViewUtils2.show(splitTabletPrevButton)
                } else {
                    ViewUtils2.hide(splitTabletPrevButton)
                }
            }
        }
        // Add paddings in the 3x4 tablet layout
        else if (AssessmentContentRenderer.shouldStackRows(width)) {
            tabletView?.setPadding(
                getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.three_by_four_assessment_padding),
                0,
                getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.three_by_four_assessment_padding),
                0
            )

            tabletEmbeddedView?.setPadding(
                getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.three_by_four_assessment_padding),
                0,
                getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.three_by_four_assessment_padding),
                0
            )

            ViewUtils2.hide(toolbarPrevButton)
            ViewUtils2.hide(toolbarNextButton)
            ViewUtils2.hide(
                getActivity()?.findViewById<LinearLayout?>(
                    R.id.assessment_split_tablet_layout
                )
            )
            if (nextEnabled) {
                ViewUtils2.show(splitCenterNextButton)
            } else {
                ViewUtils2.makeInvisible(splitCenterNextButton)
            }
            if (prevEnabled) {
                ViewUtils2.show(splitCenterPrevButton)
            } else {
                ViewUtils2.makeInvisible(splitCenterPrevButton)
            }
        } else {
            ViewUtils2.hide(toolbarPrevButton)
            ViewUtils2.hide(toolbarNextButton)
            ViewUtils2.hide(
                getActivity()?.findViewById<LinearLayout?>(
                    R.id.assessment_split_tablet_layout
                )
            )
            if (nextEnabled) {
                ViewUtils2.show(splitCenterNextButton)
            } else {
                ViewUtils2.makeInvisible(splitCenterNextButton)
            }
            if (prevEnabled) {
                ViewUtils2.show(splitCenterPrevButton)
            } else {
                ViewUtils2.makeInvisible(splitCenterPrevButton)
            }
        }

        // The colour attribute is resolved against the assessment style of the current theme, so
        // the background matches light or dark mode.
        val settings = ThemeSettings
        val themeCtx: Context = ThemeContextWrapper(
            getContext(),
            AssessmentContentRenderer.getAssessmentStyle(settings.currentTheme)
        )
        if (contentFrame != null) {
            contentFrame!!.setBackgroundColor(
                AssessmentContentRenderer.resolveThemeColor(
                    themeCtx,
                    R.attr.assessmentTabletBackgroundColor
                )
            )
        }
    }

    /**
     * All lookups go through the host activity because these views belong to its layout and not to
     * this fragment's view. The toolbar is bound first, then the tablet and split arrows, then the
     * centre arrows, the content frame and the choice sheet.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var t = getActivity()
        val toolbar = if (t != null) t.findViewById<Toolbar?>(
            R.id.assessment_toolbar_layout
        ) else null
        if (toolbar != null) setupToolbar(toolbar)
        t = getActivity()
        bindTabletButtons(
            if (t != null) t.findViewById<RelativeLayout?>(
                R.id.assessment_tablet_layout
            ) else null
        )
        t = getActivity()
        bindSplitTabletButtons(
            if (t != null) t.findViewById<LinearLayout?>(R.id.assessment_split_tablet_layout) else null
        )
        t = getActivity()
        splitCenterPrevButton = if (t != null) t.findViewById<ImageView?>(
            R.id.splitTabletCenterPrevButton
        ) else null
        t = getActivity()
        splitCenterNextButton = if (t != null) t.findViewById<ImageView?>(
            R.id.splitTabletCenterNextButton
        ) else null
        if (splitCenterPrevButton != null) {
            splitCenterPrevButton!!.setOnClickListener(this)
        }
        if (splitCenterNextButton != null) {
            splitCenterNextButton!!.setOnClickListener(this)
        }
        t = getActivity()
        contentFrame = if (t != null) t.findViewById<FrameLayout?>(R.id.parentView) else null

        t = getActivity()
        matchingSortingChoiceSheet =
            if (t != null) t.findViewById<ChoiceListBottomSheetView?>(R.id.matchingSortingBottomSheetChoice) else null
    }

    /**
     * Casts the activity to AppCompatActivity, so it throws if the fragment is detached or the
     * host is not an AppCompatActivity. The up indicator becomes the close icon with the back
     * accessibility label, and the default title is hidden because the custom title view replaces
     * it.
     */
    open fun setupToolbar(toolbar: Toolbar) {
        val activity = getActivity() as AppCompatActivity
        val supportBar = activity.getSupportActionBar()
        if (supportBar != null) {
            supportBar.setHomeButtonEnabled(true)
            supportBar.setDisplayHomeAsUpEnabled(true)
            supportBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
            supportBar.setHomeActionContentDescription(getString(R.string.a11y_back))
            supportBar.setDisplayShowTitleEnabled(false)
        }
        if (!suppressNavigation && !suppressToolbarActions) {
            toolbarPrevButton = toolbar.findViewById<ImageView?>(R.id.prev_page)
            toolbarNextButton = toolbar.findViewById<ImageView?>(R.id.next_page)
            helpButton = toolbar.findViewById<ImageView?>(R.id.help_me_solve_this)
            lightDarkButton = toolbar.findViewById<ImageView?>(R.id.light_dark_mode)
            titleView =
                toolbar.findViewById<TextView?>(R.id.text_assessment_toolbar_title)
            // These two layouts are used without a null check, so the toolbar must contain
            // assessment_custom_options and title_holder. The media layout below has the same
            // requirement when mediaAudioEnabled is set.
            val customHomeLayout =
                toolbar.findViewById<RelativeLayout>(R.id.assessment_custom_options)

            customHomeLayout.setVisibility(View.VISIBLE)

            val titleHolder =
                toolbar.findViewById<LinearLayout>(R.id.title_holder)

            if (toolbarNextButton != null) {
                toolbarNextButton!!.setOnClickListener(this)
            }
            if (toolbarPrevButton != null) {
                toolbarPrevButton!!.setOnClickListener(this)
            }
            if (helpButton != null) {
                helpButton!!.setOnClickListener(this)
            }
            if (lightDarkButton != null) {
                lightDarkButton!!.setOnClickListener(this)
            }

            if (mediaAudioEnabled) {
                val mediaLayout =
                    toolbar.findViewById<RelativeLayout>(R.id.media_audio_toolbar)
                progressBar = toolbar.findViewById<ProgressBar?>(R.id.rapidViewQuestionProgressBar)
                titleHolder.setVisibility(View.GONE)
                mediaLayout.setVisibility(View.GONE)
                if (progressBar != null) {
                    progressBar!!.setVisibility(View.VISIBLE)
                }

                if (helpButton != null) {
                    helpButton!!.setVisibility(View.GONE)
                }
            } else {
                // Offsets the title holder so the navigation block sits near the screen centre.
                // Worked example: a width of 1080, a nav width of 200 and a margin of 16 give 540
                // − 100 − 16 = 424 as the left margin.
                val screenWidth = DisplayUtils.getScreenWidth(getContext())

                val horizontalMargin =
                    getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.assessment_toolbar_home_padding_start)

                val centerStart =
                    (screenWidth / 2).toInt() - (getResources().getDimensionPixelSize(com.dratetia.assessment.R.dimen.assessment_toolbar_header_nav_width) / 2) - horizontalMargin

                val titleLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                titleLayoutParams.leftMargin = centerStart

                titleHolder.setLayoutParams(titleLayoutParams)
            }
            val settings = ThemeSettings
            val theme = settings.currentTheme
            // The content description depends on the current theme. Unlike applyActionBarStyle,
            // this comparison is exact and case-sensitive, and any other theme value leaves the
            // description unchanged.
            if (theme == ReaderTheme.LIGHT.name) {
                if (lightDarkButton != null) {
                    lightDarkButton!!.setContentDescription(
                        if (getContext() != null && getContext()!!.getResources() != null) getContext()!!.getResources()
                            .getString(R.string.light_mode_button) else null
                    )
                }
            } else if (theme == ReaderTheme.DARK.name) {
                if (lightDarkButton != null) {
                    lightDarkButton!!.setContentDescription(
                        if (getContext() != null && getContext()!!.getResources() != null) getContext()!!.getResources()
                            .getString(R.string.dark_mode_button) else null
                    )
                }
            }
        }
    }

    /**
     * Binds and listens to the tablet arrows only when no suppress flag is set and the tablet
     * layout exists in the activity.
     */
    private fun bindTabletButtons(tabletView: RelativeLayout?) {
        if (!suppressNavigation && !suppressToolbarActions && tabletView != null) {
            tabletNextButton = tabletView.findViewById<ImageView?>(R.id.tabletNextButton)
            tabletPrevButton = tabletView.findViewById<ImageView?>(R.id.tabletPrevButton)

            if (tabletNextButton != null) {
                tabletNextButton!!.setOnClickListener(this)
            }
            if (tabletPrevButton != null) {
                tabletPrevButton!!.setOnClickListener(this)
            }
        }
    }

    /**
     * Same rules as bindTabletButtons, applied to the split-tablet layout's arrows.
     */
    private fun bindSplitTabletButtons(tabletView: LinearLayout?) {
        if (!suppressNavigation && !suppressToolbarActions && tabletView != null) {
            splitTabletNextButton = tabletView.findViewById<ImageView?>(R.id.splitTabletNextButton)
            splitTabletPrevButton = tabletView.findViewById<ImageView?>(R.id.splitTabletPrevButton)

            if (splitTabletNextButton != null) {
                splitTabletNextButton!!.setOnClickListener(this)
            }
            if (splitTabletPrevButton != null) {
                splitTabletPrevButton!!.setOnClickListener(this)
            }
        }
    }

    /**
     * Unlike updateTabletLayout, this ignores the previous and next flags: when enabled, both
     * split arrows are shown.
     */
    fun updateSplitTabletVisibility() {
        if (splitTabletDisabled) {
            ViewUtils2.hide(splitTabletPrevButton)
            ViewUtils2.hide(splitTabletNextButton)
        } else {
            ViewUtils2.show(splitTabletPrevButton)
            ViewUtils2.show(splitTabletNextButton)
        }
    }

    /**
     * Hides the whole split-tablet container, looked up again in the activity on each call.
     */
    fun hideSplitTablet() {
        ViewUtils2.hide(
            getActivity()?.findViewById<LinearLayout?>(
                R.id.assessment_split_tablet_layout
            )
        )
    }

    /**
     * Every toolbar, tablet, split and centre button registers this fragment as its listener, so a
     * subclass override must tell the buttons apart by view.
     */
    override fun onClick(view: View?) {}

    fun sendTitleAccessibilityEvent() {
        if (titleView != null) {
            titleView!!.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    /**
     * Hands the title view, which is null before setupToolbar, to the renderer, which schedules
     * accessibility focus on it.
     */
    fun focusTitle() {
        AssessmentContentRenderer.scheduleAccessibilityFocus(titleView)
    }

    /**
     * Consumes only the home (close) item by returning true; it performs no navigation itself. Any
     * other item returns false, so other handlers can take it.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return (item.getItemId() == android.R.id.home)
    }

    /**
     * Returns false, so this fragment does not consume the back press unless a subclass overrides
     * it.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    // Moves accessibility focus to the given view
    private fun performAccessibilityClick(view: ImageView) {
        view.performAccessibilityAction(
            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
            null
        )
    }
}
