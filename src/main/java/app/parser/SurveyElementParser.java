/*
 * Builds a CompareElement for a survey widget. The element first reads its own attributes, then
 * the loop walks the subtree while counting depth. An H4 goes to ParseUtils.parseParagraph, a P
 * becomes the right element, and a FIGCAPTION becomes the left element. An img supplies the image
 * URN, its src upgraded to https as left text, and its class as caption text. The
 * "pearson-component survey" div supplies data-uri as right text and the content uri. Errors end
 * the loop, and the element is returned with whatever was read.
 */
package app.parser;

import android.util.MutableInt;

import app.content.CompareElement;
import app.content.Element2;
import app.content2.TextElement;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SurveyElementParser implements NodeFactoryProvider.NodeFactory
{
    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt listNumbers)
    {
        CompareElement content = new CompareElement();
        content.readElement(parser);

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
                        String attrValue = ParseUtils.getAttributeIgnoreCase(parser, "class");
                        String name = parser.getName().toUpperCase(Locale.ENGLISH);

                        // Each parsed child reads through its end tag, so this decrement cancels
                        // the increment after the branches.
                        if ("H4".equalsIgnoreCase(name))
                        {
                            ParseUtils.parseParagraph(content, parser, baseUrl, listNumbers);
                            depth--;
                        }
                        else if ("P".equalsIgnoreCase(name))
                        {
                            Element2 e = p.parseNode(parser, baseUrl, listNumbers);

                            // If there are several P tags, the last one is kept as the right
                            // element, but every id stays in the class-name list.
                            content.setRightElement(e);

                            content.getClassNames().add(e.getId());

                            depth--;
                        }
                        else if ("FIGCAPTION".equalsIgnoreCase(name))
                        {
                            Element2 e = p.parseNode(parser, baseUrl, listNumbers);

                            content.setLeftElement(e);

                            content.getClassNames().add(e.getId());

                            depth--;
                        }
                        else if ("img".equalsIgnoreCase(name))
                        {
                            // The img tag is not consumed here. XmlPullParser also reports an
                            // END_TAG for an empty img element, and that end tag balances the
                            // increment below.
                            content.setImageUrn(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));

                            // The image URN is added even when the attribute is missing.
                            content.getClassNames().add(content.getImageUrn());


                            if (baseUrl == null)
                            {
                                baseUrl = "";
                            }

                            // The src is used as it stands. baseUrl is not joined to it here.
                            String url = ImageUtils2.ImageHelpers.upgradeToHttps(ParseUtils.getAttributeIgnoreCase(parser, "src"));

                            content.setLeftText(url);
                            content.setCaptionText5(ParseUtils.getAttributeIgnoreCase(parser, "class"));
                        }
                        else if ("DIV".equals(name) && "pearson-component survey".equalsIgnoreCase(attrValue))
                        {
                            content.setRightText(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));

                            content.setContentUri((ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri")));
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
            catch (XmlPullParserException e)
            {
                // Parse and read errors are logged, and reading stops.
                CiteLogger.errorWithCause("SurveyElementParser", "Exception", e);
                depth = 0;
            }
            catch (IOException e)
            {
                CiteLogger.errorWithCause("SurveyElementParser", "Exception", e);
                depth = 0;
            }
        }
        return content;
    }

    @Override
    public Element2 createNode(TextElement group)
    {
        return null;
    }

    @Override
    public boolean isTag(String tag, String className)
    {
        // Only the class is checked, without regard to case, and null is rejected. The tag name is
        // ignored.
        return (className != null && className.equalsIgnoreCase("divWidgetSurvey"));
    }

    @Override
    public boolean matches(String tag, String className)
    {
        return false;
    }

}
