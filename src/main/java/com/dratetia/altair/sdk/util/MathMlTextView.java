/*
 * Shows one text element of the content model in a selectable TextView. Every public setter goes
 * through setContent, which hides the view when the element or its trimmed text is missing, and
 * otherwise shows the raw text and calls renderContent. renderContent swaps MathML tags carrying
 * altimg and img tags carrying src for placeholder words between non-breaking spaces. It then
 * chooses how to turn the markup into spans and passes them to ViewUtils.buildSpannable. Last, it
 * sets that text with tappable links and applies a style resource named after the element's tag
 * and class.
 */
package com.dratetia.altair.sdk.util;

import app.content.Element2;
import app.content.MathParam;
import app.content.TextElement2;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.StrikeCodeTagHandler;
import app.puf.link.ReaderActions;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MathMlTextView extends SelectableTextView {

    /**
     * These three are reset at the start of every renderContent call, so nothing carries over from
     * an earlier element.
     */
    private SparseArray<MathParam> mathImages;
    private SparseArray<ImageSpan> imageSpans;
    private SpannableString spannable;

    private Context context;

    private ReaderActions readerActions;

    public MathMlTextView(Context context) {
        super(context);
        this.context = context;
    }

    public MathMlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Joins tag and class with a dot, so tag "p" and class "body" give "p.body", and looks that
     * name up among this package's styles. getIdentifier returns 0 when no such style exists. The
     * same id drives both the layout attributes and the text appearance.
     */
    private void applyStyle(TextView parent, TextView child, TextElement2 mTextItem, String viewHolder) {
        String style = mTextItem.getTagName() + "." + mTextItem.getClassName2();
        int id = context.getResources().getIdentifier(style, "style", context.getPackageName());
        applyStyleAttributes(child, id, style);
        TextViewCompat.setTextAppearance(child, id);
    }

    /**
     * Values are read by their position in ATTRS, so each getter's index must match the array
     * order: 0 background, 1 to 4 padding, 5 to 8 margins, 9 line spacing.
     */
    private void applyStyleAttributes(TextView child, int id, String viewHolder) {
        final int[] ATTRS = {
                android.R.attr.background,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom,
                android.R.attr.lineSpacingExtra,
        };

        TypedArray styledAttrs = context.obtainStyledAttributes(id, ATTRS);
        // Missing paddings default to 0, so a style without them clears any padding the view had.
        int paddingLeft = styledAttrs.getDimensionPixelOffset(1, 0);
        int paddingTop = styledAttrs.getDimensionPixelOffset(2, 0);
        int paddingRight = styledAttrs.getDimensionPixelOffset(3, 0);
        int paddingBottom = styledAttrs.getDimensionPixelOffset(4, 0);

        child.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The cast needs margin layout params already set by the parent; a margin the style lacks
        // keeps its current value.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        lp.leftMargin = styledAttrs.getDimensionPixelSize(5, lp.leftMargin);
        lp.topMargin = styledAttrs.getDimensionPixelSize(6, lp.topMargin);
        lp.rightMargin = styledAttrs.getDimensionPixelSize(7, lp.rightMargin);
        lp.bottomMargin = styledAttrs.getDimensionPixelSize(8, lp.bottomMargin);
        child.setLayoutParams(lp);
        child.requestLayout();

        // A style without a background yields null, which removes the current background.
        child.setBackground(styledAttrs.getDrawable(0));

        // When the style has no lineSpacingExtra, the extra spacing becomes -1 pixel; the
        // multiplier is always 1.
        float lineSpacing = styledAttrs.getDimension(9, -0x00000001);
        child.setLineSpacing(lineSpacing, 1);
        styledAttrs.recycle();
    }

    private void setContent(Spanned contentSpanned, Element2 item, ReaderActions readerActions, boolean isItemVisible, int position) {
        if (item == null) {
            setVisibility(View.GONE);
            return;
        }
        // Only TextElement2 items are accepted; any other Element2 fails this cast.
        TextElement2 mTextItem = (TextElement2) item;
        if (mTextItem.getText() == null) {
            setVisibility(View.GONE);
            return;
        }
        // Trims in place, changing the item itself, so text made only of whitespace becomes empty
        // and the view is hidden below.
        mTextItem.setText(mTextItem.getText().trim());
        setResourceId(mTextItem.getCaption());
        // A non-empty spanned string wins over the item's text; what is shown here is replaced by
        // renderContent's final setText.
        if (!TextUtils.isEmpty(contentSpanned)) {
            super.setText(contentSpanned);
            renderContent(contentSpanned, mTextItem, isItemVisible, position, readerActions);
            return;
        }
        if (!TextUtils.isEmpty(mTextItem.getText())) {
            super.setText(mTextItem.getText());
            renderContent(contentSpanned, mTextItem, isItemVisible, position, readerActions);
        } else {
            setVisibility(View.GONE);
        }
    }

    private void renderContent(Spanned contentSpanned, TextElement2 mTextItem, boolean isItemVisible, int position, ReaderActions readerActions) {
        setVisibility(View.VISIBLE);
        this.readerActions = readerActions;
        List<MathParam> mMathParams = new ArrayList<>();
        imageSpans = new SparseArray();
        mathImages = new SparseArray();
        spannable = null;
        String originalText;
        // Only the plain characters of contentSpanned are scanned for tags; its spans are not.
        if (!TextUtils.isEmpty(contentSpanned)) {
            originalText = contentSpanned.toString();
        } else {
            originalText = mTextItem.getText();
        }
        // Every copy of this fixed fragment is removed. When it was present, contentSpanned is
        // dropped so that the cleaned text is parsed as HTML below.
        if (originalText.contains("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>")) {
            originalText = originalText.replaceAll("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>", "");
            contentSpanned = null;
        }
        // The loop test only needs "altimg" somewhere in the text. Each pass takes the first
        // "<math" and ends it after the first "math>", normally inside "</math>". Each pass either
        // replaces that tag or breaks, so the loop ends. With no "math>", indexOf gives -1 and
        // mathTagEnd becomes 4, so any tag starting at 4 or later breaks.
        while (originalText.contains("<math") && originalText.contains("altimg")) {
            int mathTagStart = originalText.indexOf("<math");
            int mathTagEnd = originalText.indexOf("math>") + 5;
            if (mathTagEnd <= mathTagStart) {
                //Invalid math tag
                break;
            }
            String mathTag = originalText.substring(mathTagStart, mathTagEnd);
            try {
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(new StringReader(mathTag));
                // One next() moves to the opening math tag, whose attributes are then read.
                parser.next();
                if (ParseUtils.getAttributeIgnoreCase(parser, "altimg") != null) {
                    // For example "x <math altimg="m.png">…</math> y" becomes "x ", a non-breaking
                    // space, "#math", a non-breaking space, " y".
                    originalText = originalText.substring(0, mathTagStart) + "\u00a0" + "#math" + "\u00a0" + originalText.substring(mathTagEnd, originalText.length());
                } else {
                    break;
                }
                String image = ParseUtils.getAttributeIgnoreCase(parser, "altimg");
                String width = ParseUtils.getAttributeIgnoreCase(parser, "altimg-width");
                String height = ParseUtils.getAttributeIgnoreCase(parser, "altimg-height");
                String text = ParseUtils.getAttributeIgnoreCase(parser, "alttext");
                mMathParams.add(new MathParam(mathTag, image, width, height, text));
            } catch (XmlPullParserException e) {
                // A malformed tag stops further math replacement; tags already replaced stay
                // replaced.
                CiteLogger.errorWithCause("MathMlTextView", "Exception", e);
                break;
            } catch (IOException e) {
                CiteLogger.errorWithCause("MathMlTextView", "Exception", e);
                break;
            }
        }

        // Images follow the same scheme. A self-closing "<img … />" with no later "img>" gives
        // mathTagEnd 3, which breaks the loop for any tag starting at 3 or later.
        while (originalText.contains("<img") && originalText.contains("src")) {
            int mathTagStart = originalText.indexOf("<img");
            int mathTagEnd = originalText.indexOf("img>") + 4;
            if (mathTagEnd <= mathTagStart) {
                //Invalid img tag
                break;
            }
            String mathTag = originalText.substring(mathTagStart, mathTagEnd);
            try {
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(new StringReader(mathTag));
                parser.next();
                if (ParseUtils.getAttributeIgnoreCase(parser, "src") != null) {
                    originalText = originalText.substring(0, mathTagStart) + "\u00a0" + "#inlineimg" + "\u00a0" + originalText.substring(mathTagEnd, originalText.length());
                } else {
                    break;
                }
            } catch (XmlPullParserException e) {
                CiteLogger.errorWithCause("MathMlTextView", "Exception", e);
                break;
            } catch (IOException e) {
                CiteLogger.errorWithCause("MathMlTextView", "Exception", e);
                break;
            }
        }
        Spanned textSpannable;
        String CITATION_TEXT_TAG = "P";
        // A P element whose text has a dfn tag or this anchor class goes through
        // buildSpannableFromHtml, even when contentSpanned was given.
        if (CITATION_TEXT_TAG.equalsIgnoreCase(mTextItem.getTagName()) && (originalText.contains("<dfn") || originalText.contains("<a class=\"pearson-component ewl\""))) {
            textSpannable = ViewUtils.buildSpannableFromHtml(context, originalText, null, readerActions, position, getAppDesignType());
        } else if (contentSpanned == null) {
            // Html.fromHtml takes two forms: FROM_HTML_MODE_LEGACY on N and later keeps the block
            // spacing of the older call used below N. StrikeCodeTagHandler receives the tags that
            // Html does not handle itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textSpannable = Html.fromHtml(originalText, Html.FROM_HTML_MODE_LEGACY, null, new StrikeCodeTagHandler());
            } else {
                textSpannable = Html.fromHtml(originalText, null, new StrikeCodeTagHandler());
            }
        } else {
            // A given spanned string is used as passed, so the placeholders above reach the screen
            // only when the text is reparsed.
            textSpannable = contentSpanned;
        }
        Spanned content = (Spanned) ViewUtils.trimTrailingWhitespace(ViewUtils.buildSpannable(context, mTextItem.getText(), null, readerActions, position, textSpannable, getAppDesignType()));
        setText(content, BufferType.SPANNABLE);
        setMovementMethod(LinkMovementMethod.getInstance());
        // Styling is skipped only by setItemVisible(item, false); every other entry point passes
        // true.
        if (isItemVisible) {
            applyStyle(null, this, mTextItem, "TextViewHolder");
        }
        setResourceId(mTextItem.getCaption());
        ViewUtils.applyFontFamily(context, this);
    }

    /**
     * Only this entry point can pass spans; the others pass null, so renderContent parses the
     * item's own text.
     */
    public void setContentWithSpanned(Spanned content, Element2 item, ReaderActions readerActions, int position) {
        setContent(content, item, readerActions, true, position);
    }

    public void setItem(Element2 item, ReaderActions readerActions) {
        setContent(null, item, readerActions, true, 0);
    }

    public void setItemWithIndex(Element2 item, ReaderActions readerActions, int position) {
        setContent(null, item, readerActions, true, position);
    }

    /**
     * Renders with no reader actions at position 0; false skips the style resource.
     */
    public void setItemVisible(Element2 item, boolean isItemVisible) {
        setContent(null, item, null, isItemVisible, 0);
    }

    /**
     * Overloads TextView.setText for an Element2; it renders with no reader actions at position 0.
     */
    public void setText(Element2 item) {
        setContent(null, item, null, true, 0);
    }

}
