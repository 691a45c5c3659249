/*
 * Finds an identifying string for the content shown in a RecyclerView row by walking the row's
 * view tree depth-first. The singleton shares mutable state across calls: cachedTag short-circuits
 * every later search until clearCachedTag is called, and retryCount limits the fallback to one
 * extra holder. A tag comes either from the resource_id tag of a supported, on-screen ViewGroup,
 * or from a leaf view's resource_id tag or Element2 tag. Callers that need a fresh result must
 * clear the cache before calling resolveTag.
 */
package app.markup.parse

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.Element2
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.view.CiteAssessmentView
import com.dratetia.altair.sdk.view.FigureView
import com.dratetia.altair.sdk.view.GraphView
import com.dratetia.altair.sdk.view.PriroFenView
import com.dratetia.altair.sdk.view.HtmlTableView
import com.dratetia.altair.sdk.view.MathMlContentView
import com.dratetia.altair.sdk.view.SlideShowView
import com.dratetia.altair.sdk.view.SurveyView
import com.dratetia.altair.sdk.view.TimelineView
import com.dratetia.altair.sdk.view.UcaView
import com.dratetia.altair.sdk.view.VideoView

/**
 * Finds the element tag in a ViewHolder's item view.
 * [resolveTag] is the entry point; the found tag is cached until [clearCachedTag] is called.
 */
object ViewTagFinder {

    /**
     * Shared across all calls. Once it is non-empty, findTagText returns it immediately, so every
     * later resolveTag returns the same tag until clearCachedTag resets it.
     */
    private var cachedTag: String? = null
    /**
     * Non-zero only while resolveTag searches its one fallback holder, which keeps the nested call
     * from falling back again.
     */
    private var retryCount: Int = 0

    /** Walk the view tree to find the tag, cache it and return it */
    private fun findTagText(holderView: View, recyclerView: RecyclerView): String? {

        if (!TextUtils.isEmpty(cachedTag)) return cachedTag

        if (holderView is ViewGroup) {

            // A supported, on-screen ViewGroup with a resource_id tag wins before any of its
            // children is checked.
            if (ViewUtils.isViewOnScreen(holderView) && isSupportedView(holderView)
                && holderView.getTag(R.string.resource_id) != null
            ) {

                cachedTag =
                    holderView.getTag(R.string.resource_id).toString()
                return cachedTag

            }

            var j = 0

            val vc: Int = holderView.childCount

            // Walks the children depth-first and stops as soon as any child or nested group sets
            // cachedTag; off-screen leaf views yield nothing from getElementTag.
            while (j < vc && TextUtils.isEmpty(cachedTag)) {

                if (holderView.getChildAt(j) is ViewGroup) {

                    val viewGroup: View = holderView.getChildAt(j)

                    cachedTag = findTagText(viewGroup, recyclerView)

                } else {

                    val _view: View = holderView.getChildAt(j)

                    val tag = getElementTag(_view)

                    if (!TextUtils.isEmpty(tag)) {
                        cachedTag = tag
                        return tag
                    }
                }

                j++
            }

        } else if (holderView is View) {

            val tag = getElementTag(holderView)

            if (!TextUtils.isEmpty(tag)) {
                cachedTag = tag
                return tag
            }
        }

        return cachedTag
    }

    /** Extract the element tag string from a view, checking both resource_id and tag_element. */
    private fun getElementTag(view: View): String? {

        if (ViewUtils.isViewOnScreen(view)) {
            if (view.getTag(R.string.resource_id) != null
                || view.getTag(R.string.tag_element) != null
            ) {
                // resource_id takes priority. Otherwise the tag_element value, which must be an
                // Element2 or the cast throws, supplies its className, or its caption when
                // className is null.
                if (view.getTag(R.string.resource_id) != null) {
                    return view.getTag(R.string.resource_id).toString()

                } else if (view.getTag(R.string.tag_element) != null) {

                    if ((view.getTag(R.string.tag_element) as Element2).className != null) {
                        return (view.getTag(R.string.tag_element) as Element2)
                            .className

                    } else if ((view.getTag(R.string.tag_element)) != null) {
                        if ((view.getTag(R.string.tag_element)
                                    as Element2).caption != null
                        ) {

                            return (view.getTag(R.string.tag_element)
                                    as Element2).caption
                        }
                    }

                }
            }
        }

        return null
    }

    /**
     * Walks the holder's view tree and returns the element tag.
     * If none is found, the holder after position llm.k2() is searched once.
     */
    @JvmStatic
    fun resolveTag(
        holder: RecyclerView.ViewHolder,
        llm: LinearLayoutManager,
        recyclerView: RecyclerView
    ): String? {

        // If cachedTag is already set, findTagText returns it without walking this holder, so the
        // cache must be cleared before resolving a different row.
        cachedTag =
            findTagText(holder.itemView, recyclerView)

        if (!TextUtils.isEmpty(cachedTag)) {
            return cachedTag
        }

        // Nothing found: try one more holder, only once per call chain.
        if (retryCount == 0) {

            // Fallback trace: with first visible position 4, the holder at adapter position 5 is
            // searched. findViewHolderForAdapterPosition returns null when that position is not
            // laid out, which ends the search. The nested call sees retryCount 1, does not retry
            // again, and resets the counter.
            retryCount++
            val nextHolder =
                recyclerView.findViewHolderForAdapterPosition(
                    llm.findFirstVisibleItemPosition() + 1
                )
            if (nextHolder != null) {
                val nextTag = resolveTag(nextHolder, llm, recyclerView)
                if (!TextUtils.isEmpty(nextTag)) {
                    retryCount = 0
                    return nextTag
                }
            }
        }

        // The counter is reset on every path that reaches this point, so the next top-level call
        // may again retry once.
        retryCount = 0
        return null
    }

    @JvmStatic
    fun isSupportedView(view: View): Boolean {
        // True for the listed view classes, or for views whose id is audio_parent or
        // linParentLayoutAssessment.
        return (view is FigureView
                || view is VideoView
                || view is MathMlContentView
                || view is GraphView
                || view is PriroFenView
                || view is HtmlTableView
                || view is SurveyView
                || view is TimelineView
                || view is UcaView
                || view is CiteAssessmentView
                || view is SlideShowView
                || view.id == R.id.audio_parent
                || view.id == R.id.linParentLayoutAssessment)
    }

    @JvmStatic
    fun clearCachedTag() {
        cachedTag = null
    }
}
