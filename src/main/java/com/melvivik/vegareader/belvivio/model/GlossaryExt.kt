/*
 * Converts a parsed Glossary into the two display set types, picking items by a list of ids the
 * caller supplies. Both public extensions walk the ids in order and look each one up in items,
 * skipping ids with no match. For each match they build a term and a definition, using the item's
 * plain word when there is no term. Only toGlossaryTermDefSet keeps styling: getTextStyleItems
 * maps semantic ranges to HTML tags through getTextStylesType, and getMathML keeps MathML that has
 * a position.
 */
package com.melvivik.vegareader.belvivio.model

import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.MathMl
import com.melvivik.vegareader.model.TextSemantic
import com.dratetia.aquila.common.HtmlTag
import com.dratetia.ada.glossary.model.SemanticsType
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.FallbackImage
import com.dratetia.aquila.common.data.GlossaryContent
import com.dratetia.aquila.common.data.GlossaryTermDef
import com.dratetia.aquila.common.data.GlossaryTermDefSet
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.TextStyleItem

/**
 * Keeps only MathML entries that have a charAt position and drops the rest; a null list gives an
 * empty result. The first three slots stay null because these items carry no range or tag. Any
 * missing fallback image field becomes an empty string.
 */
private fun getMathML(getMathMl: List<MathMl>?): List<TextStyleItem> {
    val textStyleItems = arrayListOf<TextStyleItem>()
    getMathMl?.forEach {
        it.charAt?.let { _ ->
            textStyleItems.add(
                TextStyleItem(
                    null,
                    null,
                    null,
                    it.xml,
                    it.charAt,
                    it.fallbackimage?.let { fallbackImage ->
                        FallbackImage(
                            fallbackImage.schema ?: "",
                            fallbackImage.height ?: "",
                            fallbackImage.width ?: "",
                            fallbackImage.path ?: "",
                            fallbackImage.imageid ?: "",
                            fallbackImage.alttext ?: ""
                        )
                    }
                )
            )
        }
    }
    return textStyleItems
}

/**
 * Emits one item for each semantic without filtering, so an unknown type still produces an item
 * whose tag is null; a null list gives an empty result.
 */
private fun getTextStyleItems(textSemantics: List<TextSemantic>?): List<TextStyleItem> {
    val textStyleItems = arrayListOf<TextStyleItem>()
    textSemantics?.forEach {
        textStyleItems.add(
            TextStyleItem(
                it.charStart,
                it.charEnd,
                getTextStylesType(it.type),
                null,
                null,
                null
            )
        )
    }
    return textStyleItems
}

/**
 * Matching ignores case, so "emphasis" and "Emphasis" both give ITALIC. CITE maps to UNDERLINE and
 * SUPERSEDED maps to STRIKE_THROUGH. A null or unknown type falls through to null, because a null
 * receiver never equals a non-null string.
 */
private fun getTextStylesType(stylesType: String?): HtmlTag? = when {
    stylesType.equals(SemanticsType.SUBSCRIPT.toString(), true) -> HtmlTag.SUB_SCRIPT
    stylesType.equals(SemanticsType.SUPERSCRIPT.toString(), true) -> HtmlTag.SUPER_SCRIPT
    stylesType.equals(SemanticsType.STRONG.toString(), true) -> HtmlTag.BOLD
    stylesType.equals(SemanticsType.UNDERLINE.toString(), true) -> HtmlTag.UNDERLINE
    stylesType.equals(SemanticsType.ITALIC.toString(), true) -> HtmlTag.ITALIC
    stylesType.equals(SemanticsType.STRIKETHROUGH.toString(), true) -> HtmlTag.STRIKE_THROUGH
    stylesType.equals("EMPHASIS", true) -> HtmlTag.ITALIC
    stylesType.equals("CITE", true) -> HtmlTag.UNDERLINE
    stylesType.equals("SUPERSEDED", true) -> HtmlTag.STRIKE_THROUGH
    else -> null
}

/**
 * Output follows the order of ids rather than items. Ids with no matching item are skipped, a
 * repeated id gives a repeated entry, and when items holds duplicates the first match wins. Empty
 * ids or null items give a set with an empty list.
 */
fun Glossary.toGlossaryTermDefSet(
    itemTitle: String? = null,
    gloArrayId: String? = null,
    ids: List<String>
): GlossaryTermDefSet? {
    val glossaryItems = ArrayList<GlossaryTermDef>()
    ids.forEach {
        val gloItem = items?.find { item -> item.itemid == it }
        gloItem ?: return@forEach

        // Without a term, the plain word becomes the text, with no schema, styling or MathML.
        val keyTerm = if (gloItem.term != null) {
            GlossaryContent(
                schema = gloItem.term!!.schema ?: "",
                text = gloItem.term!!.text ?: "",
                textsemantics = getTextStyleItems(gloItem.term!!.textsemantics),
                mathml = getMathML(gloItem.term!!.mathml)
            )
        } else {
            GlossaryContent(schema = "", text = gloItem.word ?: "")
        }

        // A missing definition gives empty content rather than skipping the entry, so every found
        // item has both parts.
        val keyTermDef = if (gloItem.definition != null) {
            GlossaryContent(
                schema = gloItem.definition!!.schema ?: "",
                text = gloItem.definition!!.text ?: "",
                textsemantics = getTextStyleItems(gloItem.definition!!.textsemantics),
                mathml = getMathML(gloItem.definition!!.mathml)
            )
        } else {
            GlossaryContent(schema = "", text = "")
        }

        // itemid!! cannot throw here, because the item was found by equality with a non-null id.
        glossaryItems.add(
            GlossaryTermDef(
                gloItem.schema ?: "",
                keyTerm,
                keyTermDef,
                gloItem.itemid!!,
                false,
                null,
                null,
                null
            )
        )
    }
    return GlossaryTermDefSet(
        "",
        itemTitle ?: "",
        gloArrayId ?: "",
        "",
        null,
        glossaryItems,
        ""
    )
}

/**
 * Uses the same id lookup as toGlossaryTermDefSet. When itemLang is given, the item's lang must
 * also match it, ignoring case, so an item with a null lang never matches; a null itemLang matches
 * any lang. Style ranges and MathML are dropped.
 */
fun Glossary.toTermDefSet(
    itemTitle: String? = null,
    gloArrayId: String? = null,
    ids: List<String>,
    itemLang: String? = null
): TermDefSet? {
    val termDefs: ArrayList<TermDef> = ArrayList()

    ids.forEach { id ->
        // Match on the id and, when a language is given, on the language ignoring case
        val item = items?.find { it.itemid == id && (itemLang == null || itemLang.equals(it.lang, true)) }
        if (item == null) return@forEach

        // Only a real term gets the id and its schema as urn; the word fallback leaves both at the
        // Content defaults.
        val term = if (item.term != null) {
            Content().apply {
                this.id = id
                type = "text"
                urn = item.term!!.schema ?: ""
                text = item.term!!.text ?: ""
            }
        } else {
            Content().apply {
                type = "text"
                text = item.word ?: ""
            }
        }

        val def = if (item.definition != null) {
            Content().apply {
                this.id = id
                type = "text"
                urn = item.definition!!.schema ?: ""
                text = item.definition!!.text ?: ""
            }
        } else {
            Content()
        }

        // itemid always equals id because of the match above, so the empty-string default never
        // applies.
        val termDef = TermDef(
            item.itemid ?: "",
            term,
            def,
            false
        )
        termDefs.add(termDef)
    }

    val termDefSet = TermDefSet(
        itemTitle ?: "",
        gloArrayId ?: "",
        "",
        null,
        termDefs
    )

    return termDefSet
}
