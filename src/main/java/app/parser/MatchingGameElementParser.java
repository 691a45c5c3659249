/*
 * Turns a widget element whose class is divWidgetMTI into a MatchingContent2 by walking its
 * descendants with the pull parser until the element closes. A TextElementParser parses H4, P and
 * FIGCAPTION children into headers, the paragraph and the caption. A DIV supplies the content URN,
 * the placeholder URI and an image source upgraded to HTTPS. Every caption and the URN are also
 * appended to the class-name list in the order met. Only isTag claims an element, so the registry
 * reaches this parser through createPrimary.
 */
package app.parser;

import android.util.MutableInt;

import app.content.ContentBase;
import app.content.Element2;
import app.content.MatchingContent2;
import app.content3.BaseNodeFactory;
import app.content2.TextElement;
import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MatchingGameElementParser extends BaseNodeFactory {

    private static final String TAG = "MatchingGameElementParser";
    private static final String DATA_URI = "data-uri";
    private static final String DATA_CONTENT_URN = "data-contentUrn";

    @Override
    public Element2 parseNode(XmlPullParser xpp, String epubDir, MutableInt matchCount) {
        // depth counts open elements, starting at 1 for the enclosing widget element, and the loop
        // ends when it returns to 0.
        int depth = 1;
        MatchingContent2 matchingContent = new MatchingContent2();
        String tagname;
        TextElementParser textElementParser = new TextElementParser();
        matchingContent.setClassNames(new ArrayList<String>());

        while (depth != 0) {
            try {
                switch (xpp.next()) {
                    case XmlPullParser.START_TAG:
                        // Upper-casing with Locale.ENGLISH keeps the comparisons independent of
                        // the device locale; under a Turkish locale, for example, div would become
                        // DİV.
                        tagname = xpp.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagname)) {
                            Element2 tooltipHeader = textElementParser.parseNode(xpp, epubDir, matchCount);
                            matchingContent.getHeaders().add(tooltipHeader);
                            matchingContent.getClassNames().add(tooltipHeader.getCaption());
                            // This offsets the depth++ below, so a delegated tag leaves depth
                            // unchanged and the loop expects no END_TAG for it. Trace: depth is 1,
                            // a DIV start makes 2, an H4 stays at 2, the DIV end makes 1, and the
                            // widget end makes 0.
                            depth--;
                        }

                        if ("P".equals(tagname)) {
                            Element2 paragraph = textElementParser.parseNode(xpp, epubDir, matchCount);
                            matchingContent.setParagraph(paragraph);
                            // A second P replaces the stored paragraph, yet both captions stay in
                            // the class-name list.
                            matchingContent.getClassNames().add(paragraph.getCaption());
                            depth--;
                        }

                        if ("FIGCAPTION".equals(tagname)) {
                            Element2 caption = textElementParser.parseNode(xpp, epubDir, matchCount);
                            matchingContent.setCaption(caption);
                            matchingContent.getClassNames().add(caption.getCaption());
                            depth--;
                        }

                        if ("DIV".equals(tagname)) {
                            matchingContent.setClassName(ParseUtils.getAttributeIgnoreCase(xpp, DATA_CONTENT_URN));
                            matchingContent.getClassNames().add(matchingContent.getClassName());
                            matchingContent.setPlaceholder(ParseUtils.getAttributeIgnoreCase(xpp, DATA_URI));
                            matchingContent.setSource(ImageUtils2.ImageHelpers.upgradeToHttps(ParseUtils.findImageSrc(xpp, "img")));
                        }

                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                CiteLogger.errorWithCause(TAG, "Exception", e);
                // A parse error ends the walk, and whatever was filled in so far is returned.
                depth = 0;
            }
        }

        return matchingContent;
    }

    @Override
    public Element2 createNode(TextElement element) {
        return null;
    }

    @Override
    public boolean isTag(String tagname, String classname) {
        return classname != null && classname.equalsIgnoreCase("divWidgetMTI");
    }

    @Override
    public boolean matches(String tagname, String classname) {
        return false;
    }
}
