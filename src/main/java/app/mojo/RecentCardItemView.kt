/*
 * Shows a recently used book card inflated into itself, with a continue button, a cover gradient
 * and a downloading indicator. These follow the download state set by its overrides of
 * BookCardView's state hooks. bind registers this view as click listener on four children, and
 * onClick sends each tap to the dropdown or to a download-or-cancel action with its own flag.
 */
package app.mojo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.HtmlCompat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.cardactions.CardActions
import card.CardItem
import com.dratetia.ada.carditemsview.mojo.R
import app.ui4.hideView
import app.ui4.showView

class RecentCardItemView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BookCardView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.mojo_recent_card_item, this, true)
    }

    private val ivMore: ImageView get() = findViewById(R.id.ivMore)
    private val continueBtn: TextView get() = findViewById(R.id.continueBtn)
    private val ivChatLayout: LinearLayout get() = findViewById(R.id.ivChatLayout)
    private val bookCover: View get() = findViewById(R.id.bookCover)
    private val bookCoverGradient: View get() = findViewById(R.id.bookCoverGradient)
    private val ivDownloading: View get() = findViewById(R.id.ivDownloading)
    private val studyBtn: View get() = findViewById(R.id.studyBtn)
    private val tvTitle: TextView? get() = findViewById(R.id.tvTitle)
    private val tvDesc: TextView? get() = findViewById(R.id.tvDesc)

    private fun bindClickListeners() {
        ivMore.setOnClickListener(this)
        continueBtn.setOnClickListener(this)
        ivChatLayout.setOnClickListener(this)
        // The card itself is not registered, so the else branch of onClick is reached only by
        // bookCover.
        bookCover.setOnClickListener(this)
    }

    override fun bind(itemData: CardItem, actions: CardActions?) {
        super.bind(itemData, actions)
        bindClickListeners()
    }

    override fun showDownloaded() {
        downloading = false

        // A null or empty lastLocationLabel falls back to the download_completed string.
        setDescription(itemData.lastLocationLabel.orEmpty().ifEmpty { context.getString(R.string.download_completed) })

        bookCoverGradient.hideView()
        ivDownloading.hideView()
        continueBtn.text = resources.getString(R.string.continue_text)
    }

    override fun showDownloading() {
        downloading = true

        setDescription(resources.getString(R.string.downloading) + itemData.actionIconText + "%")
        bookCoverGradient.showView()
        ivDownloading.showView()
        // The button is blank while a download runs; the other states set it to continue_text or
        // download.
        continueBtn.text = ""
    }

    /**
     * Keeps the gradient and description from the previous state; only the indicator is hidden and
     * the button offers to continue.
     */
    override fun showUpdating() {
        downloading = true

        ivDownloading.hideView()
        continueBtn.text = resources.getString(R.string.continue_text)
    }

    /**
     * Leaves the description, gradient and indicator in their last state.
     */
    override fun resetViews() {
        downloading = false

        tvTitle?.text = itemData.title

        studyBtn.visibility =
            if (itemData.isShowStudyButton) View.VISIBLE else View.GONE

        continueBtn.text = resources.getString(R.string.download)
    }

    override fun showDownloadError() {
        val message = context.getString(R.string.download_hint)
        setDescription(message)

        bookCoverGradient.showView()
        ivDownloading.hideView()
        continueBtn.text = resources.getString(R.string.download)
    }

    override fun onClick(v: View) {
        when (v) {
            ivMore -> {
                // Passes a color resource along with the anchor, unlike the main card view.
                showDropDown(ivMore, R.color.dratetia_aqua_text_color)
            }
            continueBtn -> {
                downloadOrCancelBook(isDownloadClicked = true)
            }
            ivChatLayout -> {
                downloadOrCancelBook(isOnChatBotClicked = true)
            }
            else -> {
                downloadOrCancelBook()
            }
        }
    }

    fun setDescription(value: String) {
        // Flag 0 is the legacy mode, so markup in labels renders as styled text; an empty string
        // gives empty text and the view is not hidden.
        tvDesc?.text = HtmlCompat.fromHtml(value, 0)
    }
}
