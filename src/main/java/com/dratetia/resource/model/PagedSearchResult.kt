/*
 * Collects search results grouped by ResultType and grows them page by page. Incoming pages are
 * merged either in place with plusAssign or into a fresh copy with plus. filter serves one type's
 * list, or a mixed overview for All that is built once on first access. View bind events pushed
 * into viewBindStream drive pageLoadRequestStream, which asks for page pageIndex + 1 when the
 * bound position nears the end of that type's loaded items.
 */
package com.dratetia.resource.model

import android.content.Context
import android.util.Log
import com.dratetia.resource.ui.ResultType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.LinkedList
import java.util.SortedMap
import java.util.TreeMap

data class PagedSearchResult(
    val context: Context,
    val query: String,
    val count: Int = 0,
    val requestId: String? = null,
    val countPerType: Map<ResultType, Int>,
) {
    /**
     * PublishSubject only delivers to current subscribers, so bind events sent before
     * pageLoadRequestStream is subscribed are dropped.
     */
    internal val viewBindStream: PublishSubject<ViewBindEvent> = PublishSubject.create<ViewBindEvent>()

    // Requests the next page once a bound item gets close to the end of what is loaded for its type.
    internal val pageLoadRequestStream: Observable<Int> by lazy {
        viewBindStream
            .filter { pos ->
                val availableForType = availableForType(pos.type)
                // With 20 items loaded and 50 counted for a type, position / 0.6 >= 20 fires from
                // position 12 on. distinctUntilChanged then holds back repeats until pageIndex
                // moves.
                pos.position >= 0 &&
                        pos.type != ResultType.All &&
                        availableForType < (countPerType[pos.type] ?: 0) &&
                        pos.position / 0.6 >= availableForType
            }
            .map { pageIndex + 1 }
            .distinctUntilChanged()
    }

    /**
     * Each instance, including one made by copy(), starts with its own empty map.
     */
    private val _result by lazy { mutableMapOf<ResultType, MutableList<ResourceItemModel>>() }
    internal val result: MutableMap<ResultType, MutableList<ResourceItemModel>> get() = _result

    /**
     * Lazy, so the first call to filter(All) fixes the overview, and later merges do not rebuild
     * it.
     */
    private val overview: List<ResourceItemModel> by lazy { overview() }

    val available: Int
        get() = result.values.map { it.size }.sum()

    val visibleCount: Int
        get() {
            var count = 0
            for (number in countPerType.values) {
                count += number
            }
            // Swaps Page's reported count for the Page items actually loaded: counts Page 10 and
            // Video 5 with 3 pages loaded give 15 - 10 + 3 = 8.
            return count - (countPerType[ResultType.Page] ?: 0) + filter(ResultType.Page).size
        }

    /**
     * Stays -1 until a page is merged; empty() sets it directly because it is not a constructor
     * parameter.
     */
    internal var pageIndex: Int = -1

    companion object {
        const val TAG: String = "PagedSearchResult"

        fun empty(context: Context, query: String = "", pageIndex: Int = 0): PagedSearchResult =
            PagedSearchResult(
                context = context,
                query = query,
                count = 0,
                countPerType = emptyMap(),
            ).also {
                it.pageIndex = pageIndex
            }
    }

    /**
     * Leaves out context and requestId, and compares the loaded total rather than the lists
     * themselves.
     */
    override fun equals(other: Any?): Boolean {
        val result = other as? PagedSearchResult ?: return false
        return query == result.query && pageIndex == result.pageIndex && count == result.count &&
                countPerType == result.countPerType && available == result.available
    }

    fun filter(type: ResultType): List<ResourceItemModel> = when (type) {
        ResultType.All -> if (!result.isEmpty()) overview else emptyList()
        else -> result[type] ?: emptyList()
    }

    /**
     * Returns a header plus one Carousel holding up to size items, or nothing if the type has no
     * loaded items. The header's option is enabled only when the reported count exceeds size.
     */
    private fun buildCarousel(type: ResultType, size: Int = 8): List<ResourceItemModel> {
        val count = countPerType[type] ?: 0
        val result = filter(type).take(size)
        val available = availableForType(type)
        Log.d(TAG, "-- [$query] $type: $size ($available / $count) = ${count > size}")
        return if (result.isNotEmpty()) {
            mutableListOf<ResourceItemModel>().apply {
                add(
                    ResourceItemModel.SectionHeader(
                        type.id,
                        false,
                        0,
                        0,
                        0,
                        true,
                        0,
                        type = type,
                        title = context.getString(type.labelRes),
                        count = count,
                        showCount = true,
                        enableOption = count > size
                    )
                )
                add(
                    ResourceItemModel.Carousel(
                        id = type.id + "-carousel-" + query,
                        type = type.viewType,
                        items = result
                    )
                )
            }
        } else emptyList()
    }

    /**
     * Like buildCarousel, but the items are added flat after an optional header.
     */
    private fun buildSection(
        type: ResultType,
        size: Int = 1,
        header: Boolean = true,
    ): List<ResourceItemModel> {
        val count = countPerType[type] ?: 0
        val result = filter(type).take(size)
        val available = availableForType(type)
        Log.d(TAG, "-- [$query] $type: $size ($available / $count) = ${count > size}")
        return if (result.isNotEmpty()) {
            mutableListOf<ResourceItemModel>().apply {
                if (header) {
                    add(
                        ResourceItemModel.SectionHeader(
                            type.id,
                            false,
                            0,
                            0,
                            0,
                            true,
                            0,
                            type = type,
                            title = context.getString(type.labelRes),
                            count = count,
                            showCount = true,
                            enableOption = count > size
                        )
                    )
                }
                addAll(result)
            }
        } else emptyList()
    }

    private fun overview(showEverything: Boolean = true): List<ResourceItemModel> {
        Log.d(TAG, "Prepare overview!")
        return mutableListOf<ResourceItemModel>().apply {
            // Puts the first Page item on top with no header before the per-type sections.
            addAll(buildSection(ResultType.Page, 1, false))
            val list = if (showEverything) {
                // Orders the types by the score of each type's first item, highest first.
                sort(result).keys
            } else {
                listOf(
                    ResultType.Page,
                    ResultType.Quiz,
                    ResultType.Image,
                    ResultType.Video,
                    ResultType.Document,
                    ResultType.WebLink,
                    ResultType.Interactive,
                )
            }
            list.forEach { type ->
                when (type) {
                    // Skips All so the overview never nests inside itself.
                    ResultType.All -> Unit
                    ResultType.Document -> addAll(buildSection(ResultType.Document, 3))
                    ResultType.Interactive -> addAll(buildCarousel(ResultType.Interactive, 8))
                    ResultType.Video -> addAll(buildCarousel(ResultType.Video))
                    ResultType.Image -> addAll(buildCarousel(ResultType.Image))
                    ResultType.Page -> addAll(buildSection(ResultType.Page, 6))
                    ResultType.WebLink -> addAll(buildSection(ResultType.WebLink, 4))
                    ResultType.Quiz -> addAll(buildSection(ResultType.Quiz, 1))
                    else -> Unit
                }
            }
            // Adds the empty-state row only when nothing is loaded and the query is not blank.
            if (result.isEmpty() && !query.isBlank()) {
                add(ResourceItemModel.Empty(query))
            }
        }
    }

    fun availableForType(type: ResultType) = filter(type).size

    private fun sort(map: Map<ResultType, List<ResourceItemModel>>): SortedMap<ResultType, List<ResourceItemModel>> {
        // A type with no list, or an empty one, counts as score 0 and sorts after positive scores.
        val comparator = Comparator { t1: ResultType, t2: ResultType ->
            val s1 = (map[t1]?.firstOrNull()?.score ?: 0f)
            val s2 = (map[t2]?.firstOrNull()?.score ?: 0f)
            s2.compareTo(s1)
        }
        val sortedMap = TreeMap<ResultType, List<ResourceItemModel>>(comparator)
        sortedMap.putAll(map)
        return sortedMap
    }

    internal fun log() {
        result.forEach {
            Log.d(TAG, "- ${it.key}: ${it.value.size}")
        }
    }

    operator fun plusAssign(incoming: PagedSearchResult) {
        if (incoming.available > 0) {
            incoming.result.forEach { result ->
                _result[result.key] = LinkedList(_result[result.key] ?: emptyList<ResourceItemModel>()).apply {
                    addAll(result.value)
                }
            }
            // Advances only when the incoming page carried items, so an empty page does not move
            // the next requested index.
            pageIndex++
        }
    }

    operator fun plus(incoming: PagedSearchResult): PagedSearchResult {
        // Uses the incoming page's reported count, not its loaded items, to decide whether to
        // merge.
        return if (incoming.count > 0) {
            // copy() starts with an empty map and pageIndex -1, so every list is copied in and
            // pageIndex is set from this instance.
            copy().also { result ->
                _result.forEach { entry ->
                    result._result[entry.key] = LinkedList(entry.value)
                }
                incoming.result.forEach { entry ->
                    result._result.getOrPut(entry.key) { LinkedList() }.addAll(entry.value)
                }
                result.pageIndex = pageIndex + 1
            }
        } else this
    }
}
