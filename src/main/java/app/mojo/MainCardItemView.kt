/*
 * Shows a book card inflated into itself, with a title, an optional description and a cover
 * gradient whose drawable tells an ongoing download apart from the other states. Its overrides of
 * BookCardView's state hooks set the inherited downloading flag and repaint these views. onClick
 * sends each tap either to the dropdown or to a download-or-cancel action.
 */
package app.mojo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.cardactions.CardActions
import card.CardItem
import com.dratetia.ada.carditemsview.mojo.R
import java.util.Locale

class MainCardItemView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BookCardView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.mojo_main_card_item, this, true)
    }

    /**
     * Each getter runs findViewById on every access, so onClick compares the tapped view with a
     * fresh lookup of the same child.
     */
    private val ivMore: ImageView get() = findViewById(R.id.ivMore)
    private val ivChatLayout: LinearLayout get() = findViewById(R.id.ivChatLayout)
    private val bookCoverGradient: ImageView get() = findViewById(R.id.bookCoverGradient)
    private val tvTitle: TextView? get() = findViewById(R.id.tvTitle)
    private val tvDesc: TextView? get() = findViewById(R.id.tvDesc)

    private fun bindClickListeners() {
        ivMore.setOnClickListener(this)
        ivChatLayout.setOnClickListener(this)
        // The card itself is registered too, so taps outside the two children reach the else
        // branch of onClick.
        setOnClickListener(this)
    }

    override fun bind(itemData: CardItem, actions: CardActions?) {
        super.bind(itemData, actions)
        bindClickListeners()
    }

    override fun showDownloaded() {
        downloading = false

        setDescription(itemData.subTitle)
        bookCoverGradient.setImageResource(R.drawable.ic_title_gradient)
    }

    override fun showDownloading() {
        downloading = true
        var mainProgressStr = ""
        val deviceLang = Locale.getDefault().displayLanguage
        // displayLanguage is given in the default locale's own language, so the prefix is added
        // only on English-language devices; with actionIconText "42" that gives the downloading
        // string followed by "42%", and elsewhere just "42%".
        if (deviceLang.equals("English", true))
            mainProgressStr = "${resources.getString(R.string.downloading)}"

        setDescription(mainProgressStr + itemData.actionIconText + "%")
        bookCoverGradient.setImageResource(R.drawable.ic_non_download_gradient)
    }

    override fun showUpdating() {
        downloading = true
    }

    override fun resetViews() {
        downloading = false

        tvTitle?.text = itemData.title
        setDescription(itemData.subTitle)

        bookCoverGradient.setImageResource(R.drawable.ic_title_gradient)
    }

    override fun showDownloadError() {
        bookCoverGradient.setImageResource(R.drawable.ic_non_download_gradient)
    }

    override fun onClick(v: View) {
        when (v) {
            ivMore -> {
                showDropDown(ivMore)
            }
            ivChatLayout -> {
                downloadOrCancelBook(isOnChatBotClicked = true)
            }
            else -> {
                downloadOrCancelBook()
            }
        }
    }

    fun setDescription(courseTitle: String){
        // GONE rather than INVISIBLE, so an empty description gives up its space in the layout.
        tvDesc?.visibility =
            if (courseTitle.length > 0) View.VISIBLE else View.GONE
        tvDesc?.text = courseTitle
    }
}
