package app.matching

import android.content.ClipData
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.DragShadowBuilder
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDialog

import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData

import app.dragdrop.DragCallbacks
import app.dragdrop.DragHandler

import app.question.mapping.AssessmentContentRenderer

import app.assessment2.DisplaySettings
import app.assessment2.MediaMagnifier
import app.assessment2.ThemeSettings

import choice.callbacks.AssessmentListener

import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper


/**
 * Builds one TableRow per row of matchingData.matchingBins, filling it with a bold content cell
 * for each "content" bin and a droppable answer box for each "bin" bin. Call setData before the
 * RecyclerView binds or counts items. Clicks, long-presses and drags all act through highlightBin,
 * which updates the isHighlighted flags on the shared bin objects and rebinds only the affected
 * rows.
 */
class MatchingBinAdapter(private val context: Context) :
    RecyclerView.Adapter<MatchingBinAdapter.BinViewHolder>() {
    /**
     * Set only by setData. Because it is lateinit, getItemCount and every bind throw if the
     * RecyclerView queries the adapter before setData runs.
     */
    private lateinit var matchingData: MatchingData
    /**
     * Passed to each DragHandler attached in onBindViewHolder, so drops on any answer box report
     * to the same callbacks.
     */
    private lateinit var listener: DragCallbacks
    /**
     * Optional; onBinClick calls its onDismiss before highlighting a bin, and only when the
     * question is unanswered and not read-only.
     */
    private var answerCallback: AssessmentListener? = null
    /**
     * Zero means not yet computed. The first bind sets it from that row's size, and every later
     * row reuses it, even rows with a different number of bins.
     */
    private var columnWidth = 0
    /**
     * When true, unanswered bins get no drag listeners or long-press, and clicks do not change the
     * highlight.
     */
    private var readOnly = false

    class BinViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every row is a TableRow built in code, with no XML layout. The context is wrapped with the
     * assessment style of the theme current at creation time, so the theme attribute lookups in
     * onBindViewHolder resolve against that style.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BinViewHolder {
        val themedContext = ThemeContextWrapper(
            context,
            AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
        )
        val container = TableRow(themedContext)
        return BinViewHolder(container)
    }

    /**
     * Returns without drawing anything when matchingBins is null. Otherwise it looks up the row by
     * key, so rows are expected to be keyed 0 to size minus 1, matching the positions the
     * RecyclerView asks for.
     */
    override fun onBindViewHolder(binViewHolder: BinViewHolder, row: Int) {
        val matchingBins = matchingData.matchingBins ?: return
        val rowBins = matchingBins.get(row)
        if (columnWidth == 0) updateColumnWidth(rowBins.size)
        val container: TableRow = binViewHolder.itemView as TableRow
        val context = container.context
        // Recycled rows still hold the cells of the row they showed before, so those are cleared
        // before this row's bins are added. Bins whose contentType is neither "content" nor "bin"
        // produce no cell.
        container.removeAllViews()
        for (bin in rowBins) {
            if (bin.contentType.equals("content")) {
                val questionContent = TextView(context)
                questionContent.id = R.id.matchingQuestionText
                val questionText = bin.altSpannedText
                // Recolours the spanned text before it is assigned. LinkMovementMethod then makes
                // any link spans in it clickable.
                AssessmentContentRenderer.applyStickerColorFilter(questionText, context)
                questionContent.text = questionText
                questionContent.movementMethod = LinkMovementMethod.getInstance()

                // Setting min and max width to columnWidth fixes the question column width, so
                // text wraps inside the cell instead of widening the row.
                questionContent.minWidth = columnWidth
                questionContent.setMaxWidth(columnWidth)
                questionContent.setTextSize(16f)
                questionContent.gravity = Gravity.CENTER_VERTICAL
                questionContent.setLineSpacing(5f, 1f)
                questionContent.setPadding(
                    dpToPx(16),
                    dpToPx(16),
                    dpToPx(16),
                    dpToPx(16)
                )
                questionContent.setTypeface(Typeface.DEFAULT_BOLD)
                questionContent.isFocusable = false
                val resolvedValue = TypedValue()
                // The colour is set only if the themed context defines
                // assessmentMatchingFeedbackTextColor. Otherwise the TextView keeps its default
                // colour.
                if (context.theme.resolveAttribute(
                        R.attr.assessmentMatchingFeedbackTextColor,
                        resolvedValue,
                        true
                    )
                ) {
                    questionContent.setTextColor(resolvedValue.data)
                }

                val containerLayout = LinearLayout(context)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                containerLayout.orientation = LinearLayout.VERTICAL
                containerLayout.background =
                    context.getDrawable(R.drawable.matching_table_cell_border)
                questionContent.layoutParams = layoutParams
                containerLayout.addView(questionContent)
                val magnifyImage: MatchingMagnifyImage? = bin.magnifyImage
                // The magnify icon appears only when the media type is "Video" or "Image",
                // compared without regard to case. Any other type, or no magnifyImage at all,
                // leaves the cell as text only.
                if (magnifyImage != null && ("Video".equals(
                        magnifyImage.mediaType,
                        ignoreCase = true
                    ) || "Image".equals(
                        magnifyImage.mediaType,
                        ignoreCase = true
                    ))
                ) {
                    val questionMagnifyImage = ImageView(context)
                    questionMagnifyImage.id = R.id.matchingQuestionText
                    questionMagnifyImage.setImageResource(R.drawable.ic_magnify)
                    questionMagnifyImage.scaleType = ImageView.ScaleType.FIT_XY
                    questionMagnifyImage.setPadding(dpToPx(16), 6, 2, dpToPx(6))
                    questionMagnifyImage.layoutParams = layoutParams
                    containerLayout.addView(questionMagnifyImage)
                    // Tapping the icon hands the whole bin to MediaMagnifier, so the icon needs no
                    // index or id of its own.
                    questionMagnifyImage.setOnClickListener(
                        OnClickListener { v ->
                            MediaMagnifier.openBinsMagnify(
                                context,
                                bin
                            )
                        })
                }
                // MATCH_PARENT height stretches the question cell to the tallest cell in the row,
                // so the cell borders line up.
                containerLayout.layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.MATCH_PARENT
                )
                container.addView(containerLayout)
            } else if (bin.contentType.equals("bin")) {
                val containerLayout = LinearLayout(context)
                containerLayout.id = R.id.matchingContainer
                containerLayout.background
                containerLayout.setPadding(
                    dpToPx(8),
                    dpToPx(8),
                    dpToPx(8),
                    dpToPx(8)
                )
                containerLayout.background =
                    context.getDrawable(R.drawable.matching_table_cell_border)
                // Unlike the content cell, the bin cell fixes its own width to columnWidth through
                // its TableRow params and minimumWidth.
                containerLayout.layoutParams = TableRow.LayoutParams(
                    columnWidth, TableRow.LayoutParams.MATCH_PARENT
                )
                containerLayout.minimumWidth = columnWidth
                val bottomContent = TextView(context)
                bottomContent.setTextSize(14f)
                bottomContent.setPadding(
                    dpToPx(6),
                    dpToPx(6),
                    dpToPx(6),
                    dpToPx(6)
                )
                bottomContent.setLineSpacing(5f, 1f)
                bottomContent.setMinLines(1)
                bottomContent.setTypeface(Typeface.DEFAULT)
                val resolvedValue = TypedValue()
                if (context.theme.resolveAttribute(
                        R.attr.assessmentMatchingFeedbackTextColor,
                        resolvedValue,
                        true
                    )
                ) {
                    bottomContent.setTextColor(resolvedValue.data)
                }
                bottomContent.gravity = Gravity.START
                // The tag is what onBinClick, startBinDrag and highlightBin turn back into a bin
                // id. Copying isHighlighted into isSelected lets the selector background show the
                // highlight after each rebind.
                bottomContent.tag = bin.id
                bottomContent.id = R.id.matchingText
                bottomContent.isSelected = bin.isHighlighted
                val answerBoxContainer = LinearLayout(context)
                answerBoxContainer.tag = bin.id
                answerBoxContainer.id = R.id.matchingAnswerContainer
                answerBoxContainer.isSelected = bin.isHighlighted
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                answerBoxContainer.orientation = LinearLayout.VERTICAL
                answerBoxContainer.background =
                    context.getDrawable(R.drawable.matching_table_content_box_selector)
                bottomContent.layoutParams = layoutParams
                answerBoxContainer.addView(bottomContent)
                val magnifyImage: MatchingMagnifyImage? = bin.magnifyImage
                if (magnifyImage != null && ("Video".equals(
                        magnifyImage.mediaType,
                        ignoreCase = true
                    ) || "Image".equals(
                        magnifyImage.mediaType,
                        ignoreCase = true
                    ))
                ) {
                    val answerMagnifyImage = ImageView(context)
                    answerMagnifyImage.id = R.id.matchingAnswerImage
                    answerMagnifyImage.setImageResource(R.drawable.ic_magnify)
                    answerMagnifyImage.scaleType = ImageView.ScaleType.FIT_XY
                    answerMagnifyImage.setPadding(dpToPx(6), 6, 2, dpToPx(6))
                    answerMagnifyImage.layoutParams = layoutParams
                    answerBoxContainer.addView(answerMagnifyImage)
                    answerMagnifyImage.setOnClickListener(
                        OnClickListener { v ->
                            MediaMagnifier.openBinsMagnify(
                                context,
                                bin
                            )
                        })
                }
                // Reassigned after the magnify icon is added, so the answer box's params in the
                // outer LinearLayout are TableRow.LayoutParams with MATCH_PARENT in both
                // directions.
                answerBoxContainer.layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT
                )
                // A userSelectedChoiceIndex of -1 means nothing has been dropped, and the box
                // stays empty. Any other value is used directly as an index into choices, so it
                // must lie within that list. For example, index 2 shows the third choice's spanned
                // text.
                val choices: ArrayList<ChoiceItem>? = matchingData.choices
                var answerContent: SpannableStringBuilder? = null
                if (choices != null && bin.userSelectedChoiceIndex != -1) {
                    if (choices.isNotEmpty()) answerContent = choices[bin.userSelectedChoiceIndex].choiceSpannedText
                }
                AssessmentContentRenderer.applyStickerColorFilter(answerContent, context)
                bottomContent.text = answerContent
                bottomContent.movementMethod = LinkMovementMethod.getInstance()
                // Before grading, a filled box is announced as its text followed by a11y_dropped.
                // After grading, the feedback descriptions below are used instead.
                if (!matchingData.isAnswered && !TextUtils.isEmpty(bottomContent.text)) {
                    bottomContent.setContentDescription(
                        bottomContent.text.toString() + context.getString(
                            R.string.a11y_dropped
                        )
                    )
                }
                // Both the text and its container route to onBinClick, so a tap anywhere in the
                // box acts on the same bin through the shared tag.
                bottomContent.setOnClickListener(
                    OnClickListener { v: View? ->
                        onBinClick(
                            v as TextView
                        )
                    })
                answerBoxContainer.setOnClickListener(
                    OnClickListener { v: View? ->
                        onBinClick(
                            v as LinearLayout
                        )
                    })

                // Once answered, the box gets a correct or wrong background and a trailing theme
                // icon, and no drag listeners are attached. The graded state is therefore fixed
                // until setData supplies unanswered data.
                if (matchingData.isAnswered) {
                    if (bin.isCorrect) {
                        answerBoxContainer.background =
                            context.getDrawable(R.drawable.matching_correct_answer_input_box)
                        bottomContent.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            AssessmentContentRenderer.resolveThemeDrawable(context, R.attr.assessmentMatchingFeedbackCorrectIcon),
                            null
                        )
                        // The feedback description is built only when the box has text. An empty
                        // graded box keeps the default description.
                        if (!TextUtils.isEmpty(bottomContent.text)) {
                            bottomContent.setContentDescription(
                                context.getString(R.string.a11y_feedback) + bottomContent.text + context.getString(
                                    R.string.a11y_correct_answer
                                )
                            )
                            answerBoxContainer.setContentDescription(
                                context.getString(R.string.a11y_feedback) + bottomContent.text + context.getString(
                                    R.string.a11y_correct_answer
                                )
                            )
                        }
                    } else {
                        answerBoxContainer.background =
                            context.getDrawable(R.drawable.matching_wrong_answer_input_box_more)
                        bottomContent.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            AssessmentContentRenderer.resolveThemeDrawable(context, R.attr.assessmentMatchingFeedbackWrongIcon),
                            null
                        )
                        if (!TextUtils.isEmpty(bottomContent.text)) {
                            bottomContent.setContentDescription(
                                context.getString(R.string.a11y_feedback) + bottomContent.text + context.getString(
                                    R.string.a11y_incorrect_answer
                                )
                            )
                            answerBoxContainer.setContentDescription(
                                context.getString(R.string.a11y_feedback) + bottomContent.text + context.getString(
                                    R.string.a11y_incorrect_answer
                                )
                            )
                        }
                    }
                    bottomContent.compoundDrawablePadding = dpToPx(6)
                } else {
                    // Drag listeners go on both the container and the text, so a drop lands
                    // whether the finger ends over the text or the padding around it. The
                    // long-click lambdas return true to consume the press.
                    if (!readOnly) {
                        answerBoxContainer.setOnDragListener(DragHandler(listener, context))
                        answerBoxContainer.setOnLongClickListener(
                            OnLongClickListener { v: View? ->
                                startBinDrag(
                                    v
                                )
                                true
                            })
                    }
                    if (!readOnly) {
                        bottomContent.setOnDragListener(DragHandler(listener, context))
                        bottomContent.setOnLongClickListener(
                            OnLongClickListener { v: View? ->
                                startBinDrag(
                                    v
                                )
                                true
                            })
                    }
                }
                containerLayout.addView(answerBoxContainer)
                container.addView(containerLayout)
            }
        }
    }

    /**
     * Returns early when no AppCompatActivity can be unwrapped from the context. columnWidth then
     * stays zero, so the next bind tries again.
     */
    private fun updateColumnWidth(rowSize: Int) {
        val displayMetrics = DisplayMetrics()
        val appCompatActivity =
            AssessmentContentRenderer.unwrapAppCompatActivity(context)
        if (appCompatActivity == null) {
            return
        }
        appCompatActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        // Tablet in landscape with DisplaySettings off splits the screen in quarters; every other
        // case uses halves. Rows of any size other than two lose 98 px. With a 1080 px phone
        // screen, a 2-bin row gives 540 and a 3-bin row gives 540 - 98 = 442. With a 2560 px
        // tablet, the same rows give 640 and 542.
        if (context.resources.getBoolean(R.bool.isTablet)
            && !DisplaySettings.isEnabled && (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        ) columnWidth =
            if (rowSize != 2) (screenWidth / 4) - 98 else screenWidth / 4 else columnWidth =
            if (rowSize != 2) (screenWidth / 2) - 98 else screenWidth / 2
    }

    /**
     * Opens an expanded bottom sheet that pages through every incorrect "bin" across all rows, in
     * row-key order and then list order, and starts on the page of the tapped bin.
     */
    private fun showFeedbackSheet(bin: MatchingBins) {
        val bottomSheetDialog = BottomSheetDialog(context)
        val sheetView = LayoutInflater.from(context).inflate(R.layout.matching_feedback_layout, null)
        bottomSheetDialog.setContentView(sheetView)
        bottomSheetDialog.behavior.state = STATE_EXPANDED
        val viewPager = sheetView.findViewById<ViewPager>(R.id.feedback_viewpager)
        val pagerAdapter = MatchingFeedbackPagerAdapter(context)
        viewPager.adapter = pagerAdapter
        // The pager adapter keeps a reference to the dialog it is shown in.
        pagerAdapter.setBottomSheetDialog(bottomSheetDialog)
        val pagerIndicator = sheetView.findViewById<CirclePageIndicator>(R.id.indicator)
        pagerIndicator.pager = viewPager
        val incorrectBins: ArrayList<MatchingBins> = ArrayList()
        val bins: SparseArray<ArrayList<MatchingBins>>? = matchingData.matchingBins
        if (bins != null) {
            // Reads rows by key 0 to size minus 1, the same key assumption that onBindViewHolder
            // makes.
            for (i in 0 until bins.size()) {
                incorrectBins.addAll(
                    bins[i].filter { bin ->
                        (bin.contentType.equals("bin")
                            && !bin.isCorrect)
                    })
            }
        }
        pagerAdapter.setFeedbackData(matchingData, incorrectBins)
        // indexOf compares entries of the list just built with the bin that onBinClick found in
        // the same SparseArray, so the tapped bin's page is selected.
        viewPager.currentItem = incorrectBins.indexOf(bin)
        bottomSheetDialog.show()
    }

    private fun dpToPx(dp: Int): Int {
        // This scales by the display density factor: with density 2.0, 16 dp gives 32 px.
        return Math.round(dp * context.resources.displayMetrics.density)
    }

    /**
     * Replaces all state at once and redraws every row, including any highlight already stored on
     * the new bins. columnWidth is not reset here, so a width computed earlier carries over.
     */
    fun setData(
        matchingData: MatchingData,
        listener: DragCallbacks,
        answerCallback: AssessmentListener?,
        readOnly: Boolean
    ) {
        this.matchingData = matchingData
        this.listener = listener
        this.answerCallback = answerCallback
        this.readOnly = readOnly
        notifyDataSetChanged()
    }

    /**
     * The row count is the number of keys in the SparseArray. A null matchingBins gives zero rows.
     */
    override fun getItemCount(): Int {
        return matchingData.matchingBins?.size() ?: 0
    }

    /**
     * Before grading, a tap in editable mode moves the highlight to the tapped bin. After grading,
     * the tag is matched against bin ids without regard to case, and the feedback sheet opens only
     * for an incorrect bin. Tapping a correct bin does nothing.
     */
    private fun onBinClick(bin: View?) {
        if (!matchingData.isAnswered) {
            if (!readOnly) {
                if (answerCallback != null) answerCallback!!.onDismiss()
                highlightBin(bin?.tag.toString())
            }
        } else {
            val arrayOfBins: SparseArray<ArrayList<MatchingBins>>? = matchingData.matchingBins
            if (arrayOfBins != null) {
                for (i in 0 until arrayOfBins.size()) {
                    val binsInRow = arrayOfBins[i]
                    val selectedBin = binsInRow.firstOrNull { selectionBin ->
                        selectionBin.id.equals(bin?.tag.toString(), ignoreCase = true)
                    }
                    // Returns on the first row holding a matching id, so with duplicate ids only
                    // the first match is used.
                    if (selectedBin != null) {
                        if (!selectedBin.isCorrect) showFeedbackSheet(selectedBin)
                        return
                    }
                }
            }
        }
    }

    /**
     * Highlights the bin in the data first. isSelected is also set at once on the pressed view, so
     * it shows selected before notifyItemChanged rebinds its row.
     */
    private fun startBinDrag(view: View?) {
        highlightBin(view?.tag.toString())
        view?.isSelected = true
        // The drag carries the bin id as plain text under the "MatchingViewBin" label and passes
        // the pressed view itself as local state. The DragHandler callbacks can read either one.
        val clipData = ClipData.newPlainText(
            "MatchingViewBin",
            view?.tag.toString()
        )
        val shadow: DragShadowBuilder = View.DragShadowBuilder(view)
        // startDragAndDrop exists only from API 24 (N). Older devices call the deprecated
        // startDrag, which takes the same arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) view?.startDragAndDrop(
            clipData,
            shadow,
            view,
            0
        ) else view?.startDrag(
            clipData,
            shadow,
            view,
            0
        )
    }

    /**
     * Works in two passes so that at most one bin ends up highlighted. The first pass clears the
     * first highlighted bin it meets and stops. The second pass highlights the first bin whose id
     * matches, ignoring case, and stops.
     */
    private fun highlightBin(binId: String) {
        val arrayOfBins: SparseArray<ArrayList<MatchingBins>>? = matchingData.matchingBins
        if (arrayOfBins != null) {
            for (indice in 0 until arrayOfBins.size()) {
                val binsInRow = arrayOfBins[indice]
                val highlightedResponse =
                    binsInRow.firstOrNull { response -> response.isHighlighted }
                // Only the changed row is notified. For example, if bin "b2" in row 1 was
                // highlighted and "b5" in row 3 is chosen, rows 1 and 3 rebind and no other row
                // does.
                if (highlightedResponse != null) {
                    highlightedResponse.isHighlighted = false
                    notifyItemChanged(indice)
                    break
                }
            }
            for (indice in 0 until arrayOfBins.size()) {
                val binsInRow = arrayOfBins[indice]
                // Bins with a null id never match. An unknown id, including the string "null" made
                // from a null tag, therefore just clears the old highlight.
                val selectedResponse: MatchingBins? = binsInRow.firstOrNull { response ->
                        response.id != null && response.id.equals(
                            binId,
                            ignoreCase = true
                        )
                    }
                if (selectedResponse != null) {
                    selectedResponse.isHighlighted = true
                    notifyItemChanged(indice)
                    break
                }
            }
        }
    }
}
