/*
 * Builds the highlight popup: a note button plus one round swatch per highlight color, each
 * reporting touches to an ActionModeDelegate. The constructor stores the multi-color flag and then
 * inflates the layout. setCustomColorSelection(null) fills the swatch row from the color resource
 * array, or with only defaultHighlightColor when multi-color is off. Touches act on ACTION_DOWN
 * and return false, so they are not consumed. The delegate is read at touch time, so setDelegate
 * may be called after construction.
 */
package com.melvivik.android.gutenberg.view.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class HighlightMultiColorView extends LinearLayout {

    public static final String defaultHighlightColor = "#f8e81c";
    LinearLayout contentLayout;
    ActionModeDelegate delegate;
    boolean isMultiColorHighlightEnabled;

    /**
     * The flag must be set before init, because init builds the swatches and getDefaultColorList
     * reads it.
     */
    public HighlightMultiColorView(Context context, boolean isMultiColorHighlightEnabled) {
        super(context, null, 0);
        this.isMultiColorHighlightEnabled = isMultiColorHighlightEnabled;
        init(context);
    }

    /**
     * The resource array is loaded in both cases but is used only when multi-color is on.
     * Otherwise the result is a one-element list holding defaultHighlightColor.
     */
    private ArrayList<String> getDefaultColorList() {
        String[] defaultColorArray = getResources().getStringArray(R.array.highlight_color_code);

        if (!isMultiColorHighlightEnabled) {
            return new ArrayList<String>() {{
                add(defaultHighlightColor);
            }};
        }

        return new ArrayList<>(Arrays.asList(defaultColorArray));
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.reader_sdk_color_highlight, this);

        Utils.setRtlDirection(view);

        contentLayout = view.findViewById(R.id.content_layout);

        ImageView imageView = view.findViewById(R.id.noteButtonView);

        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if(delegate != null) {
                        delegate.takeNote();
                    }
                }
                return false;
            }
        });

        setCustomColorSelection(null);
    }

    private void setCustomColorSelection(ArrayList<String> colorArray) {
        if (contentLayout == null) {
            return;
        }

        // Removing the old swatches makes a repeated call replace the row rather than append to
        // it.
        contentLayout.removeAllViews();

        if (colorArray == null) {
            colorArray = getDefaultColorList();
        }

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final String colorCode : colorArray) {
            // Empty codes are skipped. Each swatch is colored by tinting its GradientDrawable
            // background with Color.parseColor. A malformed code, such as one without the leading
            // '#', makes parseColor throw, and the catch drops only that swatch while the loop
            // continues.
            if (!TextUtils.isEmpty(colorCode)) {
                try {
                    View view = layoutInflater.inflate(R.layout.highlight_color_item, null);

                    ImageView imageView = (ImageView) view.findViewById(R.id.color_view);
                    GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground();
                    gradientDrawable.setColor(Color.parseColor(colorCode));

                    imageView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                if (delegate != null) {
                                    // The code is passed exactly as listed, for example "#f8e81c".
                                    delegate.takeHighlight(colorCode);
                                }
                            }
                            return false;
                        }
                    });

                    contentLayout.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setDelegate(ActionModeDelegate delegate) {
        this.delegate = delegate;
    }
}
