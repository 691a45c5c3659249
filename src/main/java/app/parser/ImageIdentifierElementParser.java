/*
 * Reads one image-identifier block into a Prompt, starting from an XmlPullParser that sits on the
 * block's opening tag. Nested H4, P and FIGCAPTION elements go to a TextElementParser and are
 * stored as children, header and footer. A nested DIV supplies the prompt's urn, uri, content-uri
 * and image fields. Each caption or urn is also appended to the prompt's class-name list, and a
 * depth counter decides where the block ends.
 */
package app.parser;

import android.util.MutableInt;

import app.content.ContentBase;
import app.content.Element2;
import app.content.Prompt;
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

public class ImageIdentifierElementParser extends BaseNodeFactory {
    @Override
    public Element2 createNode(TextElement child) {
        // Only parseNode builds prompts; this factory returns null when asked to wrap an
        // already-parsed text element.
        return null;
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String bookId, MutableInt anInt) {
        Prompt prompt = new Prompt();
        prompt.readElement(parser);
        TextElementParser childElementParser = new TextElementParser();
        prompt.setClassNames(new ArrayList<String>());
        // Depth starts at 1 for the element that is already open. The loop stops when the matching
        // end tag brings depth back to 0, at document end, or after a read error.
        int depth = 1;
        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String type = parser.getName().toUpperCase(Locale.ENGLISH);

                        if ("H4".equals(type)) {
                            Element2 element = childElementParser
                                    .parseNode(parser, bookId, anInt);
                            prompt.getChildren().add(element);
                            prompt.getClassNames().add(element.getCaption());
                            // This decrement cancels the increment at the end of the case, so
                            // depth is unchanged for a child read by TextElementParser. The count
                            // stays right only if that parser consumes the child's end tag.
                            depth--;
                        } else if ("P".equals(type)) {
                            Element2 element = childElementParser
                                    .parseNode(parser, bookId, anInt);
                            // A later P replaces the header set by an earlier one, just as a later
                            // FIGCAPTION replaces the footer.
                            prompt.setHeader(element);
                            prompt.getClassNames().add(element.getCaption());
                            depth--;
                        } else if ("FIGCAPTION".equals(type)) {
                            Element2 element = childElementParser
                                    .parseNode(parser, bookId, anInt);
                            prompt.setFooter(element);
                            prompt.getClassNames().add(element.getCaption());
                            depth--;
                        }
                        // Each DIV start at any depth overwrites all four fields, so the last
                        // nested div wins, and its urn is appended to the class-name list each
                        // time.
                        if ("DIV".equals(type)) {
                            prompt.setClassName(ParseUtils
                                    .getAttributeIgnoreCase(parser, "data-contentUrn"));
                            prompt.getClassNames().add(prompt.getClassName());
                            prompt.setLabel3(ParseUtils
                                    .getAttributeIgnoreCase(parser, "data-uri"));
                            prompt.setDescription(ParseUtils
                                    .getAttributeIgnoreCase(parser, "data-content-uri"));
                            // The source found for the img tag is passed through upgradeToHttps
                            // before it is stored as the title.
                            prompt.setTitle(ImageUtils2.ImageHelpers.upgradeToHttps(
                                    ParseUtils.findImageSrc(parser, "img")));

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
            } catch (XmlPullParserException | IOException ex) {
                // A failed next() is logged and parsing stops.
                CiteLogger
                        .errorWithCause("ImageIdentifierElementParser", "Exception", ex);
                depth = 0;
            }
        }

        return prompt;
    }

    @Override
    public boolean isTag(String tagName, String className) {
        // Selection uses only the class: the tag name is ignored and a null class never matches.
        // Because the match ignores case, DIVIMAGEIDENTIFIER also matches.
        return className != null && className.equalsIgnoreCase("divImageIdentifier");
    }

    @Override
    public boolean matches(String tagName, String className) {
        return false;
    }
}
