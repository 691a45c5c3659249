/*
 * Provides the Greek keyboard page: onCreateView inflates its layout through data binding and
 * exposes the fragment to it, onViewCreated looks up the phi, dot and equal keys and registers
 * them for long press, and onLongClick passes the pressed key's alternatives to showKeyPopup as
 * parallel label, code and type arrays with a gravity and a boolean.
 */
package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.keypad.GreekKeyboardViewBinding;

import com.dratetia.aries.R;

/*********************************************************************************
 * GreekKeyboardFragment
 *
 * The custom keyboard fragment for greek layout.
 *
 *********************************************************************************
 */
public class GreekKeyboardFragment extends BaseKeyboardFragment {
    /**
     * Kept as fields so onLongClick can match the long-pressed View by reference; they stay null
     * until initViews runs.
     */
    private TextView keyPhi;
    private TextView keyDot;
    private TextView keyEqual;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // attachToRoot is false, so the root is only returned, and setFragment gives the layout's
        // binding variable this fragment.
        GreekKeyboardViewBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.greek_keyboard_view, container, false);
        binding.setFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        keyPhi = view.findViewById(R.id.keyPhi);
        keyDot = view.findViewById(R.id.keyDot);
        keyEqual = view.findViewById(R.id.keyEqual);

        registerLongPressKeys(keyPhi, keyDot, keyEqual);
    }

    @Override
    public boolean onLongClick(View v) {
        int[] phiIcons = {
                R.string.key_greek_phi,
                R.string.key_greek_small_phi
        };

        int[] dotIcons = {
                R.string.key_dot,
                R.string.key_midline_ellipse,
                R.string.key_comma
        };

        int[] equalIcons = {
                R.string.key_equal,
                R.string.key_not_equal
        };

        // Codes and types pair with the labels by index; every entry here is type 1 because each
        // label is a string resource, e.g. the second dot label, key_midline_ellipse, goes with
        // code 8230.
        int[] phiCodes = {966, 981};
        int[] dotCodes = {46, 8230, 44};
        int[] equalCodes = {61, 8800};

        int[] phiTypes = {1, 1};
        int[] dotTypes = {1, 1, 1};
        int[] equalTypes = {1, 1};

        // Phi and equal share the true flag with dot, but each uses its own gravity: CENTER, START
        // and END.
        if (v == keyPhi) {
            showKeyPopup(v, phiIcons, phiCodes, phiTypes, Gravity.CENTER, true);
        } else if (v == keyDot) {
            showKeyPopup(v, dotIcons, dotCodes, dotTypes, Gravity.END, true);
        } else if (v == keyEqual) {
            showKeyPopup(v, equalIcons, equalCodes, equalTypes, Gravity.START, true);
        } else {
            // Views not registered in initViews are left unconsumed.
            return false;
        }

        return true;
    }
}
