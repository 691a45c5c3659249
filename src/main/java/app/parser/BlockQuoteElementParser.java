/*
 * Builds block-quote nodes from two kinds of input. createNode turns a content-model element into
 * a quote with two paragraph parts: the joined nested text first, then a credit taken from the
 * sidebars. parseNode walks an XML block quote with a pull parser and hands every child P or
 * BLOCKQUOTE to a TextElementParser. It records each child's id among the node's class names, then
 * runs processMarginalia over the gathered parts. matches and isTag let the surrounding factory
 * pick this parser by content type or by XML tag.
 */
package app.parser;

import android.text.SpannableStringBuilder;
import android.util.MutableInt;

import app.content.BlockQuoteElement;
import app.content.Element2;
import app.content.TextElement2;
import app.content2.ContentSection;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;
import sylevik.ReadAlongSection;

import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This is a class with methods to parse Block quotes
 *
 */

public class BlockQuoteElementParser extends BaseNodeFactory {

    /**
     * Post-processes a finished block quote, and acts only when its tag name is blockquote in any
     * case. Depending on the class name, the text of part 0 or part 1 goes through
     * ViewUtils.fixNestedSpans. Then parts 0 and 1, when present, each get a layout. Parts read
     * here are cast to TextElement2, so they must be of that type.
     */
    private void processMarginalia(BlockQuoteElement blockQuoteElement) {
        if (blockQuoteElement.getTagName().equalsIgnoreCase("blockquote")) {
            if (blockQuoteElement.getClassName2().equalsIgnoreCase("marginalia")) {
                ((TextElement2) blockQuoteElement.getParts().get(0)).setText(ViewUtils.fixNestedSpans(((TextElement2) blockQuoteElement.getParts().get(0)).getText()));
            }
            // The attribution is part 1, so it is touched only when there are two parts.
            if (blockQuoteElement.getClassName2().equalsIgnoreCase("blockquoteMarginaliaAttr") && blockQuoteElement.getParts().size() > 1) {
                ((TextElement2) blockQuoteElement.getParts().get(1)).setText(ViewUtils.fixNestedSpans(((TextElement2) blockQuoteElement.getParts().get(1)).getText()));
            }
            if (blockQuoteElement.getParts().size() > 0) {
                TextElement2 textElement = (TextElement2) blockQuoteElement.getParts().get(0);
                // Items and choices are made non-null before the ViewUtils calls that receive
                // these lists.
                if (textElement.getItems() == null) {
                    textElement.setItems(new ArrayList<>());
                }
                if (textElement.getChoices() == null) {
                    textElement.setChoices(new ArrayList<>());
                }
                // The text is rewritten for inline math and images and reduced to plain text only
                // to test for the math marker. The converted string is then dropped, and parseMath
                // is given the original text.
                String htmlText = ViewUtils.wrapMathInline(textElement.getText(), textElement.getItems());
                htmlText = ViewUtils.wrapInlineImages(htmlText, textElement.getChoices());
                htmlText = ViewUtils.fromHtmlToText(htmlText);
                if (htmlText.contains("#math")) {
                    ReadAlongSection textSpot = ReadAlongSpotlight.parseMath(textElement.getText());
                    textElement.setLayout(textSpot);
                } else {
                    ReadAlongSection textSpotlight = new ReadAlongSection();
                    textElement.setLayout(textSpotlight);
                }
            }
            // Repeats the same steps for part 1 when there is one; parts after index 1 are left as
            // they are.
            if (blockQuoteElement.getParts().size() > 1) {
                TextElement2 textElement = (TextElement2) blockQuoteElement.getParts().get(1);
                if (textElement.getItems() == null) {
                    textElement.setItems(new ArrayList<>());
                }
                if (textElement.getChoices() == null) {
                    textElement.setChoices(new ArrayList<>());
                }
                String htmlText = ViewUtils.wrapMathInline(textElement.getText(), textElement.getItems());
                htmlText = ViewUtils.wrapInlineImages(htmlText, textElement.getChoices());
                htmlText = ViewUtils.fromHtmlToText(htmlText);
                if (htmlText.contains("#math")) {
                    ReadAlongSection textSpot = ReadAlongSpotlight.parseMath(textElement.getText());
                    textElement.setLayout(textSpot);
                } else {
                    ReadAlongSection textSpotlight = new ReadAlongSection();
                    textElement.setLayout(textSpotlight);
                }
            }
        }
    }

    @Override
    public Element2 createNode(TextElement element) {
        // Builds the quote without a pull parser and does not run processMarginalia. Part 0 is a
        // paragraph holding the titles of every section of every nested element, and part 1 is the
        // credit paragraph from the sidebars.
        BlockQuoteElement blockQuoteElement = new BlockQuoteElement();
        List<TextElement> nestedElements = element.getNestedElements();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // A newline separates nested elements, while the sections inside one element are joined
        // with nothing between them. Nested elements with sections "A","B" and "C" give "AB\nC".
        for (int i = 0; i < nestedElements.size(); i++) {
            if (i > 0) {
                stringBuilder.append("\n");

            }
            TextElement nestedElement = nestedElements.get(i);
            List<ContentSection> sections = nestedElement.getSections();
            for (ContentSection section : sections) {
                stringBuilder.append(section.getTitle());
            }

        }
        TextElement2 textElement = new TextElement2();
        textElement.setText(stringBuilder.toString());
        textElement.setTagName("P".toLowerCase());
        textElement.setClassName2("paragraphNummerEins");
        if (blockQuoteElement.getParts() == null) {
            blockQuoteElement.setParts(new ArrayList<Element2>());
        }
        blockQuoteElement.setTagName("BLOCKQUOTE");
        blockQuoteElement.setClassName2("marginalia");
        blockQuoteElement.getParts().add(textElement);
        List<TextElement> sidebars = element.getSidebars();
        TextElement2 sidebarTextElement2 = new TextElement2();
        for (TextElement sidebar : sidebars) {
            List<ContentSection> sections = sidebar.getSections();
            for (ContentSection section : sections) {
                // The ternary keeps any text already set, so only the first section of the first
                // sidebar that has sections is stored, with a leading space. Sections "Source"
                // then "Page 2" give " Source". With no sidebars the text stays null.
                sidebarTextElement2.setText(sidebarTextElement2.getText() != null ? sidebarTextElement2.getText() : " " + section.getTitle());
            }
        }
        sidebarTextElement2.setClassName2("blockquoteTextCredit");
        sidebarTextElement2.setTagName("P".toLowerCase());
        // This replaces the class name set above, so the returned quote carries
        // blockquoteMarginaliaAttr.
        blockQuoteElement.setClassName2("blockquoteMarginaliaAttr");
        blockQuoteElement.setTagName("BLOCKQUOTE");
        if (blockQuoteElement.getParts() == null) {
            blockQuoteElement.setParts(new ArrayList<Element2>());
        }
        // The credit part is added even when no sidebar supplied text, so the result always has
        // two parts.
        blockQuoteElement.getParts().add(sidebarTextElement2);
        return blockQuoteElement;
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String name, MutableInt id) {
        BlockQuoteElement node = new BlockQuoteElement();
        node.readElement(parser);
        node.setClassNames(new ArrayList<String>());

        // <blockquote>
        //<p></p>
        // <p></p>
        //</blockquote>
        //etc
        int level = 1;
        TextElementParser textElementParser = new TextElementParser();
        // level counts open tags, starting at 1 for the blockquote itself, and the loop stops once
        // it is back at 0. For <blockquote><p>a</p><em>b</em></blockquote>: the p leaves level at
        // 1, the em start raises it to 2, the em end drops it to 1, and the blockquote end drops
        // it to 0.
        while (level != 0) {
            try {
                int type = parser.next();

                if (type == XmlPullParser.START_TAG) {
                    String qp = parser.getName().toUpperCase(Locale.ENGLISH);
                    if ("P".equalsIgnoreCase(qp) || "BLOCKQUOTE".equalsIgnoreCase(qp)) {
                        Element2 node1 = textElementParser.parseNode(parser, name, id);
                        // The child gets an id from the shared counter, and the quote records that
                        // id in its class names.
                        ParseUtils.assignId(node1, id);
                        node.getClassNames().add(node1.getId());
                        node.getParts().add(node1);
                        // This decrement cancels the increment just below, so a P or BLOCKQUOTE
                        // child leaves level unchanged and its end tag is not counted here.
                        level--;
                    }
                    level++;
                } else if (type == XmlPullParser.END_TAG) {
                    level--;
                } else if (type == XmlPullParser.END_DOCUMENT) {
                    // A truncated document ends the loop even if level never reached 0.
                    break;
                }

            } catch (XmlPullParserException e) {
                // Errors are logged and reading stops.
                CiteLogger.errorWithCause("BlockQuoteElementParser", "Exception", e);
                break;

            } catch (IOException e) {
                CiteLogger.errorWithCause("BlockQuoteElementParser", "Exception", e);
                break;
            }
        }

        // Runs only after all children are added, since it reads parts 0 and 1.
        processMarginalia(node);

        return node;
    }

    @Override
    public boolean matches(String tagName, String className) {
        // Picks this parser for content type blockquote or marginalia in any case; the class name
        // is not checked.
        return "blockquote".equalsIgnoreCase(tagName)
                || "marginalia".equalsIgnoreCase(tagName);
    }

    @Override
    public boolean isTag(String tagName, String className) {
        // For XML input only the BLOCKQUOTE tag, in any case, is claimed.
        return tagName.equalsIgnoreCase("BLOCKQUOTE");
    }


}
