/*
 * Styles an AppCompatEditText as a quiz answer field. It replaces the background with an inner
 * UnderlineDrawable that draws one round-capped line along the bottom edge. It also sets vertical
 * padding, the hint, a line limit and IME options, and turns off long-press and text selection
 * with an action-mode callback that refuses to start. setState maps a
 * TextInputEntryView.InputState value to a color resource and passes it to the underline, which
 * invalidates itself to redraw.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.util2.AccessibilityAnnouncer;

import com.dratetia.aquila.quiz.R;

/**
 * A sub-class of EditText which is configured to look the way we want it to:
 * <ul>
 * <li>No visible border</li>
 * <li>Rounded underline drawn at the bottom bounds of the TextView</li>
 * <li>Horizontal scrolling disabled</li>
 * <li>UI updates on state changes, specifically,
 *   <ul>
 *   <li>Underline changes color when state is changed #setState()</li>
 *   </ul>
 * </ul>
 */

public class TextInputEditText extends AppCompatEditText {

    /**
     * Installed as the background in init; setState recolors it through this reference.
     */
    protected UnderlineDrawable underline;
    /**
     * Starts at DEFAULT, so a first setState(DEFAULT) does nothing; the underline already has the
     * hint color from init.
     */
    protected int state = TextInputEntryView.InputState.DEFAULT;

/** Constructors ______________________________________________________________________________*/

    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 6 dp converted to pixels, used as both top and bottom padding while the layout's start
        // and end padding are kept.
        int vpad = (int)AccessibilityAnnouncer.dpToPx(getContext(), 6);
        int hpad = getPaddingLeft();

        hpad = getPaddingRight();

        super.setPaddingRelative(getPaddingStart(), vpad, getPaddingEnd(), vpad);

        int color = ContextCompat.getColor(getContext(), R.color.textInput_hint);
        // Assigns the field and installs it as background in one step; the starting color is the
        // same one setState uses for DEFAULT.
        super.setBackgroundDrawable(underline = new UnderlineDrawable(color));
        super.setHorizontallyScrolling(false);
        super.setHint(getResources().getString(R.string.text_input_answer));
        super.setMaxLines(6);
        // NO_FULLSCREEN keeps the IME from going fullscreen; ACTION_DONE makes the enter key send
        // IME_ACTION_DONE, which TextInputEntryView handles as submit.
        super.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

        // Together with the action-mode callback below, these keep copy and paste menus from
        // appearing.
        super.setLongClickable(false);
        super.setTextIsSelectable(false);
        super.setCustomSelectionActionModeCallback(getActionModeCallback());
    }


    private ActionMode.Callback getActionModeCallback() {
        // Callback2 exists only from API 23 (M), hence the version check; both variants behave the
        // same.
        ActionMode.Callback callback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                new ActionMode.Callback2() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // Returning false cancels creation of the action mode, so no selection
                        // menu is shown.
                        return false;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                    }
                }
                : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
        return callback;
    }

    /** determine state via [TextInputEntryView.InputState.XXX]**/
    public void setState(int state) {
       // Acts only on a change. Example: setState(INCORRECT) picks textInput_incorrect; any value
       // other than CORRECT or INCORRECT falls back to the hint color.
       if (this.state != state) {
           this.state = state;

           int colorId = R.color.textInput_hint;
           if (state == TextInputEntryView.InputState.CORRECT) {
               colorId = R.color.textInput_correct;
           }
           else if (state == TextInputEntryView.InputState.INCORRECT) {
               colorId = R.color.textInput_incorrect;
           }
           if (underline != null) {
               underline.setColor(ContextCompat.getColor(getContext(), colorId));
           }
       }
    }

/** class: UnderlineDrawable ______________________________________________________________________ */

    class UnderlineDrawable extends Drawable {
        /**
         * strokeWidth is 3 dp in pixels; draw uses half of it to keep the line inside the bounds.
         */
        int color, strokeWidth;
        Paint paint;

        public UnderlineDrawable(int color) {
            this.color = color;
            strokeWidth = (int)AccessibilityAnnouncer.dpToPx(getContext(), 3);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(color);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void setColor(int color) {
            // invalidateSelf asks the host view to redraw only when the color really changes.
            if (this.color != color) {
                this.color = color;
                paint.setColor(color);
                invalidateSelf();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (paint != null && strokeWidth > 0) {
                Rect bounds = getBounds();
                // Example: bounds.bottom 100 and a 9 px stroke give y = 100 - 4 = 96, so the
                // stroke spans about 91.5 to 100.5 instead of being cut in half at the bottom
                // edge.
                int y = bounds.bottom - strokeWidth/2;
                canvas.drawLine(
                        (float)bounds.left,
                        (float)y,
                        (float)bounds.right,
                        (float)y,
                        paint);
            }
        }

        @Override
        public int getOpacity() {
            // Translucent because only a thin line is painted and the rest of the bounds stays
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            if (paint != null) {
                paint.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            if (paint != null) {
                paint.setColorFilter(cf);
            }
        }
    }
}
