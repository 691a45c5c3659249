/*
 * Tracks one text selection over a Spannable and draws or erases it. set stores the highlight
 * span, an optional underline span and a start and end that may come in either order, and the
 * overload that takes text also adopts that text when it is a Spannable. select lays the spans
 * over the sorted range and hands the spannable back to a SelectableTextView. remove takes the
 * spans off, strips matching colour spans and calls clear, which resets the range, spans and flags
 * but keeps highlightConfig and the design variant. A spannable must be present before select has
 * any effect.
 */
package com.dratetia.altair.sdk.annotations.modal;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.reader.DesignVariant;

import app.markup.parse.DecorationSpan;
import app.markup.parse.MathMlImageSpan;

public class SelectionInfo {
    private Spannable mSpannable;

    /**
     * Must be a BackgroundColorSpan whenever MathMlImageSpans fall inside the range, because both
     * select and removeTextColor cast it to read its colour.
     */
    private Object mSpan;

    private Object underlineSpan;

    private int mStart;
    private int mEnd;
    private boolean isShowNoteIcon,isFromList ;
    private HighlightConfig highlightConfig;
    private int themeMode= WHITE;

    private static final int BLACK = 3;
    private static final int WHITE = 1;
    private static final int SEPIA = 2;

    public SelectionInfo() {
        clear();
    }

    public void clear() {
        mSpan = null;
        underlineSpan = null;
        mSpannable = null;
        mStart = 0;
        mEnd = 0;
        isShowNoteIcon=false;
        isFromList=false;
    }

    /**
     * Returns "" when there is no spannable or the sorted range fails the bounds test, where end
     * must not exceed the spannable length. Example: start 10, end 4 gives subSequence(4, 10).
     */
    public CharSequence getSelectedText() {
        if (mSpannable != null) {

            int start = Math.min(mStart, mEnd);
            int end = Math.max(mStart, mEnd);

            if (start >= 0 && end <= mSpannable.length()) {
                return mSpannable.subSequence(start, end);
            }
        }

        return "";
    }

    public boolean offsetInSelection(int offset) {
        // A start and end of 0 and 0 is the cleared state and counts as no selection. Otherwise
        // both ends are inclusive and either order works, so with start 10 and end 4, offsets 4
        // and 10 return true and 11 returns false.
        if (mStart == 0 && mEnd == 0) {
            return false;
        }

        return ((offset >= mStart && offset <= mEnd) || (offset >= mEnd && offset <= mStart));
    }


    public void remove(SelectableTextView textView) {
        remove(mSpannable, textView);
    }

    public void removeTextColor() {
        if (mSpannable != null) {
            // Removes every white or black foreground span in the range, including the black one
            // that select adds for V1 highlights, and every DecorationSpan whose getTransparent is
            // true.
            for (ForegroundColorSpan span : mSpannable.getSpans(Math.min(mStart, mEnd), Math.max(mStart, mEnd),
                    ForegroundColorSpan.class)) {
                int color = span.getForegroundColor();
                if (color == Color.WHITE || color == Color.BLACK) {
                    mSpannable.removeSpan(span);
                }
            }
            for (DecorationSpan span : mSpannable.getSpans(Math.min(mStart, mEnd), Math.max(mStart, mEnd), DecorationSpan.class)) {
                if (span.getTransparent()) {
                    mSpannable.removeSpan(span);
                }
            }
            for (MathMlImageSpan span : mSpannable.getSpans(Math.min(mStart, mEnd), Math.max(mStart, mEnd),
                    MathMlImageSpan.class))
                span.setState(((BackgroundColorSpan) mSpan).getBackgroundColor(), offsetInSelection(mStart), false);

        }
    }


    public void select(SelectableTextView textView) {

        select(mSpannable);

        if (textView != null && mSpannable != null) {
            textView.setText(mSpannable);
        }
    }

    /**
     * Leaves mSpannable untouched, so the new range applies to whichever spannable was set before.
     */
    public void set(Object span, Object underlineSpan, int start, int end, boolean isShowNoteIcon, boolean fromList) {
        mSpan = span;
        this.underlineSpan = underlineSpan;
        mStart = start;
        mEnd = end;
        this.isShowNoteIcon=isShowNoteIcon;
        isFromList= fromList;
    }

    public void remove(Spannable spannable, SelectableTextView textView) {

        if (spannable != null) {
            spannable.removeSpan(mSpan);
            mSpannable = spannable;

            removeTextColor();
            // The view gets the changed text back only when its default selection colour equals
            // the highlight colour for the current design variant; otherwise the spans change
            // without a setText here.
            if (textView!=null&& textView.getDefaultSelectionColor()==ViewUtils.highlightColorForDesign(designType)) {
                textView.setText(spannable);
            }
            // Runs last because removeTextColor still needs mSpan, mStart and mEnd. After clear,
            // mSpannable is null, so a later remove(textView) does nothing.
            clear();
        }
    }


    private void select(Spannable spannable) {

        if (spannable != null && spannable.length() > 0) {

            // Taking the span off first leaves a single copy over the new range when select runs
            // again. INCLUSIVE_INCLUSIVE makes text typed at either edge join the span.
            spannable.removeSpan(mSpan);
            spannable.setSpan(mSpan, Math.min(mStart, mEnd), Math.max(mStart, mEnd),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // V1 highlights also get black text, and removeTextColor later removes that span by
            // its colour.
            if (highlightConfig != null && highlightConfig.getHighlightType()== HighlightConfig.HighlightType.V1){
                ForegroundColorSpan mFcs = new ForegroundColorSpan(Color.BLACK);
                spannable.setSpan(mFcs, Math.min(mStart, mEnd), Math.max(mStart, mEnd),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }


            for (MathMlImageSpan span : spannable.getSpans(Math.min(mStart, mEnd), Math.max(mStart, mEnd),
                    MathMlImageSpan.class))
                span.setState(((BackgroundColorSpan) mSpan).getBackgroundColor(), true, true);
            if (underlineSpan != null)
                spannable.setSpan(underlineSpan, 0, Math.max(mStart, mEnd),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    private DesignVariant designType=DesignVariant.DESIGN_1;

    public SelectionInfo(CharSequence text, final Object span, final Object underlineSpan,
                         final int start, final int end,boolean isShowNoteIcon, boolean isFromList) {

        set(text, span, underlineSpan, start, end,isShowNoteIcon,isFromList);
    }

    public void set(CharSequence text, final Object span, final Object underlineSpan,
                    final int start, final int end,boolean isShowNoteIcon, boolean isFromList) {
        // Text that is not a Spannable is ignored and the previous mSpannable is kept, which is
        // null on a new object, so select and remove then do nothing.
        if (text instanceof Spannable) {
            mSpannable = (Spannable) text;
        }

        set(span, underlineSpan, start, end,isShowNoteIcon,isFromList);
    }

    public int getEnd() {
        return mEnd;
    }

    public Object getSpan() {
        return mSpan;
    }

    public Spannable getSpannable() {
        return mSpannable;
    }

    public int getStart() {
        return mStart;
    }

    public boolean isFromList() {
        return isFromList;
    }

    public boolean isShowNoteIcon() {
        return isShowNoteIcon;
    }

    public void setApplicationType(DesignVariant designType) {
        this.designType = designType;
    }

    public void setEnd(int mEnd) {
        this.mEnd = mEnd;
    }

    public void setFromList(boolean fromList) {
        isFromList = fromList;
    }

    public void setHighlightConfig(HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;
    }

    public void setShowNoteIcon(boolean showNoteIcon) {
        isShowNoteIcon = showNoteIcon;
    }

    public void setSpan(CharacterStyle mSpan) {
        this.mSpan = mSpan;
    }

    public void setSpannable(Spannable mSpannable) {
        this.mSpannable = mSpannable;
    }

    public void setStart(int mStart) {
        this.mStart = mStart;
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
    }
}
