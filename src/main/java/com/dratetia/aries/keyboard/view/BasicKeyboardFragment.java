/*
 * Provides the basic math keyboard page. onCreateView inflates the layout through data binding and
 * exposes the fragment to it. onViewCreated then looks up the keys and hands them to the inherited
 * setup helpers. onLongClick answers a long press on one of thirteen registered keys by passing
 * that key's alternatives to showKeyPopup. Each alternative is described by three parallel arrays
 * of equal length (a label resource, an output code and a type), plus a gravity and a boolean that
 * vary per key. The key fields are filled once in initViews and compared by reference in
 * onLongClick, so no key is recognised before onViewCreated has run.
 */
package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.keypad.BasicKeyboardViewBinding;

import com.dratetia.aries.R;

/******************************************************************
 * BasicKeyboardFragment
 *
 * The custom keyboard fragment for basic layout.
 *
 ******************************************************************
 */
public class BasicKeyboardFragment extends BaseKeyboardFragment {
    /**
     * Kept as fields because onLongClick identifies the pressed key by comparing the View
     * reference with each of them; fraction, exponent and square root are ImageViews, matching the
     * drawable entries in their popups.
     */
    private TextView keyOpenBracket;
    private TextView keyCloseBracket;
    private ImageView keyFraction;
    private TextView keyLesser;
    private TextView keyGreater;
    private TextView keyDivision;
    private ImageView keyExponent;
    private TextView keyMultiply;
    private ImageView keySquareRoot;
    private TextView keyDot;
    private TextView keyEqual;
    private TextView keyCartesian;
    private TextView keyAlpha;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // attachToRoot is false, so the inflated root is only returned; setFragment hands this
        // fragment to the layout's binding variable so expressions in the layout can refer to it.
        BasicKeyboardViewBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.basic_keyboard_view, container, false);
        binding.setFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keys are looked up here, after super.onViewCreated, because the view hierarchy exists
        // only once onCreateView has returned it.
        initViews(view);
    }

    private void initViews(View view) {
        keyOpenBracket = view.findViewById(R.id.keyOpenBracket);
        keyCloseBracket = view.findViewById(R.id.keyCloseBracket);
        keyFraction = view.findViewById(R.id.keyFraction);
        keyLesser = view.findViewById(R.id.keyLesser);
        keyGreater = view.findViewById(R.id.keyGreater);
        keyDivision = view.findViewById(R.id.keyDivision);
        keyExponent = view.findViewById(R.id.keyExponent);
        keyMultiply = view.findViewById(R.id.keyMultiply);
        keySquareRoot = view.findViewById(R.id.keySquareRoot);
        // Plus and minus stay local: they only go to setOperatorKeys and get no long-press popup,
        // so onLongClick never needs to recognise them.
        TextView keyPlus = view.findViewById(R.id.keyPlus);
        TextView keyMinus = view.findViewById(R.id.keyMinus);
        keyDot = view.findViewById(R.id.keyDot);
        keyEqual = view.findViewById(R.id.keyEqual);
        keyCartesian = view.findViewById(R.id.keyCartesian);
        keyAlpha = view.findViewById(R.id.keyAlpha);

        setOperatorKeys(keyDivision, keyMultiply, keyPlus, keyMinus);
        // Registers exactly the thirteen keys that onLongClick has branches for; a key registered
        // here without a branch there falls through to the false return.
        registerLongPressKeys(
                keyOpenBracket, keyCloseBracket, keyFraction, keyLesser, keyGreater,
                keyDivision, keyExponent, keyMultiply, keySquareRoot, keyDot, keyEqual,
                keyCartesian, keyAlpha
        );
        // The three keys passed here are the ImageView keys whose popups use drawable resources
        // with type 0.
        setIconKeys(keyFraction, keyExponent, keySquareRoot);
    }

    @Override
    public boolean onLongClick(View v) {
        // Each array holds one key's popup labels in order, as string resources where the matching
        // type array holds 1 and as drawable resources where it holds 0; all arrays are rebuilt on
        // every long press.
        int[] openBracketIcons = {
                R.string.key_open_bracket,
                R.string.key_open_square_bracket,
                R.string.key_open_curly_bracket
        };

        int[] closeBracketIcons = {
                R.string.key_close_bracket,
                R.string.key_close_square_bracket,
                R.string.key_close_curly_bracket
        };

        int[] fractionIcons = {
                R.drawable.ic_fraction,
                R.drawable.ic_mixed_number_fraction
        };

        int[] lesserIcons = {
                R.string.key_lesser,
                R.string.key_lesser_equal
        };

        int[] greaterIcons = {
                R.string.key_greater,
                R.string.key_greater_equal
        };

        int[] divisionIcons = {
                R.string.key_division,
                R.string.key_slash
        };

        int[] exponentIcons = {
                R.drawable.ic_superscript,
                R.drawable.ic_subscript
        };

        int[] multiplyIcons = {
                R.string.key_multiply,
                R.string.key_bullet
        };

        int[] squareRootIcons = {
                R.drawable.ic_square_root,
                R.drawable.ic_nth_root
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

        int[] cartesianIcons = {
                R.string.key_cartesian,
                R.string.key_y,
                R.string.key_z,
                R.string.key_n,
                R.string.key_t
        };

        int[] alphaIcons = {
                R.string.key_a,
                R.string.key_b,
                R.string.key_c,
                R.string.key_d,
                R.string.key_g
        };

        // Codes pair with the label arrays by index, so each codes array must be at least as long
        // as its label array; for example the third dot label, key_comma, goes with the third dot
        // code, 44.
        int[] openBracketCodes = {0xffffffd8, 0xffffffa5, 0xffffff85};
        int[] closeBracketCodes = {0xffffffd7, 0xffffffa3, 0xffffff83};
        int[] fractionCodes = {0xffffffff, 0xfffffffe};
        int[] lesserCodes = {60, 8804};
        int[] greaterCodes = {62, 8805};
        int[] divisionCodes = {247, 47};
        int[] exponentCodes = {0xffffffef, 0xffffffee};
        int[] multiplyCodes = {215, 8226};
        int[] squareRootCodes = {0xfffffffd, 0xfffffffc};
        int[] dotCodes = {46, 8230, 44};
        int[] equalCodes = {61, 8800};
        int[] cartesianCodes = {120, 121, 122, 110, 116};
        int[] alphaCodes = {97, 98, 99, 100, 103};

        // Type per entry: 0 only for the fraction, exponent and square root rows, whose labels are
        // drawables, and 1 for every row of string labels.
        int[] openBracketTypes = {1, 1, 1};
        int[] closeBracketTypes = {1, 1, 1};
        int[] fractionTypes = {0, 0};
        int[] lesserTypes = {1, 1};
        int[] greaterTypes = {1, 1};
        int[] divisionTypes = {1, 1};
        int[] exponentTypes = {0, 0};
        int[] multiplyTypes = {1, 1};
        int[] squareRootTypes = {0, 0};
        int[] dotTypes = {1, 1, 1};
        int[] equalTypes = {1, 1};
        int[] cartesianTypes = {1, 1, 1, 1, 1};
        int[] alphaTypes = {1, 1, 1, 1, 1};

        // Gravity is START for most keys, CENTER for the close bracket, cartesian and alpha keys,
        // and END for the dot key; the last argument is true for division, multiply, dot, equal,
        // cartesian and alpha and false for the rest.
        if (v == keyOpenBracket) {
            showKeyPopup(v, openBracketIcons, openBracketCodes, openBracketTypes,
               Gravity.START, false);
        } else if (v == keyCloseBracket) {
            showKeyPopup(v, closeBracketIcons, closeBracketCodes, closeBracketTypes,
               Gravity.CENTER, false);
        } else if (v == keyFraction) {
            showKeyPopup(v, fractionIcons, fractionCodes, fractionTypes,
               Gravity.START, false);
        } else if (v == keyLesser) {
            showKeyPopup(v, lesserIcons, lesserCodes, lesserTypes,
               Gravity.START, false);
        } else if (v == keyGreater) {
            showKeyPopup(v, greaterIcons, greaterCodes, greaterTypes,
               Gravity.START, false);
        } else if (v == keyDivision) {
            showKeyPopup(v, divisionIcons, divisionCodes, divisionTypes,
               Gravity.START, true);
        } else if (v == keyExponent) {
            showKeyPopup(v, exponentIcons, exponentCodes, exponentTypes,
               Gravity.START, false);
        } else if (v == keyMultiply) {
            showKeyPopup(v, multiplyIcons, multiplyCodes, multiplyTypes,
               Gravity.START, true);
        } else if (v == keySquareRoot) {
            showKeyPopup(v, squareRootIcons, squareRootCodes, squareRootTypes,
               Gravity.START, false);
        } else if (v == keyDot) {
            showKeyPopup(v, dotIcons, dotCodes, dotTypes,
               Gravity.END, true);
        } else if (v == keyEqual) {
            showKeyPopup(v, equalIcons, equalCodes, equalTypes,
               Gravity.START, true);
        } else if (v == keyCartesian) {
            showKeyPopup(v, cartesianIcons, cartesianCodes, cartesianTypes,
               Gravity.CENTER, true);
        } else if (v == keyAlpha) {
            showKeyPopup(v, alphaIcons, alphaCodes, alphaTypes,
               Gravity.CENTER, true);
        } else {
            // Any other view is left unconsumed, including a long press before initViews has run,
            // while every field is still null.
            return false;
        }

        // Reached only after one branch showed a popup, so the long press counts as handled.
        return true;
    }
}
