/*
 * Turns an aside block (worked example, sidebar or tactic box) into an AsideContainer tree, either
 * from markup read through an XmlPullParser in parseNode or from a TextElement model in
 * createNode. parseNode walks the markup with a depth counter. A container div opens an
 * AsideElement group, and each recognised block is handed to its own sub-parser. A MutableInt
 * counter shared with those sub-parsers numbers the nodes, and the ids are gathered in the
 * container's class-name list. Once the walk ends, processWorkedExampleMath gives heading,
 * paragraph and audio text nodes a ReadAlongSection layout. isTag and matches let a registry pick
 * this factory.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.callbacks2.BookDataProvider;
import app.content.AsideContainer;
import app.content.AsideElement;
import app.content.AssessmentElement;
import app.content.AudioElement;
import app.content.BlockQuoteElement;
import app.content.BoxElement;
import app.content.CiteTextElement;
import app.content.CompareElement;
import app.content.ContainerElement2;
import app.content.CountedEntries;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.GroupElement;
import app.content.ItemBlock;
import app.content.LabeledElement;
import app.content.ListElement;
import app.content.PairElement;
import app.content.TextElement2;
import app.content.TimelineElement;
import app.content.TripleElement;
import app.content.VideoElement;
import app.content2.ContentSection;
import app.content2.TextElement;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ReadAlongSpotlight;
import app.markup.parse.ParseUtils;
import com.dratetia.altair.sdk.util.ViewUtils;
import sylevik.ReadAlongSection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no per-parse state: each parseNode call creates its own container and sub-parsers, and
 * only the two injected collaborators persist between calls.
 */
public class AsideWorkedExampleParser implements NodeFactoryProvider.NodeFactory {

    /**
     * Passed unchanged to ParseUtils.dispatchAssetRef for the PU, hotspot, flashcard, timeline,
     * survey, UCA, slideshow and graph widgets. It stays null until setLinkResolver is called.
     */
    private BookDataProvider linkResolver;
    /**
     * Handed to each ShowHideParser created in parseNode through setRegistry. Nothing else in this
     * class reads it.
     */
    private NodeFactoryProvider parserRegistry;

    /**
     * Works two levels deep. Each direct child of the container is cast to AsideElement. Each of
     * that child's own children that is a heading (an upper-case H plus one character), a P, or an
     * AudioElement with type code 1004 gets a layout. A failed cast throws ClassCastException,
     * which is logged and ends work on that one direct child. Because the try sits inside the
     * loop, the next sibling is still processed.
     */
    private void processWorkedExampleMath(AsideContainer result) {
        for (Element2 sibling : result.getChildren()) {
            try {
                AsideElement elem2 = (AsideElement) sibling;
                // A null child casts without error, so it is skipped here rather than by the
                // catch.
                if (elem2 != null) {
                    if (elem2.getChildren().size() > 0) {
                        for (Element2 ch : elem2.getChildren()) {
                            // The null check binds only to the H test. The P test needs none,
                            // because equalsIgnoreCase returns false for null. startsWith is
                            // case-sensitive, so only an upper-case H qualifies.
                            if (ch.getTagName() != null && (ch.getTagName().startsWith("H") && ch.getTagName().length() == 2) ||
                                    "P".equalsIgnoreCase(ch.getTagName())) {
                                // A matching heading or paragraph that is not a TextElement2
                                // throws here, which abandons the remaining children of this
                                // aside.
                                TextElement2 tx = (TextElement2) ch;
                                if (tx.getText() != null) {
                                    // The wrap helpers receive these lists, so empty ones are
                                    // created when absent. Lists that already exist are kept as
                                    // they are.
                                    if (tx.getItems() == null) {
                                        tx.setItems(new ArrayList<>());
                                    }
                                    if (tx.getChoices() == null) {
                                        tx.setChoices(new ArrayList<>());
                                    }
                                    // The text is wrapped for inline math and images and then
                                    // rendered from HTML to plain text, only to test for the #math
                                    // marker. The rendered string is then dropped, and parseMath
                                    // receives the original stored text.
                                    String t = ViewUtils.fromHtmlToText(ViewUtils.wrapInlineImages(ViewUtils.wrapMathInline(tx.getText(), tx.getItems()), tx.getChoices())).toString();
                                    if (t.contains("#math")) {
                                        ReadAlongSection ra = ReadAlongSpotlight.parseMath(tx.getText());
                                        tx.setLayout(ra);
                                    } else {
                                        // Text without the marker still gets a layout, a new empty
                                        // ReadAlongSection, so every text node reaching this point
                                        // has a layout set.
                                        ReadAlongSection ra = new ReadAlongSection();
                                        tx.setLayout(ra);
                                    }
                                }
                            } else if (ch instanceof AudioElement && ch.getTypeCode() == 1004) {
                                // The first two children of such an audio element are processed
                                // the same way as a paragraph. Any further children are ignored.
                                AudioElement audioElement = (AudioElement) ch;
                                TextElement2 tx2 = null;
                                TextElement2 tx3 = null;
                                if (audioElement.getChildren().size() > 0) {
                                    // The first child is cast without an instanceof check, so a
                                    // non-text first child throws and ends work on the enclosing
                                    // aside.
                                    tx2 = (TextElement2) audioElement.getChildren().get(0);
                                    // Blank or whitespace-only text is left as it is, with no
                                    // layout. Otherwise the text is trimmed in place before
                                    // wrapping, so surrounding whitespace is removed from the
                                    // model itself.
                                    if (tx2 != null && tx2.getText() != null && !TextUtils.isEmpty(tx2.getText().trim())) {
                                        tx2.setText(tx2.getText().trim());
                                        if (tx2.getItems() == null) {
                                            tx2.setItems(new ArrayList<>());
                                        }
                                        if (tx2.getChoices() == null) {
                                            tx2.setChoices(new ArrayList<>());
                                        }
                                        String t = ViewUtils.fromHtmlToText(ViewUtils.wrapInlineImages(ViewUtils.wrapMathInline(tx2.getText(), tx2.getItems()), tx2.getChoices())).toString();
                                        if (t.contains("#math")) {
                                            ReadAlongSection ra = ReadAlongSpotlight.parseMath(tx2.getText());
                                            tx2.setLayout(ra);
                                        } else {
                                            ReadAlongSection ra = new ReadAlongSection();
                                            tx2.setLayout(ra);
                                        }
                                    }
                                }
                                if (audioElement.getChildren().size() > 1) {
                                    // The second child is type-checked with instanceof and, unlike
                                    // the first, is not trimmed before wrapping.
                                    if (audioElement.getChildren().get(1) instanceof TextElement2) {
                                        tx3 = (TextElement2) audioElement.getChildren().get(1);
                                        if(tx3.getItems() == null) {
                                            tx3.setItems(new ArrayList<>());
                                        }
                                        if(tx3.getChoices() == null) {
                                            tx3.setChoices(new ArrayList<>());
                                        }
                                        String t2 = ViewUtils.fromHtmlToText(ViewUtils.wrapInlineImages(ViewUtils.wrapMathInline(tx3.getText(),tx3.getItems()), tx3.getChoices())).toString();
                                        if (t2.contains("#math")) {
                                            ReadAlongSection ra = ReadAlongSpotlight.parseMath(tx3.getText());
                                            tx3.setLayout(ra);
                                        } else {
                                            ReadAlongSection ra = new ReadAlongSection();
                                            tx3.setLayout(ra);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ClassCastException cce) {
                // The tag names the worked example parser. The exception is logged, not rethrown,
                // so the caller still receives the container.
                CiteLogger.errorWithCause("AsideWorkedExampleElementParser", "Exception", cce);
            }
        }
    }

    /**
     * Joins the run text of each item, separated by newlines, and returns null for a null or empty
     * list. A separator follows every item but the last, even when an item has null sections and
     * adds no text. Example: items whose runs read "Given" and "Find v" give "Given\nFind v".
     * Items with null sections and then "x" give "\nx".
     */
    private String buildTextFromItems(List<TextElement> items) {
        String str = null;
        if (items != null && items.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                List<ContentSection> runs = items.get(i).getSections();
                String tempStr = buildRunsText(runs);

                if (runs != null) {
                    sb.append(tempStr);
                }
                if (i < items.size() - 1) {
                    sb.append("\n");
                }
            }

            str = sb.toString();
        }
        return str;
    }

    /**
     * Returns null only for a null run. Otherwise it returns the run's title, and only the first
     * keyword is examined, case-sensitively. Example: title "Solve" with keywords ["strong", "em"]
     * gives "<strong>Solve</strong>", but with ["em", "strong"] it gives "Solve". The first
     * keyword is cast to String.
     */
    private String formatRunText(ContentSection r) {
        StringBuilder sb = null;
        if (r != null) {
            sb = new StringBuilder();
            if (r.getKeywords() != null && r.getKeywords().size() > 0) {
                String format = (String) r.getKeywords().get(0);
                // When keywords are present, a first keyword of "strong" wraps the title in strong
                // tags. Any other first keyword gives the plain title.
                if (format != null && format.equals("strong")) {
                    sb.append("<strong>");
                    sb.append(r.getTitle());
                    sb.append("</strong>");
                } else {
                    sb.append(r.getTitle());
                }
            } else {
                sb.append(r.getTitle());
            }
        }
        if (sb != null) {
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Concatenates the formatted runs with no separator and skips runs that format to null, which
     * happens only for null runs. A null or empty list gives null rather than an empty string, and
     * callers test for null. Example: "Step " with keyword strong followed by "1" with no keywords
     * gives "<strong>Step </strong>1".
     */
    private String buildRunsText(List<ContentSection> runs) {
        String str = null;
        if (runs != null && runs.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (ContentSection r : runs) {
                String tempStr = formatRunText(r);

                if (tempStr != null) {
                    sb.append(tempStr);
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * True only while a group is open (aside not null), the tag is DIV, and the class, ignoring
     * case, is one of the listed top or bottom border classes. parseNode uses it at a start tag to
     * add the border div to the open group, and at an end tag to close that group.
     */
    private boolean isAsideBorderDiv(AsideElement aside, String s, String cls) {
        return (aside != null && "DIV".equalsIgnoreCase(s) && ("divWorkedExample2TransBGborderTop".equalsIgnoreCase(cls)
                || "divWorkedExample1TransBGborderTop".equalsIgnoreCase(cls) || "divTacticBoxTransBGborderTop".equalsIgnoreCase(cls)
                || "asideSidebar01BorderTop".equalsIgnoreCase(cls) || "asideSidebar02BorderTop".equalsIgnoreCase(cls)
                || "asideSidebar03BorderTop".equalsIgnoreCase(cls) ||
                "asideSidebar01BorderBottom".equalsIgnoreCase(cls) || "asideSidebar02BorderBottom".equalsIgnoreCase(cls)
                || "asideSidebar03BorderBottom".equalsIgnoreCase(cls) || "asideTacticBoxBorderBottom".equalsIgnoreCase(cls)
                || "asideWorkedExample2BorderTop".equalsIgnoreCase(cls)
                || "asideWorkedExample1BorderTop".equalsIgnoreCase(cls) || "asideTacticBoxBorderTop".equalsIgnoreCase(cls)
                || "asideWorkedExample1BorderBottom".equalsIgnoreCase(cls) || "asideWorkedExample2BorderBottom".equalsIgnoreCase(cls)));
    }

    /**
     * Ids are drawn from the counter passed in, which parseNode also shares with its sub-parsers.
     * They are appended in visit order. Any element type not tested here is left untouched and
     * adds nothing.
     */
    private void collectChildIds(Element2 target, List<String> container, MutableInt globalId) {
        //Assigns ids to the nested items and collects them into the given list
        if (target instanceof ElementGroup) {
            ElementGroup elem3 = (ElementGroup) target;
            // Every element of every block is numbered and collected, block by block in list
            // order.
            for (ItemBlock block : elem3.getBlocks()) {
                for (TextElement2 item : block.getElements()) {
                    ParseUtils.assignId(item, globalId);
                    container.add(item.getId());
                }
            }
        } else if (target instanceof BlockQuoteElement) {
            for (Element2 leaf : ((BlockQuoteElement) target).getParts()) {
                ParseUtils.assignId(leaf, globalId);
                container.add(leaf.getId());
            }
        } else if (target instanceof TripleElement) {
            // For a triple the order is first, then last, then the items, so the last part's id
            // comes before any item id.
            TripleElement elem3 = (TripleElement) target;
            if (elem3.getFirst() != null) {
                Element2 head = elem3.getFirst();
                ParseUtils.assignId(head, globalId);
                container.add(head.getId());
            }
            if (elem3.getLast() != null) {
                Element2 tail = elem3.getLast();
                ParseUtils.assignId(tail, globalId);
                container.add(tail.getId());
            }
            for (Element2 entry : elem3.getItems3()) {
                ParseUtils.assignId(entry, globalId);
                container.add(entry.getId());
            }
        } else if (target instanceof CountedEntries) {
            for (TextElement2 entry : ((CountedEntries) target).getEntries()) {
                ParseUtils.assignId(entry, globalId);
                container.add(entry.getId());
            }
        }
    }

    /**
     * Builds an aside from a TextElement model rather than markup. It always uses the
     * asideWorkedExample1 class, whatever the source. Children are appended in this order: a
     * bordered top container, a title container, and a bordered body container. Then, for each
     * non-null table item, come an optional H5 heading, its text, list and figure blocks, and a
     * closing bordered container. No ids are assigned, and the container's id and text lists are
     * not touched.
     */
    @Override
    public Element2 createNode(TextElement r) {
        AsideContainer aside = new AsideContainer();
        aside.setTagAndClassName("ASIDE", "asideWorkedExample1");

        AsideElement divTop = new AsideElement();
        divTop.setTagAndClassName("DIV", "container");

        Element2 divTopB = new AsideElement();
        divTopB.setTagAndClassName("DIV", "asideWorkedExample1BorderTop");

        divTop.getChildren().add(divTopB);
        aside.getChildren().add(divTop);

        // The H4 title joins the alt tag, the format and the note runs with no separator between
        // those three sources; only the notes are separated from each other by newlines. Example:
        // alt tag "Example 3.2", no format and one note reading "Braking distance" give "Example
        // 3.2Braking distance".
        TextElement2 el = new TextElement2();
        el.setTagAndClassName("H4", "heading4NummerEins");
        StringBuilder sb = new StringBuilder();
        if (r.getAltTag() != null) {
            sb.append(r.getAltTag());
        }
        if (r.getFormat() != null) {
            sb.append(r.getFormat());
        }

        List<TextElement> noteItems = r.getNotes();
        if (noteItems != null && noteItems.size() > 0) {
            for (int i = 0; i < noteItems.size(); i++) {
                List<ContentSection> run = noteItems.get(i).getSections();
                String str = buildRunsText(run);
                if (run != null) {
                    sb.append(str);
                }
                if (i < noteItems.size() - 1) {
                    sb.append("\n");
                }
            }
        }

        el.setText(sb.toString());
        AsideElement divTitle = new AsideElement();
        divTitle.setTagAndClassName("DIV", "container");
        divTitle.getChildren().add(el);
        aside.getChildren().add(divTitle);

        AsideElement divBody = new AsideElement();
        divBody.setTagAndClassName("DIV", "container");


        // This bordered div only starts the body. The body's blocks become later siblings under
        // the aside, not children of divBody.
        Element2 divBB = new AsideElement();
        divBB.setTagAndClassName("DIV", "divWorkedExample1TransBGborderTop");

        divBody.getChildren().add(divBB);
        aside.getChildren().add(divBody);

        List<TextElement> itemNodes = r.getTables();

        if (itemNodes != null && itemNodes.size() > 0) {

            for (int i = 0; i < itemNodes.size(); i++) {
                TextElement item = itemNodes.get(i);
                if (item != null) {
                    // An item's notes become an H5 heading in its own container, but only when the
                    // joined text is non-empty.
                    List<TextElement> tableNotes = item.getNotes();
                    if (tableNotes != null && tableNotes.size() > 0) {
                        String str = buildTextFromItems(tableNotes);
                        if (str != null && str.length() > 0) {
                            TextElement2 el2 = new TextElement2();
                            el2.setTagAndClassName("H5", "heading5NummerEins");
                            el2.setText(str);
                            AsideElement div2 = new AsideElement();
                            div2.setTagAndClassName("DIV", "container");
                            div2.getChildren().add(el2);
                            aside.getChildren().add(div2);
                        }
                    }
                    List<TextElement> nestedElements = item.getNestedElements();
                    if (nestedElements != null && nestedElements.size() > 0) {
                        for (int j = 0; j < nestedElements.size(); j++) {
                            // Nested elements are dispatched by type, ignoring case: textBlock,
                            // list or figure. A null or any other type is skipped.
                            if (nestedElements.get(j).getType() != null && nestedElements.get(j).getType().equalsIgnoreCase("textBlock")) {

                                List<ContentSection> runs = nestedElements.get(j).getSections();
                                if (runs != null && runs.size() > 0) {
                                    String tempStr = buildRunsText(runs);
                                    // Blank paragraphs are dropped: the trimmed text must be
                                    // non-empty, though the stored text keeps its whitespace.
                                    if (tempStr != null && tempStr.trim().length() > 0) {
                                        AsideElement textDiv = new AsideElement();
                                        textDiv.setTagAndClassName("DIV", "container");
                                        TextElement2 p = new TextElement2();
                                        p.setTagAndClassName("P", "paragraphNummerEins");
                                        p.setText(tempStr);
                                        textDiv.getChildren().add(p);
                                        aside.getChildren().add(textDiv);

                                    }
                                }

                            } else if (nestedElements.get(j).getType() != null && nestedElements.get(j).getType().equalsIgnoreCase("list")) {
                                // A list becomes an OL element wrapping an ElementGroup, which
                                // holds a single ItemBlock at index 1 containing LI nodes. The OL
                                // and the group are added even when there are no table entries;
                                // the group then has no block.
                                AsideElement listDiv = new AsideElement();
                                listDiv.setTagAndClassName("OL", "");
                                ItemBlock itemBlock;
                                ElementGroup listCont = new ElementGroup();
                                List<TextElement> tableEntries = nestedElements.get(j).getTableEntries();
                                if (tableEntries != null && tableEntries.size() > 0) {
                                    itemBlock = new ItemBlock();
                                    itemBlock.setIndex(1);
                                    ArrayList<TextElement2> entries8 = new ArrayList<>();
                                    for (int k = 0; k < tableEntries.size(); k++) {
                                        TextElement tableEntry = tableEntries.get(k);
                                        if (tableEntry != null) {
                                            if (tableEntry.getSections() != null && tableEntry.getSections().size() > 0) {
                                                String str = buildRunsText(tableEntry.getSections());
                                                if (str != null) {
                                                    TextElement2 li = new TextElement2();
                                                    // Each item records placeholder "ol" and footer "a",
                                                    // both lower-cased from literals.
                                                    li.setPlaceholder("OL".toLowerCase());
                                                    li.setText(str);
                                                    li.setFooter("A".toLowerCase());
                                                    li.setTagAndClassName("LI", "listItemNummerEins");
                                                    entries8.add(li);
                                                    // The same list is set on the block after each item
                                                    // is added, so the block holds all items once the
                                                    // loop ends. If no entry yields text, setElements is
                                                    // never called.
                                                    itemBlock.setElements(entries8);
                                                }
                                            }
                                        }
                                    }
                                    // The block is added even when no entry produced an item.
                                    listCont.getBlocks().add(itemBlock);
                                }
                                listDiv.getChildren().add(listCont);
                                aside.getChildren().add(listDiv);
                            } else if (nestedElements.get(j).getType() != null && nestedElements.get(j).getType().equalsIgnoreCase("figure")) {
                                // A figure gets an outer DIV and a ContainerElement2 with the same
                                // divImageWiderThanText class. Caption and credit come from the
                                // interactive node, while the number label and title come from the
                                // nested element itself.
                                AsideElement figureDiv = new AsideElement();
                                figureDiv.setTagAndClassName("DIV", "divImageWiderThanText");
                                ContainerElement2 figureEl = new ContainerElement2();
                                figureEl.setTagAndClassName("DIV", "divImageWiderThanText");
                                figureEl.setSideText("imageWiderThanText");
                                TextElement cpNode = nestedElements.get(j).getInteractive();
                                if (cpNode != null) {
                                    cpNode.getNextElement();

                                    // The caption joins the interactive node's captions. A null
                                    // result, from a null or empty list, leaves the figure without
                                    // a caption.
                                    String str = buildTextFromItems(cpNode.getCaptions());
                                    if (str != null) {
                                        TextElement2 fig = new TextElement2();
                                        fig.setTagAndClassName("FIGCAPTION", "figcaptionImageWiderThanText");
                                        fig.setText(str);
                                        // The caption is set directly, and a copy becomes the
                                        // caption section.
                                        figureEl.setCaptionElement(fig);
                                        figureEl.setCaptionSection(ParseUtils.copyTextNode(fig));
                                    }

                                    // The credit comes from the interactive node's sidebars and
                                    // becomes the figure's lead element, as a credit paragraph.
                                    String credit = buildTextFromItems(cpNode.getSidebars());
                                    if (credit != null) {
                                        TextElement2 pre = new TextElement2();
                                        pre.setTagAndClassName("P", "paragraphImageWiderThanTextCredit");
                                        pre.setText(credit);
                                        figureEl.setLeadElement(pre);
                                    }

                                }
                                // The number label and the title are each stored twice: once as a
                                // child, and once as a copy in the sections list. A null copy is
                                // simply not added to sections.
                                if (nestedElements.get(j).getAltTag() != null) {
                                    TextElement2 tx3 = new TextElement2();
                                    tx3.setTagAndClassName("H4", "heading4ImageWiderThanTextNumberLabel");
                                    tx3.setText(nestedElements.get(j).getAltTag());
                                    figureEl.getChildren().add(tx3);
                                    TextElement2 copy = ParseUtils.copyTextNode(tx3);
                                    if(copy != null) {
                                        figureEl.getSections().add(copy);
                                    }
                                }
                                String str = buildTextFromItems(nestedElements.get(j).getNotes());
                                if (str != null) {
                                    TextElement2 tx4 = new TextElement2();
                                    tx4.setTagAndClassName("H4", "heading4ImageWiderThanTextTitle");
                                    tx4.setText(str);
                                    figureEl.getChildren().add(tx4);
                                    TextElement2 copy = ParseUtils.copyTextNode(tx4);
                                    if(copy != null) {
                                        figureEl.getSections().add(copy);
                                    }
                                }
                                figureDiv.getChildren().add(figureEl);
                                aside.getChildren().add(figureDiv);
                            }
                        }
                    }

                    // A container holding a divWorkedExample1TransBGborderTop div follows every
                    // non-null table item, even one that produced nothing else.
                    AsideElement divBB2 = new AsideElement();
                    divBB2.setTagAndClassName("DIV", "container");
                    Element2 divBBInner = new AsideElement();
                    divBBInner.setTagAndClassName("DIV", "divWorkedExample1TransBGborderTop");
                    divBB2.getChildren().add(divBBInner);
                    aside.getChildren().add(divBB2);
                }
            }
        }
        return aside;
    }

    /**
     * Expects the parser on the aside's start tag: its attributes are read first, and depth starts
     * at one to count it. When depth reaches zero normally, the aside's end tag has been consumed.
     * End of document or a parse error stops the walk earlier.
     */
    @Override
    public Element2 parseNode(XmlPullParser parser, String base, MutableInt seq) {
        AsideContainer elem = new AsideContainer();
        elem.readElement(parser);
        // classNames, runs and notes are replaced with fresh lists. classNames then collects the
        // content urn followed by the ids and class names merged from parsed children.
        elem.setClassNames(new ArrayList<>());
        elem.setRuns(new ArrayList<>());
        elem.setNotes(new ArrayList<>());
        TextElementParser txp = new TextElementParser();
        FigureParser fgp = new FigureParser();
        BlockQuoteElementParser bqp = new BlockQuoteElementParser();
        AudioElementParser audioElementParser = new AudioElementParser();
        ListParser listParser = new ListParser();
        String clsName = ParseUtils.getAttributeIgnoreCase(parser, "class");


        if (clsName != null && ("asideWorkedExample1".equalsIgnoreCase(clsName) || "asideWorkedExample2".equalsIgnoreCase(clsName) ||
                "asideSidebar01".equalsIgnoreCase(clsName) || "asideSidebar02".equalsIgnoreCase(clsName)
                || "asideSidebar03".equalsIgnoreCase(clsName) || "asideTacticBox".equalsIgnoreCase(clsName))) {
            // For the six handled aside classes, a non-empty data-contenturn value becomes the
            // first entry of the list.
            String val = ParseUtils.getAttributeIgnoreCase(parser, "data-contenturn");
            if (!TextUtils.isEmpty(val)) {
                if(!elem.getClassNames().contains(val)) {
                    elem.getClassNames().add(val);
                }
            }
        }

        // tagName and cn hold the name and class of the most recent start tag. They are not
        // updated on end tags, and the END_TAG case relies on that.
        String tagName = null;
        String cn = null;
        // The currently open group, or null. It fills as tags arrive and joins elem through
        // addGroupOnce, or directly in the single-widget branches.
        AsideElement aside = null;
        // Counts open elements, including the aside itself. Each start tag adds one after its
        // branch runs. A branch whose sub-parser consumes the element's end tag subtracts one
        // first, so the net change is zero.
        int depth = 1;

        // Example: aside start leaves depth 1. Container div start gives 2, and border div start
        // gives 3. The border div's end gives 2 and closes the group. A P parsed by
        // TextElementParser stays at 2, since its decrement and the increment cancel. The
        // container's end gives 1, and the aside's end gives 0, which stops the loop.
        while (depth != 0) {
            try {
                // Only start tag, end tag and end-document events change state. Text and other
                // events fall through the switch.
                int eType = parser.next();
                switch (eType) {
                    case XmlPullParser.START_TAG:
                        // Upper-cased with a fixed locale, so the comparisons below do not depend
                        // on the device locale.
                        tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        cn = ParseUtils.getAttributeIgnoreCase(parser, "class");
                        if ("DIV".equalsIgnoreCase(tagName) && "container".equalsIgnoreCase(cn)) {
                            // A container div opens a new group without adding it to elem. The
                            // group joins elem later through addGroupOnce, when an H4, a
                            // paragraph, a border end tag or an unrecognised tag reaches it.
                            aside = new AsideElement();
                            aside.readElement(parser);
                        } else if (isAsideBorderDiv(aside, tagName, cn)) {
                            // The border div is an ordinary child of the open group, which stays
                            // open until an end tag matches while the border div is still the last
                            // start tag.
                            Element2 div = new AsideElement();
                            div.readElement(parser);
                            aside.getChildren().add(div);
                        } else if (tagName.startsWith("H") && tagName.length() == 2 ||
                                tagName.equalsIgnoreCase("P")) {
                            // An H4 is parsed into the open group, creating one if none is open.
                            // The group is added once and stays open, so a following paragraph can
                            // still join it.
                            if ("H4".equalsIgnoreCase(tagName)) {
                                if (aside == null) {
                                    aside = new AsideElement();
                                }
                                ParseUtils.parseParagraph(aside, parser, base, seq);
                                addAllIdsIfNotNull(elem, aside.getClassNames());
                                addGroupOnce(elem, aside);
                            } else {
                                //Dialogue credit in aside
                                if ("P".equalsIgnoreCase(tagName) && "dialogueCredit".equalsIgnoreCase(cn)) {
                                    // A dialogue credit always gets its own new group, replacing
                                    // any open one. That group is added and closed at once, and
                                    // the parsed node is forced to tag P and class dialogueCredit.
                                    aside = new AsideElement();
                                    aside.readElement(parser);
                                    Element2 tx = (TextElement2) txp.parseNode(parser, base, seq);
                                    tx.setTagName("P");
                                    tx.setClassName2("dialogueCredit");
                                    aside.getChildren().add(tx);
                                    elem.getChildren().add(aside);
                                    addAllIdsIfNotNull(elem, tx.getClassNames());
                                    aside = null;
                                } else {
                                    // Other headings and paragraphs join the open group only if
                                    // its tag name is non-empty. In that case the node gets an id
                                    // from the shared counter, the id is recorded, and the group
                                    // is added once and then closed, so such a group takes at most
                                    // one of them. Otherwise the node goes straight into elem, and
                                    // no id is assigned here.
                                    Element2 tmp = txp.parseNode(parser, base, seq);
                                    if (aside != null && !TextUtils.isEmpty(aside.getTagName())) {
                                        ParseUtils.assignId(tmp, seq);
                                        elem.getClassNames().add(tmp.getId());
                                        aside.getChildren().add(tmp);
                                        //put it in main list and continue
                                        addGroupOnce(elem, aside);
                                        aside = null;
                                    } else {
                                        elem.getChildren().add(tmp);
                                    }
                                }
                            }
                            // Cancels the shared increment below, so every heading or paragraph
                            // branch leaves depth unchanged.
                            depth--;
                        } else if ("OL".equalsIgnoreCase(tagName) || "UL".equalsIgnoreCase(tagName)) {
                            // A list always gets a fresh group that is added and closed at once.
                            // The list element's tag and class are blanked, as is the group's
                            // class, and its items are numbered through collectChildIds.
                            aside = new AsideElement();
                            aside.readElement(parser);
                            Element2 listCont = listParser.parseNode(parser, base, seq);
                            listCont.setClassName2("");
                            listCont.setTagName("");
                            collectChildIds(listCont, elem.getClassNames(), seq);
                            aside.getChildren().add(listCont);
                            aside.setClassName2("");
                            //put it in main list and continue
                            elem.getChildren().add(aside);
                            // Subtracting two before the shared increment leaves depth one lower
                            // than before this start tag, whereas the other delegating branches
                            // leave it unchanged.
                            depth -= 2;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divAudio".equalsIgnoreCase(cn)) {
                            // This and the later widget branches share one shape. A fresh group
                            // wraps the sub-parser's result, joins elem and is closed. The
                            // result's class names are merged into the container's list, and depth
                            // is lowered by one.
                            aside = new AsideElement();
                            aside.readElement(parser);
                            Element2 audioElement = (AudioElement) audioElementParser.parseNode(parser, base, seq);
                            aside.getChildren().add(audioElement);
                            addAllIdsIfNotNull(elem, audioElement.getClassNames());
                            elem.getChildren().add(aside);
                            aside = null;
                            depth--;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divVideo".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            VideoElement videoElement = (VideoElement) new VideoElementParser().parseNode(parser, base, seq);
                            aside.getChildren().add(videoElement);
                            elem.getChildren().add(aside);
                            aside = null;
                            addAllIdsIfNotNull(elem, videoElement.getClassNames());
                            // The video's caption text is also kept in the container's texts list.
                            addFooterIfNotNull(elem, videoElement.getCaptionText());
                            depth--;
                        } else if ("DIV".equalsIgnoreCase(tagName) && ("divTable".equalsIgnoreCase(cn)
                                || "divTableTextWidth".equalsIgnoreCase(cn) || "divTableWiderThanText".equalsIgnoreCase(cn) ||
                                "divTableFullscreen".equalsIgnoreCase(cn))) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            // The table parser's result is cast to LabeledElement, so any other
                            // type throws ClassCastException, which the catch below does not
                            // handle.
                            Element2 labeledElement = (LabeledElement) new HtmlTableParser().parseNode(parser, base, seq);
                            aside.getChildren().add(labeledElement);
                            elem.getChildren().add(aside);
                            aside = null;
                            addAllIdsIfNotNull(elem, labeledElement.getClassNames());
                            depth--;
                        } else if ("blockquote".equalsIgnoreCase(tagName) &&
                                ("marginalia".equalsIgnoreCase(cn) || "blockquoteMarginalia".equalsIgnoreCase(cn) ||
                                        "blockquoteMarginaliaAttr".equalsIgnoreCase(cn))) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            Element2 bq = bqp.parseNode(parser, base, seq);
                            // Blockquote parts are numbered from the shared counter, and their ids
                            // are added to the container's list.
                            collectChildIds(bq, elem.getClassNames(), seq);
                            aside.getChildren().add(bq);
                            elem.getChildren().add(aside);
                            aside = null;
                            depth--;
                        } else if ("DIV".equalsIgnoreCase(tagName) && ("divImageWiderThanText".equalsIgnoreCase(cn)
                                || "divImage50Text".equalsIgnoreCase(cn)) || "divImageTextWidth".equalsIgnoreCase(cn)
                                || "divImageFullscreen".equalsIgnoreCase(cn) || "divImageTextWidthTableImage".equalsIgnoreCase(cn)
                                || "divImage50TextTableImage".equalsIgnoreCase(cn) || "divImage50TextMathImage".equalsIgnoreCase(cn)
                                || "divWidgetMDI".equalsIgnoreCase(cn) || "divWidgetPU".equalsIgnoreCase(cn)
                                || "divWidget3PI".equalsIgnoreCase(cn) || "divWidgetTableSL".equalsIgnoreCase(cn)
                                || "divTextFigure".equalsIgnoreCase(cn) || "divWidgetHotspot".equalsIgnoreCase(cn)
                                || "divWidgetEWL".equalsIgnoreCase(cn) || "divWidgetPDF".equalsIgnoreCase(cn) ||
                                "divWidgetPUSL".equalsIgnoreCase(cn) || "divImage25Text".equalsIgnoreCase(cn)
                                || "divImage75Text".equalsIgnoreCase(cn) || "divCodeSnippetFigure".equalsIgnoreCase(cn)
                                || "divImageFullscreenTableImage".equalsIgnoreCase(cn)
                                || "divImageWiderThanTextMathImage".equalsIgnoreCase(cn)) {
                            // Among the figure and widget classes, only PU and hotspot widgets
                            // have their asset references dispatched. PU's dispatch happens before
                            // the group joins elem, and hotspot's after the title and footer are
                            // recorded.
                            aside = new AsideElement();
                            aside.readElement(parser);
                            Element2 containerEl = fgp.parseNode(parser, base, seq);
                            aside.getChildren().add(containerEl);
                            if ("divWidgetPU".equalsIgnoreCase(cn)) {
                                ParseUtils.dispatchAssetRef(containerEl, linkResolver);
                            }
                            elem.getChildren().add(aside);
                            addAllIdsIfNotNull(elem, containerEl.getClassNames());
                            // The result is cast to ContainerElement2 for its title and footer,
                            // which go to the container's ids and texts lists respectively.
                            addTitleIfNotNull(elem, ((ContainerElement2) containerEl).getTitleText());
                            addFooterIfNotNull(elem, ((ContainerElement2) containerEl).getFooterText());
                            if ("divWidgetHotspot".equalsIgnoreCase(cn)) {
                                ParseUtils.dispatchAssetRef(containerEl, linkResolver);
                            }
                            depth--;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && ("divAssessmentItem".equalsIgnoreCase(cn)
                                || "divAssessment".equalsIgnoreCase(cn) ||
                                "divTdxAssessmentItem".equalsIgnoreCase(cn) || "divTdxAssessment".equalsIgnoreCase(cn))) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            // The depth is read while the parser is still on the div's start tag.
                            // A matching depth on an end tag afterwards therefore means the div's
                            // own end tag.
                            int divDepth = parser.getDepth();
                            Element2 two = (AssessmentElement) new AssessmentItemParser().parseNode(parser, base, seq);
                            aside.getChildren().add(two);
                            addAllIdsIfNotNull(elem, two.getClassNames());
                            elem.getChildren().add(aside);
                            aside = null;
                            // AssessmentItemParser reads the item through the div's end tag, unless
                            // the markup ends first.
                            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == divDepth) {
                                // Otherwise depth keeps the shared increment, and the div's end
                                // tag, if it comes later, is counted by the END_TAG case.
                                depth--;
                            }
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetFlashcards".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            // Flashcard, timeline, survey, UCA and slideshow widgets each also add
                            // one string to the texts list and dispatch their asset references
                            // through linkResolver.
                            PairElement pe = (PairElement) new FlashcardElementParser().parseNode(parser, base, seq);
                            aside.getChildren().add(pe);
                            elem.getChildren().add(aside);
                            addAllIdsIfNotNull(elem, pe.getClassNames());
                            addFooterIfNotNull(elem, pe.getRightLabel());
                            ParseUtils.dispatchAssetRef(pe, linkResolver);
                            depth--;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetTimeline".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            TimelineElement timeline = (TimelineElement) new TimelineParser().parseNode(parser, base, seq);
                            aside.getChildren().add(timeline);
                            elem.getChildren().add(aside);
                            addAllIdsIfNotNull(elem, timeline.getClassNames());
                            addFooterIfNotNull(elem, timeline.getCiteText());
                            ParseUtils.dispatchAssetRef(timeline, linkResolver);
                            depth--;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetShowHide".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            // Each show-hide widget gets its own parser, given the registry set
                            // through setParserRegistry.
                            ShowHideParser shp = new ShowHideParser();
                            shp.setRegistry(parserRegistry);
                            Element2 hc = (GroupElement) shp.parseNode(parser, base, seq);
                            aside.getChildren().add(hc);
                            elem.getChildren().add(aside);
                            addAllIdsIfNotNull(elem, hc.getClassNames());
                            depth--;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetSurvey".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            CompareElement ce = (CompareElement) new SurveyElementParser().parseNode(parser, base, seq);
                            aside.getChildren().add(ce);
                            addAllIdsIfNotNull(elem, ce.getClassNames());
                            addFooterIfNotNull(elem, ce.getLeftText());
                            elem.getChildren().add(aside);
                            ParseUtils.dispatchAssetRef(ce, linkResolver);
                            depth--;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetUCA".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            CiteTextElement ucae = (CiteTextElement) new UcaParser().parseNode(parser, base, seq);
                            aside.getChildren().add(ucae);
                            elem.getChildren().add(aside);
                            addAllIdsIfNotNull(elem, ucae.getClassNames());
                            addFooterIfNotNull(elem, ucae.getCiteText());
                            ParseUtils.dispatchAssetRef(ucae, linkResolver);
                            depth--;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && ("divWidgetImgSlideshow".equalsIgnoreCase(cn) || "divWidgetVidSlideshow".equalsIgnoreCase(cn))) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            BoxElement slideShow = (BoxElement) (new SlideshowParser()).parseNode(parser, base, seq);
                            // The class already matched one of the two slideshow classes, so the
                            // icon text follows it: VIDEO_SLIDESHOW or IMAGE_SLIDESHOW.
                            if (!TextUtils.isEmpty(cn)) {
                                if ("divWidgetVidSlideshow".equalsIgnoreCase(cn)) {
                                    slideShow.setIconText("VIDEO_SLIDESHOW");
                                } else if ("divWidgetImgSlideshow".equalsIgnoreCase(cn)) {
                                    slideShow.setIconText("IMAGE_SLIDESHOW");
                                }
                            }
                            aside.getChildren().add(slideShow);
                            elem.getChildren().add(aside);
                            addAllIdsIfNotNull(elem, slideShow.getClassNames());
                            addFooterIfNotNull(elem, slideShow.getCaptionText3());
                            ParseUtils.dispatchAssetRef(slideShow, linkResolver);
                            depth--;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "divWidgetGraph".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            // A graph dispatches its asset references but adds nothing to the
                            // texts list.
                            Element2 graph = (ListElement) new GraphElementParser().parseNode(parser, base, seq);
                            aside.getChildren().add(graph);
                            elem.getChildren().add(aside);
                            addAllIdsIfNotNull(elem, graph.getClassNames());
                            ParseUtils.dispatchAssetRef(graph, linkResolver);
                            depth--;
                            aside = null;
                        } else if ("DIV".equalsIgnoreCase(tagName) && "poem".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            // Poem lines, and below the play entries, are numbered through
                            // collectChildIds rather than by merging class names.
                            TripleElement two = (TripleElement) new PoetryParser().parseNode(parser, base, seq);
                            collectChildIds(two, elem.getClassNames(), seq);
                            aside.getChildren().add(two);
                            elem.getChildren().add(aside);
                            depth--;
                            aside = null;

                        } else if ("DIV".equalsIgnoreCase(tagName) && "playContent".equalsIgnoreCase(cn)) {
                            aside = new AsideElement();
                            aside.readElement(parser);
                            CountedEntries playContent = (CountedEntries) new PlayContentParser().parseNode(parser, base, seq);
                            collectChildIds(playContent, elem.getClassNames(), seq);
                            aside.getChildren().add(playContent);
                            elem.getChildren().add(aside);
                            depth--;
                            aside = null;
                        } else {
                            // Any other start tag closes an open group, adding it once. Because
                            // depth keeps the increment, that element's contents are then walked
                            // by this same loop.
                            if(aside != null) {
                                addGroupOnce(elem, aside);
                                aside = null;
                            }
                        }

                        // Shared increment for the start tag just handled.
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        // tagName and cn still hold the last start tag. This therefore matches
                        // when that tag was a border div inside an open group, for example at the
                        // border div's own end tag when it has no children.
                        if (isAsideBorderDiv(aside, tagName, cn)) {
                            addGroupOnce(elem, aside);
                            aside = null;
                        }
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // End of document ends the walk even if the aside never closed.
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // A parse or I/O failure is logged and ends the walk. The partly built container
                // is still post-processed and returned.
                CiteLogger.errorWithCause("AsideWorkedExampleElementParser", "Exception", e);
                depth = 0;
            }
        }
        // Runs after the walk so that text nodes inside every added group are processed. Only
        // direct children that are AsideElements are handled.
        processWorkedExampleMath(elem);
        return elem;
    }

    /**
     * True only for an ASIDE tag, ignoring case, whose class is one of the six handled aside
     * classes. A null tag or class gives false.
     */
    @Override
    public boolean isTag(String tagName, String clsName) {
        return tagName != null && tagName.equalsIgnoreCase("ASIDE") && ("asideWorkedExample1".equalsIgnoreCase(clsName)
                || "asideWorkedExample2".equalsIgnoreCase(clsName) || "asideSidebar01".equalsIgnoreCase(clsName)
                || "asideSidebar02".equalsIgnoreCase(clsName) || "asideSidebar03".equalsIgnoreCase(clsName)
                || "asideTacticBox".equalsIgnoreCase(clsName)) && !"asideSidebar04".equalsIgnoreCase(clsName)
                && !"asideSidebar05".equalsIgnoreCase(clsName) && !"asideActivity".equalsIgnoreCase(clsName)
                && !"asideSidebarFeature".equalsIgnoreCase(clsName);
    }

    /**
     * Adds a figure's title text to the container's ids list. Null is skipped, but empty strings
     * and duplicates are kept.
     */
    private void addTitleIfNotNull(AsideContainer c, String str) {
        if (str != null) {
           c.getIds().add(str);
        }
    }

    /**
     * Adds a widget's caption, label or cite text to the container's texts list. Null is skipped,
     * and duplicates are kept.
     */
    private void addFooterIfNotNull(AsideContainer c, String str) {
        if (str != null) {
            c.getTexts().add(str);
        }
    }

    /**
     * Appends a child's class-name list to the container's list in order, without removing
     * duplicates.
     */
    private void addAllIdsIfNotNull(AsideContainer c, List<String> strs) {
        if (strs != null) {
           c.getClassNames().addAll(strs);
        }
    }

    /**
     * Lets a group be added from several places, such as after its H4 and again at its border end
     * tag, without it appearing twice.
     */
    private void addGroupOnce(AsideContainer c, AsideElement group) {
        // Elements don't override equals, so contains compares identity.
        if (!c.getChildren().contains(group)) {
            c.getChildren().add(group);
        }
    }

    /**
     * Selects this factory for type aside with code workedexample, both ignoring case. type is
     * dereferenced first and must not be null.
     */
    @Override
    public boolean matches(String type, String code) {
        return type.equalsIgnoreCase("aside") && code.equalsIgnoreCase("workedexample");
    }

    /**
     * Read only when a show-hide widget is parsed. Set it before parseNode so each ShowHideParser
     * receives it.
     */
    public void setParserRegistry(NodeFactoryProvider parserRegistry) {
        this.parserRegistry = parserRegistry;
    }

    /**
     * Passed to dispatchAssetRef for widgets that need book data.
     */
    public void setLinkResolver(BookDataProvider linkResolver) {
        // Stored as given. A null value is passed on unchanged to dispatchAssetRef.
        this.linkResolver = linkResolver;
    }
}
