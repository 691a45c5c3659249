/*
 * Fragment page holding the math keyboard's advanced keys. onCreateView inflates the layout
 * through data binding and makes this fragment the binding's handler. onViewCreated then looks up
 * the key views and passes them to the base-class helpers for operator, long-press and icon keys.
 * Sixteen keys are registered for long press. onLongClick maps each of them to showKeyPopup with
 * three parallel arrays (display resource ids, key codes and 0/1 flags), plus a gravity and a
 * boolean.
 */
package com.dratetia.aries.keyboard.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import keypad.AdvancedKeyboardViewBinding;

import com.dratetia.aries.R;

public class AdvancedKeyboardFragment extends BaseKeyboardFragment {

  /**
   * onLongClick compares views against these fields by identity. They stay null until initViews
   * runs from onViewCreated.
   */
  private ImageView primeKey, matrixKey, unitVectorKey, superSubScriptKey;

  private TextView elementKey, integralKey, sigmaKey, tildeKey,
          dotKey, equalKey, cartesianKey,
          alphaKey, divisionKey, multiplyKey, eulerNumberKey, imaginaryKey;

  /**
   * Plus, minus and parentheses stay local because they are not long-press keys: plus and minus go
   * only to setOperatorKeys, and parentheses only to setIconKeys.
   */
  private void initViews(View rootView) {

    primeKey = rootView.findViewById(R.id.keyPrime);
    matrixKey = rootView.findViewById(R.id.keyMatrix);
    unitVectorKey = rootView.findViewById(R.id.keyUnitVector);
    superSubScriptKey = rootView.findViewById(R.id.keySuperSubScript);
    elementKey = rootView.findViewById(R.id.keyElement);
    integralKey = rootView.findViewById(R.id.keyIntegral);
    sigmaKey = rootView.findViewById(R.id.keySigma);
    tildeKey = rootView.findViewById(R.id.keyTilde);
    dotKey = rootView.findViewById(R.id.keyDot);
    equalKey = rootView.findViewById(R.id.keyEqual);
    cartesianKey = rootView.findViewById(R.id.keyCartesian);
    alphaKey = rootView.findViewById(R.id.keyAlpha);
    divisionKey = rootView.findViewById(R.id.keyDivision);
    multiplyKey = rootView.findViewById(R.id.keyMultiply);
    TextView plusKey = rootView.findViewById(R.id.keyPlus);
    TextView minusKey = rootView.findViewById(R.id.keyMinus);
    eulerNumberKey = rootView.findViewById(R.id.keyEulerNumber);
    imaginaryKey = rootView.findViewById(R.id.keyImaginary);
    ImageView parenthesesKey = rootView.findViewById(R.id.keyParentheses);
    // Division and multiply are both operator keys and long-press keys, so they are passed to both
    // helpers.
    setOperatorKeys(divisionKey, multiplyKey, plusKey, minusKey);
    registerLongPressKeys(primeKey, matrixKey, unitVectorKey, superSubScriptKey, elementKey, integralKey,
            sigmaKey, tildeKey, dotKey, equalKey, cartesianKey, alphaKey, divisionKey, multiplyKey, eulerNumberKey, imaginaryKey);
    setIconKeys(matrixKey, unitVectorKey, primeKey, superSubScriptKey, parenthesesKey);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToParent is false because the fragment framework adds the returned root to the
    // container itself.
    AdvancedKeyboardViewBinding binding = DataBindingUtil.inflate(inflater, R.layout.advanced_keyboard_view, container, false);
    binding.setHandler(this);
    return binding.getRoot();
  }

  /**
   * All arrays are rebuilt on every long press, even though only one key's set is used. Index i of
   * a key's icon, code and flag arrays describes one popup entry, so the three arrays must keep
   * the same length; the tilde key, for example, has seven of each. Icon arrays mix drawable ids
   * and string ids.
   */
  @Override
  public boolean onLongClick(View view) {
    int[] primeIcons = {R.drawable.prime, R.drawable.double_prime, R.drawable.ic_triple_prime};
    int[] matrixIcons = {R.drawable.ic_matrix, R.drawable.ic_determinant};
    int[] unitVectorIcons = {R.drawable.ic_unit_vector, R.drawable.ic_vector_overbar, R.drawable.ic_double_vector_overbar};
    int[] superSubScriptIcons = {R.drawable.ic_superscript_subscript, R.drawable.ic_double_subscript};
    int[] elementIcons = {R.string.key_element, R.string.key_not_an_element, R.string.key_subset_equal,
            R.string.key_subset_not_equal, R.string.key_subset, R.string.key_not_subset};
    int[] integralIcons = {R.string.key_integral, R.drawable.ic_intergral_with_limits};
    int[] sigmaIcons = {R.string.key_sigma, R.drawable.ic_summation_with_limits};
    int[] tildeIcons = {R.string.key_tilde, R.string.key_and, R.string.key_or, R.string.key_not,
            R.string.key_right_arrow, R.string.key_left_arrow, R.string.key_biconditional};
    int[] dotIcons = {R.string.key_dot, R.string.key_midline_ellipse, R.string.key_comma};
    int[] equalIcons = {R.string.key_equal, R.string.key_not_equal};
    int[] cartesianIcons = {R.string.key_cartesian, R.string.key_y, R.string.key_z, R.string.key_n, R.string.key_t};
    int[] alphaIcons = {R.string.key_a, R.string.key_b, R.string.key_c, R.string.key_d, R.string.key_g};
    int[] divisionIcons = {R.string.key_division, R.string.key_slash};
    int[] multiplyIcons = {R.string.key_multiply, R.string.key_bullet};
    int[] eulerIcons = {R.string.key_euler_number, R.string.key_square_ln};
    int[] imaginaryIcons = {R.string.key_i, R.string.key_l};

    // Each code lines up by position with its icon. For example, cartesianIcons[1] is
    // R.string.key_y and cartesianCodes[1] is 121.
    int[] primeCodes = {-6, -7, -8};
    int[] matrixCodes = {-9, -5};
    int[] unitVectorCodes = {-12, -10, -11};
    int[] superSubScriptCodes = {-20, -19};
    int[] elementCodes = {8712, 8713, 8838, 8840, 8834, 8836};
    int[] integralCodes = {-13, -14};
    int[] sigmaCodes = {-15, -16};
    int[] tildeCodes = {126, 8743, 8744, 172, 8594, 8592, 8596};
    int[] dotCodes = {46, 8230, 44};
    int[] equalCodes = {61, 8800};
    int[] cartesianCodes = {120, 121, 122, 110, 116}; //x,y,z,n,t
    int[] alphaCodes = {97, 98, 99, 100, 103}; //a,b,c,d,g
    int[] divisionCodes = {247, 47};
    int[] multiplyCodes = {215, 8226};
    int[] eulerCodes = {8495, 13265}; //Euler constant, Natural log
    int[] imaginaryCodes = {105, 108}; //i, l

    // Each flag is 0 or 1 for one popup entry. The first four keys are all zeros, while integral
    // and sigma have 1 only for their first entry.
    int[] primeEnabled = {0, 0, 0};
    int[] matrixEnabled = {0, 0};
    int[] unitVectorEnabled = {0, 0, 0};
    int[] superSubScriptEnabled = {0, 0};
    int[] elementEnabled = {1, 1, 1, 1, 1, 1};
    int[] integralEnabled = {1, 0};
    int[] sigmaEnabled = {1, 0};
    int[] tildeEnabled = {1, 1, 1, 1, 1, 1, 1};
    int[] dotEnabled = {1, 1, 1};
    int[] equalEnabled = {1, 1};
    int[] cartesianEnabled = {1, 1, 1, 1, 1};
    int[] alphaEnabled = {1, 1, 1, 1, 1};
    int[] divisionEnabled = {1, 1};
    int[] multiplyEnabled = {1, 1};
    int[] eulerEnabled = {1, 1};
    int[] imaginaryEnabled = {1, 1};
    // Gravity is START for most keys, CENTER for element, tilde, cartesian and alpha, and END for
    // dot. The last argument is false for the eight keys from prime through tilde and true for the
    // rest.
    if (view == primeKey) {
      showKeyPopup(view, primeIcons, primeCodes, primeEnabled, Gravity.START, false);
    } else if (view == matrixKey) {
      showKeyPopup(view, matrixIcons, matrixCodes, matrixEnabled, Gravity.START, false);
    } else if (view == unitVectorKey) {
      showKeyPopup(view, unitVectorIcons, unitVectorCodes, unitVectorEnabled, Gravity.START, false);
    } else if (view == superSubScriptKey) {
      showKeyPopup(view, superSubScriptIcons, superSubScriptCodes, superSubScriptEnabled, Gravity.START, false);
    } else if (view == elementKey) {
      showKeyPopup(view, elementIcons, elementCodes, elementEnabled, Gravity.CENTER, false);
    } else if (view == integralKey) {
      showKeyPopup(view, integralIcons, integralCodes, integralEnabled, Gravity.START, false);
    } else if (view == sigmaKey) {
      showKeyPopup(view, sigmaIcons, sigmaCodes, sigmaEnabled, Gravity.START, false);
    } else if (view == tildeKey) {
      showKeyPopup(view, tildeIcons, tildeCodes, tildeEnabled, Gravity.CENTER, false);
    } else if (view == dotKey) {
      showKeyPopup(view, dotIcons, dotCodes, dotEnabled, Gravity.END, true);
    } else if (view == equalKey) {
      showKeyPopup(view, equalIcons, equalCodes, equalEnabled, Gravity.START, true);
    } else if (view == cartesianKey) {
      showKeyPopup(view, cartesianIcons, cartesianCodes, cartesianEnabled, Gravity.CENTER, true);
    } else if (view == alphaKey) {
      showKeyPopup(view, alphaIcons, alphaCodes, alphaEnabled, Gravity.CENTER, true);
    } else if (view == divisionKey) {
      showKeyPopup(view, divisionIcons, divisionCodes, divisionEnabled, Gravity.START, true);
    } else if (view == multiplyKey) {
      showKeyPopup(view, multiplyIcons, multiplyCodes, multiplyEnabled, Gravity.START, true);
    } else if (view == eulerNumberKey) {
      showKeyPopup(view, eulerIcons, eulerCodes, eulerEnabled, Gravity.START, true);
    } else if (view == imaginaryKey) {
      showKeyPopup(view, imaginaryIcons, imaginaryCodes, imaginaryEnabled, Gravity.START, true);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Key lookup happens here because the views exist only after onCreateView has returned the bound
   * root.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }
}
