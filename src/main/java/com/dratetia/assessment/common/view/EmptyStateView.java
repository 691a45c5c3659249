/*
 * Shows an empty-state message as a single styled text in a text view. The text holds a themed
 * title, a plain message and an optional themed action, each separated by blank lines. Taps on the
 * action go to the listener saved by the latest setEmptyState call.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.question.mapping.AssessmentContentRenderer;
import app.assessment2.ThemeSettings;
import androidx.appcompat.view.ContextThemeWrapper;

public class EmptyStateView extends AppCompatTextView {

    /**
     * Read when the action is tapped, so each setEmptyState call replaces it; null makes the
     * action ignore taps.
     */
    private OnClickListener clickListener;

    public EmptyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyStateView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    public void setTextResources(int titleResource, int messageResource) {
        Context context = getContext();
        setTitleAndMessage(context.getString(titleResource), context.getString(messageResource));
    }

    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        // Passes no action and a null listener, which also clears any listener set before.
        setEmptyState(title, message, null, null);
    }

    public void setEmptyState(CharSequence title, CharSequence message, CharSequence action, OnClickListener clickListener) {
        this.clickListener = clickListener;

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // A null or empty title adds nothing and no span.
        int titleLength = TextUtils.isEmpty(title) ? 0 : title.length();
        if (titleLength > 0) {
            Context context = new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
            // The title takes the text appearance of the assessment style for the current theme.
            TextAppearanceSpan emptyStateTitleTextAppearanceSpan = new TextAppearanceSpan(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
            builder.append(title);
            builder.setSpan(emptyStateTitleTextAppearanceSpan, 0, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(message)) {
            // The separator is added only when a title came first. For example, title "A" and
            // message "B" give "A\n\nB".
            builder.append(builder.length() > 0 ? "\n\n" : "").append(message);
        }

        int actionLength = TextUtils.isEmpty(action) ? 0 : action.length();
        if (actionLength > 0) {
            Context context = new ContextThemeWrapper(getContext(), AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
            TextAppearanceSpan emptyStateTitleTextAppearanceSpan = new TextAppearanceSpan(context, AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
            builder.append(builder.length() > 0 ? "\n\n\n\n" : "");
            // The span begins after the separator, so styling and clicks cover only the action
            // text. "A\n\nB" plus four newlines puts the action at 8.
            int spanStart = builder.length();
            int spanEnd = spanStart + actionLength;
            builder.append(action);
            builder.setSpan(emptyStateTitleTextAppearanceSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (EmptyStateView.this.clickListener != null) {
                        EmptyStateView.this.clickListener.onClick(EmptyStateView.this);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the tappable action free of the default link underline.
                    ds.setUnderlineText(false);
                }
            }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(builder);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
