/*
 * Keeps one PopupWindow, made from the given context, for the life of this menu; isShowing reads
 * that popup's state.
 */
package com.melvivik.android.gutenberg.pdf;

import android.content.Context;
import android.widget.PopupWindow;

import com.zaltero.sdk.PDFViewCtrl;

/**
 * The annotation menu of a PDF view, as a popup over the view.
 */
public class AnnotMenuImpl implements AnnotMenu {

    private final PDFViewCtrl pdfViewCtrl;
    private final PopupWindow popupWindow;

    public AnnotMenuImpl(Context context, PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
        this.popupWindow = new PopupWindow(context);
    }

    @Override
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @Override
    public void dismiss() {
        // The check makes dismiss do nothing when the menu is already closed, so callers may call
        // it at any time.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
