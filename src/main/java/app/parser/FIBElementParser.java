/*
 * Builds a GridElement from a divWidgetFIB container by walking its child events until the
 * container's end tag. H4 headers become children. A P element fills the right element and a
 * FIGCAPTION fills the left element, each through TextElementParser. An img supplies the content
 * URN and image URL. A DIV with class "pearson-component fib" supplies its data-uri. depth starts
 * at 1 for the container. Branches that delegate a whole child subtract one in advance, so that
 * child leaves depth unchanged.
 */
package app.parser;

import android.util.MutableInt;

import app.content.ContentBase;
import app.content.Element2;
import app.content.GridElement;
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

public class FIBElementParser extends BaseNodeFactory {


    @Override
    public boolean matches(String qName, String className) {
        return false;
    }

    @Override
    public boolean isTag(String qName, String className) {
        // The class name is checked for null first, and the tag name is ignored.
        return className != null && className.equalsIgnoreCase("divWidgetFIB");
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt idGenerator) {
        final GridElement instruction = new GridElement();
        instruction.readElement(parser);
        final TextElementParser textParser = new TextElementParser();

        // The class names collect the ids of the parsed children and the img's content URN. No id
        // is assigned to the grid itself here.
        instruction.setClassNames(new ArrayList<>());
        int depth = 1;
        while (depth != 0) {
            try {
                int event = parser.next();

                switch (event) {
                    case XmlPullParser.START_TAG:

                        String name = ParseUtils.getAttributeIgnoreCase(parser, "class");
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        // This check is separate from the chain below. H4 never matches P,
                        // FIGCAPTION, img or DIV, so only this branch runs for it.
                        if("H4".equalsIgnoreCase(tagName)) {
                            final Element2 headerElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            ((List) instruction.getChildren()).add(headerElement);
                            instruction.getClassNames().add(headerElement.getId());
                            // Cancels the depth++ below, because parseNode has consumed the whole
                            // H4.
                            depth--;
                        }
                        if ("P".equalsIgnoreCase(tagName)) {
                            final Element2 element = textParser.parseNode(parser, baseUrl, idGenerator);
                            // Each later P replaces the right element. The ids of all P elements
                            // stay in the class names.
                            instruction.setRightElement(element);
                            instruction.getClassNames().add(element.getId());
                            depth--;
                        } else if ("FIGCAPTION".equalsIgnoreCase(tagName)) {
                            final Element2 element = textParser.parseNode(parser, baseUrl, idGenerator);
                            instruction.setLeftElement(element);
                            instruction.getClassNames().add(element.getId());
                            depth--;
                        } else if ("img".equalsIgnoreCase(tagName)) {
                            // The img's data-contentUrn becomes the grid's class name and is
                            // appended to the class names, even when the attribute is absent.
                            instruction.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            instruction.getClassNames().add(instruction.getClassName());

                            baseUrl = (baseUrl != null) ? baseUrl : "";
                            String image = ParseUtils.getAttributeIgnoreCase(parser, "src");
                            // The image address is stored as left text after upgradeToHttps. The
                            // img's own class goes into captionText3.
                            instruction.setLeftText(ImageUtils2.ImageHelpers.upgradeToHttps(image));
                            instruction.setCaptionText3(ParseUtils.getAttributeIgnoreCase(parser, "class"));
                        }else if ("DIV".equalsIgnoreCase(tagName)){
                            // Only a DIV whose class equals "pearson-component fib" exactly,
                            // ignoring case, supplies the data-uri. Other DIVs only raise depth.
                            if("pearson-component fib".equalsIgnoreCase(name)){
                                instruction.setRightText(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));
                            }
                        }
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    // An early end of the document stops the loop and returns the partial grid.
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                    default:
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // The error is logged and reading of this element stops.
                CiteLogger.errorWithCause("FIBElementParser", "Exception", e);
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
