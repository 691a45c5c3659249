/*
 * Binds a list of TextData options into clickable TextViews, one per row, and marks the option
 * whose data equals selectedData (ignoring case) with bold type and the editable_field color.
 * "text" items are parsed as HTML, and "eqlabel" items that are not purely letters and digits are
 * drawn as LaTeX bitmaps inside an ImageSpan. Any other type shows the not_supported string. A
 * click passes itemKey, the item and its bound position to the registered listener. The selection
 * is fixed when the adapter is built.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

import app.assessment2.AppUtils;
import app.assessment2.DisplayUtils;
import app.assessment2.MathBitmaps;
import app.question.mapping.AssessmentContentRenderer;

public class FibRowAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<TextData> items;
    private final TextData selectedData;
    private final String itemKey;

    /**
     * Stays null until setItemClickListener is called; clicks before that are ignored.
     */
    private FibItemClickListener listener;

    public FibRowAdapter(@NonNull Context context, @NonNull List<TextData> items, TextData selectedData, @NonNull String itemKey) {
        this.context = context;
        this.items = items;
        this.selectedData = selectedData;
        this.itemKey = itemKey;
    }

    /**
     * Sets the text view's typeface and returns what the caller should append. It returns null
     * once an image span has been added, data itself when it is letters and digits only, "error"
     * when rendering yields no bitmap, and the no_data_available string when data is empty.
     */
    private String formatEqLabel(String selectedString, TextView textView, String data, SpannableStringBuilder spannableStringBuilder) {
        String returnString = data;
        int typeFace = Typeface.NORMAL;
        // check if this is the selected one
        if (selectedString != null && !TextUtils.isEmpty(selectedString) && selectedString.equalsIgnoreCase(data)) {
            typeFace = Typeface.BOLD;
        }
        textView.setTypeface(null, typeFace);
        // render as an image when not empty and not only letters or digits
        if (!TextUtils.isEmpty(data)) {
            // matches tests the whole string, so "x2" stays plain text while "x^2" is rendered as
            // an image.
            if (!data.matches("[A-Za-z0-9]+")) {
                Bitmap latexBitmap = MathBitmaps.renderLatexSized(context, data, typeFace, AssessmentContentRenderer.getPrimaryTextColor());
                // A one-character placeholder that the ImageSpan below covers, from length minus 1
                // to length.
                spannableStringBuilder.append("I");
                if (latexBitmap != null) {
                    int maxWidth = (int) DisplayUtils.getMinScreenDimension(context);
                    spannableStringBuilder.setSpan(new ImageSpan(context, MathBitmaps.shrinkBitmap(latexBitmap, maxWidth), ImageSpan.ALIGN_BOTTOM), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(" ");
                    returnString = null;
                } else {
                    returnString = "error";
                }

            }
        } else {
            returnString = context.getString(R.string.no_data_available);
        }
        return returnString;
    }

    private void dispatchItemClick(TextData item, int position, View view) {
        if (listener != null) {
            listener.onItemClick(itemKey, item, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        if (viewHolder instanceof FibRowViewHolder) {
            final TextData currentItem = items.get(position);
            String selectedString = selectedData != null ? selectedData.getData() : null;
            if (currentItem != null) {
                TextView textView = (TextView) viewHolder.itemView;
                String type = currentItem.getType();
                String itemData = currentItem.getData();
                // Recomputed here because formatEqLabel keeps its typeface local, and the color
                // span below needs it.
                int typeFace = Typeface.NORMAL;
                // check if this is the selected one
                if (selectedString != null && !TextUtils.isEmpty(selectedString) && selectedString.equalsIgnoreCase(itemData)) {
                    typeFace = Typeface.BOLD;
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                Spanned spannedString = null;
                String returnedString = itemData;
                if ("text".equalsIgnoreCase(type)) {
                    spannedString = AppUtils.fromHtml(itemData);
                    textView.setTypeface(null, typeFace);
                } else if ("eqlabel".equalsIgnoreCase(type)) {
                    returnedString = formatEqLabel(selectedString, textView, itemData, spannableStringBuilder);
                } else {
                    returnedString = context.getString(R.string.not_supported);
                }
                // set the string/spanned on the textview
                if (returnedString != null) {
                    spannableStringBuilder.append(spannedString != null ? spannedString : returnedString);
                    // The span starts at length minus the appended text's length, so it covers
                    // only that text; for example, appending "abc" to an empty builder gives a
                    // span from 0 to 3. Bold rows get editable_field and all others the primary
                    // text color.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(typeFace == Typeface.BOLD ? ContextCompat.getColor(context, R.color.editable_field) : ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor())),
                            spannableStringBuilder.length() - (spannedString != null ? spannedString.length() : returnedString.length()), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableStringBuilder);
                // This base color applies to any text the span does not cover.
                textView.setTextColor(ContextCompat.getColor(context, AssessmentContentRenderer.getPrimaryTextColor()));
                // The lambda captures the position at bind time, which is why the lint warning on
                // the parameter is suppressed.
                textView.setOnClickListener(v -> dispatchItemClick(currentItem, position, v));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.fib_row_item, parent, false);
        return new FibRowViewHolder(view);
    }

    public void setItemClickListener(FibItemClickListener listener) {
        this.listener = listener;
    }

    // region --[ View holder ]------------------------------------------------------------------------------------------
    private static class FibRowViewHolder extends RecyclerView.ViewHolder {
        /**
         * The layout root must be a TextView, since onBindViewHolder casts itemView to one.
         */
        private FibRowViewHolder(View itemView) {
            super(itemView);
        }
    }
    // endregion

    // region --[ Interfaces ]-------------------------------------------------------------------------------------------
    public interface FibItemClickListener {
        /**
         * key is the itemKey given to the adapter's constructor.
         */
        void onItemClick(String key, TextData item, int position);
    }
    // endregion
}
