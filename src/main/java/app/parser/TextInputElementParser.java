/*
 * Walks a divWidgetTIA container's events until its end tag and fills one TextInputItem. depth
 * starts at 1 and is raised by every start tag and lowered by every end tag. Children parsed whole
 * by TextElementParser subtract one in advance, so they leave depth unchanged. Each DIV, whatever
 * its class, copies its content URN, URIs and an image address into the item.
 */
package app.parser;

import android.util.MutableInt;

import app.content.ContentBase;
import app.content.Element2;
import app.content.TextInputItem;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds an TextInputItem from an element with class divWidgetTIA. It collects the H4 headers, the
 * paragraph, the caption and attributes from a DIV.
 */
public class TextInputElementParser extends BaseNodeFactory {

    @Override
    public boolean isTag(String qName, String className) {
        // A null class name gives false, because the literal is the receiver.
        return "divWidgetTIA".equalsIgnoreCase(className);
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt idGenerator) {
        final TextInputItem instruction = new TextInputItem();
        instruction.readElement(parser);
        final TextElementParser textParser = new TextElementParser();
        instruction.setClassNames(new ArrayList<>());
        int depth = 1;
        while (depth != 0) {
            try {
                int event = parser.next();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        // The name is upper-cased with an English locale, so the exact comparisons
                        // below also match lowercase tags.
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagName)) { // header
                            final Element2 headerElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            ((List) instruction.getHeaders()).add(headerElement);
                            instruction.getClassNames().add(headerElement.getId());
                            // Cancels the depth++ below, because parseNode has consumed the H4.
                            // The same holds for P and FIGCAPTION.
                            depth--;
                        } else if ("P".equals(tagName)) { //description
                            final Element2 paragraphElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            // Only the last P is kept as the paragraph. All P ids stay in the
                            // class names.
                            instruction.setParagraph(paragraphElement);
                            instruction.getClassNames().add(paragraphElement.getId());
                            depth--;
                        } else if ("FIGCAPTION".equals(tagName)) {
                            final Element2 captionElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            // The FIGCAPTION is stored through setHeader, while the H4 elements go
                            // to the headers list.
                            instruction.setHeader(captionElement);
                            instruction.getClassNames().add(captionElement.getId());
                            depth--;
                        }
                        // This is a separate if. Every DIV start tag overwrites the class name,
                        // label and description, and each DIV adds another entry to the class
                        // names.
                        if ("DIV".equals(tagName)) {
                            instruction.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            instruction.getClassNames().add(instruction.getClassName());
                            instruction.setLabel6(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));
                            instruction.setDescription(ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri"));
                            // The address found by findImageSrc is passed through upgradeToHttps
                            // and stored as the title.
                            String imgUrl = ParseUtils.findImageSrc(parser, "img");
                            instruction.setTitle(ImageUtils2.ImageHelpers.upgradeToHttps(imgUrl));
                        }
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                    default:
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // The error is logged and reading stops.
                CiteLogger.errorWithCause("TextInputElementParser", "Exception", e);
                // Setting depth to 0 ends the loop, so the partly filled item is returned.
                depth = 0;
            }
        }
        return instruction;
    }

    @Override
    public Element2 createNode(TextElement element) {
        return null;
    }

    @Override
    public boolean matches(String qName, String className) {
        return false;
    }
}
