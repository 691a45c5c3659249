/*
 * Turns a flashcards widget read from an XML pull stream into a PairElement, then prepares inline
 * math in its first two children. parseNode first reads the widget's own start tag into the
 * element. It then walks the events and counts open tags, handling each start tag by name: the
 * caption and credit paragraphs go through one TextElementParser, the component div and the image
 * supply attribute values, and headings go to a shared paragraph helper. prepareMath runs after
 * the loop ends, whether it ended because the widget closed, the document ended or a parse error
 * occurred.
 */
package app.parser;

import android.util.MutableInt;

import app.content.Element2;
import app.content.PairElement;
import app.content.TextElement2;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sylevik.ReadAlongSection;

/**
 * Worker for the parsing of flashcard widget element.  Parser understands the following DOM
 * structure:
 *
 * <p><code><pre>
 * &lt;div class="pearson-component flashcards"
 *      data-type="divWidgetFlashcards"
 *      data-contentUrn="..."
 *      data-uri="..."
 *      data-content-uri="..."
 * &gt;
 *      &lt;figcaption&gt;Unit 3: Graphing Trigonometric Functions&lt;/figcaption&gt;
 *      &lt;figure id="fig01"&gt;
 *          &lt;img src="..." /&gt;
 *          &lt;p class="credit"&gt;...&lt;/p&gt;
 *      &lt;figure&gt;
 * &lt;/div&gt;
 * </pre></code></p>
 * <p/>
 * The &lt;figcaption&gt; is parsed into the left element, the image source becomes the
 * right label and the credit paragraph is parsed into the right element.
 */
public class FlashcardElementParser extends BaseNodeFactory {

    @Override
    public Element2 createNode(TextElement textElement) {
        return null;
    }

    /**
     * Handles each of the first two children that is a TextElement2. It replaces null items and
     * choices lists with empty ones and renders the text with math and images wrapped and markup
     * removed. It then sets a layout: one parsed as math when the rendered text contains "#math",
     * otherwise an empty ReadAlongSection. Children from index 2 on are left as they are, and a
     * null or empty child list returns at once.
     */
    private void prepareMath(PairElement pageElement) {
        if (pageElement.getChildren() == null)
            return;
        if (pageElement.getChildren().isEmpty())
            return;

        if (pageElement.getChildren().size() > 0 && pageElement.getChildren().get(0) instanceof TextElement2) {
            if (((TextElement2)pageElement.getChildren().get(0)).getItems() == null) {
                ((TextElement2)pageElement.getChildren().get(0)).setItems(new ArrayList<>());
            }
            if (((TextElement2)pageElement.getChildren().get(0)).getChoices() == null) {
                ((TextElement2)pageElement.getChildren().get(0)).setChoices(new ArrayList<>());
            }
            String text = ViewUtils.wrapMathInline(((TextElement2)pageElement.getChildren().get(0)).getText(), ((TextElement2)pageElement.getChildren().get(0)).getItems()) ;
            text = ViewUtils.wrapInlineImages(text, ((TextElement2)pageElement.getChildren().get(0)).getChoices());
            text = ViewUtils.fromHtmlToText(text);

            // The check runs on the rendered text, but parseMath receives the unwrapped getText()
            // value, not the wrapped one.
            if (text.contains("#math")) {
                ReadAlongSection layout = ReadAlongSpotlight.parseMath(((TextElement2)pageElement.getChildren().get(0)).getText());
                ((TextElement2)pageElement.getChildren().get(0)).setLayout(layout);
            } else {
                ((TextElement2)pageElement.getChildren().get(0)).setLayout(new ReadAlongSection());
            }
        }
        if (pageElement.getChildren().size() > 1 && pageElement.getChildren().get(1) instanceof TextElement2) {
            if (((TextElement2)pageElement.getChildren().get(1)).getItems() == null) {
                ((TextElement2)pageElement.getChildren().get(1)).setItems(new ArrayList<>());
            }
            if (((TextElement2)pageElement.getChildren().get(1)).getChoices() == null) {
                ((TextElement2)pageElement.getChildren().get(1)).setChoices(new ArrayList<>());
            }
            String text = ViewUtils.wrapMathInline(((TextElement2)pageElement.getChildren().get(1)).getText(), ((TextElement2)pageElement.getChildren().get(1)).getItems()) ;
            text = ViewUtils.wrapInlineImages(text, ((TextElement2)pageElement.getChildren().get(1)).getChoices());
            text = ViewUtils.fromHtmlToText(text);

            if (text.contains("#math")) {
                ReadAlongSection layout = ReadAlongSpotlight.parseMath(((TextElement2)pageElement.getChildren().get(1)).getText());
                ((TextElement2)pageElement.getChildren().get(1)).setLayout(layout);
            } else {
                ((TextElement2)pageElement.getChildren().get(1)).setLayout(new ReadAlongSection());
            }
        }
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String currentSrc, MutableInt nodeId) {
        PairElement pageElement = new PairElement();
        pageElement.readElement(parser);
        //we will need text element parser
        TextElementParser textElementParser = new TextElementParser();

        // Starts at 1 to count the widget's own open tag. Each start tag adds 1 and each end tag
        // subtracts 1, so the loop ends when the widget's end tag brings the count back to 0.
        int tagLevel = 1;
        pageElement.setClassNames(new ArrayList<String>());

        while (tagLevel != 0) {
            try {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String tagNameUC = parser.getName().toUpperCase(Locale.ENGLISH);
                    String attrClass = ParseUtils.getAttributeIgnoreCase(parser, "class");

                    if ("H4".equals(tagNameUC)) {
                        ParseUtils.parseParagraph(pageElement, parser, currentSrc, nodeId);
                        // Cancels the increment at the end of the branch chain, so the heading
                        // adds no open level. The count stays right only when the paragraph helper
                        // has read past the heading's end tag.
                        tagLevel--;
                    }
                    else if ("FIGCAPTION".equals(tagNameUC)) {
                        Element2 node = textElementParser.parseNode(parser, currentSrc, nodeId);
                        pageElement.setLeftElement(node);
                        pageElement.getClassNames().add(node.getCaption());
                        tagLevel--;
                    }
                    else if ("DIV".equals(tagNameUC) && "pearson-component flashcards".equals(attrClass)) {
                        // This branch needs the class to equal the whole string exactly, case
                        // included; a div with extra classes only raises the count. On a match,
                        // data-contentUrn becomes the class name and is appended to the list,
                        // data-uri becomes the left label and data-content-uri the description.
                        pageElement.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                        pageElement.getClassNames().add(pageElement.getClassName());
                        pageElement.setLeftLabel(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));
                        pageElement.setDescription(ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri"));
                    }
                    else if ("img".equalsIgnoreCase(tagNameUC)) {
                        // Overwrites the class name the div set, while the div's value stays
                        // earlier in the class-name list.
                        pageElement.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                        pageElement.getClassNames().add(pageElement.getClassName());
                        // The same MutableInt is also handed to the heading, caption and credit
                        // parses made during this call.
                        ParseUtils.assignId(pageElement, nodeId);

                        String url = ParseUtils.getAttributeIgnoreCase(parser, "src");
                        url = ImageUtils2.ImageHelpers.upgradeToHttps(url);
                        pageElement.setRightLabel(url);
                    }
                    else if ("P".equalsIgnoreCase(tagNameUC)) {
                        // Only paragraphs whose class contains "credit", in any case, become the
                        // right element. Other paragraphs only raise the tag count, and their
                        // child tags are handled like any others.
                        if (attrClass != null && attrClass.toLowerCase(Locale.ENGLISH).contains("credit")) {
                            Element2 node = textElementParser.parseNode(parser, currentSrc, nodeId);
                            pageElement.setRightElement(node);
                            pageElement.getClassNames().add(node.getCaption());
                            tagLevel--;
                        }
                    }
                    tagLevel++;
                }
                else if (event == XmlPullParser.END_TAG) {
                    // Each end tag closes one level; the widget's own end tag brings the count to
                    // 0.
                    tagLevel--;
                }
                else if (event == XmlPullParser.END_DOCUMENT) {
                    // A stream that ends early exits the loop without the widget's end tag, and
                    // the partial element is still returned.
                    break;
                }
            }
            catch (XmlPullParserException ex) {
                // The error is logged and the loop ends with what has been read so far.
                CiteLogger.errorWithCause("FlashcardElementParser", "Exception", ex);
                break;
            }
            catch (IOException ex) {
                // An I/O failure ends the loop the same way, and prepareMath still runs on
                // whatever was read.
                CiteLogger.errorWithCause("FlashcardElementParser", "Exception", ex);
                break;
            }

        }

        prepareMath(pageElement);

        return pageElement;
    }

    @Override
    public boolean isTag(String namespace, String tagName) {
        // Matches divWidgetFlashcards in any case; the namespace is ignored and a null tagName
        // gives false.
        return (tagName != null &&
            tagName.equalsIgnoreCase("divWidgetFlashcards")
        );
    }

    @Override
    public boolean matches(String s, String s2) {
        return false;
    }
}
