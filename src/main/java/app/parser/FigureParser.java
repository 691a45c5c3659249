/*
 * Turns figure-like markup read from an XML pull parser into a ContainerElement2, and can also
 * build such a container from an already parsed TextElement. isTag and matches decide which tags
 * and classes this factory takes. parseNode walks the figure's children and dispatches on tag name
 * and class attribute to fill the container. It hands headings and image titles to
 * parseFigureContent, unhighlighted code to formatCodeLines, and paragraphs, captions, links and
 * code snippets to a TextElementParser. Afterwards a FIGURE with class figureAssessmentItem is
 * wrapped in an AssessmentElement unless the per-instance suppressWrap flag, set only around
 * parseInline, is on; otherwise initItemContent prepares the layouts of the first two children.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.AssessmentElement;
import app.content.ContainerElement2;
import app.content.Element2;
import app.content.TextElement2;
import app.content2.ContentSection;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;

import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sylevik.ReadAlongSection;

public class FigureParser extends BaseNodeFactory {

    /**
     * A P element whose class equals this string, ignoring case, becomes the container's body
     * element in parseNode; any other plain P element becomes the lead element.
     */
    private static final String GENERIC_CAPTION_STYLE = "paragraphNumeroUno centerFigMath mathml";
    /**
     * In formatCodeLines with line numbering on, a last line equal to this string, ignoring case,
     * is appended without a number in front.
     */
    private final String codeEndTag = "</code></pre>";
    /**
     * Set if figure parser gets parsed in a inline context.
     */
    private boolean suppressWrap = false;

    /**
     * Adds the child to three parallel lists: the child itself, its copied section when
     * copyTextNode returns non-null, and its element key in the class names. Each list must
     * already exist, because add is called on it directly.
     */
    private void addElement(ContainerElement2 container, TextElement2 child) {
        container.getChildren().add(child);
        TextElement2 section = ParseUtils.copyTextNode(child);
        if (section != null) {
            container.getSections().add(section);
        }
        container.getClassNames().add(child.getElementKey());
    }



    /**
     * Only indexes 0 and 1 are handled; later children, and children that are not TextElement2,
     * are left untouched. A null or empty child list does nothing.
     */
    private void initItemContent(ContainerElement2 item) {
        if (item.getChildren() != null && !item.getChildren().isEmpty()) {
            if (item.getChildren().size() > 0 && item.getChildren().get(0) instanceof TextElement2) {
                // Null items and choices lists are replaced with empty ones first, because both
                // lists are passed into the wrap calls below.
                if (((TextElement2) item.getChildren().get(0)).getItems() == null) {
                    ((TextElement2) item.getChildren().get(0)).setItems(new ArrayList<>());
                }
                if (((TextElement2) item.getChildren().get(0)).getChoices() == null) {
                    ((TextElement2) item.getChildren().get(0)).setChoices(new ArrayList<>());
                }

                // The text is wrapped for inline math using the items and for inline images using
                // the choices, then turned into plain text. Only this converted string is tested
                // for the "#math" marker, while parseMath is given the original text.
                String htmlText = ViewUtils.fromHtmlToText(ViewUtils.wrapInlineImages(
                        ViewUtils.wrapMathInline(((TextElement2) item.getChildren().get(0)).getText(), ((TextElement2) item.getChildren().get(0)).getItems()), ((TextElement2) item.getChildren().get(0)).getChoices()));

                // A child whose text yields the marker gets a layout built by parseMath; any other
                // child gets an empty ReadAlongSection, so both outcomes leave a non-null layout.
                if (htmlText.contains("#math")) {
                    ReadAlongSection mathLayout;
                    mathLayout = ReadAlongSpotlight.parseMath(((TextElement2) item.getChildren().get(0)).getText());
                    ((TextElement2) item.getChildren().get(0)).setLayout(mathLayout);
                } else {
                    ((TextElement2) item.getChildren().get(0)).setLayout(new ReadAlongSection());
                }
            }

            // Same steps as above for the second child, run independently of whether the first one
            // matched.
            if (item.getChildren().size() > 1 && item.getChildren().get(1) instanceof TextElement2) {
                if (((TextElement2) item.getChildren().get(1)).getItems() == null) {
                    ((TextElement2) item.getChildren().get(1)).setItems(new ArrayList<>());
                }
                if (((TextElement2) item.getChildren().get(1)).getChoices() == null) {
                    ((TextElement2) item.getChildren().get(1)).setChoices(new ArrayList<>());
                }

                String htmlText = ViewUtils.fromHtmlToText(ViewUtils.wrapInlineImages(
                        ViewUtils.wrapMathInline(((TextElement2) item.getChildren().get(1)).getText(), ((TextElement2) item.getChildren().get(1)).getItems()), ((TextElement2) item.getChildren().get(1)).getChoices()));

                if (htmlText.contains("#math")) {
                    ReadAlongSection mathLayout;
                    mathLayout = ReadAlongSpotlight.parseMath(((TextElement2) item.getChildren().get(1)).getText());
                    ((TextElement2) item.getChildren().get(1)).setLayout(mathLayout);
                } else {
                    ((TextElement2) item.getChildren().get(1)).setLayout(new ReadAlongSection());
                }
            }
        }
    }
    /**
     * Merges every source into one TextElement2. For two sources whose joined sections are A and
     * B, with X from blankText(null), the text becomes "A<br>X<br>B<br>X". An empty list gives an
     * element with null text and no tag or class.
     */
    private TextElement2 buildCredits(List<TextElement> sourceList, String tagName, String className) {
        TextElement2 dest = new TextElement2();
        for (TextElement src : sourceList) {
            dest.setClassName2(className);
            dest.setTagName(tagName);
            // On the first pass the text is null, so no leading "<br>" is added; every later
            // fragment is separated by one.
            dest.setText(dest.getText() == null ? ViewUtils.joinFragments(src.getSections()) : dest.getText() + "<br>" + ViewUtils.joinFragments(src.getSections()));
            src.getMediaInfo();
            dest.setText(dest.getText() == null ? ViewUtils.blankText(null) : dest.getText() + "<br>" + ViewUtils.blankText(null));
        }
        return dest;
    }

    /*
     * parse the code snippet content into new lines separated by
     * <br> tags with optional line numbers at the beginning of each one.
     */
    private String formatCodeLines(XmlPullParser parser, ContainerElement2 container) throws XmlPullParserException, IOException {
        String sourceHtml = ParseUtils.readContents(parser, false);
        boolean numbers = false;
        int startNumber = 0;
        try {
            // The footer text decides numbering: any integer, for example "5", turns numbers on
            // and starts counting there. Null or non-numeric text throws NumberFormatException,
            // which leaves numbering off at 0.
            startNumber = Integer.parseInt(container.getFooterText());
            numbers = true;
        } catch (NumberFormatException ignored) {
        }
        String code = sourceHtml.trim();
        // TextUtils.split treats "<br>" as a regular expression and returns an empty array for
        // empty input. In that case the guard below skips rebuilding and the trimmed code is
        // returned as it is.
        String[] codeLines = TextUtils.split(code, "<br>");
        if (codeLines != null && codeLines.length > 0) {
            int codeLineIndex;
            boolean lastLine;
            StringBuilder html = new StringBuilder();
            // Without numbers, "a<br>b" becomes " a<br> b", and after the replacements below
            // "&nbsp;a<br>&nbsp;b". With footer "5", "x<br>y" becomes "5 x<br>6 y" and then
            // "5&nbsp;x<br>6&nbsp;y".
            for (codeLineIndex = 0; codeLineIndex < codeLines.length; codeLineIndex++) {
                String codeLine = codeLines[codeLineIndex];
                lastLine = (codeLineIndex == (codeLines.length - 1));
                if (!numbers) {
                    // The last line gets no trailing "<br>", so no empty line is rendered after
                    // the code.
                    if (lastLine) {
                        html.append(" ");
                        html.append(codeLine);
                    } else {
                        html.append(" ");
                        html.append(codeLine);
                        html.append("<br>");
                    }
                } else {
                    if (lastLine) {
                        // When the final piece is exactly the closing code markup, it is kept bare
                        // so no number is printed in front of it.
                        if (codeEndTag.equalsIgnoreCase(codeLine)) {
                            html.append(codeLine);
                        } else {
                            html.append(startNumber);
                            html.append(" ");
                            html.append(codeLine);
                        }
                    } else {
                        html.append(startNumber);
                        html.append(" ");
                        html.append(codeLine);
                        html.append("<br>");
                    }
                    // The counter moves on for every line, including that closing piece, so
                    // numbers stay consecutive with the source lines.
                    startNumber++;
                }
            }
            code = html.toString();
        }
        // " >" is collapsed first so a space before a closing bracket is dropped rather than
        // turned into &nbsp;. Every remaining space then becomes &nbsp;, so "5 a" becomes
        // "5&nbsp;a" and indentation survives HTML rendering.
        return code
                .replaceAll(" >", ">")
                .replaceAll(" ", "&nbsp;");
    }

    /**
     * parse the figure either as part of the description content or simple a figure caption without the description
     */
    private void parseFigureContent(ContainerElement2 container, XmlPullParser parser, String tagPath, MutableInt runningIndex, boolean mathml) {
        // Collects text from spans and becomes a second container child only if at least one span
        // appears before the closing H4 or P.
        TextElement2 sidebar = new TextElement2();
        TextElement2 textborder = new TextElement2();
        // The element the parser is on is read into textborder, which gathers inline text,
        // formatting, images and math as HTML for the main child.
        textborder.readElement(parser);
        textborder.setClassNames(new ArrayList<>());
        ParseUtils.assignId(textborder, runningIndex);
        textborder.getClassNames().add(textborder.getElementKey());
        StringBuilder buffer = new StringBuilder();
        // Tracks nesting depth. It starts at 1 for the current element, goes up on each start tag
        // and down on each end tag, and the loop ends when the element's own end tag brings it
        // back to 0.
        int counter = 1;
        boolean floatingSidebar = false;
        while (counter != 0) {
            try {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        if ("span".equalsIgnoreCase(nodeName)) {
                            TextElementParser textElementParser = new TextElementParser();
                            // The span is handed to TextElementParser as a whole. The decrement
                            // below cancels the increment that follows the branches, so the span's
                            // end tag is not counted twice.
                            TextElement2 spanBuilder = (TextElement2) textElementParser.parseNode(parser, tagPath, runningIndex);
                            if (spanBuilder != null) {

                                // Label and number spans turn the sidebar into a heading keyed by
                                // the span's element key, with its own id and class name entry.
                                if ("genericLabel".equalsIgnoreCase(spanBuilder.getClassName2()) || "genericNumber".equalsIgnoreCase(spanBuilder.getClassName2())) {
                                    sidebar.readHeadingElement(parser, spanBuilder.getElementKey(), container);
                                    sidebar.setClassNames(new ArrayList<>());
                                    ParseUtils.assignId(sidebar, runningIndex);
                                    sidebar.getClassNames().add(sidebar.getElementKey());

                                } else {

                                    // An answerLineContent span is kept only as an empty
                                    // placeholder, for example <span
                                    // class="answerLineContent"></span>, with its text going to
                                    // the buffer instead.
                                    if (spanBuilder.getClassName2() != null && spanBuilder.getClassName2().equalsIgnoreCase("answerLineContent")) {

                                        if (textborder.getText() == null) {
                                            textborder.setText("");
                                        }

                                        String htmlFrag = "<" + nodeName + " class=\"" + spanBuilder.getClassName2() + "\"></" + nodeName + ">";

                                        String newTextBorder = textborder.getText() + htmlFrag;
                                        textborder.setText(newTextBorder);

                                    }

                                }
                                // Every span that parses to non-null adds its text to the buffer,
                                // including label and number spans, so the sidebar text joins all
                                // of them in order.
                                buffer.append(spanBuilder.getText());
                            }
                            // Set for any span, even one that parsed to null, so the sidebar is
                            // added at the end even with empty text.
                            floatingSidebar = true;
                            counter--;
                        } else if ("SUB".equalsIgnoreCase(nodeName) || "SUP".equalsIgnoreCase(nodeName) || "strong".equalsIgnoreCase(nodeName) || "U".equalsIgnoreCase(nodeName) || "strike".equalsIgnoreCase(nodeName) ||
                                "em".equalsIgnoreCase(nodeName) || "code".equalsIgnoreCase(nodeName)) {
                            if (textborder.getText() == null) {
                                textborder.setText("");
                            }
                            // Inline formatting is rebuilt with only the tag name and its read
                            // contents, for example <em>word</em>; any attributes on the tag are
                            // dropped.
                            String fragment = "<" + nodeName + ">" + ParseUtils.readContents(parser, true) + "</" + nodeName + ">";
                            String newTextBorder = textborder.getText() + fragment;
                            textborder.setText(newTextBorder);
                            counter--;
                        } else if ("img".equalsIgnoreCase(nodeName)) {
                            String src = ParseUtils.getAttributeIgnoreCase(parser, "src");
                            String sizeWidth = ParseUtils.getAttributeIgnoreCase(parser, "width");
                            String sizeHeight = ParseUtils.getAttributeIgnoreCase(parser, "height");
                            String altText = ParseUtils.getAttributeIgnoreCase(parser, "alt");
                            String caption = ParseUtils.readContents(parser, true);
                            if (textborder.getText() == null) {
                                textborder.setText("");
                            }
                            // The image tag is rebuilt from src, height, width, alt and the
                            // element's contents, passed in that order.
                            String newTextBorder = textborder.getText() + ParseUtils.buildImgTag(src, sizeHeight, sizeWidth, altText, caption);
                            textborder.setText(newTextBorder);
                            counter--;

                        } else if ("MATH".equalsIgnoreCase(nodeName)) {
                            String altImg = ParseUtils.getAttributeIgnoreCase(parser, "altimg");
                            String altImgWidth = ParseUtils.getAttributeIgnoreCase(parser, "altimg-width");
                            String altImgHeight = ParseUtils.getAttributeIgnoreCase(parser, "altimg-height");
                            String altText = ParseUtils.getAttributeIgnoreCase(parser, "alttext");
                            String caption = ParseUtils.readContents(parser, true);
                            if (textborder.getText() == null) {
                                textborder.setText("");
                            }
                            String newTextBorder = textborder.getText() + ParseUtils.buildMathTag(altImg, altImgHeight, altImgWidth, altText, caption);
                            textborder.setText(newTextBorder);
                            counter--;
                        }
                        // Runs for every start tag. Branches that consumed their element have
                        // already subtracted one, while others raise the depth so their end tag
                        // can lower it again.
                        counter++;
                        break;
                    case XmlPullParser.END_TAG:
                        nodeName = parser.getName();
                        // Only H4 and P end tags commit children. If a span was seen, the sidebar
                        // is added first with the buffered text, the container is marked floating,
                        // and both children get textborder's key as a hint; textborder is always
                        // added after that.
                        if ("H4".equalsIgnoreCase(nodeName) || "P".equalsIgnoreCase(nodeName)) {
                            if (floatingSidebar) {
                                sidebar.setText(buffer.toString());
                                addElement(container, sidebar);
                                container.setFloating(true);
                                sidebar.setHint(textborder.getElementKey());
                                textborder.setHint(textborder.getElementKey());
                            }
                            addElement(container, textborder);
                        }
                        // Every end tag lowers the depth, including H4 and P, so the outermost one
                        // ends the loop after committing.
                        counter--;
                        break;
                    case XmlPullParser.TEXT:
                        if (textborder.getText() == null) {
                            textborder.setText("");
                        }
                        // Character data is appended raw to textborder, so plain text and rebuilt
                        // tags end up interleaved in document order.
                        String newTextBorder = textborder.getText() + parser.getText();
                        textborder.setText(newTextBorder);
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // Stops at the end of the input even if the depth never returned to 0, and
                        // in that case nothing is committed.
                        counter = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // A read error is logged and ends the loop. Children whose closing H4 or P was not
                // reached are never added to the container.
                CiteLogger.errorWithCause("FigureElementParser", "Exception", e);
                break;
            }
        }
    }



    /**
     * Builds a figure container from the labels, captions, sidebars and images of a content element.
     */
    @Override
    public Element2 createNode(TextElement item) {
        // Builds the figure from fields already parsed onto the TextElement instead of reading the
        // XML stream; nothing here touches the parser.
        ContainerElement2 container = new ContainerElement2();

        item.getInteractive();
        container.setBottomText(null);
        //Notes
        List<TextElement> notes = item.getNotes();
        if (notes != null) {
            for (TextElement note : notes) {
                // Each note becomes its own H4 child with the label class. Its text comes from the
                // first section's title with a leading space, because once the text is non-null
                // later titles are ignored; sections "Fig" and "1" give " Fig".
                TextElement2 son = new TextElement2();
                for (ContentSection section : note.getSections()) {
                    son.setText(son.getText() != null ? son.getText() : " " + section.getTitle());
                    son.setClassName2("heading4ImageFullscreenTableImageNumberLabel");
                    son.setTagName("H4");
                }
                // The child list is created lazily; the sections list is assumed to exist already,
                // since add is called on it directly.
                if (container.getChildren() == null) {
                    container.setChildren(new ArrayList<>());
                }
                container.getChildren().add(son);
                TextElement2 section = ParseUtils.copyTextNode(son);
                if (section != null) {
                    container.getSections().add(section);
                }
            }
        }
        List<TextElement> copyElements = item.getNestedElements();
        if (copyElements != null) {
            // One H4 is shared by all nested elements and keeps only the first section title found
            // across them, with a leading space. It is set as the right element even when the list
            // is empty, in which case its text stays null.
            TextElement2 son = new TextElement2();
            son.setClassName2("paragraphNumeroUno");
            son.setTagName("H4");
            for (TextElement copy : copyElements) {
                for (ContentSection section : copy.getSections()) {
                    son.setText(son.getText() != null ? son.getText() : " " + section.getTitle());
                }
            }
            container.setRightElement(son);
        }
        if (!TextUtils.isEmpty(item.getAnchorId())) {
            // A non-empty anchor id becomes one more H4 label child, placed after any note
            // children.
            TextElement2 son = new TextElement2();
            son.setText(item.getAnchorId());
            son.setClassName2("heading4ImageFullscreenTableImageNumberLabel");
            son.setTagName("H4");
            if (container.getChildren() == null) {
                container.setChildren(new ArrayList<>());
            }
            container.getChildren().add(son);
            TextElement2 section = ParseUtils.copyTextNode(son);
            if (section != null) {
                container.getSections().add(section);
            }
        }

        //Caption
        List<TextElement> coverCredits = item.getCaptions();
        if (coverCredits != null) {
            // Captions and sidebars are merged the same way, with the same P tag and credit class;
            // captions fill the left element and sidebars the lead element.
            container.setLeftElement(buildCredits(coverCredits, "P", "paragraphImageFullscreenTableImageCredit"));
        }
        // Sidebars
        List<TextElement> copySidebars = item.getSidebars();
        if (copySidebars != null) {
            container.setLeadElement(buildCredits(copySidebars, "P", "paragraphImageFullscreenTableImageCredit"));
        }

        //Nested Elements
        if (item.getNextElement() != null) {
            item.getNextElement().getInteractive();
        }

        item.getSidebarInfo();

        //Icons
        List<TextElement> icons = item.getImages();
        // Each icon adds its section titles, each followed by a space, and then a newline. Icons
        // with titles "a","b" and "c" give "a b \nc \n". An icon with no sections still adds "\n",
        // which is non-empty and is stored.
        StringBuilder imageIcons = new StringBuilder();
        if (icons != null) {
            for (TextElement icon : icons) {
                for (ContentSection section : icon.getSections()) {
                    imageIcons.append(section.getTitle()).append(" ");
                }
                imageIcons.append("\n");
            }
        }
        if (!TextUtils.isEmpty(imageIcons.toString())) {
            container.setBrandText(imageIcons.toString());
        }


        return container;
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String prefix, MutableInt counter) {
        // The class name list is created before the loop, because nearly every branch below adds
        // keys or sources to it.
        ContainerElement2 container = new ContainerElement2();
        container.setClassNames(new ArrayList<>());
        // Reads the current figure element as image media into the container before any of its
        // children are visited.
        container.readMediaElement(parser, Content.MEDIA_TYPE.Image);
        TextElementParser textElementParser = new TextElementParser();
        // Uses the same depth counting as parseFigureContent. Branches that read their element
        // through to its end tag subtract one to cancel the increment after the branches; the
        // other branches let the loop walk into the element's children.
        int depth = 1;
        while (depth != 0) {
            try {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        // Both attributes are read before dispatch, because branches that read
                        // contents move the parser past this start tag.
                        String classAttr = ParseUtils.getAttributeIgnoreCase(parser, "class");
                        String dataType = ParseUtils.getAttributeIgnoreCase(parser, "data-type");
                        // branches that consume their element up to its end tag leave the depth unchanged
                        if ("H4".equalsIgnoreCase(nodeName)) {
                            boolean isMathml = "mathml".equalsIgnoreCase(dataType);
                            // The heading is read by parseFigureContent up to and including its
                            // end tag, which adds the label and text children to the container.
                            parseFigureContent(container, parser, prefix, counter, isMathml);
                            depth--;
                        } else if ("P".equalsIgnoreCase(nodeName) && ("image25TextTitle".equalsIgnoreCase(classAttr) || "image50TextTitle".equalsIgnoreCase(classAttr) || "image75TextTitle".equalsIgnoreCase(classAttr)
                                || "imageActualSizeTitle".equalsIgnoreCase(classAttr) || "imageWiderThanTextTitle".equalsIgnoreCase(classAttr) || "imageTextWidthTitle".equalsIgnoreCase(classAttr)
                                || "imageFullscreenTitle".equalsIgnoreCase(classAttr))) {
                            boolean isMathml = "mathml".equalsIgnoreCase(dataType);
                            parseFigureContent(container, parser, prefix, counter, isMathml);
                            depth--;
                        } else if ("P".equalsIgnoreCase(nodeName) && !"paragraphNumeroUno mathml".equalsIgnoreCase(classAttr)) {
                            TextElement2 block = (TextElement2) textElementParser.parseNode(parser, prefix, counter);
                            if (GENERIC_CAPTION_STYLE.equalsIgnoreCase(classAttr)) {
                                container.setBodyElement(block);
                            } else {
                                container.setLeadElement(block);
                            }
                            container.getClassNames().add(block.getElementKey());
                            depth--;
                        } else if ("A".equalsIgnoreCase(nodeName)) {
                            // The href is stored both as the link and as the description. Only a
                            // link with a non-empty class is parsed and consumed; an unclassed
                            // link just raises the depth, and its text is dropped because this
                            // loop has no TEXT case.
                            container.setHref(ParseUtils.getAttributeIgnoreCase(parser, "href"));
                            container.setDescription(ParseUtils.getAttributeIgnoreCase(parser, "href"));
                            String linkClass = ParseUtils.getAttributeIgnoreCase(parser, "class");
                            if (!TextUtils.isEmpty(linkClass)) {
                                Element2 link = textElementParser.parseNode(parser, prefix, counter);

                                container.setSideElement(link);
                                container.getClassNames().add(link.getElementKey());
                                depth--;
                            }
                        } else if ("FIGCAPTION".equalsIgnoreCase(nodeName)) {
                            // The figcaption becomes the left element, and a copy of it is kept as
                            // the caption section.
                            TextElement2 caption = (TextElement2) textElementParser.parseNode(parser, prefix, counter);
                            container.setLeftElement(caption);
                            container.setCaptionSection(ParseUtils.copyTextNode(caption));
                            container.getClassNames().add(caption.getElementKey());
                            depth--;
                        } else if ("DIV".equalsIgnoreCase(nodeName) && "pearson-component image".equalsIgnoreCase(classAttr)) {
                            // An image component gets an id, and its data attributes are copied
                            // onto the caption element. It is not consumed, so an img inside it is
                            // still reached by the img branch.
                            ParseUtils.assignId(container, counter);
                            container.getClassNames().add(container.getElementKey());
                            container.getCaptionElement().readElement(parser);

                            container.getCaptionElement().setAltText(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));
                            container.getCaptionElement().setDataType(ParseUtils.getAttributeIgnoreCase(parser, "data-type"));
                            container.getCaptionElement().setHeight(ParseUtils.getAttributeIgnoreCase(parser, "data-height"));
                            container.getCaptionElement().setWidth(ParseUtils.getAttributeIgnoreCase(parser, "data-width"));

                            container.getCaptionElement().setScalemarkerHeight(ParseUtils.getAttributeIgnoreCase(parser, "data-scalemarker-height"));
                            container.getCaptionElement().setScalemarkerWidth(ParseUtils.getAttributeIgnoreCase(parser, "data-scalemarker-width"));
                            container.getCaptionElement().setScalemarkerUrl(ParseUtils.getAttributeIgnoreCase(parser, "data-scalemarker-url"));
                            container.getCaptionElement().setScalemarkerAltText(ParseUtils.getAttributeIgnoreCase(parser, "data-scalemarker-alt-text"));
                        } else if ("DIV".equalsIgnoreCase(nodeName) && ("pearson-component assessmentItem"
                                .equalsIgnoreCase(classAttr) || "pearson-component assessment"
                                .equalsIgnoreCase(classAttr) || "pearson-component tdxAssessment"
                                .equalsIgnoreCase(classAttr) || "pearson-component tdxAssessmentItem"
                                .equalsIgnoreCase(classAttr) || "pearson-component 3pi"
                                .equalsIgnoreCase(classAttr))) {

                            // An assessment component's content URN is used as the source and is
                            // also recorded as a class name entry.
                            container.setSource(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            container.getClassNames().add(container.getSource());

                            String mobileResponse = ParseUtils.getAttributeIgnoreCase(parser, "data-mobile-ready");
                            container.getCaptionElement().readElement(parser);
                            container.getCaptionElement().setDataType(ParseUtils.getAttributeIgnoreCase(parser, "data-type"));
                            container.getCaptionElement().setAssessmentId(ParseUtils.getAttributeIgnoreCase(parser, "data-assessment"));
                            container.getCaptionElement().setAssessmentItemId(ParseUtils.getAttributeIgnoreCase(parser, "data-assessment-item"));
                            container.getCaptionElement().setItemType(ParseUtils.getAttributeIgnoreCase(parser, "data-item-type"));
                            // A missing or empty data-mobile-ready attribute is stored as "false",
                            // so the caption element always carries a value.
                            if (mobileResponse == null || mobileResponse.isEmpty()) {
                                container.getCaptionElement().setMobileReady("false");
                            } else {
                                container.getCaptionElement().setMobileReady(mobileResponse);
                            }
                            container.getCaptionElement().setHeight(ParseUtils.getAttributeIgnoreCase(parser, "data-height"));
                            container.getCaptionElement().setWidth(ParseUtils.getAttributeIgnoreCase(parser, "data-width"));
                            container.getCaptionElement().setVendor(ParseUtils.getAttributeIgnoreCase(parser, "data-vendor"));
                        } else if ("DIV".equalsIgnoreCase(nodeName) && "pearson-component codeSnippet".equalsIgnoreCase(classAttr)) {
                            // The content URN doubles as the class name and a class name entry
                            // before the id is assigned, so the list holds both the URN and the
                            // key.
                            container.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            container.getClassNames().add(container.getClassName());
                            ParseUtils.assignId(container, counter);
                            container.getClassNames().add(container.getElementKey());

                            container.setStartNumber(ParseUtils.getAttributeIgnoreCase(parser, "data-startNumber"));
                            container.setHeaderText(ParseUtils.getAttributeIgnoreCase(parser, "data-programLanguage"));
                            String code = ParseUtils.readContents(parser, true);
                            // "&lt;" is turned back into "<" before the code is stored as brand
                            // text and used to build the text element. Promoted is true here and
                            // false for codeNoHighlight.
                            code = code.replace("&lt;", "<");
                            container.setBrandText(code);
                            // The text element is built from the restored code string rather than
                            // from the stream, which was already read past the snippet by
                            // readContents.
                            TextElement2 copyElements = (TextElement2) textElementParser.createTextElement(parser, prefix, counter, code);
                            container.setPromoted(true);
                            container.setMainElement(copyElements);
                            container.getClassNames().add(copyElements.getElementKey());
                            depth--;
                        } else if ("DIV".equalsIgnoreCase(nodeName) && "pearson-component codeNoHighlight"
                                .equalsIgnoreCase(classAttr)) {
                            container.setStartNumber(ParseUtils.getAttributeIgnoreCase(parser, "data-startNumber"));
                            container.setPromoted(false);
                            // Line numbering in formatCodeLines depends on the container's footer
                            // text, not on the start number set just above.
                            String code = formatCodeLines(parser, container);
                            container.setBrandText(code);
                            TextElement2 codeElement = (TextElement2) textElementParser.createTextElement(parser, prefix, counter, code);
                            container.setMainElement(codeElement);
                            container.getClassNames().add(codeElement.getElementKey());
                            depth--;
                        } else if ("img".equalsIgnoreCase(nodeName)) {
                            container.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            container.getClassNames().add(container.getClassName());
                            ParseUtils.assignId(container, counter);
                            container.getClassNames().add(container.getElementKey());
                            // Turning a null prefix into "" also changes the prefix for every
                            // later TextElementParser call in this loop.
                            if (prefix == null) {
                                prefix = "";
                            }
                            // The image URL goes through upgradeToHttps before being stored; alt,
                            // title, longdesc and aria-describedby fill the other text fields.
                            container.setBottomText(ImageUtils2.ImageHelpers.upgradeToHttps(ParseUtils.getAttributeIgnoreCase(parser, "src")));
                            container.setImageClass(ParseUtils.getAttributeIgnoreCase(parser, "class"));
                            container.setExtraText(ParseUtils.getAttributeIgnoreCase(parser, "alt"));
                            container.setFallbackText(ParseUtils.getAttributeIgnoreCase(parser, "title"));
                            container.setSubheaderText(ParseUtils.getAttributeIgnoreCase(parser, "longdesc"));
                            container.setMediaText(ParseUtils.getAttributeIgnoreCase(parser, "aria-describedby"));
                        } else if ("MATH".equalsIgnoreCase(nodeName)) {
                            // Math is treated like an image: the altimg URL becomes the bottom
                            // text and alttext the extra text. The collapsed flag is set, and the
                            // element's children are still walked by the loop.
                            ParseUtils.assignId(container, counter);
                            container.getClassNames().add(container.getElementKey());
                            container.setBottomText(ImageUtils2.ImageHelpers.upgradeToHttps(ParseUtils.getAttributeIgnoreCase(parser, "altimg")));
                            container.setExtraText(ParseUtils.getAttributeIgnoreCase(parser, "alttext"));
                            container.setCollapsed(true);
                        } else if ("DIV".equalsIgnoreCase(nodeName) && ("pearson-component hotspot".equalsIgnoreCase(classAttr) || "pearson-component tablesl"
                                .equalsIgnoreCase(classAttr) || "pearson-component accountingTable".equalsIgnoreCase(classAttr))) {
                            container.setSource(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            container.getClassNames().add(container.getSource());
                            ParseUtils.assignId(container, counter);
                            container.getClassNames().add(container.getElementKey());
                            String dataContentUri = ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri");
                            // When data-content-uri is present it becomes both href and
                            // description. Otherwise only the href is taken from data-uri, and the
                            // description keeps any earlier value.
                            if (dataContentUri != null) {
                                container.setHref(dataContentUri);
                                container.setDescription(dataContentUri);
                            } else {
                                container.setHref(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));
                            }
                        } else if ("pearson-component longdesccontent".equalsIgnoreCase(classAttr)) {
                            // Matched on class alone, so any tag with this class is read whole
                            // into the detail text.
                            container.setDetailText(ParseUtils.readContents(parser, true));
                            depth--;
                        } else if ("pearson-component ewl"
                                .equalsIgnoreCase(classAttr) || "pearson_component_ewl"
                                .equalsIgnoreCase(classAttr) || "pearson-component pdf"
                                .equalsIgnoreCase(classAttr) || "pearson_component_pdf"
                                .equalsIgnoreCase(classAttr) || "pearson-component pusl"
                                .equalsIgnoreCase(classAttr)) {
                            // These components only record their content URN as the source; their
                            // children are still walked.
                            container.setSource(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            container.getClassNames().add(container.getSource());
                        }
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        // Every end tag lowers the depth, and the figure's own end tag brings it
                        // to 0 and ends the loop.
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // Logs the error and exits the loop.
                CiteLogger.errorWithCause("FigureElementParser", "Exception", e);
                break;
            }
        }
        // Wrapping happens only when the container's tag is FIGURE and its class is
        // figureAssessmentItem, and suppressWrap is off. The wrapper is returned at once, so
        // initItemContent never runs for it.
        if (!suppressWrap && "FIGURE".equalsIgnoreCase(container.getTagName()) && "figureAssessmentItem".equalsIgnoreCase(container.getClassName2())) {
            AssessmentElement assessmentFigure = new AssessmentElement();
            assessmentFigure.setTagName("DIV");
            assessmentFigure.setClassName2("figureAssessmentItem");
            assessmentFigure.setClassNames(new ArrayList<>());
            assessmentFigure.setContainer(container);
            assessmentFigure.getClassNames().add(container.getElementKey());

            return assessmentFigure;
        }
        // All other containers get layouts for their first two text children before being
        // returned.
        initItemContent(container);
        return container;
    }

    @Override
    public boolean isTag(String tag, String classAttr) {
        boolean result = false;
        if ("FIGURE".equalsIgnoreCase(tag) && !"figureAudio".equalsIgnoreCase(classAttr) && !"figureVideo".equalsIgnoreCase(classAttr)) {
            result = true;
        } else if ("DIV".equalsIgnoreCase(tag)) {
            if (classAttr != null && (classAttr.toLowerCase(Locale.ENGLISH).contains("image") || classAttr.toLowerCase(Locale.ENGLISH).contains("figure")) ||
                    "divWidgetPDF".equalsIgnoreCase(classAttr) || "divWidgetPU".equalsIgnoreCase(classAttr) || "divWidgetPUSL".equalsIgnoreCase(classAttr) || "divWidgetTableSL".equalsIgnoreCase(classAttr) ||
                    "divWidget3PI".equalsIgnoreCase(classAttr) || "divWidgetEWL".equalsIgnoreCase(classAttr) || "divWidgetHotspot".equalsIgnoreCase(classAttr)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean matches(String nodeName, String classAttr) {
        boolean result = false;

        if ("figure".equalsIgnoreCase(nodeName)) {
            result = true;
        } else if ("table".equalsIgnoreCase(nodeName) && ("image".equalsIgnoreCase(classAttr) || "markup".equalsIgnoreCase(classAttr))) {
            result = true;
        } else if ("preformattedText".equalsIgnoreCase(nodeName) && ("code".equalsIgnoreCase(classAttr) || "poetry".equalsIgnoreCase(classAttr))) {
            result = true;
        }

        return result;
    }

    /**
     * Turns the assessment wrapper off for the duration of this one parseNode call and then turns
     * it back on. Because the flag is an instance field, it is shared with any other call on the
     * same instance.
     */
    public Element2 parseInline(XmlPullParser parser, String path, MutableInt runningIndex) {
        suppressWrap = true;
        Element2 element = parseNode(parser, path, runningIndex);
        suppressWrap = false;
        return element;
    }
}
