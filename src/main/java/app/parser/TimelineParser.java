/*
 * Builds a TimelineElement from a divWidgetTimeline container by walking its events until the
 * container's end tag. H4 content is handed to ParseUtils.parseParagraph. FIGCAPTION and P are
 * parsed whole by TextElementParser into caption and paragraph. A DIV supplies the content URN and
 * URIs, and an img supplies the image URL. depth starts at 1. Delegated children subtract one in
 * advance, so they leave depth unchanged.
 */
package app.parser;

import android.util.MutableInt;

import app.content.Element2;
import app.content.TimelineElement;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimelineParser extends BaseNodeFactory {

    private final String tag = "TimelineParser";

    @Override
    public boolean matches(String qName, String className) {
        return false;
    }

    @Override
    public boolean isTag(String qName, String className) {
        // A null class name gives false. The tag name is not checked.
        return "divWidgetTimeline".equalsIgnoreCase(className);
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt idGenerator) {
        final TimelineElement instruction = new TimelineElement();
        instruction.readElement(parser);
        final TextElementParser textParser = new TextElementParser();
        instruction.setClassNames(new ArrayList<>());
        int depth = 1;
        while (depth != 0) {
            try {
                int event = parser.next();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagName)) { // header
                            // parseParagraph writes into the timeline itself. The depth-- treats
                            // the H4 as consumed by that call.
                            ParseUtils.parseParagraph(instruction, parser, baseUrl, idGenerator);
                            depth--;
                        } else if ("FIGCAPTION".equals(tagName)) { //description
                            final Element2 captionElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            // Only the last caption and the last paragraph are kept. Every one of
                            // their ids is added to the class names.
                            instruction.setCaption(captionElement);
                            instruction.getClassNames().add(captionElement.getId());
                            depth--;
                        }else if ("P".equalsIgnoreCase(tagName)){
                            final Element2 paragraphElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            instruction.setParagraph(paragraphElement);
                            instruction.getClassNames().add(paragraphElement.getId());
                            depth--;
                        } if ("DIV".equals(tagName)) {
                            // Each DIV sets the class name, URI and description, overwriting any
                            // earlier values.
                            instruction.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            instruction.getClassNames().add(instruction.getClassName());
                            instruction.setUri(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));
                            instruction.setDescription(ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri"));
                        }else if ("img".equalsIgnoreCase(tagName)) {
                            // An img's content URN also replaces the class name. An id is assigned
                            // to the timeline only here, so a timeline without an img gets no id
                            // from this method.
                            instruction.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            instruction.getClassNames().add(instruction.getClassName());
                            ParseUtils.assignId(instruction, idGenerator);
                            String imgUrl = ParseUtils.getAttributeIgnoreCase(parser, "src");
                            // The src is passed through upgradeToHttps before it is stored.
                            instruction.setImageUrl(ImageUtils2.ImageHelpers.upgradeToHttps(imgUrl));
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
                // The error is logged and reading of this element stops.
                CiteLogger.errorWithCause("TimelineParser", "Exception", e);
                break;
            }
        }
        return instruction;
    }

    @Override
    public Element2 createNode(TextElement element) {
        return null;
    }

}
