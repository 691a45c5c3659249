/*
 * Builds a TinyQuizContainerElement from a divWidgetTinyQuiz container by walking its events until
 * the container's end tag. A figure with class figurewidgettinyquiz starts the single
 * TinyQuizPart, which gathers headings, a class-matched figcaption and one NoteElement. The note
 * takes its attributes from a "pearson-component tinyquiz" DIV and its images from every img.
 * Paragraphs go straight to the top element. The part is added to the top element when a FIGURE
 * end tag is seen. depth starts at 1. Children parsed whole by TextElementParser subtract one in
 * advance, so they leave depth unchanged.
 */
package app.parser;

import android.util.MutableInt;

import app.content.TinyQuizPart;
import app.content.ContentBase;
import app.content.Element2;
import app.content.ImageElement;
import app.content.NoteElement;
import app.content.TinyQuizContainerElement;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TinyQuizElementParser extends BaseNodeFactory {


    @Override
    public boolean matches(String qName, String className) {
        return false;
    }

    @Override
    public boolean isTag(String qName, String className) {
        // A null class name gives false, and the tag name is ignored.
        return className != null && className.equalsIgnoreCase("divWidgetTinyQuiz");
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt idGenerator) {
        final TextElementParser textParser = new TextElementParser();
        final TinyQuizContainerElement instruction = new TinyQuizContainerElement();
        instruction.readElement(parser);
        // Only one container and note exist per call. Every img adds a new image to that note.
        final TinyQuizPart container = new TinyQuizPart();
        final NoteElement noteElement = new NoteElement();
        // This first ImageElement is never added. Each img replaces it with a fresh one.
        ImageElement tinyQuizImage = new ImageElement();
        instruction.setClassNames(new ArrayList<>());
        int depth = 1;
        while (depth != 0) {
            try {
                int event = parser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        String name = ParseUtils.getAttributeIgnoreCase(parser, "class");
                        if (tagName.equalsIgnoreCase("FIGURE")
                                && "figurewidgettinyquiz".equalsIgnoreCase(name)) {
                            // The figure is not consumed here. Its end tag lowers depth as its
                            // start raised it.
                            container.readElement(parser);
                        } else if (tagName.startsWith("H")
                                && tagName.length() == 2) {
                            final Element2 headerElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            ((List) container.getChildren()).add(headerElement);
                            instruction.getClassNames().add(headerElement.getId());
                            depth--;
                        } else if (tagName.equalsIgnoreCase("P")) {
                            // Paragraphs bypass the part and go directly into the top element's
                            // children.
                            final Element2 paragraphElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            ((List) instruction.getChildren()).add(paragraphElement);
                            instruction.getClassNames().add(paragraphElement.getId());
                            depth--;
                        } else if (tagName.equalsIgnoreCase("DIV")
                                && "pearson-component tinyquiz".equalsIgnoreCase(name)) {
                            // The note takes the DIV's attributes, with data-type as its heading
                            // text. It is attached to the part only when an img arrives.
                            noteElement.readElement(parser);
                            noteElement.setHeadingText2(ParseUtils.getAttributeIgnoreCase(parser, "data-type"));
                            noteElement.setDataUri(ParseUtils.getAttributeIgnoreCase(parser, "data-uri"));
                        } else if ("img".equalsIgnoreCase(tagName)) {
                            baseUrl = (baseUrl != null) ? baseUrl : "";
                            tinyQuizImage = new ImageElement();
                            tinyQuizImage.readElement(parser);
                            tinyQuizImage.setImageUrl(ParseUtils.getAttributeIgnoreCase(parser, "src"));
                            tinyQuizImage.setAltText(ParseUtils.getAttributeIgnoreCase(parser, "alt"));
                            // Every img adds a new image to the same note. The contains check adds
                            // the note to the part only once, however many images follow.
                            noteElement.getChildren().add(tinyQuizImage);
                            if (!container.getChildren().contains(noteElement)) {
                                container.getChildren().add(noteElement);
                            }
                        } else if ("FIGCAPTION".equalsIgnoreCase(tagName)
                                && "figcaptionWidgetTinyQuiz".equalsIgnoreCase(name)) {
                            final Element2 captionElement = textParser.parseNode(parser, baseUrl, idGenerator);
                            ((List) container.getChildren()).add(captionElement);
                            instruction.getClassNames().add(captionElement.getId());
                            depth--;
                        }
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        String endTagName = parser.getName();
                        // A FIGURE end tag, with any class, appends the part to the top element.
                        // If no FIGURE end tag is seen, the part is never attached.
                        if ("FIGURE".equalsIgnoreCase(endTagName.toUpperCase(Locale.ENGLISH))) {
                            instruction.getChildren().add(container);
                        }
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                    default:
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                CiteLogger.errorWithCause("TinyQuizElementParser", "Exception", e);
                // On a parse error the element is returned at once, with whatever was attached so
                // far.
                return instruction;
            }
        }
        return instruction;
    }

    @Override
    public Element2 createNode(TextElement element) {
        return null;
    }
}
