package app.mojo

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.cardactions.CardActions
import app.ui4.loadImage
import app.ui4.makeInvisible
import app.ui4.runIfNotEmpty
import app.ui4.showView
import adapter.ResourceAdapter
import card.CardDetail
import card.CardItem
import card.CardState
import com.dratetia.ada.carditemsview.mojo.R

class MojoCardInfoFragment : DismissibleBottomSheet() {

    /**
     * Set only through Factory.create and not saved in a Bundle, so a fragment the framework
     * recreates through its no-argument constructor starts with this and actions null.
     */
    var cardItem: CardItem? = null
        private set
    private var actions: CardActions? = null

    /**
     * requireView throws IllegalStateException when there is no view, so these getters fail before
     * onCreateView has returned or after the view is destroyed; dragDownView and ivBookCover use
     * view and yield null instead.
     */
    private val bookInfoDeleteButton: View get() = requireView().findViewById(R.id.bookInfoDeleteButton)
    private val downloadExtraProgressInfo: TextView get() = requireView().findViewById(R.id.downloadExtraProgressInfo)
    private val addMultimediaTextView: TextView get() = requireView().findViewById(R.id.addMultimediaTextView)
    private val bookInfoTitle: TextView get() = requireView().findViewById(R.id.bookInfoTitle)
    private val bookInfo: TextView get() = requireView().findViewById(R.id.bookInfo)
    private val bookInfoRecyclerView: RecyclerView get() = requireView().findViewById(R.id.bookInfoRecyclerView)
    private val dragDownView: View? get() = view?.findViewById(R.id.dragDownView)
    private val removeTitleFromMyList: View get() = requireView().findViewById(R.id.removeTitleFromMyList)
    private val ivBookCover: ImageView? get() = view?.findViewById(R.id.ivBookCover)
    /**
     * Only an explicit true shows the label; false and null both make the view invisible while
     * keeping its space.
     */
    private fun setTextOrHide(view: TextView, show: Boolean?, btnLabel: String?) {
        if (show == true) {
            view.showView()
            view.text = btnLabel
        } else {
            view.makeInvisible()
        }
    }

    fun bindCardItem(cardItem: CardItem) {
        // Does nothing for any state other than ACTIVE, so the views keep whatever the layout or
        // an earlier call set.
        if (cardItem.state == CardState.ACTIVE) {
            // A failing view lookup, for example when this is called before the view exists, is
            // absorbed by the catch below, and the views not yet reached stay as they were.
            try {
                val statusText = cardItem.labelText?.takeUnless { it.isBlank() } ?: getString(R.string.downloading_more)

                if (cardItem.isDownloadExtraContent) {
                    bookInfoDeleteButton.makeInvisible()
                    downloadExtraProgressInfo.showView()
                    downloadExtraProgressInfo.text = statusText
                } else {
                    downloadExtraProgressInfo.makeInvisible()

                    val deleteBtn = bookInfoDeleteButton
                    // The delete button shows only when the card has neither an action icon nor
                    // action icon text; actionIconText "42", for example, hides it.
                    val showDeleteButton = cardItem.isShowActionIcon.not() &&
                        cardItem.actionIconText.isNullOrEmpty()
                    deleteBtn.visibility = if (showDeleteButton) View.VISIBLE else View.INVISIBLE
                }
                // Add multimedia
                setTextOrHide(addMultimediaTextView, cardItem.cardItemInfo?.showMultimediaBtn, cardItem.cardItemInfo?.multimediaBtnLabel)

            } catch (e: Exception) {
                // Handled silently
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // On tablets, as given by the isTablet boolean resource, a plain Dialog with the
        // fragment's theme replaces the one from the superclass.
        return if (resources.getBoolean(R.bool.isTablet))
            Dialog(requireContext(), theme)
        else
            super.onCreateDialog(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a card there is nothing to show, so the dialog is cancelled and the fragment
        // dismissed before any view is bound.
        if (cardItem == null) {
            dialog?.cancel()
            this@MojoCardInfoFragment.dismiss()
            return;
        }

        cardItem?.let { cardItem ->
            bookInfoTitle.text = cardItem.title

            bookInfo.text = cardItem.copyRightYear
            cardItem.cardItemInfo?.infoMap.runIfNotEmpty { list ->
                val adapter = context?.let { ResourceAdapter(list as kotlin.collections.ArrayList<CardDetail>, it) }
                // The adapter stays null when the fragment has no context, but the list still gets
                // its layout manager.
                val layoutManager = LinearLayoutManager(context)
                bookInfoRecyclerView.layoutManager = layoutManager
                bookInfoRecyclerView.setNestedScrollingEnabled(true)
                bookInfoRecyclerView.adapter = adapter
            }
            dragDownView?.setOnClickListener {
                dismiss()
            }
            bookInfoDeleteButton.setOnClickListener {
                actions?.delete(cardItem)
            }
            removeTitleFromMyList.setOnClickListener {
                actions?.removeTitle(cardItem, this)
            }


            addMultimediaTextView.setOnClickListener {
                actions?.addMultimedia(cardItem)
            }
            // The remove-title row needs both the card's flag and the ACTIVE state; if either is
            // missing it is hidden with GONE.
            removeTitleFromMyList.visibility = if (cardItem.isShowRemoveTitleAction) {
                if (cardItem.state == (CardState.ACTIVE)) {
                    View.VISIBLE
                } else
                    View.GONE
            } else
                View.GONE
            bindCardItem(cardItem)
        }

        // Stays false when the card has no cover or ivBookCover is absent, and in that case the
        // static placeholder is set below.
        var setPlaceholder = false
        // The URL comes from the actions' resolver, or is the raw value when there are no actions
        // or the resolver returns null.
        cardItem?.coverImage?.let { rawCover ->
            val coverUrl = actions?.resolveCoverUrl(rawCover) ?: rawCover
            val coverView = ivBookCover ?: return@let
            // The 8dp margin dimension, in pixels, doubles as the corner radius; the request
            // headers come from the actions for the resolved URL.
            val margin = requireContext().resources.getDimensionPixelSize(R.dimen.margin_8dp)

            setPlaceholder = true
            coverView.loadImage(
                url = coverUrl,
                placeHolder = R.drawable.ada_book_placeholder,
                cornerRadius = margin,
                headerMap = actions?.headers(coverUrl),
            )
        }

        if (setPlaceholder == false)
            ivBookCover?.setImageResource(R.drawable.ada_book_placeholder);

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.mojo_card_info, container, false)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        fun create(
            cardItem: CardItem,
            actions: CardActions?
        ): MojoCardInfoFragment {
            return MojoCardInfoFragment().apply {
                this.cardItem = cardItem
                this.actions = actions
            }
        }

        fun show(
            fragmentManager: FragmentManager,
            cardItem: CardItem,
            actions: CardActions?
        ): MojoCardInfoFragment {
            val fragment = create(cardItem, actions)
            fragment.show(fragmentManager, "MojoCardInfoFragment")
            return fragment
        }
    }

}
