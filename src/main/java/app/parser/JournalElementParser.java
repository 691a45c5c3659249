/*
 * Reads an assessment-journal block into a TabItem, starting from an XmlPullParser that sits on
 * the block's opening tag, using a depth-counting walk. Child text elements are read by a
 * TextElementParser: H4 ones become children, a FIGCAPTION becomes the parent, and P ones go into
 * the item currently open. Every child caption is appended to the class-name list, and each
 * finished item is appended to the TabItem's attributes when its div closes.
 */
package app.parser;

import android.util.MutableInt;

import app.content.ContentBase;
import app.content.Element2;
import app.content.TabItem;
import app.content.ItemElement;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds an TabItem from a "divAssessmentJournal" element. Each inner div starts an
 * ItemElement that holds the P children read after it.
 */
public class JournalElementParser extends BaseNodeFactory {
    @Override
    public Element2 createNode(TextElement child) {
        return null;
    }

    @Override
    public boolean isTag(String tagName, String className) {
        // Null-safe because the literal is the receiver; the tag name plays no part in the match.
        return "divAssessmentJournal".equalsIgnoreCase(className);
    }

    @Override
    public boolean matches(String tagName, String className) {
        return false;
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String bookId, MutableInt aInt) {
        TabItem element = new TabItem();
        TextElementParser childElementParser = new TextElementParser();
        element.setClassNames(new ArrayList<String>());
        // Depth 1 stands for the open journal element. The attribute variable holds the item now
        // collecting P children, or null between items.
        int depth = 1;
        ItemElement attribute = null;
        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String type = parser.getName().toUpperCase(Locale.ENGLISH);

                        if ("H4".equals(type)) {
                            Element2 element2 = childElementParser
                                    .parseNode(parser, bookId, aInt);
                            element.getChildren().add(element2);
                            element.getClassNames().add(element2.getCaption());
                            // Cancels the increment below, so depth is unchanged for a child
                            // handed to TextElementParser, provided that parser consumes the
                            // child's end tag.
                            depth--;
                        } else if ("FIGCAPTION".equals(type)) {
                            Element2 element2 = childElementParser
                                    .parseNode(parser, bookId, aInt);
                            element.setParent(element2);
                            element.getClassNames().add(element2.getCaption());
                            depth--;
                        } else if ("P".equals(type)) {
                            Element2 element2 = childElementParser
                                    .parseNode(parser, bookId, aInt);
                            // A P read while no item is open is stored nowhere, though its caption
                            // still goes to the class-name list.
                            if (attribute != null) {
                                attribute.getChildren().add(element2);
                            }
                            element.getClassNames().add(element2.getCaption());
                            depth--;
                        }
                        if ("DIV".equals(type)) {
                            // Each div start sets the same fixed alt text and refreshes the icon
                            // URL from findImageSrc.
                            element.setAltText("urn:pearson:work:d4b6813b-1c2c-4f52-82e6-78fa35d3dada");
                            element.setIconUrl(ParseUtils.findImageSrc(parser, "img"));
                            // A new item replaces any item not yet closed, and the replaced one is
                            // never added to the attributes. For an inner div holding two P
                            // elements, the item gets both as children and is added when that
                            // div's end tag arrives.
                            attribute = new ItemElement();
                            attribute.readElement(parser);
                        }
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        // Closing a div once an item exists adds that item and clears it, so the
                        // item is added only once. Every end tag lowers depth by one.
                        if ("DIV".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH)) && attribute != null) {
                            element.getAttributes2().add(attribute);
                            attribute = null;
                        }
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                    default:
                        break;
                }
            } catch (XmlPullParserException | IOException ex) {
                // A failed next() is logged and the loop ends with what was read so far.
                CiteLogger
                        .errorWithCause("JournalElementParser", "Exception", ex);
                depth = 0;
            }
        }
        return element;
    }
}
