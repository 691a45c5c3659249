/*
 * Turns text-like input into TextElement2 nodes. createNode maps a content element's type to a tag
 * and class and joins its section text. parseNode reads an XML paragraph or heading and rewrites
 * its superscript, subscript, definition and non-breaking-space markup through ViewUtils;
 * applyMath then sets the node's layout. isTag decides which XML tags this parser takes, and
 * BlockQuoteElementParser also calls parseNode for the children of a block quote.
 */
package app.parser;

import android.text.SpannableStringBuilder;
import android.util.MutableInt;

import app.content.Element2;
import app.content.TextElement2;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;
import sylevik.ReadAlongSection;

import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This is a class with methods to parse TextElements from a parser
 *
 */
public class TextElementParser extends BaseNodeFactory {
    /**
     * Gives the node a layout and ignores a null node. Items and choices are made non-null, and
     * the text is rewritten for inline math and images and converted to plain text. If that text
     * holds the #math marker, parseMath builds the layout from the original text; otherwise the
     * layout is an empty ReadAlongSection.
     */
    private void applyMath(TextElement2 textElement) {
        if (textElement != null) {
            if (textElement.getItems() == null) {
                textElement.setItems(new ArrayList<>());
            }
            if (textElement.getChoices() == null) {
                textElement.setChoices(new ArrayList<>());
            }
            String htmlText = ViewUtils.wrapMathInline(textElement.getText(), textElement.getItems());
            htmlText = ViewUtils.wrapInlineImages(htmlText, textElement.getChoices());
            htmlText = ViewUtils.fromHtmlToText(htmlText);
            if (htmlText.contains("#math")) {
                ReadAlongSection textSpot = ReadAlongSpotlight.parseMath(textElement.getText());
                textElement.setLayout(textSpot);
            } else {
                ReadAlongSection textSpotlight = new ReadAlongSection();
                textElement.setLayout(textSpotlight);
            }
        }
    }

    /**
     * Wraps each sup element in turn with ViewUtils.wrapSuperscript, skipping any whose markup
     * holds the footnote class marker. superString is the part not yet scanned and stays a suffix
     * of replacedString. So the output start of the current sup is the length difference plus
     * openSup. With output and tail both "ab<sup>1</sup>c", openSup is 2 and start is 2;
     * afterwards the tail becomes "c".
     */
    private String replaceSupTags(String superString) {
        superString = ViewUtils.normalizeLines(superString);
        String replacedString = superString;
        int closeSup;
        try {
            while (superString.contains("<sup")) {
                int openSup = superString.indexOf("<sup");
                // Adding 5, the length of /sup>, puts the end index just past the closing tag.
                closeSup = superString.indexOf("/sup>") + 5;
                String stringToReplace = superString.substring(openSup, closeSup);
                if (!stringToReplace.contains("Pearson-Component paragraphNumeroUnoFootnote")) {
                    // Replaces only this copy, found by its position at the end of the full string.
                    int start = replacedString.length() - superString.length() + openSup;
                    replacedString = replacedString.substring(0, start) + ViewUtils.wrapSuperscript(stringToReplace)
                            + replacedString.substring(start + stringToReplace.length());
                    superString = superString.substring(closeSup, superString.length());
                } else {
                    superString = superString.substring(closeSup, superString.length());
                }

            }
        } catch (Exception e) {
            // If a substring call throws, the error is logged and the string as replaced so far is
            // returned.
            CiteLogger.errorWithCause("TextElementParser", "Exception", e);
        }
        return replacedString;
    }

    @Override
    public Element2 createNode(TextElement element) {
        // A null element gives an empty node with no tag, class or text.
        TextElement2 node = new TextElement2();
        if (element != null) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            if (element.getSections() != null) {
                stringBuilder.append(ViewUtils.joinFragments(element.getSections()));
            }
            if (element.getType().equalsIgnoreCase("header")) {
                if (element.getLevel() != null) {
                    // Levels 1 to 6 give H1 to H6 and any other level sets a null tag; a null
                    // level leaves the tag unset.
                    node.setTagName(headingTagForLevel(element.getLevel()));
                }
                node.setClassName2(element.getClassName());
            } else if (element.getType().equalsIgnoreCase("pullQuote")) {
                node.setTagName("H3");
                node.setClassName2("pullQuoteNumeroUno");
                List<TextElement> nestedElements = element.getNestedElements();
                // Nested text follows the pull quote's own section text directly, with newlines
                // only between nested elements. Own text "Own" with nested "A" and "B" gives
                // "OwnA\nB".
                for (int i = 0; i < nestedElements.size(); i++) {
                    if (i > 0) {
                        stringBuilder.append("\n");
                    }
                    if (nestedElements.get(i).getSections() != null) {
                        stringBuilder.append(ViewUtils.joinFragments(nestedElements.get(i).getSections()));
                    }
                }
            } else if (element.getType().equalsIgnoreCase("title")) {
                // Only a title whose role is main, in any case, becomes H1; other titles become P.
                // Both keep the element's class.
                if (element.getRole() != null && element.getRole().equalsIgnoreCase("main")) {
                    node.setTagName("H1");
                } else {
                    node.setTagName("P");
                }
                node.setClassName2(element.getClassName());
            } else {
                // textBlock, and any type not matched above, becomes a paragraphNumeroUno P.
                node.setTagName("P");
                node.setClassName2("paragraphNumeroUno");
            }
            node.setText(stringBuilder.toString());
        }
        return node;
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String name, MutableInt id) {
        TextElement2 node = new TextElement2();
        node.readElement(parser);
        node.setClassNames(new ArrayList<String>());
        // The id is assigned before the contents are read and is added to the class names, the
        // same id BlockQuoteElementParser records for its children.
        ParseUtils.assignId(node, id);
        node.getClassNames().add(node.getId());
        try {
            String elementString = ParseUtils.readContents(parser, true);
            // Each rewrite runs only when its marker appears, in this order: superscripts,
            // subscripts, dfn links, then non-breaking spaces.
            if (elementString.contains("<sup")) {
                elementString = replaceSupTags(elementString);
            }
            if (elementString.contains("<sub")) {
                elementString = ViewUtils.wrapSubscript(elementString);
            }
            if (elementString.contains("<dfn")) {
                elementString = ViewUtils.convertDfnLinks(elementString);
            }
            if (elementString.contains("\u00A0")) {
                elementString = ViewUtils.replaceSpacesInSpans(elementString);
            }
            node.setText(elementString);
        } catch (XmlPullParserException e) {
            // On a parse or read error the text stays unset and the error is logged; the node is
            // still returned after applyMath.
            CiteLogger.errorWithCause("TextElementParser", "Exception", e);

        } catch (IOException e) {
            CiteLogger.errorWithCause("TextElementParser", "Exception", e);
        }
        applyMath(node);
        return node;
    }

    @Override
    public boolean isTag(String name, String className) {

        boolean matches = false;
        // P matches for every class name except the literal value class, compared in any case.
        boolean matchesExceptImage = !"class".equalsIgnoreCase(className);

        // The heading test is case-sensitive. Any two-letter name starting with uppercase H other
        // than HR counts as a heading, so H1 matches but h1 does not. The five listed component
        // class names match whatever the tag, unless the name already counts as a heading.
        if (name.startsWith("H") && name.length() == 2 && !"HR".equalsIgnoreCase(name)) {
            name = "_H";
        } else if ("pearson-component ewl".equalsIgnoreCase(className)
                || "pearson-component mdi".equalsIgnoreCase(className)
                || "pearson-component pdf".equalsIgnoreCase(className)
                || "pearson-component 3pi".equalsIgnoreCase(className)
                || "pearson-component graph".equalsIgnoreCase(className)) {
            name = "DIV_EXTN";
        }

        // Any other name leaves matches false.
        switch (name) {
            case "P":
                matches = matchesExceptImage;
                break;
            case "_H":
                matches = true;
                break;
            case "DIV_EXTN":
                matches = true;
                break;

        }

        return matches;
    }

    @Override
    public boolean matches(String tagName, String className) {
        // Claims the four content types that createNode handles, compared in any case.
        return "pullQuote".equalsIgnoreCase(tagName)
                || "textBlock".equalsIgnoreCase(tagName)
                || "header".equalsIgnoreCase(tagName)
                || "title".equalsIgnoreCase(tagName);
    }

    /**
     * Builds a node with a fresh id as parseNode does, but stores val as given, with no markup
     * rewriting and no layout from applyMath.
     */
    public Element2 createTextElement(XmlPullParser parser, String name, MutableInt id, String val) {
        TextElement2 node = new TextElement2();
        node.readElement(parser);
        node.setClassNames(new ArrayList<String>());
        ParseUtils.assignId(node, id);
        node.getClassNames().add(node.getId());

        node.setText(val);

        return node;
    }

    private String headingTagForLevel(int level) {
        if (level == 1) {
            return "H1";
        } else if (level == 2) {
            return "H2";
        } else if (level == 3) {
            return "H3";
        } else if (level == 4) {
            return "H4";
        } else if (level == 5) {
            return "H5";
        } else if (level == 6) {
            return "H6";
        } else {
            return null;
        }
    }

}
