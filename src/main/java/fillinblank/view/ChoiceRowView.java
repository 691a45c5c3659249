/*
 * Row view for one choice that inflates its item layout into itself on construction, keeps the
 * text view found there, and stores an integer position that callers set and read.
 */
package fillinblank.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;

public class ChoiceRowView extends LinearLayout {

    private MathMlTextView choiceText;
    private int position;

    public ChoiceRowView(Context context) {
        this(context, null, 0);
    }

    /**
     * Inflates with this view as root before looking up children, so choiceText stays null until
     * this has run and setText or applyBoldTypeface would fail before then.
     */
    protected void inflateLayout(Context context, int layoutId) {
        inflate(context, layoutId, this);
        findViews();
    }

    public ChoiceRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, R.layout.view_fib_row_item);
    }

    private void findViews() {
        choiceText = findViewById(R.id.choice_text);
    }

    /**
     * Returns this so the call can be chained.
     */
    public ChoiceRowView setPosition(int position) {
        this.position = position;
        return this;
    }

    public void applyBoldTypeface() {
        choiceText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public int getPosition() {
        return position;
    }

    public void setText(String text) {
        choiceText.setText(text);
    }
}
