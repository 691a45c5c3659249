/*
 * Text view that keeps user selections as SelectionInfo records over its Spannable text, layers
 * temporary read-along highlights on top of them, and maps touch points to text offsets for a
 * cursor controller. Each highlight layer (search, spotlight range and whole-text note) is a
 * BackgroundColorSpan and a LineHighlightSpan held in fields, so the old pair is removed before a
 * new one is set. MathMl image spans inside a highlighted range are lit by a flag on the span.
 * draw paints a small triangle at the end of each selection after the text itself is drawn. Every
 * span method casts getText() to Spannable, so the text must be Spannable, and highlightConfig
 * must be set before addSelection or a draw with selections.
 */
package com.dratetia.altair.sdk.annotations.viewcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import sylevik.HighlightElement;
import sylevik.ReadAlongSettings;

import app.reader.DesignVariant;

import app.markup.parse.CiteConstants;
import app.markup.parse.DecorationSpan;
import app.markup.parse.LineHighlightSpan;
import app.markup.parse.MathMlImageSpan;
import app.markup.parse.CiteLogger;
import app.markup.parse.RangeMapper;
import app.markup.parse.ReadAlongSpotlight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectableTextView extends AppCompatTextView {

    /**
     * User selections in the order they were added; getCursorSelection and isCursorAtEnd read the
     * last entry, and draw walks all of them.
     */
    private List<SelectionInfo> selectionInfoList = new ArrayList<>();
    /**
     * Created in every constructor and registered as a touch-mode listener; cursor handle state
     * and visibility are delegated to it.
     */
    private cursor.CursorController cursorController;
    /**
     * Reused buffer for getLocationInWindow, shared by getScrollXInternal and getScrollYInternal
     * so neither allocates per call.
     */
    private final int []            locationInWindow = new int[2];
    private int defaultSelectionColor;
    /**
     * Background halves of the three highlight layers: spotlight (highlightRange), search
     * (highlightSearchRange) and note (highlightAll); each is kept so it can be removed before
     * being replaced.
     */
    private CharacterStyle highlightColorSpan, searchColorSpan, noteColorSpan;
        /**
         * Line-highlight halves of the same three layers, set over the same ranges as the matching
         * background spans.
         */
        private LineHighlightSpan highlightSpan, searchSpan, noteSpan;
    /**
     * Stored and returned only; no method here reads these ids.
     */
    private String resourceId, parentId;
    private DesignVariant appDesignType;
    /**
     * Stays -1 until setDefaultFontSize is called.
     */
    private float defaultFontSize = -1;
   /**
    * Image spans lit by highlightSearchRange; clearSearchHighlights and the next search highlight
    * turn each one off again.
    */
   private ArrayList<MathMlImageSpan> activeSpans;
    /**
     * Image span lit by highlightRange; when several spans fall in the range, only the last one
     * lit is kept here.
     */
    private MathMlImageSpan activeSpan;
 /**
  * Start of the last search highlight, -1 when none; in all-caps mode temp spans are rebuilt only
  * when this start changes.
  */
 private int lastStartOffset = -1;
    /**
     * Extra sentence-colored backgrounds added in all-caps mode over selections that start inside
     * the search range; null when none exist.
     */
    private ArrayList<CharacterStyle> tempSpans;
   private HighlightConfig highlightConfig;
    /**
     * Values 0, 1 and 2 select the translucent decoration palette in addSelection; the
     * constructors start at 1.
     */
    private int themeMode;
    /**
     * Passed into each DecorationSpan built by addSelection.
     */
    private Float leadingMargin;
    private RangeMapper offset,sentenceMathmlOffset;
    private int decorationValue;
    private int elementType;
    /**
     * Stored and returned only in this class.
     */
    private HashMap<Integer, Integer> readAlongWordOffset;
    private boolean allCaps;
    /**
     * These three flags lower the note triangle drawn in draw by 30 pixels.
     */
    private boolean hasMathMl;
    private boolean hasInlineImage;
    private boolean hasAnswerLine;
    private cursor.CursorStateListener cursorStateListener;

    public SelectableTextView(Context context) {
        super(context);
        appDesignType = DesignVariant.DESIGN_1;
        themeMode = 1;
        allCaps = false;
        leadingMargin = 0f;
        // The three constructors set identical defaults, so a new default must be added to all of
        // them; the controller is built last, once the view is set up.
        initCursorController();
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appDesignType = DesignVariant.DESIGN_1;
        themeMode = 1;
        allCaps = false;
        leadingMargin = 0f;
        initCursorController();
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appDesignType = DesignVariant.DESIGN_1;
        themeMode = 1;
        allCaps = false;
        leadingMargin = 0f;
        initCursorController();
    }

    /**
     * Re-sets the text so that the spans are refreshed when all caps is enabled.
     */
    private void refreshText() {
        if (allCaps) {

            // Re-setting the text makes the all-caps transformation run again over the current
            // spans; with all caps off nothing is re-set.
            setText((Spannable) getText());

        }
    }


    /**
     * Writes the handle point for an offset into pos: x is the offset's primary horizontal
     * position, y the bottom of its line, both minus the given scroll; e.g. x 120, line bottom 48,
     * scroll (10, 0) gives (110, 48). Without a layout pos stays (-1, -1).
     */
    private void computeCursorOffset(final int offset, final int scrollX, final int scrollY, final int pos[]) {
        pos[0] = pos[1] = -1;
        Layout textLayout = getLayout();
        if (textLayout != null) {
            final int line = textLayout.getLineForOffset(offset);
            final int lineBottom = textLayout.getLineBottom(line);
            final int horizontal = (int) textLayout.getPrimaryHorizontal(offset);

            pos[0] = horizontal - scrollX;
            pos[1] = lineBottom - scrollY;
        }
    }
    /**
     * The observer found at construction may not be the one used once attached, so
     * onAttachedToWindow registers the controller again.
     */
    private void initCursorController() {
        cursorController = new cursor.CursorController(this);
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnTouchModeChangeListener(cursorController);
        }
    }

    private boolean isLineStart(int offset) {
        return offset > 0 && getLayout().getLineForOffset(offset) == 1 + getLayout().getLineForOffset(offset - 1);
    }

    /**
     * Callers check that tempSpans is non-null first. The list is nulled and the text re-set so
     * the removed backgrounds disappear even when all caps is off.
     */
    private void clearTempSpans() {
        for (CharacterStyle temp : tempSpans) {
            ((Spannable) getText()).removeSpan(temp);

        }
        tempSpans = null;
        setText((Spannable) getText());
    }

    /**
     * Removes the search layer, turns off every image span it lit, drops all-caps temp spans and
     * resets lastStartOffset so the next search highlight rebuilds them.
     */
    public void clearSearchHighlights() {
        if(searchColorSpan != null){
            ((Spannable) getText()).removeSpan(searchColorSpan);
            }
        if(searchSpan != null) 
            ((Spannable) getText()).removeSpan(searchSpan);

        if (activeSpans != null) {
            for (MathMlImageSpan span : activeSpans) {
                span.setHighlighted(false);
            }
            activeSpan = null;
        }

        if (tempSpans != null && tempSpans.size() > 0) {
            clearTempSpans();
        }
        lastStartOffset = -1;
        refreshText();
    }

    /**
     * Removes the spotlight layer; the text is re-set when an image span was lit so that span
     * redraws unhighlighted whatever the all-caps state.
     */
    public void clearHighlights() {
    	 if(highlightColorSpan != null)
             ((Spannable) getText()).removeSpan(highlightColorSpan);
        
    	 if(highlightSpan != null) ((Spannable) getText()).removeSpan(highlightSpan);      
        if (activeSpan != null) {
            activeSpan.setHighlighted(false);
            activeSpan = null;
            setText((Spannable) getText());
        }
        refreshText();
    }


    public void removeSelection(int start, int end) {
        // Walks backwards so removing an index does not skip the next entry; every entry with
        // exactly this start and end is removed.
        for (int i = selectionInfoList.size() - 1; i >= 0; i--) {
            SelectionInfo info = selectionInfoList.get(i);
            if ((info.getStart() == start) && (info.getEnd() == end)) {
                info.remove(null);
                selectionInfoList.remove(i);
            }
        }
    }

    public void removeLastSelection(boolean refresh) {
        // Only the last entry's remove is called, with this view when a refresh is wanted; the
        // entry itself stays in selectionInfoList.
        if (!selectionInfoList.isEmpty()) selectionInfoList.get(selectionInfoList.size() - 1).remove(refresh ? this : null);
    }

    /**
     * Uses defaultSelectionColor as the background color; addSelection chooses its decoration
     * color from the same value.
     */
    public void addSelectionWithDefaultColor(int startIndex, int length, int elementType, boolean addicon, boolean isMathflag) {
        addSelection(defaultSelectionColor, startIndex, length, elementType, addicon, isMathflag);
    }

    public void  addSelectionWithDefaultColorAndLength(int startIndex, int length, boolean addicon, boolean isMathflag) {
        // The -1 element type is passed on to the background-color lookup used for the decoration
        // span.
        addSelectionWithDefaultColor(startIndex, length, -1,addicon,isMathflag);
    }

    /**
     * Replaces any selection with the exact same range, builds the spans for the current highlight
     * type, applies them through select and appends the record, so it becomes getCursorSelection's
     * result.
     */
    public void addSelection(int color, int start, int length, int elementType, boolean addicon, boolean isMathflag) {

        SelectionInfo info;
        int end = start + length;
        // The end is clamped to the text length, but a range running past the end is still
        // rejected by the next check; with text length 10, start 8 and length 2 are accepted,
        // start 8 and length 3 are dropped. An empty range is also dropped.
        if (end >= getText().length()) end = getText().length();

        // Sanity...
        if (start + length > getText().length() || end <= start) return;
        // Remove any previous selection from this range (should be exact range)
        for (int i = 0; i < selectionInfoList.size(); i++) {
            // Only an exact start/end match is replaced; overlapping selections are kept side by
            // side.
            if ((selectionInfoList.get(i).getStart() == start) && (selectionInfoList.get(i).getEnd() == end)) {
                selectionInfoList.get(i).remove(null);
                selectionInfoList.remove(i);
                break;
            }
        }

        // V1 gets only the background span and skips the design, config and theme settings applied
        // to other types.
        if (highlightConfig.getHighlightType() == HighlightConfig.HighlightType.V1) {
            info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                    null, start, end, addicon, isMathflag);
            info.select(null);
        } else
        {
            // V3 makes the decoration draw as an answer-line highlighter.
            boolean isAnswerLineHighlighter=(highlightConfig.getHighlightType()== HighlightConfig.HighlightType.V3)?true:false;
            // The decoration color comes from the default selection color, not from the color
            // argument, so the background and the decoration can differ.
            int defaultTextSelectionColor = getDefaultSelectionColor();
            // The four translucent defaults get their darker decoration color only in theme modes
            // 0 to 2; in any other theme they fall through to the plain decoration at the end.
            if (defaultTextSelectionColor == CiteConstants.translucentTurquoise && (themeMode == 2 || themeMode == 1||themeMode == 0)) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.darkTeal, start, end, getGravity(), "green",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.translucentPink&& (themeMode == 2 || themeMode == 1||themeMode == 0)) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.magenta, start, end, getGravity(), "pink",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.translucentGold&& (themeMode == 2 || themeMode == 1||themeMode == 0)) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.orange, start, end, getGravity(), "yellow",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.translucentSkyBlue && (themeMode == 2 || themeMode == 1||themeMode == 0)) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.darkSky, start, end, getGravity(), "blue",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.turquoiseOverlay) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.turquoise, start, end, getGravity(), "green",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.pinkOverlay) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.pink, start, end, getGravity(), "pink",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.goldOverlay) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.sand, start, end, getGravity(), "yellow",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.skyOverlay) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.skyBlue, start, end, getGravity(), "blue",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);
            } else if (defaultTextSelectionColor == CiteConstants.greyBlue) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.greyBlueSolid, start, end, getGravity(), "",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.paleBlue) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.paleBlueSolid, start, end, getGravity(), "",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else if (defaultTextSelectionColor == CiteConstants.translucentSlate) {
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(CiteConstants.slate, start, end, getGravity(), "",isAnswerLineHighlighter, ViewUtils.getBackgroundColor(getContext(),themeMode,elementType),getLeadingMargin()), start, end, addicon, isMathflag);

            } else {
                // Unknown defaults get a decoration with color 0 and background 0.
                info = new SelectionInfo(getText(), new BackgroundColorSpan(color),
                        new DecorationSpan(0, start, end, getGravity(), "",isAnswerLineHighlighter,0,getLeadingMargin()), start, end, addicon, isMathflag);
            }
            // These values are set before select so the record can use them when it applies its
            // spans.
            info.setApplicationType(appDesignType);
            info.setHighlightConfig(highlightConfig);
            info.setThemeMode(themeMode);
            info.select(null);
        }
        selectionInfoList.add(info);
    }

    public void setCursorSelection(int start, int end) {
        // An AssertionError from the controller is logged and swallowed, so a bad range leaves the
        // cursor unchanged and does not crash.
        try {
            cursorController.setSelection(start, end);
            cursorController.setStartCursorTouchable(true);
        }catch(AssertionError e){
            CiteLogger.error("AssertionError","="+e);
        }
    }

    /**
     * Covers the whole text with the note layer; -1 means the theme's element color from
     * ReadAlongSpotlight. The inclusive flags let the spans grow with text inserted at either
     * edge.
     */
    public void highlightAll(int color) {
        if(noteColorSpan != null){
            ((Spannable) getText()).removeSpan(noteColorSpan);
        }
        if(noteSpan != null) 
            ((Spannable) getText()).removeSpan(noteSpan);

        if(color != -1)
        {
            noteColorSpan = new BackgroundColorSpan(color);
        }
        else{
            noteColorSpan = new BackgroundColorSpan(getResources().getColor(ReadAlongSpotlight.fetchElementColor()));
        }
        noteSpan = new LineHighlightSpan(color != -1 ? color : getResources().getColor(ReadAlongSpotlight.fetchElementColor()), 0, ((Spannable) getText()).length(), getGravity(),ViewUtils.getBackgroundColor(getContext(),themeMode,elementType));
        ((Spannable) getText()).setSpan(noteColorSpan,0, ((Spannable) getText()).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((Spannable) getText()).setSpan(noteSpan,0, ((Spannable) getText()).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        refreshText();
    }
    
    
    /**
     * After the text is drawn, each selection whose span is set and whose note icon is on gets a
     * filled right triangle, 30 pixels wide and tall, with its right angle at the bottom right,
     * placed at the selection end; this happens only for the InvertedTriangle note type and a
     * nonzero color.
     */
    @Override
    public void draw(Canvas canvas) {
    
        super.draw(canvas);

        if (selectionInfoList != null) {
            for (int i=0;i<selectionInfoList.size();i++) {
           if( selectionInfoList.get(i).getSpan() != null) {
               // The record's span must be a BackgroundColorSpan; its color picks the triangle
               // color below.
               int color = ((BackgroundColorSpan) selectionInfoList.get(i).getSpan()).getBackgroundColor();
               int start = selectionInfoList.get(i).getStart();
               int end = selectionInfoList.get(i).getEnd();
               boolean addIcon = selectionInfoList.get(i).isShowNoteIcon();
               boolean isMathFlage = selectionInfoList.get(i).isFromList();

               int bottomPoint = 0;
               String text = getText().toString();
               int len = text.length();
               // Ranges past the current text length are skipped, since the text may have changed
               // after the selection was made.
               if (start <= len && end <= len) {
                   if (color != 0 && addIcon && (highlightConfig.getNoteType() == HighlightConfig.NoteType.InvertedTriangle)) {
                       Layout layout = getLayout();
                       int line = layout.getLineForOffset(end);
                       // When padding start is set, the cursor add padding with that value.
                       int left=0;
                       // The math flag moves the triangle 12 pixels right of the end offset.
                       if(isMathFlage){
                           int extra=12;
                           int adjLeft=(int) layout.getPrimaryHorizontal(end);
                           left = adjLeft + extra;
                       }
                       else{
                           left = (int) layout.getPrimaryHorizontal(end);
                       }
                       if (hasMathMl || hasInlineImage||hasAnswerLine) { // Lower the icon for mathml, inline images and answer lines
                           bottomPoint = layout.getLineBottom(line) + 30;
                       } else {
                           bottomPoint = layout.getLineBottom(line);
                       }

                       // Padding start is added here only when the end does not begin a line; a
                       // line-start end is handled by the next branch.
                       if (getPaddingStart() != 0 && !isLineStart(end)) {
                           int paddingValue = getPaddingStart();
                           left = left + paddingValue;
                       }
                       else if (isLineStart(end) && left==0) {
                           // When in line start  offset left with previous line Ending
                           end = end-1;
                           int adjLeft=(int) layout.getSecondaryHorizontal(layout.getLineEnd(layout.getLineForOffset(end))-1);
                           left=adjLeft;
                           line = line-1;
                           if (hasMathMl || hasInlineImage||hasAnswerLine) { // Lower the icon for mathml, inline images and answer lines
                               bottomPoint = layout.getLineBottom(line) + 30;
                           } else {
                               bottomPoint = layout.getLineBottom(line);
                           }
                           String subString=String.valueOf(text.charAt(end));
                           if(!subString.equals(" ")){
                               float width = getPaint().measureText(subString);
                               left= (int) (left + width);
                           }
                           if (getPaddingStart() != 0) {
                               int paddingValue = getPaddingStart();
                               left = left + paddingValue;
                           }
                       }
                       // The triangle's right edge sits at left and its bottom at the line bottom,
                       // so the shape points into the end of the selection.
                       int right = left;
                       int top = bottomPoint - 30;
                       int bottom = bottomPoint;

                       RectF f = new RectF((float)left - 30, (float)top, (float)right,bottom);

                       Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                       paint.setStyle(Paint.Style.FILL);

                       // The triangle color is mapped from the selection background, with a
                       // separate palette for V1; unmatched colors use petrol.
                       if (highlightConfig.getHighlightType() == HighlightConfig.HighlightType.V1) {
                           if (color == CiteConstants.mintGreen) {
                               paint.setColor(CiteConstants.green);
                           } else if (color == CiteConstants.pinkLight) {
                               paint.setColor(CiteConstants.red);
                           } else if (color == CiteConstants.amber) {
                               paint.setColor(CiteConstants.brown);
                           }else{
                               paint.setColor(CiteConstants.petrol);
                           }
                       } else {
                           if (color == CiteConstants.translucentTurquoise) {
                               paint.setColor(CiteConstants.green);
                           } else if (color == CiteConstants.translucentPink) {
                               paint.setColor(CiteConstants.red);
                           } else if (color == CiteConstants.translucentGold) {
                               paint.setColor(CiteConstants.brown);
                           }else{
                               paint.setColor(CiteConstants.petrol);
                           }
                       }
                       // Path points: bottom-left, bottom-right, top-right, then back to
                       // bottom-left.
                       Path path = new Path();
                       path.setFillType(Path.FillType.EVEN_ODD);
                       path.moveTo(f.left, f.bottom);
                       path.lineTo(f.right, f.bottom);
                       path.lineTo(f.right, f.top);
                       path.lineTo(f.left, f.bottom);
                       path.close();
                       canvas.drawPath(path, paint);
                   }
               }
           }
            }
        }
    }


    /**
     * Unlike addSelection, an end past the text is clamped rather than rejected, and an empty or
     * reversed range does nothing. -1 as the color means the theme's sentence color.
     */
    public void highlightSearchRange(int start, int end, int  color, ReadAlongSettings settings) {
        // Sanity
        if (end > ((Spannable) getText()).length()) end = ((Spannable) getText()).length();
        if (start >= end) return;

        // Remove previous highlight
        if(searchColorSpan != null){
            ((Spannable) getText()).removeSpan(searchColorSpan);
        }
        if(searchSpan != null) 
            ((Spannable) getText()).removeSpan(searchSpan);
        

        // Every image span lit by the previous search highlight is turned off before new ones are
        // lit.
        if (activeSpans != null && activeSpans != null) {
            for (MathMlImageSpan span : activeSpans) {
                span.setHighlighted(false);
            }
            activeSpan = null;
        }
        // In all-caps mode the temp spans are rebuilt only when the start moved; the same start
        // keeps them.
        if (allCaps && lastStartOffset != start) {
            if (tempSpans != null && tempSpans.size() > 0) {
                clearTempSpans();
            }
            createTempSpans(start, end);
        }
        lastStartOffset = start;
        // make possible mathml-elements visible

        if (settings != null && settings.getActive()) {
            // With active read-along settings, each element's range is normalised with min and
            // max, and every MathMl image span in it is lit with the search color and remembered
            // in activeSpans.
            Spannable sp = (Spannable) getText();

            if (activeSpans == null) {
                activeSpans = new ArrayList<MathMlImageSpan>();
            }
            // Check the ranges of the elements
            if (settings.getElements() != null) {
                for (HighlightElement element : settings.getElements()) {
                    int min = Math.min(element.getStartIndex(), element.getEndIndex());
                    int max = Math.max(element.getStartIndex(), element.getEndIndex());
                    for (MathMlImageSpan imageSpan : sp.getSpans(min, max, MathMlImageSpan.class)) {
                        imageSpan.setHighlighted(true);
                        imageSpan.setHighlightColor(color!=-1?color:getResources().getColor(ReadAlongSpotlight.fetchSentenceColor()));
                        activeSpans.add(imageSpan);
                    }
                }
            }
        }

        // The old pair was removed above, so at most one search layer is on the text at a time.
        searchColorSpan = new BackgroundColorSpan(color != -1 ? color : getResources().getColor(ReadAlongSpotlight.fetchSentenceColor()));
        searchSpan = new LineHighlightSpan(color != -1 ? color : getResources().getColor(ReadAlongSpotlight.fetchSentenceColor()), start, end, getGravity(),ViewUtils.getBackgroundColor(getContext(),themeMode,elementType));
        ((Spannable) getText()).setSpan(searchColorSpan,start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((Spannable) getText()).setSpan(searchSpan,start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        refreshText();
    }

    public SelectionInfo getCursorSelection() {
        return selectionInfoList.isEmpty() ? new SelectionInfo() : selectionInfoList.get(selectionInfoList.size() - 1) ;
    }

    /**
     * getTouchOffset adds this to a touch x: own and parent scroll are added, and the parent's
     * window x and its left padding are taken off.
     */
    public int getScrollXInternal() {
        int scrollX = getScrollX();
        if (getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) getParent();
            // relative offset of the link in the list
            scrollX += group.getScrollX();

            // offset of the list in the screen
            group.getLocationInWindow(locationInWindow);
            scrollX -= locationInWindow[0];

            // relative offset of the list in the layout
            scrollX -= group.getPaddingLeft();
        }
        return scrollX;
    }

    public int getScrollYInternal() {
        int scrollY = getScrollY();
        if (getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) getParent();
            // relative offset of the link in the list
            scrollY += group.getScrollY();

            // offset of the link in the screen
            getLocationInWindow(locationInWindow);
            // Unlike the x value, this uses the view's own window position, and parent padding is
            // not subtracted.
            scrollY -= locationInWindow[1];
        }
        return scrollY;
    }


    /**
     * Sets the spotlight layer; range checks and inclusive spans work as in highlightSearchRange.
     */
    public void highlightRange(int start, int end, int color, HighlightElement highlightElement) {
        // Sanity
        if (end > getText().length()) end = ((Spannable) getText()).length();
        if (start >= end) return;

        if (highlightColorSpan != null) {
            ((Spannable) getText()).removeSpan(highlightColorSpan);
        }
        if (highlightSpan != null) {
            ((Spannable) getText()).removeSpan(highlightSpan);
        }
        if (activeSpan != null) {
            activeSpan.setHighlighted(false);
            activeSpan = null;
        }
        // Image spans are lit only when the element is marked selected; each span in the range is
        // lit, and activeSpan ends on the last one.
        if (highlightElement != null && highlightElement.getSelected()) {

            MathMlImageSpan[] imageSpans=((Spannable) getText()).getSpans(Math.min(start,end),Math.max(start,end),MathMlImageSpan.class);
            for (MathMlImageSpan span : imageSpans) {
                activeSpan = span;
                activeSpan.setHighlighted(true);
                activeSpan.setHighlightColor(color!=-1? color :getResources().getColor(ReadAlongSpotlight.fetchSpotlightColor()));
            }
        }

        // With color -1 the background uses the spotlight color while the line span below uses the
        // sentence color.
        highlightColorSpan = new BackgroundColorSpan(color!=-1?color:getResources().getColor(ReadAlongSpotlight.fetchSpotlightColor()));
        ((Spannable) getText()).setSpan(highlightColorSpan,start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        highlightSpan = new LineHighlightSpan(color != -1 ? color : getResources().getColor(ReadAlongSpotlight.fetchSentenceColor()), start, end, getGravity(),ViewUtils.getBackgroundColor(getContext(),themeMode,elementType));
        ((Spannable) getText()).setSpan(highlightSpan,start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        refreshText();
    }

    /**
     * An offset sitting at the right edge of a line whose next offset begins a new line is moved
     * one forward, so the start handle shows at the start of the next line rather than past the
     * end of the previous one.
     */
    public void computeStartCursorPosition(int offset, int scrollX, int scrollY, int[] pos) {
        if (offset < getText().length()) {
            Layout textLayout = getLayout();
            if (textLayout != null && (isLineStart(offset + 1) && textLayout.getPrimaryHorizontal(offset) == textLayout.getLineRight(textLayout.getLineForOffset(offset)))) {
                offset += 1;
            }
        }
        computeCursorOffset(offset,scrollX,scrollY,pos);
    }

    public void computeEndCursorPosition(int offset, int scrollX, int scrollY, int[] pos) {
        if (offset > 0) {
            Layout textLayout = getLayout();
            // An end offset that begins a line is drawn at the right edge and bottom of the
            // previous line, so the end handle stays right after the selected text.
            if (textLayout != null && isLineStart(offset)) {
                int line = textLayout.getLineForOffset(offset - 1);
                float horizontal = textLayout.getLineRight(line);

                int lineBottom = textLayout.getLineBottom(line);

                pos[0] = (int) horizontal - scrollX;
                pos[1] = lineBottom - scrollY;
                return;
            }
        }
        computeCursorOffset(offset,scrollX,scrollY,pos);
    }

    /**
     * Both ends are inclusive and reversed records also match; when several overlap, the last in
     * the list wins. No match gives an empty SelectionInfo, never null.
     */
    public SelectionInfo getSelectionAt(int offset) {
        SelectionInfo temp = null;
        boolean find = false;
        for (SelectionInfo info : selectionInfoList) {
            if(offset >= info.getStart() && offset <= info.getEnd() || offset >= info.getEnd() && offset <= info.getStart()) {
                find = true;
                temp = info;
            }
        }
        return find ? temp : new SelectionInfo();
    }

    /**
     * Only an exact range with a BackgroundColorSpan counts, the last match wins, and
     * defaultSelectionColor is returned otherwise.
     */
    public int getSelectionColor(final int start, final int end) {
        // return the color of the selection at the specified location
        // or return the default color if not found
        int color = defaultSelectionColor;
        for (SelectionInfo info : selectionInfoList) {
            Object span = info.getSpan();
            if (info.getStart() == start && info.getEnd() == end && span instanceof BackgroundColorSpan) {
                color = (((BackgroundColorSpan) span).getBackgroundColor());
            }
        }
        return color;
    }

    /**
     * Maps a touch to the offset for the moving handle, with startOffset as the other handle;
     * returns -1 without a layout.
     */
    public int getTouchOffset(int touchX, int touchY, int startOffset) {
        Layout textLayout = getLayout();
        int endPos = -1;
        if (textLayout!= null) {
            touchY += getScrollYInternal();
            touchX += getScrollXInternal();
            int touchLine = getLayout().getLineForVertical(touchY);
            // An anchor that begins a line steps back one when the touch is past the midpoint
            // between the previous character and the line's right edge; e.g. character x 200,
            // right edge 300, so a touch at 260 moves it back.
            if (isLineStart(startOffset)) {
                int start = (int) textLayout.getPrimaryHorizontal(startOffset - 1);
                int end = (int) textLayout.getLineRight(touchLine);
                int right = end - ((end - start)/2);
                if (touchX > right) {
                    startOffset -= 1;
                }
            }
            int offsetLine = textLayout.getLineForOffset(startOffset);
            int offsetTop = textLayout.getLineTop(offsetLine);
            int offsetBottom = textLayout.getLineBottom(offsetLine);
            int halfHeight = (offsetBottom-offsetTop)/2;

            // A touch less than half a line height above or below the anchor's line stays on that
            // line, so the handle does not jump lines on small moves.
            if ((touchLine == offsetLine+1) && (touchY - offsetBottom) < halfHeight) {
                touchLine = offsetLine;
            } else if ((touchLine == offsetLine-1) && (offsetTop - touchY) < halfHeight) {
                touchLine = offsetLine;
            }
            endPos = getLayout().getOffsetForHorizontal(touchLine, touchX);

            // Near a line break the same midpoint rule moves the result to the next line's first
            // offset when the touch is in the right half of the space left on the line.
            if (endPos < getText().length() -1 && isLineStart(endPos+1)) {
                int start = (int) textLayout.getPrimaryHorizontal(endPos);
                int end = (int) textLayout.getLineRight(touchLine);
                int right = end - ((end - start)/2);
                if (touchX > right) {
                    endPos += 1;
                }
            }
        }
        return endPos;
    }

    /**
     * x and y are layout coordinates with padding already removed; -1 without a layout.
     */
    public int getOffsetForCoordinates(final int x, final int y) {
        Layout textLayout = getLayout();
        return textLayout != null ? textLayout.getOffsetForHorizontal(textLayout.getLineForVertical(y),x) : -1;
    }

    public int getOffsetForPaddedCoordinates(final int x, final int y) {
        Layout textLayout = getLayout();
        if (textLayout != null) {
            int offset = textLayout.getOffsetForHorizontal(textLayout.getLineForVertical(y - getPaddingTop()),x - getPaddingLeft());
            int offsetroot=(int)textLayout.getPrimaryHorizontal(offset);
            // When the found character starts to the right of the point, the offset to its left is
            // returned instead.
            if(offsetroot > x - getPaddingLeft())
                return textLayout.getOffsetToLeftOf(offset);
        }
        return getOffsetForCoordinates(x-getPaddingLeft(),y-getPaddingTop());
    }

    /**
     * True when the larger end of the last selection is the text length; with no selections the
     * empty record is compared.
     */
    public boolean isCursorAtEnd() {
        boolean result;

        int offset = getCursorSelection().getEnd() > getCursorSelection().getStart()?getCursorSelection().getEnd():getCursorSelection().getStart();

        result = offset == getText().length();

        return result;
    }

    /**
     * The field backs isAllCaps and the all-caps branches in refreshText and highlightSearchRange.
     */
    @Override
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        super.setAllCaps(allCaps);
    }

    public void setOnCursorStateChangedListener(cursor.CursorStateListener listener) {
        cursorStateListener = listener;
        cursorController.setOnCursorStateChangedListener(cursorStateListener);
    }



    /**
     * The theme is passed to ReadAlongSpotlight first, so later color fetches there use the new
     * mode.
     */
    public void setThemeMode(int newThemeMode) {

            ReadAlongSpotlight.applyTheme(newThemeMode);
        this.themeMode = newThemeMode;
    }
    /**
     * Only a SpannableString is checked; any other CharSequence gives false.
     */
    public boolean isSpanAt(CharSequence charSequence, int pos) {
        boolean isSpan=false;
        if (charSequence instanceof SpannableString){
            SpannableString spanString = (SpannableString)charSequence;
            MathMlImageSpan [] mathMlImageSpans = spanString.getSpans(pos, pos, MathMlImageSpan.class);
            if (mathMlImageSpans.length > 0){
                // Only the first MathMl span at the position is checked, and true means that span
                // is inactive.
                isSpan=mathMlImageSpans[0].isInactive()?true:false;
            }
        }
        return isSpan;
    }

    /**
     * Adds a sentence-colored background from the start of each selection that begins inside
     * start..end up to end; e.g. search 10..20 and a selection starting at 15 give a span 15..20.
     */
    public void createTempSpans(int start, int end) {
        if (selectionInfoList != null) {
            for(int i=0;i<selectionInfoList.size();i++) {
                if( selectionInfoList.get(i).getSpan() != null&& selectionInfoList.get(i).getSpan() instanceof  BackgroundColorSpan) {

                    int startPosition = selectionInfoList.get(i).getStart();
                    if(startPosition<=end || startPosition==start) {

                        if (tempSpans == null) {
                            tempSpans = new ArrayList<>();
                        }
                        if(startPosition >= start) {
                            // The local variable shadows the field of the same name;
                            // this.tempSpans is the list that clearTempSpans later empties.
                            CharacterStyle tempSpans = new BackgroundColorSpan(getResources().getColor(ReadAlongSpotlight.fetchSentenceColor()));
                            ((Spannable) getText()).setSpan(tempSpans, startPosition,  end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            this.tempSpans.add(tempSpans);
                        }
                    }
                }

            }
        }

    }
    /**
     * The field references stay set after removal, so highlightAll removes them again before
     * adding a new pair.
     */
    public void clearNoteHighlight() {
        if(noteColorSpan != null){
            ((Spannable) getText()).removeSpan(noteColorSpan);
        }
        if(noteSpan != null)
            ((Spannable) getText()).removeSpan(noteSpan);
        refreshText();
    }

    public void setCursorActive (boolean cursorActive) {
        this.cursorController.setCursorActive(cursorActive);
    }

    public boolean isCursorActive () {
        return this.cursorController.isCursorActive();
    }

    @Override
    public boolean isAllCaps() {
        return allCaps;
    }

    @Override
    public boolean isCursorVisible() {
        return cursorController.isCursorVisible();
    }

    /**
     * Removing before adding keeps the controller registered once even after earlier registration
     * in initCursorController.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.removeOnTouchModeChangeListener(cursorController);
        viewTreeObserver.addOnTouchModeChangeListener(cursorController);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // A dead ViewTreeObserver throws on listener changes, so removal is done only while it is
        // alive.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnTouchModeChangeListener(cursorController);
        }
        super.onDetachedFromWindow();
    }



    public DesignVariant getAppDesignType() {
        return appDesignType;
    }

    public int getDecorationValue() {
        return decorationValue;
    }

    public float getDefaultFontSize() {
        return defaultFontSize;
    }

    /**
     * Drives both the default selection color and the decoration palette chosen in addSelection.
     */
    public int getDefaultSelectionColor() {
        return defaultSelectionColor;
    }

    public Float getLeadingMargin() {
        return leadingMargin;
    }

    public RangeMapper getOffset() {
        return offset;
    }

    public String getParentId() {
        return parentId;
    }

    public HashMap<Integer, Integer> getReadAlongWordOffset() { return readAlongWordOffset; }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Returns the live list, so changes made by callers affect drawing and lookups here.
     */
    public List<SelectionInfo> getSelectionInfoList() {
        return selectionInfoList;
    }

    public RangeMapper getSentenceMathmlOffset() {
        return sentenceMathmlOffset;
    }

    public void setAppDesignType(DesignVariant appDesignType) {
        this.appDesignType = appDesignType;
    }

    public void setDecorationValue(int decorationValue) {
        this.decorationValue = decorationValue;
    }

    public void setDefaultFontSize(float defaultFontSize) {
        this.defaultFontSize = defaultFontSize;
    }

    public void setDefaultSelectionColor(int defaultSelectionColor) {
        this.defaultSelectionColor = defaultSelectionColor;
    }

    /**
     * Sets the element type used for background-color lookups by the highlight layers.
     */
    public void setElemetType(int type) {
        this.elementType = type;
    }

    public void setHasAnswerLine(boolean hasAnswerLine) {
        this.hasAnswerLine = hasAnswerLine;
    }

    public void setHasInlineImage(boolean hasInlineImage) {
        this.hasInlineImage = hasInlineImage;
    }

    public void setHasMathMl(boolean hasMathMl) {
        this.hasMathMl = hasMathMl;
    }

    /**
     * Must be set before addSelection, or before drawing any selection, since both read it without
     * a null check.
     */
    public void setHighlightConfig(HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;
    }

    public HighlightConfig getHighlightConfig() {
        return highlightConfig;
    }

    public int getThemeMode() {
        return themeMode;
    }

    public void setLeadingMargin(Float leadingMargin) {
        this.leadingMargin = leadingMargin;
    }

    public void setOffset(RangeMapper offset) {
        this.offset = offset;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setReadAlongWordOffset(HashMap<Integer, Integer> readAlongWordOffset) {
        this.readAlongWordOffset = readAlongWordOffset;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setSentenceMathmlOffset(RangeMapper sentenceMathmlOffset) {
        this.sentenceMathmlOffset = sentenceMathmlOffset;
    }

    public void setStartCursorTouchable (boolean touchable) {
        this.cursorController.setStartCursorTouchable(touchable);
    }

    public boolean getHasInlineImage() {
        return hasInlineImage;
    }

    public boolean getHasMathMl() {
        return hasMathMl;
    }

}
