/*
 * Builds an AssessmentElement from the markup at the parser's current start tag. It reads the
 * item's own attributes, then moves forward, counting nesting depth, until the item's end tag or
 * the end of the document. A FIGURE with one of four assessment classes goes to FigureParser, and
 * a P goes to TextElementParser. Each result is stored on the element and its id is appended to
 * the class-name list. Any other start tag only raises the depth. isTag decides which DIV and
 * FIGURE class names are routed to this factory.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.AssessmentElement;
import app.content.Element2;
import app.content2.TextElement;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AssessmentItemParser implements NodeFactoryProvider.NodeFactory
{
    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt listNumbers)
    {

        FigureParser figureParser = new FigureParser();
        TextElementParser childElementParser = new TextElementParser();

        AssessmentElement assessmentElement = new AssessmentElement();

        assessmentElement.readElement(parser);

        // The list is created before the id check below, so it is never null, even for an item
        // with no id and no children.
        assessmentElement.setClassNames(new ArrayList<String>());

        // An id that is null or empty is not added to the list.
        if (!TextUtils.isEmpty(assessmentElement.getId()))
        {
            assessmentElement.getClassNames().add(assessmentElement.getId());
        }

        // Depth 1 stands for the item's own open tag, and depth 0 means its end tag has been read.
        // For example, div, span, /span, p(parsed), /div takes depth through 1, 2, 1, 1, 0.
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

                        String attrValue = ParseUtils.getAttributeIgnoreCase(parser, "class");

                        // The class test is case-insensitive. A FIGURE with any other class only
                        // raises the depth, like an unknown tag.
                        if ("FIGURE".equalsIgnoreCase(name) && ("figureAssessmentItem".equalsIgnoreCase(attrValue) || "figureAssessment".equalsIgnoreCase(attrValue) || "figureTdxAssessmentItem".equalsIgnoreCase(attrValue) || "figureTdxAssessment".equalsIgnoreCase(attrValue)))
                        {
                            Element2 e = figureParser.parseInline(parser, baseUrl, listNumbers);

                            assessmentElement.setFigure(e);
                            // A later figure or paragraph replaces the stored one, but every id
                            // stays in the class-name list.
                            assessmentElement.getClassNames().add(e.getId());
                        }
                        else if (name.equalsIgnoreCase("P"))
                        {
                            Element2 e = childElementParser.parseNode(parser, baseUrl, listNumbers);
                            assessmentElement.setParagraph(e);

                            assessmentElement.getClassNames().add(e.getId());

                        }
                        else
                        {
                            depth++;
                            break;
                        }

                        // a parsed figure or paragraph has read through its own end tag, so the
                        // depth stays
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
                // Errors are logged, and reading of this item stops.
                CiteLogger.errorWithCause("AssessmentItemParser", "Exception", e);
                depth = 0;
            }
        }

        // After an error, the element is returned with whatever was read before the failure.
        return assessmentElement;
    }

    @Override
    public boolean isTag(String tag, String className)
    {
        // This accepts a FIGURE only with figureAssessmentItem. The other three figure classes are
        // recognised only inside an item that parseNode is already reading.
        return ("DIV".equalsIgnoreCase(tag) && ("divAssessmentItem".equalsIgnoreCase(className) || "divAssessment".equalsIgnoreCase(className) || "divTdxAssessmentItem".equalsIgnoreCase(className) || "divTdxAssessment".equalsIgnoreCase(className))) || ("FIGURE".equalsIgnoreCase(tag) && "figureAssessmentItem".equalsIgnoreCase(className));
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
