/*
 * Flattens the children of a paragraph item into fewer content elements, and creates row view
 * holders from an integer view type. Both merge helpers walk the children in order and append each
 * text to one builder with a "<br><br>" separator. They blank every text child in place and put
 * the joined text on the last text child, so callers receive the mutated original elements.
 * createViewForType is a separate lookup from a type code to a holder factory, and nothing here
 * keeps state.
 */
package app.markup.parse

import android.view.ViewGroup
import app.content.Element2
import app.content.ElementGroup
import app.content.ItemElement
import app.content.TextElement2
import app.puf.link.IndexListener
import app.puf.link.SelectableTextListener
import app.puf.link.ViewActionListener
import app.selection.HighlightListener
import app.assessment2.PlanType
import app.ui.rows.AudioViewHolder
import app.ui.rows.HeaderViewHolder
import app.ui.rows.TableRowHolder
import app.ui.rows.TextRowHolder
import com.dratetia.altair.sdk.view.AsideActivityViewHolder
import com.dratetia.altair.sdk.view.AsideWorkedExampleViewHolder
import com.dratetia.altair.sdk.view.AudioRowViewHolder
import com.dratetia.altair.sdk.view.BlockquoteViewHolder
import com.dratetia.altair.sdk.view.BaseHolder
import com.dratetia.altair.sdk.view.DialogueViewHolder
import com.dratetia.altair.sdk.view.FigureViewHolder
import com.dratetia.altair.sdk.view.HtmlTableViewHolder
import com.dratetia.altair.sdk.view.LearningObjectiveViewHolder
import com.dratetia.altair.sdk.view.MathMlImageViewHolder
import com.dratetia.altair.sdk.view.AsideViewHolder
import com.dratetia.altair.sdk.view.PoetryViewHolder
import com.dratetia.altair.sdk.view.TextViewHolder
import com.dratetia.altair.sdk.view.VideoHolder

class ParagraphElements {

    companion object {

        /**
         * Joins the text children into the last text child (separated by "<br><br>")
         * and returns the element groups followed by that text element.
         */
        fun collectTextElements(divParagraphElement: ItemElement): MutableList<Element2> {

            // Output order is every ElementGroup in its original order, then at most one text
            // element at the end, even when text children appeared between groups.
            val paragraphElement: MutableList<Element2> = mutableListOf()

            var text = ""

            val strBldr = StringBuilder(text)

            var teOne: TextElement2? = null

            for (j in 0 until divParagraphElement.children.size) {

                val childAt: Any = divParagraphElement.children[j]

                if (childAt is TextElement2) {

                    // The separator is added only when the builder is non-empty, so leading empty
                    // texts add no separator: children with texts "", "b", "c" give "b<br><br>c".
                    if (strBldr.toString() == "") {
                        strBldr.append(childAt.text)
                    } else {
                        strBldr.append("<br><br>")
                        strBldr.append(childAt.text)
                    }

                    // Each consumed text child is blanked, so its text ends up only once, on the
                    // last text child, which is set after the loop.
                    childAt.text = ""

                    teOne = childAt

                } else if (childAt is ElementGroup) {

                    // Children that are neither text nor ElementGroup are dropped from the result.
                    paragraphElement.add(childAt)
                }
            }

            // With no text children, teOne stays null and the list holds only the groups. For
            // children T("a"), G, T("b") the result is [G, T("b")], with that element's text now
            // "a<br><br>b" and the first child's text empty.
            if (teOne is TextElement2) {
                teOne.text = strBldr.toString()
                paragraphElement.add(teOne)
            }

            return paragraphElement
        }

        /**
         * Joins the text of all children into the last child; returns a new empty
         * text element when there are no children.
         */
        fun mergeParagraphText(divParagraphElement: ItemElement): TextElement2 {

            var text = ""

            val strBldr = StringBuilder(text)

            var teMerged: TextElement2? = null

            for (j in 0 until divParagraphElement.children.size) {

                val childAt: Element2 = divParagraphElement.children[j]

                if (strBldr.toString() == "") {

                    // Every child is cast to TextElement2, so any other child type throws
                    // ClassCastException; this method requires a paragraph made only of text
                    // children.
                    strBldr.append((childAt as TextElement2).text)

                } else {

                    strBldr.append("<br><br>")
                    strBldr.append((childAt as TextElement2).text)
                }

                childAt.text = ""

                teMerged = childAt as TextElement2
            }

            // With no children, a new TextElement2 is returned and nothing in the item is changed.
            if (teMerged == null) {
                return TextElement2()
            }

            teMerged.text = strBldr.toString()

            return teMerged
        }

        fun createViewForType(
            type: Int,
            parent: ViewGroup,
            isSelectable: Boolean,
            highlightListener: HighlightListener?,
            borderListener: IndexListener?,
            planType: PlanType?,
            chapterName: String?,
            selectableTextListener: SelectableTextListener?,
            actionListener: ViewActionListener?
        ): BaseHolder? {

            // Each code maps to one holder factory; codes not listed return null, so callers must
            // handle a null holder.
            when (type) {
                // The text holder always receives false as its third argument, whatever
                // isSelectable is.
                1001 ->
                    return TextViewHolder.createHolderWithListener(
                        parent,
                        highlightListener,
                        false,
                        actionListener
                    )

                1035 ->
                    return DialogueViewHolder.create(parent, highlightListener, actionListener)

                // Branches wrapped in highlightListener?.let return null when no highlight
                // listener is given. The text, dialogue, audio row, figure, video and MathML
                // branches build a holder even when the listener is null.
                1042 ->
                    return highlightListener?.let {
                        TextRowHolder.createAndAttach(parent, it, null)
                    }

                1043 ->
                    return highlightListener?.let {
                        HeaderViewHolder.createWithListener(parent, it, actionListener)
                    }

                1012 ->
                    return highlightListener?.let {
                        AsideViewHolder.createAndAttach(
                            parent,
                            chapterName,
                            highlightListener,
                            borderListener,
                            planType,
                            isSelectable,
                            actionListener
                        )
                    }

                1004 ->
                    return AudioRowViewHolder.inflate2(parent, false, highlightListener)

                1003 ->
                    return FigureViewHolder.createAndAttach(
                        parent,
                        highlightListener,
                        isSelectable,
                        selectableTextListener,
                        actionListener
                    )

                1046 ->
                    return highlightListener?.let {
                        AudioViewHolder.create(
                            parent,
                            it
                        )
                    }

                1045 ->
                    return highlightListener?.let {
                        TableRowHolder.create(
                            parent,
                            it,
                            isSelectable
                        )
                    }

                1054 ->
                    return highlightListener?.let {
                        PoetryViewHolder.createViewHolderWithListener(parent, it, actionListener)
                    }

                // The video holder is passed the literal true where the figure holder is passed
                // isSelectable.
                1005 ->
                    return VideoHolder.createWithListeners(
                        parent,
                        highlightListener,
                        true,
                        selectableTextListener,
                        actionListener
                    )
                1039 ->
                    return highlightListener?.let {
                        AsideActivityViewHolder.createAndAttach(
                            parent, it, actionListener
                        )
                    }

                1013 ->
                    return MathMlImageViewHolder.createAndAddToGroup(parent)

                1051 ->
                    return highlightListener?.let {
                        HtmlTableViewHolder.create(parent, it)
                    }

                1014 ->
                    return highlightListener?.let {
                        BlockquoteViewHolder.createAndAttach(parent, it, actionListener)
                    }

                1056 ->
                    return highlightListener?.let {
                        LearningObjectiveViewHolder.inflateAndAdd(
                            parent, it, actionListener
                        )
                    }
                1032 ->
                    return highlightListener?.let {
                        AsideWorkedExampleViewHolder.createAndAdd(
                            parent, chapterName,
                            borderListener, planType, highlightListener, isSelectable, actionListener
                        )
                    }
                else ->
                    return null

            }
        }
    }
}
