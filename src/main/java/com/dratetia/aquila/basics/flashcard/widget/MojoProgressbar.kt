/*
 * Draws the flashcard header and footer: title, subtitle, a "n of total" count, previous, next,
 * close and shuffle buttons, and a progress bar. setTheme stores a FlashcardTheme and recolours
 * the views from it. updateProgress is called with the current position and card count; it
 * switches controls on or off, writes the count and animates the bar to the new percentage.
 * setClickListener routes the four buttons through onClick to a single ActionListener.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat

import app.flashcard2.FlashcardTheme

import binding.MojoProgressBarBinding

import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.Content

class MojoProgressbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Inflated with attach set to true, so the layout's views become children of this FrameLayout;
     * every method reaches them through this binding.
     */
    private val binding: MojoProgressBarBinding = MojoProgressBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until setClickListener is called; the safe calls in onClick then do nothing.
     */
    private var listener: ActionListener? = null
    /**
     * Only setTheme calls applyTheme, so until then the views keep the colours from the layout;
     * updateProgress still reads this LIGHT default for its progress drawables.
     */
    private var theme: FlashcardTheme = FlashcardTheme.LIGHT

    /**
     * Each callback is fired by exactly one button in onClick; the Boolean returned by onHelp is
     * not used there.
     */
    interface ActionListener {
        fun onNext()
        fun onPrevious()
        fun onHelp(): Boolean
        fun close()
    }

    init {
        with(binding) {
            // On API 28 and later the view has a heading property; older versions get the same
            // flag set on the accessibility node by a delegate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                countTextView.isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(countTextView, object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                        info.isHeading = true
                        super.onInitializeAccessibilityNodeInfo(host, info)
                    }
                })
            }
        }
    }

    private fun applyTheme() {
        with(binding) {
            // Used only to tint the shuffle and close icons: white on DARK, the light subtitle
            // colour for every other theme.
            val textColor = when (theme) {
                FlashcardTheme.DARK -> R.color.aquila_white
                else -> R.color.flashcard_card_subtitle_text_light
            }
            containerLayout.run {
                setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
            }
            titleView.setTextColor(ContextCompat.getColor(context, theme.flashCardTextColor))
            subTitleView.setTextColor(ContextCompat.getColor(context, theme.flashCardSubTitleTextColor))
            countTextView.setTextColor(ContextCompat.getColor(context, theme.flashCardTextColor))

            // Drawables
            prevItemView.setImageResource(theme.flashcardNavigationPrevDrawable)
            nextItemView.setImageResource(theme.flashcardNavigationNextDrawable)

            // Color tint
            ImageViewCompat.setImageTintList(shuffleView, ColorStateList.valueOf(ContextCompat.getColor(context, textColor)))
            ImageViewCompat.setImageTintList(closeView, ColorStateList.valueOf(ContextCompat.getColor(context, textColor)))
        }
    }

    /**
     * termDefListSize is not read. Only position 0 disables and half-fades the previous button;
     * the next button stays enabled at every position, including the last.
     */
    private fun updateNavigation(position: Int, termDefListSize: Int) {
        if (position == 0) {
            binding.prevItemView.isEnabled = false
            binding.nextItemView.isEnabled = true
            binding.prevItemView.alpha = 0.5f
            binding.nextItemView.alpha = 1f
        } else {
            binding.nextItemView.isEnabled = true
            binding.prevItemView.isEnabled = true
            binding.nextItemView.alpha = 1f
            binding.prevItemView.alpha = 1f
        }
    }

    /**
     * With two or more cards, all controls are shown and the bar is animated; with zero or one
     * card, only the container stays visible and the count text is left unchanged.
     */
    fun updateProgress(position: Int, termDefListSize: Int) {
        if (termDefListSize > 1) {
            updateNavigation(position, termDefListSize)
            binding.containerLayout.visibility = View.VISIBLE
            binding.shuffleView.visibility = View.VISIBLE
            binding.navigationContainer.visibility = View.VISIBLE
            binding.progressBar.visibility = View.VISIBLE
            // When position is not below termDefListSize, the count keeps its earlier text, but
            // the bar is still updated.
            if (position < termDefListSize) {
                val countView = binding.countTextView
                val ssb = SpannableStringBuilder()
                // The start argument is read as 0 before the append runs, and the end is the
                // length after the 1-based number is appended, so only the number is bold;
                // position 2 of 10 gives a bold "3" followed by the "of" string and "10".
                ssb.setSpan(StyleSpan(Typeface.BOLD), ssb.length, ssb.append("${position + 1}").length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(" ${resources.getString(R.string.aquila_flashcard_mojo_of)} $termDefListSize")
                countView.setText(SpannedString(ssb))
            }

            // The multiply runs before the integer division, so steps round down: with 3 cards,
            // positions 0 and 1 give 33 and 66, and the last is forced to 100.
            val percent = if ((position + 1) == termDefListSize) {
                100
            } else {
                (100 * (position + 1) / termDefListSize)
            }

            // Percent is 0 only when the integer division floors to 0, for example position 0 of
            // 150 cards gives 100 / 150 = 0; then the empty-state drawable is used.
            if (percent == 0) {
                binding.progressBar.progressDrawable = resources.getDrawable(theme.flashcardProgressEmptyDrawable, null)
            } else {
                binding.progressBar.progressDrawable = resources.getDrawable(theme.flashcardProgressDrawable, null)
            }

            // Animates setProgress from the bar's current value to percent over 300 ms, so moving
            // backwards animates down. The listener is attached after start(), which still works
            // because the end callback comes later.
            ObjectAnimator.ofInt(binding.progressBar, "progress", binding.progressBar.progress, percent).apply {
                duration = 300
                start()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        // At 100 the progress drawable is loaded again 150 ms after the animation
                        // ends. Because theme is read when the delayed block runs, a theme change
                        // made in between is picked up.
                        if (percent == 100) {
                            postDelayed({
                                binding.progressBar.progressDrawable = resources.getDrawable(theme.flashcardProgressDrawable)
                            }, 150L)
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
            }
        } else {
            // With one card or none, shuffle, navigation and the bar are removed from layout, but
            // the container stays visible for the title and close button.
            binding.containerLayout.visibility = VISIBLE
            binding.shuffleView.visibility = GONE
            binding.navigationContainer.visibility = GONE
            binding.progressBar.visibility = GONE
        }
    }

    /**
     * Matches the clicked view by equality against the four bound buttons; any other view falls
     * through with no effect.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.prevItemView -> { listener?.onPrevious() }
            binding.nextItemView -> { listener?.onNext() }
            binding.closeView -> { listener?.close() }
            binding.shuffleView -> { listener?.onHelp() }
            else -> {}
        }
    }

    /**
     * Registers this view as the click handler of all four buttons on every call; passing null
     * keeps the buttons clickable but makes onClick a no-op.
     */
    fun setClickListener(l: ActionListener?) {
        listener = l
        binding.prevItemView.setOnClickListener(this)
        binding.nextItemView.setOnClickListener(this)
        binding.closeView.setOnClickListener(this)
        binding.shuffleView.setOnClickListener(this)
    }

    fun setSubtitle(content: Content?) {
        // The heading flag is set again on every call, and on older APIs a new delegate replaces
        // the previous one each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.subTitleView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(binding.subTitleView, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    info.isHeading = true
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }
        binding.subTitleView.setContent(content)
    }

    /**
     * Store the theme before applyTheme runs, because applyTheme and later updateProgress calls
     * read the field.
     */
    fun setTheme(theme: FlashcardTheme) {
        this.theme = theme
        applyTheme()
    }

    fun setTitle(content: Content?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.titleView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(binding.titleView, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    info.isHeading = true
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }
        binding.titleView.setContent(content)
    }

    /**
     * Same as the Content overload, but the text is wrapped with Content.from first; the String
     * overloads of setTitle behave the same way.
     */
    fun setSubtitle(text: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.subTitleView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(binding.subTitleView, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    info.isHeading = true
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }
        binding.subTitleView.setContent(Content.from(text))
    }

    fun setTitle(text: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.titleView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(binding.titleView, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    info.isHeading = true
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }
        binding.titleView.setContent(Content.from(text))
    }
}
