/*
 * Turns parsed book content elements into Android views and styled text for the reader's view
 * holders. Markup first passes through wrapMathInline, wrapInlineImages, wrapAnswerLines and
 * convertFootnotesFor: these swap math, image and answer-line fragments for short text markers and
 * collect their parameters in lists on the element. Once the text is in a view, applyMathMl,
 * applyInlineImages and applyAnswerLineSpans find those markers, shrink each to one character and
 * pass the positions to InlineMathImageSpanner, so they must run in that order. List numbering
 * keeps per-instance counters in fields, shared by numberListItems, bindListItems and their
 * helpers, so one instance should not number two groups at once. The rest are static helpers:
 * factories that configure custom views and add them to containers, link span styling, text scale
 * and spacing passes over view trees, visibility checks, highlight and theme colors, and unit
 * conversions.
 */
package com.dratetia.altair.sdk.util;

import app.content2.ContentSection;
import app.content2.IndexEntry;
import app.puf.link.BookDataSource;
import app.puf.link.BookPathProvider;
import app.puf.link.IndexListener;
import app.puf.link.ReaderActions;
import app.puf.link.SelectableTextListener;
import androidx.core.graphics.ColorUtils;
import cursor.CursorStateListener;
import app.reader.DesignVariant;
import app.content.AsideContainer;
import app.content.AsideElement;
import app.content.AudioElement;
import app.content.BlockQuoteElement;
import app.content.BoxElement;
import app.content.CompareElement;
import app.content.ContentBase;
import app.content.CountedEntries;
import app.content.Element2;
import app.content.ContainerElement2;
import app.content.CiteTextElement;
import app.content.ElementGroup;
import app.content.FeatureElement;
import app.content.InlineImageParams;
import app.content.ItemBlock;
import app.content.LabeledElement;
import app.content.ListElement;
import app.content.MathParam;
import app.content.SectionNode;
import app.content.TextElement2;
import app.content.TimelineElement;
import app.content.TitleElement;
import app.content.TripleElement;
import app.content.VideoElement;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.content.res.ResourcesCompat;
import app.selection.HighlightListener;
import com.bumptech.glide.load.DataSource;
import app.markup.parse.CiteConstants;
import app.markup.parse.CiteLogger;
import app.markup.parse.DecorationSpan;
import app.markup.parse.LabeledCount;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;
import markup.RomanNumerals;
import app.markup.parse.StrikeCodeTagHandler;
import app.markup.parse.TextColorSpan;
import app.audio.player.PlayerTheme;
import app.assessment2.PlanType;
import reader.ReaderView;
import app.cite.reader.AppState;
import com.bumptech.glide.request.target.Target;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.view.BaseHolder;
import com.dratetia.altair.sdk.view.DialogueView;
import com.dratetia.altair.sdk.view.FigureView;
import com.dratetia.altair.sdk.view.GraphView;
import com.dratetia.altair.sdk.view.HtmlTableView;
import com.dratetia.altair.sdk.view.InlineMathImageSpanner;
import com.dratetia.altair.sdk.view.PoetryView;
import com.dratetia.altair.sdk.view.ShowHideViewHolder;
import com.dratetia.altair.sdk.view.SlideShowView;
import com.dratetia.altair.sdk.view.SurveyView;
import com.dratetia.altair.sdk.view.TimelineView;
import com.dratetia.altair.sdk.view.UcaView;
import com.dratetia.altair.sdk.view.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ViewUtils {
    /**
     * Parent layout for list rows. bindListItems sets it on each call, then adds every item row
     * and the trailing background row to it.
     */
    private LinearLayout container;
    /**
     * Count of "listItemNumeroUnoNumber" items numbered so far in the current block. The Uno and
     * Eins counters below work the same way: each is raised by one per item of its style, zeroed
     * by resetCounters at the start of every item block, and can be preloaded by
     * recordDecorationValue so a list split by a nested block keeps counting.
     */
    private int numberUnoCount = 0;
    /**
     * Counts "listItemNumeroUno" items inside an OL whose footer is not "a", which saves under the
     * label "decorationValueNumeroUno".
     */
    private int decorationUnoCount = 0;
    private int romanUpperUnoCount = 0;
    private int romanLowerUnoCount = 0;
    private int alphaUpperUnoCount = 0;
    private int alphaLowerUnoCount = 0;
    private int noneUnoCount = 0;
    /**
     * Counts "listItemNummerEinsNumber" items, while numberEinsCount below counts
     * "listItemNummerEins" OL items; the names pair the other way round from the Uno family.
     */
    private int decorationEinsCount = 0;
    private int numberEinsCount = 0;
    private int romanUpperEinsCount = 0;
    private int romanLowerEinsCount = 0;
    private int alphaUpperEinsCount = 0;
    private int alphaLowerEinsCount = 0;
    private int noneEinsCount = 0;

    /**
     * Returns "" for a null or empty list; null entries are skipped, and each label is wrapped by
     * wrapGlossaryLink and appended in list order. sectionToHtml uses this for "glossaryTerm"
     * sections.
     */
    private static String buildGlossaryTerms(List<IndexEntry> entries) {
        StringBuilder builder = new StringBuilder();
        if (entries != null && entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i) != null) {
                    builder.append(wrapGlossaryLink(entries.get(i).getLabel()));
                }
            }
        }
        return builder.toString();
    }

    /**
     * Only strings starting with "#" are parsed with Color.parseColor; a malformed one is logged.
     * Any other input, or a failed parse, returns -1, which getHighlightColor reads as "not a hex
     * color" and then tries a color name. The argument must not be null.
     */
    private static int parseColorOrDefault(String str) {
        if (str.startsWith("#")) {
            try {
                return Color.parseColor(str);
            } catch (IllegalArgumentException e) {
                CiteLogger.errorWithCause("ViewUtils", "Exception", e);

            }
        }
        return -1;
    }

    public static String wrapInlineImages(String str, ArrayList<InlineImageParams> inlineImageParams) {

        String html = str;

        if(TextUtils.isEmpty(html)) {
            return "";
        }

        // Non-breaking space entities become plain spaces before the search so they are not
        // mistaken for markup and do not shift later indexes.
        if(html.contains("&nbsp;")){
            html = html.replace("&nbsp;", " ");
        }

        // Each pass replaces the first remaining image, so the loop ends when none is left or when
        // one cannot be used.
        while(html.contains("<img")) {
            int ciStartIndex = html.indexOf("<img");
            // The fragment ends at the first "img>", so the image must be closed with a tag such
            // as "</img>". Without one, indexOf gives -1 and the end becomes 3, substring throws,
            // the catch logs it and the loop stops.
            int ciEndIndex = html.indexOf("img>") + 4;
            boolean validInlineImg = false;

            try {
                String inlineImage = html.substring(ciStartIndex, ciEndIndex);

                // A fresh namespace-aware parser reads just this fragment; next() moves it onto
                // the image start tag so its attributes can be read.
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(inlineImage));
                xpp.next();

                String src = ParseUtils.getAttributeIgnoreCase(xpp, "src");

                if (src != null) {
                    // The non-breaking spaces around the marker keep it apart from neighbouring
                    // words; the raw fragment is kept in the parameters for the spanner.
                    html = html.substring(0, ciStartIndex) + "\u00A0#inlineimg\u00A0" + html.substring(ciEndIndex, html.length());
                    parseInlineImage(inlineImage, xpp, inlineImageParams);
                    validInlineImg = true;
                }

            } catch (XmlPullParserException e) {
                CiteLogger.errorWithCause("ViewUtils", "Exception", e);
            } catch (IOException e) {
                CiteLogger.errorWithCause("ViewUtils", "Exception", e);
            } catch (Exception e) {
                CiteLogger.errorWithCause("ViewUtils", "Exception", e);
            }
            // If no inline image was found, we simply do not look again.
            if (!validInlineImg) {
                break;
            }
        }
        return html;
    }

    /**
     * Reads the attributes from a parser positioned on the image start tag, ignoring case. Any
     * missing attribute is stored as null, and the whole fragment travels with them.
     */
    private static void parseInlineImage(String wholeFragment, XmlPullParser xpp, ArrayList<InlineImageParams> inlineImageParams){
        String src = ParseUtils.getAttributeIgnoreCase(xpp, "src");
        String width = ParseUtils.getAttributeIgnoreCase(xpp, "width");
        String height = ParseUtils.getAttributeIgnoreCase(xpp, "height");
        String alt = ParseUtils.getAttributeIgnoreCase(xpp, "alt");
        inlineImageParams.add(new InlineImageParams(wholeFragment, src, width, height, alt));
    }

    public static String blankText(Element2 node){
        StringBuilder b = new StringBuilder();
        return b.toString();
    }

    /**
     * Image source for a math fragment comes from "altimg", else "data-src", the same two
     * attributes wrapMathInline checks before calling this. Size comes from "altimg-width" and
     * "altimg-height" and the spoken label from "alttext"; absent ones are null.
     */
    private static void parseAltImage(String wholeFragment, XmlPullParser xpp, ArrayList<MathParam> mathParams){

        String src = ParseUtils.getAttributeIgnoreCase(xpp, "altimg");
        if(src == null){
            src = ParseUtils.getAttributeIgnoreCase(xpp, "data-src");
        }
        String width = ParseUtils.getAttributeIgnoreCase(xpp, "altimg-width");
        String height = ParseUtils.getAttributeIgnoreCase(xpp, "altimg-height");
        String alt = ParseUtils.getAttributeIgnoreCase(xpp, "alttext");
        mathParams.add(new MathParam(wholeFragment, src, width, height, alt));
    }

    /**
     * DESIGN_1 gets the solid light blue; every other variant, null included, gets the translucent
     * one that isDesignTwoKind recognises.
     */
    public static int highlightColorForDesign(DesignVariant design) {
        return design == DesignVariant.DESIGN_1 ? CiteConstants.lightBlue : CiteConstants.translucentLightBlue;
    }

    /**
     * Returns "" when the view is null, hidden or off screen. Otherwise the id comes from the
     * first of: a String resource_id tag, the tagged element's elementId, then its id; e.g. a view
     * tagged only with an element whose elementId is null but id is "p12" gives "p12". A
     * resource_id tag that is not a String is passed over.
     */
    private static String elementTagOf(View view) {
        if (!isViewOnScreen(view)) {
            return "";
        }

        if ((view.getTag(R.string.resource_id) != null) || (view.getTag(R.string.tag_element) != null)) {

            if (view.getTag(R.string.resource_id) instanceof String) {
                return view.getTag(R.string.resource_id).toString();

            } else if ((view.getTag(R.string.tag_element) instanceof Element2) && (((Element2) view.getTag(R.string.tag_element)).getElementId() != null)) {
                return ((Element2) view.getTag(R.string.tag_element)).getElementId();

            } else if ((view.getTag(R.string.tag_element) instanceof Element2) && (((Element2) view.getTag(R.string.tag_element)).getId() != null)) {
                return ((Element2) view.getTag(R.string.tag_element)).getId();
            }

        }
        return "";
    }

    /**
     * Package-level entry to elementTagOf; the footnote click handler in applyUrlSpan stores this
     * id on its note.
     */
    static String elementTagOfView(View view) {
        return elementTagOf(view);
    }

    /**
     * Null gives "". The loop walks i back from the end while characters are whitespace, so i ends
     * on the last non-whitespace index: "ab  " stops at i = 1 and returns "ab"; an all-whitespace
     * string ends at -1 and returns "".
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if(source == null) {
            return "";
        }

        int i = source.length();

        // loop back to the first non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i+1);
    }

    /**
     * Maps class strings that carry a " mathml" or component suffix to one token. The listed pairs
     * are matched ignoring case; the component pairs become underscore forms. Any other value
     * containing " mathml" loses it and then all remaining spaces, so "fooBar extra mathml"
     * becomes "fooBarextra". Null or empty values and values without " mathml" are returned
     * unchanged.
     */
    public static String normalizeClassName(String className) {
        if(!TextUtils.isEmpty(className)) {
            if("paragraphNumeroUno mathml".equalsIgnoreCase(className)) {
                className = "paragraphNumeroUno";
            } else if("pearson-component ewl".equalsIgnoreCase(className)) {
                className = "pearson_component_ewl";
            } else if("pearson-component mdi".equalsIgnoreCase(className)) {
                className = "pearson_component_mdi";
            } else if("pearson-component pdf".equalsIgnoreCase(className)) {
                className = "pearson_component_pdf";
            } else if("pearson-component 3pi".equalsIgnoreCase(className)) {
                className = "pearson_component_3pi";
            } else if("pearson-component graph".equalsIgnoreCase(className)) {
                className = "pearson_component_graph";
            }else if("heading1NummerEins mathml".equalsIgnoreCase(className)) {
                className = "heading1NummerEins";
            }else if("heading2NummerEins mathml".equalsIgnoreCase(className)) {
                className = "heading2NummerEins";
            }else if("heading3NummerEins mathml".equalsIgnoreCase(className)) {
                className = "heading3NummerEins";
            }else if("heading4NummerEins mathml".equalsIgnoreCase(className)) {
                className = "heading4NummerEins";
            }else if("heading5NummerEins mathml".equalsIgnoreCase(className)) {
                className = "heading5NummerEins";
            }else if("heading6NummerEins mathml".equalsIgnoreCase(className)) {
                className = "heading6NummerEins";
            }else if("paragraphNummerEins mathml".equalsIgnoreCase(className)) {
                className = "paragraphNummerEins";
            }else if("heading4Image50TextNumberLabel mathml".equalsIgnoreCase(className)) {
                className = "heading4Image50TextNumberLabel";
            }else if("heading4Image50TextTitle mathml".equalsIgnoreCase(className)) {
                className = "heading4Image50TextTitle";
            }else if("figcaptionImage50Text mathml".equalsIgnoreCase(className)) {
                className = "figcaptionImage50Text";
            }else if("paragraphImage50TextCredit mathml".equalsIgnoreCase(className)) {
                className = "paragraphImage50TextCredit";
            }else if("heading4TextNumberLabel mathml".equalsIgnoreCase(className)) {
                className = "heading4TextNumberLabel";
            }else if("heading4TextTitle mathml".equalsIgnoreCase(className)) {
                className = "heading4TextTitle";
            }else if("paragraphTextCredit mathml".equalsIgnoreCase(className)) {
                className = "paragraphTextCredit";
            }else if("heading2learningObjectiveItem mathml".equalsIgnoreCase(className)) {
                className = "heading2learningObjectiveItem";
            }else if("learningObjectiveItem mathml".equalsIgnoreCase(className)) {
                className = "learningObjectiveItem";
            }else if(className.contains(" mathml")) {
                className = className.replace(" mathml", "").replace(" ", "");
            }
        }

        return className;
    }

    /**
     * Every setting is applied before bind, which receives the holder and element. Unlike the add
     * helpers below, the view is returned without being added to a parent.
     */
    public static FigureView createFigureView(Context context, BaseHolder holder, ContainerElement2 figureElement, boolean isSelectable,
                                              BookDataSource dataSource, HighlightListener listener, SelectableTextListener selectableTextListener,
                                              float scaleValue, HighlightConfig config) {
        FigureView figureView = new FigureView(context);
        figureView.setSelectionEnabled(isSelectable);
        figureView.setTextSelectionListerner(listener);
        figureView.setCustomViewHighlightListener(selectableTextListener);
        figureView.setScaleValue(scaleValue);
        figureView.setHighlightConfig(config);
        figureView.setParseListener(dataSource);
        figureView.setAppDesignType(holder.getDesign());
        figureView.bind(holder, figureElement);
        return figureView;
    }

    /**
     * The order of the two replacements matters: existing href attributes become content= first,
     * so only the former data-uri values end up as href. Swapping the order would rename the new
     * hrefs too. Example: 'href="a" data-uri="b"' becomes 'content="a" href="b"'.
     */
    public static String swapDataUriToHref(String html) {
        return html.replace("href=", "content=").replace("data-uri=", "href=");
    }

    /**
     * Stores the text under the view's cursor selection on the view's element as its highlight
     * text (start and end may come in either order), and hands the element back for the highlight.
     */
    public static <T extends ContentBase> T applyTextSelection(T element, SelectableTextView textView) {
        if (element == null || textView == null || textView.getText() == null) {
            return element;
        }
        SelectionInfo selection = textView.getCursorSelection();
        int length = textView.getText().length();
        // Start and end are ordered and clamped to the text, e.g. a selection from 12 back to 5 in
        // 10 characters gives 5 to 10; an empty range stores "".
        int start = Math.max(0, Math.min(selection.getStart(), selection.getEnd()));
        int end = Math.min(length, Math.max(selection.getStart(), selection.getEnd()));
        element.setHighlightText(start < end ? textView.getText().subSequence(start, end).toString() : "");
        return element;
    }

    /** Makes the view visible (the overlay once its image has loaded). */
    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * API 24 and later need the explicit legacy mode flag; both branches use StrikeCodeTagHandler
     * for extra tags. Only the plain text is returned, so spans such as links are lost.
     */
    public static String fromHtmlToText(String html) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new StrikeCodeTagHandler()).toString()
                : Html.fromHtml(html, null, new StrikeCodeTagHandler()).toString();
    }

    /**
     * Section types are matched ignoring case. An unknown type gives "", and a null section gives
     * null, which joinFragments skips.
     */
    private static String sectionToHtml(ContentSection section) {
        if (section != null) {
            StringBuilder builder = new StringBuilder();
            if (section.getId().equalsIgnoreCase("text")) {
                // With keywords, applyMarks wraps the title in the matching inline tags; otherwise
                // the title is used as is.
                if (section.getKeywords() != null && section.getKeywords().size() > 0) {
                    builder.append(applyMarks(section.getKeywords(), section.getTitle()));
                } else {
                    builder.append(section.getTitle());
                }
            } else if (section.getId().equalsIgnoreCase("mathExpression")) {
                builder.append(section.getSummary());
            } else if (section.getId().equalsIgnoreCase("glossaryTerm")) {
                // Glossary sections build their markup from the contributors list, one link per
                // entry.
                builder.append(buildGlossaryTerms(section.getContributors()));
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Null or empty input gives "". Sections are joined in order, and null sections are skipped
     * because sectionToHtml returns null for them.
     */
    public static String joinFragments(List<ContentSection> sections) {
        StringBuilder builder = new StringBuilder();
        if (sections != null && sections.size() > 0) {
            for (ContentSection section : sections) {
                String html = sectionToHtml(section);
                if (html != null) {
                    builder.append(html);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Spaces inside each span's inner text become non-breaking spaces so the span's words stay on
     * one line. One character is swapped for one, so the offsets the matcher found in the original
     * string stay valid in the builder. The lazy match ends at the first "</span>", so for nested
     * spans only text up to the inner closing tag is changed.
     */
    public static String replaceSpacesInSpans(String html) {
        Matcher matcher = Pattern.compile("<span.*?>(.*?)</span>").matcher(html);
        StringBuilder builder = new StringBuilder(html);
        while (matcher.find()) {
            String content = matcher.group(1).replaceAll(" ", "\u00A0");
            builder.replace(matcher.start(1), matcher.end(1), content);
        }
        return builder.toString();
    }

    /**
     * Removes at most one icon color token and one font style token. Numbered forms are tested
     * first so "iconColor2" is removed whole rather than leaving a stray "2". Example:
     * "listItemNumeroUno iconColor2" becomes "listItemNumeroUno". The result is trimmed; inner
     * double spaces are left.
     */
    private String stripIconAndFontClasses(String className) {
        if (className.contains("iconColor1")) {
            className = className.replace("iconColor1", "");
        } else if (className.contains("iconColor2")) {
            className = className.replace("iconColor2", "");
        } else if (className.contains("iconColor3")) {
            className = className.replace("iconColor3", "");
        } else if (className.contains("iconColor4")) {
            className = className.replace("iconColor4", "");
        } else if (className.contains("iconColor")) {
            className = className.replace("iconColor", "");
        }
        if (className.contains("fontStyle1")) {
            className = className.replace("fontStyle1", "");
        } else if (className.contains("fontStyle2")) {
            className = className.replace("fontStyle2", "");
        } else if (className.contains("fontStyle3")) {
            className = className.replace("fontStyle3", "");
        } else if (className.contains("fontStyle4")) {
            className = className.replace("fontStyle4", "");
        } else if (className.contains("fontStyle")) {
            className = className.replace("fontStyle", "");
        }
        return className.trim();
    }

    /**
     * Replaces every occurrence of target in place, which keeps spans outside the changed ranges.
     * The next search starts after the inserted replacement, so a replacement that contains target
     * is not matched again. Example: each 18-character "#answerLineContent" becomes the single
     * character U+20DE and the search resumes one character later.
     */
    private static void replaceAllInBuilder(SpannableStringBuilder builder, String target, String replacement) {
        for (int index = builder.toString().indexOf(target); index != -1;
             index = builder.toString().indexOf(target, index + replacement.length())) {
            builder.replace(index, target.length() + index, replacement);
        }
    }

    /**
     * Theme code 2 maps to sepia and 3 to dark; every other value, including 0 and 1, maps to
     * light. These are the same theme codes used by the color helpers below.
     */
    public static PlayerTheme toPlayerTheme(int themeMode) {
        return themeMode == 2 ? PlayerTheme.SEPIA : themeMode == 3 ? PlayerTheme.DARK : PlayerTheme.LIGHT;
    }

    /**
     * Loads a saved count into the counter that owns the label, so the next item of that style
     * continues from it; e.g. a saved count of 3 for "decorationValueUno" makes the next
     * "listItemNumeroUnoNumber" item number 4. Labels that match none of the fourteen branches
     * change nothing.
     */
    private void recordDecorationValue(LabeledCount lc) {
        int count = lc.count;
        String label = lc.label;
        if (label.equalsIgnoreCase("decorationValueNumeroUno")) {
            decorationUnoCount = count;
        } else if (label.equalsIgnoreCase("decorationValueUno")) {
            numberUnoCount = count;
        } else if (label.equalsIgnoreCase("upperRomanDecorationUno")) {
            romanUpperUnoCount = count;
        } else if (label.equalsIgnoreCase("lowerRomanDecorationUno")) {
            romanLowerUnoCount = count;
        } else if (label.equalsIgnoreCase("upperAlphabetUno")) {
            alphaUpperUnoCount = count;
        } else if (label.equalsIgnoreCase("lowerAlphabetUno")) {
            alphaLowerUnoCount = count;
        } else if (label.equalsIgnoreCase("noNumberedListUno")) {
            noneUnoCount = count;
        } else if (label.equalsIgnoreCase("decorationValueNumeroEins")) {
            numberEinsCount = count;
        } else if (label.equalsIgnoreCase("decorationValueEins")) {
            decorationEinsCount = count;
        } else if (label.equalsIgnoreCase("upperRomanDecorationEins")) {
            romanUpperEinsCount = count;
        } else if (label.equalsIgnoreCase("lowerRomanDecorationEins")) {
            romanLowerEinsCount = count;
        } else if (label.equalsIgnoreCase("upperAlphabetEins")) {
            alphaUpperEinsCount = count;
        } else if (label.equalsIgnoreCase("lowerAlphabetEins")) {
            alphaLowerEinsCount = count;
        } else if (label.equalsIgnoreCase("noNumberedListEins")) {
            noneEinsCount = count;
        }
    }

    /**
     * Counts the visible children of the group and finds the visible position of the given view.
     */
    public static Pair<Integer, Integer> countVisibleChildren(ViewGroup group, View view) {
        int visibleCount = 0;
        int viewIndex = -1;
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    if (view != null && group.getChildAt(i) == view) {
                        viewIndex = visibleCount;
                    }
                    visibleCount++;
                }
            }
        }
        return new Pair<>(visibleCount, viewIndex);
    }

    /**
     * The list number is stored in the item's maxLength field. When the subtitle holds only digits
     * it is the list's start value: start "5" with count 3 gives 7. Otherwise the count itself is
     * used. formatListLabel reads the hint set here.
     */
    private void assignListNumber(TextElement2 item, String hint, int count) {
        item.setHint2(hint);
        if (!TextUtils.isEmpty(item.getSubtitle()) && TextUtils.isDigitsOnly(item.getSubtitle())) {
            item.setMaxLength(Integer.parseInt(item.getSubtitle()) + count - 1);
        } else {
            item.setMaxLength(count);
        }
    }

    /**
     * Each known mark wraps the whole text built so far, so later marks end up outermost:
     * ["strong", "emphasis"] on "x" gives "<em><strong>x</strong></em>". Null and unknown marks
     * are ignored, and a repeated mark wraps twice.
     */
    private static String applyMarks(List<String> marks, String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        for (String mark : marks) {
            if (mark != null) {
                if (mark.equals("strong")) {
                    builder.insert(0, "<strong>");
                    builder.append("</strong>");
                    continue;
                }
                if (mark.equals("emphasis")) {
                    builder.insert(0, "<em>");
                    builder.append("</em>");
                    continue;
                }
                if (mark.equals("strikethrough")) {
                    builder.insert(0, "<strike>");
                    builder.append("</strike>");
                    continue;
                }
                if (mark.equals("cite")) {
                    builder.insert(0, "<cite>");
                    builder.append("</cite>");
                    continue;
                }
                if (mark.equals("subscript")) {
                    builder.insert(0, "<sub>");
                    builder.append("</sub>");
                    continue;
                }
                if (mark.equals("superscript")) {
                    builder.insert(0, "<sup>");
                    builder.append("</sup>");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Settings are applied before bind, and the view is added to the container last.
     */
    public static void addUcaView(Context context, BaseHolder holder, CiteTextElement ucaElement, LinearLayout container,
                                  HighlightListener listener, SelectableTextListener selectableTextListener, int themeMode, boolean isSelectable, HighlightConfig config) {
        UcaView ucaView = new UcaView(context);
        ucaView.setAppDesignType(holder.getDesign());
        ucaView.setCustomViewHighlightListener(selectableTextListener);
        ucaView.setTextSelectionListener(listener);
        ucaView.setThemeMode(themeMode);
        ucaView.setHighlightConfig(config);
        ucaView.setLongPressEnabled(isSelectable);
        ucaView.bind(holder, ucaElement);
        container.addView(ucaView);
    }

    /**
     * Background tint comes from the interactive button color list, and SRC_IN paints the image
     * white while keeping its alpha shape. The same view is returned for chaining.
     */
    public static ImageView tintImageView(ImageView view) {
        view.setBackgroundTintList(view.getContext().getResources().getColorStateList(R.color.cite_interactive_btn_bg));
        view.setColorFilter(view.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        return view;
    }

    /**
     * Runs after applyMathMl on the text set into the view. When the trimmed text is empty,
     * htmlString stands in as the base of the content description. It returns and stores on the
     * view whether image markers were found; imagesByIndex must be non-null whenever the text
     * holds a marker.
     */
    public static boolean applyInlineImages(Context context, BaseHolder holder, String htmlString, SparseArray<InlineImageParams> imagesByIndex,
                                            MathMlTextView textView, ArrayList<InlineImageParams> inlineImageParams, int themeMode,
                                            ReaderActions actionListener, boolean isClickable, BookPathProvider pathProvider) {
        String bookPath = pathProvider != null ? pathProvider.getBookPath() : null;
        if (imagesByIndex != null) {
            imagesByIndex.clear();
        }
        String description = textView.getText().toString().trim();
        if (description.equals("")) {
            description = htmlString;
        }
        boolean hasInlineImage = false;
        // Only text that still holds a marker is changed; otherwise the view keeps its text and
        // the flag is cleared.
        if (description.contains("#inlineimg")) {
            SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText());
            // Hide answer line markers while the image markers are located
            if (textView.getText().toString().contains("#answerLineContent")) {
                replaceAllInBuilder(sb, "#answerLineContent", "\u20DE");
            }
            // Each pass finds the first remaining marker, because the previous one has already
            // been replaced. Extra parameters with no marker left are skipped, and markers beyond
            // the list stay as text.
            for (InlineImageParams params : inlineImageParams) {
                int startIndex = sb.toString().indexOf("#inlineimg");
                if (startIndex >= 0) {
                    imagesByIndex.put(startIndex, params);
                    // The 10 characters of "#inlineimg" become one non-breaking space. The
                    // position is the key under which the spanner draws the image.
                    sb.replace(startIndex, startIndex + 10, "\u00A0");
                    if (params.getAltText() != null) {
                        // For the content description, each marker is replaced in turn by the
                        // image's alt text, or removed when there is none. quoteReplacement keeps
                        // "$" and "\" in alt text literal.
                        description = description.replaceFirst("#inlineimg", Matcher.quoteReplacement(params.getAltText()));
                    } else {
                        description = description.replaceFirst("#inlineimg", "");
                    }
                }
            }
            // Answer markers are restored to full length so applyAnswerLineSpans can still find
            // them.
            replaceAllInBuilder(sb, "\u20DE", "#answerLineContent");
            textView.setText(sb);
            textView.setContentDescription(description);
            if (!inlineImageParams.isEmpty()) {
                InlineMathImageSpanner spanner = new InlineMathImageSpanner(context, textView, themeMode, actionListener, isClickable, bookPath);
                for (int i = 0; i < imagesByIndex.size(); i++) {
                    int key = imagesByIndex.keyAt(i);
                    spanner.loadInlineImage(key, imagesByIndex.get(key), holder.getDesign());
                }
            }
            hasInlineImage = true;
        }
        // Set on every call so a view reused from an earlier bind does not keep a stale true.
        textView.setHasInlineImage(hasInlineImage);
        return hasInlineImage;
    }

    /**
     * Same scheme as applyInlineImages for "#math" markers, run first in the binding order. Each
     * math marker becomes one non-breaking space, its position is recorded in mathByIndex, and the
     * spanner loads the math image there. The returned flag is also stored on the view.
     */
    public static boolean applyMathMl(Context context, BaseHolder holder, String htmlString, SparseArray<MathParam> mathByIndex,
                                      MathMlTextView textView, ArrayList<MathParam> mathParams, int themeMode,
                                      ReaderActions actionListener, boolean isClickable, BookPathProvider pathProvider) {
        String bookPath = pathProvider != null ? pathProvider.getBookPath() : null;
        if (mathByIndex != null) {
            mathByIndex.clear();
        }
        String description = textView.getText().toString().trim();
        if (description.equals("")) {
            description = htmlString;
        }
        boolean hasMathMl;
        if (description.contains("#math")) {
            String text = textView.getText().toString();
            // Hide the other markers while the math markers are located
            String masked = text.contains("#inlineimg") || text.contains("#answerLineContent")
                    ? textView.getText().toString().replace("#inlineimg", "\u20DE").replace("#answerLineContent", "\u20DF")
                    : text;
            SpannableStringBuilder sb = new SpannableStringBuilder(masked);
            for (MathParam param : mathParams) {
                int startIndex = sb.toString().indexOf("#math");
                if (startIndex >= 0) {
                    mathByIndex.put(startIndex, param);
                    sb.replace(startIndex, startIndex + 5, "\u00A0");
                    if (param.getLabel() != null) {
                        description = description.replaceFirst("#math", Matcher.quoteReplacement(param.getLabel()));
                    } else {
                        description = description.replaceFirst("#math", "");
                    }
                }
            }
            // The masks are turned back into full markers for the later passes; the text is set as
            // a plain string here.
            textView.setText(sb.toString().replace("\u20DE", "#inlineimg").replace("\u20DF", "#answerLineContent"));
            textView.setContentDescription(description);
            if (!mathParams.isEmpty()) {
                mathParams.size();
                new SparseArray<>();
                InlineMathImageSpanner spanner = new InlineMathImageSpanner(context, textView, themeMode, actionListener, isClickable, bookPath);
                for (int i = 0; i < mathByIndex.size(); i++) {
                    int key = mathByIndex.keyAt(i);
                    spanner.loadMathMl(key, mathByIndex.get(key), holder.getDesign());
                }
            }
            hasMathMl = true;
        } else {
            hasMathMl = false;
        }
        textView.setHasMathMl(hasMathMl);
        return hasMathMl;
    }

    /**
     * getLocalVisibleRect overwrites rect with the view's visible part in its own coordinates, and
     * the result rests on that. The view counts as visible when at most tolerance pixels of its
     * height are cut off: height 200 with tolerance 20 needs 180 visible. A null or hidden view
     * gives false.
     */
    public static boolean isViewVisibleInParent(View view, ViewGroup parent, int tolerance) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        parent.getHitRect(rect);
        return view.getLocalVisibleRect(rect) && rect.height() >= view.getHeight() - tolerance;
    }

    /**
     * Nothing is done when the element has no text; the view's visibility is left as it was.
     */
    public static void bindTextContent(Context context, TextElement2 element, MathMlTextView textView, BaseHolder holder) {
        if (element.getText() != null) {
            // Null lists are replaced with empty ones because the wrap methods append to them and
            // the apply passes read their sizes.
            if (element.getItems() == null) {
                element.setItems(new ArrayList<>());
            }
            if (element.getChoices() == null) {
                element.setChoices(new ArrayList<>());
            }
            if (element.getAnswerIds() == null) {
                element.setAnswerIds(new ArrayList<>());
            }
            // Markup goes through the pipeline in this order: math to markers, images to markers,
            // answer lines to markers, then footnote numbers looked up through holder.ttsConfig.
            element.setText(convertFootnotesFor(wrapAnswerLines(wrapInlineImages(wrapMathInline(element.getText(), element.getItems()), element.getChoices()), element.getAnswerIds()), holder.ttsConfig));
            textView.setText(element);
            // Captured before the apply passes, so the read-along mapping below sees the text with
            // its markers still in full.
            String plainText = textView.getText().toString();
            // Math, then images, then answer lines: each pass's recorded positions assume the next
            // pass has not run yet.
            applyMathMl(context, holder, element.getText(), element.optionsById, textView, element.getItems(), holder.getMode(), holder.styleConfig, true, holder.contentConfig);
            applyInlineImages(context, holder, element.getText(), element.choicesById, textView, element.getChoices(), holder.getMode(), holder.styleConfig, true, holder.contentConfig);
            applyAnswerLineSpans(context, holder, element.getText(), element.getAnswerIds(), holder.getMode(), textView);
            // Read-along offsets are remapped only when the text holds math, images or a popover
            // mark (U+25F3, inserted by applySpanStyles), and the element has a layout with text.
            if ((element.getItems().size() > 0 || textView.getText().toString().contains("\u25F3") || element.getChoices().size() > 0)
                    && element.getLayout() != null && element.getLayout().getText() != null) {
                ReadAlongSpotlight.applyMathSpans(element.getLayout(), plainText, element.getItems());
                ReadAlongSpotlight.applySentenceMapping(plainText, element.getLayout().getText(), element);
                textView.setOffset(element.getSecondaryRef());
                textView.setReadAlongWordOffset(element.getAttributes());
                textView.setSentenceMathmlOffset(element.getPrimaryRef());
            }
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when el equals one of the ten widget tag names, ignoring case; null gives false.
     */
    public static boolean isWidgetTag(String el) {
        return "divWidgetPDF".equalsIgnoreCase(el) ||
                "divWidgetPU".equalsIgnoreCase(el) ||
                "divWidgetPUSL".equalsIgnoreCase(el) ||
                "divWidgetGraph".equalsIgnoreCase(el) ||
                "divWidgetEWL".equalsIgnoreCase(el) ||
                "figureWidgetPDF".equalsIgnoreCase(el) ||
                "figureWidgetPU".equalsIgnoreCase(el) ||
                "figureWidgetPUSL".equalsIgnoreCase(el) ||
                "figureWidgetGraph".equalsIgnoreCase(el) ||
                "figureWidgetEWL".equalsIgnoreCase(el);
    }

    /**
     * Walks depth first and changes only the descendants, not viewGroup itself.
     */
    public static void setEnabledRecursive(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setEnabledRecursive(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * When focus is gained and the configuration reports a keyboard, the view's background becomes
     * the drawable id. Losing focus leaves the background as it is.
     */
    private static void applyFocusBackground(Context context,View view, int id , View v, boolean isActive) {
        if (isActive && hasSoftKeyboard(context)) {
            view.setBackground(ContextCompat.getDrawable(context, id));
        }
    }


    /**
     * Replaces any focus listener the view already had.
     */
    public static void attachFocusListener(Context context,View view, int id) {
        view.setOnFocusChangeListener((v, isActive) -> applyFocusBackground(context,view,id,v, isActive));
    }

    /**
     * True when the configuration reports any keyboard type other than KEYBOARD_NOKEYS.
     */
    private static Boolean hasSoftKeyboard(Context activity) {
        return (activity.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS);
    }

    /**
     * textSize is in pixels and TextView.setTextSize(float) takes sp, so the size is converted
     * back before the offset is added. Example: 32 px at scaledDensity 2 is 16 sp, and offset -2
     * sets 14 sp.
     */
    private static void setTextSizeOffset(int offSet, View view, float textSize){
        ((TextView)view).setTextSize(pixelsToSp(view.getContext(), textSize) + offSet);
    }

    /**
     * Theme code 2 gives translucent slate and 3 pale blue; every other code gives grey blue.
     */
    private static int socialPostColor(int mode) {
        switch (mode) {
            case 2:
                return CiteConstants.translucentSlate;
            case 3:
                return CiteConstants.paleBlue;
        }
        return CiteConstants.greyBlue;
    }

    /**
     * The name is lowercased and matched. DESIGN_1 gets one fixed color per name. Other designs
     * use pos, which callers pass as the theme code: 0 to 2 get the translucent shade and any
     * other value the overlay shade. Example: "Blue" with DESIGN_2 and pos 3 gives the sky
     * overlay. Unknown names fall back to the gold pair, whatever the design.
     */
    private static int colorForName(String name, DesignVariant design, int pos) {
        switch (name.toLowerCase()) {
            case "green":
                return design == DesignVariant.DESIGN_1 ? CiteConstants.mintGreen
                        : (pos == 2 || pos == 1 || pos == 0) ?
                        CiteConstants.translucentTurquoise : CiteConstants.turquoiseOverlay;

            case "yellow":
                return design == DesignVariant.DESIGN_1 ? CiteConstants.amber
                        : (pos == 2 || pos == 1 || pos == 0) ?
                        CiteConstants.translucentGold : CiteConstants.goldOverlay;

            case "blue":
                return design == DesignVariant.DESIGN_1 ? CiteConstants.teal
                        : (pos == 2 || pos == 1 || pos == 0) ?
                        CiteConstants.translucentSkyBlue : CiteConstants.skyOverlay;

            case "pink":
                return design == DesignVariant.DESIGN_1 ? CiteConstants.pinkLight
                        : (pos == 2 || pos == 1 || pos == 0) ?
                        CiteConstants.translucentPink : CiteConstants.pinkOverlay;
        }
        return (pos == 2 || pos == 1 || pos == 0) ? CiteConstants.translucentGold : CiteConstants.goldOverlay;
    }

    /**
     * An explicit color wins: a "#" hex string is parsed, and anything else is read as a color
     * name. Without a color, social post highlights take the theme's social color, and all others
     * take the design default. Example: "yellow" with DESIGN_1 gives amber.
     */
    public static int getHighlightColor(CITHighlight highlight, DesignVariant design, int themeMode) {
        int color = highlightColorForDesign(design);
        if (highlight.getColor() != null && highlight.getColor().trim().length() > 0) {
            int parsedColor = parseColorOrDefault(highlight.getColor());
            return parsedColor != -1 ? parsedColor : colorForName(highlight.getColor(), design, themeMode);

        } else if (!TextUtils.isEmpty(highlight.getType()) && highlight.getType().equalsIgnoreCase(CITHighlight.CITContentSelectorType.socialpost.toString())) {
            return socialPostColor(themeMode);
        }
        return color;
    }

    /**
     * True when path names an existing file, or exactly matches a top-level asset name. The file
     * check runs first and short-circuits. A failure while listing assets is logged and gives
     * false; null or empty paths give false.
     */
    public static boolean isResourceAvailable(Context contenxt,String path) {
        boolean valid = false;
        if (!TextUtils.isEmpty(path)) {
            File f1 = new File(path);
            try {
                if (f1.exists() || Arrays.asList(contenxt.getResources().getAssets().list("")).contains(path)) {
                    valid = true;
                }
            } catch (IOException e) {
                CiteLogger.errorWithCause("ViewUtils", "Exception", e);
            }
        }
        return valid;
    }

    /**
     * For a row without an image: cancels a load still running into the (recycled) view and shows
     * the placeholder.
     */
    public static void showPlaceholder(Context context, ImageView view, int placeholder) {
        Glide.with(context).clear(view);
        view.setImageResource(placeholder);
    }

    /**
     * Placeholder shows while loading and again on error, and every cache level is kept on disk.
     * Both callbacks return false, so Glide still sets the result on the target. On success the
     * optional fallback view is tinted.
     */
    public static void loadImageInto(Context context, String url, ImageView view, int placeholder, ImageView fallback) {
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if (fallback != null) {
                            tintImageView(fallback);
                        }
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .error(placeholder)
                .into(view);
        // The view is made visible at once, not when the load finishes.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Returns, in pixels, the top of the window's visible display frame, read from the decor view.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView()
                .getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }
    /**
     * Gives list items the same numbers as bindListItems without building views. decorationValues
     * maps a nesting level to the last numbered style saved there and its count. Example: three
     * "listItemNumeroUnoNumber" items at level 0 save count 3. A nested level-1 block follows. A
     * second level-0 block of that style then preloads 3 and numbers its items 4 and 5, raising
     * the saved count to 5.
     */
    public void numberListItems(ElementGroup group) {
        SparseArray<LabeledCount> decorationValues = new SparseArray<>();
        for(ItemBlock thisBlock:group.getItemBlocks()) {
            // Every block starts from zero; only a saved LabeledCount for the same level can carry
            // a count over.
            resetCounters();

            if(decorationValues.size() > 0) {
                // Reset any decoration type values nested deeper than the current item block.
                int ps = thisBlock.getLevel();
                while(ps < 4) {
                    ps++;
                    LabeledCount i = decorationValues.get(ps);
                    if(i != null) {
                        decorationValues.remove(ps);
                    }
                }
            }

            LabeledCount lc = decorationValues.get(thisBlock.getLevel());

            // The saved count is loaded only when the block's first item has the same style as the
            // saved label, as checked by updateListType. Otherwise the counters stay at zero and
            // numbering restarts.
            if(lc != null) {
                if(!TextUtils.isEmpty(lc.label)) {
                    TextElement2 tItem = (TextElement2)thisBlock.getElements().get(0);
                    boolean success = updateListType(tItem, lc.label);
                    if(success) {
                        recordDecorationValue(lc);
                    }
                }
            }
            // val holds the label of the last numbered style seen in this block and is not cleared
            // between items, so later items in the block also update the saved entry.
            String val = null;
            for (TextElement2 item : thisBlock.getElements()) {

                // Icon and font tokens are stripped first so the exact class comparisons below can
                // match.
                if(item.getClassName2() != null){
                    String className2 = stripIconAndFontClasses(item.getClassName2());
                    if (className2 != null) {
                        item.setClassName2(className2);
                    }
                }
                // Bulleted items get only a hint: the square style when the title requests it,
                // otherwise "Bulleted". No counter moves.
                if ("listItemNumeroUno".equalsIgnoreCase(item.getClassName2()) && "UL".equalsIgnoreCase(item.getPlaceholder())) {

                    if(!TextUtils.isEmpty(item.getTitle()) && "list-style-type:square".equals(item.getTitle())) {
                        item.setHint2("list-style-type:square");
                    } else {
                        item.setHint2("Bulleted");
                    }

                } else if ("listItemNumeroUno".equalsIgnoreCase(item.getClassName2()) && "OL".equalsIgnoreCase(item.getPlaceholder()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    decorationUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoNumber" , decorationUnoCount);
                    val = "decorationValueNumeroUno";
                } else if ("paragraphLearningObjective".equalsIgnoreCase(item.getClassName2()) && "UL".equalsIgnoreCase(item.getPlaceholder()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    item.setHint2("paragraphLearningObjective");
                }  else if ("heading3NummerEins".equalsIgnoreCase(item.getClassName2()) && "UL".equalsIgnoreCase(item.getPlaceholder()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    item.setHint2("heading3NummerEins");
                } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(item.getClassName2()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    numberUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoNumber" , numberUnoCount);
                    val = "decorationValueUno";
                } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(item.getClassName2())) {
                    romanUpperUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoUpperRoman" , romanUpperUnoCount);
                    val = "upperRomanDecorationUno";
                } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(item.getClassName2())) {
                    romanLowerUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoLowerRoman" , romanLowerUnoCount);
                    val = "lowerRomanDecorationUno";
                } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(item.getClassName2()) || "A".equals(item.getFooter())) {
                    alphaUpperUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoUpperAlpha" , alphaUpperUnoCount);
                    val = "upperAlphabetUno";
                } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(item.getClassName2()) || "a".equals(item.getFooter())) {
                    alphaLowerUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoLowerAlpha" , alphaLowerUnoCount);
                    val = "lowerAlphabetUno";
                } else if ("listItemNumeroUnoNone".equalsIgnoreCase(item.getClassName2())) {
                    noneUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoNone" , noneUnoCount);
                    val = "noNumberedListUno";
                } else if ("listItemNummerEins".equalsIgnoreCase(item.getClassName2()) && "UL".equalsIgnoreCase(item.getPlaceholder())) {
                    if(!TextUtils.isEmpty(item.getTitle()) && item.getTitle().equals("list-style-type:square")){
                        item.setHint2("list-style-type:square");
                    }else{
                        item.setHint2("Bulleted");
                    }


                }else if ("listItemNummerEins".equalsIgnoreCase(item.getClassName2()) && "OL".equalsIgnoreCase(item.getPlaceholder()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    numberEinsCount++;
                    assignListNumber(item,"listItemNummerEinsNumber" , numberEinsCount);
                    val = "decorationValueNumeroEins";
                }else if ("listItemNummerEinsNumber".equalsIgnoreCase(item.getClassName2()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    decorationEinsCount++;
                    assignListNumber(item,"listItemNummerEinsNumber" , decorationEinsCount);
                    val = "decorationValueEins";
                }else if ("listItemNummerEinsUpperRoman".equalsIgnoreCase(item.getClassName2())) {
                    romanUpperEinsCount++;
                    assignListNumber(item,"listItemNummerEinsUpperRoman" , romanUpperEinsCount);
                    val = "upperRomanDecorationEins";
                } else if ("listItemNummerEinsLowerRoman".equalsIgnoreCase(item.getClassName2())) {
                    romanLowerEinsCount++;
                    assignListNumber(item,"listItemNummerEinsLowerRoman" , romanLowerEinsCount);
                    val = "lowerRomanDecorationEins";
                } else if ("listItemNummerEinsUpperAlpha".equalsIgnoreCase(item.getClassName2()) || "A".equals(item.getFooter())) {
                    alphaUpperEinsCount++;
                    assignListNumber(item,"listItemNummerEinsUpperAlpha" , alphaUpperEinsCount);
                    val = "upperAlphabetEins";
                } else if ("listItemNummerEinsLowerAlpha".equalsIgnoreCase(item.getClassName2()) || "a".equals(item.getFooter())) {
                    alphaLowerEinsCount++;
                    assignListNumber(item,"listItemNummerEinsLowerAlpha" , alphaLowerEinsCount);
                    val = "lowerAlphabetEins";
                } else if ("listItemNummerEinsNone".equalsIgnoreCase(item.getClassName2())) {
                    noneEinsCount++;
                    assignListNumber(item,"listItemNummerEinsNone" , noneEinsCount);
                    val = "noNumberedListEins";
                }

                // A new level entry starts with the block's size as its count. An existing one
                // gains one per item, and lc is the entry read before the loop.
                if (val != null) {
                    if (lc == null) {
                        LabeledCount newCount = new LabeledCount();
                        newCount.label = val;
                        newCount.count = thisBlock.getElements().size();
                        decorationValues.put(thisBlock.getLevel(), newCount);
                    } else {
                        lc.count++;
                        decorationValues.put(thisBlock.getLevel(), lc);
                    }
                }
            }
        }
    }

    /**
     * Listener wiring: with a view, the cursor and click listeners come from it; otherwise the
     * cursor listener comes from the holder. Touch and long-click listeners always come from the
     * holder, and click falls back to it. Each item is numbered like numberListItems, inflated
     * into a row, bound through the text pipeline and indented by level. A background row styled
     * by the holder is added after all rows.
     */
    public void bindListItems(BaseHolder holder, ElementGroup group, LayoutInflater inflater, LinearLayout parentContainer, String design, BookDataSource dataSource, int themeMode, ReaderActions listener, View view){
        container = parentContainer;

        CursorStateListener cursorListener = null;
        OnTouchListener touchListener = null;
        OnLongClickListener longClickListener = null;
        OnClickListener presenterOnClick = null;

        if(view != null) {
            if(view instanceof CursorStateListener){
                cursorListener = (CursorStateListener) view;
            }
            if(view instanceof OnClickListener){
                presenterOnClick = (OnClickListener) view;
            }

        } else if(holder instanceof CursorStateListener){
            cursorListener = (CursorStateListener) holder;

        }
        if(holder instanceof OnTouchListener){
            touchListener = (OnTouchListener)holder;
        }

        if(holder instanceof OnLongClickListener){
            longClickListener = (OnLongClickListener)holder;
        }

        if(presenterOnClick == null && holder instanceof OnClickListener) {
            presenterOnClick = (OnClickListener)holder;
        }

        SparseArray<LabeledCount> decorationValues = new SparseArray<>();
        for(ItemBlock thisBlock:group.getItemBlocks()) {
            resetCounters();

            if(decorationValues.size() > 0) {

                // Same clearing of deeper levels as in numberListItems, written as a counting loop
                // over levels L+1 to 4.
                for (int ps = thisBlock.getLevel() + 1; ps <= 4; ++ps) {

                    LabeledCount i = decorationValues.get(ps);
                    if (i != null) {

                        decorationValues.remove(ps);
                    }
                }
            }

            LabeledCount lc = decorationValues.get(thisBlock.getLevel());

            if(lc != null) {
                if(!TextUtils.isEmpty(lc.label)) {
                    TextElement2 tItem = (TextElement2)thisBlock.getElements().get(0);
                    boolean success = updateListType(tItem, lc.label);
                    if(success) {
                        recordDecorationValue(lc);
                    }
                }
            }
            String val = null;
            for (TextElement2 item : thisBlock.getElements()) {

                if(item.getClassName2() != null){
                   String className2 = stripIconAndFontClasses(item.getClassName2());
                   if (className2 != null) {
                       item.setClassName2(className2);
                   }
                }
                if ("listItemNumeroUno".equalsIgnoreCase(item.getClassName2()) && "UL".equalsIgnoreCase(item.getPlaceholder())) {

                    if(!TextUtils.isEmpty(item.getTitle()) && "list-style-type:square".equals(item.getTitle())) {
                        item.setHint2("list-style-type:square");
                    } else {
                        item.setHint2("Bulleted");
                    }

                } else if ("listItemNumeroUno".equalsIgnoreCase(item.getClassName2()) && "OL".equalsIgnoreCase(item.getPlaceholder()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    decorationUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoNumber" , decorationUnoCount);
                    val = "decorationValueNumeroUno";
                } else if ("paragraphLearningObjective".equalsIgnoreCase(item.getClassName2()) && "UL".equalsIgnoreCase(item.getPlaceholder()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    item.setHint2("paragraphLearningObjective");
                } else if ("heading3NummerEins".equalsIgnoreCase(item.getClassName2()) && "UL".equalsIgnoreCase(item.getPlaceholder()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    item.setHint2("heading3NummerEins");
                } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(item.getClassName2()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    numberUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoNumber" , numberUnoCount);
                    val = "decorationValueUno";
                } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(item.getClassName2())) {
                    romanUpperUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoUpperRoman" , romanUpperUnoCount);
                    val = "upperRomanDecorationUno";
                } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(item.getClassName2())) {
                    romanLowerUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoLowerRoman" , romanLowerUnoCount);
                    val = "lowerRomanDecorationUno";
                } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(item.getClassName2()) || "A".equals(item.getFooter())) {
                    alphaUpperUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoUpperAlpha" , alphaUpperUnoCount);
                    val = "upperAlphabetUno";
                } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(item.getClassName2()) || "a".equals(item.getFooter())) {
                    alphaLowerUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoLowerAlpha" , alphaLowerUnoCount);
                    val = "lowerAlphabetUno";
                } else if ("listItemNumeroUnoNone".equalsIgnoreCase(item.getClassName2())) {
                    noneUnoCount++;
                    assignListNumber(item,"listItemNumeroUnoNone" , noneUnoCount);
                    val = "noNumberedListUno";
                } else if ("listItemNummerEins".equalsIgnoreCase(item.getClassName2()) && "UL".equalsIgnoreCase(item.getPlaceholder())) {
                    if(!TextUtils.isEmpty(item.getTitle()) && item.getTitle().equals("list-style-type:square")){
                        item.setHint2("list-style-type:square");
                    }else{
                        item.setHint2("Bulleted");
                    }


                }else if ("listItemNummerEins".equalsIgnoreCase(item.getClassName2()) && "OL".equalsIgnoreCase(item.getPlaceholder()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    numberEinsCount++;
                    assignListNumber(item,"listItemNummerEinsNumber" , numberEinsCount);
                    val = "decorationValueNumeroEins";
                }else if ("listItemNummerEinsNumber".equalsIgnoreCase(item.getClassName2()) && !"a".equalsIgnoreCase(item.getFooter())) {
                    decorationEinsCount++;
                    assignListNumber(item,"listItemNummerEinsNumber" , decorationEinsCount);
                    val = "decorationValueEins";
                }else if ("listItemNummerEinsUpperRoman".equalsIgnoreCase(item.getClassName2())) {
                    romanUpperEinsCount++;
                    assignListNumber(item,"listItemNummerEinsUpperRoman" , romanUpperEinsCount);
                    val = "upperRomanDecorationEins";
                } else if ("listItemNummerEinsLowerRoman".equalsIgnoreCase(item.getClassName2())) {
                    romanLowerEinsCount++;
                    assignListNumber(item,"listItemNummerEinsLowerRoman" , romanLowerEinsCount);
                    val = "lowerRomanDecorationEins";
                } else if ("listItemNummerEinsUpperAlpha".equalsIgnoreCase(item.getClassName2()) || "A".equals(item.getFooter())) {
                    alphaUpperEinsCount++;
                    assignListNumber(item,"listItemNummerEinsUpperAlpha" , alphaUpperEinsCount);
                    val = "upperAlphabetEins";
                } else if ("listItemNummerEinsLowerAlpha".equalsIgnoreCase(item.getClassName2()) || "a".equals(item.getFooter())) {
                    alphaLowerEinsCount++;
                    assignListNumber(item,"listItemNummerEinsLowerAlpha" , alphaLowerEinsCount);
                    val = "lowerAlphabetEins";
                } else if ("listItemNummerEinsNone".equalsIgnoreCase(item.getClassName2())) {
                    noneEinsCount++;
                    assignListNumber(item,"listItemNummerEinsNone" , noneEinsCount);
                    val = "noNumberedListEins";
                }

                if (val != null) {
                    if (lc == null) {
                        LabeledCount newCount = new LabeledCount();
                        newCount.label = val;
                        newCount.count = thisBlock.getElements().size();
                        decorationValues.put(thisBlock.getLevel(), newCount);
                    } else {
                        lc.count++;
                        decorationValues.put(thisBlock.getLevel(), lc);
                    }
                }

                // Inflated without a parent so a new row, with its XML margins, is made for every
                // item.
                View row = inflater.inflate(R.layout.page_row_list_items, null, false);

                TextView listNumber = row.findViewById(R.id.list_number);
                MathMlTextView listContent = row.findViewById(R.id.list_content);
                listContent.setThemeMode(themeMode);
                // Link text color is made transparent, and LinkMovementMethod lets the
                // ClickableSpans added by the span builders respond to taps.
                listContent.setLinkTextColor(Color.TRANSPARENT);
                listContent.setMovementMethod(LinkMovementMethod.getInstance());
                setElementType(listContent,holder.getElementType());

                if(cursorListener != null){
                    listContent.setOnCursorStateChangedListener(cursorListener);
                }
                if(touchListener != null ){
                    listContent.setOnTouchListener(touchListener);
                }
                if(longClickListener != null ){
                    listContent.setOnLongClickListener(longClickListener);
                }

                if(presenterOnClick != null ){
                    listContent.setOnClickListener(presenterOnClick);
                }

                // The item's long description link is kept on the view under its own tag key.
                if (!TextUtils.isEmpty(item.getHref())) {
                    listContent.setTag(R.string.long_description_data, item.getHref());
                }
                if (item.getText() != null) {
                    if(item.getItems() == null){
                        item.setItems(new ArrayList<>());
                    }
                    if(item.getChoices() == null) {
                        item.setChoices(new ArrayList<>());
                    }
                    if(item.getAnswerIds() == null){
                        item.setAnswerIds(new ArrayList<>());
                    }
                    // Same marker pipeline as bindTextContent, except that footnote numbers come
                    // from the dataSource argument.
                    String text = wrapInlineImages(wrapMathInline(item.getText(), item.getItems()), item.getChoices());
                    text = wrapAnswerLines(text, item.getAnswerIds());
                    item.setText(convertFootnotesFor(text,dataSource));
                    // The holder puts the marker and item text into the two views, so the passes
                    // below read the text back from listContent.
                    holder.setListMarkerText(listNumber, listContent, item, design);
                    String plainText = listContent.getText().toString();
                    // The html argument here is the view's own text; it is only used for the
                    // content description when that text is blank.
                    applyMathMl(holder.itemView.getContext(), holder, listContent.getText().toString(), item.optionsById, listContent, item.getItems(), themeMode, holder.styleConfig, true, holder.contentConfig);
                    applyInlineImages(holder.itemView.getContext(), holder, listContent.getText().toString(), item.choicesById, listContent, item.getChoices(), themeMode, holder.styleConfig, true, holder.contentConfig);
                    applyAnswerLineSpans(holder.itemView.getContext(),holder,listContent.getText().toString(), item.getAnswerIds(),themeMode,listContent);
                    if((( item.getItems().size() > 0)|| (listContent.getText().toString().contains("\u25F3")) ||
                            ( item.getChoices().size() > 0))
                            && item.getLayout() !=null && item.getLayout().getText() !=null){

                        ReadAlongSpotlight.applyMathSpans(item.getLayout(),plainText,item.getItems());
                        ReadAlongSpotlight.applySentenceMapping(plainText,item.getLayout().getText(),item);
                        listContent.setOffset(item.getSecondaryRef());
                        listContent.setReadAlongWordOffset(item.getAttributes());
                        listContent.setSentenceMathmlOffset(item.getPrimaryRef());
                    }
                }
                LinearLayout.LayoutParams numberLP = (LinearLayout.LayoutParams) listNumber.getLayoutParams();
                LinearLayout.LayoutParams contentLP = (LinearLayout.LayoutParams) listContent.getLayoutParams();
                int margin = 0;
                // Indent by nesting level: level 3 in the "SIDEBAR" design (any case) is 70 dp,
                // otherwise 45 dp. Levels 0 and above 4 add nothing, and the value is added to the
                // XML margin.
                switch (thisBlock.getLevel()) {
                    case 0:
                        break;
                    case 1:
                        margin = dpToPx(5);
                        break;
                    case 2:
                        margin = dpToPx("SIDEBAR".equalsIgnoreCase(design) ? 50 : 25);
                        break;
                    case 3:
                        margin = dpToPx("SIDEBAR".equalsIgnoreCase(design) ? 70 : 45);
                        break;
                    case 4:
                        margin = dpToPx("SIDEBAR".equalsIgnoreCase(design) ? 90 : 65);
                        break;
                    default:
                        break;
                }
                numberLP.setMargins(numberLP.leftMargin + margin, numberLP.topMargin, numberLP.rightMargin, numberLP.bottomMargin);

                // Bulleted content moves right by a fixed 5 pixels; numbered content moves by the
                // level margin, keeping its text under the indented number.
                if("Bulleted".equalsIgnoreCase(item.getHint()) || "list-style-type:square".equalsIgnoreCase(item.getHint())) {
                    contentLP.setMargins(contentLP.leftMargin+5, contentLP.topMargin, contentLP.rightMargin, contentLP.bottomMargin);
                } else {
                    contentLP.setMargins(contentLP.leftMargin+margin, contentLP.topMargin, contentLP.rightMargin, contentLP.bottomMargin);
                }
                // Row and text view both carry the item id, which elementTagOf reads back from
                // resource_id.
                row.setTag(R.string.resource_id, item.getId());
                listContent.setTag(R.string.resource_id, item.getId());
                listContent.setParentId(item.getElementKey());
                listContent.setTag(R.string.parent_type,"List");
                listContent.setAppDesignType(holder.getDesign());
                listContent.setHighlightConfig(holder.getHighlightSettings());
                if(item.getCaption2() != null) {
                    listContent.setTag(R.string.loref, item.getCaption2());
                }
                container.addView(row);
            }
        }

        // The background row is inflated last and only styled by the holder; its root container
        // receives no item rows.
        View bg_row = inflater.inflate(R.layout.aside_activity, null, false);
        LinearLayout rootContainer = bg_row.findViewById(R.id.root_view_container);

        holder.applyListStyle(group,rootContainer, "Parent.ListItemParent");
        container.addView(bg_row);

    }

    /**
     * Turns an empty element written with a singleTag attribute into a self-closing tag: '<br
     * singleTag="true" ></br>' becomes '<br />'. tagName is used as a regular expression, so
     * special characters in it act as regex syntax.
     */
    public static String removeSingleTagClose(String text, String tagName){

        String regEx = "singleTag=\"true\" ></"+tagName+">";
        String replacement = "/>";

        text =  text.replaceAll(regEx,replacement);
        return text;
    }

    /**
     * data-uri values become href first, then each dfn becomes a bold colored link. The color
     * attribute is written with literal backslashed quotes, which findLinkType strips before
     * parsing.
     */
    public static String convertDfnLinks(String html) {
        String newHtml = "";

        newHtml = html.replace("data-uri=","href=").replace("<dfn","<b><font color=\\\"#007FA3\\\"><a").replace("</dfn>","</a></font></b>");

        return newHtml;
    }

    /**
     * Walks the view tree. Multiply mode sets the text to its sp size times scale and scales
     * margins and padding too; margins are cast back to int. Step mode turns the exact strings
     * "0.0" to "2.0" into fixed sp offsets, e.g. 1.2 adds 4 sp and 0.6 takes off 3 sp; any other
     * value adds 0. The comment count view and the audio player subtrees keep their size.
     */
    public static void applyTextScale(View view, float scale, boolean shouldMultiply){
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (view instanceof TextView) {
            if (view.getId() == R.id.socialpostcommentcount) {
                return;
            }
            // Custom text views report their default size, so repeated scaling starts from the
            // same base. A plain TextView uses its current size, so repeated multiply calls
            // compound, as margins and padding do for every view.
            float fontSizeOfView = 0;
            if(view instanceof MathMlTextView) {
                fontSizeOfView = ((MathMlTextView)view).getDefaultFontSize();
            } else if (view instanceof SelectableTextView) {
                fontSizeOfView = ((SelectableTextView)view).getDefaultFontSize();
            } else {
                fontSizeOfView = ((TextView) view).getTextSize();
            }

            if (shouldMultiply) {
                ((TextView) view).setTextSize(pixelsToSp(view.getContext(), fontSizeOfView) * scale);
                if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin *= scale;
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin *= scale;
                    ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin *= scale;
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin *= scale;
                }
                view.setLayoutParams(layoutParams);
                view.setPadding((int)(view.getPaddingLeft() * scale), (int)(view.getPaddingTop() * scale), (int)(view.getPaddingRight() * scale), (int)(view.getPaddingBottom() *scale));

            } else {
                // Matching on String.valueOf means only these exact float renderings are
                // recognised; 1.25 gets offset 0.
                switch (String.valueOf(scale)) {
                    case "1.0":
                        setTextSizeOffset(0,view,fontSizeOfView);
                        break;
                    case "0.0":
                        setTextSizeOffset(-6,view,fontSizeOfView);
                        break;
                    case "0.2":
                        setTextSizeOffset(-5,view,fontSizeOfView);
                        break;
                    case "0.4":
                        setTextSizeOffset(-4,view,fontSizeOfView);
                        break;
                    case "0.6":
                        setTextSizeOffset(-3,view,fontSizeOfView);
                        break;
                    case "0.8":
                        setTextSizeOffset(-2,view,fontSizeOfView);
                        break;
                    case "1.2":
                        setTextSizeOffset(4,view,fontSizeOfView);
                        break;
                    case "1.4":
                        setTextSizeOffset(6,view,fontSizeOfView);
                        break;
                    case "1.6":
                        setTextSizeOffset(8,view,fontSizeOfView);
                        break;
                    case "1.8":
                        setTextSizeOffset(12,view,fontSizeOfView);
                        break;
                    case "2.0":
                        setTextSizeOffset(16,view,fontSizeOfView);
                        break;
                    default:
                        setTextSizeOffset(0,view,fontSizeOfView);
                        break;
                }
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Audio player containers are skipped whole, so their children keep their sizes.
            if (vg.getId() == R.id.audio_root || vg.getId() == R.id.contextual_audio_player ||
            vg.getId() == R.id.audio_player || vg.getId() == R.id.contextual_audio_player_tablet) {
                return;
            }
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyTextScale(vg.getChildAt(i), scale, shouldMultiply);
            }
        }
    }



    /**
     * Sets all-caps on every TextView in the tree, including the root when it is one.
     */
    public static void setAllCapsRecursive(View view, boolean isAllCaps) {

        if (view instanceof TextView) {
            ((TextView) view).setAllCaps(isAllCaps);
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setAllCapsRecursive(vg.getChildAt(i), isAllCaps);
            }
        }
    }


    /**
     * A null or hidden view gives false. Otherwise the view's global visible rect must overlap the
     * display size read from system resources rather than from any Context. intersect also narrows
     * viewRect, which is not used afterwards.
     */
    public static boolean isViewOnScreen(View view) {

        if (view == null) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        Rect screenRect = new Rect(0, 0, screenWidth(), screenHeight());
        Rect viewRect = new Rect();

        view.getGlobalVisibleRect(viewRect);

        return viewRect.intersect(screenRect);
    }

    /**
     * True when at least half the view's height is visible on screen. The half uses integer
     * division: a 301 px view needs 150 px.
     */
    public static boolean isViewVisibleEnough(View view) {

        if (view == null) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        Rect screenRect = new Rect();

        return view.getGlobalVisibleRect(screenRect) && (screenRect.height() >= (view.getHeight() / 2));
    }

    /**
     * Every regex match gets a background color span. When textColor is not -1, a DecorationSpan
     * also gets the view's gravity, the theme background for type code 0, and for
     * SelectableTextView its leading margin. The spans are added to text; the caller sets it on
     * the view.
     */
    public static void applyMathSpansToView(TextView view, Spannable text, Matcher regexMatcher,int backgroundColor, int textColor, int themeMode) {
        float offset = 0;
        if (view instanceof SelectableTextView) {
            offset = ((SelectableTextView)view).getLeadingMargin().floatValue();
        }
        while (regexMatcher.find()) {
            text.setSpan( new BackgroundColorSpan(backgroundColor),
                    regexMatcher.start(), regexMatcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
            if (textColor != -1) {
                text.setSpan( new DecorationSpan(textColor, regexMatcher.start(), regexMatcher.end(),
                                view.getGravity(), "", false, ViewUtils.getBackgroundColor(view.getContext(), themeMode, 0), offset),
                        regexMatcher.start(), regexMatcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
            }
        }
    }

    /**
     * Does nothing when either list is null or empty. Top-level audio elements whose asset id is
     * in filters, ignoring case, are removed. Aside containers and sections are searched one level
     * further by removeFilteredChildren.
     */
    public static void removeFilteredItems(List<Element2> items, List<String> filters) {

        if(filters == null || filters.isEmpty() || (items == null || items.isEmpty()))
            return;

        // Walking backwards lets items be removed without shifting the indexes still to be
        // visited.
        for (int i = items.size() - 1; i >= 0; --i) {
            Element2 candidate = items.get(i);
            if(candidate instanceof AudioElement){
                AudioElement audioElement = (AudioElement)items.get(i);
                if(containsIgnoreCase(audioElement.getAssetId(),filters)) {
                    items.remove(i);
                }
            } else if(candidate instanceof AsideContainer){
                AsideContainer asideElement = (AsideContainer)items.get(i);
                List<Element2> children = asideElement.getChildren();
                removeFilteredChildren(filters,children);
            } else if(candidate instanceof SectionNode){
                SectionNode sectionElement = (SectionNode)items.get(i);
                List<Element2> children = sectionElement.getChildren();
                removeFilteredChildren(filters,children);
            }
        }
    }

    /**
     * Removes only audio found inside AsideElement or FeatureElement children; audio sitting
     * directly in the container's children stays. The inner loop runs backwards for safe removal,
     * while the outer one removes nothing.
     */
    private static void removeFilteredChildren(List<String> filters,  List<Element2> children){
        for(int j=0; j < children.size(); j++){
            Element2 element2 = children.get(j);

            if(element2 instanceof AsideElement || element2 instanceof FeatureElement){

                List<Element2> elements =  element2 instanceof AsideElement ?((AsideElement) element2).getChildren() : ((FeatureElement) element2).getChildren();
                for(int k = elements.size()-1; k >= 0; k--){
                    Element2 temp = elements.get(k);
                    if(temp instanceof AudioElement  && containsIgnoreCase(((AudioElement) temp).getAssetId(),filters)){
                        elements.remove(k);
                    }
                }
            }
        }
    }

    /**
     * Null list entries are skipped; a null value never matches because equalsIgnoreCase(null) is
     * false.
     */
    private static boolean containsIgnoreCase(String value, List<String> list) {
        boolean isExists = false;
        for (int i = 0; i < list.size(); i++) {
            String element = list.get(i);
            if (element != null && element.equalsIgnoreCase(value)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    /**
     * Theme code 2 gives sepia, with the show-hide shade for type codes 1018 and 1. Code 3 gives
     * night, and anything else gives white.
     */
    public static int getBackgroundColor(Context context, int theme, int typeCode) {
        int colorId = 0;
        if (theme == 2) {
            if (typeCode != 1018 && typeCode != 1) {
                colorId = R.color.cite_mojo_sepia_background;
            } else {
                colorId = R.color.cite_mojo_sepia_background_show_hide;
            }
        } else if (theme == 3) {

            colorId = R.color.cite_mojo_night_background;
        } else {

            colorId = R.color.cite_mojo_white_background;
        }
        return  ContextCompat.getColor(context, colorId);
    }

    /**
     * Adds spacing times the current extra spacing, with 1 px as the base when it is zero or less:
     * extra 4 px with spacing 0.5 gives 6 px, and extra 0 with spacing 3 gives 3 px.
     * applyDimension in pixels returns the value unchanged, the multiplier is reset to 1, and
     * repeated calls compound.
     */
    public static void applyLineSpacing(Context context, View view, float spacing){
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float lineSpaceAddWas = textView.getLineSpacingExtra();
            float base = lineSpaceAddWas <= 0 ? 1 : lineSpaceAddWas;
            lineSpaceAddWas = lineSpaceAddWas + (spacing * base);
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, lineSpaceAddWas, context.getResources().getDisplayMetrics()), 1.0f);
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyLineSpacing(context, vg.getChildAt(i), spacing);
            }
        }
    }

    /**
     * A null view or typeface gives Typeface.NORMAL.
     */
    public static int getTypefaceStyle(SelectableTextView textView) {

        if (textView != null && textView.getTypeface() != null) {
            return textView.getTypeface().getStyle();
        }
        return Typeface.NORMAL;
    }

    /**
     * Every URLSpan in spanned is replaced by the clickable, colored and underlined spans from
     * applyUrlSpan. Its link type is found by searching htmlString for the anchor with the same
     * href. The two citation styles also get a hanging indent: 0 on the first line and 24 dp on
     * the rest.
     */
    public static SpannableStringBuilder buildSpannable(Context context, String htmlString, String parentStyle,  ReaderActions listener, int themeMode, Spanned spanned, DesignVariant design) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] urls = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span: urls) {
            //parse xml tag <a>
            int type = findLinkType(htmlString, span.getURL());
            applyUrlSpan(context, strBuilder, span, parentStyle, listener, themeMode, type, design);
        }

        if("paragraphNummerEinsCitation".equals(parentStyle) || "paragraphNumeroUnoCitation".equals(parentStyle)) {
            strBuilder.setSpan(new LeadingMarginSpan.Standard(0, dpToPx(24)), 0, strBuilder.length(), 0);
        }

        return strBuilder;

    }

    /**
     * Same link handling as buildSpannable, but the HTML is parsed here and no citation indent is
     * added.
     */
    public static SpannableStringBuilder buildSpannableFromHtml(Context context, String htmlString, String parentStyle, ReaderActions listener, int themeMode, DesignVariant design) {
        Spanned spanned = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY, null,new StrikeCodeTagHandler());
        } else {
            spanned = Html.fromHtml(htmlString, null,new StrikeCodeTagHandler());
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] urls = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span: urls) {
            int type = findLinkType(htmlString, span.getURL());
            applyUrlSpan(context, strBuilder, span, parentStyle, listener, themeMode, type, design);
        }

        return strBuilder;

    }

    /**
     * Scans the anchors in htmlString for the first one whose href equals url, ignoring case, and
     * has a known component class. Popover links give 1, footnotes 2, glossary terms 3 and page
     * links 4; anything else gives -1. Backslashes are removed so the escaped quotes written by
     * convertDfnLinks parse. The fragment is wrapped in one html root and read in relaxed mode so
     * loose HTML parses.
     */
    private static int findLinkType(String htmlString, String url){
        int linkType = -1;
        try {
            htmlString = htmlString.replace("\\","");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setFeature(Xml.FEATURE_RELAXED, true);
            xpp.setInput(new StringReader("<html>" + htmlString + "</html>"));
            int eventType = xpp.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG && "A".equalsIgnoreCase(xpp.getName())) {
                    String attributeLink = ParseUtils.getAttributeIgnoreCase(xpp, "href");
                    String component =  ParseUtils.getAttributeIgnoreCase(xpp, "class");
                    if(attributeLink != null && attributeLink.equalsIgnoreCase(url)) {
                        if("pearson-component popoverLink".equalsIgnoreCase(component)) {
                            linkType = 1;
                        } else if("Pearson-Component paragraphNumeroUnoFootnote".equalsIgnoreCase(component)){
                            linkType = 2;
                        } else if("Pearson-Component GlossaryTerm".equalsIgnoreCase(component)){
                            linkType = 3;
                        } else if("pearson-component pageLink".equalsIgnoreCase(component)){
                            linkType = 4;
                        }
                    }
                }
                // Returns on the first classified anchor; one with the same href but another class
                // does not end the search.
                if(linkType != -1)
                    return linkType;

                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            CiteLogger.errorWithCause("ViewUtils", "Exception", e);
        } catch (IOException e) {
            CiteLogger.errorWithCause("ViewUtils", "Exception", e);
        }

        return linkType;
    }

    /**
     * Replaces one URLSpan with a ClickableSpan, color and bold spans, and an underline span over
     * the same range. mapComponentToType turns the paragraph's style into a component type, and a
     * non-null type sends every tap in that paragraph to an external-link note.
     */
    private static void applyUrlSpan (Context context, SpannableStringBuilder output, URLSpan span, String parentStyle, ReaderActions actionListener, int themeMode, int linkType, DesignVariant design) {

        final int start = output.getSpanStart(span);
        final int end = output.getSpanEnd(span);
        final int flags = output.getSpanFlags(span);
        final String linkText = output.subSequence(start, end).toString();
        final String linkType2 = mapComponentToType(parentStyle);

        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                if(actionListener != null) {
                    if(linkType2 != null) {
                        TitleElement note = new TitleElement();
                        note.setIconText(span.getURL());
                        note.setLabelText(linkText);
                        note.setTitleText(linkType2);
                        note.setSubtitleText("EXTERNAL_LINK");
                        actionListener.removeNote(note);
                    } else if(linkType == 1 && !TextUtils.isEmpty(span.getURL().trim())) {
                        actionListener.deleteNote(span.getURL());
                    }else if(linkType == 4 && !TextUtils.isEmpty(span.getURL().trim())) {
                        actionListener.openBook(span.getURL());
                    } else if(!span.getURL().startsWith("urn:") && linkType != 2) {
                        if (URLUtil.isValidUrl(span.getURL())) { //Link is external

                            TitleElement note = new TitleElement();
                            note.setIconText(span.getURL());
                            note.setLabelText(linkText);
                            note.setTitleText("ewl");
                            note.setSubtitleText("EXTERNAL_LINK");
                            actionListener.removeNote(note);
                        } else if(span.getURL().startsWith("#")) {
                            TitleElement note = new TitleElement();
                            note.setIconText(span.getURL().substring(1, span.getURL().length()));
                            note.setSubtitleText("REFERENCE_LINK");
                            actionListener.removeNote(note);
                        }
                    } else {
                        // Queued on the view's message queue rather than run inside the click
                        // callback.
                        view.post(() -> {
                            showGlossaryFootnote(span, view, start, end, actionListener);
                        });
                    }
                }
            }

            // The note carries the screen y range from getLineRangeOnScreen, plus top padding, in
            // its spanWidth and rowSpan fields, the view's element id as style, and the link's
            // start and end offsets. Non-TextView views send nothing.
            private void showGlossaryFootnote(URLSpan span, View view, int start, int end, ReaderActions actionListener){

                TitleElement note = new TitleElement();
                note.setIconText(span.getURL());
                note.setSubtitleText("GLOSSARY_FOOTNOTE");

                if(view instanceof TextView) {

                    Pair<Integer, Integer> lineRange = getLineRangeOnScreen((TextView)view, start, end);
                    int rowStartOnScreen = lineRange.first + view.getPaddingTop();
                    int rowEndOnScreen = lineRange.second + view.getPaddingTop();

                    note.setSpanWidth(rowStartOnScreen);
                    note.setRowSpan(rowEndOnScreen);
                    String type = ViewUtils.elementTagOfView(view);
                    note.setStyle(type);
                    note.setOffsetX(start);
                    note.setOffsetY(end);

                    actionListener.removeNote(note);
                }
            }
        };

        output.setSpan(click, start, end, flags);

        // Valid URLs first get the external link color; then one theme and design color is always
        // applied as well.
        if (URLUtil.isValidUrl(span.getURL())) {
            int color1 = ContextCompat.getColor(context, R.color.ext_links);
            int color2 = ContextCompat.getColor(context, R.color.ext_links);
            applySpanStyles(output, start, end, color1, click, linkType, color2);
        }

        // Theme code 2 is sepia and 3 night, with one color each for DESIGN_1, DESIGN_2 and any
        // other design; all other codes use the light set.
        if(themeMode == 2) { //Sepia Mode
            int sepia_color;
            if(design == DesignVariant.DESIGN_1)
                sepia_color = ContextCompat.getColor(context, R.color.cite_rp_sepia_header_font_color);
            else if(design == DesignVariant.DESIGN_2)
                sepia_color = ContextCompat.getColor(context, R.color.cite_mojo_sepia_glossary);
            else
                sepia_color = ContextCompat.getColor(context, R.color.cite_global_light_teal);
            applySpanStyles(output, start, end, sepia_color, click, linkType, sepia_color);
        } else if(themeMode == 3) {  //Night mode
            int night_color;
            if(design == DesignVariant.DESIGN_1)
                night_color = ContextCompat.getColor(context, R.color.cite_rp_night_header_font_color);
            else if(design == DesignVariant.DESIGN_2)
                night_color = ContextCompat.getColor(context, R.color.cite_mojo_night_glossary);
            else
                night_color = ContextCompat.getColor(context, R.color.cite_global_dark_teal);
            applySpanStyles(output, start, end, night_color, click, linkType, night_color);
        } else { // Default White Mode
            int white_color;
            if(design == DesignVariant.DESIGN_1)
                white_color = ContextCompat.getColor(context, R.color.cite_glossary_text_default_color);
            else if(design == DesignVariant.DESIGN_2)
                white_color = ContextCompat.getColor(context, R.color.cite_mojo_sepia_glossary);
            else
                white_color = ContextCompat.getColor(context, R.color.cite_global_light_teal);
            applySpanStyles(output, start, end, white_color, click, linkType, white_color);
        }
        final String finaLinkType2 = linkType2;
        // Footnotes (2) are never underlined. Other links are underlined when they have a
        // component type, a valid URL or theme code 1 to 3, so only theme 0 leaves plain links
        // bare.
        output.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                if(linkType != 2) {
                    if(finaLinkType2 != null){
                        tp.setUnderlineText(true);
                    } else if (URLUtil.isValidUrl(span.getURL())) {
                        tp.setUnderlineText(true);
                    } else if (themeMode == 1 || themeMode == 2 || themeMode == 3) {
                        tp.setUnderlineText(true);
                    } else {
                        tp.setUnderlineText(false);
                    }
                } else {
                    tp.setUnderlineText(false);
                }
            }
        }, start, end, flags);
        // Removing the URLSpan leaves the new ClickableSpan as the only tap target for
        // LinkMovementMethod.
        output.removeSpan(span);
    }

    /**
     * Does nothing for link type -1, so unclassified links get no color or bold here. Popover
     * links get U+25F3 inserted after their text as a superscript mark, with click, color and bold
     * spans covering the mark, and the underline turned off. That mark is what bindTextContent
     * checks for before remapping read-along offsets. All other types get color and bold only.
     */
    private static void applySpanStyles(SpannableStringBuilder output, int start, int end, int color1, ClickableSpan click, int linkType, int color2) {
        if(linkType != -1) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            if(linkType == 1) {
                // Inserting a character shifts all later text by one; spans already in the builder
                // move with it.
                output.insert(end, "\u25F3");
                end = end + 1;
                output.setSpan(click, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                output.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                output.setSpan(new SuperscriptSpan(), end - 1, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                output.setSpan(new TextColorSpan(color1), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                output.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                output.setSpan(new TextColorSpan(color1), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                output.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Font code 2, 3, 4 or 5 from AppState picks one bundled font resource; any other code leaves
     * the typeface unchanged. Bold and italic from the current typeface are carried over to the
     * new one.
     */
    public static void applyFontFamily(Context context, TextView textView) {
        int fontCode = AppState.getPendingCode();
        boolean isBold = textView.getTypeface().isBold();
        boolean isItalic = textView.getTypeface().isItalic();

        Typeface typeface = null;
        switch (fontCode) {
            case 2:
                typeface = ResourcesCompat.getFont(context, R.font.verdana_font);
                break;
            case 4:
                typeface = ResourcesCompat.getFont(context, R.font.times_new_roman_font);
                break;
            case 3:
                typeface = ResourcesCompat.getFont(context, R.font.arial_font);
                break;
            case 5:
                typeface = ResourcesCompat.getFont(context, R.font.sassoon_sans_font);
                break;
        }
        if (typeface != null  && (fontCode == 2 || fontCode == 4
                || fontCode == 3 || fontCode == 5 )) {

            if(isBold && isItalic) {
                textView.setTypeface(typeface, Typeface.BOLD_ITALIC);
            } else if (isBold) {
                textView.setTypeface(typeface, Typeface.BOLD);
            } else if (isItalic) {
                textView.setTypeface(typeface, Typeface.ITALIC);
            } else {
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * Whether the page content at path is on the device.
     */
    public static boolean isContentAvailable(Context context, String path) {
        return path != null && new java.io.File(path).exists();
    }

    /**
     * Tags each element of a page with the page's id (its group2).
     */
    public static void tagElementsWithPage(List<Element2> elements, String pageId) {
        if (elements != null) {
            for (Element2 element : elements) {
                element.setGroup2(pageId);
            }
        }
    }

    /**
     * element2 must be a VideoElement, since bind casts it. All settings are applied before bind,
     * and the view is added last.
     */
    public static void addVideoView(Context context, BaseHolder holder, boolean isArchive, boolean isToggle, Element2 element2, final BookDataSource dataSource, final ReaderActions actionListener, int themeMode,
                                    LinearLayout layout, final SelectableTextListener selectableTextListener, boolean isClickable, HighlightListener listener, HighlightConfig config) {
        VideoView videoView = new VideoView(context);
        videoView.setArchive(isArchive);
        videoView.setToggle(isToggle);
        videoView.setParseListener(dataSource);
        videoView.setInteractiveTapListener(actionListener);
        videoView.setThemeMode(themeMode);
        videoView.setHighlightConfig(config);
        videoView.setTextSelectionListerner(listener);
        videoView.setAppDesignType(holder.getDesign());
        videoView.setCustomViewHighlightListener(selectableTextListener);
        videoView.setTapEnabled(isClickable);
        videoView.bind(holder, (VideoElement) element2);
        layout.addView(videoView);

    }


    /**
     * Inflates one audio row and, for type code 1004, fills its headers, caption and credit, each
     * shown only when present. Rows for any other type code are still added and block-styled, with
     * no content bound.
     */
    public static void addAudioRow(Context context, LayoutInflater inflater, Element2 element, BaseHolder holder,
                                   LinearLayout audioContainer, View v, ReaderActions actionListener ) {

        View audioRow = inflater.inflate(R.layout.page_row_audio, null, false);

        MathMlTextView header1TextView = (MathMlTextView) audioRow.findViewById(R.id.header1);
        MathMlTextView audioHeaderTextView = (MathMlTextView) audioRow.findViewById(R.id.audioheader2);
        MathMlTextView audioCaptionTextView = (MathMlTextView) audioRow.findViewById(R.id.caption);
        TextView audioCreditTextView = (TextView) audioRow.findViewById(R.id.credits);
        LinearLayout thumbnailLayout = (LinearLayout) audioRow.findViewById(R.id.audio_root);
        LinearLayout audioParent = (LinearLayout) audioRow.findViewById(R.id.audio_parent);


        if(element.getTypeCode() == 1004) {
            final AudioElement audioElement = (AudioElement) element;

            TextElement2 header1TextElement;
            // The first header is shown only when it has non-blank text; that text is trimmed
            // before binding.
            if(audioElement.getHeaders().size() > 0
                    && null != (header1TextElement = (TextElement2) audioElement.getHeaders().get(0))
                    && header1TextElement.getText() != null && !TextUtils.isEmpty(header1TextElement.getText().trim())) {
                header1TextElement.setText(header1TextElement.getText().trim());
                header1TextView.setVisibility(View.VISIBLE);
                header1TextView.setTag(R.string.tag_element, header1TextElement);

                bindTextContent(context, header1TextElement, header1TextView, holder);
                holder.setHtmlText(header1TextView, header1TextElement);

            } else {
                header1TextView.setVisibility(View.GONE);
            }

            // The second header is shown only when it is a TextElement2, and its text is bound as
            // is.
            if(audioElement.getHeaders().size() > 1 && (audioElement.getHeaders().get(1) instanceof TextElement2)) {
                audioHeaderTextView.setVisibility(View.VISIBLE);
                audioHeaderTextView.setTag(R.string.tag_element, (TextElement2) audioElement.getHeaders().get(1));
                bindTextContent(context, (TextElement2) audioElement.getHeaders().get(1), audioHeaderTextView, holder);
                holder.setHtmlText(audioHeaderTextView, (TextElement2) audioElement.getHeaders().get(1));
            } else {
                audioHeaderTextView.setVisibility(View.GONE);
            }

            // Tapping the thumbnail area sends the audio element to the listener.
            thumbnailLayout.setOnClickListener(v1 -> notifyItemClick(actionListener, audioElement, v1));

            if(!TextUtils.isEmpty(audioElement.getAudioResourceId())) {
                audioParent.setTag(R.string.resource_id, audioElement.getAudioResourceId());
            }

            if(audioElement.getCaptionElement() instanceof TextElement2) {
                audioCaptionTextView.setVisibility(View.VISIBLE);
                bindTextContent(context, (TextElement2) audioElement.getCaptionElement(), audioCaptionTextView, holder);
                holder.setHtmlText(audioCaptionTextView, (TextElement2) audioElement.getCaptionElement());
                audioCaptionTextView.setTag(R.string.tag_element, (TextElement2) audioElement.getCaptionElement());
            } else {
                audioCaptionTextView.setVisibility(View.GONE);
            }

            // Credits are set as HTML only; they do not pass through the math and image pipeline.
            if(audioElement.getCredit() != null && ((TextElement2)audioElement.getCredit()).getText() != null && !TextUtils.isEmpty(((TextElement2)audioElement.getCredit()).getText().trim())) {
                audioCreditTextView.setVisibility(View.VISIBLE);
                audioCreditTextView.setTag(R.string.tag_element, (TextElement2) audioElement.getCredit());
                holder.setHtmlText(audioCreditTextView, (TextElement2) audioElement.getCredit());
            } else {
                audioCreditTextView.setVisibility(View.GONE);
            }

            audioHeaderTextView.setAppDesignType(holder.getDesign());
            audioHeaderTextView.setHighlightConfig(holder.getHighlightSettings());

            audioCaptionTextView.setAppDesignType(holder.getDesign());
            audioCaptionTextView.setHighlightConfig(holder.getHighlightSettings());

        }
        audioContainer.addView(audioRow);
        holder.applyBlockStyle(audioRow, element);

    }

    /**
     * A null listener is ignored; otherwise the audio element is handed to removeNote.
     */
    private static void notifyItemClick(ReaderActions actionListener, AudioElement audioElement, View view) {
        if (actionListener == null)
            return;

        actionListener.removeNote(audioElement);
    }

    /**
     * Inflated with v as the parent for layout params but not attached. For type code 1014 with
     * tag "blockquote", the quote goes in the first text view and the attribution in the second.
     * With a null listener the row is added without selection wiring; otherwise both text views
     * get the holder's listeners, theme and highlight settings.
     */
    public static void addBlockquoteRow(Context context, LayoutInflater inflater, Element2 element, BaseHolder holder,
                                        LinearLayout container, View v, HighlightListener listener, boolean isClickable, Element2.Placement location ) {

        View blockquoteRow = inflater.inflate(R.layout.page_row_blockquote, (ViewGroup) v, false);
        LinearLayout linearLayout =  blockquoteRow.findViewById(R.id.parentLayout);

        MathMlTextView textView = blockquoteRow.findViewById(R.id.blockquote_text);
        textView.setLinkTextColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());


        MathMlTextView attribute = blockquoteRow.findViewById(R.id.blockquote_attribute);
        attribute.setLinkTextColor(Color.TRANSPARENT);
        attribute.setMovementMethod(LinkMovementMethod.getInstance());

        if(element.getTypeCode() == 1014) {
            BlockQuoteElement blockQuoteElement = (BlockQuoteElement)element;
            if(element.getTagName().equalsIgnoreCase("blockquote")) {
                // Marginalia quotes, and the attribution of "blockquoteMarginaliaAttr" blocks,
                // have their spans rewritten by fixNestedSpans.
                if(element.getClassName2().equalsIgnoreCase("marginalia")){
                    ((TextElement2) blockQuoteElement.getTextElements().get(0)).setText(fixNestedSpans(((TextElement2) blockQuoteElement.getTextElements().get(0)).getText()));
                }
                if(element.getClassName2().equalsIgnoreCase("blockquoteMarginaliaAttr")) {
                    attribute.setVisibility(View.VISIBLE);
                    ((TextElement2) blockQuoteElement.getTextElements().get(1)).setText(fixNestedSpans(((TextElement2) blockQuoteElement.getTextElements().get(1)).getText()));
                }

                // Adds a suffix for the placement once: "blockquote" in FEATURE becomes
                // "blockquoteFeature", and the contains check stops a rebind from adding it twice.
                if(location == Element2.Placement.ASIDE5 &&!(element.getClassName2().contains("Transparent"))){
                    element.setClassName2(element.getClassName2()+"Transparent");
                }
                else if(location == Element2.Placement.FEATURE &&!element.getClassName2().contains("Feature")){
                    element.setClassName2(element.getClassName2()+"Feature");
                }
                else if(location == Element2.Placement.OTHER &&!element.getClassName2().contains("Other")){
                    element.setClassName2(element.getClassName2()+"Other");
                }

                // Without text elements the quote view is hidden; without a second one the
                // attribution is hidden.
                if (blockQuoteElement.getTextElements().size() > 0) {
                    TextElement2 quoteText = (TextElement2) blockQuoteElement.getTextElements().get(0);
                    holder.bindBlockquote(context, element, quoteText, textView, linearLayout);

                    textView.setTag(R.string.resource_id, ((TextElement2) blockQuoteElement.getTextElements().get(0)).getResourceid());
                    textView.setResourceId(quoteText.getResourceid());
                } else {
                    textView.setVisibility(View.GONE);
                }

                if(blockQuoteElement.getTextElements().size() > 1) {
                    TextElement2 attributeText = (TextElement2) blockQuoteElement.getTextElements().get(1);
                    holder.setHtmlText(attribute, attributeText);
                    attribute.setTag(R.string.resource_id,((TextElement2) blockQuoteElement.getTextElements().get(1)).getResourceid());
                    attribute.setResourceId(attributeText.getResourceid());
                } else {
                    attribute.setVisibility(View.GONE);
                }
            }

            holder.applyBlockStyle(linearLayout, element);
        }

        if(listener == null) {
            container.addView(blockquoteRow);
            return;
        }
        textView.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(holder.getDesign()));
        textView.setThemeMode(holder.getMode());

        attribute.setDefaultSelectionColor(ViewUtils.highlightColorForDesign(holder.getDesign()));
        attribute.setThemeMode(holder.getMode());

        CursorStateListener cursorListener =  null;
        OnTouchListener touchListener =null;
        OnLongClickListener longClickListener =null;
        OnClickListener  currentOnClickListener = null;
        if(holder instanceof CursorStateListener) {
            cursorListener = (CursorStateListener)holder;
        }
        if(holder instanceof OnTouchListener) {
            touchListener = (OnTouchListener)holder;
        }
        if(holder instanceof OnLongClickListener) {
            longClickListener = (OnLongClickListener)holder;
        }

        if( holder instanceof OnClickListener) {
            currentOnClickListener = (OnClickListener)holder;
        }

        textView.setOnLongClickListener(longClickListener);
        textView.setOnClickListener(currentOnClickListener);
        textView.setOnTouchListener(touchListener);
        textView.setOnCursorStateChangedListener(cursorListener);
        textView.setAppDesignType(holder.getDesign());
        textView.setHighlightConfig(holder.getHighlightSettings());


        attribute.setOnLongClickListener(longClickListener);
        attribute.setOnClickListener(currentOnClickListener);
        attribute.setOnTouchListener(touchListener);
        attribute.setOnCursorStateChangedListener(cursorListener);
        attribute.setAppDesignType(holder.getDesign());
        attribute.setHighlightConfig(holder.getHighlightSettings());

        container.addView(blockquoteRow);


    }

    /**
     * Settings are applied before bindElement, and the graph view is added last.
     */
    public static void addGraphView(Context context, BaseHolder holder, ListElement listElement, LinearLayout currentLayout, HighlightListener listener,
                                    SelectableTextListener selectableTextListener, int themeMode, boolean isSelectable, HighlightConfig config) {
        GraphView graphView = new GraphView(context);
        graphView.setAppDesignType(holder.getDesign());
        graphView.setTextSelectionListener(listener);
        graphView.setCustomViewHighlightListener(selectableTextListener);
        graphView.setThemeMode(themeMode);
        graphView.setHighlightConfig(config);
        graphView.setHighlightEnabled(isSelectable);
        graphView.bindElement(holder, listElement);
        currentLayout.addView(graphView);
    }

    /**
     * Highlights are turned off when the table is not selectable; listener is passed both to the
     * setter and to bindTable.
     */
    public static void addHtmlTableView(Context context, BaseHolder holder, LabeledElement tableElement, LinearLayout tableContainer,
                                        boolean isArchive, HighlightListener listener, SelectableTextListener selectableTextListener, int themeMode, boolean isSelectable, HighlightConfig config) {

        HtmlTableView tableView = new HtmlTableView(context);
        tableView.setAppDesignType(holder.getDesign());
        tableView.setTextSelectionListener(listener);
        if (!isSelectable) tableView.disableHighlights(true);
        tableView.setThemeMode(themeMode);
        tableView.setCustomViewHighlightListener(selectableTextListener);
        tableView.setHighlightConfig(config);
        tableView.bindTable(holder, tableElement, listener,isArchive);

        tableContainer.addView(tableView);
    }

    /**
     * If ShowHideViewHolder.create returns null nothing is bound. Otherwise actionListener goes
     * into the holder's styleConfig field and themeMode into setPosition, then bindElement
     * receives the remaining flags.
     */
    public static void addFootnoteView(BaseHolder holder, boolean isComment, Element2 element, ReaderActions actionListener,
                                       int themeMode, LinearLayout containerLayout,IndexListener indexListener,
                                       PlanType planType, String bookId,HighlightListener listener, boolean isSelectable, float scaleValue, float lineSpace, boolean isClickable, HighlightConfig config) {
        ShowHideViewHolder showHideViewHolder = ShowHideViewHolder.create(containerLayout, listener, indexListener,planType,bookId,isSelectable);
        if (showHideViewHolder != null) {
            showHideViewHolder.styleConfig = actionListener;
            showHideViewHolder.setPosition(themeMode);
            showHideViewHolder.setDesign(holder.getDesign());
            showHideViewHolder.setHighlightSettings(holder.getHighlightSettings());
            showHideViewHolder.bindElement(element, isSelectable, scaleValue,isComment, isClickable, lineSpace, config);

        }

    }

    /**
     * Configured, filled through setPoetryData, added to llBlock and also returned.
     */
    public static PoetryView createPoetryView(Context context, BaseHolder holder, TripleElement poetryTripleElement, LinearLayout llBlock,
                                              HighlightListener listener, BookDataSource dataSource,  ReaderActions actionListener, int themeMode, HighlightConfig config) {

        PoetryView poetryView = new PoetryView(context);
        poetryView.setTextSelectionListerner(listener);
        poetryView.setAppDesignType(holder.getDesign());
        poetryView.setHighlightConfig(config);
        poetryView.setThemeMode(themeMode);
        poetryView.setInteractiveTapListener(actionListener);
        poetryView.setParseListener(dataSource);
        poetryView.setPoetryData(holder, poetryTripleElement);
        llBlock.addView(poetryView);
        return poetryView;
    }

    /**
     * isEdit turns highlights on. The view is bound, added to llBlock and returned.
     */
    public static DialogueView createDialogueView(Context context, BaseHolder holder, CountedEntries countedEntriesElement, LinearLayout llBlock,
                                                  HighlightListener listener, BookDataSource dataSource,  ReaderActions actionListener,int themeMode , boolean isEdit, HighlightConfig config) {

        DialogueView dialogueView = new DialogueView(context);
        dialogueView.setTextSelectionListerner(listener);
        dialogueView.setAppDesignType(holder.getDesign());
        dialogueView.setHighlightConfig(config);

        dialogueView.setThemeMode(themeMode);
        dialogueView.setHighlightsEnabled(isEdit);
        dialogueView.setInteractiveTapListener(actionListener);
        dialogueView.setParseListener(dataSource);
        dialogueView.bindDialogue(holder, countedEntriesElement);

        llBlock.addView(dialogueView);
        return dialogueView;
    }

    /**
     * isArchive enables selection and isToggle bold. element2 must be a TimelineElement, and block
     * style is applied after the view has been added.
     */
    public static void addTimelineView(Context context, BaseHolder holder, boolean isArchive, boolean isToggle, Element2 element2, final BookDataSource dataSource, final ReaderActions actionListener, int themeMode,
                                              LinearLayout layout, final HighlightListener listener, HighlightConfig config, SelectableTextListener selectableTextListener) {
        TimelineView timelineView = new TimelineView(context);
        timelineView.setSelectionEnabled(isArchive);
        timelineView.setBoldEnabled(isToggle);
        timelineView.setParseListener(dataSource);
        timelineView.setInteractiveTapListener(actionListener);
        timelineView.setThemeMode(themeMode);
        timelineView.setAppDesignType(holder.getDesign());
        timelineView.setCustomViewHighlightListener(selectableTextListener);
        timelineView.setTextSelectionListerner(listener);
        timelineView.setHighlightConfig(config);
        timelineView.bind(holder, (TimelineElement) element2);
        layout.addView(timelineView);
        holder.applyBlockStyle(timelineView,element2);

    }

    /**
     * The scale and the archive and toggle flags go to bindSlideShow, not to setters.
     */
    public static void createSlideShowView(Context context, BaseHolder holder, BoxElement boxElement, LinearLayout layout,
                                                    HighlightListener listener, float scaleValue, boolean isArchive, boolean isToggle, SelectableTextListener selectableTextListener
            ,int themeMode, boolean isSelectable, HighlightConfig config) {
        SlideShowView slideShowView = new SlideShowView(context);
        slideShowView.setAppDesignType(holder.getDesign());
        slideShowView.setLongClickEnabled(isSelectable);
        slideShowView.setCustomViewHighlightListener(selectableTextListener);
        slideShowView.setTextSelectionListener(listener);
        slideShowView.setThemeMode(themeMode);
        slideShowView.setHighlightConfig(config);

        slideShowView.bindSlideShow(holder, boxElement, scaleValue, isArchive, isToggle);
        layout.addView(slideShowView);
    }

    /**
     * Configured, bound through bindSurveyElement, then added to the container.
     */
    public static void addSurveyView(Context context, BaseHolder holder, CompareElement compareElement, LinearLayout container,
                                           HighlightListener listener, SelectableTextListener selectableTextListener, int themeMode, boolean isSelectable, HighlightConfig config) {
        SurveyView surveyView = new SurveyView(context);
        surveyView.setAppDesignType(holder.getDesign());
        surveyView.setTextSelectionListener(listener);
        surveyView.setHighlightEnabled(isSelectable);
        surveyView.setThemeMode(themeMode);
        surveyView.setCustomViewHighlightListener(selectableTextListener);
        surveyView.setHighlightConfig(config);
        surveyView.bindSurveyElement(holder ,compareElement);
        container.addView(surveyView);
    }

    /**
     * Stores the view's text on data and, as its position, the typeface style code from
     * getTypefaceStyle. Nothing changes when any argument or the text is null.
     */
    public static ContentBase setPlainTextAndPosition(ContentBase data, SelectableTextView textView) {

        if(textView != null && textView.getText() != null && data != null) {
            data.setPlainText(textView.getText());
            data.setPosition(getTypefaceStyle(textView));
        }
        return data;
    }


    /**
     * Divides by scaledDensity, which includes the user's font scale: 42 px at 2.625 gives 16 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }

    /**
     * Read from system resources, so it is the default display's full width, not a window's.
     */
    public static int screenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


    /**
     * DESIGN_1 gives the first value, DESIGN_2 the second, and any other variant, null included,
     * the third.
     */
    public static int selectByDesign(DesignVariant design, int design1Value, int design2Value, int design3Value) {
        if (design != DesignVariant.DESIGN_1) {
            if (design == DesignVariant.DESIGN_2) {
                design1Value = design2Value;
            } else {
                design1Value = design3Value;
            }
        }
        return design1Value;
    }

    /**
     * True only for the translucent light blue that highlightColorForDesign returns for
     * non-DESIGN_1 designs.
     */
    public static boolean isDesignTwoKind(int value) {
        return value == CiteConstants.translucentLightBlue;
    }

    public static int screenHeight(){
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5, while
     * dpToPxTruncated below gives 4.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxTruncated(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static final String FIND_SUP_PATTERN = "<sup";

    /**
     * Footnote numbers come from the data source.
     */
    public static String convertFootnotesFor(String html, BookDataSource dataSource) {
       return convertFootnoteSups(html, dataSource,null);
    }

    /**
     * Footnote numbers come from the reader view.
     */
    public static String convertFootnotesForBook(String html, ReaderView readerView) {
        return convertFootnoteSups(html, null,readerView);
    }

    /**
     * Rewrites the visible number of each footnote superscript as "<small>n</small>", where n is
     * the footnote index looked up by its href. currentStr walks through the text still to scan,
     * while builder holds the result. Each replacement changes the first ">num<" found anywhere in
     * builder. Empty input gives "", and a failure in normalizeLines returns the input unchanged.
     */
    private static String convertFootnoteSups(String str, BookDataSource dataSource, ReaderView readerView) {
        String currentStr;
        try {
            if(TextUtils.isEmpty(str)) {
                return "";
            }
            currentStr = normalizeLines(str);
        } catch (Exception e) {
            return str;
        }
        StringBuilder builder = new StringBuilder(currentStr);
        try {
            int footNoteTagCount = 0;
            while (currentStr.contains(FIND_SUP_PATTERN)) {

                int ciStartIndex = currentStr.indexOf(FIND_SUP_PATTERN);
                int ciEndIndex = currentStr.indexOf("/sup>") + 5;
                String supString = currentStr.substring(ciStartIndex, ciEndIndex);
                // More than two pieces means the first fragment holds a nested "<sup". The end
                // then moves to the second "/sup>", and the innermost sup is taken: from
                // "<sup>x<sup>y</sup></sup>" it keeps "<sup>y</sup>".
                if(countSupTags(supString) > 2){

                    ciEndIndex = currentStr.indexOf("/sup>", currentStr.indexOf("/sup>") + 1) + 5;
                    supString = currentStr.substring(ciStartIndex, ciEndIndex);
                    supString = supString.substring(supString.lastIndexOf("<sup"), supString.indexOf("</sup>") + 6);
                }
                // Only footnote superscripts are rewritten; skip past any other one.
                if (!supString.contains("Pearson-Component " + "paragraphNumeroUnoFootnote")) {
                    currentStr = currentStr.substring(ciEndIndex);
                    continue;
                }
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(supString));
                    // The first next() reaches the sup tag and the second its first child;
                    // whitespace text is skipped, so the parser sits on the anchor whose class and
                    // href are read.
                    xpp.next();
                    if(xpp.next() == XmlPullParser.TEXT && xpp.isWhitespace()){

                        xpp.next();
                    }

                    String className = ParseUtils.getAttributeIgnoreCase(xpp, "class");
                    String url = ParseUtils.getAttributeIgnoreCase(xpp, "href");
                    String supNum = ParseUtils.readContents(xpp, true);

                    // The class is checked again on the parsed anchor, since the contains test
                    // above also matches the text anywhere in the fragment.
                    if (className != null && className.equalsIgnoreCase("Pearson-Component " + "paragraphNumeroUnoFootnote")) {
                        footNoteTagCount++;
                        int footNoteIndex;

                        boolean isFirstFootNote;
                        // A footnote at the very start of the remaining text, when it is not the
                        // first one converted, gets "&nbsp;" before its number.
                        if (ciStartIndex == 0 && footNoteTagCount > 1) {
                            isFirstFootNote = true;
                        } else {
                            isFirstFootNote = false;
                        }

                        // A reader view takes priority; without one, dataSource must be non-null.
                        if (readerView != null) {
                            footNoteIndex = readerView.getFootnoteIndex(url);
                        } else {
                            footNoteIndex = dataSource.getFootnoteIndex(url);
                        }

                        currentStr = currentStr.substring(ciEndIndex);
                        if (isFirstFootNote) {
                            builder = new StringBuilder(builder.toString().replaceFirst(Pattern.quote(">" + supNum + "<"), ">" + "&nbsp;" + "<small>" + footNoteIndex + "</small><"));
                        } else {
                            builder = new StringBuilder(builder.toString().replaceFirst(Pattern.quote(">" + supNum + "<"), ">" + "<small>" + footNoteIndex + "</small><"));
                        }
                    } else {
                        currentStr = currentStr.substring(ciEndIndex);
                    }
                } catch (XmlPullParserException e) {
                    CiteLogger.errorWithCause("ViewUtils", "Exception", e);
                    // A parse error stops the scan, and the text converted so far is returned.
                    break;
                } catch (IOException e) {
                    CiteLogger.errorWithCause("ViewUtils", "Exception", e);
                    break;
                }

            }
            String updatedString = builder.toString();
            return updatedString;
        } catch (Exception e) {
            return builder.toString();
        }
    }

    /**
     * Counts the pieces String.split makes, trailing empties dropped: "<sup>a</sup>" gives ["",
     * ">a</sup>"], which is 2, so a single sup never counts as nested.
     */
    private static int countSupTags(String s) {
        return s.split("<sup").length;
    }

    /**
     * Exact, case-sensitive match of the four component classes to short type names; null or any
     * other value gives null.
     */
    private static String mapComponentToType(String component){
        String type = null;
        if(component == null) {
            return type;
        }

        switch(component) {
            case "pearson-component mdi":
                type = "mdi";
                break;
            case "pearson-component ewl":
                type = "ewl";
                break;
            case "pearson-component pdf":
                type = "pdf";
                break;
            case "pearson-component 3pi":
                type = "3pi";
                break;
            default:
                type = null;
        }

        return type;
    }

    private void resetCounters(){
        numberUnoCount = 0;
        decorationUnoCount = 0;
        romanUpperUnoCount = 0;
        romanLowerUnoCount = 0;
        alphaUpperUnoCount = 0;
        alphaLowerUnoCount = 0;
        noneUnoCount = 0;
        decorationEinsCount = 0;
        numberEinsCount = 0;
        romanUpperEinsCount = 0;
        romanLowerEinsCount = 0;
        alphaUpperEinsCount = 0;
        alphaLowerEinsCount = 0;
        noneEinsCount = 0;
    }

    /**
     * Strips icon and font tokens and stores the class back on the item, even when the result is
     * false. It then works out the label the item's style would save, in the same branch order as
     * the numbering loops, and compares it with type ignoring case. Styles without a label give
     * null, which never matches.
     */
    private boolean updateListType(TextElement2 textElement2, String type) {
        boolean updated = false;
        String className2 = textElement2.getClassName2();
        className2 = stripIconAndFontClasses(className2);
        textElement2.setClassName2(className2);

        if(type.equalsIgnoreCase( textElement2.getClassName2().equalsIgnoreCase("listItemNumeroUno") && textElement2.getPlaceholder().equalsIgnoreCase("OL") && !textElement2.getFooter().equalsIgnoreCase("a") ? "decorationValueNumeroUno" :
                textElement2.getClassName2().equalsIgnoreCase("listItemNumeroUnoNumber") && !textElement2.getFooter().equalsIgnoreCase("a") ?"decorationValueUno" :
                textElement2.getClassName2().equalsIgnoreCase("listItemNumeroUnoUpperRoman") ? "upperRomanDecorationUno":
                textElement2.getClassName2().equalsIgnoreCase("listItemNumeroUnoLowerRoman") ?
                "lowerRomanDecorationUno" :
                        textElement2.getClassName2().equalsIgnoreCase("listItemNumeroUnoUpperAlpha") || textElement2.getFooter().equals("A") ?
                                "upperAlphabetUno" : textElement2.getClassName2().equalsIgnoreCase("listItemNumeroUnoLowerAlpha") || textElement2.getFooter().equals("a") ?
                "lowerAlphabetUno" :
                                        textElement2.getClassName2().equalsIgnoreCase("listItemNumeroUnoNone") ?
                "noNumberedListUno" : textElement2.getClassName2().equalsIgnoreCase("listItemNummerEins")  && textElement2.getPlaceholder().equalsIgnoreCase("OL") && !textElement2.getFooter().equalsIgnoreCase("a")      ? "decorationValueNumeroEins" :
                                                                              textElement2.getClassName2().equalsIgnoreCase("listItemNummerEinsNumber")  && !textElement2.getFooter().equalsIgnoreCase("a") ? "decorationValueEins":
                textElement2.getClassName2().equalsIgnoreCase("listItemNummerEinsUpperRoman") ?
                "upperRomanDecorationEins":
                textElement2.getClassName2().equalsIgnoreCase("listItemNummerEinsLowerRoman") ?
                    "lowerRomanDecorationEins"  :
                 textElement2.getClassName2().equalsIgnoreCase("listItemNummerEinsUpperAlpha") || textElement2.getFooter().equals("A") ?
                 "upperAlphabetEins" : textElement2.getClassName2().equalsIgnoreCase("listItemNummerEinsLowerAlpha") || textElement2.getFooter().equals("a") ?
                "lowerAlphabetEins" :
                                                            textElement2.getClassName2().equalsIgnoreCase("listItemNummerEinsNone") ?
                                                                    "noNumberedListEins" :
                                                                    null)) {
            updated = true;
        }

        return updated;
    }
    /**
     * Passes the element type straight to the view's setter.
     */
    public void setElementType(SelectableTextView textView, int elementType) {
        textView.setElemetType(elementType);

    }
    public static String wrapMathInline(String str, ArrayList<MathParam> mathParams) {
        String html = str;
        if(TextUtils.isEmpty(html)) {
            return "";
        }

        // This exact bevelled fraction fragment is removed wherever it appears before the search
        // starts.
        final String WRONG_FRAC_MATHML_STR = "<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>";
        if(html.contains(WRONG_FRAC_MATHML_STR)) {
            html = html.replaceAll(WRONG_FRAC_MATHML_STR, "");
        }

        if(html.contains("&nbsp;")){
            html = html.replace("&nbsp;", " ");
        }

        while(html.contains("<math")) {
            int mathStartIndex = html.indexOf("<math");
            // Each fragment ends at the first "math>", i.e. the closing tag of the first math
            // element.
            int mathEndIndex = html.indexOf("math>") + 5;
            boolean validMath = false;


            try {
                String mathString = html.substring(mathStartIndex, mathEndIndex);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);

                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(mathString));
                xpp.next();

                String altImg = ParseUtils.getAttributeIgnoreCase(xpp, "altimg");
                if(altImg == null) {
                    altImg = ParseUtils.getAttributeIgnoreCase(xpp, "data-src");
                }

                if (altImg != null) {
                    html = html.substring(0, mathStartIndex) + "\u00A0#math\u00A0" + html.substring(mathEndIndex, html.length());
                    parseAltImage(mathString, xpp, mathParams);
                    validMath = true;
                }

            } catch (XmlPullParserException e) {
                CiteLogger.errorWithCause("ViewUtils", "Exception", e);
            } catch (IOException e) {
                CiteLogger.errorWithCause("ViewUtils", "Exception", e);
            } catch (Exception e) {
                CiteLogger.errorWithCause("ViewUtils", "Exception", e);
            }

            // If there is no image string, we simply do not look again for the altimg-alttext
            if(!validMath) {
                break;
            }
        }
        return html;
    }

    /**
     * Replaces each span whose class attribute is exactly "answerLineContent" and whose content is
     * only whitespace with "#answerLineContent". The match's start in the input is appended to
     * indices. Only the number of entries is used later, by applyAnswerLineSpans, as its loop
     * bound. Empty or null input gives "".
     */
    public static String wrapAnswerLines(String input, ArrayList<Integer> indices) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        String openTag = "span";
        String closeTag = "span";
        String targetClass = "answerLineContent";
        String pattern = "<" + Pattern.quote(openTag) + "\\s[^>]*\\bclass=\"" + Pattern.quote(targetClass) +
                "\"[^>]*>\\s*</" + Pattern.quote(closeTag) + ">";

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);

        StringBuffer replaced = new StringBuffer();
        while (m.find()) {
            int start = m.start();

            // Replace the full tag with the marker
            m.appendReplacement(replaced, "#answerLineContent");
            indices.add(start);
        }
        m.appendTail(replaced);
        return replaced.toString();

    }

    /**
     * Plain text replacement: every "<sup" gains a preceding "<small>" and every "</sup>" becomes
     * "</small></sup>".
     */
    public static String wrapSuperscript(String str) {
        String html = str.replace("<sup", "<small><sup");
        html = html.replace("</sup>", "</small></sup>");
        return html;
    }

    /**
     * Wraps every subscript in small: "<sub>2</sub>" becomes "<small><sub>2</sub></small>".
     */
    public static String wrapSubscript(String str) {
        String html = str.replace("<sub", "<small><sub");
        html = html.replace("</sub>", "</sub></small>");
        return html;
    }

    /**
     * Last of the three passes. Each "#answerLineContent" in the view text, up to answerIds.size()
     * of them, becomes one non-breaking space, and an answer icon in the text color is drawn
     * there. Example: "a #answerLineContent b #answerLineContent" gives positions 2 and 6, since
     * the first marker has already shrunk when the second is found. When no marker is present,
     * nothing is changed and the flag is not touched.
     */
    public static void applyAnswerLineSpans(Context context, BaseHolder holder, String htmlString, ArrayList<Integer> answerIds, int themeMode, MathMlTextView textView) {
        ArrayList<Integer> choiceIndices = new ArrayList<>();
        CharSequence chars = textView.getText();
        String checkString = chars.toString().trim();
        String currentStr = checkString.equals("") ? htmlString : checkString;

        if(currentStr.contains("#answerLineContent"))
        {
            SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText());
            for (int i=0; i < answerIds.size(); i++) {
                String transformed = sb.toString();

                int startIndex = transformed.indexOf("#answerLineContent");
                if(startIndex >= 0) {
                    choiceIndices.add(startIndex);
                    sb.replace(startIndex, startIndex+18, "\u00A0");
                }
            }
            textView.setText(sb);
            textView.setHasAnswerLine(true);

            if(choiceIndices.size() > 0) {
                // The spanner gets no action listener and is not clickable, so answer icons do not
                // react to taps.
                InlineMathImageSpanner spanner = new InlineMathImageSpanner(context, textView, themeMode, null, false, null);
                for(int i=0; i < choiceIndices.size(); i++)
                spanner.insertAnswerIcon(choiceIndices.get(i), textView.getCurrentTextColor(), holder.getDesign());
            }
        }

    }
    /**
     * Prepends a script element that loads the MathJax library asynchronously; it only has an
     * effect where the HTML runs in a web view.
     */
    public static String wrapMathJaxScript(String str) {
        String script = "<script type=\"text/javascript\" async\n" +
                "  src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.7/MathJax.js?config=TeX-MML-AM_CHTML\"></script>";
        String html = script +str;

        return html;
    }

    /**
     * Relative luminance below 0.5 counts as dark: pure red is about 0.21, so it is dark, while
     * white at 1.0 is not.
     */
    public static boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * The order of the replacements matters: each span's attributes end up on a red font tag
     * inside it, wrapped in strong. Example: '<span class="c">x</span>' becomes
     * '<strong><span><font color="red" class="c">x</font></span></strong>'. Existing red font
     * openings and font closings are removed first.
     */
    public static String fixNestedSpans(String html) {
        html = html.replace("<strong><strong>", "");
        html = html.replace("<span", "<strong><span");
        html = html.replace("<font color=\"red\"", "");
        html = html.replace("<font color=\"red\">", "");
        html = html.replace("<span>", "<span");
        html = html.replace("</font>", "");
        html = html.replace("<span", "<span><font color=\"red\"");
        html = html.replace("</span>", "</font></span></strong>");
        return html;
    }

    /**
     * Builds the label from the hint set during numbering. Number hints give "3.&nbsp;text" for
     * list number 3. Roman and alpha hints put the converted number in the same place, with lower
     * roman lowercased. None hints give the text alone. Heading and learning objective hints use
     * the item's number label unless the class marks a sidebar-like block. The text is trimmed,
     * and null text becomes "".
     */
    public static String formatListLabel(TextElement2 textElement2, String blockType) {
        String text = textElement2.getText() != null ? textElement2.getText().trim() : "";
        String formattedLabel = null;
        int number = 0;
        if ("listItemNumeroUnoNumber".equalsIgnoreCase(textElement2.getHint()) ||
                "listItemNummerEinsNumber".equalsIgnoreCase(textElement2.getHint())) {
            // The number assigned by assignListNumber is stored in maxLength.
            number = textElement2.getMaxLength();
            formattedLabel = number + ".&nbsp;" +
                    text;
        } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(textElement2.getHint()) ||
                "listItemNummerEinsUpperRoman".equalsIgnoreCase(textElement2.getHint())) {
            String roman = RomanNumerals.toRoman(textElement2.getMaxLength());
            formattedLabel = roman + ".&nbsp;" +
                    text;
        } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(textElement2.getHint()) ||
                "listItemNummerEinsLowerRoman".equalsIgnoreCase(textElement2.getHint())) {
            String roman = RomanNumerals.toRoman(textElement2.getMaxLength());
            formattedLabel = roman.toLowerCase() + ".&nbsp;" +
                    text;
        } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(textElement2.getHint()) ||
                "listItemNummerEinsUpperAlpha".equalsIgnoreCase(textElement2.getHint())) {
                String letter = ParseUtils.toUpperLetter(textElement2.getMaxLength());
                formattedLabel = letter + ".&nbsp;" +
                        text;
            } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(textElement2.getHint()) ||
                "listItemNummerEinsLowerAlpha".equalsIgnoreCase(textElement2.getHint())) {
                String letter = ParseUtils.toLowerLetter(textElement2.getMaxLength());
                formattedLabel = letter + ".&nbsp;" +
                        text;
            } else if ("listItemNumeroUnoNone".equalsIgnoreCase(textElement2.getHint()) ||
                "listItemNummerEinsNone".equalsIgnoreCase(textElement2.getHint())) {
            formattedLabel = text;
        } else if (textElement2.getClassName2() == null || !(textElement2.getClassName2().contains("ASIDEBAR") || textElement2.getClassName2().contains("SIDEBAR") || textElement2.getClassName2().contains("WORKED_EXAMPLE") || textElement2.getClassName2().contains("TACTIC") || "pullQuoteNumeroUno".equalsIgnoreCase(textElement2.getClassName2()))) {
            if("heading3NummerEins".equalsIgnoreCase(textElement2.getHint())){
                formattedLabel = textElement2.getNumberLabel() + ".&nbsp;" +
                        text;
            }else if("paragraphLearningObjective".equalsIgnoreCase(textElement2.getHint())){
                formattedLabel = textElement2.getNumberLabel() + ".&nbsp;" +
                        text;
            }
        } else if (!blockType.equals("TextViewHolder") && "pullQuoteNumeroUno".equalsIgnoreCase(textElement2.getClassName2())) {
            formattedLabel = text;
        }
        return formattedLabel != null ? formattedLabel : text;
    }

    /**
     * Returns opening tag names in order; closing tags are skipped because "/" may not follow "<".
     * Example: "<p class='a'><b>x</b></p>" gives [p, b].
     */
    public static List<String> extractTagNames(String html) {
        List<String> tagNames = new ArrayList<>();
        Pattern pattern = Pattern.compile("<([^\\s>/]+)");
        Matcher matcher = pattern.matcher(html);

        while (matcher.find()) {
            tagNames.add(matcher.group(1));
        }
        return tagNames;
    }

    /**
     * The glossary link class and fixed "urn:" href make findLinkType return 3 and applyUrlSpan
     * treat taps as glossary notes. The color value is written with backslashed quotes, which
     * findLinkType strips.
     */
    private static String wrapGlossaryLink(String entry) {

        StringBuilder glosarryBuilder = new StringBuilder();
        glosarryBuilder.append(entry);
        glosarryBuilder.insert(0,"<dfn><b><font color=\\\"#007FA3\\\"><a class=\"Pearson-Component GlossaryTerm\" href=\"urn:pearson:concept:3FFE78A3-13E0-4967-8849-4E8089AC4F28\" >");
        glosarryBuilder.append("</a></font></b></dfn>");
        return glosarryBuilder.toString();
    }

    /**
     * Joins the lines with no separator and trims each one. A line starting with a dfn, sup or em
     * tag gets a space before it, and one ending with such a tag a space after it, so words on
     * either side do not fuse. Example: lines "word" and "<sup>1</sup>" give "word <sup>1</sup> ".
     */
    public static String normalizeLines(String html) {
        BufferedReader bufferReader = new BufferedReader(new StringReader(html));
        StringBuffer stringBuffer = new StringBuffer();
        String line;
        try {
            while ((line = bufferReader.readLine()) != null) {
                String str = line.trim();
                if (str.startsWith("<dfn") || str.startsWith("<sup") || str.startsWith("<em")) {
                    str = " " + str;
                }
                if (str.endsWith("dfn>") || str.endsWith("sup>") || str.endsWith("em>")) {
                    str += " ";
                }
                stringBuffer.append(str);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return stringBuffer.toString();
    }

    /**
     * DESIGN_1 gives the first value and every other variant, null included, the second.
     */
    public static int selectByDesign(DesignVariant design, int design2Value, int design3Value) {
        boolean isDesignOne = design == DesignVariant.DESIGN_1;
        if (isDesignOne) {
            return design2Value;
        } else {
            return design3Value;
        }
    }


    /**
     * Looks up the fragment whose tag is "f" followed by the index; null when there is none.
     */
    public static Fragment findFragment(FragmentManager fManager, int index){
        return fManager.findFragmentByTag("f" + index);
    }

    public static Pair<Integer, Integer> getLineRangeOnScreen(TextView circumscribedTextView, int wordStartInPlace, int wordEndInDoc) {
        final Layout layout = circumscribedTextView.getLayout();
        if (layout == null) return new Pair<>(0, 0);
        final int dln = layout.getLineForOffset(wordStartInPlace);
        int padding;
        int topYDocCoord;
        if (dln > 0){
            topYDocCoord = layout.getLineTop(dln - 1);
        } else{
            padding = layout.getLineBottom(0);
            topYDocCoord = layout.getLineTop(dln) - padding;
        }
        final int wln = layout.getLineForOffset(wordEndInDoc);
        int bottomYDocCoord;
        if (wln + 1 < layout.getLineCount()){
            bottomYDocCoord = layout.getLineBottom(wln + 1);
        } else{
            padding = layout.getLineBottom(0);
            bottomYDocCoord = layout.getLineBottom(wln) + padding;
        }
        final int[] screenXY = new int[2];
        circumscribedTextView.getLocationOnScreen(screenXY);
        topYDocCoord += screenXY[1];
        bottomYDocCoord += screenXY[1];
        return new Pair<>(topYDocCoord, bottomYDocCoord);
    }

}
