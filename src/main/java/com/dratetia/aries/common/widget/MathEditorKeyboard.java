/*
 * Hosts a math editor made of a math view inside horizontal and vertical scrollers, a math
 * keyboard, a done button and a magnifier. Key presses go from the keyboard straight to the math
 * view. The math view calls back through the MagnifierListener methods, and these forward input,
 * empty-block dismissals and magnifier updates to a single OnCompletionListener. That same
 * listener is also given to the keyboard for tab changes. The done button reports the LaTeX, the
 * raw text and a bitmap. A global layout listener caps the vertical scroller at 400 pixels while
 * the math view is taller than that.
 */
package com.dratetia.aries.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import app.render.BitmapCallback;
import app.render.Side;
import app.render.ViewCapture;

import com.dratetia.aries.R;
import com.dratetia.aries.keyboard.view.MathKeyboard;
import com.dratetia.aries.mathlib.widget.MathView;

import timber.log.Timber;

public class MathEditorKeyboard extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, MathView.MagnifierListener {

    /**
     * onTabSelected is delivered by MathKeyboard, and the other three callbacks by this class.
     */
    public interface OnCompletionListener {

        void onDismiss();

        void onInput(String text, String rawLatex, Side orientation);

        void onCompletion(String text, String rawLatex, Bitmap bitmap);

        void onTabSelected(int position);
    }

    private Context context;

    private MathView mathView;

    /**
     * Log tag for exceptions caught while capturing the magnifier bitmap.
     */
    private String tag = MathEditorKeyboard.class.getSimpleName();

    /**
     * Stays null until setOnCompletionListener is called, and every callback checks it first.
     */
    private OnCompletionListener listener;

    private MathKeyboard keyboard;


    private ScrollView scrollView;

    private MagnifierView magnifier;

    public MathEditorKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MathEditorKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this layout, so child views can be found either through viewRoot or
        // directly on this view.
        View viewRoot = LinearLayout.inflate(context, R.layout.math_editor_keyboard, this);
        mathView = viewRoot.findViewById(R.id.comb_math_view);
        magnifier = findViewById(R.id.magnifier_view);
        ImageView btnDone = viewRoot.findViewById(R.id.done_btn);
        btnDone.setOnClickListener(this);
        HorizontalScroller scroller = viewRoot.findViewById(R.id.comb_math_view_scroller);
        keyboard = viewRoot.findViewById(R.id.comb_math_keyboard);
        mathView.setScroller(scroller);
        mathView.setOnMagnifierListener(this);
        // The keyboard drives the math view directly, so key events do not pass through this
        // class.
        keyboard.setListener(mathView);
        //Get ScrollView and adjust height dynamically according to scroller height
        scrollView = findViewById(R.id.comb_math_view_vertical_scroller);
        // The listener is never removed, so onGlobalLayout runs after every layout pass of the
        // scroll view.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Setting both heights back to WRAP_CONTENT makes the next layout measure from the content.
     * The method then clears the math view and hides this view, and it runs from the message queue
     * through hide().
     */
    private void resetAndHide() {
        ViewGroup.LayoutParams param = scrollView.getLayoutParams();
        param.height = LayoutParams.WRAP_CONTENT;
        scrollView.invalidate();
        scrollView.requestLayout();

        param = mathView.getLayoutParams();
        param.height = LayoutParams.WRAP_CONTENT;
        mathView.invalidate();
        mathView.requestLayout();
        mathView.reset();
        setVisible(false);
    }

    /**
     * Does the same height reset as resetAndHide but neither clears the content nor hides the
     * view.
     */
    private void resetSize() {
        ViewGroup.LayoutParams param = scrollView.getLayoutParams();
        param.height = LayoutParams.WRAP_CONTENT;
        scrollView.invalidate();
        scrollView.requestLayout();

        param = mathView.getLayoutParams();
        param.height = LayoutParams.WRAP_CONTENT;
        mathView.invalidate();
        mathView.requestLayout();
    }

    /**
     * Sent by the math view and forwarded as a dismissal.
     */
    @Override
    public void onEmptyBlock() {
        if (listener != null)
            listener.onDismiss();
    }

    @Override
    public void onKeyInput(Side side) {
        if (listener != null)
            listener.onInput(mathView.getLatex(), mathView.getRawLatex(), side);
    }

    public void clear() {
        if (mathView != null)
            mathView.reset();
    }

    public void setMathContentDefault(String latex) {
        setMathContent(latex, false);
    }

    /**
     * A null latex is ignored and keeps the current content. Otherwise the content is cleared and
     * both heights are reset before the new latex is set, so a height left by earlier content does
     * not carry over.
     */
    public void setMathContent(String latex, boolean viewOnly) {
        if (mathView != null && latex != null) {
            mathView.reset();
            ViewGroup.LayoutParams param = scrollView.getLayoutParams();
            param.height = LayoutParams.WRAP_CONTENT;
            scrollView.invalidate();
            scrollView.requestLayout();

            param = mathView.getLayoutParams();
            param.height = LayoutParams.WRAP_CONTENT;
            mathView.invalidate();
            mathView.requestLayout();
            mathView.setLatex(latex, viewOnly);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The size reset is posted, so it runs after onCompletion below has already received
            // the current content.
            post(this::resetSize);
            // While the math view is playing, completion reports empty strings and a null bitmap.
            boolean playing = mathView.isPlaying();
            String text = playing ? "" : mathView.getLatex();
            String rawText = playing ? "" : mathView.getMasterBlock().toString();
            Bitmap bitmap = playing ? null : mathView.captureBitmap(-1);
            listener.onCompletion(text, rawText, bitmap);
        }
    }

    /**
     * For example, a math view 520 pixels tall sets the scroller to 400, while at 300 pixels the
     * scroller wraps its content. The limit is in pixels and is not scaled by density.
     */
    @Override
    public void onGlobalLayout() {
        if (mathView != null && scrollView != null) {
            ViewGroup.LayoutParams param = scrollView.getLayoutParams();
            //Adjust to a constant height
            param.height = (mathView.getHeight() <= 400) ? LayoutParams.WRAP_CONTENT : 400;
        }
    }

    /**
     * Also passes the listener to the keyboard so that tab selections reach the same object.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.listener = listener;
        if (keyboard != null)
            keyboard.setOnCompletionListener(listener);
    }

    public void setVisible(boolean visible) {
        // Showing always returns the keyboard to the basic tab, and hiding uses GONE so this view
        // takes no space.
        if (visible)
            keyboard.selectBasicTab();
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void hide() {
        post(this::resetAndHide);
    }

    public MathView getMathView() {
        return mathView;
    }

    public boolean isKeyboardVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The parameters map onto positionMagnifier as show to draw, x to magnifierX, offsetX to
     * xInMathView and y to magnifierY. On Android O and later the window capture delivers the
     * bitmap through a callback, while older versions capture the view synchronously. A null
     * bitmap leaves the magnifier unchanged, and exceptions are only logged.
     */
    @Override
    public void updateMagnifier(final boolean show, final float x, final float offsetX, final float y) {
        try {
            AppCompatActivity activity = ViewCapture.findAppCompatActivity(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewCapture.captureWindowBitmap(mathView, activity, new BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        if (bitmap != null) {
                            positionMagnifier(bitmap, show, x, offsetX, y);
                        }
                    }
                });

            } else {
                Bitmap bitmap = ViewCapture.captureBitmap(mathView);
                if (bitmap != null) {
                    positionMagnifier(bitmap, show, x, offsetX, y);
                }
            }
        } catch (Exception e) {
            Timber.tag(tag).e(e);
        }
    }

    /**
     * The thresholds 50, 115 and 100 are raw pixels, while the vertical padding below is scaled by
     * density.
     */
    private void positionMagnifier(Bitmap bitmap, boolean draw, float magnifierX, float xInMathView, float magnifierY) {
        if (bitmap != null) {
            int magnifierHeight = bitmap.getHeight(), magnifierWidth = bitmap.getWidth();
            int  mathViewScrollerWidth = findViewById(R.id.comb_math_view_scroller).getMeasuredWidth();
            RelativeLayout.LayoutParams magParams = (RelativeLayout.LayoutParams) magnifier.getLayoutParams();
            float logicalDensity = getContext().getResources().getDisplayMetrics().density;
            // This offset is used only by the second branch. For example, with a scroller width of
            // 600, magnifierX 520 and xInMathView 500, 470 is not above 500 but 635 is above 600,
            // so the offset is 615 and the left margin is -15.
            int magnifierXOffset = (int) xInMathView + 115;
            // For example, magnifierX 300 and xInMathView 180 give a margin of -120.
            if (magnifierX - 50 > xInMathView) {
                //Push the magnifier to the left
                magParams.setMargins(-(int) (magnifierX - xInMathView), 0, 0, 0);
            } else if (magnifierX + 115 > mathViewScrollerWidth) {
                //Push the magnifier to the left
                magParams.setMargins(-(magnifierXOffset - mathViewScrollerWidth), 0, 0, 0);
            } else {
                magParams.setMargins(0, 0, 0, 0);
            }
            // The magnifier takes the height of the captured bitmap.
            magParams.height = magnifierHeight;
            //Hide the magnifier when the touch point is outside the usable area
            int smallPadding = (int) ((18 * logicalDensity) + 0.5f);
            // With density 2.0 the padding is 36 pixels, so for a bitmap 200 pixels tall the
            // magnifier shows only when y is between 36 and 164. In addition, x must lie within
            // the bitmap width, and the offset must lie between 100 and the scroller width minus
            // 50.
            if (xInMathView < 100 || xInMathView > mathViewScrollerWidth - 50 ||
                    magnifierX > magnifierWidth || magnifierX < 0 ||
                    magnifierY > magnifierHeight - smallPadding || magnifierY < smallPadding) {
                draw = false;
            }
            // Visibility is set on every call, so a magnifier that was shown before disappears
            // once draw turns false.
            magnifier.setVisibility(draw ? VISIBLE : GONE);
            if (draw) {
                magnifier.updateMagnifier(bitmap, magnifierX, magnifierY);
            }
        }
    }
}
