/*
 * Binds one CommentsDisplayItem to a comment row showing the author name, the time-ago text, the
 * message with HTML markup removed and a star on the current user's own comments. The children are
 * marked unimportant for accessibility right after inflation. The bound item is kept so callers
 * can read it back through getCommentsDisplayItem.
 */
package assessment.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.Callback2;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.CommentsDisplayItem;

public class CommentItemView extends RelativeLayout implements Callback2<CommentsDisplayItem> {

    private CommentsDisplayItem comment;

    private TextView nameView;
    private TextView timestampView;
    private TextView messageView;
    private ImageView starView;
    private RelativeLayout contentsLayout;


    public CommentItemView(Context context) {
        this(context, null, 0);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, R.layout.view_comments_list_item);
    }

    /**
     * Inflating with this as the parent attaches the layout here and returns this view, so the
     * lookups below search this row.
     */
    private void inflateLayout(Context context, int layoutId) {
        final View rootView = inflate(context, layoutId, this);

        nameView =  rootView.findViewById(R.id.comment_firstname_lastname);
        timestampView =  rootView.findViewById(R.id.comment_updated_timestamp);
        messageView = rootView.findViewById(R.id.message_description);
        contentsLayout =  rootView.findViewById(R.id.contents);
        starView = rootView.findViewById(R.id.current_user_star);

        //Accessibility
        nameView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        timestampView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        messageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        contentsLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        starView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onResult(CommentsDisplayItem model) {
        // A null model is ignored, and the previous binding stays.
        if(model == null) return;
        comment = model;
        String userName = model.getUserName();
        String newCommentMessage = model.getCommentMessage();
        String ago = model.getCommentedAgo();
        starView.setVisibility(model.isCurrentUser() ? VISIBLE : GONE);
        // The row is enabled only for the current user's comments.
        this.setEnabled(model.isCurrentUser());
        nameView.setText((userName != null) ?
                userName : "");
        timestampView.setText((ago != null) ?
                ago: "");
        // fromHtml then toString keeps only the text: "<b>Hi</b>" becomes "Hi".
        messageView.setText((newCommentMessage != null) ?
                Html.fromHtml(newCommentMessage).toString() : "");
        // Resetting the horizontal offset to 0 puts the contents back in place when a shifted row
        // is rebound.
        contentsLayout.setTranslationX(0f);
    }

    public CommentsDisplayItem getCommentsDisplayItem() {
        return comment;
    }
}
