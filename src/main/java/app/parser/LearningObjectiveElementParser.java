/*
 * Builds LearningObjective elements for learning-objective asides in two ways. createNode
 * assembles one from an already-parsed TextElement tree: a header line made from note section
 * titles, then one paragraph per footnote of the first nested element. parseNode reads the aside
 * straight from an XmlPullParser, tracking depth with a counter and keeping one open paragraph or
 * heading item at a time. It builds that item's inline text as a small HTML string and adds the
 * item when a P, LI or H2 closes; header labels and lists are handed to TextElementParser and
 * ListParser. isTag and matches report which tag/class pairs and item type/subtype pairs are
 * accepted.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.Element2;
import app.content.ElementGroup;
import app.content.LearningObjective;
import app.content.TextElement2;
import app.content2.ContentSection;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no per-parse state: all fields are static constants and each parse keeps its state in
 * locals, so one instance can run several parses in turn.
 */
public class LearningObjectiveElementParser extends BaseNodeFactory {
    private static final String TAG = "LearningObjectiveElementParser";
    /**
     * Tag and plural class that createNode writes onto the element and that isTag checks together.
     */
    private static final String ASIDE = "ASIDE";
    /**
     * Differs from the plural constant by one letter; isTag accepts this singular class on any
     * tag, but the plural one only on ASIDE.
     */
    private static final String DIV_LEARNING_OBJECTIVE = "divLearningObjective";
    private static final String DIV_LEARNING_OBJECTIVES = "divLearningObjectives";

    /**
     * Compared case-sensitively in matches, unlike the markup names, so an itemType of "Aside"
     * does not match.
     */
    private static final String ITEM_TYPE_ASIDE = "aside";
    private static final String ITEM_SUBTYPE_SIDEBAR = "sidebar";

    private static final String CLASS = "class";
    private static final String DATA_CONTENT_URN = "data-contentUrn";
    /**
     * Attributes of a MATH element, read before its contents are consumed and passed to
     * ParseUtils.buildMathTag.
     */
    private static final String ALTIMG = "altimg";
    private static final String ALTIMG_WIDTH = "altimg-width";
    private static final String ALTIMG_HEIGHT = "altimg-height";
    private static final String ALTTEXT = "alttext";

    private static final String CLASSNAME_HEADING2LEARNING_OBJECTIVE_LIST_HEADER_LABEL = "heading2LearningObjectiveListHeaderLabel";
    private static final String CLASSNAME_HEADING2_LEARNING_OBJECTIVE_ITEM = "heading2learningObjectiveItem";
    private static final String CLASSNAME_LEARNING_OBJECTIVE_ITEM = "learningObjectiveItem";
    private static final String CLASSNAME_NUMBER = "number";
    private static final String CLASSNAME_PARAGRAPH_LEARNING_OBJECTIVE = "paragraphLearningObjective";

    /**
     * These three paragraph classes, like paragraphLearningObjective itself, are rewritten to
     * paragraphLearningObjective on the produced item. CLASSNAME_MATHML is compared with the whole
     * class attribute, so "mathml paragraphLearningObjective" in the other order does not match.
     */
    private static final String CLASSNAME_PARAGRAPH_NUMERO_UNO = "paragraphNumeroUno";
    private static final String CLASSNAME_MATHML = "paragraphLearningObjective mathml";
    private static final String CLASSNAME_PARAGRAPH_NUMMER_EINS = "paragraphNummerEins";


    /**
     * Tag names are matched with equalsIgnoreCase, so their letter case only matters where H2 and
     * P are written into output items as tag names.
     */
    private static final String H2 = "H2";

    private static final String B = "B";

    private static final String P = "P";

    private static final String LI = "LI";

    private static final String SPAN = "span";
    private static final String OL = "OL";
    private static final String UL = "UL";
    private static final String A = "A";
    private static final String MATH = "MATH";

    /**
     * End tags of these inline names, and of SPAN and B, reset the current tag to P; SUB through
     * CODE also pick the HTML wrapper added around text.
     */
    private static final String SUB = "SUB";
    private static final String SUP = "SUP";
    private static final String EM = "em";
    private static final String STRONG = "strong";
    private static final String STRIKE = "strike";
    private static final String U = "U";

    private static final String CODE = "code";

    /**
     * The header comes first, then the paragraphs in footnote order. Titles inside one note are
     * joined with no separator and notes are split by a newline, so notes [["Goals","Aims"],["Part
     * 2"]] give the header text "GoalsAims\nPart 2". A null element yields an aside with only its
     * tag and class set.
     */
    @Override
    public Element2 createNode(TextElement element) {
        LearningObjective learningObjective = new LearningObjective();
        learningObjective.setTagAndClassName(ASIDE, DIV_LEARNING_OBJECTIVES);

        if (element != null) {
            List<TextElement> notes = element.getNotes();
            if (notes != null) {
                if (notes.size() > 0) {
                    TextElement2 textElementHeaderLabel = new TextElement2();
                    textElementHeaderLabel.setTagAndClassName(H2, CLASSNAME_HEADING2LEARNING_OBJECTIVE_LIST_HEADER_LABEL);
                    StringBuilder t = new StringBuilder();
                    for (int index = 0; index < notes.size(); index++) {
                        TextElement textElement = notes.get(index);
                        List<ContentSection> contentSectionList = textElement.getSections();
                        if (contentSectionList != null) {
                            if (contentSectionList.size() > 0) {
                                for (ContentSection contentSection : contentSectionList) {
                                    t.append(contentSection.getTitle());
                                }
                            }
                        }
                        if (index < notes.size() - 1) {
                            t.append("\n");
                        }
                    }
                    textElementHeaderLabel.setText(t.toString());
                    learningObjective.addItem(textElementHeaderLabel);
                }
            }

            List<TextElement> nestedElements = element.getNestedElements();
            if (nestedElements != null) {
                if (nestedElements.size() > 0) {
                    // Only the first nested element is read; footnotes of any later nested
                    // elements are not used.
                    TextElement nestedTextElements = nestedElements.get(0);
                    List<TextElement> nestedNotesTextElements = nestedTextElements.getFootnotes();
                    if (nestedNotesTextElements != null) {
                        if (nestedNotesTextElements.size() > 0) {
                            List<TextElement2> items = new ArrayList<>();
                            for (TextElement textElement : nestedNotesTextElements) {
                                TextElement2 textElementParagraph = new TextElement2();
                                // Footnote paragraphs get the same tag and class that parseNode
                                // gives parsed paragraphs.
                                textElementParagraph.setTagAndClassName(P, CLASSNAME_PARAGRAPH_LEARNING_OBJECTIVE);
                                List<ContentSection> contentSectionList = textElement.getSections();
                                if (contentSectionList != null) {
                                    if (contentSectionList.size() > 0) {
                                        StringBuilder t = new StringBuilder();
                                        for (ContentSection contentSection : contentSectionList) {
                                            t.append(contentSection.getTitle());
                                        }
                                        textElementParagraph.setText(t.toString());
                                    }
                                }
                                // A footnote with no sections still yields a paragraph, only
                                // without text being set.
                                items.add(textElementParagraph);
                            }
                            for (TextElement2 item : items) {
                                learningObjective.addItem(item);
                            }
                        }
                    }
                }
            }
        }
        return learningObjective;

    }


    /**
     * Expects the parser on the aside's start tag. nesting starts at 1 for that tag, and the loop
     * ends when the matching end tag brings it back to 0, at END_DOCUMENT, or on a parser error;
     * in each case the element built so far is returned.
     */
    @Override
    public Element2 parseNode(XmlPullParser xmlPullParser, String urn, MutableInt idForChild) {
        LearningObjective learningObjective = new LearningObjective();
        learningObjective.setItems(new ArrayList<TextElement2>());
        // This list is filled with the ids of child items, in the order they are opened, not with
        // class names.
        learningObjective.setClassNames(new ArrayList<>());
        TextElement2 textElement2 = null;

        TextElementParser textElementParser = new TextElementParser();
        ListParser listParser = new ListParser();
        // tagName and className hold the latest start tag, or P after an inline end tag, and
        // decide how each TEXT event is wrapped.
        String tagName = xmlPullParser.getName();
        String className = null;
        String text = null;
        int nesting = 1;

        // Anchor attributes, kept from an A start tag until its first text node uses them.
        String li = null;
        String href = null;
        String dataUri = null;

        // Called while the parser is still on the aside's start tag, before next() moves past it.
        learningObjective.readElement(xmlPullParser);

        while (nesting != 0) {
            // a failure is logged and parsing stops
            try {
                int x = xmlPullParser.next();
                switch (x) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        className = ParseUtils.getAttributeIgnoreCase(xmlPullParser, CLASS);
                        if (H2.equalsIgnoreCase(tagName)) {
                            if (CLASSNAME_HEADING2LEARNING_OBJECTIVE_LIST_HEADER_LABEL.equalsIgnoreCase(className)) {
                                // The net change to nesting for a header label is zero, as it is
                                // for MATH, whose contents are read in one call.
                                TextElement2 textElement21 = (TextElement2) textElementParser.parseNode(xmlPullParser, urn, idForChild);
                                learningObjective.addItem(textElement21);
                                ParseUtils.assignId(learningObjective.getLastItem(), idForChild);
                                learningObjective.getClassNames().add(learningObjective.getLastItem().getId());
                                nesting--;
                                nesting++;
                                break;
                            }
                        }
                        if (P.equalsIgnoreCase(tagName) || LI.equalsIgnoreCase(tagName)) {
                            if (CLASSNAME_PARAGRAPH_LEARNING_OBJECTIVE.equalsIgnoreCase(className)) {
                                // Opens a new item; an item still open is replaced here without
                                // being added.
                                textElement2 = new TextElement2();
                                textElement2.setTagName(P);
                                textElement2.setClassName(CLASSNAME_PARAGRAPH_LEARNING_OBJECTIVE);
                                textElement2.setUrn(ParseUtils.getAttributeIgnoreCase(xmlPullParser, DATA_CONTENT_URN));
                                ParseUtils.assignId(textElement2, idForChild);
                                learningObjective.getClassNames().add(textElement2.getId());

                                nesting++;
                                break;
                            } else if (CLASSNAME_PARAGRAPH_NUMERO_UNO.equalsIgnoreCase(className) || CLASSNAME_PARAGRAPH_NUMMER_EINS.equalsIgnoreCase(className) || CLASSNAME_MATHML.equalsIgnoreCase(className)) {
                                // Same result as the branch above: these classes are normalised to
                                // paragraphLearningObjective.
                                textElement2 = new TextElement2();
                                textElement2.setTagName(P);
                                textElement2.setClassName(CLASSNAME_PARAGRAPH_LEARNING_OBJECTIVE);
                                textElement2.setUrn(ParseUtils.getAttributeIgnoreCase(xmlPullParser, DATA_CONTENT_URN));
                                ParseUtils.assignId(textElement2, idForChild);
                                learningObjective.getClassNames().add(textElement2.getId());

                                nesting++;
                                break;
                            }
                            // A P or LI with any other class, heading2learningObjectiveItem
                            // included, only deepens nesting and opens no item; its text goes to
                            // an item opened earlier if one is still open.
                            nesting++;
                            break;
                        }
                        if (OL.equalsIgnoreCase(tagName) || UL.equalsIgnoreCase(tagName)) {
                            // ListParser parses the list, whose tag and class are blanked before
                            // it is added, and its child ids are copied into this element's id
                            // list. The two steps below together leave nesting one lower than it
                            // was before the list's start tag.
                            ElementGroup group = (ElementGroup) listParser.parseNode(xmlPullParser, urn, idForChild);
                            group.setClassName("");
                            group.setTagName("");
                            learningObjective.addGroup(group);
                            learningObjective.getClassNames().addAll(group.getClassNames());

                            nesting = nesting - 2;
                            nesting++;
                        } else if (H2.equalsIgnoreCase(tagName) || (P.equalsIgnoreCase(tagName) && CLASSNAME_HEADING2_LEARNING_OBJECTIVE_ITEM.equalsIgnoreCase(className)) || CLASSNAME_LEARNING_OBJECTIVE_ITEM.equalsIgnoreCase(className)) {
                            // Reached for an H2 with any class but the header label, or for a
                            // non-P, non-LI tag whose class is learningObjectiveItem; it opens a
                            // heading item with a normalised class.
                            textElement2 = new TextElement2();
                            textElement2.setTagName(H2);
                            textElement2.setClassName(CLASSNAME_HEADING2_LEARNING_OBJECTIVE_ITEM);
                            textElement2.setUrn(ParseUtils.getAttributeIgnoreCase(xmlPullParser, DATA_CONTENT_URN));
                            ParseUtils.assignId(textElement2, idForChild);
                            learningObjective.getClassNames().add(textElement2.getId());
                            nesting++;
                        } else if ((SPAN.equalsIgnoreCase(tagName) && CLASSNAME_NUMBER.equalsIgnoreCase(className)) || B.equalsIgnoreCase(tagName)) {
                            // Number markers stay out of the text: the tag and class go to tooltip
                            // and description here, and the marker text becomes the hint in the
                            // TEXT case.
                            if (textElement2 != null) {
                                textElement2.setTooltip(tagName);
                                textElement2.setDescription(className);
                            }
                            nesting++;
                        } else if (MATH.equalsIgnoreCase(tagName)) {
                            String altImg = ParseUtils.getAttributeIgnoreCase(xmlPullParser, ALTIMG);
                            String altImgWidth = ParseUtils.getAttributeIgnoreCase(xmlPullParser, ALTIMG_WIDTH);
                            String altImgHeight = ParseUtils.getAttributeIgnoreCase(xmlPullParser, ALTIMG_HEIGHT);
                            String alttext = ParseUtils.getAttributeIgnoreCase(xmlPullParser, ALTTEXT);
                            String mathContent = ParseUtils.readContents(xmlPullParser, true);
                            if (text == null)
                                text = "";
                            // Math markup is appended even when no item is open; the buffer is
                            // cleared only when an item closes, so such math would lead the next
                            // item's text.
                            text += ParseUtils.buildMathTag(altImg, altImgHeight, altImgWidth, alttext, mathContent);
                            nesting--;
                            nesting++;
                        } else if (A.equalsIgnoreCase(tagName)) {
                            // The anchor's class, href and data-uri attributes are read by name.
                            li = ParseUtils.getAttributeIgnoreCase(xmlPullParser, CLASS);
                            href = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "href");
                            dataUri = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "data-uri");
                            nesting++;
                        } else {
                            // Other tags only deepen nesting; tagName stays set to them, so their
                            // text is not added.
                            nesting++;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTagName = xmlPullParser.getName();
                        // An LI or H2 end closes whichever item is open, even one opened by a P;
                        // with no open item, the end tag only lowers nesting.
                        if ((P.equalsIgnoreCase(endTagName) || LI.equalsIgnoreCase(endTagName) || H2.equalsIgnoreCase(endTagName)) && textElement2 != null) {
                            textElement2.setText(text);
                            learningObjective.addItem(textElement2);
                            textElement2 = null;
                            text = null;
                        } else if (SPAN.equalsIgnoreCase(endTagName) || B.equalsIgnoreCase(endTagName) || SUB.equalsIgnoreCase(endTagName) ||
                                SUP.equalsIgnoreCase(endTagName) || STRONG.equalsIgnoreCase(endTagName) || U.equalsIgnoreCase(endTagName) || STRIKE.equalsIgnoreCase(endTagName)
                                || EM.equalsIgnoreCase(endTagName) || CODE.equalsIgnoreCase(endTagName)) {
                            // No stack of inline tags is kept, so closing any of these makes
                            // following text plain: in <strong><em>a</em>b</strong> the "b" is
                            // added without a strong wrapper.
                            tagName = P;
                        }
                        nesting--;
                        break;
                    case XmlPullParser.TEXT:
                        // Because && binds tighter than ||, this matches a numbered span or any B
                        // tag.
                        if (SPAN.equalsIgnoreCase(tagName) && CLASSNAME_NUMBER.equalsIgnoreCase(className)
                                || B.equalsIgnoreCase(tagName)) {
                            if (textElement2 != null) {
                                textElement2.setHint(xmlPullParser.getText().trim());
                            }
                            // continue starts the next loop pass; nothing follows the switch, so
                            // it acts like break.
                            continue;
                        }
                        if (textElement2 != null) {
                            String p = xmlPullParser.getText();
                            // Only < is escaped; & and > pass into the HTML string unchanged.
                            p = p.replace("<", "&lt;");
                            // Text is kept only when tagName is P or one of the inline names
                            // below; under any other current tag it is not added.
                            if (P.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                text += p;
                            } else if (SUB.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                text += "<sub>" + p + "</sub>";
                            } else if (SUP.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                text += "<sup>" + p + "</sup>";
                            } else if (STRONG.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                text += "<strong>" + p + "</strong>";
                            } else if (EM.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                text += "<em>" + p + "</em>";
                            } else if (U.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                text += "<u>" + p + "</u>";
                            } else if (STRIKE.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                text += "<strike>" + p + "</strike>";
                            } else if (CODE.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                text += "<code>" + p + "</code>";
                            } else if (A.equalsIgnoreCase(tagName)) {
                                if (text == null)
                                    text = "";
                                // The link is written only if the anchor had class, href and
                                // data-uri. The values are HTML-encoded and the link is wrapped in
                                // sup, so class x, href #n1, data-uri u1 and text 1 give <sup ><a
                                // class = "x" href = "#n1" data-uri= "u1">1</a></sup>.
                                if (li != null && href != null && dataUri != null) {
                                    text += "<sup " + "><a class = " + '"' + TextUtils.htmlEncode(li) + '"' + " href = " + '"' + TextUtils.htmlEncode(href) + '"' + " data-uri= " + '"' + TextUtils.htmlEncode(dataUri) + '"' + ">" + p + "</a></sup>";
                                }
                                // Cleared after the first text node, so a later text node in the
                                // same anchor gets no link.
                                li = null;
                                href = null;
                                dataUri = null;

                            }
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // Ends the loop if the document ends before the aside is closed.
                        nesting = 0;
                        break;
                    default:
                        break;
                }
            } catch (XmlPullParserException | IOException xmlPullParserException) {
                CiteLogger.errorWithCause(TAG, "Exception", xmlPullParserException);
                // This break leaves the while loop, since the catch is outside the switch.
                break;
            }
        }

        return learningObjective;
    }


    /**
     * Matching ignores case; the singular class is accepted with any tag name, including null.
     */
    @Override
    public boolean isTag(String tagName, String className) {
        if ((ASIDE.equalsIgnoreCase(tagName) && DIV_LEARNING_OBJECTIVES.equalsIgnoreCase(className)) ||
                (DIV_LEARNING_OBJECTIVE.equalsIgnoreCase(className))) {
            return true;
        }
        return false;
    }

    /**
     * An exact, case-sensitive comparison; a null itemType or itemSubType gives false.
     */
    @Override
    public boolean matches(String itemType, String itemSubType) {
        return ITEM_TYPE_ASIDE.equals(itemType) && ITEM_SUBTYPE_SIDEBAR.equals(itemSubType);
    }

}
