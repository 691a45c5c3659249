/*
 * Turns a DisplayItems list into RecyclerView rows. The type string of each SingleDisplayItem
 * picks one of three holders: submission, comment or placeholder. Each row is bound by handing its
 * item to the holder's view, and every row after the first also gets a spoken summary built from
 * its comment fields. The item list is shared by reference with the DisplayItems passed to
 * setItems and is null until then, so getItemCount reports zero before that call.
 */
package app.assessment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import assessment.cards.BaseItemHolder;
import app.comments.CommentsView;
import assessment.view.AssessmentDetailView;
import assessment.view.CommentItemView;
import com.dratetia.assessment.R;
import com.dratetia.assessment.models.CommentsDisplayItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;

import java.util.List;

public class DisplayItemsAdapter extends RecyclerView.Adapter<BaseItemHolder> {
    private final Context context;
    /**
     * Null until setItems runs. getItemViewType and onBindViewHolder call size() on it without a
     * null check, so they rely on getItemCount having returned zero until then.
     */
    private List<SingleDisplayItem> items;
    private final CommentsView listener;

    public DisplayItemsAdapter(Context context, CommentsView commentsView) {
        this.context = context;
        this.listener = commentsView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i10) {
        // Out-of-range positions, null items and null types all fall through to the empty string,
        // which maps to -1 below.
        String type = i10 < this.items.size() ? this.items.get(i10) != null && this.items.get(i10).getType() != null ? this.items.get(i10).getType() : "" : "";
        // Matching ignores case, so "Comment" gives 2 and "SUBMISSION" gives 1. Any other string
        // gives -1, which onCreateViewHolder turns into a placeholder.
        return "comment".equalsIgnoreCase(type) ? 2 : "submission".equalsIgnoreCase(type) ? 1 : -1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(BaseItemHolder baseItemHolder, int i10) {
        if (i10 >= this.items.size() || this.items.get(i10) == null) {
            return;
        }
        baseItemHolder.setPosition(i10);
        // No AssessmentData is available here, so null is passed as the second argument.
        baseItemHolder.bind(this.items.get(i10), null);
        // Every row past position 0 is cast to CommentsDisplayItem, so the list must hold comments
        // there. Position 0 is left out of the count: with 4 items, position 2 reads as name, age,
        // message, then "2 of 3 comments".
        if (i10 != 0) {
            baseItemHolder.itemView.setContentDescription(((CommentsDisplayItem) this.items.get(i10)).getUserName() + " " + ((CommentsDisplayItem) this.items.get(i10)).getCommentedAgo() + " " + ((CommentsDisplayItem) this.items.get(i10)).getCommentMessage() + " " + i10 + " of " + (this.items.size() - 1) + " comments");
            return;
        }
        // Value 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the first row.
        baseItemHolder.itemView.setImportantForAccessibility(2);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public BaseItemHolder onCreateViewHolder(ViewGroup viewGroup, int i10) {
        BaseItemHolder placeholderViewHolder;
        // Type 1 builds a submission view wired to the comments listener, and 2 builds a comment
        // view. Any other value, including -1, inflates the placeholder layout. Submission and
        // placeholder rows are hidden from accessibility, while comment rows stay readable.
        if (i10 != 1) {
            if (i10 != 2) {
                placeholderViewHolder = new PlaceholderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_place_holder, viewGroup, false));
                placeholderViewHolder.itemView.setImportantForAccessibility(2);
            } else {
                placeholderViewHolder = new CommentViewHolder(new CommentItemView(this.context));
            }
        } else {
            AssessmentDetailView assessmentDetailView = new AssessmentDetailView(this.context);
            assessmentDetailView.setOnItemListener(this.listener);
            placeholderViewHolder = new SubmissionViewHolder(assessmentDetailView);
            placeholderViewHolder.itemView.setImportantForAccessibility(2);
        }
        return placeholderViewHolder;
    }

    public void setItems(DisplayItems displayItems) {
        // Keeps the same list object that DisplayItems returns and redraws every row.
        this.items = displayItems.getDisplayItems();
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<SingleDisplayItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up on the next bind.
     */
    public List<SingleDisplayItem> getItems() {
        return this.items;
    }

    private static class CommentViewHolder extends BaseItemHolder {
        CommentItemView commentView;

        CommentViewHolder(View view) {
            super(view);
            this.commentView = (CommentItemView) view;
        }

        @Override // assessment.cards.BaseItemHolder
        public void bind(SingleDisplayItem singleDisplayItem, AssessmentData assessmentData) {
            // This holder is only created for type 2 rows, so the view is a CommentItemView and
            // the item is expected to be a CommentsDisplayItem.
            this.commentView.onResult((CommentsDisplayItem) singleDisplayItem);
        }
    }

    private static class PlaceholderViewHolder extends BaseItemHolder {
        PlaceholderViewHolder(View view) {
            super(view);
        }

        @Override // assessment.cards.BaseItemHolder
        public void bind(SingleDisplayItem singleDisplayItem, AssessmentData assessmentData) {
        }
    }

    private static class SubmissionViewHolder extends BaseItemHolder {
        AssessmentDetailView detailView;

        SubmissionViewHolder(View view) {
            super(view);
            this.detailView = (AssessmentDetailView) view;
        }

        @Override // assessment.cards.BaseItemHolder
        public void bind(SingleDisplayItem singleDisplayItem, AssessmentData assessmentData) {
            this.detailView.onResult(singleDisplayItem);
        }
    }
}
