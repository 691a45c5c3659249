/*
 * Holds the loaded items of one search query, grouped by result section, and turns them into
 * display rows for the search UI. Later pages arrive as further PagedSearchResult objects merged
 * in with plus, append or plusAssign, which advance pageIndex when they merge anything. plus and
 * append return new copies, while plusAssign changes this instance. The UI pushes bind events into
 * viewBindStream, and pageLoadRequestStream turns them into requests for the next page index.
 * filter and filters read the per-section lists to build headers, items, footers and carousels,
 * and the All section uses a cached overview.
 */
package com.dratetia.ada.search2.model

import android.content.Context
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.SearchResultSection
import com.dratetia.ada.search2.ui.SearchUiUtils
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.LinkedList
import java.util.SortedMap
import java.util.TreeMap

/** Stores paging state for a single query */
data class PagedSearchResult(val context: Context,
                             val query: String,
                             val count: Int = 0,
                             val requestId: String? = null,
                             val countPerType: Map<SearchResultSection, Int>) {
  /**
   * Fed by the UI with bound positions. A result made by copy() runs this initializer again and
   * gets its own subject, so subscribers of the old instance see none of its events.
   */
  internal val viewBindStream = PublishSubject.create<ViewBindEvent>()
  internal var pageIndex  = -1 // start wait until first page is received
  /**
   * Maps each section to its loaded items in arrival order. plus, append and plusAssign store a
   * new LinkedList per key rather than growing a list a caller may already hold.
   */
  private val _result: MutableMap<SearchResultSection, MutableList<SearchItemModel>> by lazy {
    mutableMapOf()
  }

  /**
   * Counts only loaded items, not the totals in countPerType; for All it counts overview rows,
   * headers and footers included.
   */
  fun availableForType(type: SearchResultSection) = filter(type).size
  fun filters(type: List<SearchResultSection>) = overviewFilters(type)

  /**
   * Emits each next page index once per distinct value, and never for the All section.
   */
  internal val pageLoadRequestStream by lazy {
    viewBindStream
        .filter {
          // request the next page once the bound position reaches 60% of the loaded items
          val position = it.position
          val type = it.type
          val available = availableForType(type)
          // Example: with 20 Glossary items loaded of 50 in countPerType, position 12 gives 12 /
          // 0.6 = 20 >= 20 and emits pageIndex + 1, while position 11 gives about 18.3 and emits
          // nothing.
          position >= 0 && type != SearchResultSection.All &&
          available < (countPerType[type] ?: 0) && position / 0.6 >= available
        }
        .map { pageIndex + 1 }
        .distinctUntilChanged()
  }
  /**
   * Built on the first filter(All) call and then reused, so it reflects the items present at that
   * moment and plusAssign does not rebuild it; copies from plus and append start unbuilt.
   */
  private val overview by lazy { overview() }

  /**
   * Exposes the same mutable map, so code in this module can still change its entries.
   */
  internal val result get() = _result

  /** Returns search results for the given [type] */
  fun filter(type: SearchResultSection): List<SearchItemModel> {
    return when (type) {
      // The second condition covers a query with no hits: result is empty, so the overview holds
      // only the Empty row. A blank query with nothing loaded gives an empty list.
      SearchResultSection.All -> if (result.isNotEmpty() || (count == 0 && query.isNotBlank())) overview else listOf()
      else                    -> result[type] ?: listOf()
    }
  }
  /** The total number or items listed from all search responses */
  val available get() = result.values.map { it.size }.sum()
  /** The count shown in the UI, using the loaded Page items instead of the Page total */
  val visibleCount get() = countPerType.values.sum() - (countPerType[SearchResultSection.Page] ?: 0) + filter(SearchResultSection.Page).size
  internal fun log() {
    result.forEach { entry ->
    }
  }

  /** Builds a section header followed by a carousel of up to [q_] items of section [f] */
  private fun buildCarousel(f: SearchResultSection, q_: Int = 8): List<SearchItemModel> {
    // The carousel id includes the query, so the same section under another query gets a different
    // id.
    val q = query
    val c = countPerType[f] ?: 0
    // At most q_ items go in, and the header's option is enabled only when the section total
    // exceeds that cap.
    val sremains = filter(f).take(q_)
    return if (sremains.isEmpty()) emptyList()
    else ArrayList<SearchItemModel>().apply {
      add(SearchItemModel.SectionHeader(id = f.id, type = f,
                                        title = context.getString(f.labelRes),
                                        count = c,
                                        showCount = true, enableOption = c > q_))
      val i = "${f.id}-carousel-$q"
      val vt = f.viewType
      add(SearchItemModel.Carousel(id = i, type = vt, items = appendViewAllItem(sremains, c, f, q_)))
    }
  }

  /** List of all [result]'s type display models */
  private fun overview(list: Boolean = false): List<SearchItemModel> {
    val c = ArrayList<SearchItemModel>()
    // The lazy overview passes the default false, so the fixed order applies; sections with no
    // loaded items add no rows because both builders return an empty list for them.
    val r = if (list) sort(result).keys
    else listOf(SearchResultSection.Chapter,
                SearchResultSection.Page,
                SearchResultSection.Content,
                SearchResultSection.Glossary,
                SearchResultSection.Video,
                SearchResultSection.Figure,
                SearchResultSection.Interactive,
                SearchResultSection.Note,
                SearchResultSection.FlashCard)
    // With SearchUiUtils.tabletOverride set, every section is built as a list. Otherwise Video,
    // Figure and Interactive become carousels and the rest are lists. Each section shows at most
    // four items.
    for(k in r) when (k) {
      SearchResultSection.Chapter     -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Chapter, 4)
                                                  else buildSection(SearchResultSection.Chapter, 4))
      SearchResultSection.Page        -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Page, 4)
                                                  else buildSection(SearchResultSection.Page, 4))
      SearchResultSection.Content     -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Content, 4)
                                                  else buildSection(SearchResultSection.Content, 4))
      SearchResultSection.Glossary    -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Glossary, 4)
                                                  else buildSection(SearchResultSection.Glossary, 4))
      SearchResultSection.Video       -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Video, 4)
                                                  else buildCarousel(SearchResultSection.Video, 4))
      SearchResultSection.Figure      -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Figure, 4)
                                                  else buildCarousel(SearchResultSection.Figure, 4))
      SearchResultSection.Interactive -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Interactive, 4)
                                                  else buildCarousel(SearchResultSection.Interactive, 4))
      SearchResultSection.Note        -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Note, 4)
                                                  else buildSection(SearchResultSection.Note, 4))
      SearchResultSection.FlashCard   -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.FlashCard, 4)
                                                  else buildSection(SearchResultSection.FlashCard, 4))
      else                            -> {}
    }
    // Added only when no section has loaded items.
    if (result.isEmpty() && !query.isBlank()) c.add(SearchItemModel.Empty(query))
    return c
  }

  /**
   * Builds the overview rows only for the requested types, always in the fixed section order. A
   * type repeated in types does not repeat its rows, and no Empty row is ever added.
   */
  private fun overviewFilters(types: List<SearchResultSection>): List<SearchItemModel> {
    val filtertypes = listOf(SearchResultSection.Chapter,
                               SearchResultSection.Page,
                               SearchResultSection.Content,
                               SearchResultSection.Glossary,
                               SearchResultSection.Video,
                               SearchResultSection.Figure,
                               SearchResultSection.Interactive,
                               SearchResultSection.Note,
                               SearchResultSection.FlashCard)
            .filter { k -> types.any { it == k } }
    val c = ArrayList<SearchItemModel>()

    for(k in filtertypes) when (k) {
      SearchResultSection.Chapter     -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Chapter, 4)
                                                  else buildSection(SearchResultSection.Chapter, 4))
      SearchResultSection.Page        -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Page, 4)
                                                  else buildSection(SearchResultSection.Page, 4))
      SearchResultSection.Content     -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Content, 4)
                                                  else buildSection(SearchResultSection.Content, 4))
      SearchResultSection.Glossary    -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Glossary, 4)
                                                  else buildSection(SearchResultSection.Glossary, 4))
      SearchResultSection.Video       -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Video, 4)
                                                  else buildCarousel(SearchResultSection.Video, 4))
      SearchResultSection.Figure      -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Figure, 4)
                                                  else buildCarousel(SearchResultSection.Figure, 4))
      SearchResultSection.Interactive -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Interactive, 4)
                                                  else buildCarousel(SearchResultSection.Interactive, 4))
      SearchResultSection.Note        -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.Note, 4)
                                                  else buildSection(SearchResultSection.Note, 4))
      SearchResultSection.FlashCard   -> c.addAll(if (SearchUiUtils.tabletOverride) buildSection(SearchResultSection.FlashCard, 4)
                                                  else buildSection(SearchResultSection.FlashCard, 4))
      else                            -> {}
    }

    return c
  }

  /** Sort keys by score value.  The greater the score hte earlier it will be in the list */
  private infix fun sort(map: Map<SearchResultSection, List<SearchItemModel>?>): SortedMap<SearchResultSection, List<SearchItemModel>?> {
    // Orders sections by their first item's score, highest first. On equal scores, the first
    // item's id decides, in descending string order. A section with no items uses score 0 and an
    // empty id.
    val c  = Comparator<SearchResultSection> { k1, k2 ->
      val s1 = map[k1]?.firstOrNull()?.score ?: 0f
      val s2 = map[k2]?.firstOrNull()?.score ?: 0f
      val t1 = map[k1]?.firstOrNull()?.id ?: ""
      val t2 = map[k2]?.firstOrNull()?.id ?: ""
      val f  = (s2 compareTo s1)
      val t  = (t2 compareTo t1)
      // Sections that tie on both score and id compare as 0, and the TreeMap treats them as one
      // key, so only one entry remains for them.
      if (f == 0 && t != 0) t else f
    } // compare score.  If score is equal compare strings
    val s = TreeMap<SearchResultSection, List<SearchItemModel>?>(c)
    s.putAll(map)
    return s
  }

  /** Returns a copy whose flashcards get [incoming]'s decks after the last known deck and its cards at the end */
  fun append(incoming: PagedSearchResult): PagedSearchResult {
    // Starts from this result's flashcards. Only incoming's FlashCard section is merged, and its
    // other sections are ignored.
    val flashcards: MutableList<SearchItemModel> = _result[SearchResultSection.FlashCard]?.toMutableList() ?: ArrayList()
    val decks = ArrayList<SearchItemModel>()
    val cards = ArrayList<SearchItemModel>()
    // Each incoming flashcard item must be a SearchItemModel.Flashcard or the cast throws. Items
    // whose type is neither "deck" nor "card" are dropped.
    incoming.result[SearchResultSection.FlashCard]?.forEachIndexed { _, item ->
      val flashcard = item as SearchItemModel.Flashcard
      if (flashcard.type == "deck") decks.add(item)
      else if (flashcard.type == "card") cards.add(item)
    }
    // Example: existing [D1, C1, C2] and incoming [D2, C3] place D2 at index 1, giving [D1, D2,
    // C1, C2], and then C3 at the end. With no existing deck, new decks go after everything
    // already present.
    val lastDeck = flashcards.lastOrNull { (it as SearchItemModel.Flashcard).type == "deck" } as SearchItemModel.Flashcard?
    flashcards.addAll(if (lastDeck != null) flashcards.indexOf(lastDeck) + 1 else flashcards.size, decks)
    flashcards.addAll(cards)
    // copy() takes count, countPerType and requestId from this instance, not from incoming. It
    // starts with an empty map and pageIndex -1, so both are set below.
    val list = copy()
    for ((key, vals) in _result) list._result[key] = LinkedList(vals)
    // Left unset when neither result has flashcards.
    if (flashcards.isNotEmpty()) list._result[SearchResultSection.FlashCard] = LinkedList(flashcards)
    list.pageIndex = pageIndex + 1
    return list
  }

  /** Returns a copy with the results of [rs] appended */
  infix operator fun plus(rs: PagedSearchResult): PagedSearchResult {
    // An rs with a count of zero or less is ignored, and this same instance comes back with
    // pageIndex unchanged.
    if (rs.count <= 0) return this
    // The copy keeps this instance's totals. In each section, rs's items are appended after this
    // instance's items.
    val list = copy()
    for ((key, vals) in _result)    list._result[key] = LinkedList(vals)
    // Sections that exist only in rs get a new list under that key.
    for ((key, vals) in rs.result) list._result.getOrPut(key) { LinkedList() }.addAll(vals)
    list.pageIndex = pageIndex + 1
    return list
  }
  /** adds the results of [rs] to the existing query */
  operator fun plusAssign(rs: PagedSearchResult) {
    // The guard checks rs.available, the number of loaded items, while plus checks rs.count. The
    // totals count and countPerType are never updated here.
    if (rs.available > 0) {
      for ((key, vals) in rs.result) {
        // Each touched section gets a new list, so a list returned earlier by filter keeps its old
        // contents.
        val flist = LinkedList(_result[key] ?: emptyList<SearchItemModel>())
        flist.addAll(vals)
        _result[key] = flist
      }
      pageIndex++
    }
  }

  /**
   * Ignores context, requestId and the items themselves. Two results with different items but the
   * same query, pageIndex, totals and loaded size compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is PagedSearchResult) return false
    return query == other.query &&
           pageIndex == other.pageIndex &&
           count == other.count &&
           countPerType == other.countPerType &&
           available == other.available
  }

  /** Builds up to [q] items of section [f], with an optional header and a footer when more than 4 exist */
  private fun buildSection(f: SearchResultSection, q: Int = 1, header: Boolean = true): List<SearchItemModel> {
    // Example: Chapter with total 7 and q 4 gives a header, four items and a footer. A total of 3
    // gives a header and three items only. The footer test uses the fixed 4, not q.
    val c = countPerType[f] ?: 0
    val items = filter(f).take(q)
    return if (items.isEmpty()) emptyList()
    else ArrayList<SearchItemModel>().apply {
      if (header) add(SearchItemModel.SectionHeader("${f.id}-Section Header", type = f, title = context.getString(f.labelRes), count = c, showCount = true, enableOption = c > q))
      addAll(items)
      if (c > 4) {
        add(SearchItemModel.SectionFooter("${f.id}-Section Footer", type = f, title = context.getString(f.labelRes), count = c, showCount = true, enableOption = c > q))
      }
    }
  }

  /**
   * Reached only through buildCarousel. Example: four Video items with count 9 and a minimum of 4
   * get a SectionFooter, making five carousel entries. With count 4, nothing is added.
   */
  private fun appendViewAllItem(items: List<SearchItemModel>, count: Int, section: SearchResultSection, minItemsForViewAll: Int) : List<SearchItemModel> {
    val newItems = items.toMutableList()
    if (items.isNotEmpty() && count > minItemsForViewAll) {

      //These sections get a footer item instead of a see-all item
      if (section == SearchResultSection.Figure || section == SearchResultSection.Video || section == SearchResultSection.Interactive || section == SearchResultSection.Note) {
        // This footer's id is the plain section id, unlike the "-Section Footer" id used by
        // buildSection.
        newItems.add(SearchItemModel.SectionFooter(section.id, section, context.getString(section.labelRes), count, showCount = true, enableOption = true))
        return newItems
      }
      else {
        newItems.add(
          SearchItemModel.ViewAll(
            id = "${section.id}-seeAll",
            label = context.resources.getString(R.string.search_see_all, count),
            type = section,
            count = count
          )
        )
        return newItems
      }
    }
    return newItems
  }

  /**
   * Hashes query, count and countPerType, all of which equals compares, so equal results always
   * share a hash.
   */
  override fun hashCode(): Int {
    var result = query.hashCode()
    result = 31 * result + count
    result = 31 * result + countPerType.hashCode()
    return result
  }

  companion object {
    const val TAG = "PagedSearchResult"
    /**
     * Sets pageIndex to the given value, 0 by default, instead of the constructor's -1. With a
     * blank query, filter(All) returns an empty list; with a non-blank one, it returns only the
     * Empty row.
     */
    fun empty(context: Context, query: String = "", pageIndex: Int = 0) =
        PagedSearchResult(context, query, 0, countPerType = mapOf()).apply { this.pageIndex = pageIndex }
  }
}
