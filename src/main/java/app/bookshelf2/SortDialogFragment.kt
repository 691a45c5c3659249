/*
 * Shows a bottom sheet that lets the user pick how the bookshelf list is sorted, with separate
 * sort settings for the active section and the other section. `newInstance` stores the section
 * flag in the arguments, and `onViewCreated` builds `SortAdapter` from it. The adapter reads the
 * saved choice from `AppPreferences` to mark the current option. Tapping an option saves the new
 * choice, sets the activity-scoped `BookshelfViewModel` feedback LiveData to true, and dismisses
 * the sheet.
 */
package app.bookshelf2

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.BookshelfViewModel
import app.sort.SortOption
import app.util5.AppPreferences
import analytics.AnalyticsTracker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.aqua.R

class SortDialogFragment: BottomSheetDialogFragment() {

    /**
     * Assigned in `onCreateView`, before any adapter exists, so item clicks can rely on it being
     * initialized.
     */
    lateinit var viewModel: BookshelfViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The sheet container exists only once the dialog is shown. Clearing its background lets
        // the layout's own background show. Forcing `STATE_EXPANDED` opens the sheet at full
        // height rather than in its collapsed state.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val sheetInternal = bottomSheetDialog.findViewById<View>(com.dratetia.resource.R.id.design_bottom_sheet)
            if (sheetInternal != null) {
                sheetInternal.setBackgroundColor(Color.TRANSPARENT)
                val behavior = BottomSheetBehavior.from(sheetInternal)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so the same `BookshelfViewModel` instance is shared with other
        // fragments of that activity that request it this way.
        viewModel = ViewModelProvider(requireActivity()).get(BookshelfViewModel::class.java)
        return inflater.inflate(com.melvivik.android.readerplus.R.layout.fragment_sort_item_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
        // On tablets the window gets a fixed width from a dimension resource and full height.
        // Elsewhere the dialog's default size is kept.
        if (getResources().getBoolean(com.melvivik.android.gutenberg.R.bool.isTablet)) {

            dialog?.window?.setLayout(
                resources.getDimensionPixelOffset(com.melvivik.android.readerplus.R.dimen.sort_popup_width),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter is attached only when arguments exist. A missing flag reads as false,
        // meaning the non-active section.
        arguments?.let {
            val isActiveSection = it.getBoolean("is_active_Section")
            val sortList = requireView().findViewById<RecyclerView>(R.id.sortList)
            val sortAdapter = SortAdapter(isActiveSection)
            sortList.adapter = sortAdapter
        }
        requireView().findViewById<ImageView>(R.id.close_helper).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.btnClose).setOnClickListener { dismiss() }

    }


    /**
     * The option list is built once in `init` from the saved state. It is never refreshed, because
     * any click dismisses the sheet.
     */
    private inner class SortAdapter(private val isActiveSection: Boolean) :
        RecyclerView.Adapter<SortItemViewHolder>() {
        private val items: MutableList<SortOption> = ArrayList()


        init {
            // Sort types: 0 = last viewed, 1 = recently added, 2 = alphabetical, 3 = reverse alphabetical
            val defaultSort =
                if (isActiveSection) 0 else 2
            // The default applies when nothing is saved. For example, in the non-active section
            // with no stored value `selectedSort` is 2, so Alphabetical is marked.
            val selectedSort =
                AppPreferences.getSortState(requireContext(), isActiveSection, defaultSort)
            // Only the active section offers last viewed and recently added, giving four rows. The
            // other section shows just the two alphabetical options, 2 and 3.
            if (isActiveSection) {
                items.add(
                    SortOption(
                        0,
                        requireContext().getString(com.melvivik.android.readerplus.R.string.last_viewed),
                        selectedSort == 0
                    )
                )
                items.add(
                    SortOption(
                        1,
                        requireContext().getString(com.melvivik.android.readerplus.R.string.recently_added),
                        selectedSort == 1
                    )
                )
            }

            items.add(
                SortOption(
                    2,
                    requireContext().getString(com.melvivik.android.readerplus.R.string.alphabetical),
                    selectedSort == 2
                )
            )
            items.add(
                SortOption(
                    3,
                    requireContext().getString(com.melvivik.android.readerplus.R.string.reverse_alphabetical),
                    selectedSort == 3
                )
            )
        }

        override fun onBindViewHolder(holder: SortItemViewHolder, position: Int) {
            val sortItem = items[position]
            holder.name.text = sortItem.title
            // A selected row is shown in bold with its selector icon. Every other row is reset to
            // normal weight with no icon, since views are recycled.
            holder.name.setTypeface(null, if (sortItem.isSelected) Typeface.BOLD else Typeface.NORMAL)
            holder.selector.visibility = if (sortItem.isSelected) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { v: View? ->
                AnalyticsTracker.trackClick(sortItem.title)
                // The choice is stored per section, so sorting one section leaves the other's
                // saved value unchanged.
                AppPreferences.setSortState(requireContext(), isActiveSection, sortItem.sortType)
                // Sets the feedback LiveData of the activity-scoped view model to true, which
                // notifies its observers. This assignment must run on the main thread.
                viewModel.getFeedbackLiveData().value = true
                dismiss()
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return SortItemViewHolder(inflater, parent)
        }
    }

    /**
     * Looks up the row's two views once, when the view holder is created, instead of on every
     * bind.
     */
    private inner class SortItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                com.melvivik.android.readerplus.R.layout.sort_action_item, parent,
                false
            )
        ) {
        val name: TextView
        val selector: ImageView

        init {
            name = itemView.findViewById(com.melvivik.android.readerplus.R.id.card_menu_name)
            selector = itemView.findViewById(com.melvivik.android.readerplus.R.id.ivSelector)
        }
    }

    companion object {
        fun newInstance(isActiveSection: Boolean): SortDialogFragment {
            val fragment = SortDialogFragment()
            val bundle = Bundle()
            // The key must match, character for character, the one read in `onViewCreated`, or the
            // flag falls back to false.
            bundle.putBoolean("is_active_Section", isActiveSection)
            fragment.arguments = bundle
            return fragment
        }
    }
}
