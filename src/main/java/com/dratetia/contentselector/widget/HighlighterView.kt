/*
 * Builds a highlight picker row: a highlighter icon and label next to a radio group of pink, green
 * and yellow buttons, plus an info icon that takes the group's place once the highlight limit is
 * reached. Checking a button runs onCheckedChanged. It sets highlightColor, whose setter re-checks
 * the button and swaps the icon, then notifies the colour listener. It then either installs an
 * app-supplied background or tints the button's layered drawables through refreshHighlightState
 * and updateBackgrounds. applyTheme stores the screen info list, refreshes the cached HIGHLIGHT
 * entry and redraws the icon, label and all three backgrounds. In the screen info, a value of -1
 * means nothing was supplied, and the themed default is used instead.
 */
package com.dratetia.contentselector.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import `as`.ContentSelectorItemInfo
import `as`.ContentSelectorScreenInfoList
import `as`.HighlightColor
import `as`.ItemType

import app.contentselector.setInfoIconTheme
import app.viewutil.applyTint
import app.viewutil.clearTint
import app.viewutil.getScreenX
import androidx.core.content.res.ResourcesCompat
import theme.ThemeMode
import theme.ThemeResources

import com.dratetia.contentselector.R

class HighlighterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Invoked from onCheckedChanged with the colour just stored, before the chosen button's
     * background is redrawn; null means nobody is notified.
     */
    private var onHighlightColorChangedListener: ((color: HighlightColor) -> Unit)? = null
    /**
     * Receives the clicked info icon, layoutHighlighter's width, its getScreenX() value and the
     * message text; it is invoked only from onClick.
     */
    private var onMaxLimitClickListener: ((view: View, layoutHighlighterWidth: Int, x: Int, infoMessage: String) -> Unit)? = null
    /**
     * Replaces any earlier listener; passing null stops colour notifications.
     */
    fun setOnHighlightColorChangedListener(listener: ((color: HighlightColor) -> Unit)?) {
        onHighlightColorChangedListener = listener
    }

    /**
     * Replaces any earlier listener; passing null makes info-icon clicks do nothing.
     */
    fun setOnMaxLimitClickListener(listener: ((view: View, layoutHighlighterWidth: Int, x: Int, infoMessage: String) -> Unit)?) {
        onMaxLimitClickListener = listener
    }

    /**
     * These view references are bound in init right after inflation; reading one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var radioGroup: RadioGroup
    private lateinit var highlighterImage: AppCompatImageView
    private lateinit var textHighlight: AppCompatTextView
    private lateinit var layoutHighlighter: RelativeLayout
    private lateinit var radioGroupLayout: RelativeLayout
    private lateinit var pinkRadioButton: RadioButton
    private lateinit var greenRadioButton: RadioButton
    private lateinit var yellowRadioButton: RadioButton
    private lateinit var maxLimitInfoImage: AppCompatImageView


    /**
     * True when the radio group has any button checked; applyTheme re-applies the stored colour
     * only while this is true. The setter writes only on change, which has the same effect as a
     * plain field.
     */
    var highlightChecked: Boolean = false
        set(isChecked) {
            if (field != isChecked) {
                field = isChecked
            }
        }
    /**
     * A change swaps the radio group for the info icon through showLimitReachedState. While true,
     * applyHighlightColor, refreshHighlightState and updateTextHighlight paint grey instead of the
     * chosen colour. Assigning the current value again does nothing.
     */
    var isHighlightLimitReached: Boolean = false
        set(limitReached) {
            if (field != limitReached) {
                field = limitReached
                showLimitReachedState()
            }
        }
    /**
     * Every assignment, even of the same value, runs applyHighlightColor. That call checks the
     * matching radio button, and RadioGroup.check on an id that is already checked does not fire
     * the listener again, so assigning this from onCheckedChanged does not loop. NOCOLOR leaves
     * both the selection and the icon unchanged.
     */
    var highlightColor: HighlightColor = HighlightColor.NOCOLOR
        set(value) {
            field = value
            applyHighlightColor(value)
        }
    /**
     * Read by the style and text-colour lookups and by updateBackgrounds; applyTheme sets it
     * before redrawing, while assigning it directly redraws nothing.
     */
    var theme: ThemeMode = ThemeMode.LIGHT_MODE
    /**
     * Backing field for contentSelectorScreenInfoList; every `!!` below relies on the null check
     * made just before it on this same field.
     */
    private var screenInfoList: ContentSelectorScreenInfoList? = null
    /**
     * Cache of the first HIGHLIGHT entry, refreshed by the contentSelectorScreenInfoList setter;
     * updateTextHighlight, refreshHighlightState and onClick search the list again instead of
     * reading this.
     */
    private var highlightItem: ContentSelectorItemInfo? = null

    /**
     * Public view of screenInfoList; storing a new list here only refreshes the cache and does not
     * redraw anything.
     */
    var contentSelectorScreenInfoList: ContentSelectorScreenInfoList?
        get() = screenInfoList
        set(screenInfoList) {
            // The comparison uses equals, so storing an equal list keeps the old cache. Storing
            // null, or a list with no HIGHLIGHT entry, leaves highlightItem null; a list with two
            // HIGHLIGHT entries caches the earlier one.
            if (this.screenInfoList != screenInfoList) {
                this.screenInfoList = screenInfoList
                highlightItem = screenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ItemType.HIGHLIGHT }
            }
        }

    init {
        // With this view as the root, inflate attaches the layout's children here and returns the
        // root, so itemView is this view.
        val itemView = inflate(context, R.layout.view_content_selector_highlight, this)
        radioGroup = itemView.findViewById(R.id.radioColorGroup)
        highlighterImage = itemView.findViewById(R.id.imageHighlighter)
        textHighlight = itemView.findViewById(R.id.textHighlight)
        layoutHighlighter = itemView.findViewById(R.id.layoutHighlighter)
        radioGroupLayout = itemView.findViewById(R.id.radioGroupLayout)
        pinkRadioButton = itemView.findViewById(R.id.rdPink)
        greenRadioButton = itemView.findViewById(R.id.rdGreen)
        yellowRadioButton = itemView.findViewById(R.id.rdYellow)
        // Seeds the flag from any button the XML marks as checked (-1 means none). This runs
        // before the listener is attached, so the initial state fires no callback.
        highlightChecked = radioGroup.checkedRadioButtonId != -1
        radioGroup.setOnCheckedChangeListener(this)
        // This is the only call, so the arrangement is chosen from the label text that the XML
        // provides, not from a name set later by updateTextHighlight.
        adjustLayoutForTextLength()
        maxLimitInfoImage = itemView.findViewById(R.id.imageHighlightMaxLimitInfo)
        if (isHighlightLimitReached) {
            val parentView = maxLimitInfoImage.findViewById<RelativeLayout>(R.id.layoutHighlighter)
            if (parentView.visibility == VISIBLE) {
                val screenItem = highlightItem
                if (screenItem != null && screenItem.infoIcon != -1) {
                    maxLimitInfoImage.setImageResource(screenItem.infoIcon)
                }
                if (screenItem != null && screenItem.iconTintColor != -1) {
                    applyTint(maxLimitInfoImage.drawable, screenItem.infoIconTintColor)
                }
            }
        }
        // Clicks on the info icon are routed to onClick, which filters them by view id.
        maxLimitInfoImage.setOnClickListener(this)
        highlightItem = screenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ItemType.HIGHLIGHT }
    }

    /**
     * Checks the radio button for the colour and sets the icon: the HIGHLIGHT entry's icon if one
     * is set, otherwise the colour's drawable themed for the current mode. When the limit is
     * reached it only greys the current icon and leaves the selection untouched; NOCOLOR falls to
     * the empty else and changes nothing.
     */
    private fun applyHighlightColor(highlightColor: HighlightColor) {
        if (isHighlightLimitReached) {
            // The grey tint goes onto whatever drawable is already showing; no icon is swapped in
            // this state.
            applyTint(highlighterImage.drawable, resources.getColor(android.R.color.darker_gray))
            return
        }
        when (highlightColor) {
            HighlightColor.GREEN -> {
                val screenItem = highlightItem
                radioGroup.check(R.id.rdGreen)
                if (screenItem != null && screenItem.icon != -1) {
                    highlighterImage.setImageResource(screenItem.icon)
                } else {
                    setDrawableWithTheme(
                        highlighterImage, R.drawable.ic_content_selector_hightlighter_green, getGreenThemeStyle()
                    )
                }
            }
            HighlightColor.PINK -> {
                val screenItem = highlightItem
                radioGroup.check(R.id.rdPink)
                if (screenItem != null && screenItem.icon != -1) {
                    highlighterImage.setImageResource(screenItem.icon)
                } else {
                    setDrawableWithTheme(
                        highlighterImage, R.drawable.ic_content_selector_hightlighter_pink, getPinkThemeStyle()
                    )
                }
            }
            HighlightColor.YELLOW -> {
                val screenItem = highlightItem
                radioGroup.check(R.id.rdYellow)
                if (screenItem != null && screenItem.icon != -1) {
                    highlighterImage.setImageResource(screenItem.icon)
                } else {
                    setDrawableWithTheme(
                        highlighterImage, R.drawable.ic_content_selector_hightlighter_yellow, getYellowThemeStyle()
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Loads the drawable against a theme built from themeResId, so theme attributes referenced
     * inside the drawable take that style's values. The view's own context theme is left as it is.
     */
    private fun setDrawableWithTheme(view: ImageView, drawableResId: Int, themeResId: Int) {
        val contextThemeWrapper = ContextThemeWrapper(context, themeResId)
        view.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, drawableResId, contextThemeWrapper.theme
            )
        )
    }

    /**
     * Repaints the backgrounds of two buttons, picked by the colour's ordinal. For each button, a
     * supplied tint colours the whole background and a supplied bottom tint colours the unchecked
     * bottom layer of its current state. When neither is supplied, the background is replaced by
     * the themed resource for the current mode.
     */
    private fun updateBackgrounds(selectedColor: HighlightColor) {
        // Read tint colors if provided
        val hasYellowTintColor = screenInfoList != null && screenInfoList!!.highLightYellowTintColor != -1
        val hasPinkTintColor = screenInfoList != null && screenInfoList!!.highLightPinkTintColor != -1
        val hasGreenTintColor = screenInfoList != null && screenInfoList!!.highLightGreenTintColor != -1

        val hasYellowBottomTintColor = screenInfoList != null && screenInfoList!!.highLightYellowBottomTintColor != -1
        val hasPinkBottomTintColor = screenInfoList != null && screenInfoList!!.highLightPinkBottomTintColor != -1
        val hasGreenBottomTintColor = screenInfoList != null && screenInfoList!!.highLightGreenBottomTintColor != -1

        // Themed background resources for the current mode, used only for buttons without a
        // supplied tint.
        val themeResources = ThemeResources
        val yellowHighlightRes = themeResources.yellowHighlightRes(theme.value)
        val pinkHighlightRes = themeResources.pinkHighlightRes(theme.value)
        val greenHighlightRes = themeResources.greenHighlightRes(theme.value)

        // Keyed by the colour's ordinal; each case refreshes two of the radio buttons
        when (selectedColor.ordinal) {
            // Ordinal 0 refreshes yellow and pink, 1 refreshes pink and green and 2 refreshes
            // green and yellow; any other ordinal leaves every background as it is.
            0 -> {
                if (hasYellowTintColor || hasYellowBottomTintColor) {
                    if (hasYellowTintColor) {
                        applyTint(
                            yellowRadioButton.background, screenInfoList!!.highLightYellowTintColor
                        )
                    }
                    if (hasYellowBottomTintColor) {
                        val layerId = R.id.ic_cs_highlight_yellow_unchecked_bottom
                        val stateDrawable = yellowRadioButton.background
                        // The bottom layer can be reached only when the background is a
                        // StateListDrawable whose current state is a LayerDrawable; otherwise only
                        // the whole-background tint, if any, takes effect.
                        if (stateDrawable is StateListDrawable) {
                            val layerDrawable = stateDrawable.current
                            if (layerDrawable is LayerDrawable) {
                                if (screenInfoList != null && screenInfoList!!.highLightYellowBottomTintColor != -1) {
                                    applyTint(
                                        layerDrawable.findDrawableByLayerId(layerId),
                                        screenInfoList!!.highLightYellowBottomTintColor
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // Neither tint was supplied, so the themed background is restored; this also
                    // replaces a drawable that was tinted earlier.
                    yellowRadioButton.setBackgroundResource(yellowHighlightRes)
                }

                if (hasPinkTintColor || hasPinkBottomTintColor) {
                    if (hasPinkTintColor) {
                        applyTint(
                            pinkRadioButton.background, screenInfoList!!.highLightPinkTintColor
                        )
                    }
                    if (hasPinkBottomTintColor) {
                        val layerId = R.id.ic_cs_highlight_pink_unchecked_bottom
                        val stateDrawable = pinkRadioButton.background
                        if (stateDrawable is StateListDrawable) {
                            val layerDrawable = stateDrawable.current
                            if (layerDrawable is LayerDrawable) {
                                if (screenInfoList != null && screenInfoList!!.highLightPinkBottomTintColor != -1) {
                                    applyTint(
                                        layerDrawable.findDrawableByLayerId(layerId),
                                        screenInfoList!!.highLightPinkBottomTintColor
                                    )
                                }
                            }
                        }
                    }
                } else {
                    pinkRadioButton.setBackgroundResource(pinkHighlightRes)
                }
            }

            1 -> {
                if (hasPinkTintColor || hasPinkBottomTintColor) {
                    if (hasPinkTintColor) {
                        applyTint(
                            pinkRadioButton.background, screenInfoList!!.highLightPinkTintColor
                        )
                    }
                    if (hasPinkBottomTintColor) {
                        val layerId = R.id.ic_cs_highlight_pink_unchecked_bottom
                        val stateDrawable = pinkRadioButton.background
                        if (stateDrawable is StateListDrawable) {
                            val layerDrawable = stateDrawable.current
                            if (layerDrawable is LayerDrawable) {
                                if (screenInfoList != null && screenInfoList!!.highLightPinkBottomTintColor != -1) {
                                    applyTint(
                                        layerDrawable.findDrawableByLayerId(layerId),
                                        screenInfoList!!.highLightPinkBottomTintColor
                                    )
                                }
                            }
                        }
                    }
                } else {
                    pinkRadioButton.setBackgroundResource(pinkHighlightRes)
                }

                if (hasGreenTintColor || hasGreenBottomTintColor) {
                    if (hasGreenTintColor) {
                        applyTint(
                            greenRadioButton.background, screenInfoList!!.highLightGreenTintColor
                        )
                    }
                    if (hasGreenBottomTintColor) {
                        val layerId = R.id.ic_cs_highlight_green_unchecked_bottom
                        val stateDrawable = greenRadioButton.background
                        if (stateDrawable is StateListDrawable) {
                            val layerDrawable = stateDrawable.current
                            if (layerDrawable is LayerDrawable) {
                                if (screenInfoList != null && screenInfoList!!.highLightGreenBottomTintColor != -1) {
                                    applyTint(
                                        layerDrawable.findDrawableByLayerId(layerId),
                                        screenInfoList!!.highLightGreenBottomTintColor
                                    )
                                }
                            }
                        }
                    }
                } else {
                    greenRadioButton.setBackgroundResource(greenHighlightRes)
                }
            }

            2 -> {
                if (hasGreenTintColor || hasGreenBottomTintColor) {
                    if (hasGreenTintColor) {
                        applyTint(
                            greenRadioButton.background, screenInfoList!!.highLightGreenTintColor
                        )
                    }
                    if (hasGreenBottomTintColor) {
                        val layerId = R.id.ic_cs_highlight_green_unchecked_bottom
                        val stateDrawable = greenRadioButton.background
                        if (stateDrawable is StateListDrawable) {
                            val layerDrawable = stateDrawable.current
                            if (layerDrawable is LayerDrawable) {
                                if (screenInfoList != null && screenInfoList!!.highLightGreenBottomTintColor != -1) {
                                    applyTint(
                                        layerDrawable.findDrawableByLayerId(layerId),
                                        screenInfoList!!.highLightGreenBottomTintColor
                                    )
                                }
                            }
                        }
                    }
                } else {
                    greenRadioButton.setBackgroundResource(greenHighlightRes)
                }

                if (hasYellowTintColor || hasYellowBottomTintColor) {
                    if (hasYellowTintColor) {
                        applyTint(
                            yellowRadioButton.background, screenInfoList!!.highLightYellowTintColor
                        )
                    }
                    if (hasYellowBottomTintColor) {
                        val layerId = R.id.ic_cs_highlight_yellow_unchecked_bottom
                        val stateDrawable = yellowRadioButton.background
                        if (stateDrawable is StateListDrawable) {
                            val layerDrawable = stateDrawable.current
                            if (layerDrawable is LayerDrawable) {
                                if (screenInfoList != null && screenInfoList!!.highLightYellowBottomTintColor != -1) {
                                    applyTint(
                                        layerDrawable.findDrawableByLayerId(layerId),
                                        screenInfoList!!.highLightYellowBottomTintColor
                                    )
                                }
                            }
                        }
                    }
                } else {
                    yellowRadioButton.setBackgroundResource(yellowHighlightRes)
                }
            }
        }
    }


    /**
     * Sets the label's text, colour and typeface from the first HIGHLIGHT entry. A missing entry
     * falls back to the built-in string, the themed colour and Typeface.DEFAULT.
     */
    private fun updateTextHighlight() {
        val highlightInfo = screenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ItemType.HIGHLIGHT }
        val text = highlightInfo?.name ?: resources.getString(R.string.content_selector_text_highlight)
        // Determine the text color to apply
        val textColor: Int = if (!isHighlightLimitReached) {
            // A present entry whose textColor is -1 still gets the themed colour; only the other
            // fields come from the entry.
            if (highlightInfo == null || highlightInfo.textColor == -1) {
                getThemeTextStyle()
            } else {
                highlightInfo.textColor
            }
        } else {
            // While the limit is reached, the label is grey whatever the entry says, which matches
            // the grey icon from applyHighlightColor.
            resources.getColor(android.R.color.darker_gray)
        }
        val typeface = highlightInfo?.fontFamily ?: Typeface.DEFAULT
        val tv = textHighlight
        tv.setTextColor(textColor)
        tv.typeface = typeface
        tv.text = text
    }

    /**
     * Style used to theme the green icon; any mode other than light and dark, sepia included, gets
     * the sepia style.
     */
    private fun getGreenThemeStyle(): Int {
        return when (theme) {
            ThemeMode.LIGHT_MODE -> R.style.IconHighlightedThemeGreen
            ThemeMode.DARK_MODE -> R.style.IconHighlightedThemeDarkGreen
            else -> R.style.IconHighlightedThemeSephiaGreen
        }
    }

    /**
     * Same mode mapping as for green, giving the pink icon style.
     */
    private fun getPinkThemeStyle(): Int {
        return when (theme) {
            ThemeMode.LIGHT_MODE -> R.style.IconHighlightedThemePink
            ThemeMode.DARK_MODE -> R.style.IconHighlightedThemeDarkPink
            else -> R.style.IconHighlightedThemeSephaiPink
        }
    }

    /**
     * Returns a resolved colour int rather than a style id: light and dark have their own colours,
     * and every other mode uses the sepia one.
     */
    private fun getThemeTextStyle(): Int {
        return when (theme) {
            ThemeMode.LIGHT_MODE -> resources.getColor(R.color.content_selector_text_color)
            ThemeMode.DARK_MODE -> resources.getColor(R.color.content_selector_text_color_dark)
            else -> resources.getColor(R.color.content_selector_text_color_sephia)
        }
    }

    /**
     * Same mode mapping as for green, giving the yellow icon style.
     */
    private fun getYellowThemeStyle(): Int {
        return when (theme) {
            ThemeMode.LIGHT_MODE -> R.style.IconHighlightedThemeYellow
            ThemeMode.DARK_MODE -> R.style.IconHighlightedThemeDarkYellow
            else -> R.style.IconHighlightedThemeSephaiYellow
        }
    }

    /**
     * After this call exactly one of the two is shown: the radio group while below the limit, or
     * the info icon once it is reached.
     */
    private fun showLimitReachedState() {
        radioGroup.visibility = if (isHighlightLimitReached) GONE else VISIBLE
        maxLimitInfoImage.visibility = if (isHighlightLimitReached) VISIBLE else GONE
    }

    /**
     * Redraws the icon tint and the chosen button's checked layers. NOCOLOR and YELLOW use the
     * same layers here. When no card tint, tick colour or bottom tint is supplied, it falls back
     * to applyHighlightColor plus updateBackgrounds. Otherwise it tints the matching layers of the
     * button's current state drawable and then calls updateBackgrounds; applyHighlightColor is not
     * called on that path.
     */
    private fun refreshHighlightState(color: HighlightColor) {
        // At the limit only the icon is greyed; the radio group has been hidden by
        // showLimitReachedState.
        if (isHighlightLimitReached) {
            if (isHighlightLimitReached && highlighterImage.drawable != null) {
                applyTint(highlighterImage.drawable, resources.getColor(android.R.color.darker_gray))
            }
            return
        }
        val highLightItemInfo = screenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ItemType.HIGHLIGHT }
        // A supplied icon tint is applied to the current drawable; without one, clearTint runs on
        // it, so a previous custom tint is not left in place.
        if (highLightItemInfo != null && highLightItemInfo.iconTintColor != -1) {
            if (highlighterImage.drawable != null) {
                applyTint(highlighterImage.drawable, highLightItemInfo.iconTintColor)
            }
        } else if (highlighterImage.drawable != null) {
            clearTint(highlighterImage.drawable)
        }

        var colorStateList = yellowRadioButton.background
        var highlightTickColor = -1
        // The tick colour is shared by all three buttons; the card and bottom tints below are
        // chosen per colour.
        if (screenInfoList != null && screenInfoList!!.highlightTickColor != -1) {
            highlightTickColor = screenInfoList!!.highlightTickColor
        }

        // these are the radio button background layers, yellow unless pink or green is selected
        var highlightCheckedTintColorLayerId = R.id.ic_cs_highlight_yellow_checked_bg
        var highlightCheckedTickColorId = R.id.ic_cs_highlight_yellow_checked_tick
        var highlightCheckedBottomColorLayerId = R.id.ic_cs_highlight_yellow_checked_bottom

        // these are for checking the tint colors got from the app
        var highlightCardTintColor = -1
        var highlightCardBottomTintColor = -1
        if (screenInfoList != null) {
            highlightCardTintColor = screenInfoList!!.highLightYellowTintColor
            highlightCardBottomTintColor = screenInfoList!!.highLightYellowBottomTintColor
        }

        // then determine based on color
        if (color == HighlightColor.PINK) {
            colorStateList = pinkRadioButton.background
            highlightCheckedTintColorLayerId = R.id.ic_cs_highlight_pink_checked_bg
            highlightCheckedTickColorId = R.id.ic_cs_highlight_pink_checked_tick_updated
            highlightCheckedBottomColorLayerId = R.id.ic_cs_highlight_pink_checked_bottom
            if (screenInfoList != null) {
                highlightCardTintColor = screenInfoList!!.highLightPinkTintColor
                highlightCardBottomTintColor = screenInfoList!!.highLightPinkBottomTintColor
            }
        } else if (color == HighlightColor.GREEN) {
            colorStateList = greenRadioButton.background
            highlightCheckedTintColorLayerId = R.id.ic_cs_highlight_green_checked_bg
            highlightCheckedTickColorId = R.id.ic_cs_highlight_green_checked_tick
            highlightCheckedBottomColorLayerId = R.id.ic_cs_highlight_green_checked_bottom
            if (screenInfoList != null) {
                highlightCardTintColor = screenInfoList!!.highLightGreenTintColor
                highlightCardBottomTintColor = screenInfoList!!.highLightGreenBottomTintColor
            }
        }
        // Worked example: PINK with highLightPinkTintColor set, and both the tick colour and the
        // pink bottom tint at -1, gives a card tint that is not -1. That takes the branch below,
        // which tints only the pink checked_bg layer and then runs updateBackgrounds(PINK). With
        // all three at -1, the themed path runs instead.
        if (highlightCardTintColor == -1 && highlightTickColor == -1 && highlightCardBottomTintColor == -1) {
            applyHighlightColor(color)
            updateBackgrounds(color)
        } else if (colorStateList is StateListDrawable) {
            val layerDrawable = colorStateList.current
            if (layerDrawable is LayerDrawable) {
                if (highlightCardTintColor != -1) {
                    val drawableCs = layerDrawable.findDrawableByLayerId(
                        highlightCheckedTintColorLayerId
                    )
                    if (drawableCs != null) {
                        applyTint(drawableCs, highlightCardTintColor)
                    }
                }
                if (highlightTickColor != -1) {
                    val drawableCstick = layerDrawable.findDrawableByLayerId(
                        highlightCheckedTickColorId
                    )
                    if (drawableCstick != null) {
                        applyTint(drawableCstick, highlightTickColor)
                    }
                }
                if (highlightCardBottomTintColor != -1) {
                    val drawableCs = layerDrawable.findDrawableByLayerId(
                        highlightCheckedBottomColorLayerId
                    )
                    if (drawableCs != null) {
                        applyTint(drawableCs, highlightCardBottomTintColor)
                    }
                }
                updateBackgrounds(color)
            } else {
                // The current state is not layered, so only the card tint can be applied, to the
                // whole background; the tick and bottom tints are dropped.
                if (highlightCardTintColor != -1) {
                    applyTint(colorStateList, highlightCardTintColor)
                }
            }
        }
    }

    /**
     * Chooses an arrangement from the label's character count. At 10 or more characters the radio
     * group is placed below the info layout, to the right of the icon and at the bottom, and the
     * row gets a fixed taller height. Below 10 the group sits at the end, centred. Example: a
     * 12-character label gets the stacked layout and a 9-character one gets the inline layout.
     */
    private fun adjustLayoutForTextLength() {
        val textLength = textHighlight.text.length
        textHighlight.measure(0, 0)
        if (textLength >= 10) {
            val radioGroupLayoutParams = radioGroupLayout.layoutParams as RelativeLayout.LayoutParams
            // addRule adds to whatever rules the XML set and removes none of them.
            radioGroupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            radioGroupLayoutParams.addRule(RelativeLayout.BELOW, R.id.layoutHighlightInfo)
            radioGroupLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageHighlighter)
            radioGroupLayout.gravity = Gravity.START
            radioGroupLayout.layoutParams = radioGroupLayoutParams
            val layoutHighlighterLayoutParams =
                layoutHighlighter.findViewById<RelativeLayout>(R.id.layoutHighlighter).layoutParams
            // getDimension returns pixels as a float; toInt drops the fraction.
            layoutHighlighterLayoutParams.height =
                layoutHighlighter.resources.getDimension(R.dimen.content_selector_highlight_item_height_italin_language)
                    .toInt()
            layoutHighlighter.layoutParams = layoutHighlighterLayoutParams

            val layoutHighlightInfo = findViewById<ConstraintLayout>(R.id.layoutHighlightInfo)
            val layoutHighlightInfoLayoutParams = layoutHighlightInfo.layoutParams as RelativeLayout.LayoutParams
            layoutHighlightInfoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // LayoutParams margins are in pixels, so this 15 is not scaled for screen density.
            layoutHighlightInfoLayoutParams.topMargin = 15
            layoutHighlightInfo.layoutParams = layoutHighlightInfoLayoutParams
        } else {
            // Inline arrangement: the group stays at the end of the row, centred, with its content
            // gravity set to end.
            val radioGroupLayoutParams = radioGroupLayout.layoutParams as RelativeLayout.LayoutParams
            radioGroupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            radioGroupLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            radioGroupLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            radioGroupLayout.gravity = Gravity.END
            radioGroupLayout.layoutParams = radioGroupLayoutParams
        }
    }

    /**
     * Only while the limit is reached, caps the label's width so that it and the info icon fit
     * side by side. The cap is the info layout's measured width minus the icon's measured width
     * and the left and right margins of both views; a missing MarginLayoutParams counts as 0.
     * Example: 300 − 48 − (8+8) − (4+4) = 228 px.
     */
    private fun adjustMaxTextWidth() {
        if (isHighlightLimitReached) {
            val layoutHighlightInfo = findViewById<ConstraintLayout>(R.id.layoutHighlightInfo)
            // Measured widths are valid here because this runs from onMeasure after
            // super.onMeasure.
            textHighlight.maxWidth =
                layoutHighlightInfo.measuredWidth - maxLimitInfoImage.measuredWidth -
                    ((textHighlight.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                    ((textHighlight.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) -
                    ((maxLimitInfoImage.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                    ((maxLimitInfoImage.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            // The info icon is re-themed on every measure pass made while the limit is reached.
            maxLimitInfoImage.setInfoIconTheme(maxLimitInfoImage, theme)
        }
    }

    /**
     * Re-skins the whole view for a mode and a screen info list. The list is stored first so that
     * highlightItem and screenInfoList are current when read below. For each button, a supplied
     * selected icon becomes its background, and the stored colour is re-applied if a button is
     * checked. Otherwise refreshHighlightState runs and the themed background is set. With no
     * list, all three buttons get themed backgrounds.
     */
    fun applyTheme(isETextTheme: ThemeMode, contentSelectorScreenInfoList: ContentSelectorScreenInfoList?) {
        theme = isETextTheme
        // store selector screen info list, then apply icon and tints
        this.contentSelectorScreenInfoList = contentSelectorScreenInfoList
        // Apply highlighter base icon
        run {
            // highlightItem was refreshed when the new list was stored above.
            val highlightItemInfo = highlightItem
            if (highlightItemInfo != null && highlightItemInfo.icon != -1) {
                highlighterImage.setImageResource(highlightItemInfo.icon)
            } else {
                setDrawableWithTheme(
                    highlighterImage,
                    R.drawable.ic_content_selector_highlighter_default,
                    ThemeResources.iconHighlightTheme(isETextTheme.value)
                )
            }
        }
        // Apply highlighter tint if provided
        run {
            val highlightItemInfo = highlightItem
            if (highlightItemInfo != null && highlightItemInfo.iconTintColor != -1) {
                applyTint(highlighterImage.drawable, highlightItemInfo.iconTintColor)
            }
        }
        updateTextHighlight()
        // Apply radio button backgrounds, using the provided icons where set
        val screenItem = screenInfoList
        // Only the three named modes count; with any other mode the stored colour is never
        // re-applied here, even when a button is checked.
        val isValidTheme = isETextTheme == ThemeMode.LIGHT_MODE || isETextTheme == ThemeMode.DARK_MODE || isETextTheme == ThemeMode.SEPHIA_MODE
        val isHighlightChecked = isValidTheme && highlightChecked
        val themeResources = ThemeResources
        if (screenItem != null) {
            if (screenItem.highlighterSelectedYellowIcon != -1) {
                // This reads the method parameter, which shadows the property of the same name.
                contentSelectorScreenInfoList?.highlighterSelectedYellowIcon?.let {
                    yellowRadioButton.setBackgroundResource(it)
                }
                if (isHighlightChecked) {
                    applyHighlightColor(highlightColor)
                }
            } else {
                // refreshHighlightState runs before the themed background is set on the next line,
                // so any layer tint it applies lands on the drawable that line replaces.
                refreshHighlightState(highlightColor)
                yellowRadioButton.setBackgroundResource(themeResources.yellowHighlightRes(isETextTheme.value))
            }
            if (screenItem.highlighterSelectedGreenIcon != -1) {
                contentSelectorScreenInfoList?.highlighterSelectedGreenIcon?.let {
                    greenRadioButton.setBackgroundResource(it)
                }
                if (isHighlightChecked) {
                    applyHighlightColor(highlightColor)
                }
            } else {
                refreshHighlightState(highlightColor)
                greenRadioButton.setBackgroundResource(themeResources.greenHighlightRes(isETextTheme.value))
            }
            if (screenItem.highlighterSelectedPinkIcon != -1) {
                contentSelectorScreenInfoList?.highlighterSelectedPinkIcon?.let {
                    pinkRadioButton.setBackgroundResource(it)
                }
                if (isHighlightChecked) {
                    applyHighlightColor(highlightColor)
                }
            } else {
                refreshHighlightState(highlightColor)
                pinkRadioButton.setBackgroundResource(themeResources.pinkHighlightRes(isETextTheme.value))
            }
        } else {
            if (isHighlightChecked) {
                applyHighlightColor(highlightColor)
            }
            pinkRadioButton.setBackgroundResource(themeResources.pinkHighlightRes(isETextTheme.value))
            yellowRadioButton.setBackgroundResource(themeResources.yellowHighlightRes(isETextTheme.value))
            greenRadioButton.setBackgroundResource(themeResources.greenHighlightRes(isETextTheme.value))
        }
    }

    /**
     * Each of the three branches runs the same steps for its own colour. It stores highlightColor,
     * which checks the button and swaps the icon, records whether any button is checked, and
     * notifies the listener. It then makes the chosen button unclickable and the other two
     * clickable, and shows the supplied selected icon or falls back to refreshHighlightState. The
     * -1 id sent when the group is cleared matches no branch.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rdGreen) {
            highlightColor = HighlightColor.GREEN
            // Read from the group after the setter ran, so it reflects the group's current
            // selection.
            val isChecked = radioGroup.checkedRadioButtonId != -1
            highlightChecked = isChecked
            onHighlightColorChangedListener?.invoke(highlightColor)
            if (isChecked) {
                // setOnClickListener makes a view clickable again even when given null, so
                // isClickable = false has to come after it; with the lines reversed, the selected
                // button would stay clickable.
                greenRadioButton.setOnClickListener(null)
                greenRadioButton.isClickable = false
                pinkRadioButton.isClickable = true
                yellowRadioButton.isClickable = true
            } else {
                greenRadioButton.isClickable = true
            }
            val screenItem = screenInfoList
            if (screenItem != null && screenItem.highlighterSelectedGreenIcon != -1) {
                contentSelectorScreenInfoList?.highlighterSelectedGreenIcon?.let {
                    greenRadioButton.setBackgroundResource(it)
                }
            } else {
                refreshHighlightState(HighlightColor.GREEN)
            }
        } else if (checkedId == R.id.rdYellow) {
            highlightColor = HighlightColor.YELLOW
            val isChecked = radioGroup.checkedRadioButtonId != -1
            highlightChecked = isChecked
            onHighlightColorChangedListener?.invoke(highlightColor)
            if (isChecked) {
                yellowRadioButton.setOnClickListener(null)
                yellowRadioButton.isClickable = false
                pinkRadioButton.isClickable = true
                greenRadioButton.isClickable = true
            } else {
                yellowRadioButton.isClickable = true
            }
            val screenItem = screenInfoList
            if (screenItem != null && screenItem.highlighterSelectedYellowIcon != -1) {
                contentSelectorScreenInfoList?.highlighterSelectedYellowIcon?.let {
                    yellowRadioButton.setBackgroundResource(it)
                }
            } else {
                refreshHighlightState(HighlightColor.YELLOW)
            }
        } else if (checkedId == R.id.rdPink) {
            highlightColor = HighlightColor.PINK
            val isChecked = radioGroup.checkedRadioButtonId != -1
            highlightChecked = isChecked
            onHighlightColorChangedListener?.invoke(highlightColor)
            if (isChecked) {
                pinkRadioButton.setOnClickListener(null)
                pinkRadioButton.isClickable = false
                greenRadioButton.isClickable = true
                yellowRadioButton.isClickable = true
            } else {
                pinkRadioButton.isClickable = true
            }
            val screenItem = screenInfoList
            if (screenItem != null && screenItem.highlighterSelectedPinkIcon != -1) {
                contentSelectorScreenInfoList?.highlighterSelectedPinkIcon?.let {
                    pinkRadioButton.setBackgroundResource(it)
                }
            } else {
                refreshHighlightState(HighlightColor.PINK)
            }
        }
    }

    /**
     * Only clicks on the info icon are forwarded. When the limit is reached and the HIGHLIGHT
     * entry has an infoMessage, that message is sent; in every other case, including before the
     * limit is reached, the built-in max-limit string is sent. Both paths pass layoutHighlighter's
     * width and getScreenX() value.
     */
    override fun onClick(view: View?) {
        val highlightItemInfo = screenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ItemType.HIGHLIGHT }
        // The HIGHLIGHT entry is looked up again here rather than read from highlightItem.
        if (isHighlightLimitReached && highlightItemInfo?.infoMessage != null) {
            if (view != null && view.id == R.id.imageHighlightMaxLimitInfo) {
                onMaxLimitClickListener?.invoke(view, layoutHighlighter.width, layoutHighlighter.getScreenX(), highlightItemInfo.infoMessage.toString())
            }
        } else if (view != null && view.id == R.id.imageHighlightMaxLimitInfo) {
            onMaxLimitClickListener?.invoke(
                view, layoutHighlighter.width, layoutHighlighter.getScreenX(), resources.getString(R.string.content_selector_text_highlight_max_limit)
            )
        }
    }

    /**
     * Measures the children first, so adjustMaxTextWidth reads widths from this pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        adjustMaxTextWidth()
    }

    companion object
}
