/*
 * Shows question text as spannable text. SpannableString input is set directly. Builders,
 * including one assembled by QuestionTextBuilder from TextData elements and a highlighted value,
 * first get AssessmentContentRenderer.applyStickerColorFilter with the primary text color. Every
 * path ends in setText with BufferType.SPANNABLE, and empty input is shown as an empty string.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

import app.question.mapping.AssessmentContentRenderer;

import app.assessment2.QuestionTextBuilder;

public class QuizSpanTextView extends AppCompatTextView {

    public QuizSpanTextView(Context context) {
        this(context, null);
    }

    public QuizSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuizSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }
    public void setSpannableString(SpannableString text) {
        // TextUtils.isEmpty treats null and zero length alike, so either one clears the view
        // instead of reaching setText.
        CharSequence finalText = TextUtils.isEmpty(text) ? "" : text;
        setText(finalText, BufferType.SPANNABLE);
    }

    public void setSpannableValue(SpannableString text) {
        setSpannableString(text);
    }

    public void setSpannableBuilder(SpannableStringBuilder spannableText) {
        renderSpannable(spannableText);
    }

    public void renderQuizText(List<TextData> textElements, int highlightedValue) {
        renderSpannable(QuestionTextBuilder.getInstance().buildTextSpannable(textElements, highlightedValue));
    }

    public void renderSpannable(SpannableStringBuilder spannableText) {
        // The filter runs on the same builder that is then set as text, and it runs before the
        // emptiness check.
        AssessmentContentRenderer.applyStickerColorFilter(spannableText, getContext
                (), AssessmentContentRenderer.getPrimaryTextColor());
        CharSequence finalText = TextUtils.isEmpty(spannableText) ? "" : spannableText;
        setText(finalText, BufferType.SPANNABLE);
    }
}
