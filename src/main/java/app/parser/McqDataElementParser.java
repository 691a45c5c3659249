/*
 * Turns a widget element whose class is divWidgetMCQ into a SectionElement, walking its
 * descendants with a depth counter until the element closes. H4 children become text children of
 * the section, and a FIGCAPTION becomes its header. A DIV supplies the content URN as class name,
 * the data-uri value as link text and an HTTPS-upgraded image source as title text. Each caption
 * and the URN also go into the class-name list in the order met.
 */
package app.parser;

import android.util.MutableInt;

import app.content.ContentBase;
import app.content.Element2;
import app.content.SectionElement;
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

public class McqDataElementParser extends BaseNodeFactory {

    private static final String TAG = "McqDataElementParser";

    @Override
    public Element2 parseNode(XmlPullParser xpp, String epubDir, MutableInt matchCount) {
        // depth starts at 1 for the widget element itself; each START_TAG adds one and each
        // END_TAG removes one.
        int depth = 1;
        SectionElement mcqDataElement = new SectionElement();

        mcqDataElement.readElement(xpp);
        String tagname;
        TextElementParser textElementParser = new TextElementParser();
        mcqDataElement.setClassNames(new ArrayList<String>());
        while (depth != 0) {
            try {
                switch (xpp.next()) {
                    case XmlPullParser.START_TAG:
                        tagname = xpp.getName().toUpperCase(Locale.ENGLISH);
                        if ("H4".equals(tagname)) {
                            Element2 videoText = textElementParser.parseNode(xpp, epubDir, matchCount);
                            mcqDataElement.getChildren().add(videoText);
                            mcqDataElement.getClassNames().add(videoText.getCaption());
                            // This cancels the depth++ below, since the delegated element's end
                            // tag is not counted here. Several H4 tags each add a child, in order.
                            depth--;
                        }

                        if ("FIGCAPTION".equals(tagname)) {
                            Element2 caption = textElementParser.parseNode(xpp, epubDir, matchCount);
                            mcqDataElement.setHeaderElement(caption);
                            mcqDataElement.getClassNames().add(caption.getCaption());
                            depth--;
                        }

                        if ("DIV".equals(tagname)) {
                            mcqDataElement.setClassName(ParseUtils.getAttributeIgnoreCase(xpp, "data-contentUrn"));
                            // Unlike H4 and FIGCAPTION, a DIV is not delegated, so its own END_TAG
                            // brings depth back down.
                            mcqDataElement.getClassNames().add(mcqDataElement.getClassName());
                            mcqDataElement.setLinkText(ParseUtils.getAttributeIgnoreCase(xpp, "data-uri"));
                            mcqDataElement.setTitleText(ImageUtils2.ImageHelpers.upgradeToHttps(ParseUtils.findImageSrc(xpp, "img")));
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
                // This break leaves the while loop, not the switch, because the catch sits outside
                // the switch. The partly filled section is still returned.
                break;
            }
        }

        return mcqDataElement;
    }

    @Override
    public Element2 createNode(TextElement element) {
        return null;
    }

    @Override
    public boolean isTag(String tagname, String classname) {
        return classname != null && classname.equalsIgnoreCase("divWidgetMCQ");
    }

    @Override
    public boolean matches(String tagname, String classname) {
        return false;
    }
}
