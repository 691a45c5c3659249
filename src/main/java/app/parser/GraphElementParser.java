/*
 * Turns a graph widget read from an XML pull stream into a ListElement whose children are text
 * nodes and a NoteElement built from the graph component div. The tag-counting loop handles each
 * start tag by name. Headings, paragraphs and the caption become child text nodes, and the
 * component div fills a NoteElement. The preview div and its tabindex links fill one
 * SidebarElement shared across the call, and the image sets the list title and appends the note. A
 * failure while handling one tag is logged and parsing goes on.
 */
package app.parser;

import android.util.MutableInt;

import app.content.Element2;
import app.content.ListElement;
import app.content.NoteElement;
import app.content.SidebarElement;
import app.content2.TextElement;
import app.content3.NodeFactoryProvider;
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
 * Parser for graph widgets.
 */

public class GraphElementParser implements NodeFactoryProvider.NodeFactory
{
    @Override
    public Element2 createNode(TextElement textElement) {
        return null;
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String currentSrc, MutableInt nodeId)
    {
        ListElement pageElement = new ListElement();

        pageElement.readElement(parser);

        // Counts the widget's own open tag; start tags add 1, end tags subtract 1, and reaching 0
        // ends the loop.
        int tagLevel = 1;
        pageElement.setClassNames(new ArrayList<String>());

        TextElementParser textElementParser = new TextElementParser() ;
        // Stays null until a div with the graph component class is met; the link and image
        // branches read it later in the same loop.
        NoteElement displayDivElement = null;
        // One sidebar per call: a preview div reads its attributes into it, and tabindex links add
        // their text nodes to its children.
        SidebarElement displayDiv = new SidebarElement();

        while (tagLevel != 0) {
            try {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (event == XmlPullParser.START_TAG) {
                    // A failure while handling the tag is logged; the tag still counts as opened
                    try {
                        String attrClass2 = parser.getName().toUpperCase(Locale.ENGLISH);
                        String attrClass = ParseUtils.getAttributeIgnoreCase(parser, "class");

                        if ("H4".equals(attrClass2)) {
                            ParseUtils.parseParagraph(pageElement, parser, currentSrc, nodeId);
                            // Balances the increment below so the heading, read by the paragraph
                            // helper, adds no open level.
                            tagLevel--;
                        }
                        else if (attrClass2.startsWith("H") && attrClass2.length() == 2 || attrClass2.equalsIgnoreCase("P"))
                        {
                            // By operator precedence the test is "a two-character name starting
                            // with H" or "P", so tags such as H2 or H5 land here along with
                            // paragraphs; H4 is taken by the branch above.
                            Element2 node = textElementParser.parseNode(parser, currentSrc, nodeId);
                            ((List) pageElement.getChildren()).add(node);
                            pageElement.getClassNames().add(node.getCaption());
                            tagLevel--;
                        }
                        else if (attrClass2.equalsIgnoreCase("DIV"))
                        {
                            // Whole-class match ignoring case. A match builds a new NoteElement
                            // with data-type as heading text, data-uri as alt text and
                            // data-content-uri as description. A second such div replaces the note
                            // for later tags.
                            if ("pearson-component graph".equalsIgnoreCase(attrClass))
                            {
                                displayDivElement = new NoteElement();
                                displayDivElement.readElement(parser);
                                displayDivElement.setHeadingText2(ParseUtils.getAttributeIgnoreCase(parser, "data-type"));
                                displayDivElement.setAltText(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));

                                String description = ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri");
                                displayDivElement.setDescription(description);
                            }
                            else if ("graph-preview".equalsIgnoreCase(attrClass))
                            {
                                // The preview div only reads its attributes into the shared
                                // sidebar; its children are handled by the loop as usual.
                                displayDiv.readElement(parser);
                            }
                        }
                        else if (attrClass2.equalsIgnoreCase("A")) {
                            // Only links with tabindex="0" are parsed. The shared sidebar is added
                            // to the note once; without a graph div before it, it is not added.
                            if ("0".equalsIgnoreCase(ParseUtils.getAttributeIgnoreCase(parser, "tabindex"))) {
                                Element2 node = textElementParser.parseNode(parser, currentSrc, nodeId);
                                ((List) displayDiv.getChildren()).add(node);
                                pageElement.getClassNames().add(node.getCaption());
                                if (displayDivElement != null && !displayDivElement.getChildren().contains(displayDiv)) {
                                    displayDivElement.getChildren().add(displayDiv);
                                }
                                tagLevel--;
                            }
                        }
                        else if ("img".equalsIgnoreCase(attrClass2)) {
                            // <img class="figureGraphicsfigure--img" src="resources/image/00079pss000007493041_lo.jpg" alt="A wooden model of all the sutures that connect the bones in a human skull">
                            pageElement.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                            pageElement.getClassNames().add(pageElement.getClassName());

                            // Reassigns the parameter, so text parses for later tags in this loop
                            // receive an empty string instead of null.
                            if (currentSrc == null) {
                                currentSrc = "";
                            }
                            String url = ParseUtils.getAttributeIgnoreCase(parser, "src");
                            url = ImageUtils2.ImageHelpers.upgradeToHttps(url);
                            // The image src, passed through upgradeToHttps, becomes the list
                            // title, and the note built so far is appended as a child.
                            pageElement.setListTitle(url);
                            pageElement.getChildren().add(displayDivElement);
                        }
                        else if ("FIGCAPTION".equalsIgnoreCase(attrClass2)) {
                            Element2 node = textElementParser.parseNode(parser, currentSrc, nodeId);
                            ((List) pageElement.getChildren()).add(node);
                            pageElement.getClassNames().add(node.getCaption());
                            tagLevel--;
                        }
                    }
                    catch (Exception ex) {
                        CiteLogger.errorWithCause("GraphElementParser", "Exception", ex);
                    }
                    tagLevel++;
                }
                else if (event == XmlPullParser.END_TAG) {
                    tagLevel--;
                }
            }
            catch (XmlPullParserException ex) {
                // Reading stops; the widget parsed so far is returned.
                CiteLogger.errorWithCause("GraphElementParser", "Exception", ex);
                break;
            }
            catch (NullPointerException ex) {
                // Logged without a break, so the loop continues with the next event.
                CiteLogger.errorWithCause("GraphElementParser", "Exception", ex);
            }
            catch (IOException ex) {
                CiteLogger.errorWithCause("GraphElementParser", "Exception", ex);
                break;
            }
        }
        return pageElement;
    }

    @Override
    public boolean isTag(String namespace, String tagName) {
        // Matches divWidgetGraph in any case; the namespace is not used.
        return ( tagName != null &&
            tagName.equalsIgnoreCase("divWidgetGraph")
            );
    }

    @Override
    public boolean matches(String s, String s2) {
        return false;
    }
}
