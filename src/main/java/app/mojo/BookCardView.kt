/*
 * Abstract FrameLayout that renders one CardItem and routes the user's actions on it to a
 * CardActions handler. bind stores the item and handler, then refreshItemViews resets the
 * subclass's views, loads the cover, toggles the chat views and, for active cards, picks one of
 * the four abstract download-state methods. showDropDown opens a popup built by createPopupMenu,
 * whose entry ids handleMenuClick maps to handler calls; the info entry also opens a
 * MojoCardInfoFragment that refreshItemViews keeps in sync until it is dismissed.
 * downloadOrCancelBook uses the downloading and stopTriggered flags to choose between cancelling
 * and starting a download.
 */
package app.mojo

import android.content.Context
import android.content.DialogInterface
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.cardactions.CardActions
import app.cardmenu.CardMenuAdapter
import app.cardmenu.CardMenuItem
import app.ui4.hideView
import app.ui4.loadImage
import app.ui4.showView
import app.ui4.tintImage
import card.CardItem
import card.CardState
import com.dratetia.ada.carditemsview.mojo.R

abstract class BookCardView : FrameLayout, View.OnClickListener  {

    /**
     * Set by bind and read by refreshItemViews, the menu and the click handlers, so any of them
     * called before bind throws UninitializedPropertyAccessException.
     */
    lateinit var itemData: CardItem
    /**
     * True for every state other than CardState.ACTIVE; it greys the cover, skips the
     * download-state display, hides the study and remove-from-device entries, and makes
     * downloadOrCancelBook do nothing.
     */
    var inActiveBookShelf = false
    /**
     * Holds the open drop-down; it is cleared when the popup is dismissed and dismissed when the
     * view leaves the window.
     */
    var popUpDialog: ListPopupWindow? = null
    var handler: CardActions? = null
    /**
     * When true, the next downloadOrCancelBook call cancels instead of starting a download; this
     * class only ever sets it back to false.
     */
    var downloading = false
    var infoFragment: MojoCardInfoFragment? = null
    /**
     * Set after a cancel and cleared when a download starts; while set, a partial progress value
     * does not bring back the downloading state.
     */
    var stopTriggered = false

    /**
     * Only this three-argument constructor is declared, so subclasses must pass a context, a
     * nullable attribute set and a style.
     */
    constructor(context: Context, atts: AttributeSet?, defStyle: Int) : super(context, atts, defStyle)

    open fun bind(card: CardItem, handler: CardActions?) {
        this.itemData = card
        this.inActiveBookShelf = card.state != CardState.ACTIVE
        this.handler = handler
        refreshItemViews()
    }

    fun refreshItemViews(){
        // Runs first so the subclass clears the previous item's state before any view is set
        // again.
        resetViews()

        val coverUrl = itemData.coverImage
        // With no cover URL only the placeholder is set and onImageLoaded is not called, so no
        // grey filter is applied here.
        if(coverUrl == null){
            findViewById<ImageView>(R.id.ivBookCover)?.setImageResource(R.drawable.ada_book_placeholder)
        } else {
            // The handler may rewrite the URL; with no handler, or when it returns null, the raw
            // URL is used.
            var loadUrl: String = handler?.resolveCoverUrl(coverUrl) ?: coverUrl
            val ivBookCover = findViewById<ImageView>(R.id.ivBookCover)
            if (ivBookCover != null) {
                // Passes the placeholder, the margin_8dp dimension in pixels, the handler's
                // headers for the final URL, and onImageLoaded as the callback that sets the
                // cover's filter.
                ivBookCover.loadImage(
                    loadUrl,
                    R.drawable.ada_book_placeholder,
                    resources.getDimensionPixelSize(R.dimen.margin_8dp),
                    handler?.headers(loadUrl),
                    ::onImageLoaded
                )
            }
        }

        if (itemData.isSocialEnabled) {
            findViewById<LinearLayout>(R.id.ivChatLayout).showView()
        } else {
            findViewById<LinearLayout>(R.id.ivChatLayout).hideView()
        }

        if (itemData.isSocialLabelExpand) {
            findViewById<TextView>(R.id.ivChatHint).showView()
        } else {
            findViewById<TextView>(R.id.ivChatHint).hideView()
        }

		// Only active cards clear the filter and choose a state, in this priority: error icon,
		// then update, then downloaded for empty text, then the numeric progress held in
		// actionIconText.
		if (!inActiveBookShelf ) {
		    findViewById<ImageView>(R.id.ivBookCover).colorFilter = null
            // Keeps an open info sheet showing the same item data as the card.
            infoFragment?.bindCardItem(itemData)

			if (itemData.isShowActionIcon) {
				showDownloadError()
			}
			else if (itemData.isUpdate) {
				showUpdating() 
			}
            else if (itemData.actionIconText.isNullOrEmpty()) {
                showDownloaded()
            }
			else
			{
				try {
                    val actionText = itemData.actionIconText
                    // Text that is not purely digits returns from refreshItemViews, leaving
                    // whatever resetViews set.
                    if(actionText != null && !TextUtils.isDigitsOnly(actionText)){
                        return
                    }
					val progressFloat = itemData.actionIconText?.toFloat() ?: 0F
					// toInt truncates, so "100" shows downloaded, while "42" shows downloading
					// unless a stop was triggered.
					if (progressFloat.toInt() == 100) {
						showDownloaded()
					} else if(!stopTriggered){
                        showDownloading()
                    }

				}
				catch(e:NumberFormatException)
				{
					// A progress text that cannot be parsed is shown as the error state.
					showDownloadError() 
				}
			}
		}
    }

    private fun onImageLoaded() {
        // Inactive cards get a saturation-0 matrix, which renders the cover in grey; active cards
        // get null, which removes any filter.
        val coverFilter: ColorFilter? = if(inActiveBookShelf) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)
            ColorMatrixColorFilter(matrix)
        } else null
        findViewById<ImageView>(R.id.ivBookCover).colorFilter = coverFilter
    }

    abstract fun showDownloading()

    abstract fun showUpdating()

    abstract fun showDownloaded()

    abstract fun showDownloadError()

    abstract fun resetViews()

    /**
     * The anchor takes the selector tint while the popup is open and gets tintColor back on
     * dismiss (white by default).
     */
    fun showDropDown(anchor: ImageView, tintColor: Int = R.color.mojo_bg_white) {
        popUpDialog = createPopupMenu(anchor)
        popUpDialog?.show()
        anchor.tintImage(R.color.dratetia_aqua_selector_color)
        popUpDialog?.setOnDismissListener {
            onPopupDismissed(anchor, tintColor)
        }
    }

    private fun onPopupDismissed(anchor: ImageView, tintColor: Int) {
        anchor.tintImage(tintColor)
        popUpDialog = null
    }

    /**
     * Entry ids: 1 study, 2 information, 3 remove from device, 4 remove title; handleMenuClick
     * matches them against the id reported for the clicked row. The information entry is always
     * present.
     */
    fun createPopupMenu(anchor: View): ListPopupWindow? {
        val popup = ListPopupWindow(context)

        val items = ArrayList<CardMenuItem>()
        if (!inActiveBookShelf && itemData.isShowStudyButton) {
            items.add(CardMenuItem(1L, R.drawable.ic_flashcard, context.getString(R.string.study), R.color.new_indigo))
        }

        items.add(CardMenuItem(2L, R.drawable.ic_circle_information, context.getString(R.string.title_information), R.color.new_indigo))

        // Remove-from-device appears only on active cards with no error icon and empty progress
        // text, the same case refreshItemViews shows as downloaded.
        if (!inActiveBookShelf && !itemData.isShowActionIcon) {
            if (itemData.actionIconText.isNullOrEmpty()) {
                items.add(CardMenuItem(3L, R.drawable.ic_download, context.getString(R.string.remove_from_device), R.color.popup_text_pink))
            }
        }

        if (itemData.isShowRemoveTitleAction) {
            items.add(CardMenuItem(4L, R.drawable.ic_circle_remove, context.getString(R.string.remove_title), R.color.popup_text_pink))
        }

        val menuAdapter = CardMenuAdapter(context, items)
        popup.setAdapter(menuAdapter)
        // Social-enabled cards use the fixed popup_max_width; the others use the width the adapter
        // reports.
        val defaultWidth = if (itemData.isSocialEnabled) resources.getDimensionPixelSize(R.dimen.popup_max_width) else menuAdapter.menuWidth
        popup.setWidth(defaultWidth)
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setModal(true)
        popup.setAnchorView(anchor)
        popup.setDropDownGravity(Gravity.END)

        val popupBg = ContextCompat.getDrawable(context, R.drawable.tooltip_bg)
        popup.setBackgroundDrawable(popupBg)

        popup.setOnItemClickListener { parent, view, index, id ->
            handleMenuClick(popup, parent, view, index, id)
        }

        return popup
    }

    /**
     * The popup is dismissed after every click, including ids that match no branch.
     */
    private fun handleMenuClick(popup: ListPopupWindow, parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (id) {
            0L -> handler?.onDefaultAction(itemData)
            1L -> handler?.onStudy(itemData)
            2L -> {
                handler?.onShowInfo(itemData)
                // The cast requires the view's context to be an AppCompatActivity; any other
                // context throws ClassCastException.
                infoFragment = MojoCardInfoFragment.show((context as AppCompatActivity).supportFragmentManager, itemData, handler)
                // Dropping the reference on dismiss stops refreshItemViews from rebinding a closed
                // sheet.
                infoFragment?.setDismissListener(DialogInterface.OnDismissListener {
                    infoFragment = null
                })
            }
            3L -> handler?.onRemoveFromDevice(itemData)
            4L -> handler?.onRemoveTitle(itemData)
        }
        popup.dismiss()
    }

    fun downloadOrCancelBook(forceUpdate: Boolean = false, isFirstPurchaseDownload: Boolean = false,
                             isDownloadClicked: Boolean = false, isOnChatBotClicked: Boolean = false) {
        // The chat opens the title's discussion; it starts or stops no download.
        if (isOnChatBotClicked) {
            handler?.onChatClicked(itemData)
            return
        }
        // Inactive cards ignore download and cancel requests.
        if (!inActiveBookShelf) {
            // A download is in progress, so this call cancels it and sets stopTriggered; otherwise
            // forceUpdate chooses updateBook over downloadBook.
            if (downloading) {
                downloading = false
                handler?.cancelDownload(itemData)
                stopTriggered = true
            } else {
                stopTriggered = false
                if (!forceUpdate) {
                    handler?.downloadBook(itemData, isFirstPurchaseDownload)
                } else {
                    handler?.updateBook(itemData, isFirstPurchaseDownload)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closes any open drop-down when the card leaves the window.
        popUpDialog?.dismiss()
    }
}
