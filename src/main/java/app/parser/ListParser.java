/*
 * Turns list content into an ElementGroup of ItemBlocks. Each block holds TextElement2 list items
 * whose text is HTML-like markup. There are two routes: createNode walks an already built
 * TextElement tree through the recursive collectItems, while parseNode reads XML pull events
 * itself and keeps its state in local variables. collectItems shares the blocks, listLevel and
 * listStyleClass fields with createNode, so createNode resets them before each walk. parseNode
 * buffers the contents of inline formatting tags as pending text and writes it into the current
 * item on a later event, either through wrapInlineTag or in its own end-tag handling. After
 * parsing, markMathItems gives every item that has text a layout, and picks a math layout when the
 * plain-text label contains "#math".
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.Element2;
import app.content.ElementGroup;
import app.content.ItemBlock;
import app.content.TextElement2;
import app.content2.TextElement;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;

import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sylevik.ReadAlongSection;

/**
 * Factory for list nodes: it recognises OL/UL element names while pull-parsing and the model tag
 * name "list" when building from a TextElement tree.
 */
public class ListParser implements NodeFactoryProvider.NodeFactory {
    
 /**
  * Style class given to each item that collectItems builds. It is set for each entry from the
  * list's language value and restored after a nested list returns.
  */
 private String listStyleClass = "";
 /**
  * Nesting depth stamped on each ItemBlock by collectItems. createNode starts it at 1, and each
  * nested list adds one for the length of its recursive call.
  */
 private int listLevel;
 /**
  * Output list shared by every level of one collectItems walk, so nested blocks land in it in the
  * order they are finished. Each createNode call replaces it with a new list.
  */
 private List<ItemBlock> blocks;
    
    
    /**
     * When tag is strong, em, U, strike, code, SUB or SUP in any case, this writes the buffered
     * run into the element with the tag in lower case and returns null to signal the buffer was
     * used. For any other tag, including null, the element is untouched and text comes back
     * unchanged, so the caller keeps it pending. Example: element text "A", tag "em", text "hi"
     * and formattedText " there" give "A<em>hi</em> there". With null text, only the opening tag
     * and formattedText are appended.
     */
    private String wrapInlineTag(TextElement2 element, String text,
                                 String tag, String formattedText) {

        if ("strong".equalsIgnoreCase(tag)) {
            element.setText(element.getText()
                    + "<" + "strong" + ">"
                    + (text != null
                    ? (text + "</" + "strong" + ">" + formattedText)
                    : formattedText));
            return null;
        }

        if ("em".equalsIgnoreCase(tag)) {
            element.setText(element.getText()
                    + "<" + "em" + ">"
                    + (text != null
                    ? (text + "</" + "em" + ">" + formattedText)
                    : formattedText));
            return null;
        }

        if ("U".equalsIgnoreCase(tag)) {
            element.setText(element.getText()
                    + "<" + "u" + ">"
                    + (text != null
                    ? (text + "</" + "u" + ">" + formattedText)
                    : formattedText));
            return null;
        }

        if ("strike".equalsIgnoreCase(tag)) {
            element.setText(element.getText()
                    + "<" + "strike" + ">"
                    + (text != null
                    ? (text + "</" + "strike" + ">" + formattedText)
                    : formattedText));
            return null;
        }

        if ("code".equalsIgnoreCase(tag)) {
            element.setText(element.getText()
                    + "<" + "code" + ">"
                    + (text != null
                    ? (text + "</" + "code" + ">" + formattedText)
                    : formattedText));
            return null;
        }

        if ("SUB".equalsIgnoreCase(tag)) {
            element.setText(element.getText()
                    + "<" + "sub" + ">"
                    + (text != null
                    ? (text + "</" + "sub" + ">" + formattedText)
                    : formattedText));
            return null;
        }

        if ("SUP".equalsIgnoreCase(tag)) {
            element.setText(element.getText()
                    + "<" + "sup" + ">"
                    + (text != null
                    ? (text + "</" + "sup" + ">" + formattedText)
                    : formattedText));
            return null;
        }

        return text;
    }
    
    /**
     * Accepts OL and UL in any case; the name argument plays no part.
     */
    @Override
    public boolean isTag(String tag, String name) {
        return "OL".equalsIgnoreCase(tag) ||
                "UL".equalsIgnoreCase(tag);
    }
    /**
     * Selects this factory for model nodes whose tag name is "list", ignoring case; name is not
     * used.
     */
    @Override
    public boolean matches(String tagName, String name) {
        return "list".equalsIgnoreCase(tagName);
    }

    
    /**
     * Runs ViewUtils.numberListItems over the group, then gives a layout to every item that has
     * text; items without text keep none. The items and choices lists are created when null
     * because the label is passed through wrapMathInline and wrapInlineImages together with them.
     * When the plain-text form of the label contains "#math", the layout is parsed from the item's
     * own text rather than from the label; otherwise the item gets a new ReadAlongSection.
     */
    private void markMathItems(ElementGroup group) {
        new ViewUtils().numberListItems(group);
        for (ItemBlock block : group.getBlocks()) {
            for (TextElement2 item : block.getElements()) {
                if (item.getText() != null) {
                    if (item.getItems() == null) {
                        item.setItems(new ArrayList<>());
                    }
                    if (item.getChoices() == null) {
                        item.setChoices(new ArrayList<>());
                    }
                    String labelText = ViewUtils.formatListLabel(item, "LI");
                    labelText = ViewUtils.wrapMathInline(labelText, item.getItems());
                    labelText = ViewUtils.wrapInlineImages(labelText,
                            item.getChoices());
                    String newText = ViewUtils.fromHtmlToText(labelText);
                    if (newText.contains("#math")) {
                        item.setLayout(ReadAlongSpotlight.parseMath(item.getText()));
                    } else {
                        item.setLayout(new ReadAlongSection());
                    }
                }
            }
        }
    }

    /**
     * Converts one list node from the model tree into ItemBlocks appended to the blocks field at
     * the current listLevel. Entries with sections become items that gather in one block. An entry
     * holding nested elements instead yields one item per textBlock child, and each such item
     * closes the block it joins. A list child is walked recursively one level deeper. A node with
     * no entries adds nothing.
     */
    private void collectItems(TextElement node) {
        ItemBlock itemBlock = new ItemBlock();
        itemBlock.setLevel(listLevel);
        if (node.getTableEntries() != null && node.getTableEntries().size() > 0) {
            List<TextElement2> elements = new ArrayList<>();
            for (int index = 0; index < node.getTableEntries().size(); index++) {
                        // Recomputed for every entry; the recursive call below restores it when it
                        // returns. Unknown styles map to the None class.
                        if (node.getLanguage().equalsIgnoreCase("decimal")) {
                            listStyleClass = "listItemNumeroUnoNumber";
                        } else if (node.getLanguage().equalsIgnoreCase("upper-roman")) {

                            listStyleClass = "listItemNumeroUnoUpperRoman";
                        } else if (node.getLanguage().equalsIgnoreCase("upper-alpha")) {
                            listStyleClass = "listItemNumeroUnoUpperAlpha";
                        } else if (node.getLanguage().equalsIgnoreCase("lower-alpha")) {
                            listStyleClass = "listItemNumeroUnoLowerAlpha";
                        }
                        else if (node.getLanguage().equalsIgnoreCase("lower-roman")) {
                            listStyleClass = "listItemNumeroUnoLowerRoman";
                        } else {
                            listStyleClass = "listItemNumeroUnoNone";
                        }
                // Entries are cast to TextElement. An entry whose sections are non-null is taken
                // as a plain item, and its nested elements are not looked at.
                TextElement tx = (TextElement) node.getTableEntries().get(index);
                if (tx.getSections() != null) {
                    TextElement2 item = new TextElement2();
                    item.setTagName("LI");
                    item.setClassName2(listStyleClass);
                    // Only the title "ordered" (any case) gives the OL placeholder; any other
                    // title gives UL.
                    if (node.getTitle().equalsIgnoreCase("ordered")) {
                        item.setPlaceholder("OL");
                    } else {
                        item.setPlaceholder("UL");
                    }
                    item.setFooter("");
                    item.setText(ViewUtils.joinFragments(tx.getSections()));
                    elements.add(item);
                } else if (tx.getNestedElements() != null && tx.getNestedElements().size() > 0) {
                    for (int kIndex = 0; kIndex < tx.getNestedElements().size(); kIndex++) {
                        TextElement nestedNode = (TextElement) tx.getNestedElements().get(kIndex);
                        if (nestedNode != null) {
                            // Null children, and children of any type other than textBlock or
                            // list, are skipped.
                            if (nestedNode.getType() != null &&
                                    nestedNode.getType().equalsIgnoreCase("textBlock")) {
                                elements.add(createItem(nestedNode, listStyleClass, node.getTitle()));
                                // The block is closed right after a textBlock item, so it holds
                                // that item plus any section items gathered before it, and the
                                // next item starts a fresh block at the same level.
                                itemBlock.setElements(elements);
                                blocks.add(itemBlock);
                                elements = new ArrayList<>();
                                itemBlock = new ItemBlock();
                                itemBlock.setLevel(listLevel);
                            } else if (nestedNode.getType() != null &&
                                    nestedNode.getType().equalsIgnoreCase("list")) {
                                // The style class is saved because the recursive call overwrites
                                // it for its own entries. listLevel is raised only for the
                                // duration of the call, so nested blocks get a level one higher.
                                // Example: inside the top list (level 1), a nested list's blocks
                                // are stamped 2, and the block still open here keeps level 1.
                                String savedStyleClass = listStyleClass;
                                listLevel++;
                                collectItems(nestedNode);
                                listLevel--;
                                listStyleClass = savedStyleClass;
                            }
                        }
                    }
                }
            }
            // Items still open after the last entry form a final block; when there are none, no
            // block is added.
            if (elements.size() > 0) {
                itemBlock.setElements(elements);
                blocks.add(itemBlock);
            }
        }
    }

    /**
     * Builds one LI item for a textBlock child with the same fields as the section branch of
     * collectItems: the class name, an OL or UL placeholder chosen by title, an empty footer, and
     * the joined sections as text.
     */
    private TextElement2 createItem(TextElement node, String className, String title) {
        TextElement2 item = new TextElement2();
        item.setTagName("LI");
        item.setClassName2(className);
        if (title.equalsIgnoreCase("ordered")) {
            item.setPlaceholder("OL");
        } else {
            item.setPlaceholder("UL");
        }
        item.setFooter("");
        item.setText(ViewUtils.joinFragments(node.getSections()));
        return item;
    }

    @Override
    public Element2 createNode(TextElement node) {
        ElementGroup group = new ElementGroup();
        // The shared fields are reset so this walk neither appends to the previous group's blocks
        // nor inherits its level or style. The blocks list is attached to the group only after
        // collectItems has filled it.
        blocks = new ArrayList<>();
        listLevel = 1;
        listStyleClass = "";
        String listStyle = node.getTitle().equalsIgnoreCase("ordered") ? "OL" : "UL";
        group.setTagAndClassName(listStyle, null);
        collectItems(node);
        group.setBlocks(blocks);
        return group;
        }
    
/**
 * Reads the list element at the parser's current position event by event, building one ItemBlock
 * for each run of items at the same depth and adding each item's id to the group's class names. An
 * LI opens the current item, text1. Text, paragraphs, math, images, links and definitions append
 * markup to it, and its end tag trims the item and adds it to elementList. Parse and I/O errors
 * are logged, and the group built so far is still returned.
 */
@Override
    public Element2 parseNode(XmlPullParser xmlPullParser, String tagName,
                              MutableInt numberedElementCount) {
        ElementGroup group = new ElementGroup();
        group.readElement(xmlPullParser);
        group.setClassNames(new ArrayList<>());
        String internalTagName;
        TextElement2 item;
        // Contents of the last inline formatting tag, or accumulated <br> markers, that were read
        // but not yet written to text1; pendingElementTagName holds the tag they belong to.
        String pendingText = null;
        String pendingElementTagName = null;
        // false until the text of the last opened inline element has been written to the item
        boolean pendingTextWritten = false;

        String mathAltText;
        String mathFormat;
        String mathHeight;
        String mathWidth;

        String imgSrc;
        String imgWidth;
        String imgHeight;
        String alternateText;

        String definitionText;
        String dfnClass;
        String dataUri;
        String dfnAnchorTag;
        // Class attribute of the most recent start tag of any kind; the text branch tests it.
        String runningClassName = "";
        internalTagName = xmlPullParser.getName();
        TextElement2 text1 = null;
        List<TextElement2> elementList = null;
        ItemBlock itemBlock = null;
        // listDepth counts the OL/UL elements currently open, and its value becomes the level of
        // each block flushed.
        int listDepth = 0;
        String listTagName = null;
        String listStyle = null;
        String type = null;
        String paragraphStyle;
        // currentListItem also tracks list nesting and keys listOlStyles. That map holds each open
        // list's start attribute, so an item reads the value of the list it sits in; the entry is
        // removed when that list ends.
        int currentListItem = 0;
        HashMap<Integer, String> listOlStyles = new HashMap<>();

        try {
            int eventType = xmlPullParser.getEventType();
            // Start tags seen minus end tags seen, offset by 1. The loop stops once it reaches 0,
            // that is, after one more end tag than start tags.
            int numberOfOpenTags = 1;

            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    internalTagName = xmlPullParser.getName();
                    runningClassName = ParseUtils.getAttributeIgnoreCase(
                            xmlPullParser, "class");

                    // Before a new tag is handled, any run still pending from an earlier inline
                    // tag is written into the current item with no trailing text. The tag name is
                    // cleared only when wrapInlineTag used the text, so a pending <br> run stays
                    // for the next inline tag to prepend.
                    if (pendingText != null && text1 != null && pendingElementTagName != null) {
                        if (text1.getText() == null)
                            text1.setText("");
                        pendingText = wrapInlineTag(text1, pendingText, pendingElementTagName, "");
                        if (pendingText == null) pendingElementTagName = null;
                    }

                    // A list start first stores the enclosing item and the block in progress. The
                    // block takes the depth of the enclosing list, because listDepth is raised
                    // only after this branch chain. Example: UL, LI "a", then an inner OL stores
                    // block ["a"] at level 1, and the OL's items later go into a block at level 2.
                    // elementList is null before the first list start, so the outermost list
                    // flushes nothing.
                    if (isListTagName(xmlPullParser.getName())) {// start new list
                        currentListItem++;
                        listOlStyles.put(currentListItem,
                                ParseUtils.getAttributeIgnoreCase(xmlPullParser, "start"));
                        listStyle = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "style");
                        type = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "type");
                        listTagName = xmlPullParser.getName();
                        if (elementList != null) {
                            if (text1 != null) {
                                text1.setText(text1.getText() != null ? text1.getText().trim() : "");
                                elementList.add(text1);
                            }
                            if (!elementList.isEmpty()) {
                                itemBlock.setElements(elementList);
                                itemBlock.setLevel(listDepth);
                                group.getBlocks().add(itemBlock);
                            }
                        }
                        itemBlock = new ItemBlock();
                        elementList = new ArrayList<>();
                        text1 = null;
                    } else if ("LI".equalsIgnoreCase(xmlPullParser.getName())) {
                        // Each LI opens a fresh item with the latest list tag name as placeholder,
                        // an id from ParseUtils.assignId using the shared counter, and the current
                        // list's start value as subtitle. The title is the style of the most
                        // recently opened list only when that style is non-empty. The footer is
                        // the type value only for type "a" and is empty otherwise.
                        text1 = new TextElement2();

                        text1.readElement(xmlPullParser);
                        text1.setPlaceholder(listTagName);

                        ParseUtils.assignId(text1, numberedElementCount);

                        group.getClassNames().add(text1.getId());

                        paragraphStyle = listOlStyles.get(currentListItem);

                        text1.setSubtitle(paragraphStyle);
                        if (!TextUtils.isEmpty(listStyle)) {
                            text1.setTitle(listStyle);
                        }
                        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("a")) {
                            text1.setFooter(type);
                        } else {
                            text1.setFooter("");
                        }
                        String dataLoref = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "data-loref");
                        text1.setCaption(dataLoref);
                    } else if ("P".equalsIgnoreCase(xmlPullParser.getName())) {
                        // Paragraphs are parsed whole by TextElementParser. The item takes the
                        // paragraph's id; that id and the item's element key both go to the class
                        // names, and the key also becomes the label. A paragraph after existing
                        // text goes on a new line, indented by three no-break spaces unless the
                        // list is UL or the item has a None style class. A first paragraph
                        // replaces the text. With no open item, the paragraph is not kept.
                        item = (TextElement2) new TextElementParser().parseNode(xmlPullParser, tagName, numberedElementCount);
                        if (text1 != null) {
                            text1.setId(item.getId());
                            group.getClassNames().add(text1.getId());
                            group.getClassNames().add(text1.getElementKey());
                            text1.setLabel(text1.getElementKey());
                            if (text1.getText() != null && text1.getText().trim().length() > 0) {
                                if ("UL".equalsIgnoreCase(listTagName)
                                        || "listItemNumeroUnoNone"
                                        .equals(text1.getClassName2())
                                        || "listItemNummerEinsNone"
                                        .equalsIgnoreCase(text1.getClassName2())) {
                                    text1.setText(text1.getText()
                                            + "<" + "br" + ">" + item.getText());
                                } else {
                                    String tabSpaces = "\u00a0\u00a0\u00a0";
                                    text1.setText(text1.getText() + "<" + "br" + ">"
                                            + tabSpaces + item.getText());
                                }
                            } else {
                                text1.setText(item.getText());
                            }
                        }
                        // Handlers that read a whole element in one call decrement here. This
                        // cancels the increment made after the branch chain, so the element leaves
                        // the counter unchanged.
                        numberOfOpenTags--;
                    } else if ("MATH".equalsIgnoreCase(internalTagName)) {
                        // The altimg, altimg-width, altimg-height and alttext attributes are read
                        // while the parser still stands on the start tag. ParseUtils.buildMathTag
                        // then combines them with the contents into one tag appended to the item.
                        mathFormat = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "altimg");
                        mathWidth = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "altimg-width");
                        mathHeight = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "altimg-height");
                        mathAltText = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "alttext");

                        String altText = ParseUtils.readContents(xmlPullParser, true);

                        if (text1.getText() == null)
                            text1.setText("");
                        text1.setText(text1.getText() + ParseUtils.buildMathTag(mathFormat, mathHeight,
                                mathWidth, mathAltText, altText));
                        numberOfOpenTags--;
                    } else if ("img".equalsIgnoreCase(internalTagName)) {
                        // Same pattern as MATH, using src, width, height and alt with
                        // ParseUtils.buildImgTag.
                        imgSrc = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "src");
                        imgWidth = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "width");
                        imgHeight = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "height");
                        alternateText = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "alt");

                        String altText = ParseUtils.readContents(xmlPullParser, true);
                        if (text1.getText() == null)
                            text1.setText("");
                        text1.setText(text1.getText() + ParseUtils.buildImgTag(imgSrc, imgHeight, imgWidth, alternateText, altText));
                        numberOfOpenTags--;
                    } else if ("span".equalsIgnoreCase(internalTagName)
                            && runningClassName != null
                            && runningClassName.equalsIgnoreCase("answerLineContent")) {
                        // An answerLineContent span becomes an empty span carrying that class. Any
                        // text inside it is still appended by the text branch as a separate span.
                        if (text1.getText() == null)
                            text1.setText("");
                        text1.setText(text1.getText() + "<" + internalTagName + " class=\"" + runningClassName + "\"></" + internalTagName + ">");
                    } else if ("A".equalsIgnoreCase(internalTagName)) {
                        // Every attribute is copied into the opening tag as name="value" followed
                        // by a space, and the tag keeps the parser's name. The text between passes
                        // the text branch because A is one of its markup contexts; the closing tag
                        // is added on the end event.
                        StringBuilder attributesBuilder = new StringBuilder();
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            attributesBuilder.append(xmlPullParser.getAttributeName(i))
                                    .append("=\"").append(xmlPullParser.getAttributeValue(i)).append("\" ");
                        }
                        if (text1.getText() == null)
                            text1.setText("");
                        text1.setText(text1.getText() + "<" + xmlPullParser.getName() + " " +
                                attributesBuilder.toString() + ">");
                    } else if ("dfn".equalsIgnoreCase(internalTagName)) {
                        // The whole definition is read at once and written through wrapDefinition.
                        dfnClass = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "class");
                        dataUri = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "data-uri");
                        definitionText = ParseUtils.readContents(xmlPullParser, true);
                        if (text1.getText() == null)
                            text1.setText("");
                        text1.setText(text1.getText() + wrapDefinition(dfnClass, dataUri, definitionText));
                        numberOfOpenTags--;
                    } else if ("SUB".equalsIgnoreCase(internalTagName)
                            || "SUP".equalsIgnoreCase(internalTagName)) {
                        // SUB and SUP contents replace whatever is still pending instead of adding
                        // to it. The later end-tag, start-tag or text handling writes them out.
                        String altText = ParseUtils.readContents(xmlPullParser, true);
                        pendingText = altText;
                        pendingElementTagName = internalTagName;
                        pendingTextWritten = false;
                    } else if ("strong".equalsIgnoreCase(internalTagName)
                            || "em".equalsIgnoreCase(internalTagName)
                            || "U".equalsIgnoreCase(internalTagName)
                            || "strike".equalsIgnoreCase(internalTagName)
                            || "code".equalsIgnoreCase(internalTagName)) {
                        // For strong, em, U, strike and code, definition markup inside the
                        // contents goes through ViewUtils.convertDfnLinks, and anything still
                        // pending is put in front. Example: pending "<br>" and contents "bold"
                        // give pending "<br>bold" under strong.
                        String altText = ParseUtils.readContents(xmlPullParser, true);
                        if (altText.contains("<dfn")) {
                            altText = ViewUtils.convertDfnLinks(altText);
                        }
                        if (pendingText != null) altText = pendingText + altText;
                        pendingText = altText;
                        pendingElementTagName = internalTagName;
                        pendingTextWritten = false;
                    } else if ("br".equalsIgnoreCase(internalTagName)) {
                        if (pendingText != null) {
                            // A <br> joins the pending run. Several in a row accumulate as
                            // "<br><br>", and a later inline tag places them before its own
                            // contents.
                            pendingText += "<br>";
                        } else {
                            pendingText = "<br>";
                        }
                        pendingElementTagName = internalTagName;
                        pendingTextWritten = false;
                    } else if ("pearson-component longdesccontent".equalsIgnoreCase(runningClassName)) {
                        String altText = ParseUtils.readContents(xmlPullParser, true);
                        text1.setHref(altText);
                        numberOfOpenTags--;
                    }

                    // Depth is raised after the branch chain so that the flush at a list start
                    // above still sees the enclosing depth.
                    if (isListTagName(internalTagName)) listDepth++;
                    numberOfOpenTags++;
                } else if (eventType == XmlPullParser.END_TAG) {

                    // If no text event has consumed the pending run, it is written whole as
                    // <tag>text</tag>, using internalTagName in the case it had at the start tag.
                    if (!pendingTextWritten
                            && ("strong".equalsIgnoreCase(internalTagName)
                            || "em".equalsIgnoreCase(internalTagName)
                            || "U".equalsIgnoreCase(internalTagName)
                            || "strike".equalsIgnoreCase(internalTagName)
                            || "SUB".equalsIgnoreCase(internalTagName)
                            || "SUP".equalsIgnoreCase(internalTagName)
                            || "code".equalsIgnoreCase(internalTagName))
                            && text1 != null && pendingText != null) {
                        if (text1.getText() == null) text1.setText("");
                        text1.setText(text1.getText() +
                                "<" + internalTagName + ">" + pendingText + "</" + internalTagName + ">");
                        pendingText = null;
                    }

                    // A pending <br> run is appended as it stands, without wrapping.
                    if (!pendingTextWritten
                            && ("br".equalsIgnoreCase(internalTagName)) && text1 != null && pendingText != null) {
                        if (text1.getText() == null) text1.setText("");
                        text1.setText(text1.getText() + pendingText);
                        pendingText = null;
                    }
                    // A DIV end tag ends the loop at once, before the counter and depth updates
                    // below.
                    if ("DIV".equalsIgnoreCase(xmlPullParser.getName())) {
                        break;
                    } else if ("OL".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "UL".equalsIgnoreCase(xmlPullParser.getName())) {
                        // At a list end, the items gathered since the last flush form a block at
                        // this list's depth, since listDepth drops only afterwards. The start
                        // value stored for this nesting level is then forgotten.
                        if (elementList != null && !elementList.isEmpty()) {
                            itemBlock.setElements(elementList);
                            itemBlock.setLevel(listDepth);
                            group.getBlocks().add(itemBlock);
                            itemBlock = new ItemBlock();
                            elementList = new ArrayList<>();
                            text1 = null;
                        }
                        listOlStyles.remove(currentListItem);
                        currentListItem--;
                        internalTagName = null;
                    } else if ("LI".equalsIgnoreCase(xmlPullParser.getName())) {
                        if (text1 != null) {
                            text1.setText(text1.getText() != null ? text1.getText().trim() : "");
                            elementList.add(text1);
                        }
                        text1 = null;
                        internalTagName = null;
                    } else if ("strong".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "em".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "U".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "strike".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "SUB".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "SUP".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "code".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "span".equalsIgnoreCase(xmlPullParser.getName()) ||
                            "br".equalsIgnoreCase(xmlPullParser.getName())) {
                        // following text belongs to the list item again
                        internalTagName = "LI";
                    } else if ("A".equalsIgnoreCase(xmlPullParser.getName())) {
                        // The closing link tag keeps the parser's tag name as written.
                        StringBuilder attributesBuilder = new StringBuilder()
                                .append("</").append(xmlPullParser.getName()).append(">");
                        if (text1.getText() == null)
                            text1.setText("");
                        text1.setText(text1.getText() + attributesBuilder.toString());
                    }

                    if (isListTagName(xmlPullParser.getName())) listDepth--;
                    numberOfOpenTags--;
                } else if (eventType == XmlPullParser.TEXT) {
                    // Character data goes only to an open item. What it becomes depends on
                    // internalTagName, which holds the last start tag seen or the value reset by
                    // the end-tag branch.
                    dfnAnchorTag = xmlPullParser.getText();
                    if (text1 != null) {
                        if (text1.getText() == null)
                            text1.setText("");
                        if ("LI".equalsIgnoreCase(internalTagName)
                                || "MATH".equalsIgnoreCase(internalTagName)
                                || "img".equalsIgnoreCase(internalTagName)
                                || "dfn".equalsIgnoreCase(internalTagName)
                                || "A".equalsIgnoreCase(internalTagName)) {
                            // Item text is markup, so a literal '<' in character data is escaped
                            // as &lt;.
                            text1.setText(text1.getText() + (dfnAnchorTag.replace("<", "&lt;")));
                        } else if ("span".equalsIgnoreCase(internalTagName)) {
                            // In a span, text under class "number" becomes the item's label4
                            // instead of its text, and the four index-entry classes are left out.
                            // Any other text is wrapped in its own span with '<' escaped. The
                            // class tested is that of the latest start tag.
                            if ("number".equalsIgnoreCase(runningClassName)) {
                                text1.setLabel4(dfnAnchorTag);
                            } else if (!("firstlevelentry".equalsIgnoreCase(runningClassName))
                                    && !("secondlevelentry".equalsIgnoreCase(runningClassName))
                                    && !("crossreference".equalsIgnoreCase(runningClassName))
                                    && !("extraIndexValuesNotForDisplay".equalsIgnoreCase(runningClassName))) {
                                text1.setText(text1.getText() + "<span>" + dfnAnchorTag.replace("<", "&lt;") + "</span>");
                            }
                        } else {
                            // In any other context, the text goes to wrapInlineTag as trailing
                            // text. Example: pending "bold" under strong and text " after" yield
                            // "<strong>bold</strong> after". When the run is consumed,
                            // pendingTextWritten stops the end-tag branch from writing it again.
                            pendingText = wrapInlineTag(text1, pendingText,
                                    internalTagName, dfnAnchorTag);
                            if(pendingText==null){
                                pendingTextWritten = true;
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // The next event is fetched before the counter check, so the loop exits with the
                // parser one event past the last one handled.
                eventType = xmlPullParser.next();
                if (numberOfOpenTags == 0) break;
            }
        } catch (XmlPullParserException | IOException e) {
            CiteLogger.errorWithCause("ListElementParser", "Exception", e);
        }
        // Runs even after a caught error, so partly built items still get layouts.
        markMathItems(group);
        return group;
    }

    /**
     * Builds a dfn element with the given class and data-uri around the title, then passes it
     * through ViewUtils.convertDfnLinks.
     */
    private String wrapDefinition(String styleClass, String dataUri, String title) {
        return ViewUtils.convertDfnLinks("<dfn class=\"" + styleClass + "\" data-uri=\"" + dataUri +
                "\" >" + title + "</dfn>");
    }

    /**
     * The same OL/UL test as isTag, used for the list-start and depth checks while parsing.
     */
    private boolean isListTagName(String tag) {
        return "OL".equalsIgnoreCase(tag) || "UL".equalsIgnoreCase(tag);
    }
    
    
}
