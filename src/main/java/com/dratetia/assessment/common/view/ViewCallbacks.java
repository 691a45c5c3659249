/*
 * Reports a view's dismissal or a submitted string value.
 */
package com.dratetia.assessment.common.view;

/**
 * View callbacks.
 */
public interface ViewCallbacks {
    void onDismiss();

    void onValueSubmitted(String value);
}
