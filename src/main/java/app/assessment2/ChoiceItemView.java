/*
 * A row view for one answer choice. It inflates a split-screen layout on tablets or when
 * DisplaySettings is enabled, and a plain layout otherwise. onResult draws the choice's text or
 * equation markup into the TextView, using the selected flag stored by setState to choose bold
 * type, text colour or the view's selected state.
 */
package app.assessment2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.Callback2;
import app.question.mapping.AssessmentContentRenderer;

import com.dratetia.assessment.R;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

public class ChoiceItemView extends LinearLayout implements Callback2<TdxChoice> {

    private TextView textView;
    private int position;
    private boolean selected;

    protected void inflateLayout(Context context, int layoutId) {
        inflate(context, layoutId, this);
        findViews();
    }

    @Override
    public void onResult(TdxChoice choice) {
        Config config = choice.getDisplayConfig();
        // With no type or no display config nothing is rendered, and the TextView keeps whatever
        // text it had.
        if (!TextUtils.isEmpty(choice.getType()) && config != null) {
            // The same test the constructor uses to pick the split-screen layout.
            boolean isSplitScreen = getContext().getResources().getBoolean(R.bool.isTablet)
                    || DisplaySettings.INSTANCE.isEnabled();
            if (config instanceof TextConfig) {
                String text = ((TextConfig) config).getValue();
                if (!TextUtils.isEmpty(text)) {
                    SpannableStringBuilder spannableStringBuilder = ((TextConfig) config).getCodeSpannableStringBuilder();
                    AssessmentContentRenderer.applyStickerColorFilter(spannableStringBuilder, getContext(), AssessmentContentRenderer.getPrimaryTextColor());
                    if (spannableStringBuilder != null) {
                        // Prebuilt spans keep their own colours, so selection shows only as bold
                        // type here.
                        textView.setText(spannableStringBuilder);
                        textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
                    } else {
                        textView.setText(AppUtils.fromHtml(text));
                        // Outside split screen a selected choice uses the key_bg_select colour; in
                        // split screen the colour stays primary and selection is shown through
                        // setSelected below.
                        textView.setTextColor(
                                ContextCompat.getColor(getContext(),
                                        !selected || isSplitScreen
                                                ? AssessmentContentRenderer.getPrimaryTextColor()
                                                : R.color.key_bg_select));
                    }
                }
            } else if (config instanceof EqLabelConfig) {
                String markup = ((EqLabelConfig) config).getMarkup();
                if (!TextUtils.isEmpty(markup)) {
                    QuestionTextBuilder.getInstance().setFormattedText(textView,
                            markup, !selected || isSplitScreen
                                    ? AssessmentContentRenderer.getPrimaryTextColor()
                                    : R.color.key_bg_select);
                }
            }
            // In split screen the view's selected state carries the highlight, presumably styled
            // by the split-screen layout.
            if (isSplitScreen) {
                textView.setSelected(selected);
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public ChoiceItemView(Context context) {
        this(context, null, 0);
    }

    public ChoiceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int layoutId = R.layout.fib_row_item;
        // The layout is chosen once here, so a later change to the display setting does not affect
        // rows that already exist.
        if (DisplaySettings.INSTANCE.isEnabled() || context.getResources().getBoolean(R.bool.isTablet)) {
            layoutId = R.layout.fib_row_item_split_screen;
        }
        inflateLayout(context, layoutId);
    }

    private void findViews() {
        textView = findViewById(R.id.choice);
    }

    /**
     * Returns this so calls can be chained; onResult reads the selected flag stored here.
     */
    public ChoiceItemView setState(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
        return this;
    }
}
