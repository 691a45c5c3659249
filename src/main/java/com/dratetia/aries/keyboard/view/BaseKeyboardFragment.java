package com.dratetia.aries.keyboard.view;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dratetia.aries.R;

import input.KeyboardActionHandler;

/**
 * Base of the math keyboard's pages. A tapped key hands the code that it carries as its tag to
 * the keyboard's handler; a long-pressed key opens the popup of its variants, whose taps go to
 * the same handler.
 */
public abstract class BaseKeyboardFragment extends Fragment implements View.OnLongClickListener {

    protected KeyboardActionHandler listener;

    public void setCallback(KeyboardActionHandler callback) {
        this.listener = callback;
    }

    /** The click handler of the page's binding. */
    public void onKeyClick(View key) {
        Object tag = key.getTag();
        if (listener != null && tag != null) {
            listener.onKeyCode(Integer.parseInt(tag.toString().trim()));
        }
    }

    /** Pages without variant popups consume no long press. */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /** The four arithmetic operators are drawn in the operator colour. */
    protected void setOperatorKeys(TextView... keys) {
        int color = ContextCompat.getColor(requireContext(), R.color.operator_key_color);
        for (TextView key : keys) {
            if (key != null) {
                key.setTextColor(color);
            }
        }
    }

    /** Keys whose label is an icon get the key colours, as the popup's icons do. */
    protected void setIconKeys(ImageView... keys) {
        ColorStateList colors = ContextCompat.getColorStateList(requireContext(), R.color.pop_up_key_color);
        for (ImageView key : keys) {
            if (key != null) {
                key.setImageTintList(colors);
            }
        }
    }

    /** The keys with variants: a long press reaches onLongClick. */
    protected void registerLongPressKeys(View... keys) {
        for (View key : keys) {
            if (key != null) {
                key.setOnLongClickListener(this);
            }
        }
    }

    /**
     * Shows the variants of a key above it: icons[i] is a drawable (types[i] 0) or a string
     * (types[i] 1) and a tap on it sends codes[i].
     */
    protected void showKeyPopup(View anchor, int[] icons, int[] codes, int[] types, int gravity, boolean numeric) {
        KeyPopupWindow popup = KeyPopupWindow.getInstance();
        popup.dismiss();
        popup.setAnchor(anchor);
        popup.setIcons(icons);
        popup.setCodes(codes);
        popup.setTypes(types);
        popup.setGravity(gravity);
        popup.setNumeric(numeric);
        popup.setListener(listener);
        popup.createView(requireContext());
        popup.show(anchor);
    }
}
