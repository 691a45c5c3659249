/*
 * Binds one resource row in a list and keeps its download indicators in step with the stored
 * resource record. The companion create inflates the row and may clip it to an outline; bind
 * applies theme drawables for the item's content type, fills the title and page label, wires
 * clicks, and draws the current download progress. While the title view is attached to a window, a
 * LiveData of the record is observed forever, and each emitted Resources is copied into the bound
 * item and redrawn. Clicks on the title, the info icon and the checkbox all reach onClick, which
 * hands the clicked view, the row's itemView and the item to onOverflowAction.
 */
package com.dratetia.resource.ui.vh

import com.dratetia.resource.ui.emToBold
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.model.ResourceDownloadIndicator
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.ui.ViewType
import com.dratetia.resource.util.ThemeUtil

/**
 * With a null onOverflowAction, clicks do nothing. With a null resourceViewModel, no updates are
 * observed, and the downloading flag passed to updateProgress is always false.
 */
internal class ResourceItemViewHolder(
    v: View,
    private val onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null,
    private val resourceViewModel: ResourceViewModel?
) : ResourceBaseSearchViewHolder(v), View.OnClickListener {

    companion object {
        /**
         * The viewType chooses a branch, but each branch inflates the same layout. When provider
         * is non-null, the view's outline comes from it, and drawing is clipped to that outline.
         */
        fun create(
            parent: ViewGroup,
            isListLayout: Boolean = false,
            provider: ViewOutlineProvider? = null,
            onOverflowAction: ((View, View, ResourceItemModel) -> Unit)? = null,
            viewType: Int, resourceViewModel: ResourceViewModel?
        ): ResourceItemViewHolder {
            // Every view type currently uses the same row layout.
            val view: View = if (viewType == ViewType.Document.ordinal || viewType == ViewType.Audio.ordinal || viewType == ViewType.WebLink.ordinal || viewType == ViewType.Page.ordinal || viewType == ViewType.Quiz.ordinal || viewType == ViewType.Image.ordinal || viewType == ViewType.Interactive.ordinal || viewType == ViewType.Video.ordinal) {
                // attachToRoot is false because the RecyclerView adds the row itself; parent is
                // passed only so the layout params resolve.
                LayoutInflater.from(parent.context).inflate(R.layout.row_all_resource_types, parent, false)
            } else if (viewType == ViewType.Spark.ordinal) {
                LayoutInflater.from(parent.context).inflate(R.layout.row_all_resource_types, parent, false)

            } else {
                LayoutInflater.from(parent.context).inflate(R.layout.row_all_resource_types, parent, false)
            }
            provider?.let {
                view.outlineProvider = it

                // Without clipToOutline, the outline would shape only the elevation shadow and not
                // the drawn content.
                view.clipToOutline = true
            }
            return ResourceItemViewHolder(view, onOverflowAction, resourceViewModel)
        }
    }

    /**
     * Holds the bound model, which is null before the first bind or after bind(null). onClick, the
     * observer and the attach listener all read it at call time, so they always act on the most
     * recent bind.
     */
    private var item: ResourceItemModel? = null
    /**
     * Each view is looked up once per holder. If an id is missing from row_all_resource_types,
     * findViewById returns null, and the non-null property makes construction throw.
     */
    private val resourceTitle: TextView = v.findViewById(R.id.resourceTitle)
    private val resourceCheckBox: CheckBox = v.findViewById(R.id.resourceSelectionCheckBox)
    private val resourceItemProgress: ProgressBar = v.findViewById(R.id.resourceItemProgress)
    private val downloadingStatusView: ImageView = v.findViewById(R.id.resourceItemStatus)
    private val downloadCompletedStatusView: ImageView = v.findViewById(R.id.resourceItemCompletedStatus)
    private val resourcePageLabel: TextView = v.findViewById(R.id.resourcePageLabel)
    private val resourceInfo: ImageView = v.findViewById(R.id.resourceInfo)
    private val imageResourceBg: ImageView = v.findViewById(R.id.resourceBg)
    private val imageResourceEllipse: ImageView = v.findViewById(R.id.resourceEllipse)
    private val imageResourceType: ImageView = v.findViewById(R.id.imageResourceType)
    private val rootResourceCardLayout: CardView = v.findViewById(R.id.rootResourceCardLayout)

    /**
     * Maps the content type string to a background and type icon pair. The _dark variants are
     * chosen when ThemeUtil.currentTheme is 3, and the _default variants otherwise; every branch
     * then calls setEllipseAndResourceBg. For example, "quiz" with theme 2 gives
     * ic_quiz_bg_default and ic_quiz_default, followed by the sepia card background.
     */
    private fun applyThemeCardView(contentType: String?, contextInflate: Context) {
        when (contentType) {
            "picture" -> {
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_image_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_image_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_image_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_image_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            "quiz" -> {
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_quiz_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_quiz_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_quiz_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_quiz_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            "audio" -> {
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_audio_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_audio_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_audio_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_audio_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            "video" -> {
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_video_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_video_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_video_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_video_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            "document" -> {
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_document_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_document_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_document_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_document_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            "weblink" -> {
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_weblink_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_weblink_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_weblink_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_weblink_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            "internal-link" -> {
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_internal_link_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_internal_link_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_internal_link_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_internal_link_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            "interactive" -> {
                // "interactive" uses the page background together with the activities icon; it has
                // no drawables of its own.
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_page_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_activities_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_page_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_activities_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            "sparklab" -> {
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_sparklab_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_sparklab_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_sparklab_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_sparklab_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
            else -> {
                // This branch also catches a null content type, which is what bind passes when the
                // item is null, so an empty row still gets the misc drawables.
                if (ThemeUtil.currentTheme == 3) {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_misc_bg_dark))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_misc_dark))
                    setEllipseAndResourceBg(contextInflate)
                } else {
                    imageResourceBg.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_misc_bg_default))
                    imageResourceType.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_misc_default))
                    setEllipseAndResourceBg(contextInflate)
                }
            }
        }
    }

    /**
     * Applies the theme-specific styling of the shared row views. Theme 3 also recolours both
     * texts and swaps the info icon, theme 2 sets the sepia card and ellipse, and any other value
     * sets only the checkbox and the progress tint.
     */
    private fun setEllipseAndResourceBg(contextInflate: Context) {
        when (ThemeUtil.currentTheme) {
            3 -> {
                resourceTitle.setTextColor(Color.parseColor("#FEFEFE"))
                resourcePageLabel.setTextColor(Color.parseColor("#F7F9FD"))
                resourceInfo.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_resource_info_dark))
                rootResourceCardLayout.setBackground(ContextCompat.getDrawable(contextInflate, R.drawable.ic_grid_bg_dark))
                imageResourceEllipse.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_resource_ellipse_dark))
                resourceCheckBox.setButtonDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.res_selection_with_tick_checkbox_dark))
                // The tint applies only to the indeterminate drawing of the progress bar.
                resourceItemProgress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(contextInflate, R.color.res_tab_indicator_dark)))
            }
            2 -> {
                // Theme 2 keeps the default checkbox and indicator colour; only the card
                // background and the ellipse are sepia.
                rootResourceCardLayout.setBackground(ContextCompat.getDrawable(contextInflate, R.drawable.ic_grid_bg_sepia))
                imageResourceEllipse.setImageDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.ic_resource_ellipse_sepia))
                resourceCheckBox.setButtonDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.res_selection_with_tick_checkbox_default))
                resourceItemProgress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(contextInflate, R.color.res_tab_indicator_default)))
            }
            else -> {
                resourceCheckBox.setButtonDrawable(ContextCompat.getDrawable(contextInflate, R.drawable.res_selection_with_tick_checkbox_default))
                resourceItemProgress.setIndeterminateTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(
                        contextInflate,
                        R.color.res_tab_indicator_default
                    )
                ))
            }
        }
    }

    /**
     * Does nothing until an item is bound. Passing both the clicked view and itemView lets the
     * callback tell the title, the info icon and the checkbox apart while still having the whole
     * row.
     */
    override fun onClick(v: View) {
        item?.let { onOverflowAction?.invoke(v, itemView, it) }
    }

    // Mirrors the stored download and selection state of the bound item.
    val resourceObserver = Observer<Any> {
        // The observer is typed Any, so anything that is not Resources is ignored. A record
        // matches when the string form of its numeric id equals item.id; for example, record id 42
        // matches item id "42". Emissions for items that are not downloadable are dropped.
        if (it is Resources) {
            if (it.id.toString() == item?.id && item?.isDownloadable == true) {
                item?.downloadProgress = it.downloadProgress
                item?.downloadState = it.resourceDownloadStatus
                item?.extractionState = it.resourceExtractionStatus
                item?.uiState = it.resourceUIStatus
                // The listener is removed while isChecked is set from code, so this programmatic
                // change does not run onClick and fire onOverflowAction. It is put back right
                // after, and a uiState of 1 means checked.
                resourceCheckBox.setOnCheckedChangeListener(null)
                resourceCheckBox.isChecked = it.resourceUIStatus == 1
                resourceCheckBox.setOnCheckedChangeListener(checkboxListener)
                // Redraws the indicators from the fields just copied. The flag is true only when
                // the view model's indicator is DOWNLOADING.
                ResourceItemUIUpdates.updateProgress(
                    item!!,
                    resourceItemProgress,
                    downloadingStatusView,
                    resourceCheckBox,
                    downloadCompletedStatusView,
                    (resourceViewModel?.downloadIndicator == ResourceDownloadIndicator.DOWNLOADING), ThemeUtil.currentTheme
                )
            }
        }
    }

    /**
     * The LiveData observed at attach time, kept so that detach removes the observer from that
     * exact instance. It is null while nothing is being observed.
     */
    private var observedUpdates: LiveData<Resources>? = null

    /**
     * observeForever is not tied to any lifecycle, so observation is limited to the time
     * resourceTitle is attached to a window, and bind calls this listener by hand when it swaps
     * items.
     */
    private val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View?) {
            // Each lookup makes a new LiveData, so the one observed at attach is the one released.
            observedUpdates?.removeObserver(resourceObserver)
            // Clearing the field makes a second detach a no-op.
            observedUpdates = null
        }

        override fun onViewAttachedToWindow(v: View?) {
            // A null view or context means nothing is observed, and observedUpdates stays null.
            v?.context?.let { context ->
                // The id check is needed because TextUtils.isDigitsOnly returns true for an empty
                // string, and toInt would throw on "".
                if (item?.isDownloadable == true && item?.id?.isNotEmpty() == true && item?.id?.let { TextUtils.isDigitsOnly(it) } == true) {
                    // For item id "105", this observes getResourceUpdates(context, 105). A null
                    // view model leaves observedUpdates null, so a later detach has nothing to
                    // remove.
                    observedUpdates = resourceViewModel?.getResourceUpdates(context, item!!.id.toInt())?.apply { observeForever(resourceObserver) }
                }
            }
        }
    }

    /**
     * The order matters: the theme is applied first, even for a null item. The detach runs before
     * the item is swapped so the removal targets the old item's LiveData, and the attach runs
     * after so it looks up the new id. When the row is not attached yet, the registered listener
     * starts observation on attach instead. A null item still releases the old observation but
     * leaves the text, the listeners and the indicators unchanged.
     */
    fun bind(item: ResourceItemModel?, isTab: Boolean, context: Context) {
        applyThemeCardView(item?.resourceContentType, context)
        if (resourceTitle.isAttachedToWindow) onAttachStateChangeListener.onViewDetachedFromWindow(resourceTitle)
        this.item = item
        if (resourceTitle.isAttachedToWindow) onAttachStateChangeListener.onViewAttachedToWindow(resourceTitle)
        if (item != null) {
            resourceTitle.text = emToBold(item.title)
            // The title and the info icon both route through onClick, so the callback receives the
            // title view or resourceInfo as the clicked view.
            resourceTitle.setOnClickListener(this@ResourceItemViewHolder)
            resourceInfo.setOnClickListener {
                this@ResourceItemViewHolder.onClick(resourceInfo)
            }
            // Removing before adding keeps a single registration across rebinds. A duplicate would
            // run the attach code twice, overwrite observedUpdates and leave an earlier observer
            // attached.
            resourceTitle.removeOnAttachStateChangeListener(onAttachStateChangeListener)
            resourceTitle.addOnAttachStateChangeListener(onAttachStateChangeListener)
            // Set on every bind so the checkbox reports changes for this holder's item.
            resourceCheckBox.setOnCheckedChangeListener(checkboxListener)
            // In tab mode the page label replaces the info icon; otherwise the label is hidden and
            // the icon is shown.
            if (isTab) {
                resourcePageLabel.visibility = View.VISIBLE
                resourceInfo.visibility = View.GONE
                // Gives "Page " followed by the emToBold form of pageLabel, kept as styled text by
                // TextUtils.concat.
                resourcePageLabel.text = TextUtils.concat("Page ", emToBold(item.pageLabel))
            } else {
                resourcePageLabel.visibility = View.GONE
                resourceInfo.visibility = View.VISIBLE
            }
            // Draws the state already stored on the item, so the row is correct before the
            // observer emits anything.
            ResourceItemUIUpdates.updateProgress(
                item,
                resourceItemProgress,
                downloadingStatusView,
                resourceCheckBox,
                downloadCompletedStatusView,
                (resourceViewModel?.downloadIndicator == ResourceDownloadIndicator.DOWNLOADING), ThemeUtil.currentTheme
            )
        }
    }

    /**
     * Forwards each check change to onClick with the checkbox as the view, and ignores the new
     * checked value. It is declared after resourceObserver but is only read when bind or the
     * observer runs, which happens after construction, so it is already initialized by then.
     */
    private val checkboxListener = CompoundButton.OnCheckedChangeListener { buttonView, _ ->
        onClick(buttonView)
    }
}
