/*
 * MathView keeps an editable math expression as a tree rooted at a MathRow, draws it and sends
 * touch and key-like input to an EditorCursor shared through a TextFieldHelper. LaTeX text comes
 * in through setText, setLatex or replaceLatex. LaTeX is parsed into strings and BlockSymbol
 * items, which insertLatex replays as cursor operations, so the tree is built as if typed. Touches
 * are mapped from view coordinates to a row and index, and magnifier positions are reported to a
 * MagnifierListener. The PlayerControls methods act as editing commands: seekTo feeds an input
 * code, setListener moves the cursor and pause deletes. onMeasure and onDraw size and paint the
 * view from the root row's bounds, and onDraw scrolls an attached HorizontalScroller to the caret.
 */
package com.dratetia.aries.mathlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.dratetia.aries.R;
import com.dratetia.aries.common.widget.HorizontalScroller;
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException;
import com.dratetia.aries.mathlib.symbols.Symbol;
import com.dratetia.aries.mathlib.symbols.TextSymbol;
import com.dratetia.aries.mathlib.symbols.Bracket;

import app.mathview.layout.AtomNode;
import app.mathview.layout.EditorCursor;
import app.mathview.layout.MathRow;
import app.mathview.layout.TextFieldHelper;

import app.render.Margins;
import app.render.Side;

import app.playback.PlayerControls;

import latex.parser.BlockSymbol;
import latex.parser.LatexParser;

import fendavel.LatexEquationWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class MathView extends View implements PlayerControls, View.OnTouchListener {

    /**
     * Bracket strings that cursorInBrackets compares against, to decide whether a cursor move
     * needs a second step.
     */
    private static final String[] CLOSING_BRACKETS =
            new String[]{")", "]", "}"};

    /**
     * When true, no blink thread is started and the editing and touch-to-cursor paths do nothing;
     * captureBitmap switches it on for the duration of a capture.
     */
    private boolean viewOnly;
    private boolean useSmallerFont;
    private String latex;
    /**
     * Set only by the callback path of setLatex; if it is non-empty while the root row is empty,
     * the listener's onEmptyBlock is called.
     */
    private String pendingText;
    private EditorCursor cursor;
    private MathRow masterBlock;
    private Thread repaintThread;
    private TextFieldHelper mathContext;
    private GestureDetectorCompat gestureDetector;
    private MagnifierListener magnifierListener;
    private HorizontalScroller scroller;
    /**
     * Holds the last processed touch, with the view x as left, the screen x as right and the view
     * y as top.
     */
    private Margins touchTracker;
    /**
     * Set by a long press and cleared by onDown and play; while true, moves reach the cursor
     * through onTouch and the magnifier is shown.
     */
    private boolean magnifying;
    /**
     * Set by a single tap and cleared only by play; while true, onDraw stops scrolling to the
     * caret.
     */
    private boolean scrolling;
    /**
     * True after a touch has moved the cursor; hideMagnifier clears it, and seekTo and insertLatex
     * hide the magnifier first when it is set.
     */
    private boolean pendingMagnifier = false;
    private List<String> closingBracketList;
    public static final String TAG = MathView.class.getSimpleName();

    public MathView(Context context) {
        this(context, null);
    }

    public MathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attributes and the gesture detector are read and created only when attrs is non-null,
     * so a view built with the one-argument constructor has no detector and onTouchEvent returns
     * false.
     */
    public MathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MathView, 0, 0);
            viewOnly = typedArray.getBoolean(R.styleable.MathView_view_only, false);
            useSmallerFont = typedArray.getBoolean(R.styleable.MathView_use_smaller_font, false);
            latex = typedArray.getString(R.styleable.MathView_latex);
            typedArray.recycle();
        }
        initView();
        init();
    }

    private void init() {
        closingBracketList = new ArrayList<>(Arrays.asList(CLOSING_BRACKETS));
        // The helper's controller is the same object stored in cursor, so cursor and
        // mathContext.controller are used interchangeably below.
        mathContext = new TextFieldHelper(getContext(), viewOnly, useSmallerFont);
        cursor = mathContext.controller;
        masterBlock = new MathRow(mathContext);
        mathContext.controller.setCursorPosition(masterBlock, 0);
        touchTracker = new Margins();

        // The runnable runs once on the new thread, then reposts itself to the view's message
        // queue every 500 ms, so later blink ticks run on the main thread; postInvalidate is
        // needed for that first off-main-thread call.
        if (repaintThread == null) {
            repaintThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mathContext.controller.toggleBlink();
                    postInvalidate();
                    postDelayed(this, 500);
                }
            });
            // In view-only mode the thread object is created but never started, and the non-null
            // check stops init from creating another one when reset calls it again.
            if (!viewOnly) {
                repaintThread.start();
            }
        }

        // Content from the XML latex attribute is applied through setText, which clears the row
        // first; because init runs again in reset, reset brings this content back.
        if (!TextUtils.isEmpty(latex)) {
            setText(latex);
        }
    }

    private void initView() {
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }

    @Override
    public void play() {
        // Clearing both flags lets onDraw resume following the caret.
        scrolling = false;
        magnifying = false;
    }

    @Override
    public void pause() {
        // In edit mode pause acts as a backspace at the cursor.
        if (!viewOnly) {
            cursor.backspace();
            invalidate();
            requestLayout();
        }

        if (masterBlock != null &&
                masterBlock.children.isEmpty() && !TextUtils.isEmpty(pendingText)) {
            magnifierListener.onEmptyBlock();
        }
    }

    @Override
    public boolean isPlaying() {
        // True when the first top-level child is a TextSymbol; touch handling uses it to block
        // cursor moves and the magnifier.
        return !masterBlock.children.isEmpty() && masterBlock.children.get(0) instanceof TextSymbol;
    }

    /**
     * A null or empty string leaves the content untouched; fontStyle reaches only plain characters
     * at the top level, since recursive inserts pass null.
     */
    public void replaceLatex(String latex, Symbol.Style fontStyle) {
        if (!TextUtils.isEmpty(latex)) {
            masterBlock.children.clear();
            cursor.setCursorPosition(masterBlock, 0);
            insertLatex(latex, fontStyle);
        }
    }

    public void replaceLatexWithCallback(String latex, Symbol.Style fontStyle) {
        replaceLatex(latex, fontStyle);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            hideMagnifier();
            magnifying = false;
            // Returning true from onDown makes the detector keep reporting the rest of the
            // gesture.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            magnifying = true;
            // A long press moves the cursor only in views measured shorter than 400 pixels.
            if (getMeasuredHeight() < 400 && !isPlaying()) {
                processTouch(e);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            scrolling = true;
            moveCursorToTouch(e);
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs before onTouchEvent and returns false so the event still reaches the gesture
        // detector; moves reach processTouch only while magnifying and while the screen x is more
        // than 10 pixels inside both edges of the scroller's width.
        if (scroller != null && magnifying &&
                event.getRawX() > 10 && event.getRawX() < scroller.getWidth() - 10 &&
                getMeasuredHeight() < 400 &&
                !isPlaying()) {
            processTouch(event);
        }
        return false;
    }

    private void hideMagnifier() {
        invalidate();
        pendingMagnifier = false;
        magnifierListener.updateMagnifier(false,
                touchTracker.getLeft(), touchTracker.getRight(), touchTracker.getTop());
    }

    /**
     * Records the touch position before acting on it, so hideMagnifier and updateMagnifier report
     * the latest point.
     */
    private void processTouch(MotionEvent event) {
        int action = event.getAction();
        touchTracker.setLeft(event.getX());
        touchTracker.setRight(event.getRawX());
        touchTracker.setTop(event.getY());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moveCursorToTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveCursorToTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Falling through into default has no effect.
                hideMagnifier();
            default:
                break;
        }

        if (masterBlock != null &&
                masterBlock.children.isEmpty() && !TextUtils.isEmpty(pendingText)) {
            magnifierListener.onEmptyBlock();
        }
    }

    private void moveCursorToTouch(MotionEvent event) {
        if (!viewOnly && !isPlaying()) {
            Rect bounds = masterBlock.getBounds();
            // onDraw paints the root row shifted by the padding minus its bounds' origin, so
            // subtracting that shift gives row coordinates; with left padding 16, bounds.left -4
            // and a touch at x 50, deltaX is 50 - 20 = 30.
            int deltaX = (int) (event.getX() - (getPaddingLeft() - bounds.left));
            int deltaY = (int) (event.getY() - (getPaddingTop() - bounds.top));
            MathRow row = masterBlock.findChildAt(deltaX, deltaY, MathRow.class);
            if (row != null) {
                // The hit row's absolute offset is removed so indexAtX works in that row's own
                // coordinates.
                int relativeX = deltaX - row.getAbsoluteOffset().x;
                mathContext.controller.setCursorPosition(row, row.indexAtX(relativeX));
            } else {
                // No row was hit, so the cursor goes to the start, the end or the nearest index of
                // the root row depending on where the touch lies.
                if (deltaX < 0) {
                    /* clicked to the left of block */
                    mathContext.controller.setCursorPosition(masterBlock, 0);
                } else if (deltaX > bounds.width()) {
                    /* clicked to the right of block */
                    mathContext.controller
                            .setCursorPosition(masterBlock, masterBlock.children.size());
                } else {
                    mathContext.controller.setCursorPosition(masterBlock, masterBlock.indexAtX(deltaX));
                }
            }
            // Any selection is dropped by setting both ends to -1.
            mathContext.controller.selectionStart = -1;
            mathContext.controller.selectionEnd = -1;
            invalidate();
            // Marked even when not magnifying, so the next seekTo or insertLatex hides the
            // magnifier.
            pendingMagnifier = true;
            if (magnifying) {
                magnifierListener.updateMagnifier(true,
                        touchTracker.getLeft(), touchTracker.getRight(), touchTracker.getTop());
            }

        }
    }

    @Override
    public void setListener(Side side) {
        int index;
        // The index before the move is kept so the check below can tell whether the move changed
        // it.
        index = mathContext.controller.index;
        if (!viewOnly) {
            cursor.moveCursor(side);
            // When the child beside the cursor (the last one at the row's end) is a closing
            // bracket, the cursor is moved a second time in the same direction.
            if (cursorInBrackets()) {
                cursor.moveCursor(side);
            }
            invalidate();
            requestLayout();
        }
        // The listener is told about the key only when the cursor ends in a row with no parent, at
        // the same index it had before, and the root row has children.
        if (getCursor().container.parent == null && index == getCursor().index && !masterBlock.children.isEmpty()) {
            if (magnifierListener != null) {
                magnifierListener.onKeyInput(side);
            }
        }
    }

    private boolean cursorInBrackets() {
        if (!masterBlock.children.isEmpty()) {
            MathRow mathRow = getCursor().container;
            if (mathRow != null && !mathRow.children.isEmpty()) {
                // The index is clamped to the last child; with three children and the cursor at
                // index 3, child 2 is examined.
                AtomNode atomNode = mathRow.children.get(Math.min(getCursor().index, mathRow.children.size() - 1));

                if (atomNode instanceof Bracket) {
                    if (closingBracketList != null && !closingBracketList.isEmpty()) {
                        return closingBracketList.contains(((Bracket) atomNode).getBracket());
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void seekTo(int position) {
        if (pendingMagnifier) {
            /* hide magnifier then continue to process the input */
            hideMagnifier();
        }
        if (!viewOnly) {
            cursor.handleInput(position, null);
            invalidate();
            requestLayout();
        }
    }

    /**
     * With isCallback the text is inserted at the cursor without clearing and kept in pendingText;
     * otherwise the content is replaced. A null or empty string does nothing on either path.
     */
    public void setLatex(String latex, boolean isCallback) {
        if (!TextUtils.isEmpty(latex)) {
            if (isCallback) {
                pendingText = latex;
                getCursor().insertText(pendingText);
            } else {
                masterBlock.children.clear();
                // The caret goes back to the start of the emptied row before the new content.
                cursor.setCursorPosition(masterBlock, 0);
                insertLatex(latex, null);
            }
        }
    }

    private void insertLatex(String latex, Symbol.Style fontStyle) {
        if (pendingMagnifier) {
            /* hide magnifier before inserting text */
            hideMagnifier();
        }
        // The parser returns a mix of String and BlockSymbol items; any other item type throws
        // UnSupportedSymbolFormatException.
        List<Object> symbols = LatexParser.getInstance().parse(latex);
        for (Object o : symbols) {
            if (o instanceof String) {
                String str = o.toString();
                if (!TextUtils.isEmpty(str)) {
                    // Strings that still need LaTeX escaping are parsed again recursively, and the
                    // font style is not passed on.
                    if (LatexEquationWriter.Companion.getInstance().needsLatexEscape(str)) {
                        insertLatex(str, null);
                    } else {
                        cursor.insertCharacter(str, fontStyle);
                    }
                }
            } else if (o instanceof BlockSymbol) {
                BlockSymbol blockSymbol = ((BlockSymbol) o);
                Integer symbolCde;
                switch (blockSymbol.type) {
                    // For BASIC, GREEK, ADVANCED and CURRENCY, the symbol text is mapped to an
                    // integer code, stored back into the parsed BlockSymbol and fed to handleInput
                    // as if keyed.
                    case BASIC:
                        symbolCde = LatexEquationWriter.Companion.getInstance().getOperatorCode(String.valueOf(blockSymbol.symbol));
                        blockSymbol.symbol = symbolCde;
                        cursor.handleInput(symbolCde, null);
                        break;
                    case GREEK:
                        symbolCde = LatexEquationWriter.Companion.getInstance().getGreekCode(String.valueOf(blockSymbol.symbol));
                        blockSymbol.symbol = symbolCde;
                        cursor.handleInput(symbolCde, null);
                        break;
                    case ADVANCED:
                        symbolCde = LatexEquationWriter.Companion.getInstance().getAdvancedCode(String.valueOf(blockSymbol.symbol));
                        blockSymbol.symbol = symbolCde;
                        cursor.handleInput(symbolCde, null);
                        break;
                    case CURRENCY:
                        symbolCde = LatexEquationWriter.Companion.getInstance().getCurrencyCode(String.valueOf(blockSymbol.symbol));
                        blockSymbol.symbol = symbolCde;
                        cursor.handleInput(symbolCde, null);
                        break;
                    case TRIGONOMETRY:
                        // A formula is inserted, each input is filled in recursively, and one move
                        // right takes the cursor out of the last slot.
                        cursor.insertFormula(blockSymbol);
                        for (String input : blockSymbol.getInputs()) {
                            insertLatex(input, null);
                        }
                        cursor.moveCursor(Side.RIGHT);
                        break;
                    case COMPLEX:
                        // Closing brackets are inserted after their inputs, and other complex
                        // symbols before them. After each input the cursor moves right, except for
                        // open and close brackets, whose content stays beside the cursor.
                        if (!(blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_BRACKET) ||
                                blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_SQUARE_BRACKET) ||
                                blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_CURLY_BRACKET))) {
                            cursor.insertFormula(blockSymbol);
                        }
                        for (String input : blockSymbol.getInputs()) {
                            insertLatex(input, null);
                            if (!(blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_BRACKET) ||
                                    blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_SQUARE_BRACKET) ||
                                    blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_CURLY_BRACKET) ||
                                    blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.OPEN_BRACKET) ||
                                    blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.OPEN_SQUARE_BRACKET) ||
                                    blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.OPEN_CURLY_BRACKET))) {
                                cursor.moveCursor(Side.RIGHT);
                            }
                        }
                        if (blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_BRACKET) ||
                                blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_SQUARE_BRACKET) ||
                                blockSymbol.symbol.equals(LatexEquationWriter.SymbolType.CLOSE_CURLY_BRACKET)) {
                            cursor.insertFormula(blockSymbol);
                        }
                        // A complex symbol with no inputs still needs one step right to place the
                        // cursor after it.
                        if (blockSymbol.getInputs().isEmpty()) {
                            cursor.moveCursor(Side.RIGHT);
                        }
                        break;
                    // Typeface items are skipped and add nothing to the row.
                    case TYPE_FACE:
                        break;
                    default:
                        throw new UnSupportedSymbolFormatException();
                }
            } else {
                throw new UnSupportedSymbolFormatException();
            }
        }
    }

    /**
     * Adds to the root row directly, bypassing the cursor, and neither redraws nor moves the
     * caret.
     */
    public void addElement(AtomNode atomNode, boolean isClear) {
        if (isClear) {
            masterBlock.children.clear();
        }
        masterBlock.children.add(atomNode);
    }

    public void addElements(List<AtomNode> children, boolean isClear) {
        if (isClear) {
            masterBlock.children.clear();
        }
        masterBlock.children.addAll(children);
    }

    public void setText(String latex) {
        setLatex(latex, false);
    }

    public void setScroller(HorizontalScroller scroller) {
        // Setting the scroll bar size to 0 hides the scroller's bars; the scroller's width is also
        // used in onTouch's edge test and in onDraw.
        this.scroller = scroller;
        this.scroller.setScrollBarSize(0);
    }

    /**
     * Obtain bitmap screenshot of mathView with a given padding.
     *
     * @param padding padding applied while capturing.
     * @return a bitmap represented in mathView.
     */
    public Bitmap captureBitmap(int padding) {
        // An editable view is switched to view-only mode with the given padding for the capture,
        // and the previous mode is restored afterwards.
        boolean wasViewOnly = viewOnly;
        if (!viewOnly) {
            viewOnly = true;
            mathContext.resetWithFlag(true, padding);
            invalidate();
            requestLayout();
        }
        Bitmap bitmap = getBitmapFromView();
        // Afterwards a view that was editable before the call is returned to edit mode.
        if (!wasViewOnly) {
            viewOnly = false;
            mathContext.resetWithFlag(false, -1);
            invalidate();
            requestLayout();
        }
        return bitmap;
    }

    public String getRawLatex() {
        if (masterBlock != null) {
            return masterBlock.toString();
        } else {
            return null;
        }
    }

    /**
     * The raw tree string is passed through the equation writer's append and flush; an empty
     * string is returned while masterBlock is null.
     */
    public String getLatex() {
        String latex = "";
        if (masterBlock != null) {
            latex = getRawLatex();
            LatexEquationWriter.Companion.getInstance().appendEquation(latex);
            latex = LatexEquationWriter.Companion.getInstance().flush();
        }
        return latex;
    }

    public void setFontSize(int fontSize_dp, int fontFamily_index, float letterSpacing_dp) {
        mathContext.setStyleWithSize(fontSize_dp, fontFamily_index, letterSpacing_dp);
        invalidate();
        requestLayout();
    }

    public void setFontStyle(int fontResId, int fontTypefaceStyle, boolean autoItalizeOnInput) {
        mathContext.setStyleWithFlag(fontResId, fontTypefaceStyle, autoItalizeOnInput);
        invalidate();
        requestLayout();
    }

    public EditorCursor getCursor() {
        return mathContext.controller;
    }

    public MathRow getMasterBlock() {
        return masterBlock;
    }

    public void setOnMagnifierListener(MagnifierListener magnifierListener) {
        this.magnifierListener = magnifierListener;
    }

    /**
     * join waits for the repaint thread's run to finish. init then builds a new row, cursor and
     * tracker but reuses the same thread object.
     */
    public void reset() {
        if (repaintThread != null) {
            try {
                repaintThread.join();
            } catch (Exception e) {
                Logger.getLogger(TAG, e.getMessage());
            }
        }
        masterBlock.children.clear();
        masterBlock = null;
        invalidate();
        init();
    }

    /**
     * Only the root row's children are removed; the cursor is not moved and no redraw is
     * requested.
     */
    public void clear() {
        masterBlock.children.clear();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is the root row's bounds plus padding; bounds of 200x60 with padding 8
        // on each side give 216x76, and an AT_MOST width of 150 then yields 150.
        final Rect rect = masterBlock.getBounds();
        int desiredWidth = rect.width() + getPaddingLeft() + getPaddingRight();
        int desiredHeight = rect.height() + getPaddingTop() + getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        int width;
        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }
        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        final Rect rect = masterBlock.getBounds();
        // Shifting by the padding minus the bounds' origin puts the row's top-left corner at the
        // padding edge, matching the conversion in moveCursorToTouch.
        masterBlock.draw(canvas,
                (float) getPaddingLeft() - rect.left,
                (float) getPaddingTop() - rect.top);

        // While magnifying, the caret is followed only when the finger's screen x is near a
        // scroller edge; otherwise it is followed unless a tap set scrolling or the caret x is
        // negative.
        if (scroller != null) {
            float cx = getCursor().getCursorX();
            if (magnifying) {
                if (isNearEdge(touchTracker.getRight())) {
                    scroller.scrollTo((int) cx, 0);
                }
            } else {
                if (!scrolling && cx >= 0) {
                    scroller.scrollTo((int) cx, 0);
                }
            }
        }
    }

    private boolean isNearEdge(float x) {
        // With a scroller width of 1080, this is true for x above 1000 or below 80.
        return (x > (scroller.getMeasuredWidth() - 80) || x < 80);
    }

    /**
     * The bitmap uses the current laid-out size; Bitmap.createBitmap throws
     * IllegalArgumentException when the width or height is zero.
     */
    private Bitmap getBitmapFromView() {
        Bitmap bitmap =
                Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    /**
     * Receives magnifier position updates, a notice when the root row becomes empty while
     * pendingText is set, and arrow-key moves that left the cursor in place in the top-level row.
     */
    public interface MagnifierListener {
        void updateMagnifier(final boolean visible,
                             final float left, final float right, final float top);

        void onEmptyBlock();

        void onKeyInput(Side side);
    }

    /**
     * Checks only the top-level children, so a row holding one nested structure counts as
     * non-empty.
     */
    public boolean isEmpty2() {
        return masterBlock.children.isEmpty();
    }

}
