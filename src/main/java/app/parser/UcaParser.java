/*
 * Builds a CiteTextElement from a divWidgetUCA container by walking its events until the
 * container's end tag. H4 content goes through ParseUtils.parseParagraph. P and FIGCAPTION are
 * parsed whole by TextElementParser into paragraph and caption. An img supplies the content URN,
 * image URL and image class. A DIV with class "pearson-component uca" supplies URIs. depth starts
 * at 1. Delegated children subtract one in advance, so each child leaves depth unchanged.
 */
package app.parser;

import android.util.MutableInt;

import app.content.CiteTextElement;
import app.content.Element2;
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

public class UcaParser extends BaseNodeFactory {

    @Override
    public boolean matches(String qName, String className) {
        return false;
    }

    @Override
    public boolean isTag(String qName, String className) {
        // A null class name gives false. Only the class decides.
        return className != null && className.equalsIgnoreCase("divWidgetUCA");
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt idGenerator) {
        // The class names gather the ids of parsed children and the img's content URN.
        final CiteTextElement instruction = new CiteTextElement();
        instruction.readElement(parser);

        final TextElementParser parserChecker = new TextElementParser();
        instruction.setClassNames(new ArrayList<>());
        int depth = 1;
        while (depth != 0) {
            try {
                int event = parser.next();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = ParseUtils.getAttributeIgnoreCase(parser, "class");
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        // This check stands apart from the chain below, and an H4 matches none of
                        // that chain. parseParagraph writes into the element itself, and the
                        // depth-- treats the H4 as consumed.
                        if ("H4".equalsIgnoreCase(tagName)) {
                            ParseUtils.parseParagraph(instruction, parser, baseUrl, idGenerator);
                            depth--;
                        }
                        if ("P".equalsIgnoreCase(tagName)) {
                            final Element2 element = parserChecker.parseNode(parser, baseUrl, idGenerator);
                            // A later P or FIGCAPTION replaces the earlier one, but every id
                            // remains in the class names.
                            instruction.setParagraph(element);
                            instruction.getClassNames().add(element.getId());
                            depth--;
                        } else if ("FIGCAPTION".equalsIgnoreCase(tagName)) {
                            final Element2 element = parserChecker.parseNode(parser, baseUrl, idGenerator);
                            instruction.setCaption(element);
                            instruction.getClassNames().add(element.getId());
                            depth--;
                        } else if ("img".equalsIgnoreCase(tagName)) {
                            // The img's data-contentUrn becomes the class name and is appended to
                            // the class names, even when it is null.
                            instruction.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            instruction.getClassNames().add(instruction.getClassName());

                            baseUrl = (baseUrl != null) ? baseUrl : "";
                            String image = ParseUtils.getAttributeIgnoreCase(parser, "src");
                            // The src is passed through upgradeToHttps. The img's class is kept
                            // separately as the image class name.
                            instruction.setImageUrl(ImageUtils2.ImageHelpers.upgradeToHttps(image));
                            instruction.setImageClassName(ParseUtils.getAttributeIgnoreCase(parser, "class"));
                        } else if ("DIV".equalsIgnoreCase(tagName)) {
                            // The URIs are taken only from a DIV whose class is exactly
                            // "pearson-component uca", ignoring case.
                            if ("pearson-component uca".equalsIgnoreCase(name)) {
                                instruction.setUri(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));
                                instruction.setDescription(ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri"));
                            }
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
                // The error is logged and reading of this widget stops.
                CiteLogger.errorWithCause("UcaParser", "Exception", e);
                // Setting depth to 0 ends the loop, and the partly filled element is returned.
                depth = 0;
            }
        }
        return instruction;
    }

    @Override
    public Element2 createNode(TextElement element) {
        return null;
    }
}
