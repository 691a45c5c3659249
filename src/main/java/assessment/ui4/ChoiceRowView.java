/*
 * A list row that shows one choice label and renders it bold when selected. The row's position and
 * selected flag are stored by configure, and onResult then applies them: it sets the typeface and,
 * depending on the choice type, either formats the label through the question text builder or sets
 * it as plain text. getPosition lets callers read back which adapter position the row was last
 * configured for.
 */
package assessment.ui4;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.model.ChoiceItemData;

import app.question.mapping.AssessmentContentRenderer;

import app.callback.Callback2;

import app.assessment2.QuestionTextBuilder;

public class ChoiceRowView extends LinearLayout implements
        Callback2<ChoiceItemData> {

    /**
     * Looked up in initView during construction, so it is set before any other method can run.
     */
    private TextView label;
    /**
     * Written only by configure; it stays 0 and false until configure is called.
     */
    private int position;
    private boolean selected;

    public ChoiceRowView(Context context) {
        // Passes null attributes and style 0 to the three-argument constructor, so every
        // constructor inflates the same row layout.
        this(context, null, 0);
    }

    private void initView(Context context, int layoutId) {
        // Inflates with this view as the parent, so the choice label is found among this row's own
        // children.
        LinearLayout.inflate(context, layoutId, this);
        label = findViewById(R.id.choice);

    }

    @Override
    public void onResult(ChoiceItemData result) {
        // configure must run first, because this reads selected. Bold is added when selected and
        // cleared otherwise.
        if (selected) {
            label.setTypeface(label.getTypeface(),
                    Typeface.BOLD);
        } else {
            label.setTypeface(Typeface.create(label.getTypeface(),
                    Typeface.NORMAL));
        }
        String choiceType = result.getChoiceType();
        String choiceLabel = result.getChoiceLabel();
        if (!TextUtils.isEmpty(choiceLabel)) {
            // Only "eqlabel" and "text" (in any case) change the text; an empty label or another
            // type keeps whatever a reused row showed before.
            if ("eqlabel".equalsIgnoreCase(choiceType)) {
                // Selected rows pass the key_bg_select resource id, and others pass what the
                // renderer returns as the primary text color.
                int color = selected ? R.color.key_bg_select
                        : AssessmentContentRenderer
                        .getPrimaryTextColor();
                QuestionTextBuilder.getInstance()
                        .setFormattedText(label, choiceLabel,
                                color);
            } else if ("text"
                    .equalsIgnoreCase(choiceType)) {
                label.setText(choiceLabel);
            }
        }
    }

    /**
     * @param position The position of the choice item in the adapter.
     * @param selected Whether the choice item is selected
     * @return The existing object configured to the position and selected state.
     */
    public ChoiceRowView configure(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
        // Returning this lets a caller chain configure straight into onResult.
        return this;
    }

    public int getPosition() {
        return position;
    }

    public ChoiceRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, R.layout.choice_row_item);
    }

}
