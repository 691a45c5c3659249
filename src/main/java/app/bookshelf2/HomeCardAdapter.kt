/*
 * Builds and shows a mixed home list of status banners, card rows, section headers and footers
 * from one list of cards. rebuildItems() assembles the rows in order, and updateItems() diffs them
 * into currentHomeItems, which is the only list that getItemCount, getItemViewType and
 * onBindViewHolder read. Each row's integer type picks its view holder in onCreateViewHolder.
 * cardItems, searchText and the two expanded flags are shared state: change them first, then call
 * rebuildItems() so the rows match.
 */
package app.bookshelf2

import analytics.AnalyticsTracker
import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.account.MojoCardItemTitleBinding
import app.cardactions.CardActions
import app.bookshelf3.hasStoredFlag
import app.bookshelf3.hasStoredStatus
import app.bookshelf3.isActive
import app.bookshelf3.isExpired
import app.bookshelf3.isPaused
import app.mojo.MainCardItemView
import app.mojo.RecentCardItemView
import app.util5.AppPreferences
import app.util5.hide
import app.util5.show
import card.CardItem
import card.CardItemInfo
import card.CardState
import card.ContentItem
import com.google.android.material.button.MaterialButton
import com.melvivik.android.readerplus.R
import com.dratetia.aqua.R as AquaR
import java.util.Locale

/**
 * listener is nullable and read at click time, so it can be swapped or cleared after the holders
 * are created; every callback into it uses a safe call.
 */
class HomeCardAdapter(
   val context: Context,
   var listener: HomeListener?
) :
   RecyclerView.Adapter<RecyclerView.ViewHolder>() {

   /**
    * The last card list given to rebuildItems; later rebuilds with no argument reuse it.
    */
   private var cardItems: List<CardItem> = emptyList()
   /**
    * The rows actually on screen, and the only list the adapter reads by position. It is rewritten
    * only in updateItems.
    */
   private var currentHomeItems: ArrayList<ContentItem> = ArrayList(emptyList())
   /**
    * Row cap for each section in default mode, used for samples and for the combined active and
    * inactive sections.
    */
   private val maxVisibleItems = 8
   /**
    * A section header shows its sort icon only when the section has more than this many cards.
    */
   private val previewCount = 3
   /**
    * The two flags set the mode: both false is default mode; one true shows that expanded view.
    * Nothing in this class resets them to false.
    */
   var activeExpanded = false
   var inactiveExpanded = false
   /**
    * Matched case-insensitively against title, subtitle and the author entry; the empty string
    * matches every card.
    */
   var searchText = ""

   /**
    * Besides the card actions it inherits, this gets empty-state, sort, offer, store, list-change
    * and support events from the rows.
    */
   interface HomeListener :
      CardActions {
      fun setEmptyState(isEmpty: Boolean)
      fun onSortChanged(isActiveListItem: Boolean)
      fun onOfferClick()
      fun onFindEtextClick()
      fun onListChanged()
      fun onSupportClick()
   }


   companion object

   /**
    * Looks first through RecentCardItem wrappers, then through plain CardItem rows. It returns
    * null when the card is not on screen, for example when a section cap or the search left it
    * out.
    */
   fun findCardById(id: String?): CardItem? {
      return currentHomeItems.firstOrNull { it is HomeItem.RecentCardItem && it.cardItem.id == id }.let {
         (it as HomeItem.RecentCardItem?)?.cardItem
      } ?: (currentHomeItems.firstOrNull {
         it is CardItem && it.id == id
      } as? CardItem)
   }

   /**
    * Case-insensitive match on three business-model codes. As a member extension it can only be
    * called within this adapter.
    */
   fun CardItem.isDigitalSample(): Boolean {
      return businessModelCode.equals("digitalSampleRep", ignoreCase = true) ||
              businessModelCode.equals("digitalSampleSelf", ignoreCase = true) ||
              businessModelCode.equals("digitalSampleMarketing", ignoreCase = true)
   }

   /**
    * The diff compares the old rows with newItems before the list is overwritten, so the list must
    * be cleared and refilled between calculateDiff and dispatch.
    */
   private fun updateItems(newItems: List<ContentItem>) {
      val diffCallback = ItemDiffCallback(currentHomeItems, newItems)
      val diffResult = DiffUtil.calculateDiff(diffCallback)
      currentHomeItems.clear()
      currentHomeItems.addAll(newItems)
      diffResult.dispatchUpdatesTo(this)
      notifyDataSetChanged()
   }

   /**
    * Maps which groups had matches to a label: both give "All", only inactive gives "Inactive",
    * only active gives "Active", and none gives the empty string. total is the size of the
    * filtered list.
    */
   private fun trackSearchState(active: List<CardItem>, inactive: List<CardItem>, total: Int) {
      val state = when {
         active.isNotEmpty() && inactive.isNotEmpty() -> "All"
         active.isEmpty() && inactive.isNotEmpty() -> "Inactive"
         active.isNotEmpty() && inactive.isEmpty() -> "Active"
         else -> ""
      }
      AnalyticsTracker.trackSearch(state, searchText, total)
   }

   /**
    * Adds at most one banner row, since the when picks the first matching case. This is why
    * rebuildItems treats a list of exactly one row as the empty state.
    */
   private fun addHeaderItems(hasError: Boolean, homeItems: MutableList<ContentItem>) {
      // Split by isMojoCard here, while the sections below split by card state, so the two
      // groupings can differ.
      val (mojoCards, allOtherCards) = cardItems.partition { it.isMojoCard }
      // Set by the ignore button in IgnorePausedViewHolder. Once set, a paused or expired account
      // that has other cards gets no banner at all.
      val isIgnoreState = AppPreferences.isIgnoreState(context)
      // Order matters: an error wins over everything; an empty list with no stored flag wins over
      // the subscription state.
      when {
         hasError -> homeItems.add(HomeItem.ApiFailureItem(homeItems.size, type = 11))
         cardItems.isEmpty() && !context.hasStoredFlag() ->
            homeItems.add(HomeItem.WhatNowItem(homeItems.size, type = 10))

         // Paused, not ignored, with other cards gives a type 8 banner with an ignore button.
         // Paused with only mojo cards, or none, gives type 7. Paused, ignored, with other cards
         // gives nothing.
         context.isPaused() -> if (!isIgnoreState && allOtherCards.isNotEmpty())
            homeItems.add(
               HomeItem.ExpiredPausedItem(
                  homeItems.size, type = 8, isMlm = true, isExpired = false, isPaused = true
               )
            )
         else if (allOtherCards.isEmpty()) homeItems.add(
            HomeItem.ExpiredPausedItem(
               homeItems.size, type = 7, isMlm = false, isExpired = false, isPaused = true
            )
         )

         // Same three outcomes as the paused branch, but with isExpired set instead of isPaused.
         context.isExpired() -> if (!isIgnoreState && allOtherCards.isNotEmpty())
            homeItems.add(
               HomeItem.ExpiredPausedItem(
                  homeItems.size, type = 8, isMlm = true, isExpired = true, isPaused = false
               )
            )
         else if (allOtherCards.isEmpty()) homeItems.add(
            HomeItem.ExpiredPausedItem(
               homeItems.size, type = 7, isMlm = false, isExpired = true, isPaused = false
            )
         )

         // Active account: with no cards, or with other cards but no mojo cards, add a type 9 row.
         // isPearsonPlus follows hasStoredStatus and isMlm marks the case with cards. Active with
         // at least one mojo card adds nothing.
         context.isActive() -> if (cardItems.isEmpty() && context.hasStoredStatus())
            homeItems.add(
               HomeItem.RedeemedItem(
                  homeItems.size, type = 9, isPearsonPlus = true, isMlm = false
               )
            )
         else if (cardItems.isEmpty() && !context.hasStoredStatus())
            homeItems.add(
               HomeItem.RedeemedItem(
                  homeItems.size, type = 9, isPearsonPlus = false, isMlm = false
               )
            )
         else if (allOtherCards.isNotEmpty() && mojoCards.isEmpty() && context.hasStoredStatus())
            homeItems.add(
               HomeItem.RedeemedItem(
                  homeItems.size, type = 9, isPearsonPlus = true, isMlm = true
               )
            )
         else if (allOtherCards.isNotEmpty() && mojoCards.isEmpty() && !context.hasStoredStatus())
            homeItems.add(
               HomeItem.RedeemedItem(
                  homeItems.size, type = 9, isPearsonPlus = false, isMlm = true
               )
            )

         else -> Unit
      }
   }

   /**
    * The defaults let callers rebuild from the stored cards after changing a flag or the search
    * text. Rows are added in a fixed order: banner, most recent card, samples, active and expired,
    * others, "see all", offer, footer.
    */
   fun rebuildItems(
      cardListItem: List<CardItem> = cardItems,
      trackAnalytics: Boolean = false,
      hasError: Boolean = false,
   ) {
      // Stored first, because addHeaderItems reads cardItems rather than the parameter.
      cardItems = cardListItem
      val homeItems = mutableListOf<ContentItem>()
      if (isDefaultMode()) {
         addHeaderItems(hasError, homeItems)
      }
      // True only when a banner was added. In expanded modes no banner is added, so this is false.
      val isEmptyState = homeItems.size == 1

      val mostRecentCard = if (isDefaultMode() && !isEmptyState) {
         val activeCards = cardItems.filter { it.state == CardState.ACTIVE }
         // The sorts are stable, so the last one is the main key. Cards order by lastAccessTime,
         // then lastDownloadTime, then startTime (all newest first), then title A to Z.
         val sorted = activeCards.sortedBy { it.title.lowercase() }
            .sortedByDescending { it.startTime }
            .sortedByDescending { it.lastDownloadTime }
            .sortedByDescending { it.lastAccessTime }
         sorted.firstOrNull()?.also {
            homeItems.add(HomeItem.RecentCardItem(homeItems.size, type = 0, it))
         }
      } else null

      // The most recent card is left out so it is not shown twice. Only active cards count as
      // samples.
      val sampleCards = cardItems.filter {
         it != mostRecentCard && it.state == CardState.ACTIVE && it.isDigitalSample()
      }
      // In default mode only the first samples are shown; the rest are left out of the lists below
      var displaySamples = sampleCards
      if (sampleCards.isNotEmpty()) {
         // Samples show in default mode, or when only the inactive view is expanded; that view
         // shows all of them.
         if (isDefaultMode() || (inactiveExpanded && !activeExpanded)) {
            // Example: with 10 samples, default mode shows 8 and then a "see all" row with count
            // 10.
            if (isDefaultMode()) displaySamples = sampleCards.take(maxVisibleItems)
            homeItems.add(
               HomeItem.SectionHeaderItem(
                  homeItems.size,
                  type = 6,
                  showIcon = !isEmptyState
               )
            )
            homeItems.addAll(displaySamples)
            // This footer carries isExpanded = true, so its button calls expandInactive instead of
            // expandActive.
            if (isDefaultMode() && sampleCards.size > maxVisibleItems) {
               homeItems.add(
                  HomeItem.SeeAllItem(
                     homeItems.size, type = 5, count = sampleCards.size, isExpanded = true
                  )
               )
            }
         }
      }

      // Cards are left out here only if they are in displaySamples. In default mode that is the
      // first eight samples, so any later samples can still match the search and land in the
      // sections below.
      val searchFiltered = cardItems.filter {
         val hasAuthor = it.cardItemInfo?.infoMap?.any { info ->
            info.title == context.getString(R.string.author) &&
                    info.value.contains(searchText, ignoreCase = true)
         } == true
         // The author match needs an info entry whose title equals the localized author string and
         // whose value contains the search text.
         it !in displaySamples && it != mostRecentCard &&
                 (it.title.contains(searchText, ignoreCase = true) ||
                         it.subTitle.contains(searchText, ignoreCase = true) ||
                         hasAuthor)
      }
      val totalResults = searchFiltered.size

      if (isDefaultMode() || (!inactiveExpanded && activeExpanded)) {
         // Active and expired cards form the first group; every other state forms the second.
         val (mojoCards, otherCards) = searchFiltered.partition {
            it.state == CardState.ACTIVE || it.state == CardState.EXPIRED
         }
         val hasMojo = mojoCards.isNotEmpty()
         val hasOther = otherCards.isNotEmpty()

         if (hasMojo) {
            val itemCount = mojoCards.size
            homeItems.add(
               HomeItem.SectionHeaderItem(
                  homeItems.size, type = 3, showIcon = itemCount > previewCount, showDivider = !isEmptyState
               )
            )
            // Sort option stored for the active list
            val sortedMojo = when (AppPreferences.getSortState(context, true, 0)) {
               // Sort codes: 1 is newest start time with title as tiebreak, 2 is title A to Z, and
               // 3 is title Z to A. Any other value uses the full recency order from the most
               // recent card.
               1 -> mojoCards.sortedBy { it.title.lowercase() }
                  .sortedByDescending { it.startTime }

               2 -> mojoCards.sortedBy { it.title.lowercase() }
               3 -> mojoCards.sortedByDescending { it.title.lowercase() }
               else -> mojoCards.sortedBy { it.title.lowercase() }.sortedByDescending { it.startTime }
                  .sortedByDescending { it.lastDownloadTime }
                  .sortedByDescending { it.lastAccessTime }
            }
            // Example: 12 active matches in default mode shows 8 rows and leaves no room for the
            // other section.
            val finalMojo = if (isDefaultMode()) sortedMojo.take(maxVisibleItems) else sortedMojo
            homeItems.addAll(finalMojo)
         }

         // In default mode the other section appears only when the active group is under the cap,
         // and it fills the remaining room.
         if (hasOther && (!isDefaultMode() || (isDefaultMode() && (mojoCards.size < maxVisibleItems)))) {
            homeItems.add(
               HomeItem.SectionHeaderItem(
                  homeItems.size, type = 4, showIcon = otherCards.size > previewCount, showDivider = !isEmptyState
               )
            )
            // Code 3 sorts titles Z to A; anything else sorts A to Z. Example: 5 active and 6
            // other matches show 3 other rows, then a "see all" row with count 11.
            val finalOther = when (AppPreferences.getSortState(context, false, 2)) {
               3 -> otherCards.sortedByDescending { it.title.lowercase() }
               else -> otherCards.sortedBy { it.title.lowercase() }
            }.let { if (isDefaultMode()) it.take(maxVisibleItems - mojoCards.size) else it }
            homeItems.addAll(finalOther)
         }

         // The footer shows when filtered results exceed eight, and its count is the filtered
         // total.
         if (isDefaultMode() && totalResults > maxVisibleItems) {
            homeItems.add(
               HomeItem.SeeAllItem(
                  homeItems.size, type = 5, count = totalResults, isExpanded = false
               )
            )
         }
         // Analytics fire only from onSearchChanged, and only in default mode or the expanded
         // active view.
         if (trackAnalytics) trackSearchState(mojoCards, otherCards, totalResults)
      }
      // The offer row's isShown follows the empty state and controls its top spacer.
      if (isDefaultMode() && context.hasStoredFlag()) {
         homeItems.add(HomeItem.SmartThinkingItem(homeItems.size, 1, !isEmptyState))
      }
      // The type 12 footer always goes last whenever any row exists, so setEmptyState(true) is
      // sent only when nothing else was added.
      if (homeItems.isNotEmpty()) {
         homeItems.add(HomeItem.SmartThinkingItem(homeItems.size, 12))
      }
      // Called before the diff is applied.
      listener?.setEmptyState(homeItems.isEmpty())
      updateItems(homeItems)
   }

   /**
    * The text is stored before the rebuild because the filter reads the field. This is the only
    * caller that turns on search analytics.
    */
   fun onSearchChanged(searchText: String) {
      this.searchText = searchText
      rebuildItems(trackAnalytics = true)
   }

   /**
    * Changes the card object in place instead of rebuilding. The rows hold the same CardItem
    * objects as cardItems, so later rebuilds keep the change.
    */
   fun updateCardItem(
      id: String,
      status: String?,
      details: String?,
      cardItemInfo: CardItemInfo?,
      isEnabled: Boolean,
   ) {
      for ((index, item) in currentHomeItems.withIndex()) {
         if ((item is CardItem && id == item.id) ||
            (item is HomeItem.RecentCardItem && id == item.cardItem.id)
         ) {
            // A card appears at most once, either wrapped as the recent card or as a plain row, so
            // the loop stops at the first match.
            val card = (if (item is HomeItem.RecentCardItem) item.cardItem else item) as CardItem
            card.status = status
            card.cardItemInfo = cardItemInfo
            card.isEnabled = isEnabled
            if (details != null) {
               card.details = details
            }
            // A null details leaves the old text. Status and info are overwritten even when null.
            notifyItemChanged(index)
            break
         }
      }
   }

   /**
    * Default mode means neither section is expanded.
    */
   fun isDefaultMode() = !activeExpanded && !inactiveExpanded

   /**
    * The flag is set before rebuilding, since rebuildItems reads it.
    */
   fun expandActive() {
      activeExpanded = true; rebuildItems(); listener?.onListChanged()
   }

   fun expandInactive() {
      inactiveExpanded = true; rebuildItems(); listener?.onListChanged()
   }

   private fun getItemAt(position: Int): ContentItem {
      return currentHomeItems[position]
   }

   /**
    * Card rows have no type of their own and map to 2. There is no case for 2 in
    * onCreateViewHolder, so it falls through to MojoCardViewHolder.
    */
   override fun getItemViewType(position: Int): Int {
      return when (val item = getItemAt(position)) {
         is HomeItem -> item.type
         is CardItem -> 2
         else -> 2
      }
   }

   /**
    * Type codes: 0 recent, 1 offer, 3 and 4 section headers, 5 see all, 6 samples header, 7 and 8
    * status banners, 9 store, 10 what now, 11 failure, 12 footer, anything else a card.
    */
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
         0 -> RecentCardViewHolder(RecentCardItemView(parent.context))
         1 -> OfferViewHolder(
            LayoutInflater.from(context).inflate(R.layout.mojo_smartthinking, parent, false)
         )

         3, 4 -> MyListViewHolder(
            MojoCardItemTitleBinding.inflate(
               LayoutInflater.from(context),
               parent,
               false
            )
         )

         5 -> {
            SeeAllViewHolder(
               LayoutInflater.from(context).inflate(R.layout.mojo_see_all_footer, parent, false)
            )
         }

         6 ->
            SampleViewHolder(
               MojoCardItemTitleBinding.inflate(
                  LayoutInflater.from(context),
                  parent,
                  false
               )
            )

         7 ->
            ExpiredPausedViewHolder(
               LayoutInflater.from(context)
                  .inflate(R.layout.sub_expired_paused_header1, parent, false)
            )

         8 ->
            IgnorePausedViewHolder(
               LayoutInflater.from(context)
                  .inflate(R.layout.sub_expired_paused_igonebtn_header, parent, false)
            )

         9 ->
            BookstoreViewHolder(
               LayoutInflater.from(context)
                  .inflate(R.layout.bookstore_redeemed_header, parent, false)
            )

         10 -> WhatNowViewHolder(
            LayoutInflater.from(context)
               .inflate(R.layout.what_now_header, parent, false)
         )

         11 -> ApiFailureViewHolder(
            LayoutInflater
               .from(context)
               .inflate(R.layout.api_failure_header, parent, false)
         )

         12 -> MojoFooterViewHolder(
            LayoutInflater.from(context).inflate(R.layout.mojo_footer, parent, false)
         )

         else -> MojoCardViewHolder(MainCardItemView(parent.context))
      }
   }

   /**
    * Each cast relies on the row type having chosen the matching holder. The footer holder has no
    * bind and falls through.
    */
   override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when (holder) {
         is RecentCardViewHolder -> holder.bind((getItemAt(position) as HomeItem.RecentCardItem).cardItem)
         is MyListViewHolder -> holder.bind(getItemAt(position) as HomeItem.SectionHeaderItem)
         is OfferViewHolder -> holder.bind(getItemAt(position) as HomeItem.SmartThinkingItem)
         is SeeAllViewHolder -> holder.bind(getItemAt(position) as HomeItem.SeeAllItem)
         is SampleViewHolder -> holder.bind(getItemAt(position) as HomeItem.SectionHeaderItem)
         is MojoCardViewHolder -> holder.bind(getItemAt(position) as CardItem)
         is IgnorePausedViewHolder -> holder.bind(getItemAt(position) as HomeItem.ExpiredPausedItem)
         is ExpiredPausedViewHolder -> holder.bind(getItemAt(position) as HomeItem.ExpiredPausedItem)
         is BookstoreViewHolder -> holder.bind(getItemAt(position) as HomeItem.RedeemedItem)
         is WhatNowViewHolder -> holder.bind(getItemAt(position) as HomeItem.WhatNowItem)
         is ApiFailureViewHolder -> holder.bind(getItemAt(position) as HomeItem.ApiFailureItem)
      }
   }

   override fun getItemCount() = currentHomeItems.size

   /**
    * Ids follow the position, not the item.
    */
   override fun getItemId(position: Int) = position.toLong()

   /**
    * Picks one of four offer layouts from language and orientation. When the account is paused or
    * expired, it covers the offer with an overlay and attaches no click listener.
    */
   inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      fun bind(item: HomeItem.SmartThinkingItem) {
         // displayLanguage is localized in the default locale, so this is true when the default
         // language is English.
         val isEnglish =
            Locale.getDefault().displayLanguage.equals("English", ignoreCase = true)
         // English shows the single-line views; other languages show the stacked ones. Views read
         // with ?. may be missing from the layout for the current orientation.
         when {
            isEnglish && itemView.resources.configuration.orientation == ORIENTATION_PORTRAIT -> {
               itemView.findViewById<View>(AquaR.id.imOffer).visibility = View.VISIBLE
               itemView.findViewById<View>(AquaR.id.imOffer_stack).visibility = View.GONE
               itemView.findViewById<LinearLayout>(AquaR.id.imOfferLandscape)?.visibility = View.GONE
            }

            isEnglish -> {
               itemView.findViewById<LinearLayout>(AquaR.id.imOfferLandscape)?.visibility = View.VISIBLE
               itemView.findViewById<LinearLayout>(AquaR.id.imOffer_Landscape_stack)?.visibility = View.GONE
               itemView.findViewById<View>(AquaR.id.imOffer).visibility = View.GONE
            }

            itemView.resources.configuration.orientation == ORIENTATION_PORTRAIT -> {
               itemView.findViewById<View>(AquaR.id.imOffer).visibility = View.GONE
               itemView.findViewById<View>(AquaR.id.imOffer_stack).visibility = View.VISIBLE
               itemView.findViewById<LinearLayout>(AquaR.id.imOffer_Landscape_stack)?.visibility = View.GONE
            }

            else -> {
               itemView.findViewById<LinearLayout>(AquaR.id.imOfferLandscape)?.visibility = View.GONE
               itemView.findViewById<LinearLayout>(AquaR.id.imOffer_Landscape_stack)?.visibility = View.VISIBLE
               itemView.findViewById<View>(AquaR.id.imOffer_stack).visibility = View.GONE
            }
         }

         // isShown is false when a banner makes up the empty state.
         itemView.findViewById<View>(AquaR.id.top_margin_helper)
            .setVisibility(if (item.isShown) View.VISIBLE else View.GONE)

         if (itemView.resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            itemView.findViewById<ImageView>(AquaR.id.overlay_helper)
               .setBackgroundResource(R.drawable.offer_overlay)
            // The more-info listener is attached only outside the paused and expired states.
            if (context.isPaused() || context.isExpired()) {
               itemView.findViewById<ImageView>(AquaR.id.overlay_helper).show()
            } else {
               itemView.findViewById<ImageView>(AquaR.id.overlay_helper).hide()
               itemView.findViewById<MaterialButton>(AquaR.id.moreInfoButton)?.setOnClickListener {
                  listener?.onOfferClick()
               }
            }
         } else {
            itemView.findViewById<ImageView>(AquaR.id.overlay_helper)
               .setBackgroundResource(R.drawable.offer_overlay_landscape)
            if (context.isPaused() || context.isExpired()) {
               itemView.findViewById<ImageView>(AquaR.id.overlay_helper).show()
            } else {
               itemView.findViewById<ImageView>(AquaR.id.overlay_helper).hide()
               itemView.findViewById<MaterialButton>(AquaR.id.moreInfoButtonLand)?.setOnClickListener {
                  listener?.onOfferClick()
               }
            }
         }
      }
   }

   inner class MojoFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

   /**
    * The click listener is set once in init, but it reads isExpanded, which bind refreshes for
    * whichever row the holder shows now.
    */
   inner class SeeAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      /**
       * True marks the samples footer, whose button expands the inactive view; false expands the
       * active view.
       */
      private var isExpanded = false

      init {
         itemView.findViewById<Button>(AquaR.id.seeAllBtn).setOnClickListener {
            if (isExpanded) expandInactive() else expandActive()
         }
      }

      /**
       * The count is formatted into the localized see-all string.
       */
      fun bind(item: HomeItem.SeeAllItem) {
         isExpanded = item.isExpanded
         itemView.findViewById<Button>(AquaR.id.seeAllBtn)
            .text = context.getString(R.string.see_all, item.count)
      }
   }

   inner class RecentCardViewHolder(
      private val recentCardView: RecentCardItemView
   ) : RecyclerView.ViewHolder(recentCardView) {
      fun bind(cardItem: CardItem) {
         recentCardView.bind(cardItem, listener)
      }
   }

   inner class MyListViewHolder(private val binding: MojoCardItemTitleBinding) :
      RecyclerView.ViewHolder(binding.root) {

      /**
       * INVISIBLE, not GONE, so the layout keeps its space. Type 3 is the active list and type 4
       * the other list; each reports which list to sort.
       */
      fun bind(item: HomeItem.SectionHeaderItem) {
         binding.divider.visibility = if (item.showsBadge()) View.VISIBLE else View.INVISIBLE
         binding.icon.visibility = if (item.showsIcon()) View.VISIBLE else View.INVISIBLE

         if (item.type == 3) {
            binding.title.text = context.getString(R.string.my_list)
            binding.icon.setOnClickListener { listener?.onSortChanged(true) }
         } else {
            binding.title.text = context.getString(R.string.inactive_title)
            binding.icon.setOnClickListener { listener?.onSortChanged(false) }
         }
      }
   }

   inner class SampleViewHolder(private val binding: MojoCardItemTitleBinding) :
      RecyclerView.ViewHolder(binding.root) {

      /**
       * The icon is always hidden. The type 6 header is built without showDivider, so the default
       * true keeps the divider visible.
       */
      fun bind(item: HomeItem.SectionHeaderItem) {
         binding.title.text = context.getString(R.string.sample)
         binding.icon.hide()
         binding.divider.visibility = if (item.showsBadge()) View.VISIBLE else View.INVISIBLE
      }
   }

   inner class MojoCardViewHolder(private val mojoCardView: MainCardItemView) :
      RecyclerView.ViewHolder(mojoCardView) {
      fun bind(cardItem: CardItem) {
         mojoCardView.bind(cardItem, listener)
      }
   }

   /**
    * Banner with an ignore button. Type 8 rows are always built with isMlm = true.
    */
   inner class IgnorePausedViewHolder(itemView: View) :
      RecyclerView.ViewHolder(itemView) {
      private val tvSubcriptionPauseTitle: TextView = itemView.findViewById(AquaR.id.tvSubcriptionPauseTitle)
      private val ignoreBtn: Button = itemView.findViewById(AquaR.id.btnDownloadMojo)
      private val tvPauseDes: TextView = itemView.findViewById(AquaR.id.tvPauseDes)

      init {
         // After the ignore state is saved, the rebuild finds isIgnoreState true with other cards
         // present and adds no banner, so this row disappears.
         ignoreBtn.setOnClickListener {
            AppPreferences.setIgnoreState(context)
            rebuildItems()
         }
      }

      fun bind(item: HomeItem.ExpiredPausedItem) {
         tvSubcriptionPauseTitle.text = if (item.isExpired) context.getString(R.string.sub_expired)
         else if (item.isPaused) context.getString(R.string.sub_paused) else ""
         tvPauseDes.text =
            context.getString(if (item.isMlm) R.string.sub_expired_desc_mlm_title else R.string.sub_expired_desc)
         // The button is hidden again when isMlm is false, because a recycled holder may have
         // shown it before.
         if (item.isMlm) ignoreBtn.show() else ignoreBtn.hide()
      }
   }


   /**
    * Sets only the title; the description keeps its layout text.
    */
   inner class ExpiredPausedViewHolder(itemView: View) :
      RecyclerView.ViewHolder(itemView) {
      private val tvSubcriptionExpPauseTitle: TextView =
         itemView.findViewById(AquaR.id.tvSubcriptionExpPauseTitle)
      private val tvExpPauseDes: TextView = itemView.findViewById(AquaR.id.tvExpPauseDes)

      fun bind(item: HomeItem.ExpiredPausedItem) {
         tvSubcriptionExpPauseTitle.text = if (item.isExpired) context.getString(R.string.sub_expired)
         else if (item.isPaused) context.getString(R.string.sub_paused) else ""
      }
   }

   /**
    * The button lookup is nullable, so layouts without it still bind.
    */
   inner class BookstoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      private val btnFindEtext: AppCompatButton? = itemView.findViewById(AquaR.id.bookstoreFindEtextBtn)
      private val tvBookstoreTitle: TextView = itemView.findViewById(AquaR.id.tvBookstoreTitle)
      private val tvBoostoreDesc: TextView = itemView.findViewById(AquaR.id.tvBoostoreDesc)

      init {
         btnFindEtext?.setOnClickListener { listener?.onFindEtextClick() }
      }

      /**
       * The two flags give four title and description pairs. The description is the same whenever
       * isMlm is true.
       */
      fun bind(item: HomeItem.RedeemedItem) {
         when {
            item.isPearsonPlus() && !item.isMlm() -> {
               tvBookstoreTitle.text = context.getString(R.string.no_data_title_pearson_puls)
               tvBoostoreDesc.text = context.getString(R.string.no_data_desc_pearson_plus)
            }

            item.isPearsonPlus() && item.isMlm() -> {
               tvBookstoreTitle.text = context.getString(R.string.no_data_title_pearson_puls)
               tvBoostoreDesc.text =
                  context.getString(R.string.no_data_desc_pearson_plus_mlm_title)
            }

            !item.isPearsonPlus() && !item.isMlm() -> {
               tvBookstoreTitle.text = context.getString(R.string.let_get_going)
               tvBoostoreDesc.text = context.getString(R.string.choose_the_pearson_title)
            }

            !item.isPearsonPlus() && item.isMlm() -> {
               tvBookstoreTitle.text = context.getString(R.string.let_get_going)
               tvBoostoreDesc.text =
                  context.getString(R.string.no_data_desc_pearson_plus_mlm_title)
            }
         }
      }
   }


   /**
    * The support button is hidden when the holder is created and bind sets nothing, so the row
    * shows the layout as it is.
    */
   inner class WhatNowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      private val btnSupport: AppCompatButton = itemView.findViewById(AquaR.id.apiFailureSupportBtn)

      init {
         btnSupport.visibility = View.GONE
         btnSupport.setOnClickListener { listener?.onSupportClick() }
      }

      fun bind(item: HomeItem.WhatNowItem) {

      }
   }

   inner class ApiFailureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      private val btnSupport: AppCompatButton = itemView.findViewById(AquaR.id.apiFailureSupportBtn)

      init {
         btnSupport.visibility = View.GONE
         btnSupport.setOnClickListener { listener?.onSupportClick() }
      }

      fun bind(item: HomeItem.ApiFailureItem) {

      }
   }

   /**
    * position is the index the row had when rebuildItems added it; type selects the view holder.
    */
   sealed class HomeItem(
      override val position: Int, override val type: Int,
   ) : ContentItem {
      class ExpiredPausedItem(
         position: Int, type: Int, val isMlm: Boolean, val isExpired: Boolean, val isPaused: Boolean,
      ) : HomeItem(position, type)

      class RecentCardItem(position: Int, type: Int, val cardItem: CardItem) :
         HomeItem(position, type)

      /**
       * The private flags are read through showsBadge and showsIcon, which drive the divider and
       * the icon.
       */
      class SectionHeaderItem(
         position: Int, type: Int, private val showIcon: Boolean = true, private val showDivider: Boolean = true,
      ) : HomeItem(position, type) {
         fun showsBadge() = showDivider

         fun showsIcon() = showIcon
      }

      /**
       * type 1 is the offer row; type 12 is the footer, which uses the default isShown.
       */
      class SmartThinkingItem(position: Int, type: Int, val isShown: Boolean = true) :
         HomeItem(
            position, type
         )

      class WhatNowItem(position: Int, type: Int) : HomeItem(position, type)

      class ApiFailureItem(position: Int, type: Int) : HomeItem(position, type)

      class RedeemedItem(
         position: Int,
         type: Int,
         private val isPearsonPlus: Boolean = false,
         private val isMlm: Boolean = false,
      ) :
         HomeItem(position, type) {
         fun isPearsonPlus() = isPearsonPlus
         fun isMlm() = isMlm
      }

      /**
       * count is the total shown on the button. isExpanded tells the holder which expand call to
       * make.
       */
      class SeeAllItem(
         position: Int, type: Int, val count: Int, val isExpanded: Boolean = false,
      ) : HomeItem(position, type)
   }
}
