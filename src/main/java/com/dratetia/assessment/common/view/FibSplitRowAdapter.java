/*
 * Binds TextData options into clickable TextViews from the split-screen row layout. "text" items
 * are parsed as HTML, non-alphanumeric "eqlabel" items are drawn as LaTeX image spans, and other
 * types show not_supported. The row whose data equals selectedData (ignoring case) is bolded.
 * Tablets, and any device with DisplaySettings enabled, also set the view's selected state, while
 * other devices color its text key_bg_select. Unlike FibRowAdapter, the selection can change after
 * construction through updateSelectedData, which rebinds every row, and clicks report itemKey, the
 * item and its position to the listener.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import app.assessment2.DisplaySettings;
import app.assessment2.DisplayUtils;
import app.assessment2.MathBitmaps;
import app.question.mapping.AssessmentContentRenderer;

public class FibSplitRowAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<TextData> items;
    /**
     * Not final, because updateSelectedData replaces it.
     */
    private TextData selectedData;
    private final String itemKey;

    private FibItemClickListener listener;

    public FibSplitRowAdapter(@NonNull Context context, @NonNull List<TextData> items, TextData selectedData, @NonNull String itemKey) {
        this.context = context;
        this.items = items;
        this.selectedData = selectedData;
        this.itemKey = itemKey;
    }

    /**
     * Also sets the typeface. Returns null after appending an image span, data unchanged when it
     * is letters and digits only, "error" if no bitmap is produced, or no_data_available for empty
     * data.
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
            if (!data.matches("[A-Za-z0-9]+")) {
                Bitmap latexBitmap = MathBitmaps.renderLatexSized(context, data, typeFace, AssessmentContentRenderer.getPrimaryTextColor());
                // A placeholder character that the ImageSpan replaces on screen, covering the last
                // index only.
                spannableStringBuilder.append("I");
                if (latexBitmap != null) {
                    int maxWidth = (int) DisplayUtils.getMinScreenDimension(context);
                    spannableStringBuilder.setSpan(new ImageSpan(context, MathBitmaps.shrinkBitmap(latexBitmap, maxWidth), ImageSpan.ALIGN_BOTTOM), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The trailing space follows the image, and returning null stops the caller
                    // from appending anything more.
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof FibSplitRowAdapter.SplitRowViewHolder) {
            final TextData currentItem = items.get(position);
            String selectedString = selectedData != null ? selectedData.getData() : null;
            // Read on each bind, so a change to DisplaySettings takes effect at the next rebind.
            boolean tabletDevice = context.getResources().getBoolean(R.bool.isTablet) || DisplaySettings.INSTANCE.isEnabled();
            if (currentItem != null) {
                TextView textView = (TextView) viewHolder.itemView;
                String type = currentItem.getType();
                String itemData = currentItem.getData();
                boolean isSelected = selectedString != null && !TextUtils.isEmpty(selectedString) && selectedString.equalsIgnoreCase(itemData);

                // Bold is the only typeface difference; the color is chosen further down rather
                // than through a span.
                int typeFace = isSelected ? Typeface.BOLD : Typeface.NORMAL;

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
                    // No ForegroundColorSpan is added here, so the whole row takes the color set
                    // below.
                    spannableStringBuilder.append(spannedString != null ? spannedString : returnedString);
                }
                textView.setText(spannableStringBuilder);
                // A selected row on a phone gets key_bg_select. A tablet, or any unselected row,
                // gets the primary text color, so on tablets the selection shows only through
                // setSelected.
                int colorResource = isSelected && !tabletDevice ? R.color.key_bg_select :
                        AssessmentContentRenderer.getPrimaryTextColor();
                textView.setTextColor(ContextCompat.getColor(context, colorResource));
                textView.setOnClickListener(v -> dispatchItemClick(currentItem, position, v));
                // Only tablet rows get their selected state written; phone rows rely on the text
                // color.
                if (tabletDevice) {
                    textView.setSelected(isSelected);
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    void updateSelectedData(TextData textData) {
        if (textData != null) {
            this.selectedData = textData;
            notifyDataSetChanged();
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
                .inflate(R.layout.fib_row_item_split_screen, parent, false);
        return new FibSplitRowAdapter.SplitRowViewHolder(view);
    }

    public void setItemClickListener(FibItemClickListener listener) {
        this.listener = listener;
    }

    // region --[ View holder ]------------------------------------------------------------------------------------------
    private static class SplitRowViewHolder extends RecyclerView.ViewHolder {
        /**
         * onBindViewHolder casts itemView to TextView, so the split-screen layout's root must be
         * one.
         */
        private SplitRowViewHolder(View itemView) {
            super(itemView);
        }
    }
    // endregion

    // region --[ Interfaces ]-------------------------------------------------------------------------------------------
    public interface FibItemClickListener {
        /**
         * key is the itemKey passed to the constructor.
         */
        void onItemClick(String key, TextData item, int position);
    }
    // endregion
}
