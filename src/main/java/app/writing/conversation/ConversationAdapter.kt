/*
 * Shows a mixed list of conversation entries in one RecyclerView, choosing each row's kind from
 * the runtime type of its element. A QuestionModel becomes a question header, a String a divider,
 * and a Pagination a load-more button; anything else becomes a comment card read as a
 * ConversationItem. setItems swaps the whole list. Each comment card builds a nested
 * CommentListAdapter for its replies, and all cards share one RecycledViewPool. Taps go back
 * through ConversationListener: onReplyClicked for replies, onTextSubmitted for load more, and
 * setTaskCallback for the LocalPlayback the question row receives, which the adapter keeps for
 * later binds.
 */
package app.writing.conversation

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment2.AppUtils
import app.assessment2.SpanTextBuilder
import app.assessment2.ViewUtils2
import app.question.mapping.AssessmentContentRenderer
import app.ui.sorting.SortingView
import app.writing2.ConversationListener
import assessment.cards.CardViewHolder
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.questionresponse.Pagination
import com.dratetia.assessment.citeassessment.model.table.PaginationContent
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.models.QuestionModel
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.view.MediaView
import java.util.Date
import listener2.LocalPlayback

class ConversationAdapter(context: Context, listener: ConversationListener, val questionType: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var context: Context? = context
    private var customListener: ConversationListener? = listener
    /**
     * One pool shared by every nested reply list, so reply rows can be reused across different
     * comment cards.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    private var items: List<Any>? = null
    /**
     * Set through QuestionViewHolder.setSelectionListener; until then question rows skip
     * setLocalPlayback when bound.
     */
    private var localPlayback: LocalPlayback? = null
    /**
     * The view type numbers must match getItemViewType: 2 divider, 3 question, 4 load more, and
     * any other value a comment card. The divider has no setData, so it shows its layout as
     * inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val holder: CardViewHolder
        if (viewType == 2) {
            val view = LayoutInflater.from(context).inflate(R.layout.writing_view_divider_layout, parent, false)
            holder = DividerViewHolder(view)
        } else if (viewType == 3) {
            val view = LayoutInflater.from(context).inflate(R.layout.writing_view_question_layout, parent, false)
            holder = QuestionViewHolder(view)
        } else if (viewType == 4) {
            val view = LayoutInflater.from(context).inflate(R.layout.load_more_post_btn_layout, parent, false)
            holder = LoadMoreViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.writing_view_conversation_comment_list_item, parent, false)
            holder = ConversationCommentViewHolder(view)
        }
        return holder
    }

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val item: Any? = items?.get(position)
        // The type checks run in order; any element that is not a QuestionModel, String or
        // Pagination falls to type 1 and is later cast to ConversationItem.
        return when {
            item is QuestionModel -> {
                3
            }
            item is String -> {
                2
            }
            item is Pagination -> {
                4
            }
            else -> {
                1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val items: List<Any>? = this.items
        if (items != null) {
            if (holder is ConversationCommentViewHolder) {
                // Each holder casts the element itself, so the element at a position must have the
                // type that getItemViewType chose for it.
                holder.setData(items[position])
            } else if (holder is QuestionViewHolder) {
                holder.setData(items[position])
            } else if (holder is LoadMoreViewHolder) {
                holder.setData(items[position])
            }
        }
    }

    private inner class DividerViewHolder(private val containerView: View) : CardViewHolder(containerView)

    inner class ConversationCommentViewHolder(val containerView: View) : CardViewHolder(containerView) {
        /**
         * The views are looked up again on every bind, not cached in the holder.
         */
        fun setData(model: Any) {
            val likeView: TextView = containerView.findViewById(R.id.commentCount)
            val vctTV_Name: TextView = containerView.findViewById(R.id.authorName)
            val vctTV_Comment: TextView = containerView.findViewById(R.id.comment)
            val vccTV_write_comment: TextView = containerView.findViewById(R.id.writeComment)
            val timeView: TextView = containerView.findViewById(R.id.commentReceivedTime)
            val commentList: RecyclerView = containerView.findViewById(R.id.conversationCommentListView)
            val commentDivider: View = containerView.findViewById(R.id.divider)

            val cmt: ConversationItem = model as ConversationItem
            likeView.text = cmt.replyCount.toString()
            vctTV_Name.text = cmt.authorName
            vctTV_Comment.text = cmt.content
            timeView.text = AppUtils.getRelativeDateLabel(context, Date(cmt.timestamp))
            val replies = cmt.replies
            // A null or empty reply list hides both the nested list and its divider with GONE, so
            // the card takes no space for them.
            if (replies != null && replies.size > 0) {
                commentList.setVisibility(View.VISIBLE)
                commentDivider.visibility = View.VISIBLE
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                layoutManager.setInitialPrefetchItemCount(4)

                commentList.setLayoutManager(layoutManager)
                // A new CommentListAdapter is created on every bind, so the replies are rebuilt
                // each time the card is bound. The host context decides whether the first reply
                // becomes a header row.
                context?.let {
                    val commentAdapter: CommentListAdapter = CommentListAdapter(it)
                    commentList.setAdapter(commentAdapter)
                    commentList.setRecycledViewPool(viewPool)
                    commentAdapter.setComments(replies)
                }
            } else {
                commentList.setVisibility(View.GONE)
                commentDivider.visibility = View.GONE
            }
            // Appends the button label resource to the visible text, so accessibility services
            // read the view as a button.
            vccTV_write_comment.contentDescription = vccTV_write_comment.text.toString() + context?.resources?.getString(R.string.text_button)
            // The reply counter and the write-comment action stay visible only when questionType
            // is "sharedwriting", ignoring case. This code only ever hides them, never shows them
            // again.
            if (!"sharedwriting".equals(questionType, true)) {
                vccTV_write_comment.visibility = View.GONE
                likeView.visibility = View.GONE
            }
            // layoutPosition is read when the click happens, so the handler uses the row's current
            // position rather than the position it had when bound.
            likeView.setOnClickListener { onItemClickAt(layoutPosition) }
            vccTV_write_comment.setOnClickListener { onItemClickAt(layoutPosition) }
        }
    }

    inner class QuestionViewHolder(val containerView: View) : CardViewHolder(containerView), SortingView {
        override fun setSelectionListener(localPlayback: LocalPlayback) {
            // Stored on the outer adapter so that later question binds can pass it to their
            // MediaView.
            this@ConversationAdapter.localPlayback = localPlayback

            customListener?.setTaskCallback(localPlayback)
        }

        override fun setSelectedIndex(selectedIndex: Int) {
            // no use.
        }

        fun setData(model: Any) {
            val questionModel: QuestionModel = model as QuestionModel
            val title: TextView = containerView.findViewById(R.id.title)
            val problemStatement: MediaView = containerView.findViewById(R.id.problemStatement)
            val instructorMessageTextView: TextView = containerView.findViewById(R.id.instructorMessage)
            val pointsTV: TextView = containerView.findViewById(R.id.pointsTitle)
            val instructorMessageToggleTextView: TextView = containerView.findViewById(R.id.instructorMessageToggle)
            val questionSeparatorView: View = containerView.findViewById(R.id.questionSeparator)

            // activityModel takes precedence; the citeWritingDisplayItem is used only when it is
            // null, and only that branch sets the instructor message.
            val activityModel: Activity? = questionModel.activityModel
            if (activityModel != null) {
                title.text = activityModel.title
                problemStatement.onResult(activityModel)
            } else {
                val item: CiteWritingDisplayItem? = questionModel.citeWritingDisplayItem
                if (item != null) {
                    title.text = item.contentUrl
                    problemStatement.renderDataList(item.activities, false)
                    val content: Any? = item.content
                    if (content != null) {
                        if (content is String) {
                            instructorMessageTextView.setText(content.toString())
                        } else if (content is SpanTextBuilder || content is SpannableStringBuilder) {
                            var spanText: SpannableStringBuilder
                            if (content is SpannableStringBuilder) {
                                spanText = content
                            } else {
                                spanText = (content as SpanTextBuilder).build()
                            }
                            context?.let { AssessmentContentRenderer.applyStickerColorFilter(spanText, it) }
                            instructorMessageTextView.setText(if (TextUtils.isEmpty(spanText)) "" else spanText, TextView.BufferType.SPANNABLE)
                            // LinkMovementMethod makes the clickable spans in the message respond
                            // to taps.
                            instructorMessageTextView.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }
                }
            }

            if (localPlayback != null) problemStatement.setLocalPlayback(localPlayback)

            // Example: 2.7 points truncates to 2 and is shown, while 0.5 truncates to 0 and hides
            // the label. Null points leave the label as it was.
            val points: Number? = questionModel.points
            if (points != null) {
                val pointsValue: Int = points.toInt()
                if (pointsValue > 0) {
                    pointsTV.text = context?.getString(R.string.shared_writing_points, pointsValue)
                    ViewUtils2.show(pointsTV)
                } else {
                    ViewUtils2.hide(pointsTV)
                }
            }

            problemStatement.setAudioClickListener(this)

            // Gives the first child of problemStatement full width, wrap-content height, no
            // margins and no padding.
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, 0)
            if (problemStatement.childCount > 0) {
                val v: View = problemStatement.getChildAt(0)
                v.setPadding(0, 0, 0, 0)
                v.layoutParams = params
            }
        
            // toggleInstructorMessage applies the given flag and returns its negation. The stored
            // flag holds the state that is currently applied.
            toggleInstructorMessage(
              questionModel.hideInstructorMessage,
              instructorMessageTextView, questionSeparatorView, instructorMessageToggleTextView)

            // Reads the model again at the current position, flips its stored flag, then applies
            // it. This keeps the flag and the views in step across rebinds.
            instructorMessageToggleTextView.setOnClickListener {
                val questionModel: QuestionModel = items?.get(layoutPosition) as QuestionModel

                questionModel.hideInstructorMessage = !questionModel.hideInstructorMessage
                toggleInstructorMessage(
                  questionModel.hideInstructorMessage,
                  instructorMessageTextView, questionSeparatorView, instructorMessageToggleTextView)
            }
        }

        /**
         * Hides or shows the message and its separator together, and sets the toggle label to the
         * opposite action.
         */
        private fun toggleInstructorMessage(hideInstructorMessage: Boolean,
                                            instructions: TextView, questionSeperator: View,
                                            instructionsToggle: TextView): Boolean {
            if (hideInstructorMessage) {
                ViewUtils2.hide(instructions)
                ViewUtils2.hide(questionSeperator)
                instructionsToggle.text = context?.resources?.getString(R.string.show_instructions)
            } else {
                ViewUtils2.show(instructions)
                ViewUtils2.show(questionSeperator)
                instructionsToggle.text = context?.resources?.getString(R.string.hide_instructions)
            }
            instructionsToggle.contentDescription = instructionsToggle.text.toString() + context?.resources?.getString(R.string.text_button)

            return !hideInstructorMessage
        }
    }

    /**
     * The item at the position must be a ConversationItem; it is called only from comment card
     * clicks.
     */
    private fun onItemClickAt(position: Int) {
        items?.let {
            val item: ConversationItem = it[position] as ConversationItem
            customListener?.onReplyClicked(item)
        }
    }

    inner class LoadMoreViewHolder(itemView: View) : CardViewHolder(itemView) {

        fun setData(model: Any) {
            val pagination: Pagination = model as Pagination
            val vctTV_Comment: TextView = itemView.findViewById(R.id.loadMoreBtn)

            val contents = pagination.content
            // Each PaginationContent overwrites the button's text, enabled state and tag, so the
            // last one in the list wins. Other elements are skipped, and null content leaves the
            // earlier values in place.
            if (contents != null) {
                for (content in contents) {
                    if (content is PaginationContent) {
                        val paginationContent: PaginationContent = content
                        vctTV_Comment.text = paginationContent.text
                        vctTV_Comment.isEnabled = paginationContent.isEnable
                        vctTV_Comment.tag = paginationContent.parentItemId
                    }
                }
            }

            // Sends the tag, which is the last parentItemId applied, as a string, or null when no
            // tag was ever set.
            vctTV_Comment.setOnClickListener { v -> customListener?.onTextSubmitted(v.tag?.toString()) }
        }
    }

    companion object
}
