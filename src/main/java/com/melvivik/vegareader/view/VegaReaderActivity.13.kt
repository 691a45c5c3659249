package com.melvivik.vegareader.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import app.annotation2.CiteBookUtils
import toc.AudioFragmentListener
import toc.ReaderCallbacks
import toc.VegaAudioPlayerView
import app.reader2.ReaderViewModel
import v3.Slide
import v3.TransitionManager

/**
 * Reader screen that applies the sepia, dark or default colours to its toolbar, footer and
 * floating buttons. It also keeps the stored page spread in step with the orientation.
 */
class VegaReaderActivity : BaseReaderActivity(), ReaderCallbacks, AudioFragmentListener, VegaAudioPlayerView.TrackSelectionHandler {
    companion object{
        val TAG = VegaReaderActivity::class.java.simpleName
    }

    /**
     * Must be assigned before applyTheme, applyThemeToButtons or setThemeIfChanged runs. Reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var vegaReaderViewModel: ReaderViewModel

    
    /**
     * Stays null until assigned. The theme code skips the text colour while it is null.
     */
    private var gotoTextView: TextView? = null



    /**
     * Colours the goto text, footer, toolbar and goto control for the current theme. Views absent
     * from the layout, and gotoTextView while it is null, are skipped by the safe calls.
     */
    private fun applyTheme() {
        // The status bar takes its theme from the view model, while the branch below is picked
        // from the theme stored in DataManager. The two values are read separately.
        CiteBookUtils
            .applyStatusBarTheme(vegaReaderViewModel.getCurrentTheme(), this)

        // 2 is the sepia theme, 3 the dark theme, anything else the default theme
        when (DataManager.getCurrentTheme()) {
            2 -> {
                gotoTextView?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_sepia_textview
                    )
                )
                // Apply theme to footer_layout sepia
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_sepia_theme)

                // Apply theme to top navbar sepia
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_sepia_theme)

                // A tablet with goto-page disabled gets no goto-control background. Phones, and
                // tablets with goto-page enabled, get the themed border drawable.
                if (isTablet()) {
                    if (!vegaReaderViewModel.isGotoPageEnabled()) {
                        // Remove the goto control's page border
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.background = null
                    } else {
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_sepia
                        )
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_sepia
                    )
                }
            }

            3 -> {
                gotoTextView?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_dark_textview
                    )
                )

                // Apply theme to footer_layout dark
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_dark_theme)

                // Apply theme to top navbar dark
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_dark_theme)

                // Apply theme to footer_goto_control dark
                findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_black
                )
                if (isTablet()) {
                    // This runs after the dark drawable is set just above. On a tablet with
                    // goto-page disabled, it clears that drawable again.
                    if (!vegaReaderViewModel.isGotoPageEnabled()) {
                        // Remove the goto control's page border
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.background = null

                    } else {
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_black
                        )
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_black
                    )
                }
            }

            else -> {
                gotoTextView?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_default_textview
                    )
                )

                // Apply theme to footer_layout white
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_default_theme)

                // Apply theme to top navbar white
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_default_theme)
                if (isTablet()) {
                    if (!vegaReaderViewModel.isGotoPageEnabled()) {
                        // Remove the goto control's page border
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.background = null
                    } else {
                        findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_white
                        )
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.footer_goto_control)?.setBackgroundResource(R.drawable.goto_input_bg_white
                    )
                }
            }
        }
    }

    interface Callback2 {
        fun onFinished()
    }

    /**
     * Slides the view in from the bottom edge. The transition is scoped to the parent and targets
     * only this view. It is begun before the visibility change, so that change is what it covers.
     */
    private fun animateShow(view: View) {
        val transition = Slide()
        transition.setSlideEdge(Gravity.BOTTOM)
        transition.setDuration(600)
        transition.addTarget(view)
        // The view must already have a ViewGroup parent. The unchecked cast throws if the parent
        // is null or of another type.
        val parent = view.parent as ViewGroup
        TransitionManager.beginDelayedTransition(parent, transition)
        view.visibility = View.VISIBLE
    }

    /**
     * Besides the footer and toolbar that applyTheme also colours, this sets the floating buttons,
     * navbar arrows and bottom page controls. The branch uses the view model's theme value.
     */
    private fun applyThemeToButtons() {
        CiteBookUtils
            .applyStatusBarTheme(vegaReaderViewModel.getCurrentTheme(), this)
        // 2 is the sepia theme, 3 the dark theme, anything else the default theme
        when (vegaReaderViewModel.getCurrentTheme()) {
            2 -> {
                // Sepia and default clear the container background and padding, so the button sits
                // without the ring the dark theme adds.
                findViewById<LinearLayout>(R.id.linearBookmark)?.setBackgroundResource(0)
                findViewById<LinearLayout>(R.id.linearBookmark)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(
                        this,
                        R.color.color_sepia_theme
                    )
                )
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(
                        this,
                        R.color.color_sepia_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.home_button)?.setImageResource(R.drawable.ic_home_24)
                findViewById<FloatingActionButton?>(R.id.home_button)?.background?.setTint(
                    ContextCompat.getColor(
                        this,
                        R.color.color_sepia_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setPadding(0, 0, 0, 0)
                // Sepia reuses the default-theme icons for the side panel, the home button and the
                // bottom page controls. Only the navbar arrows have sepia drawables.
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.setImageResource(R.drawable.ic_show_all_menu_default_theme)

                // Apply theme to footer_layout sepia
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_sepia_theme)

                // Apply theme to top navbar sepia
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_sepia_theme)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_sepia_theme)
                )

                // Navbar button's
                findViewById<TextView>(R.id.previousPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_prev_arrow_item_sepia, 0, 0, 0
                )
                // Unlike the other lookups, the previousPageButton and nextPageButton calls have
                // no safe call in any branch. The layout must contain both views, or this throws.
                findViewById<TextView>(R.id.nextPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_next_arrow_item_sepia, 0
                )

                //BottomNextPageControl
                findViewById<ImageView?>(R.id.readerViewNextPageButton)?.setImageResource(R.drawable.ic_reader_view_next_page_white_theme)
                findViewById<ImageView?>(R.id.readerViewPreviousPageButton)?.setImageResource(
                    R.drawable.ic_reader_view_previous_page_white_theme
                )
            }

            3 -> {
                // Apply theme to footer_layout dark
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_dark_theme)

                // Apply theme to top navbar dark
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_dark_theme)
                // The dark theme wraps each button container in fab_bg_default_theme with 2 px
                // padding on every side. That leaves the container background showing as a ring
                // around the button.
                findViewById<LinearLayout?>(R.id.linearBookmark)?.setBackgroundResource(R.drawable.fab_bg_default_theme)
                findViewById<LinearLayout>(R.id.linearBookmark)?.setPadding(2, 2, 2, 2)
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_dark_theme)
                )
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(
                        this, R.color.color_dark_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setBackgroundResource(R.drawable.fab_bg_default_theme)
                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setPadding(2, 2, 2, 2)
                findViewById<FloatingActionButton?>(R.id.home_button)?.setImageResource(R.drawable.ic_home_24_dark)
                findViewById<FloatingActionButton?>(R.id.home_button)?.background?.setTint(
                    ContextCompat.getColor(
                        this, R.color.color_dark_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setBackgroundResource(R.drawable.fab_bg_default_theme)
                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setPadding(2, 2, 2, 2)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.setImageResource(R.drawable.ic_show_all_menu_dark_theme)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_dark_theme)
                )

                // Navbar button's
                findViewById<TextView>(R.id.previousPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_prev_arrow_item_white, 0, 0, 0
                )
                findViewById<TextView>(R.id.nextPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_next_arrow_item_white, 0
                )
                //BottomNextPageControl
                findViewById<ImageView?>(R.id.readerViewNextPageButton)?.setImageResource(
                    R.drawable.ic_reader_view_next_page_black_theme
                )
                findViewById<ImageView?>(R.id.readerViewPreviousPageButton)?.setImageResource(
                    R.drawable.ic_reader_view_previous_page_black_theme
                )
            }

            else -> {
                // Apply theme to footer_layout white
                findViewById<RelativeLayout>(R.id.footer_layout)?.setBackgroundResource(R.color.color_default_theme)

                // Apply theme to top navbar white
                findViewById<View>(R.id.vega_reader_toolbar)?.setBackgroundResource(R.color.color_default_theme)

                findViewById<LinearLayout?>(R.id.linearBookmark)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearBookmark)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(
                        this, R.color.color_default_theme
                    )
                )
                findViewById<FloatingActionButton?>(R.id.vrFabBookmark)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_default_theme)
                )

                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearHomeLayout)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.home_button)?.setImageResource(R.drawable.ic_home_24)
                findViewById<FloatingActionButton?>(R.id.home_button)?.background?.setTint(
                    ContextCompat.getColor(
                        this, R.color.color_default_theme
                    )
                )

                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setBackgroundResource(0)
                findViewById<LinearLayout?>(R.id.linearSidePanel)?.setPadding(0, 0, 0, 0)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.setImageResource(R.drawable.ic_show_all_menu_default_theme)
                findViewById<FloatingActionButton?>(R.id.openSidePanelButton)?.background?.setTint(
                    ContextCompat.getColor(this, R.color.color_default_theme)
                )

                // Navbar button's
                findViewById<TextView>(R.id.previousPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_prev_arrow_item, 0, 0, 0
                )
                findViewById<TextView>(R.id.nextPageButton).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_next_arrow_item, 0
                )

                //BottomNextPageControl
                findViewById<ImageView?>(R.id.readerViewNextPageButton)?.setImageResource(R.drawable.ic_reader_view_next_page_white_theme)
                findViewById<ImageView?>(R.id.readerViewPreviousPageButton)?.setImageResource(
                    R.drawable.ic_reader_view_previous_page_white_theme
                )
            }
        }
        // This runs for every theme value once its branch has finished, including unrecognised
        // values that fall to the default branch.
        updateNavigation()
    }

    /**
     * Despite its name, this checks the page spread, not the theme. When the stored spread differs
     * from getOrientation(), it stores the orientation and returns true. A second call with no
     * rotation in between returns false.
     */
    private fun setThemeIfChanged(): Boolean {
        var isThemeChanged = false
        val previousSpreadMode = vegaReaderViewModel.getPageSpread()

        if (previousSpreadMode != getOrientation()) {
            vegaReaderViewModel.setPageSpread(getOrientation())
            isThemeChanged = true
        }
        
        return isThemeChanged
    }



}
