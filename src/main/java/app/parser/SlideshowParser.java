/*
 * Builds a BoxElement for an image or video slideshow widget. The class and tag names are fixed,
 * and the content URN and slideshow type come from the opening tag. The loop then walks the
 * subtree while counting depth. An H4 goes to ParseUtils.parseParagraph, a FIGCAPTION becomes the
 * left element, and a P whose class contains "credit" becomes the right element. Any DIV supplies
 * uri attributes and, when image attributes are found, the image URN, the first URL upgraded to
 * https as caption text, and the second URL as footer text. Errors end the loop, and the partly
 * filled element is returned.
 */
package app.parser;

import android.util.MutableInt;

import app.content.BoxElement;
import app.content.Element2;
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

public class SlideshowParser extends BaseNodeFactory
{
    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt listNumbers)
    {
        BoxElement content = new BoxElement();

        content.setClassName2("divWidgetSlideshow");
        content.setTagName("DIV");

        content.setContentUrn(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
        // Only "divWidgetVidSlideshow", in any case, gives VIDEO_SLIDESHOW. For example,
        // "divWidgetImgSlideshow", a null class or any other class gives IMAGE_SLIDESHOW.
        content.setSlideshowType("divWidgetVidSlideshow".equalsIgnoreCase(ParseUtils.getAttributeIgnoreCase(parser, "class"))
                ? "VIDEO_SLIDESHOW" : "IMAGE_SLIDESHOW");

        TextElementParser p = new TextElementParser();

        content.setClassNames(new ArrayList<String>());

        int depth = 1;
        while (depth != 0)
        {
            try
            {
                switch (parser.next())
                {
                    case XmlPullParser.START_TAG:
                    {
                        String name = parser.getName();
                        name = name.toUpperCase(Locale.ENGLISH);
                        String attrValue = ParseUtils.getAttributeIgnoreCase(parser, "class");

                        // Each parsed child reads through its end tag, so this decrement cancels
                        // the increment after the branches.
                        if ("H4".equals(name))
                        {
                            ParseUtils.parseParagraph(content, parser, baseUrl, listNumbers);
                            depth--;
                        }
                        else if ("FIGCAPTION".equals(name))
                        {
                            Element2 e = p.parseNode(parser, baseUrl, listNumbers);
                            content.setLeftElement(e);

                            content.getClassNames().add(e.getId());
                            depth--;
                        }
                        else if ("DIV".equals(name))
                        {
                            // Every DIV start tag overwrites these values, so the last DIV in the
                            // widget decides them.
                            content.setTitleText(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));

                            content.setContentUri(ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri"));

                            List<String> urlList = ParseUtils.collectImageAttrs(parser, "img");

                            // The list is read at indexes 0 and 1, so a non-null list must hold at
                            // least two URLs.
                            if (urlList != null)
                            {
                                content.setImageUrn(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));

                                // The image URN is read from this DIV, not from the widget's
                                // opening tag, and it is added to the class-name list even if it
                                // is null.
                                content.getClassNames().add(content.getImageUrn());

                                content.setCaptionText4(ImageUtils2.ImageHelpers.upgradeToHttps(urlList.get(0)));

                                content.setFooterText(urlList.get(1));
                            }
                        }
                        else if ("P".equalsIgnoreCase(name))
                        {
                            // The match is a case-insensitive substring: "paragraphCredit" and
                            // "credit-line" both match. A P without it is simply entered, which
                            // adds one level of depth.
                            if (attrValue != null && attrValue.toLowerCase(Locale.ENGLISH).contains("credit"))
                            {
                                Element2 e = p.parseNode(parser, baseUrl, listNumbers);
                                content.setRightElement(e);

                                content.getClassNames().add(e.getId());
                                depth--;
                            }
                        }

                        // An entered tag changes depth by +1, and a parsed child changes it by 0.
                        depth++;
                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        depth--;
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT:
                    {
                        depth = 0;
                        break;
                    }
                }
            }
            catch (XmlPullParserException | IOException e)
            {
                // Errors are logged, and the loop stops reading.
                CiteLogger.errorWithCause("SlideShowParser", "Exception", e);
                depth = 0;
            }
        }

        return content;
    }

    @Override
    public boolean isTag(String name, String attrValue)
    {
        // Only the class is checked, without regard to case. The tag name is ignored.
        return ("divWidgetImgSlideshow".equalsIgnoreCase(attrValue) ||
                "divWidgetVidSlideshow".equalsIgnoreCase(attrValue));

    }

    @Override
    public Element2 createNode(TextElement group)
    {
        // createNode and matches are not used by this factory: they always return null and false.
        return null;
    }

    @Override
    public boolean matches(String tag, String className)
    {
        return false;
    }

}
