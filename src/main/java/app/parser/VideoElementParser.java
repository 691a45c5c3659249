/*
 * Turns a video element or widget read from an XML pull stream into a VideoElement, then prepares
 * inline math in its first two children. parseNode reads media attributes from the start tag, then
 * walks the events and counts open tags. The caption and credit go through a TextElementParser,
 * and the component div fills a ParagraphElement of video info. The image or video tag supplies
 * the class name, id and poster image, and the video tag also hands its sources to a helper.
 * prepareMath runs once the loop has ended.
 */
package app.parser;

import android.util.MutableInt;

import app.content.Element2;
import app.content.ParagraphElement;
import app.content.TextElement2;
import app.content.VideoElement;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;
import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sylevik.ReadAlongSection;

/**
 * Parser for video elements and video widgets.
 */

public class VideoElementParser extends BaseNodeFactory
{

    @Override
    public Element2 createNode(TextElement textElement) {
        return null;
    }

    /**
     * Handles each of the first two children that is a TextElement2. It replaces null items and
     * choices lists with empty ones and renders the text with math and images wrapped and markup
     * removed. It then sets a layout: one parsed as math when the rendered text contains "#math",
     * else an empty ReadAlongSection. Later children are untouched, and a null or empty child list
     * returns at once.
     */
    private void prepareMath(VideoElement pageElement) {
        if (pageElement.getChildren() == null)
            return;
        if (pageElement.getChildren().isEmpty())
            return;

        if (pageElement.getChildren().size() > 0 && pageElement.getChildren().get(0) instanceof TextElement2) {
            if (((TextElement2)pageElement.getChildren().get(0)).getItems() == null) {
                ((TextElement2)pageElement.getChildren().get(0)).setItems(new ArrayList<>());
            }
            if (((TextElement2)pageElement.getChildren().get(0)).getChoices() == null) {
                ((TextElement2)pageElement.getChildren().get(0)).setChoices(new ArrayList<>());
            }
            String text = ViewUtils.wrapMathInline(((TextElement2)pageElement.getChildren().get(0)).getText(), ((TextElement2)pageElement.getChildren().get(0)).getItems()) ;
            text = ViewUtils.wrapInlineImages(text, ((TextElement2)pageElement.getChildren().get(0)).getChoices());
            text = ViewUtils.fromHtmlToText(text);

            // The check uses the rendered text, while parseMath gets the unwrapped getText()
            // value.
            if (text.contains("#math")) {
                ReadAlongSection layout = ReadAlongSpotlight.parseMath(((TextElement2)pageElement.getChildren().get(0)).getText());
                ((TextElement2)pageElement.getChildren().get(0)).setLayout(layout);
            } else {
                ((TextElement2)pageElement.getChildren().get(0)).setLayout(new ReadAlongSection());
            }
        }
        if (pageElement.getChildren().size() > 1 && pageElement.getChildren().get(1) instanceof TextElement2) {
            if (((TextElement2)pageElement.getChildren().get(1)).getItems() == null) {
                ((TextElement2)pageElement.getChildren().get(1)).setItems(new ArrayList<>());
            }
            if (((TextElement2)pageElement.getChildren().get(1)).getChoices() == null) {
                ((TextElement2)pageElement.getChildren().get(1)).setChoices(new ArrayList<>());
            }
            String text = ViewUtils.wrapMathInline(((TextElement2)pageElement.getChildren().get(1)).getText(), ((TextElement2)pageElement.getChildren().get(1)).getItems()) ;
            text = ViewUtils.wrapInlineImages(text, ((TextElement2)pageElement.getChildren().get(1)).getChoices());
            text = ViewUtils.fromHtmlToText(text);

            if (text.contains("#math")) {
                ReadAlongSection layout = ReadAlongSpotlight.parseMath(((TextElement2)pageElement.getChildren().get(1)).getText());
                ((TextElement2)pageElement.getChildren().get(1)).setLayout(layout);
            } else {
                ((TextElement2)pageElement.getChildren().get(1)).setLayout(new ReadAlongSection());
            }
        }
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String currentSrc, MutableInt nodeId) {

        VideoElement pageElement = new VideoElement();

        TextElementParser textElementParser = new TextElementParser();

        // Media attributes are read with type Video from the event the caller left the parser on,
        // before the first next().
        pageElement.readMediaElement(parser, Content.MEDIA_TYPE.Video);

        // Counts the element's own open tag; start tags add 1, end tags subtract 1, and reaching 0
        // means the element has closed.
        int tagLevel = 1;
        pageElement.setClassNames(new ArrayList<String>());

        while (tagLevel != 0) {
            try {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String tagNameUC = parser.getName().toUpperCase(Locale.ENGLISH);
                    String attrClass = ParseUtils.getAttributeIgnoreCase(parser, "class");


                    if ("H4".equals(tagNameUC)) {
                        ParseUtils.parseParagraph(pageElement, parser, currentSrc, nodeId);
                        // Offsets the increment at the end of the chain, so the heading read by
                        // the paragraph helper adds no open level.
                        tagLevel--;
                    }
                    else if ("FIGCAPTION".equals(tagNameUC)) {
                        Element2 node = textElementParser.parseNode(parser, currentSrc, nodeId);
                        pageElement.setCaptionElement(node);
                        // The caption is kept twice, as the parsed node and as a copy of its text
                        // nodes; the cast requires the text parser to have returned a
                        // TextElement2.
                        pageElement.setCaptionNodes(ParseUtils.copyTextNode((TextElement2)node));
                        pageElement.getClassNames().add(node.getCaption());
                        tagLevel--;
                    }
                    else if ("img".equalsIgnoreCase(tagNameUC)) {
                        // The contentUrn becomes the class name and is appended to the list;
                        // getCaption is read after assignId and appended as well.
                        pageElement.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                        pageElement.getClassNames().add(pageElement.getClassName());
                        ParseUtils.assignId(pageElement, nodeId);
                        pageElement.getClassNames().add(pageElement.getCaption());

                        // Reassigns the parameter, so text parses for later tags in this loop
                        // receive an empty string instead of null.
                        if (currentSrc == null) {
                            currentSrc = "";
                        }

                        // <img class="figureGraphicsfigure--img" src="resources/image/00079pss000007493041_lo.jpg" alt="A wooden model of all the sutures that connect the bones in a human skull">
                        String url = ParseUtils.getAttributeIgnoreCase(parser, "src");
                        url = ImageUtils2.ImageHelpers.upgradeToHttps(url);
                        // Whichever comes last of this image and a video tag's poster decides the
                        // image URL.
                        pageElement.setImageUrl(url);
                    }
                    else if ("DIV".equalsIgnoreCase(tagNameUC) &&
                            ("pearson-component video".equalsIgnoreCase(attrClass) || "pearson-component telreRa".equalsIgnoreCase(attrClass))
                    )
                    {
                        // <div id="fig02" data-uri="bfd233be146b" data-type="divWidgetVideo" data-contentUrn="exLmhmagHQs" class="pearson-component video">
                        pageElement.setVideoInfo(new ParagraphElement());
                        // Reached only for a div whose whole class equals either component value,
                        // ignoring case; any other div only raises the tag count.
                        pageElement.getVideoInfo().readElement(parser);
                        pageElement.getVideoInfo().setLeadText(ParseUtils.getAttributeIgnoreCase(parser, "data-type"));

                        // Falls back to data-contentUrn when data-uri is absent. For example, with
                        // only data-contentUrn="exLmhmagHQs" the alt text becomes "exLmhmagHQs".
                        String ident = ParseUtils.getAttributeIgnoreCase(parser, "data-uri");
                        if (ident == null) {
                            ident = ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn");
                        }
                        pageElement.getVideoInfo().setAltText(ident);
                        // data-start, data-end and data-duration are stored as strings in the
                        // subtitle, summary and footer fields.
                        pageElement.getVideoInfo().setSubtitleText(ParseUtils.getAttributeIgnoreCase(parser, "data-start"));
                        pageElement.getVideoInfo().setSummaryText(ParseUtils.getAttributeIgnoreCase(parser, "data-end"));
                        pageElement.getVideoInfo().setFooterText(ParseUtils.getAttributeIgnoreCase(parser, "data-duration"));

                        String contentUri = ParseUtils.getAttributeIgnoreCase(parser, "data-content-uri");
                        // data-content-uri is used when present, otherwise the identifier above;
                        // the info and the element get the same value. For example, with no
                        // data-content-uri and data-uri "bfd233be146b", both descriptions become
                        // "bfd233be146b".
                        String description = (contentUri != null) ? contentUri : ident;
                        pageElement.getVideoInfo().setDescription(description);
                        pageElement.setDescription(description);
                        pageElement.setEnhanced(ParseUtils.getAttributeIgnoreCase(parser, "data-enhanced"));
                    } else if ("VIDEO".equals(tagNameUC)) {
                        pageElement.setClassName(ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn"));
                        pageElement.getClassNames().add(pageElement.getClassName());
                        ParseUtils.assignId(pageElement, nodeId);
                        pageElement.getClassNames().add(pageElement.getCaption());
                        // The poster attribute, passed through upgradeToHttps, becomes the image
                        // URL.
                        pageElement.setImageUrl(ImageUtils2.ImageHelpers.upgradeToHttps(ParseUtils.getAttributeIgnoreCase(parser, "poster")));

                        ParseUtils.parseMediaSources(parser, pageElement);

                        // The video tag adds no open level. The count stays right only when the
                        // media helper has read past the video's end tag.
                        tagLevel--;
                    }
                    else if ("P".equalsIgnoreCase(tagNameUC)) {
                        // Only paragraphs whose class contains "credit", in any case, are parsed;
                        // other paragraphs just raise the tag count.
                        if (attrClass != null && attrClass.toLowerCase(Locale.ENGLISH).contains("credit")) {
                            Element2 node = textElementParser.parseNode(parser, currentSrc, nodeId);
                            pageElement.setCreditElement(node);
                            pageElement.getClassNames().add(node.getCaption());
                            tagLevel--;
                        }
                    }
                    tagLevel++;
                }
                else if (event == XmlPullParser.END_TAG) {
                    tagLevel--;
                }
                else if (event == XmlPullParser.END_DOCUMENT) {
                    // A stream that ends early exits the loop, and math preparation still runs on
                    // what was read.
                    break;
                }
            }
            catch (XmlPullParserException ex) {
                // The error is logged and the loop stops; the element parsed so far is kept.
                CiteLogger.errorWithCause("VideoElementParser", "Exception", ex);
                break;
            }
            catch (IOException ex) {
                // I/O failures stop the loop like parse errors; the partial element still goes
                // through prepareMath.
                CiteLogger.errorWithCause("VideoElementParser", "Exception", ex);
                break;
            }
        }

        prepareMath(pageElement);
        return pageElement;
    }

    /**
     * Matches divVideo or divWidgetTelreRa under any namespace, or figureVideo only with
     * namespace FIGURE, all ignoring case. A null tagName still gives false: the null check binds
     * only to the first test, and equalsIgnoreCase returns false for null.
     */
    @Override
    public boolean isTag(String namespace, String tagName) {
        return (tagName != null &&
            ("divVideo".equalsIgnoreCase(tagName))
            || "divWidgetTelreRa".equalsIgnoreCase(tagName)
            || ("FIGURE".equalsIgnoreCase(namespace) && "figureVideo".equalsIgnoreCase(tagName))
        );
    }

    @Override
    public boolean matches(String s, String s2) {
        return false;
    }
}
