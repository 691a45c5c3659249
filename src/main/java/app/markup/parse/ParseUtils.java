/*
 * Helpers for turning parsed content markup into the app's element tree and back into markup
 * strings. Layout helpers set break flags between neighbouring elements, insert marker elements at
 * the front of some aside and activity containers, and prefix the class names of headings and
 * paragraphs found inside asides. Pull-parser walkers read media sources, image sources and
 * paragraph text; each expects the parser to sit on an opening tag and keeps a level tally that
 * stops at the matching close, and in the media and image walkers heading, caption and image tags
 * end the walk early. readInnerXml writes a subtree back out as a string, while buildImgTag and
 * buildMathTag produce inline tags. Other helpers split text that carries MathML into Content
 * items, map element type codes to asset references for a BookDataProvider, hand out sequential
 * ids and turn small numbers into letters.
 */
package app.markup.parse;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.AsideContainer;
import app.content.AsideElement;
import app.content.AudioElement;
import app.content.BoxElement;
import app.content.CiteTextElement;
import app.content.CompareElement;
import app.content.ContainerElement2;
import app.content.ContentBase;
import app.content.CountedEntries;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.FeatureElement;
import app.content.GridElement;
import app.content.HeaderedElement;
import app.content.TextInputItem;
import app.content.LearningObjective;
import app.content.ListElement;
import app.content.MatchingContent2;
import app.content.NoteElement;
import app.content.PairElement;
import app.content.SectionElement;
import app.content.SectionNode;
import app.content.TextElement2;
import app.content.TimelineElement;
import app.content.TinyQuizContainerElement;
import app.content.TinyQuizPart;
import app.content.VideoElement;
import app.content.TabItem;
import app.content.LabeledElement;

import app.parser.TextElementParser;
import app.callbacks2.BookDataProvider;

import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A series of utility methods used while parsing content markup.
 */
public class ParseUtils {

    // This method checks whether we need to add break between current element and next element.
    public static void updateBreakFlag(List<Element2> elementList, Element2 element, int count) {
        // The neighbour is read at count + 1, so count is taken as the element's own position in
        // elementList; at the last position nextElement stays null and the trailing-element branch
        // below runs instead.
        Element2 nextElement = null;
        if (count + 1 < elementList.size())
            nextElement = elementList.get(count + 1);
        if (nextElement != null) {
            // Branch order matters. A following feature or aside defers to the border helpers.
            // CountedEntries always forces a break. A text element that has a wrapper tag forces a
            // break before a LearningObjective. Any other non-text, non-group neighbour clears the
            // break.
            if (!(nextElement instanceof TextElement2) && !(nextElement instanceof ElementGroup)) {
                if (nextElement instanceof FeatureElement) {
                    adjustLeadingBorder(element, (FeatureElement) nextElement);
                } else if (nextElement instanceof AsideElement) {
                    adjustLeadingBorderAside(element, (AsideElement) nextElement);
                } else if (nextElement instanceof CountedEntries) {
                    element.setBreak(true);
                } else if (element instanceof TextElement2 && nextElement instanceof LearningObjective && !TextUtils.isEmpty(element.getWrapperTag())) {
                    element.setBreak(true);
                } else {
                    element.setBreak(false);
                }
            } else if (element instanceof FeatureElement && !TextUtils.isEmpty(element.getWrapperTag()))
                element.setBreak(false);
        } else if (element instanceof FeatureElement || element instanceof AsideElement) {
            if (!TextUtils.isEmpty(element.getWrapperTag()))
                element.setBreak(true);
            else
                element.setBreak(false);
        }
    }

    /**
     * Only containers whose class is asideActivity or divLearningObjectives (case-insensitive)
     * qualify, and the class and tag name must both be non-empty; a null node is ignored.
     */
    public static void wrapAsideActivity(SectionNode node) {
        if (node != null && !TextUtils.isEmpty(node.getClassName2()) && !TextUtils.isEmpty(node.getTagName())
                && (node.getClassName2().equalsIgnoreCase("asideActivity") || node.getClassName2().equalsIgnoreCase("divLearningObjectives"))) {
            FeatureElement ft = new FeatureElement();
            // The suffix depends on the class. For example, asideActivity gives
            // asideActivity.ACTIVITY, and divLearningObjectives gives
            // divLearningObjectives.LEARNING.
            ft.setClassName2(node.getClassName2() + (node.getClassName2().equalsIgnoreCase("asideActivity") ? ".ACTIVITY" : ".LEARNING"));
            ft.setWrapperTag(node.getTagName());
            ft.getChildren().add(ft);
            // Inserting at index 0 places the marker ahead of all existing children. Its wrapper
            // tag is what updateBreakFlag and adjustLeadingBorder test for.
            node.getChildren().add(0, ft);
        }
    }

    /**
     * node is used without a null check, so callers must pass a container. The non-empty class and
     * tag test covers only the two worked-example classes. asideTacticBox and asideSidebar03
     * qualify on class alone, even with an empty tag name, while asideSidebar01 and asideSidebar02
     * never qualify.
     */
    public static void wrapAsideWorked(AsideContainer node) {

        if ((!TextUtils.isEmpty(node.getClassName2()) && !TextUtils.isEmpty(node.getTagName())
                && (node.getClassName2().equalsIgnoreCase("asideWorkedExample1") || node.getClassName2().equalsIgnoreCase("asideWorkedExample2")))
                || "asideTacticBox".equalsIgnoreCase(node.getClassName2())
                || "asideSidebar03".equalsIgnoreCase(node.getClassName2())) {
            AsideElement asideElement = new AsideElement();
            // For example, class asideTacticBox becomes asideTacticBox.ASIDE_WORKED on the
            // inserted marker.
            asideElement.setClassName2(node.getClassName2() + ".ASIDE_WORKED");
            asideElement.setWrapperTag(node.getTagName());
            asideElement.getChildren().add(asideElement);
            node.getChildren().add(0, asideElement);
        }
    }

    /**
     * Only the first child of the following feature decides. If that child is not text, a group or
     * a learning objective, and its class does not mark a bottom border or one of the two
     * worked-example top borders, the current element's break is cleared.
     */
    private static void adjustLeadingBorder(Element2 element, FeatureElement nextElement) {
        List<Element2> data = nextElement.getChildren();
        if (data != null && data.size() > 0) {
            Element2 elem = data.get(0);
            if (!(elem instanceof TextElement2)
                    && !(elem instanceof ElementGroup) && !(elem instanceof LearningObjective)) {
                // The borderbottom test runs on the lowercased class, so it matches any casing.
                // For example, divBorderBottomTint lowercases to divbordertottomtint-style text
                // containing borderbottom, so the break is kept. A null class always counts as
                // having no border.
                if (elem.getClassName2() == null || (!elem.getClassName2().toLowerCase().contains("borderbottom")
                        && !elem.getClassName2().equalsIgnoreCase("divWorkedExample1TransBGborderTop")
                        && !elem.getClassName2().equalsIgnoreCase("divWorkedExample2TransBGborderTop"))) {
                    // When the current element is itself a feature, its own first child also loses
                    // its break, so no gap is left at either edge.
                    if (element instanceof FeatureElement) {
                        ((FeatureElement) element).setBreak(false);
                        data = ((FeatureElement) element).getChildren();
                        if (data != null && data.size() > 0 && data.get(0) != null)
                            data.get(0).setBreak(false);
                    } else {
                        element.setBreak(false);
                    }
                }
            }
        } else {
            // When the next feature has no children, or its child list is null, only a wrapped
            // feature marker in front of it loses its break; other elements keep theirs.
            if (element instanceof FeatureElement && !TextUtils.isEmpty(element.getWrapperTag()))
                element.setBreak(false);
        }
    }

    /**
     * Mirrors adjustLeadingBorder for asides with two differences: a LearningObjective as the
     * first child does not block clearing, and an aside with no children leaves the flag
     * unchanged.
     */
    private static void adjustLeadingBorderAside(Element2 element, AsideElement nextElement) {
        List<Element2> data = nextElement.getChildren();
        if (data != null && data.size() > 0) {
            Element2 elem = data.get(0);
            if (!(elem instanceof TextElement2)
                    && !(elem instanceof ElementGroup)) {
                if (elem.getClassName2() == null || (!elem.getClassName2().toLowerCase().contains("borderbottom")
                        && !elem.getClassName2().equalsIgnoreCase("divWorkedExample1TransBGborderTop")
                        && !elem.getClassName2().equalsIgnoreCase("divWorkedExample2TransBGborderTop"))) {
                    if (element instanceof AsideElement) {
                        ((AsideElement) element).setBreak(false);
                        data = ((AsideElement) element).getChildren();
                        if (data != null && data.size() > 0 && data.get(0) != null)
                            data.get(0).setBreak(false);
                    } else {
                        element.setBreak(false);
                    }
                }
            }
        }
    }

    /**
     * Only the text is set on the new node; id, class names and group id are not copied. A null
     * input gives null.
     */
    public static TextElement2 copyTextNode(TextElement2 node) {
        TextElement2 copy = null;
        if (node != null) {
            copy = new TextElement2();
            copy.setText(node.getText());
        }
        return copy;
    }

    /**
     * Does a linear scan and returns the first attribute whose name matches case-insensitively. It
     * returns null when there is no match, and also for a null name whatever the attributes are.
     */
    public static String getAttributeIgnoreCase(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name != null && name.equalsIgnoreCase(parser.getAttributeName(i)))
                return parser.getAttributeValue(i);
        }
        return null;
    }

    /**
     * The parser must sit on the element's opening tag, which is level 1. Opening tags raise the
     * level and closing tags lower it, so the walk ends at the matching close, at the end of the
     * document, or on a parse error. Any sources collected before an error stay on the element.
     */
    public static void parseMediaSources(XmlPullParser parser, VideoElement videoElement) {
        int level = 1;
        while (level != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName().toUpperCase(Locale.ENGLISH);
                        // Sub content handled
                        if ("H4".equals(name) || "FIGCAPTION".equals(name) || "IMG".equals(name)) {
                            // Decrementing here cancels the increment below, so a heading, caption
                            // or image adds nothing on opening but still subtracts on closing. For
                            // example, a figcaption met at level 1 goes back to 1 when it opens
                            // and to 0 when it closes, which ends the walk just after it.
                            level--;
                        } else if ("SOURCE".equals(name)) {
                            String src = getAttributeIgnoreCase(parser, "src");
                            String kind = getAttributeIgnoreCase(parser, "data-kind");
                            String label = getAttributeIgnoreCase(parser, "data-label");
                            // Sources of kind descriptions become audio descriptions only when
                            // label and src are both non-blank. Every other source, including one
                            // with no data-kind, replaces the main source, so the last such source
                            // wins.
                            if ("descriptions".equalsIgnoreCase(kind)) {
                                if (label != null && label.trim().length() > 0 && src != null && src.trim().length() > 0) {
                                    AudioDescription description = new AudioDescription(label, src);
                                    videoElement.getAudioDescriptions().add(description);
                                }
                            } else {
                                videoElement.setSource(src);
                            }
                        } else if ("TRACK".equals(name)) {
                            String src = getAttributeIgnoreCase(parser, "src");
                            String label = getAttributeIgnoreCase(parser, "label");
                            // A track is kept only with a non-blank label and src; any other track
                            // is skipped silently.
                            if (label != null && label.trim().length() > 0 && src != null && src.trim().length() > 0) {
                                Transcript transcript = new Transcript();
                                transcript.src = src;
                                transcript.label = label;
                                videoElement.getTranscripts().add(transcript);
                            }
                        }
                        level++;
                        break;
                    case XmlPullParser.END_TAG:
                        level--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        level = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                CiteLogger.errorWithCause("ParseUtils", "Exception", e);
                break;
            }
        }
    }

    /**
     * Uses the same level tally as parseMediaSources. Each IMG found overwrites ret, so the result
     * is the src of the last image read before the walk ends, or null when none appears.
     */
    public static String findImageSrc(XmlPullParser parser, String name) {
        String ret = null;
        int level = 1;
        while (level != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        // Sub content handled
                        if ("H4".equals(tagName) || "FIGCAPTION".equals(tagName)) {
                            level--;
                        } else if ("IMG".equals(tagName)) {
                            ret = getAttributeIgnoreCase(parser, "src");
                            level--;
                        } else if (name.equals(tagName)) {
                            level--;
                        }
                        level++;
                        break;
                    case XmlPullParser.END_TAG:
                        level--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        level = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                CiteLogger.errorWithCause("ParseUtils", "Exception", e);
                break;
            }
        }
        return ret;
    }

    /**
     * Returns as soon as a tag equal to name (uppercase expected) opens, leaving the parser on
     * that start tag. The result is its src attribute, or null if that attribute is absent. If the
     * walk ends first, the result is null.
     */
    public static String findSrcOfTag(XmlPullParser parser, String name) {
        String ret = null;
        int level = 1;
        while (level != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        // Sub content handled
                        if ("H4".equals(tagName) || "FIGCAPTION".equals(tagName) || "IMG".equals(tagName)) {
                            level--;
                        } else if (name.equals(tagName)) {
                            ret = getAttributeIgnoreCase(parser, "src");
                            return ret;
                        }
                        level++;
                        break;
                    case XmlPullParser.END_TAG:
                        level--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        level = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                CiteLogger.errorWithCause("ParseUtils", "Exception", e);
                break;
            }
        }
        return ret;
    }

    /**
     * Each IMG appends two entries, src then title, so the list length is always even and entries
     * pair up by position. A missing attribute adds null; for example, an image with src a.png and
     * no title adds a.png then null.
     */
    public static List<String> collectImageAttrs(XmlPullParser parser, String name) {
        List<String> srcList = new ArrayList<>();
        int level = 1;
        while (level != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        // Sub content handled
                        if ("H4".equals(tagName) || "FIGCAPTION".equals(tagName)) {
                            level--;
                        } else if ("IMG".equals(tagName)) {
                            srcList.add(getAttributeIgnoreCase(parser, "src"));
                            srcList.add(getAttributeIgnoreCase(parser, "title"));
                            level--;
                        } else if (name.equals(tagName)) {
                            level--;
                        }
                        level++;
                        break;
                    case XmlPullParser.END_TAG:
                        level--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        level = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                CiteLogger.errorWithCause("ParseUtils", "Exception", e);
                break;
            }
        }
        return srcList;
    }

    /**
     * Width is written before height, the reverse of the parameter order. A null value is written
     * as the text "null". Only alt has angle brackets escaped, quotes are never escaped, and the
     * alt content is appended raw. For example, ("a.png","20","40","x<y","") gives <img
     * src="a.png" width="40" height="20" alt="x&lt;y"  ></img>.
     */
    public static String buildImgTag(String src, String height, String width, String altText, String alt) {
        StringBuilder imgBuilder = new StringBuilder();
        imgBuilder.append("<img");
        imgBuilder.append(" ");
        imgBuilder.append("src=");
        imgBuilder.append("\"");
        imgBuilder.append(src);
        imgBuilder.append("\"");
        imgBuilder.append(" ");
        imgBuilder.append("width=");
        imgBuilder.append("\"");
        imgBuilder.append(width);
        imgBuilder.append("\"");
        imgBuilder.append(" ");
        imgBuilder.append("height=");
        imgBuilder.append("\"");
        imgBuilder.append(height);
        imgBuilder.append("\"");
        imgBuilder.append(" ");
        imgBuilder.append("alt=");
        imgBuilder.append("\"");
        altText = (altText != null) ? altText.replace("<", "&lt;").replace(">", "&gt;") : altText;
        imgBuilder.append(altText);
        imgBuilder.append("\"");
        imgBuilder.append("  ");
        imgBuilder.append(">");
        imgBuilder.append(alt + "</img>");
        return imgBuilder.toString();
    }

    /**
     * Acts only when the node's class and tag name are non-null and name is non-empty. After a
     * prefix is added the class no longer equals any of the bare names tested below, so a second
     * call on the same node changes nothing.
     */
    public static void prefixAsideName(Element2 node, String name) {
        if (node.getClassName2() != null && node.getTagName() != null && !TextUtils.isEmpty(name)) {
            // This branch needs both tag H4 and class heading4NummerEins. An H4 with any other
            // class falls through to the class-only tests that follow, which ignore the tag.
            if ("H4".equalsIgnoreCase(node.getTagName()) && "heading4NummerEins".equalsIgnoreCase(node.getClassName2())) {
                if (name.equalsIgnoreCase("asideWorkedExample1"))
                    node.setClassName2("WORKED_EXAMPLE1." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideWorkedExample2"))
                    node.setClassName2("WORKED_EXAMPLE2." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideTacticBox"))
                    node.setClassName2("TACTIC." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideSidebar01")
                        || name.equalsIgnoreCase("asideSidebar02")
                        || name.equalsIgnoreCase("asideSidebar03"))
                    node.setClassName2("SIDEBAR." + node.getClassName2());
            } else if (node.getClassName2().equalsIgnoreCase("heading1NummerEins")) {
                // For heading1NummerEins, two separate if-chains run. The sidebar and tactic names
                // are disjoint from the worked-example names, so at most one prefix is applied;
                // for example, asideWorkedExample2 gives WORKED_EXAMPLE2.heading1NummerEins.
                if (name.equalsIgnoreCase("asideSidebar01")
                        || name.equalsIgnoreCase("asideSidebar02")
                        || name.equalsIgnoreCase("asideSidebar03"))
                    node.setClassName2("SIDEBAR." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideTacticBox"))
                    node.setClassName2("TACTIC." + node.getClassName2());
                if (name.equalsIgnoreCase("asideWorkedExample1"))
                    node.setClassName2("WORKED_EXAMPLE1." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideWorkedExample2"))
                    node.setClassName2("WORKED_EXAMPLE2." + node.getClassName2());
            } else if (node.getClassName2().equalsIgnoreCase("heading2NummerEins")) {
                if (name.equalsIgnoreCase("asideSidebar01")
                        || name.equalsIgnoreCase("asideSidebar02")
                        || name.equalsIgnoreCase("asideSidebar03"))
                    node.setClassName2("SIDEBAR." + node.getClassName2());
            } else if (node.getClassName2().equalsIgnoreCase("paragraphNummerEins")) {
                if (name.equalsIgnoreCase("asideSidebar01")
                        || name.equalsIgnoreCase("asideSidebar02")
                        || name.equalsIgnoreCase("asideSidebar03"))
                    node.setClassName2("SIDEBAR." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideTacticBox"))
                    node.setClassName2("TACTIC." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideWorkedExample1")
                        || name.equalsIgnoreCase("asideWorkedExample2"))
                    node.setClassName2("SIDEBAR." + node.getClassName2());
            } else if (node.getClassName2().equalsIgnoreCase("paragraphImageTextWidthTableImageCredit")) {
                // Unlike the heading4 and heading1 cases, worked-example asides here and in
                // heading5 get the un-numbered WORKED_EXAMPLE prefix. An aside name not listed for
                // a class leaves the class unchanged.
                if (name.equalsIgnoreCase("asideSidebar01")
                        || name.equalsIgnoreCase("asideSidebar02")
                        || name.equalsIgnoreCase("asideSidebar03"))
                    node.setClassName2("SIDEBAR." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideTacticBox"))
                    node.setClassName2("TACTIC." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideWorkedExample1")
                        || name.equalsIgnoreCase("asideWorkedExample2"))
                    node.setClassName2("WORKED_EXAMPLE." + node.getClassName2());
            } else if (node.getClassName2().equalsIgnoreCase("heading3NummerEins")) {
                if (name.equalsIgnoreCase("asideSidebar01")
                        || name.equalsIgnoreCase("asideSidebar02")
                        || name.equalsIgnoreCase("asideSidebar03"))
                    node.setClassName2("SIDEBAR." + node.getClassName2());
            } else if (node.getClassName2().equalsIgnoreCase("heading5NummerEins")) {
                if (name.equalsIgnoreCase("asideTacticBox"))
                    node.setClassName2("TACTIC." + node.getClassName2());
                else if (name.equalsIgnoreCase("asideWorkedExample1")
                        || name.equalsIgnoreCase("asideWorkedExample2"))
                    node.setClassName2("WORKED_EXAMPLE." + node.getClassName2());
            }

        }
    }

    /**
     * Parse next content in current tag neglecting other tags.
     */
    public static void parseParagraph(Element2 element, XmlPullParser parser, String tagName, MutableInt index) {
        // Label and number spans are collected into glossNode, and everything else goes into
        // textNode. Both are attached to element only when an H4 end tag is seen, with the gloss
        // first.
        TextElement2 glossNode = new TextElement2();
        TextElement2 textNode = new TextElement2();
        // readElement is called while the parser still sits on the opening tag, before any call to
        // next.
        textNode.readElement(parser);
        textNode.setClassNames(new ArrayList<String>());
        // assignId gives textNode the next counter value unless it already has an id. That id is
        // then stored as its only class name, which the group id set later refers to.
        assignId(textNode, index);
        textNode.getClassNames().add(textNode.getId());
        boolean glossFlag = false;
        StringBuilder stringBuffer = new StringBuilder();
        int level = 1;
        while (level != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("span".equalsIgnoreCase(name)) {
                            TextElementParser txtElemParser = new TextElementParser();
                            // The span parser is handed the whole span. Its level change nets to
                            // zero below, so the walk treats the span as fully consumed.
                            TextElement2 txtNode = (TextElement2) txtElemParser.parseNode(parser, tagName, index);
                            if (txtNode != null) {
                                // Label and number spans feed the gloss: their text accumulates in
                                // stringBuffer, so several labels join into one string. glossNode
                                // gets an id from the counter only the first time, because
                                // assignId keeps an existing id.
                                if ("genericLabel".equalsIgnoreCase(txtNode.getClassName2())
                                        || "genericNumber".equalsIgnoreCase(txtNode.getClassName2())) {
                                    glossNode.readHeadingElement(parser, txtNode.getId(), element);
                                    glossNode.setClassNames(new ArrayList<String>());
                                    assignId(glossNode, index);
                                    glossNode.getClassNames().add(glossNode.getId());
                                    stringBuffer.append(txtNode.getText());
                                    glossFlag = true;
                                } else if (txtNode.getClassName2() != null && txtNode.getClassName2().contains("callout")) {
                                    if (textNode.getText() == null)
                                        textNode.setText("");
                                    // Callout spans are kept as a bare tag pair around the span's
                                    // text; the callout class itself is dropped.
                                    textNode.setText(textNode.getText() + "<" + name + ">" + txtNode.getText() + "<" + "/" + name + ">");
                                } else if (txtNode.getClassName2() != null && txtNode.getClassName2().contains("nonBreakingSpace")) {
                                    // One no-break space is written per character of the span
                                    // text, with a minimum of one. For example, a span holding
                                    // three spaces gives three U+00A0 characters, and a
                                    // one-character or empty span gives one.
                                    String space = "\u00a0";
                                    if (txtNode.getText().length() > 1)
                                        space = StringUtils.repeat("\u00a0", txtNode.getText().length());
                                    if (textNode.getText() == null)
                                        textNode.setText("");
                                    textNode.setText(textNode.getText() + space);
                                } else if (txtNode.getClassName2() != null && txtNode.getClassName2().equalsIgnoreCase("answerLineContent")) {
                                    if (textNode.getText() == null)
                                        textNode.setText("");
                                    // Answer-line spans become an empty span element that keeps
                                    // only the class. Spans of any other class are dropped with
                                    // their text.
                                    StringBuilder builder = new StringBuilder("<");
                                    builder.append(name);
                                    builder.append(" class=\"");
                                    builder.append(txtNode.getClassName2());
                                    builder.append("\"></");
                                    builder.append(name);
                                    builder.append(">");
                                    textNode.setText(textNode.getText() + builder.toString());
                                }
                            }
                            level--;
                        } else if ("SUB".equalsIgnoreCase(name) || "SUP".equalsIgnoreCase(name) || "strong".equalsIgnoreCase(name)
                                || "U".equalsIgnoreCase(name) || "strike".equalsIgnoreCase(name) || "em".equalsIgnoreCase(name)
                                || "code".equalsIgnoreCase(name)) {
                            if (textNode.getText() == null)
                                textNode.setText("");
                            // readContents consumes the tag through its matching end tag. The
                            // level-- then cancels the level++ below, so the tag costs nothing in
                            // the tally. The tag name is written as it appeared, for example
                            // <em>...</em>.
                            textNode.setText(textNode.getText() + "<" + name + ">" + readContents(parser, true) + "<" + "/" + name + ">");
                            level--;
                        } else if ("img".equalsIgnoreCase(name)) {
                            String src = getAttributeIgnoreCase(parser, "src");
                            String width = getAttributeIgnoreCase(parser, "width");
                            String height = getAttributeIgnoreCase(parser, "height");
                            String altText = getAttributeIgnoreCase(parser, "alt");
                            // The image's inner markup becomes the trailing content of the built
                            // tag, after the closing angle bracket.
                            String alt = readContents(parser, true);
                            if (textNode.getText() == null)
                                textNode.setText("");
                            textNode.setText(textNode.getText() + buildImgTag(src, height, width, altText, alt));
                            level--;
                        } else if ("MATH".equalsIgnoreCase(name)) {
                            String altImg = getAttributeIgnoreCase(parser, "altimg");
                            String width = getAttributeIgnoreCase(parser, "altimg-width");
                            String height = getAttributeIgnoreCase(parser, "altimg-height");
                            String altText = getAttributeIgnoreCase(parser, "alttext");
                            // The math subtree is read in non-math mode here, so its data-mathml
                            // attributes are kept inside the rebuilt math tag.
                            String alt = readContents(parser, true);
                            if (textNode.getText() == null)
                                textNode.setText("");
                            textNode.setText(textNode.getText() + buildMathTag(altImg, height, width, altText, alt));
                            level--;
                        }
                        // Tags not handled above raise the level and are dropped from the output,
                        // but their text still reaches textNode through the TEXT case.
                        level++;
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // Any H4 close commits the nodes, and no other close does; a paragraph
                        // whose subtree has no H4 end tag adds nothing to element. The gloss and
                        // the text then share textNode's id as their group id, which links label
                        // and body.
                        if ("H4".equalsIgnoreCase(name)) {
                            glossNode.setText(stringBuffer.toString());
                            if (glossFlag) {
                                addChild(element, glossNode);
                                element.setHasLabel(true);
                                glossNode.setGroupId(textNode.getId());
                                textNode.setGroupId(textNode.getId());
                            }
                            // The text node is attached whether or not a label was found; if an
                            // error stops the walk before an H4 closes, neither node is attached.
                            addChild(element, textNode);
                        }
                        level--;
                        break;
                    case XmlPullParser.TEXT:
                        if (textNode.getText() == null)
                            textNode.setText("");
                        // Raw text is appended unescaped, unlike readInnerXml, which escapes the
                        // opening angle bracket.
                        textNode.setText(textNode.getText() + parser.getText());
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                CiteLogger.errorWithCause("ParseUtils", "Exception", e);
                break;
            }
        }
    }

    /**
     * The child is added to the children of the first listed type the parent matches. Its id is
     * recorded in the parent's id list even when no type matches, so getClassNames must not return
     * null.
     */
    private static void addChild(Element2 parent, TextElement2 child) {
        if (parent instanceof TimelineElement)
            ((TimelineElement) parent).getChildren().add(child);
        else if (parent instanceof VideoElement) {
            ((VideoElement) parent).getChildren().add(child);
            // Video parents also keep a separate text-only copy of each added child.
            TextElement2 node = copyTextNode(child);
            if (node != null)
                ((VideoElement) parent).getTextCopies().add(node);
        } else if (parent instanceof CompareElement)
            ((CompareElement) parent).getChildren().add(child);
        else if (parent instanceof BoxElement)
            ((BoxElement) parent).getChildren().add(child);
        else if (parent instanceof ListElement)
            ((ListElement) parent).getChildren().add(child);
        else if (parent instanceof HeaderedElement)
            ((HeaderedElement) parent).getChildren().add(child);
        else if (parent instanceof PairElement)
            ((PairElement) parent).getChildren().add(child);
        else if (parent instanceof CiteTextElement)
            ((CiteTextElement) parent).getChildren().add(child);
        else if (parent instanceof AudioElement)
            ((AudioElement) parent).getChildren().add(child);
        else if (parent instanceof LabeledElement)
            ((LabeledElement) parent).getChildren().add(child);
        else if (parent instanceof FeatureElement)
            ((FeatureElement) parent).getChildren().add(child);
        else if (parent instanceof AsideElement)
            ((AsideElement) parent).getChildren().add(child);

        parent.getClassNames().add(child.getId());
    }

    // Writes the children of the current tag back out as markup; text inside index-entry tags is skipped.
    private static String readInnerXml(XmlPullParser parser, boolean ignorePageBreak, boolean isMath) throws XmlPullParserException, IOException {
        // depth starts at 1 for the open tag the parser is on. The loop ends at that tag's
        // matching close, which is not written. For example, <b class="x">hi</b> inside it comes
        // out as <b class="x" >hi</b>.
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        String ele = null;
        boolean insideRestrictedTag = false;
        while (depth != 0) {

            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    // With ignorePageBreak false, span tags are removed: opening spans are skipped
                    // without touching depth, and each closing span writes <br> instead, while the
                    // span's text is kept.
                    if (!ignorePageBreak && "span".equalsIgnoreCase(parser.getName())) {
                        sb.append("<br>");
                        continue;
                    }

                    // br and wbr end tags are skipped because their start tag already decremented
                    // depth. Counting them again here would end the read one level early.
                    if ("br".equalsIgnoreCase(parser.getName()) || "wbr".equalsIgnoreCase(parser.getName()))
                        continue;

                    --depth;
                    if (depth > 0) {
                        if (!insideRestrictedTag) {
                            sb.append("</");
                            sb.append(parser.getName());
                            sb.append(">");
                        }
                        insideRestrictedTag = false;
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if (!ignorePageBreak && "span".equalsIgnoreCase(parser.getName())) {
                        continue;
                    }

                    depth++;
                    StringBuilder innerAttr = new StringBuilder();
                    String classAttr = getAttributeIgnoreCase(parser, "class");
                    classAttr = classAttr == null ? "" : classAttr;

                    // matches is a whole-string regex test, and these patterns have no special
                    // characters, so it amounts to an exact, case-sensitive comparison. A matching
                    // tag still raises depth but is not written, and its text is suppressed until
                    // the next start or end tag resets the flag.
                    if (classAttr.matches("firstlevelentry")
                            || classAttr.matches("secondlevelentry")
                            || classAttr.matches("crossreferences")
                            || classAttr.matches("crossreference")
                            || classAttr.matches("extraIndexValuesNotForDisplay")) {
                        insideRestrictedTag = true;
                        break;
                    }

                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // In math mode, data-mathml attributes are left out. alt values have
                        // quotes and angle brackets escaped; all other values have only quotes
                        // escaped. Empty values are written as empty quotes.
                        if (isMath && parser.getAttributeName(i).equalsIgnoreCase("data-mathml")) {
                            continue;
                        }
                        if (parser.getAttributeName(i).equalsIgnoreCase("alt")) {
                            innerAttr.append(parser.getAttributeName(i));
                            innerAttr.append("=\"");
                            innerAttr.append(!TextUtils.isEmpty(parser.getAttributeValue(i)) ? parser.getAttributeValue(i).replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") : parser.getAttributeValue(i));
                            innerAttr.append("\" ");
                        } else {
                            innerAttr.append(parser.getAttributeName(i));
                            innerAttr.append("=\"");
                            innerAttr.append(!TextUtils.isEmpty(parser.getAttributeValue(i)) ? parser.getAttributeValue(i).replace("\"", "&quot;") : parser.getAttributeValue(i));
                            innerAttr.append("\" ");
                        }
                    }
                    // Self-closing tags are marked with a singleTag="true" attribute, because the
                    // rebuilt text otherwise writes every tag as an open tag.
                    if (parser.isEmptyElementTag()) {
                        innerAttr.append("singleTag");
                        innerAttr.append("=\"");
                        innerAttr.append("true");
                        innerAttr.append("\" ");
                    }
                    sb.append("<");
                    sb.append(parser.getName());
                    sb.append(" ");
                    sb.append(innerAttr.toString());
                    sb.append(">");

                    if ("br".equalsIgnoreCase(parser.getName()) || "wbr".equalsIgnoreCase(parser.getName()))
                        depth--;

                    insideRestrictedTag = false;
                    break;
                default:
                    // This branch gets text and every other event type. Text has only the opening
                    // angle bracket escaped, so ampersands pass through. An event with no text at
                    // the top depth ends the read, but only in math mode.
                    ele = parser.getText();
                    if (ele != null) {
                        if (!insideRestrictedTag) {
                            ele = ele.replace("<", "&lt;");
                            sb.append(ele);
                        }
                    } else if (depth == 1 && isMath)
                        depth--;

                    break;
            }

        }
        String innerXml = sb.toString();
        // Markup carrying the footnote component class marker goes through
        // ViewUtils.swapDataUriToHref; all other markup is returned as built.
        if (innerXml.contains("Pearson-Component paragraphNumeroUnoFootnote"))
        {
            return ViewUtils.swapDataUriToHref(innerXml);
        }

        return innerXml;
    }

    /**
     * Non-math read. Restricted index-entry text is skipped, and ignorePageBreak decides whether
     * spans turn into <br>.
     */
    public static String readContents(XmlPullParser parser, boolean ignorePageBreak)
            throws XmlPullParserException, IOException {
       return readInnerXml(parser, ignorePageBreak, false);
    }

    /**
     * Runs readInnerXml in math mode, which drops data-mathml attributes and also stops on a
     * textless event at the top depth.
     */
    public static String readMathContents(XmlPullParser parser, boolean ignorePageBreak, boolean isMath)
            throws XmlPullParserException, IOException {
        return readInnerXml(parser, ignorePageBreak, true);
    }

    /**
     * Maps an element's type code to an asset reference with a content category. Codes not listed,
     * and sub-cases that match nothing, return null. Some categories carry the title and others
     * only the asset id.
     */
    public static ContentBase buildAssetRef(Element2 element) {
        ContentBase contentBase = null;
        switch (element.getTypeCode()) {
            case 1015: {
                // Each case casts without checking, so an element's type code must agree with its
                // class or the cast throws.
                CompareElement node = (CompareElement) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.SURVEY, node.getTitle());
            }
            break;
            case 1006: {
                PairElement node = (PairElement) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.FLASHCARD, node.getTitle());
            }
                break;
            case 1017: {
                ListElement parent = (ListElement) element;
                if (parent.getChildren() != null) {
                    // Only the first child with code 1019 is used; the list element's own asset id
                    // is not.
                    for (Element2 node : parent.getChildren()) {
                        if (node.getTypeCode() == 1019) {
                            NoteElement child = (NoteElement) node;
                            contentBase = new ContentBase(child.getAssetId(), ContentType2.GRAPH, child.getTitle());
                            break;
                        }
                    }
                }
            }
                break;
            case 1009: {
                SectionElement node = (SectionElement) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.MCQ);
            }
            break;
            case 1016: {
                CiteTextElement node = (CiteTextElement) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.UCA, node.getTitle());
            }
                break;
            case 1010: {
                TextInputItem node = (TextInputItem) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.TEXTINPUT);
            }
                break;
            case 1008: {
                BoxElement node = (BoxElement) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.SLIDESHOW, node.getTitle());
            }
                break;
            case 1011: {
                // The id is fixed, so no data from the element is read for this code.
                contentBase = new ContentBase("urn:pearson:manifestation:1ac58f3f-3a75-4c00-9fcc-5ed1d0a8fd77", ContentType2.IMAGEIDENTIFIER);
            }
                break;
            case 1007: {
                TimelineElement node = (TimelineElement) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.TIMELINE, node.getTitle());
            }
                break;
            case 1026: {
                TinyQuizContainerElement parent = (TinyQuizContainerElement) element;
                // The asset comes from the third child of the first quiz part. Both lists must be
                // long enough or the get calls throw.
                TinyQuizPart tinyQuiz = (TinyQuizPart) parent.getChildren().get(0);
                NoteElement mcq = (NoteElement) tinyQuiz.getChildren().get(2);
                contentBase = new ContentBase(mcq.getAssetId(), ContentType2.TINYQUIZ);
            }
                break;
            case 1036: {
                TabItem node = (TabItem) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.JOURNAL_ASSESSMENTITEM);
            }
                break;
            case 1029: {
                MatchingContent2 node = (MatchingContent2) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.MATCHING_GAME);
            }
                break;
            case 1003: {
                // Hotspot, popup and both accounting-table class pairs are matched
                // case-insensitively. Both accounting-table pairs give the same category, and any
                // other class yields null.
                if ("figureWidgetHotspot".equalsIgnoreCase(element.getClassName2())
                        || "divWidgetHotspot".equalsIgnoreCase(element.getClassName2())) {
                    ContainerElement2 hotspot = (ContainerElement2) element;
                    contentBase = new ContentBase(hotspot.getAssetId(), ContentType2.HOTSPOT, hotspot.getTitle());
                } else if ("figureWidgetPU".equalsIgnoreCase(element.getClassName2())
                        || "divWidgetPU".equalsIgnoreCase(element.getClassName2())) {
                    ContainerElement2 popup = (ContainerElement2) element;
                    contentBase = new ContentBase(popup.getAssetId(), ContentType2.POP_UP, popup.getTitle());
                } else if ("figureWidgetAccountingTable".equalsIgnoreCase(element.getClassName2())
                        || "divWidgetAccountingTable".equalsIgnoreCase(element.getClassName2())) {
                    ContainerElement2 accountingTable = (ContainerElement2) element;
                    contentBase = new ContentBase(accountingTable.getAssetId(), ContentType2.ACCOUNTING_TABLE, accountingTable.getTitle());
                } else if ("figureAccountingTable".equalsIgnoreCase(element.getClassName2())
                        || "divAccountingTable".equalsIgnoreCase(element.getClassName2())) {
                    ContainerElement2 accountingTable = (ContainerElement2) element;
                    contentBase = new ContentBase(accountingTable.getAssetId(), ContentType2.ACCOUNTING_TABLE, accountingTable.getTitle());
                }
            }
                break;
            case 1040: {
                GridElement node = (GridElement) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.FILL_IN_THE_BLANK);
            }
                break;
            case 1053: {
                HeaderedElement node = (HeaderedElement) element;
                contentBase = new ContentBase(node.getAssetId(), ContentType2.GUIDED_EXAMPLE, node.getTitle());
            }
                break;
            case 1005: {
                VideoElement video = (VideoElement) element;
                // Video assets come from getVideoAsset, not the element itself. A video that is
                // neither the TelreRa class nor chaptered yields null, so nothing is dispatched
                // for it.
                if ("divWidgetTelreRa".equalsIgnoreCase(element.getClassName2())) {
                    contentBase = new ContentBase(video.getVideoAsset().getAssetId(), ContentType2.TELRERA, video.getVideoAsset().getTitle());
                } else if (video.getChapters() != null && !video.getChapters().isEmpty()) {
                    contentBase = new ContentBase(video.getVideoAsset().getAssetId(), ContentType2.VIDEO_CHAPTERING, video.getVideoAsset().getTitle(), video.getChapters());
                }
            }
            break;
            default:
                break;
        }
        return contentBase;
    }

    /**
     * Builds the reference and passes it to the provider. Nothing happens when there is no
     * reference or no provider.
     */
    public static void dispatchAssetRef(Element2 element, BookDataProvider provider) {
        ContentBase asset = buildAssetRef(element);
        if (asset != null && provider != null)
            provider.onBookDataLoaded(asset);
    }

    /**
     * Splits text into Content items, with each MathML block that has a fallback image as its own
     * item. Null or empty input returns null rather than an empty list.
     */
    public static List<Content> toContentList(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return null;
        }

        List<Content> result = new ArrayList<>();
        { // strip this exact MathML fragment before parsing
            String invalidMathMarkup = "<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>";
            if (txt.contains(invalidMathMarkup))
                txt = txt.replaceAll(invalidMathMarkup, "");
        }
        // The altimg test looks at the whole text, not a particular math tag. Text with no math,
        // or with no altimg anywhere, becomes a single item.
        if (!txt.contains("<math") || txt.contains("altimg") == false) {
            result.add(Content.from(txt));
        } else {
            while (txt.contains("<math") && txt.contains("altimg")) {
                int start = txt.indexOf("<math");
                // The block runs from the first <math to just past the first math>. For example,
                // "a <math altimg=\"x.png\" altimg-width=\"20\" alttext=\"y\">…</math> b" gives
                // the items a, a mathML item (alt y, image x.png, width 20, height 16) and b.
                int end = txt.indexOf("math>") + "math>".length();
                String mathTag = txt.substring(start, end);
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(new StringReader(mathTag));
                    // A single next moves onto the math start tag, so only its attributes are
                    // read; the body is not parsed.
                    parser.next();
                    if (start > 0) {
                        // Leading text is trimmed before it is added, so whitespace alone before a
                        // math tag still adds an empty string item.
                        String previous = txt.substring(0, start).trim();
                        result.add(Content.from(previous));
                    }
                    if (getAttributeIgnoreCase(parser, "altimg") != null) {
                        String alteImg = getAttributeIgnoreCase(parser, "altimg");
                        String width = getAttributeIgnoreCase(parser, "altimg-width");
                        String height = getAttributeIgnoreCase(parser, "altimg-height");
                        String altText = getAttributeIgnoreCase(parser, "alttext");

                        Content content = Content.from(altText);
                        SimpleMediaItem mediaItem = new SimpleMediaItem();
                        mediaItem.src = alteImg;
                        mediaItem.type = "image";
                        mediaItem.alt = altText;

                        // Width and height go through parseWidth, so a missing or non-numeric size
                        // becomes 16.
                        mediaItem.width = parseWidth(width);
                        mediaItem.height = parseWidth(height);
                        content.fallbackImage = mediaItem;
                        content.type = "mathML";
                        result.add(content);
                    } else {
                        // A math tag without altimg stops the split. Everything from that tag
                        // onward is added as one trailing text item after the loop.
                        txt = txt.substring(start);
                        break;
                    }

                    // Dropping the consumed block lets the next pass find the following math tag.
                    txt = txt.substring(end, txt.length());
                } catch (XmlPullParserException e) {
                    // On a parse error the loop stops with txt unchanged, so the unparsed math and
                    // the rest of the text become the final text item.
                    CiteLogger.errorWithCause("ParseUtils", "Exception", e);
                    break;
                } catch (IOException e) {
                    CiteLogger.errorWithCause("ParseUtils", "Exception", e);
                    break;
                }
            }
            if (!TextUtils.isEmpty(txt)) {
                result.add(Content.from(txt.trim()));
            }
        }
        return result;
    }

    /**
     * Keeps an existing id. Otherwise the id is the counter's current value, and the counter then
     * advances. For example, a counter at 5 gives id 5 and leaves 6 for the next element.
     */
    public static void assignId(Element2 element2, MutableInt index) {
        if (TextUtils.isEmpty(element2.getId()))
            element2.setId(String.valueOf(index.value++));
    }

    /**
     * Maps 1 to 26 onto A to Z by offset 64, so 1 gives A and 26 gives Z. Zero, negatives and
     * values above 26 return null.
     */
    public static String toUpperLetter(int num) {
        String letter = null;
        if (num > 0 && num < 27)
            letter = String.valueOf((char) (num + 64));
        return letter;
    }

    /**
     * Same as toUpperLetter with offset 96: 3 gives c, and values outside 1 to 26 return null.
     */
    public static String toLowerLetter(int num) {
        String letter = null;
        if (num > 0 && num < 27)
            letter = String.valueOf((char) (num + 96));
        return letter;
    }

    /**
     * As in buildImgTag, height comes before width in the parameters but width is written first,
     * and nothing is escaped. A null value is written as the text null, and alt is placed as the
     * element body.
     */
    public static String buildMathTag(String altImg, String height, String width, String altText, String alt) {
        StringBuilder mathBuilder = new StringBuilder();
        mathBuilder.append("<math xmlns=\"http://www.w3.org/1998/Math/MathML\" altimg=\"");
        mathBuilder.append(altImg);
        mathBuilder.append("\" ");
        mathBuilder.append("altimg-width=\"");
        mathBuilder.append(width);
        mathBuilder.append("\" ");
        mathBuilder.append("altimg-height=\"");
        mathBuilder.append(height);
        mathBuilder.append("\" ");
        mathBuilder.append("alttext=\"");
        mathBuilder.append(altText);
        mathBuilder.append("\"  ");
        mathBuilder.append(">");
        mathBuilder.append(alt);
        mathBuilder.append("</math>");
        return mathBuilder.toString();
    }

    /**
     * Returns 16 for null, empty or non-numeric text, since Integer.parseInt throws
     * NumberFormatException for all of these. For example, 20 gives 20 and 20px gives 16.
     */
    private static int parseWidth(String textWidth) {
        int number = 16;
        try {
            number = Integer.parseInt(textWidth);
        } catch (NumberFormatException e) {
        }
        return number;
    }

}
