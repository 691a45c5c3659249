/*
 * Lists one row per sorting bin and lets a row expand into a nested SortingAnswerAdapter that
 * shows the choices for that bin. setData must run before anything is bound, because the bins, the
 * lateinit sortingData, the drag listener and the read-only flag all come from it. Row taps go out
 * through the IndexCallback, and drops are handled by a DragHandler on each row's container. When
 * a nested adapter reports a choice change, a bottom-sheet pager of feedback entries opens. Paging
 * through it and closing it change the choices' isHighlighted flags, and each change rebinds every
 * row.
 */
package sorting

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SortingFeedbackBottomSheetData
import app.matching.SortingFeedbackPagerAdapter
import app.dragdrop.DragCallbacks
import app.dragdrop.DragHandler
import app.question.mapping.AssessmentContentRenderer
import app.assessment2.MediaMagnifier
import app.assessment2.ThemeSettings
import choice.callbacks.ChoiceItemCallback
import choice.callbacks.IndexCallback

class SortingQuestionAdapter(context: Context) : RecyclerView.Adapter<SortingQuestionAdapter.SortingViewHolder>(),
    ChoiceItemCallback {

    /**
     * Holds the themed wrapper built in init, and every inflation, drawable and string lookup in
     * this adapter goes through it.
     */
    private val context: Context
    private var bins: ArrayList<MatchingBins>? = null
    private var feedbackItems:ArrayList<SortingFeedbackBottomSheetData>? = null
    private var itemSelectionListener:IndexCallback? = null
    /**
     * Read by setupAnswerList and showFeedbackSheet, so either one throws if it runs before
     * setData has assigned it.
     */
    private lateinit var sortingData:MatchingData
    private var dragListener: DragCallbacks? = null
    private var readOnly = false

    init {
        // Wrapping the context makes inflated rows and getDrawable calls resolve attributes
        // against the current assessment theme rather than the caller's theme.
        this.context = ContextThemeWrapper(context,AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme))
    }

    inner class SortingViewHolder(viewItem:View): RecyclerView.ViewHolder(viewItem) {
        val titleView = viewItem.findViewById<TextView>(R.id.questionTitle)
        val expandIcon = viewItem.findViewById<ImageView>(R.id.expandIndicator)
        val answerList = viewItem.findViewById<RecyclerView>(R.id.rvAnswerList)
        val containerView = viewItem.findViewById<RelativeLayout>(R.id.sortingItemContainer)
        val zoomIcon = viewItem.findViewById<ImageView>(R.id.zoomIcon)
    }


    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): SortingViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.sorting_question_list_item,parent,false)
        return SortingViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Stays at zero rows until setData supplies bins.
        return this.bins?.size ?: 0
    }

    fun setData(matchingData:MatchingData, listener:DragCallbacks, readOnlyMode:Boolean) {
        this.bins = matchingData.bins
        this.sortingData = matchingData
        this.dragListener = listener
        this.readOnly = readOnlyMode
        // A full refresh is needed because the bin list, the read-only mode and the drag listener
        // can all change at once.
        notifyDataSetChanged()
    }

    fun setItemSelectionListener(onItemSelectionListener:IndexCallback) {
        this.itemSelectionListener = onItemSelectionListener
    }

    private fun onItemClick(holder:SortingViewHolder, view: View) {
        if (!this.readOnly) {
            itemSelectionListener?.onIndexSelected(holder.layoutPosition)
        }
    }

    private fun onTextClick(holder:SortingViewHolder,view:View) {
        // A tap on the title counts as a row selection only while the title reports no selection
        // at either end (-1), so a tap that leaves a selection in the linked text does not also
        // select the row.
        if (holder.titleView.selectionStart == -1 && holder.titleView.selectionEnd == -1) {
            if (!this.readOnly) {
                itemSelectionListener?.onIndexSelected(holder.layoutPosition)
            }
        }
    }

    private fun onMagnifyClick(bin:MatchingBins?, view:View) {
        MediaMagnifier.openBinsMagnify(context,bin)
    }

    /**
     * Flips the bin's expanded flag and rebinds only that row, and onBindViewHolder then builds or
     * removes the nested answer list to match.
     */
    private fun onExpandClick(holder:SortingViewHolder, view: View) {
        val selectedPosition = holder.layoutPosition
        val selectedItem = this.bins?.get(selectedPosition)
        if ( selectedItem != null) {
            selectedItem.isExpanded = !selectedItem.isExpanded
        }
        notifyItemChanged(selectedPosition)
    }

    private fun updateBackground(holder:SortingViewHolder, position: Int) {
        // Picks out the last row, which gets a different background. With 3 bins, position 2 gets
        // the last-row drawable. When bins is null the target is -1 - 1 = -2, so no position
        // matches.
        if (position == (this.bins?.size ?: -1) - 1) {
            holder.itemView.background = context.getDrawable(R.drawable.sorting_last_input_box_bg)
        }else{
            holder.itemView.background = context.getDrawable(R.drawable.sorting_input_box_bg)

        }
    }

    override fun onBindViewHolder(
            holder: SortingViewHolder,
            position: Int
    ) {
        updateBackground(holder,position)
        var view = holder.itemView
        val matchingBin = this.bins?.get(position)
        if(matchingBin != null) {
            // Empty alt text is replaced by "image" on the bin itself, so the title and its
            // content description are never blank. The change persists for later binds.
            if (matchingBin?.altSpannedText?.length == 0) {
                matchingBin.altSpannedText = SpannableStringBuilder("image")
            }
            var spannedAltText = matchingBin.altSpannedText
            AssessmentContentRenderer.applyStickerColorFilter(spannedAltText,context)
            holder.titleView.text = spannedAltText
            holder.itemView.isSelected = matchingBin.isHighlighted
            holder.titleView.movementMethod = LinkMovementMethod.getInstance()
            // The content description is the title text followed by the text_button string.
            holder.titleView.contentDescription = "${holder.titleView.text}${context.getString(R.string.text_button)}"
            if (matchingBin?.isExpanded ?: false) {
                setupAnswerList(holder,matchingBin)
                holder.expandIcon.setImageDrawable(context.getDrawable(R.drawable.ic_expand_less_black_24dp))
                holder.expandIcon.setContentDescription(context.getString(R.string.a11y_collapse_button))
            }else{
                // Collapsed rows drop their nested adapter, so a recycled holder does not keep
                // showing the answer list of the bin it held before.
                holder.answerList.adapter = null
                holder.answerList.visibility = View.GONE
                holder.expandIcon.setImageDrawable(context.getDrawable(R.drawable.ic_expand_more_black_24dp))
                holder.expandIcon.setContentDescription(context.getString(R.string.a11y_expand_button))
            }
        }
        // Listeners are reattached on every bind because holders are recycled. The handlers read
        // holder.layoutPosition when the click happens, not the position passed to this bind.
        holder.expandIcon.setOnClickListener {
            onExpandClick(holder, it)
        }

        holder.itemView.setOnClickListener {
            onItemClick(holder, it)
        }
        // Each bind refreshes the tag with the row position as a string, so a recycled container
        // carries the row it currently shows.
        holder.containerView.tag = holder.layoutPosition.toString()
        if (dragListener != null && !this.readOnly) { //drag/drop listener
            holder.containerView.setOnDragListener(DragHandler(this.dragListener!!,context))
        }

        holder.titleView.setOnClickListener {
            onTextClick(holder,it)
        }
        // The zoom icon shows only when the bin has a magnify image whose media type is "Video" or
        // "Image", ignoring case. Any other type, or no image, hides it.
        holder.zoomIcon.visibility = matchingBin?.magnifyImage?.let{img->
            when {
                "Video".equals(img.mediaType, true) -> View.VISIBLE
                "Image".equals(img.mediaType, true) -> View.VISIBLE
                else -> View.GONE
            }
        } ?: View.GONE

        holder.zoomIcon.setOnClickListener {
            onMagnifyClick(matchingBin,it)
        }

    }

    /**
     * Each bind of an expanded row creates a new answer adapter. Registering this class as its
     * item listener routes choice changes back to onChoiceChanged.
     */
    private fun setupAnswerList(holder: SortingViewHolder, matchingBin: MatchingBins) {
        holder.answerList.run {
            layoutManager = LinearLayoutManager(this@SortingQuestionAdapter.context)
            clipToPadding = false
        }
        var adapter = SortingAnswerAdapter(context)
        holder.answerList.adapter = adapter
        adapter.setItemClickListener(this)
        adapter.setSortingData(matchingBin,this.sortingData,readOnly)
        holder.answerList.visibility = View.VISIBLE
    }

    /**
     * Called by a nested SortingAnswerAdapter when the user changes a choice in a bin. It opens
     * feedback that starts at that bin and choice.
     */
    override fun onChoiceChanged(
            binId: String,
            choiceItem: ChoiceItem
    ) {
        this.showFeedbackSheet(binId,choiceItem)
    }

    private fun showFeedbackSheet(selectedBinId:String,selectedChoice:ChoiceItem) {
        var feedbackDialog = BottomSheetDialog(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.matching_feedback_layout,null)
        feedbackDialog.setContentView(view)
        feedbackDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val viewPager = view.findViewById<ViewPager>(R.id.feedback_viewpager)
        val adapter = SortingFeedbackPagerAdapter(context)
        viewPager.adapter = adapter
        // The feedback list is rebuilt on every showing, so it reflects the current selections.
        this.feedbackItems = null
        if (feedbackItems == null) {
            this.feedbackItems = ArrayList()
            // Each bin contributes its entries in two groups. First come the choices the user
            // placed in it whose answerBins entry for the bin is missing or false. Then come the
            // choices whose answerBins has the bin's id as a key but that are not selected. For
            // example, bin A has selected indexes [0, 2], choice 0 has {A: true}, choice 2 has {B:
            // true}, and choice 1 has {A: true} but is unselected. This yields (A, choice 2) and
            // then (A, choice 1).
            sortingData.bins?.forEach { currentBin ->
                currentBin.userSelectedChoiceIndexes.forEach { choiceIndex ->
                    val currentChoiceItem = sortingData.choices?.get(choiceIndex)
                    if (currentChoiceItem != null) {
                        if (currentChoiceItem.answerBins[currentBin.id] == null ||
                                currentChoiceItem.answerBins[currentBin.id] == false) {
                            run {
                                feedbackItems?.add(SortingFeedbackBottomSheetData(currentBin.id, currentChoiceItem))
                            }
                        }
                    }
                }

                sortingData.choices?.apply {
                    // Only the presence of the key is tested, so a choice is listed here whether
                    // its stored value for the bin is true or false.
                    val pendingItems = this.filter { choice -> choice.answerBins.containsKey(currentBin.id) && choice.isSelected.not() }
                    pendingItems.forEach { item ->
                        feedbackItems?.add(SortingFeedbackBottomSheetData(currentBin.id, item))
                    }
                }

            }

        }
        feedbackItems?.apply {
            adapter.setFeedbackData(this@SortingQuestionAdapter.sortingData,this)
        }
        adapter.setBottomSheetDialog(feedbackDialog)
        val pageIndicator: CirclePageIndicator = view.findViewById(R.id.indicator)
        pageIndicator.pager = viewPager

        // Finds the entry for the bin and choice just changed, comparing choices with equals. If
        // none matches, indexOf(null) gives -1, which ViewPager clamps to the first page.
        val tag = feedbackItems?.find { item -> ( item.binId.equals(selectedBinId) && (item.choiceItem == selectedChoice) ) }
        val index = feedbackItems?.indexOf(tag) ?: 0
        viewPager.currentItem = index
        feedbackDialog.show()
        // On dismissal, the highlights set while paging are cleared.
        feedbackDialog.setOnDismissListener {
            onFeedbackDismissed(it)
        }

        // The listener is added after currentItem is set, so onPageSelected does not fire for the
        // opening page. The first highlight appears only after the user pages.
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {

            }

            // Clears the first choice found highlighted, marks the current page's choice instead,
            // and rebinds every row so the rebuilt answer lists show the new highlight.
            override fun onPageSelected(position: Int) {
                this@SortingQuestionAdapter.sortingData.choices?.apply {
                    val highlightedChoice = this.find { choice -> choice.isHighlighted == true }
                    highlightedChoice?.isHighlighted = false
                }
                feedbackItems?.get(position)?.choiceItem?.isHighlighted = true
                notifyDataSetChanged()
            }

        })

    }

    private fun onFeedbackDismissed(it: DialogInterface?) {
        // Clears every highlighted choice, not just the first one. The refresh runs only when
        // choices is non-null.
        val highlightedChoices = this@SortingQuestionAdapter.sortingData.choices?.filter { choice -> choice.isHighlighted == true }
        highlightedChoices?.apply {
            forEach { choice ->
                choice.isHighlighted = false
            }
            notifyDataSetChanged()
        }
    }
}
