/*
 * Turns a HEADER element with class alt, altOption1 or altOption2 into a LinkElement that carries
 * the chapter title and values from the header's style attribute. parseNode reads the style for an
 * icon URL and a background colour, then walks the header's events until its end tag. An H1 is
 * handed to parseChapterHeader, which builds the link label. Text in H2 and span elements is
 * gathered into the link URL. Both methods draw ids from the same idGenerator, and both the
 * LinkElement's id and the H1 text element's id are added to the LinkElement's class names. Only
 * isTag selects elements: matches always returns false and createNode returns null.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.Element2;
import app.content.LinkElement;
import app.content.TextElement2;
import app.content2.TextElement;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChapterOpenerParser implements NodeFactoryProvider.NodeFactory {

    private String getStyleValue(String data, String styleName) {
        if (data != null) {
            final String[] styleArr = TextUtils.split(data, ";");
            for (String s : styleArr) {
                final String[] vals = TextUtils.split(s, ":");
                if (vals.length != 2) {
                    continue;
                }
                if (vals[0].trim().equalsIgnoreCase(styleName)) {
                    return vals[1].trim();
                }
            }
        }
        return null;
    }

    /**
     * Pulls the address out of the first url(...) in a style string and makes sure it carries a
     * scheme. Returns null when data is null or has no "url(".
     */
    private String extractUrl(String data) {
        String imageUrl;
        if (data == null || !data.contains("url(")) {
            return null;
        }
        data = data.substring(data.indexOf("url("));
        // A quoted form takes the text between (" and "). Otherwise the text between the first "("
        // and the first ")" is taken as it is.
        if (data.contains("(\"")) {
            imageUrl = data.substring(data.indexOf("(\"") + 2, data.indexOf("\")"));
        } else {
            imageUrl = data.substring(data.indexOf("(") + 1, data.indexOf(")"));
        }
        if (!imageUrl.contains("https:") && !imageUrl.startsWith("http:")) {
            imageUrl = "https:" + imageUrl;
        }
        return imageUrl;
    }

    /**
     * Must be called while the parser is on an H1 start tag. It reads until the matching H1 end
     * tag and stores the label and, if spans were seen, the link URL on chapterElement. depth
     * counts the H1 itself as 1.
     */
    private void parseChapterHeader(LinkElement chapterElement, XmlPullParser parser, String baseUrl, MutableInt idGenerator) {
        int depth = 1;
        StringBuilder chapterNameSb = new StringBuilder();
        boolean hasSpan = false;
        final TextElement2 chapterText = new TextElement2();
        chapterText.readElement(parser);
        chapterText.setClassNames(new ArrayList<>());
        ParseUtils.assignId(chapterText, idGenerator);
        chapterText.getClassNames().add(chapterText.getId());
        // The new text element's id is also added to the parent link's class names, which ties the
        // parent to its label element.
        chapterElement.getClassNames().add(chapterText.getId());
        while (depth != 0) {
            try {
                int event = parser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        if ("span".equalsIgnoreCase(startTag)) {
                            final TextElementParser parserCheckerf = new TextElementParser();
                            // The span is handed to TextElementParser, and only its text is
                            // appended to the name buffer. The span's markup is not added to the
                            // label.
                            final TextElement2 chapterTimeline = (TextElement2) parserCheckerf.parseNode(parser, baseUrl, idGenerator);
                            if (chapterTimeline != null) {
                                chapterNameSb.append(chapterTimeline.getText());
                            }
                            // Cancels the depth++ below, because the span is taken as fully
                            // consumed by parseNode.
                            depth--;
                            hasSpan = true;
                        } else if ("SUB".equalsIgnoreCase(startTag)
                               ||"SUP".equalsIgnoreCase(startTag)
                               ||"strong".equalsIgnoreCase(startTag)
                               ||"U".equalsIgnoreCase(startTag)
                               ||"strike".equalsIgnoreCase(startTag)
                               ||"em".equalsIgnoreCase(startTag)
                               ||"code".equalsIgnoreCase(startTag)) {
                            if (chapterText.getText() == null) {
                                chapterText.setText("");
                            }
                            // Inline formatting tags are read as text and wrapped back in their
                            // tag. For example, an em around "word" appends "<em>word</em>" to the
                            // label. The depth-- cancels the following depth++, because
                            // readContents has consumed the tag.
                            String content = ParseUtils.readContents(parser, true);
                            content = "<"+startTag + ">" + content + "</" + startTag +">";
                            chapterText.setText(chapterText.getText() + content);
                            depth--;
                        }
                        // Any other start tag raises depth, and its own end tag lowers it again.
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        if ("H1".equalsIgnoreCase(parser.getName())) {
                            // The URL is set only when at least one span was seen. The label may
                            // stay null if the H1 held no text.
                            if (hasSpan) {
                                chapterElement.setLinkUrl(chapterNameSb.toString());
                            }
                            chapterElement.setLinkLabel(chapterText.getText());
                        }
                        // On the H1 end tag this brings depth back to 0 and ends the loop.
                        depth--;
                        break;
                    case XmlPullParser.TEXT:
                        if (chapterText.getText() == null) {
                            chapterText.setText("");
                        }
                        chapterText.setText(chapterText.getText() + parser.getText());
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            }
            catch (XmlPullParserException | IOException e){
                CiteLogger.errorWithCause("ChapterOpenerParser", "Exception", e);
                break;
            }
        }
    }

    @Override
    public boolean matches(String qName, String className) {
        return false;
    }

    @Override
    public Element2 createNode(TextElement element) {
        return null;
    }

    @Override
    public boolean isTag(String qName, String className) {
        // The tag name must be HEADER, and the class must be one of the three alt variants,
        // ignoring case. A null class name gives false.
        return "HEADER".equalsIgnoreCase(qName)
                && ("alt".equalsIgnoreCase(className)
                    || "altOption1".equalsIgnoreCase(className)
                    || "altOption2".equalsIgnoreCase(className));
    }

    /**
     * Reads from the HEADER start tag up to its end tag. On an exception the error is logged, and
     * the element is returned with whatever was gathered so far.
     */
    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt idGenerator) {
        final LinkElement chapterElement = new LinkElement();
        chapterElement.readElement(parser);
        chapterElement.setClassNames(new ArrayList<>());
        ParseUtils.assignId(chapterElement, idGenerator);
        // The element's own id goes into its class names first. Any H1 label id is added after it
        // by parseChapterHeader.
        chapterElement.getClassNames().add(chapterElement.getId());
        final String dataStyle = ParseUtils.getAttributeIgnoreCase(parser, "style");
        chapterElement.setIconUrl(extractUrl(dataStyle));
        // The background-color value is stored as the link target. The icon comes from the same
        // style string through extractUrl.
        final String background = getStyleValue(dataStyle, "background-color");
        chapterElement.setLinkTarget(background);
        try {
            // The loop starts with the current event, the HEADER start tag itself, rather than
            // calling next first.
            int event = parser.getEventType();
            boolean lookForChapterName = true;
            boolean renderAllContent = true;
            String currentTag = "";
            String chapterTag = "";
            StringBuilder chapterCompleteName = new StringBuilder();
            // Loop until the closing HEADER tag is reached.
            while (lookForChapterName) {
                if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();
                    if (currentTag.equals("span")) {
                        // Only a span start tag written in lowercase is checked here. A span whose
                        // class is one of the three chapter number classes switches
                        // renderAllContent off until the next span start tag.
                        renderAllContent = (!"chapterNumberOption1".equals(ParseUtils.getAttributeIgnoreCase(parser,
                                        "class")))
                                && (!"chapterNumberOption2".equals(ParseUtils.getAttributeIgnoreCase(parser,
                                        "class")))
                                && (!"chapterNumber".equals(ParseUtils.getAttributeIgnoreCase(parser,
                                        "class")));
                    } else if ("H1".equalsIgnoreCase(parser.getName())) {
                        //Construct the label of header
                        parseChapterHeader(chapterElement, parser, baseUrl, idGenerator);
                    }
                    // Every start tag clears the collected text, so text that comes before a
                    // nested tag is dropped.
                    chapterTag = "";
                } else if (event == XmlPullParser.END_TAG) {
                    final String tagName = parser.getName().toUpperCase();
                    switch (tagName) {
                        case "HEADER":
                            lookForChapterName = false;
                            break;
                        case "H2":
                            //Construct the label of header
                            chapterElement.setLinkUrl(chapterTag.trim());
                            break;
                        case "SPAN":
                            if (renderAllContent) {
                                // Text from a non-number span goes to the front, followed by a
                                // space. Number text is trimmed and appended to the end. For
                                // example, a number span " 3 " gives "3", and a later span "Intro"
                                // gives "Intro 3".
                                chapterCompleteName.insert(0, chapterTag).insert(chapterTag.length(), " ");
                            } else {
                                chapterCompleteName.insert(chapterCompleteName.length(), chapterTag.trim());
                            }
                            // The URL is overwritten after every span end, so the last span
                            // decides the final value, and it overrides what parseChapterHeader
                            // set.
                            chapterElement.setLinkUrl(chapterCompleteName.toString());
                            chapterTag = "";
                            break;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    final String currentText = parser.getText();
                    if (!TextUtils.isEmpty(currentText)) {
                        chapterTag += currentText;
                    }
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    lookForChapterName = false;
                }
                // The parser advances only while looping, so on return it rests on the HEADER end
                // tag, or at the end of the document.
                if (lookForChapterName) {
                    event = parser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            CiteLogger.errorWithCause("ChapterOpenerParser", "Exception", e);
        }
        return chapterElement;
    }
}
