/*
 * Inflates the delete-state layout into this view, binds its child views in init, and sends clicks
 * on the delete text and close icon to callbacks that callers install later with
 * setNoteClickAction and setCloseAction. Both callbacks start null, so clicks before a setter call
 * do nothing. updateView takes the first DELETE entry from the screen info list and copies its
 * non-null texts into the views. It then picks which illustration and background to show from that
 * entry, the device orientation and the caller's flag.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.ui3.ActionButtonAccessibilityDelegate
import app.ui3.HeadingAccessibilityDelegate
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NoteBookScreenState
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.ada.notebook.model.NotebookScreenItemInfo

class MojoNotebookDeleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val titleToolbar: AppCompatTextView
    private val closeIcon: AppCompatImageView
    private val iconText: AppCompatTextView
    private val titleText: AppCompatTextView
    private val descriptionText: AppCompatTextView
    private val backgroundImage: AppCompatImageView
    private val deleteImage: AppCompatImageView
    /**
     * Stays null until setNoteClickAction is called; the click listener skips the call while it is
     * null.
     */
    private var noteClickAction: (() -> Unit)? = null
    private var closeAction: (() -> Unit)? = null

    init {
        val rootView = LayoutInflater
            .from(context)
            .inflate(R.layout.view_mojo_notebook_delete_state, this, true)
        titleToolbar = rootView.findViewById(R.id.titleToolbar)
        closeIcon = rootView.findViewById(R.id.delete_closeIcon)
        // Inflating with attachToRoot true returns this view itself, so these direct lookups reach
        // the same children as the rootView lookups above.
        iconText = findViewById(R.id.imgdeleteNote)
        titleText = findViewById(R.id.notedeleteTitle)
        descriptionText = findViewById(R.id.notedeleteDescription)
        backgroundImage = findViewById(R.id.delete_background_image)
        deleteImage = findViewById(R.id.delete_image)
        iconText.apply {
            // This is the default description; updateView replaces it with the entry's iconText
            // when that is non-null.
            contentDescription = resources.getString(R.string.action_delete)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))

            setOnClickListener {
                noteClickAction?.let {
                    it()
                }
            }
        }
        closeIcon.apply {
            contentDescription = resources.getString(R.string.ally_notebook_navigate_close)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(this))
            setOnClickListener {
                closeAction?.let {
                    it()
                }
            }
        }
    }

    fun updateView(
        isIllustrationEnable: Boolean,
        notebookScreenInfoList: NotebookScreenInfoList?
    ) {
        // -1 means no illustration, the same marker the entry's illustration field and the list's
        // closeIcon use.
        var backgroundImgResId = -1
        var isPortraitIllustrationEnabled = false
        val deleteStateList = notebookScreenInfoList?.notebookScreenItemInfoList?.filter {
            it.noteBookScreenState == NoteBookScreenState.DELETE
        }
        // True only when the list and its item list exist and at least one item has state DELETE.
        val isShowDeleteState = !deleteStateList.isNullOrEmpty()
        if(isShowDeleteState) {
            deleteStateList?.get(0)?.let {
                // Null fields leave the text from the layout or from an earlier updateView call in
                // place.
                it.title?.let {
                    titleText.text = it
                }
                it.description?.let {
                    descriptionText.text = it
                }
                it.iconText?.let {
                    iconText.text = it
                    iconText.contentDescription = it
                }
                isPortraitIllustrationEnabled = it.isIllustrationEnabled
                if(it.illustration != -1) {
                    backgroundImgResId = it.illustration
                }
            }
        }
        notebookScreenInfoList?.let {
            it.closeIcon.let {icon->
                if(icon!= -1) {
                    closeIcon.setBackgroundResource(icon)
                }
            }

        }
        val orientation: Int = resources.configuration.orientation
        // A custom illustration from the delete state replaces the default delete image
        deleteImage.visibility =
            if (isShowDeleteState && backgroundImgResId != -1) {
                // For example, a DELETE entry whose illustration is a real resource hides the
                // default image in any orientation.
                GONE
            } else {
                // Otherwise the image shows only outside landscape, using the entry's flag in the
                // delete state and the caller's flag without one; in landscape it is always
                // hidden.
                if(orientation != Configuration.ORIENTATION_LANDSCAPE && (isShowDeleteState && isPortraitIllustrationEnabled || !isShowDeleteState && isIllustrationEnable)) {VISIBLE}else{GONE}
            }
        if (isShowDeleteState) {
            if (backgroundImgResId != -1) {
                backgroundImage.setImageResource(backgroundImgResId)
            } else {
                if(orientation != Configuration.ORIENTATION_LANDSCAPE)
                    backgroundImage.setImageResource(R.drawable.bg_mojo_notebook_delete_potrait)
                else {
                    // The image is cleared so that an earlier image does not cover the tablet
                    // drawable, which is set as the background.
                    backgroundImage.setImageDrawable(null)
                    backgroundImage.setBackgroundResource(R.drawable.bg_mojo_notebook_delete_state_tablet)
                }
            }
        } else {
            if(orientation != Configuration.ORIENTATION_LANDSCAPE)
            backgroundImage.setImageResource(R.drawable.bg_mojo_notebook_delete_potrait)
            else {
                backgroundImage.setImageDrawable(null)
                backgroundImage.setBackgroundResource(R.drawable.bg_mojo_notebook_delete_state_tablet)
            }
        }
        // Without a delete state the view hides only when isIllustrationEnable is false. With a
        // delete state it hides whenever the entry's isIllustrationEnabled is false, even if a
        // custom illustration was just set.
        backgroundImage.visibility = if (!isPortraitIllustrationEnabled && (isShowDeleteState || !isIllustrationEnable)) GONE else VISIBLE
        // The title comes from resources on every call and is mirrored into contentDescription for
        // the heading delegate.
        titleToolbar.text = titleToolbar.resources.getString(R.string.mojo_notebook_delete_note)
        titleToolbar.apply {
            ViewCompat.setAccessibilityDelegate(this, HeadingAccessibilityDelegate(this))
        }
        titleToolbar.contentDescription = titleToolbar.text
    }

    fun setCloseAction(action: () -> Unit) {
        closeAction = action
    }

    fun setNoteClickAction(action: () -> Unit) {
        noteClickAction = action
    }
}
