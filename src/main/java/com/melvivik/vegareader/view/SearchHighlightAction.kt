/*
 * Turns a highlight or plain text into search content and opens the search tool. A captured
 * highlight of book type 12 refreshes its page highlights at once. It then leaves the choice of
 * content ID and the opening of search to a task posted to the activity's handler. Any other case
 * clears the selection popup and searches the passed text immediately. With a selection, the
 * feature bar collapses and the tool is shown; without one, reading history is recorded and
 * read-along is held off before the tool opens.
 */
package com.melvivik.vegareader.view

import android.widget.ImageView
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.R
import com.melvivik.vegareader.bar.FeatureBar
import app.annotation2.ContentHelpers

/**
 * Search action.
 * Uses the highlight text as search content, refreshes page highlights for type 12,
 * opens the search tool, and updates the side panel search icon.
 */
internal class SearchHighlightAction(
    private val activity: VegaReaderActivity,
    private val targetHighlight: Highlight?,
    private val  text: String
) : Function0<Unit> {

    fun searchHighlight() {
        activity.prepareSearch()

        // The zoom flag is set before either branch, so it is already in place when the posted
        // task later opens search.
        activity.getViewModel().isZoomed = true

        // A null highlight takes the else branch, just like any other book type.
        if (targetHighlight != null && targetHighlight.bookType == 12) {
            activity.getViewModel().refreshPageHighlights(targetHighlight)
            activity.getHandler().post {
                // Starts from the highlight text, or an empty string if that is null.
                var contentId = targetHighlight.highlightText ?: ""

                // For MathML content, prefer the fallback image's alt text if available
                if (targetHighlight.isMathMlContent) {
                    // Uses the alt text of the first content entry's fallback image; a null
                    // anywhere in that chain keeps the highlight text.
                    val surroundingText = targetHighlight.contents?.get(0)?.content?.fallbackImage?.alt
                    contentId = surroundingText ?: contentId
                } else {
                    val cItInteractiveTexts = targetHighlight.interactiveTexts
                    if (cItInteractiveTexts != null) {
                        // Each later non-empty text takes precedence
                        contentId = cItInteractiveTexts.getTitle()?.ifEmpty { null } ?: contentId
                        // With title "A", an empty alt text and caption "B", the result is "B"; if
                        // all five are null or empty, the highlight text stays.
                        contentId = cItInteractiveTexts.getAltText()?.ifEmpty { null } ?: contentId
                        contentId = cItInteractiveTexts.getCaption()?.ifEmpty { null } ?: contentId
                        contentId = cItInteractiveTexts.getCredit()?.ifEmpty { null } ?: contentId
                        contentId = cItInteractiveTexts.getNoLabel()?.ifEmpty { null } ?: contentId
                    }
                }
                activity.getViewModel().contentId = contentId

                // Trigger search tool based on selection state
                if (activity.hasSelection()) {
                    activity.findViewById<FeatureBar>(R.id.featureBar).collapse()
                    activity.showToolOnActivity(ToolLayoutView.ToolOption.SEARCH, null)
                } else {
                    activity.getViewModel().recordReadingHistory()
                    activity.getViewModel().setShouldStartReadAlongFlag(false)
                    activity.openToolOnActivity(mode = ToolLayoutView.ToolOption.SEARCH)
                }
            }
        } else {
            // Here the search uses the text given to the constructor, not anything read from the
            // highlight.
            activity.getViewModel().bookController.resetSelectionAndHighlightPopup()
            // Set content ID for search
            activity.getViewModel().contentId = text
            // Trigger search tool based on selection state
            if (activity.hasSelection()) {
                activity.findViewById<FeatureBar>(R.id.featureBar).collapse()
                activity.showToolOnActivity(ToolLayoutView.ToolOption.SEARCH, null)
            } else {
                activity.getViewModel().recordReadingHistory()
                activity.getViewModel().setShouldStartReadAlongFlag(false)
                activity.openToolOnActivity(mode = ToolLayoutView.ToolOption.SEARCH)
            }
        }

        // Update side panel search icon
        activity.findViewById<ImageView>(R.id.sidePanelSearch)
            .setImageResource(
                R.drawable.ic_side_panel_search_selected
            )

        ContentHelpers.applySidePanelBackground(activity.findViewById<ImageView>(R.id.sidePanelSearch))
    }

    override fun invoke(): Unit = searchHighlight()
}
