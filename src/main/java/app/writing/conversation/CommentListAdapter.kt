/*
 * Shows a list of ConversationItem replies as RecyclerView rows, each either a header row or a
 * comment row. setComments replaces the list and rebinds every row. getItemViewType chooses the
 * row kind, and onCreateViewHolder and onBindViewHolder follow that choice. A comment row gets a
 * blue or gray background depending on whether its parentId matches the logged-in user id. If its
 * content starts with a known lead-in phrase, that phrase is split onto its own gray italic line.
 */
package app.writing.conversation

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.assessment2.AppUtils
import app.di.AssessmentManager
import com.dratetia.assessment.R
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteWriterActivity
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.view.WriterActivity
import java.util.Date

class CommentListAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setComments is first called; getItemCount then reports 0, so nothing is bound.
     */
    private var comments: List<ConversationItem>? = null
    private var context: Context? = context

    override fun getItemCount(): Int {
        return comments?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 becomes a header (type 1), and only when the host is a WriterActivity or
        // CiteWriterActivity; every other row, and every row under any other host, is type 2.
        return if (position == 0 && context != null && ((context as Activity) is WriterActivity || (context as Activity) is CiteWriterActivity)) 1 else 2
    }

    // Inflates the appropriate layout according to the ViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.writing_view_comment_header_item, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.writing_view_comment_list_item, parent, false)
            CommentViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val conversationItem: ConversationItem = this.comments?.get(position) ?: return

        if (holder is HeaderViewHolder) {
            holder.commentView.text = conversationItem.content
            holder.timeView.text = AppUtils.getRelativeDateLabel(context, Date(conversationItem.timestamp))
        } else if (holder is CommentViewHolder) {
            val userId: String? = AssessmentManager.getInstance().loggedInUserId
            // Kotlin's nullable String.equals with ignoreCase returns true when both sides are
            // null, so a null user id and a null parentId also give the blue background.
            if (userId.equals(conversationItem.parentId, true)) {
                holder.itemView.background = context?.let { ContextCompat.getDrawable(it, R.drawable.writing_view_comment_bg_blue) }
            } else {
                holder.itemView.background = context?.let { ContextCompat.getDrawable(it, R.drawable.writing_view_comment_bg_gray) }
            }
            holder.nameView.text = conversationItem.authorName
            holder.timeView.text = AppUtils.getRelativeDateLabel(context, Date(conversationItem.timestamp))

            // The lead-in check needs string resources, so the comment text is set only while a
            // context is present.
            context?.let { mContext ->
                var directionIndex = -1
                // Branches are checked in order and the first matching prefix wins; if none
                // matches, directionIndex stays -1 and the content is shown unchanged.
                when {
                    conversationItem.content.startsWith(mContext.getString(R.string.suggestion_text_i_agree_because)) -> {
                        directionIndex = mContext.getString(R.string.suggestion_text_i_agree_because).length
                    }
                    conversationItem.content.startsWith(mContext.getString(R.string.suggestion_text_i_disagree_because)) -> {
                        directionIndex = mContext.getString(R.string.suggestion_text_i_disagree_because).length
                    }
                    conversationItem.content.startsWith(mContext.getString(R.string.suggestion_text_i_have_a_question)) -> {
                        directionIndex = mContext.getString(R.string.suggestion_text_i_have_a_question).length
                    }
                }
                // Example: with a 10-character lead-in and the 16-character content "LLLLLLLLLL
                // great", directionIndex is 10, actualComment is substring(11, 16) = "great", and
                // the shown text is the lead-in, a newline, then "great". minOf keeps the start
                // within bounds when the content is exactly the lead-in, which leaves an empty
                // second line.
                if (directionIndex > 0) {
                    val directionString = conversationItem.content.substring(0, directionIndex)
                    val actualComment = conversationItem.content.substring(minOf(directionIndex + 1, conversationItem.content.length), conversationItem.content.length)
                    val fullComment = directionString + "\n" + actualComment
                    val ss = SpannableString(fullComment)
                    // The spans cover 0 until directionIndex, which is still the lead-in because
                    // it stays at the front of fullComment.
                    ss.setSpan(StyleSpan(Typeface.ITALIC), 0, directionIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(ForegroundColorSpan(Color.GRAY), 0, directionIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.commentView.text = ss
                } else {
                    holder.commentView.text = conversationItem.content
                }
            }
        }
    }

    /**
     * Looks up its views once at creation, so the header layout must contain the commentTime and
     * comment ids.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.commentTime)
        val commentView: TextView = itemView.findViewById(R.id.comment)
    }

    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val timeView: TextView = itemView.findViewById(R.id.commentTime)
        val commentView: TextView = itemView.findViewById(R.id.comment)
    }

    /**
     * Keeps the caller's list reference; notifyDataSetChanged rebinds all rows without item-level
     * animations.
     */
    fun setComments(commentItems: List<ConversationItem>) {
        this.comments = commentItems
        notifyDataSetChanged()
    }

    companion object
}
