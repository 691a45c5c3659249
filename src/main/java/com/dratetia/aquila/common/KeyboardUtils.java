/*
 * Shows or hides the soft keyboard through InputMethodManager, acting on the focused view. Each
 * method quietly does nothing when the activity, view, context or service is null.
 */
package com.dratetia.aquila.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {


    public static void hideKeyboard(Activity activity) {
        // With no focused view, null is passed on and nothing is hidden.
        KeyboardUtils.hideKeyboardFromView(activity != null ? activity.getCurrentFocus() : null);
    }

    public static void hideKeyboardFromView(View view) {
        Context context = view != null ? view.getContext() : null;
        InputMethodManager imm = context != null ? (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        View focusedView = activity != null ? activity.getCurrentFocus() : null;
        // The service is only fetched when a view has focus, because showSoftInput needs a target
        // view.
        InputMethodManager imm = focusedView != null ? (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        if (imm != null) {
            imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
