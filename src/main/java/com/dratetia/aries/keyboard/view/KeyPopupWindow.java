/*
 * Builds and shows one shared popup row of alternative keys for a long-pressed key and reports the
 * chosen key's code. A caller sets the label, code and type arrays, the anchor key, gravity,
 * numeric flag and listener, then calls createView. createView inflates the layout, adds one
 * styled view per entry in populateKeys, sizes and places the row and its shadow in layoutPopup,
 * and wraps it all in a PopupWindow. show then positions it against the anchor from the offsets
 * layoutPopup stored. A single instance serves every popup, so each new round of setters and
 * createView replaces the previous popup's state.
 */
package com.dratetia.aries.keyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.DrawableCompat;
import input.KeyboardActionHandler;

import com.dratetia.aries.R;

/**********************************************************************
 * KeyPopupWindow
 *
 * The popup window consists of the list of the long press icons.
 *
 **********************************************************************
 */
class KeyPopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Initialization-on-demand holder: INSTANCE is created by the JVM when this nested class is
     * first initialised, on the first getInstance call, and every caller then shares that one
     * object and its fields.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final KeyPopupWindow INSTANCE = new KeyPopupWindow();

        static KeyPopupWindow getInstance() {
            return INSTANCE;
        }
    }

    /**
     * icons, codes and types are parallel per-entry arrays read by populateKeys; xOffset and
     * popupHeight are written by layoutPopup and read by computePosition, so they hold values for
     * the current popup only after createView.
     */
    private int[]                   types;
    private int[]                   icons;
    private int[]                   codes;
    private boolean                 numeric;
    private View                    anchor;
    private Context                 context;
    private PopupWindow             popupWindow;
    private int                     popupX;
    private int                     popupY;
    private int                     popupHeight;
    private int                     xOffset;
    private int                     gravity;
    private LinearLayout            rootLayout;
    private View                    shadowView;
    private View                    emptyView;
    private KeyboardActionHandler   listener;

    public static KeyPopupWindow getInstance() {
        return KeyPopupWindow.SingletonHolder.getInstance();
    }

    /**
     * The setters only store values; they take effect on the next createView, which reads them,
     * and change nothing in a popup that is already built.
     */
    void setIcons(int[] icons) {
        this.icons = icons;
    }

    void setCodes(int[] codes) {
        this.codes = codes;
    }

    void setTypes(int[] types) {
        this.types = types;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    public void setListener(KeyboardActionHandler listener) {
        this.listener = listener;
    }

    /**
     * Places the popup's left edge xOffset to the left of the anchor's visible left, and its top
     * popupHeight above the anchor's bottom; e.g. left 300, bottom 1200, xOffset 100 and
     * popupHeight 114 give popupX 200 and popupY 1086.
     */
    private void computePosition(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        popupX = rect.left - xOffset;
        popupY = rect.bottom - popupHeight;
    }

    @SuppressLint("InflateParams")
    public View createView(Context context) {
        // Must run after the setters and before show: it stores the context used by populateKeys
        // and layoutPopup and computes the offsets show relies on.
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        View view = null;

        if (inflater != null) {
            view = inflater.inflate(R.layout.key_popup_view, null);

            rootLayout = view.findViewById(R.id.rootParent);
            shadowView = view.findViewById(R.id.toolbar_shadow);
            emptyView = view.findViewById(R.id.emptyView);
        }

        populateKeys();
        popupWindow = createPopupWindow(view);

        return view;
    }

    void show(View view) {
        // With NO_GRAVITY, popupX and popupY are taken as absolute coordinates; the view argument
        // only supplies the window to attach to, while the anchor set earlier decides the
        // position.
        computePosition(anchor);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupX, popupY);
    }

    void dismiss() {
        // Does nothing if no popup has been created or it is already hidden, so onClick can call
        // it unconditionally.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private PopupWindow createPopupWindow(View view) {
        // Focusable, with a transparent non-null background and outside touches enabled, so
        // touching outside the popup dismisses it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this);

        return popupWindow;
    }

    private void populateKeys() {
        // Every dimension in this class is read in pixels, divided by the display density and
        // truncated to int; e.g. 25 px at density 1.5 gives 16.66, truncated to 16.
        float bottomViewOffsetH = context.getResources().getDimension(R.dimen.bottom_view_offset_h);
        float bottomViewOffsetW = context.getResources().getDimension(R.dimen.bottom_view_offset_w);

        int offsetH = (int) (bottomViewOffsetH / context.getResources().getDisplayMetrics().density);
        int offsetW = (int) (bottomViewOffsetW / context.getResources().getDisplayMetrics().density);

        // emptyView is sized to the anchor plus an offset in each direction; layoutPopup later
        // copies this width and height into its new layout params.
        emptyView.getLayoutParams().height = anchor.getHeight() + offsetH;
        emptyView.getLayoutParams().width = anchor.getWidth() + offsetW;

        int keyWidth;
        int keyHeight;

        // numeric selects a separate pair of key-size dimensions; margins and text size are the
        // same in both cases.
        if (numeric) {
            float popupKeyWidth = context.getResources().getDimension(R.dimen.numeric_popup_key_width);
            float popupKeyHeight = context.getResources().getDimension(R.dimen.numeric_popup_key_height);

            keyWidth = (int) (popupKeyWidth / context.getResources().getDisplayMetrics().density);
            keyHeight = (int) (popupKeyHeight / context.getResources().getDisplayMetrics().density);
        } else {
            float popupKeyWidth = context.getResources().getDimension(R.dimen.popup_key_width);
            float popupKeyHeight = context.getResources().getDimension(R.dimen.popup_key_height);

            keyWidth = (int) (popupKeyWidth / context.getResources().getDisplayMetrics().density);
            keyHeight = (int) (popupKeyHeight / context.getResources().getDisplayMetrics().density);
        }

        float popupKeyMarginTB = context.getResources().getDimension(R.dimen.popup_key_margin_t_b);
        float popupKeyMarginLR = context.getResources().getDimension(R.dimen.popup_key_margin_l_r);

        int popupKeyMarginTB2 = (int) (popupKeyMarginTB / context.getResources().getDisplayMetrics().density);
        int popupKeyMarginLR2 = (int) (popupKeyMarginLR / context.getResources().getDisplayMetrics().density);

        ColorStateList colorStateList =
                ContextCompat.getColorStateList(context, R.color.pop_up_key_color);

        // The loop runs over icons.length, so codes and types must be at least as long as icons;
        // an entry whose type is neither 0 nor 1 adds no view.
        for (int i = 0; i < icons.length; i++) {
            // Type 0 is a drawable icon, type 1 is a text label
            if (types[i] == 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(icons[i]);
                // setImageTintList needs API 23; older versions get the tint by wrapping the
                // drawable with DrawableCompat and setting its tint list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imageView.setImageTintList(colorStateList);
                } else {
                    Drawable tintIcon = DrawableCompat.wrap(imageView.getDrawable());
                    DrawableCompat.setTintList(tintIcon, colorStateList);
                    imageView.setImageDrawable(tintIcon);
                }
                // The tag carries the entry's code as a boxed Integer so onClick can read it back
                // from the tapped view.
                imageView.setTag(codes[i]);
                imageView.setScaleType(ImageView.ScaleType.CENTER);

                styleKey(imageView, keyWidth, keyHeight, popupKeyMarginTB2, popupKeyMarginLR2);
                rootLayout.addView(imageView);
            } else if (types[i] == 1) {
                TextView textView = new TextView(context);
                textView.setText(icons[i]);
                textView.setTag(codes[i]);
                textView.setTextColor(colorStateList);
                textView.setIncludeFontPadding(false);

                int popupKeyTextSize = (int) (context.getResources().getDimension(R.dimen.popup_key_text_size) / context.getResources().getDisplayMetrics().density);
                // setTextSize with a bare number uses sp units, so the density-divided value is
                // applied as sp.
                textView.setTextSize(popupKeyTextSize);
                textView.setGravity(Gravity.CENTER);

                styleKey(textView, keyWidth, keyHeight, popupKeyMarginTB2, popupKeyMarginLR2);

                rootLayout.addView(textView);
            }

            // Runs once per entry; its results depend on icons.length, not on the loop index, so
            // each run sets the same layout and offsets.
            layoutPopup(keyWidth, keyHeight, popupKeyMarginTB2, popupKeyMarginLR2);
        }
    }

    private void layoutPopup(int keyWidth, int keyHeight, int popupKeyMarginTB, int popupKeyMarginLR) {
        int popupWidth = icons.length * keyWidth + icons.length * popupKeyMarginLR * 2;
        int viewOffsetX = (int) (context.getResources().getDimension(R.dimen.offset_x) / context
                .getResources().getDisplayMetrics().density);
        int viewOffsetY = (int) (context.getResources().getDimension(R.dimen.offset_y) / context
                .getResources().getDisplayMetrics().density);

        // A fresh params object is built on each call, so rules from earlier calls or earlier
        // popups do not carry over.
        RelativeLayout.LayoutParams emptyViewParams =
                new RelativeLayout.LayoutParams(
                        emptyView.getLayoutParams().width,
                        emptyView.getLayoutParams().height
                );

        shadowView.getLayoutParams().width = popupWidth;
        int shadowViewHeight = (int) (context.getResources().getDimension(R.dimen.shadow_view_h) / context
                .getResources().getDisplayMetrics().density);
        int shadowViewMargin = (int) (context.getResources().getDimension(R.dimen.shadow_view_margin) / context
                .getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams shadowViewParams =
                new RelativeLayout.LayoutParams(popupWidth, shadowViewHeight);

        // START lines the empty area up with the row's left edge and the shadow with its right
        // edge; if gravity matches none of the three branches, xOffset keeps the value a previous
        // popup left in this shared instance.
        if (gravity == Gravity.START) {
            rootLayout.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.shadow_top_left)
            );

            emptyViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);

            shadowViewParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rootParent);
            shadowViewParams.setMargins(0, 0, shadowViewMargin, 0);

            xOffset = viewOffsetX;
        } else if (gravity == Gravity.CENTER) {
            rootLayout.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.shadow_top_center)
            );

            int offset;

            // For keyElement and keyTilde the empty area is pushed right by one or two keys'
            // worth; with key width 40 and margin 4 the offsets are 48 and 88, and xOffset adds
            // viewOffsetX to them.
            if (anchor.getId() == R.id.keyElement) {
                offset = (keyWidth + popupKeyMarginLR * 2);
                emptyViewParams.setMargins(offset, 0, 0, 0);
                emptyViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
                xOffset = offset + viewOffsetX;
            } else if (anchor.getId() == R.id.keyTilde) {
                offset = (keyWidth * 2 + popupKeyMarginLR * 2);
                emptyViewParams.setMargins(offset, 0, 0, 0);
                emptyViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
                xOffset = offset + viewOffsetX;
            } else {
                // Centres the row over the anchor: 5 entries of width 40 and margin 4 give
                // popupWidth 240 and xOffset (240 - 40) / 2 = 100, so the row's middle lines up
                // with the key's middle.
                emptyViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                xOffset = (popupWidth - keyWidth) / 2;
            }

            shadowViewParams.setMargins(0, 0, 0, 0);
            shadowViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.rootParent);
        } else if (gravity == Gravity.END) {
            rootLayout.setBackground(
                    ContextCompat.getDrawable(context, R.drawable.shadow_top_right)
            );

            emptyViewParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rootParent);
            // E.g. key width 40, 3 icons and margin 4 give 144 - 40 = 104.
            xOffset = popupWidth - keyWidth;

            shadowViewParams.setMargins(shadowViewMargin, 0, 0, 0);
            shadowViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rootParent);
        }

        emptyViewParams.addRule(RelativeLayout.BELOW, R.id.rootParent);
        shadowViewParams.addRule(RelativeLayout.BELOW, R.id.rootParent);

        emptyView.setLayoutParams(emptyViewParams);
        shadowView.setLayoutParams(shadowViewParams);

        // Height covers the anchor, one key row with its top and bottom margins, and a fixed
        // offset; e.g. 60 + 40 + 2 * 4 + 6 = 114.
        popupHeight = anchor.getHeight() + keyHeight + popupKeyMarginTB * 2 + viewOffsetY;
    }

    private void styleKey(View view, int width, int height, int topBottom, int leftRight) {
        // Gives each popup key its size, equal margins on opposite sides, the shared background,
        // and this object as click listener.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(leftRight, topBottom, leftRight, topBottom);

        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.popup_key_background);
        view.setOnClickListener(this);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View view) {
        // Reads the code back from the tag; toString and parseInt keep the sign, so negative codes
        // survive. The popup is dismissed whether or not a listener is set.
        int code = Integer.parseInt(view.getTag().toString().trim());

        if (listener != null) {
            listener.onKeyCode(code);
        }

        dismiss();
    }
}
