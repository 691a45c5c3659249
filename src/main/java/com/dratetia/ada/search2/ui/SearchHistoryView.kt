/*
 * Shows saved search keywords as a vertical list, with a clear-all button and a swipe-revealed
 * delete button on each row. updateHistory is how data enters: it keeps a mutable copy in
 * historyItems, wraps each keyword as SearchItemModel.History and submits the wrapped list to the
 * adapter. Clear, title and swipe actions are forwarded to callbacks registered through the three
 * setters; if a callback is null, the action skips it. Both clear-all paths announce the clearing
 * to accessibility services.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole



class SearchHistoryView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
  /**
   * A copy of the last list passed to updateHistory, or null if that list was null. Swipe deletion
   * removes from it by position and then resubmits it.
   */
  private var historyItems: MutableList<String>? = null

  private val recyclerView: RecyclerView

  private val clearAllButton: AppCompatTextView

  var clearAllHistory: String? = null
    set(value) {
      field = value
      clearAllButton.text = value
    }

  /**
   * Setting this creates the adapter if it does not exist yet and passes the text to it.
   */
  var seeAllText: String? = null
    set(value) {
      field = value
      historyAdapter.setKeyword(value)
    }

  /**
   * -1 means no custom icon, and the swipe button then falls back to
   * R.drawable.search_swipe_delete. Any other value is used as the drawable id.
   */
  var deleteIcon: Int = -1

  /**
   * The first lambda forwards the tapped row's title text to onTitleClick. The second repeats the
   * clear-all button's behaviour: it calls onClearAll and then makes the announcement.
   */
  private val historyAdapterLazy = lazy {
    SearchItemAdapter(
      { itemView ->
        onTitleClick?.invoke(itemView.findViewById<AppCompatTextView>(R.id.search_history_title).text)
      },
      {
        onClearAll?.invoke()

        // Announce the cleared history to accessibility services.
        val viewContext = this.context
        val a11yText = this.resources.getString(R.string.ally_clear_search_announcement)
        val manager = viewContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Android throws from sendAccessibilityEvent when accessibility is disabled, so the event
        // is built and sent only while the manager is enabled.
        if (manager.isEnabled) {
          val event = AccessibilityEvent.obtain()
          event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
          event.text.add(a11yText)
          manager.sendAccessibilityEvent(event)
        }
      }
      ).apply {
        setHasStableIds(true)
      }
  }

  private val historyAdapter: SearchItemAdapter by historyAdapterLazy

  private var onClearAll: (() -> Unit)? = null

  private var onHistoryClick: ((String) -> Unit)? = null

  private var onTitleClick: ((CharSequence) -> Unit)? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.view_search_history, this, true)

    recyclerView = findViewById(R.id.recyclerview)
    clearAllButton = findViewById(R.id.clearAllHistory)

    clearAllButton.setA11yButtonRole()

    clearAllButton.setOnClickListener {
      onClearAll?.invoke()

      // Announce the cleared history to accessibility services.
      val buttonContext = clearAllButton.context
      val a11yText = clearAllButton.resources.getString(R.string.ally_clear_search_announcement)
      val manager = buttonContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
      // Same guard as in the adapter's clear-all callback.
      if (manager.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(a11yText)
        manager.sendAccessibilityEvent(event)
      }
    }

    recyclerView.run {
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      adapter = historyAdapter
      (itemAnimator as SimpleItemAnimator).run {
        changeDuration = 0
        addDuration = 0
        removeDuration = 0
        moveDuration = 0
      }
    }

    val swipeButtonCallback = object : SwipeButtonCallback(context, recyclerView) {
      override fun instantiateUnderlayButton(
        viewHolder: RecyclerView.ViewHolder,
        underlayButtons: MutableList<SwipeButtonCallback.SwipeButton?>
      ) {
        val deleteIcon = deleteIcon.takeIf { it != -1 } ?: R.drawable.search_swipe_delete

        val colorAttr = with(SearchUiUtils) { context.resolveThemeColor(R.attr.searchDeleteIconBackground) }

        underlayButtons?.add(
            SwipeButtonCallback.SwipeButton(
                context,
                deleteIcon,
                colorAttr,
                object : SwipeButtonCallback.OnButtonClickListener {
                  override fun onClick(pos: Int) {
                    // Runs only when the adapter has an item at pos. The keyword goes to
                    // onHistoryClick, and then the same index is removed locally. For example,
                    // ["a","b","c"] with pos 1 becomes ["a","c"] and is resubmitted, scrolled to
                    // the top.
                    historyAdapter.getHistoryItem(pos)?.let { item ->
                      onHistoryClick?.invoke(item.keyword)
                      historyItems?.let {
                        it.removeAt(pos)
                        updateHistory(it.toList(), scrollToTop = true)
                      }
                    }
                  }
                }
            )
        )
      }
    }

    // Attaching the helper is what routes swipe gestures on the list to swipeButtonCallback.
    val itemTouchHelper = ItemTouchHelper(swipeButtonCallback)
    itemTouchHelper.attachToRecyclerView(recyclerView)
  }

  fun updateHistory(items: List<String>?, scrollToTop: Boolean = true) {
    historyItems = items?.let { it.toMutableList() }
    // A null input stays null, so clear-all is hidden and submitList receives null. Each keyword
    // fills both History arguments.
    val historyWrappers = items
      ?.let { it.asSequence() }
      ?.let { it.map { keyword: String -> SearchItemModel.History(keyword, keyword) } }
      ?.let { it.toList() }
    // An empty list also hides clear-all.
    clearAllButton.visibility = if (historyWrappers.isNullOrEmpty()) GONE else VISIBLE

    historyAdapter.submitList(historyWrappers)
    if (scrollToTop) {
      recyclerView.scrollToPosition(0)
    }
  }

  fun setOnClearAllListener(listener: (() -> Unit)?) {
    onClearAll = listener
  }

  fun setOnHistoryClickListener(listener: ((String) -> Unit)?) {
    onHistoryClick = listener
  }

  fun setOnTitleClickListener(listener: ((CharSequence) -> Unit)?) {
    onTitleClick = listener
  }

  companion object
}
