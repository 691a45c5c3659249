/*
 * Shows text whose MathML rendering is handled by a MathMlRenderDelegate through the MathMlHost
 * interface. The delegate's life follows window attachment: resume on attach, release on detach.
 * Text color changes are passed on to it. On save, the delegate's state and the TextView's own
 * state are merged into one Bundle, and restore splits them apart again.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.assessment.mediashare.solbevo.data.Content

class MathMlTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), MathMlHost {
  override val delegate = MathMlRenderDelegate(this)

  /**
   * Calls the MathMlHost default, since TextView has no setContents.
   */
  override fun setContents(contents: List<Content>?, context: Context)
          = super.setContents(contents, context)

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    delegate.resume()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    delegate.release()
  }

  private val parentStateKey = "MathMlTextView.PARENT_STATE"

  /**
   * A Bundle here comes from onSaveInstanceState, with the TextView state nested under
   * parentStateKey; if that key is absent, EMPTY_STATE is passed up. Any other state type was
   * saved without delegate state.
   */
  override fun onRestoreInstanceState(state: Parcelable?) {
    if (state is Bundle) {
      val parentState = state.getParcelable<Parcelable>(this.parentStateKey)
      super.onRestoreInstanceState(parentState ?: BaseSavedState.EMPTY_STATE)
      delegate?.restoreState(state)
    } else super.onRestoreInstanceState(state)
  }

  override fun onSaveInstanceState(): Parcelable? {
    val superState = super.onSaveInstanceState()
    if (delegate != null) {
      // get our delegate's saved state and add its contents into a new bundle with ours
      delegate.saveState()?.let {
        val baseBundle = Bundle()
        baseBundle.putParcelable(parentStateKey, superState)
        // The delegate's keys share this Bundle, so they must not reuse parentStateKey.
        baseBundle.putAll(it)
        return baseBundle
      }
    }
    // Reached when the delegate has nothing to save; on restore, this plain state takes the
    // non-Bundle branch.
    return superState
  }

  override fun setTextColor(color: Int) {
    super.setTextColor(color)
    delegate.refresh(color)
  }

}
