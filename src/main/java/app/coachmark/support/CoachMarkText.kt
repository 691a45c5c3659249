/*
 * Holds the text, size and placement values of one coach-mark step, with no behaviour of its own.
 * The single constructor sets each read-only value once. Title and body text can be reassigned
 * later. The description, anchor view and entry fields start as null until something sets them.
 */
package app.coachmark.support

import android.text.Spannable
import android.widget.TextView
import kotlin.Pair as Pair2

class CoachMarkText {
    var title: String? = null
    val subtitle: String?
    var contentText: String? = null
    val styledText: Spannable?
    val step: Int
    val width: Int
    val tag: String?
    val height: Int
    val gravity: Int
    val padding: Int
    /**
     * Pair2 is kotlin.Pair renamed by the import. The range stays null when the constructor is
     * called without it.
     */
    val range: Pair2<Int, Int>?
    var description: String? = null
    var anchorView: TextView? = null
    /** The text entry of a question that the math keyboard fills, its hint and its answer so far. */
    var entryId: String? = null
    var hintText: String? = null
    var answerText: String? = null

    constructor(title: String?, subtitle: String?, contentText: String?, styledText: Spannable?, step: Int, width: Int, tag: String?, height: Int, gravity: Int, padding: Int, range: Pair2<Int, Int>? = null) {
        this.title = title
        this.subtitle = subtitle
        this.contentText = contentText
        this.styledText = styledText
        this.step = step
        this.width = width
        this.tag = tag
        this.height = height
        this.gravity = gravity
        this.padding = padding
        this.range = range
    }
}
