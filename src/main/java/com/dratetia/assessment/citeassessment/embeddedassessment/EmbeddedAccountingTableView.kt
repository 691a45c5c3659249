/*
 * Renders an accounting table as a grid of Android views and can fetch that table by URN.
 * loadByUrn either applies a supplied table directly or asks the presenter to fetch one, and the
 * presenter reports back through this view's AssessmentCallback methods. Applying a table hides
 * the progress bar, shows the table layout and passes the table to setData, which rebuilds every
 * row. Each cell is a white container holding a centered vertical layout with one styled text
 * view, sized from the table's column widths. The loading flag is shared between loadByUrn and the
 * callbacks, and the stored table goes to the data listener when the view leaves the window.
 */
package com.dratetia.assessment.citeassessment.embeddedassessment

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat

import assessment.binding.EmbeddedAccountingTableViewBinding

import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.revelassessment.model.AssignmentAsset

import app.listeners.AccountTableListener

import app.assessment.contract.CiteAssessmentPresenter
import app.assessment.contract.AssessmentView

import mapping.Markup
import mapping.scaleColumnWidth
import mapping.toGravity
import mapping.toTypefaceStyle

import app.assessment2.AddLogger
import app.assessment2.DialogHelper
import app.util4.hide
import app.util4.isNetworkConnected
import app.util4.show

class EmbeddedAccountingTableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), AssessmentView.AssessmentCallback {

    /**
     * Created once in initPresenter with this view as its callback; every fetch request goes
     * through it.
     */
    private var presenter: AssessmentView? = null
    private lateinit var binding: EmbeddedAccountingTableViewBinding
    /**
     * True while a presenter fetch is outstanding; loadByUrn ignores new requests until applyTable
     * or onLoadFailed resets it.
     */
    private var loading = false
    /**
     * Last table passed to setData; createCell reads its column widths and onDetachedFromWindow
     * reports it to the listener.
     */
    private var accountTable: AccountTable? = null
    private val TAG = EmbeddedAccountingTableView::class.java.simpleName

    private var dataListener: AccountTableListener? = null

    companion object {}

    init {
        // Attaches the inflated layout to this frame, so the binding's views exist before the
        // presenter is created and any callback reaches them.
        binding = EmbeddedAccountingTableViewBinding.inflate(LayoutInflater.from(context), this, true)

        initPresenter()
    }

    /**
     * Calling this again does not duplicate rows, because renderRows clears the old ones first.
     */
    fun setData(accountTable: AccountTable) {
        this.accountTable = accountTable
        renderRows()
    }

    private fun renderRows() {
        // Removes rows from any previous table; if the table or its rows are null, the grid is
        // left empty.
        binding.tableLayout.removeAllViewsInLayout()
        accountTable?.let {
            it.rows?.let { rows ->
                binding.tableLayout.layoutParams = binding.tableLayout.layoutParams

                val rowCount = rows.size
                for (i in 0 until rowCount) {
                    val columns = rows[i]
                    val row = TableRow(context)
                    row.layoutParams = TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT)
                    // Counts the cells added to this row and is passed to createCell as the column
                    // index for width lookup and placement.
                    var c = 0
                    for (rowDetails in columns) {
                        val cell = createCell(c, rowDetails)
                        cell?.let {
                            // The cast holds because createCellContainer always gives the cell
                            // TableRow.LayoutParams.
                            val p = cell.layoutParams as TableRow.LayoutParams

                            // Lets one cell cover colSpan columns of the table.
                            p.span = rowDetails.colSpan

                            p.setMargins(1, 1, 1, 1)
                            it.layoutParams = p

                            if (rowDetails.backgroundColor != null) {
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // cannot parse; the exception is caught only when the rebuild runs
                                // inside loadByUrn.
                                it.setBackgroundColor(Color.parseColor(rowDetails.backgroundColor))
                            }
                            row.addView(it)
                            c++
                        }
                    }

                    binding.tableLayout.addView(row)
                }
            }
        }
    }

    private fun createCell(columnIndex: Int, rowDetails: AccountTable.Row): FrameLayout? {
        // Returns null when no table is stored, and renderRows then skips the cell.
        val accountTm = accountTable ?: return null
        // Sums the widths of the columns this cell spans, starting from -1; for example, colSpan 2
        // at index 0 with widths 100 and 50 gives 149, and with no column definitions the result
        // is -1.
        val columnWidth: Int = accountTm.columns?.let {
            var acc = -1
            val startIndex = columnIndex
            val endIndex = startIndex + rowDetails.colSpan
            for (index in startIndex until endIndex) {
                acc += it[index].width.toInt()
            }

            acc
        } ?: -1
        // Sums of 1 or less, including the -1 fallback, become 0; larger sums go through
        // scaleColumnWidth.
        val cellWidth = if (columnWidth > 1) scaleColumnWidth(columnWidth) else 0

        val mCell = createCellContainer(cellWidth, columnIndex, rowDetails)
        val cellContent = createCellContent()

        cellContent.let {
            mCell?.addView(it)

            val text = SpannableStringBuilder()
            val currency = rowDetails.currency
            // Prefixes the currency with a trailing space, so currency "$" and text "12.50" read
            // "$ 12.50".
            if (currency != null) {
                text.append("$currency ")
            }

            // Turns null or empty text into an empty string, so append never receives null.
            val textValue = if (TextUtils.isEmpty(rowDetails.text)) "" else rowDetails.text
            text.append(textValue)

            val textView = createTextView(rowDetails, cellWidth, text)
            it.addView(textView)
        }

        return mCell
    }

    private fun createCellContainer(cellWidth: Int, columnIndex: Int, rowDetails: AccountTable.Row): FrameLayout {
        val mCell = FrameLayout(context)
        mCell.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        // Sets a minimum cell height of 125 pixels whatever the content.
        mCell.minimumHeight = 125

        val p = TableRow.LayoutParams(cellWidth, TableRow.LayoutParams.MATCH_PARENT)
        p.column = columnIndex

        rowDetails.borderWidths?.let {
            // Applies the border widths as margins around the white container, each converted by
            // toDp.
            p.setMargins(toDp(it.left), toDp(it.top), toDp(it.right), toDp(it.bottom))
        }

        mCell.layoutParams = p

        return mCell
    }

    private fun createCellContent(): LinearLayout {
        val layout = LinearLayout(context)

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        layout.layoutParams = params
        layout.gravity = Gravity.CENTER
        layout.orientation = LinearLayout.VERTICAL

        return layout
    }

    private fun createTextView(rowDetails: AccountTable.Row, cellWidth: Int, text: SpannableStringBuilder): TextView {
        val textView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

        // The text width is cellWidth scaled by toDp minus 10 pixels, while the layout width stays
        // the unscaled cellWidth; with density 2 and cellWidth 100, the text width is 190.
        textView.width = toDp(cellWidth) - 10
        Markup.applySpans(text, context)
        textView.text = text
        textView.textSize = 13f
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        textView.gravity = toGravity(rowDetails.align)


        // A null typeface keeps the default family while applying the row's bold and italic style.
        textView.setTypeface(null, toTypefaceStyle(rowDetails.bold, rowDetails.italic))
        textView.isAllCaps = false

        textView.layoutParams = layoutParams
        return textView
    }

   private fun toDp(value: Int): Int {
        // Uses the system display density, not this view's context; density 2.0 turns 3 into 6,
        // and fractions are truncated toward zero.
        val density = Resources.getSystem().getDisplayMetrics().density
        return (value * density).toInt()
    }

    private fun initPresenter() {
        // Ensures each view has a single presenter.
        if (presenter == null) {
            presenter = CiteAssessmentPresenter.create(this)
        }
    }

    override fun onLoadStarted() {

    }

    override fun onAccountLoaded(table: AccountTable?) {
        applyTable(table)
    }

    private fun applyTable(table: AccountTable?) {
        // Clears loading so loadByUrn accepts the next request; a null table leaves the previous
        // grid in place.
        loading = false
        binding.accountTableProgressBar.hide()
        binding.tableLayout.show()
        if(table != null) {
            setData(table)
        }
    }

    override fun onItemsLoaded(items: DisplayItems?, allContributor: AssignmentAsset?) {

    }

    override fun onLoadFailed() {
        loading = false
        binding.accountTableProgressBar.hide()

        // On failure, loading is cleared and the progress bar hidden, but the table layout's
        // visibility is not changed before the server error dialog appears.
        DialogHelper.getInstance().showDialog(context, resources.getString(R.string.label_server_error), resources.getString(R.string.message_server_error), null, DialogHelper.DialogType.OTHERS, false)
    }

    /**
     * Ignores empty URNs and calls made while a fetch is pending. A supplied table is applied
     * without the network; otherwise a fetch starts only when connected, and without a connection
     * a connectivity dialog is shown.
     */
    fun loadByUrn(urn: String, table: AccountTable?) {
        try {
            if (TextUtils.isEmpty(urn)) {
                return
            }

            if (loading) {
                return
            }

            if (table == null) {
                if (isNetworkConnected(context)) {
                    loading = true
                    presenter?.fetchCiteAssessmentStatusData(urn)
                } else {
                    DialogHelper.getInstance().showMessageDialog(context, resources.getString(R.string.error_connectivity_interactives), DialogHelper.DialogType.OTHERS, false)
                }
            } else {
                applyTable(table)
            }
        } catch (ex: Exception) {
            // Logs any exception here, including one thrown while rendering a supplied table, and
            // does not rethrow it.
            AddLogger.error(TAG, ex.toString())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Sends nothing unless both a table and a listener have been set.
        accountTable?.let {
            dataListener?.onAccountTableChanged(it)
        }
    }

    fun setDataListener(embeddedAccountingTableData: AccountTableListener) {
        dataListener = embeddedAccountingTableData
    }
}
