/*
 * Builds a SectionNode from an ASIDE element read through an XmlPullParser. parseNode walks the
 * element's events while it counts the nesting depth. By tag and class, each start tag is either
 * handed to a nested parser, recorded as table structure, or gathered as text, list or learning
 * objective content. Most nested results are wrapped in a FeatureElement that is appended to the
 * section; their ids go into the section's class name list, and any caption or summary text goes
 * into its labels or summaries. After the walk, resolveContent gives heading, paragraph and audio
 * text a read-along layout. setParser and setResolver supply the registry given to ShowHideParser
 * and the provider passed along with asset references.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.CiteTextElement;
import app.content.CompareElement;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.FeatureElement;
import app.content.GroupElement;
import app.content.LearningObjective;
import app.content.Lesson;
import app.content.SectionNode;
import app.content.SpacerElement;
import app.content.TextElement2;
import app.content.TimelineElement;
import app.content.Unit;
import app.content.BoxElement;
import app.content.ContainerElement2;
import app.content.PairElement;
import app.content.AudioElement;
import app.content.VideoElement;
import app.content.TripleElement;
import app.content.CountedEntries;
import app.content.ListElement;
import app.content.LabeledElement;
import app.content.AssessmentElement;
import app.content.BlockQuoteElement;
import app.content.ItemBlock;
import app.content2.TextElement;
import app.callbacks2.BookDataProvider;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import app.markup.parse.ReadAlongSpotlight;
import sylevik.ReadAlongSection;

import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Node factory for sidebar, activity and learning objective asides. isTag decides which elements
 * it takes, while matches and createNode never claim or build a node.
 */
public class AsideElementParser implements NodeFactoryProvider.NodeFactory {
    /**
     * Compared with the lower-cased class attribute through contains, so any class holding this
     * text counts. For example, "learningObjectiveItem" lowers to "learningobjectiveitem" and
     * matches, and so does "divLearningObjectives".
     */
    private final String learningObjectiveClass = "learningobjective";

    /**
     * Registry passed on to ShowHideParser; set through setParser.
     */
    private NodeFactoryProvider parser;
    /**
     * Handed with widget elements to ParseUtils.dispatchAssetRef; set through setResolver.
     */
    private BookDataProvider resolver;

    /**
     * Table being built. It is replaced on each TABLE start tag and added to the section on the
     * TABLE end tag. As a field, it outlives a single parseNode call.
     */
    private Unit table;
    /**
     * Row most recently opened by a TR; each TD cell is appended to it.
     */
    private Lesson row;

    /**
     * Post-pass over the section's top-level elements. For every FeatureElement child whose tag
     * looks like a heading or paragraph, and for type 1004 audio elements, it fills null item and
     * choice lists and sets a layout. The layout is parsed math when the converted text contains
     * "#math", otherwise an empty ReadAlongSection.
     */
    private void resolveContent(SectionNode section) {
        for (Element2 node : section.getElements()) {
            try {
                // An element that is not a FeatureElement, such as a bare TextElement2 or the
                // table Unit, makes this cast throw. The catch below then skips only that element,
                // because the try sits inside the loop.
                FeatureElement feature = (FeatureElement) node;

                if (feature != null && feature.getChildren().size() > 0) {
                    for (Element2 innerNode : feature.getChildren()) {

                        // Case-sensitive test: an "H" followed by exactly one character, e.g.
                        // "H2", or any name starting with "P". The empty check keeps a null or
                        // empty tag name, such as the cleared one on lists, out of this branch.
                        if (!TextUtils.isEmpty(innerNode.getTagName()) &&
                                (innerNode.getTagName().startsWith("H") && innerNode.getTagName().length() == 2 ||
                                        innerNode.getTagName().startsWith("P"))) {
                            TextElement2 block = (TextElement2) innerNode;
                            if (block.getText() != null) {

                                // The wrap helpers below receive these lists, so null ones are
                                // replaced with empty lists that stay on the block.
                                if (block.getItems() == null)
                                    block.setItems(new ArrayList<>());

                                if (block.getChoices() == null)
                                    block.setChoices(new ArrayList<>());

                                // The text goes through wrapMathInline with the items, then
                                // wrapInlineImages with the choices, then fromHtmlToText. The
                                // result only decides the "#math" test; the block's stored text is
                                // left as it was.
                                String blockText =
                                        ViewUtils.fromHtmlToText(ViewUtils.wrapInlineImages(
                                                ViewUtils.wrapMathInline(block.getText(), block.getItems()), block.getChoices()));
                                // parseMath is given the raw block text, not the converted string
                                // tested above.
                                if (blockText.contains("#math")) {
                                    block.setLayout(ReadAlongSpotlight.parseMath(block.getText()));
                                } else {
                                    block.setLayout(new ReadAlongSection());
                                }
                            }
                        } else if (innerNode instanceof AudioElement &&
                                innerNode.getTypeCode() == 1004) {
                            // The first audio item is cast to TextElement2 without a type check.
                            // It is trimmed and stored back, then given a layout, only when its
                            // text is non-null and not blank; otherwise it keeps whatever layout
                            // it had.
                            AudioElement audioElement = (AudioElement) innerNode;
                            if (audioElement.getAudioItems().size() > 0) {
                                TextElement2 element2 = (TextElement2) audioElement.getAudioItems().get(0);
                                if (element2 != null) {
                                    if (element2.getText() != null) {
                                        if (!TextUtils.isEmpty(element2.getText().trim())) {
                                            element2.setText(element2.getText().trim());
                                            if (element2.getItems() == null)
                                                element2.setItems(new ArrayList<>());

                                            if (element2.getChoices() == null)
                                                element2.setChoices(new ArrayList<>());

                                            String blockText =
                                                    ViewUtils.fromHtmlToText(ViewUtils.wrapInlineImages(
                                                            ViewUtils.wrapMathInline(element2.getText(), element2.getItems()), element2.getChoices()));
                                            if (blockText.contains("#math")) {
                                                ReadAlongSection layout = ReadAlongSpotlight.parseMath(element2.getText());
                                                element2.setLayout(layout);
                                            } else {
                                                element2.setLayout(new ReadAlongSection());
                                            }
                                        }
                                    }
                                }
                            }

                            // The second item is checked with instanceof instead, and gets a
                            // layout with no null or blank text test.
                            if (audioElement.getAudioItems().size() > 1) {
                                if (audioElement.getAudioItems().get(1) instanceof TextElement2) {
                                    if (((TextElement2) audioElement.getAudioItems().get(1)).getItems() == null)
                                        ((TextElement2) audioElement.getAudioItems().get(1)).setItems(new ArrayList<>());

                                    if (((TextElement2) audioElement.getAudioItems().get(1)).getChoices() == null)
                                        ((TextElement2) audioElement.getAudioItems().get(1)).setChoices(new ArrayList<>());

                                    String blockText =
                                            ViewUtils.fromHtmlToText(ViewUtils.wrapInlineImages(
                                                    ViewUtils.wrapMathInline(((TextElement2) audioElement.getAudioItems().get(1)).getText(),
                                                            ((TextElement2) audioElement.getAudioItems().get(1)).getItems()),
                                                    ((TextElement2) audioElement.getAudioItems().get(1)).getChoices()));

                                    if (blockText.contains("#math")) {
                                        ReadAlongSection layout = ReadAlongSpotlight.parseMath(((TextElement2) audioElement.getAudioItems().get(1)).getText());
                                        ((TextElement2) audioElement.getAudioItems().get(1)).setLayout(layout);
                                    } else {
                                        ((TextElement2) audioElement.getAudioItems().get(1)).setLayout(new ReadAlongSection());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ClassCastException e) {
                // A failed cast is logged. The remaining children of that element are skipped, and
                // the loop goes on with the next section element.
                CiteLogger.errorWithCause("AsideElementParser", "Exception", e);
            }
        }
    }

    /**
     * True only when a feature is open, the tag is DIV and the class equals one of the listed
     * border or sidebar names, case-insensitively. It is used both to nest such a div in the open
     * feature and, on an end tag, to flush that feature.
     */
    private boolean isSidebarDiv(FeatureElement feature, String tag, String className) {
        return feature != null && "DIV".equalsIgnoreCase(tag) &&
                ("divSidebar04".equalsIgnoreCase(className) ||
                        "divActivity".equalsIgnoreCase(className) ||
                        "asideSidebarFeatureBorderTop".equalsIgnoreCase(className) ||
                        "asideSidebarFeatureBorderBottom".equalsIgnoreCase(className) ||
                        "asideSidebar05BorderTop".equalsIgnoreCase(className) ||
                        "asideSidebar05BorderBottom".equalsIgnoreCase(className) ||
                        "asideSidebar04BorderTop".equalsIgnoreCase(className) ||
                        "asideSidebar04BorderBottom".equalsIgnoreCase(className) ||
                        "asideActivityBorderBottom".equalsIgnoreCase(className)
                );
    }

    /**
     * Gives each direct text child of four container kinds an id from the shared counter and
     * appends the id to the list. The order is: blocks in order for a group; first, last, then
     * items3 for a triple; children for a block quote; entries for counted entries. Any other type
     * adds nothing. Callers pass the section's class name list, which here gathers element ids.
     */
    private void collectChildren(Element2 blockQuote, List<String> ids, MutableInt id) {
        if (blockQuote instanceof ElementGroup) {
            for (ItemBlock itemBlock : ((ElementGroup) blockQuote).getBlocks()) {
                for (TextElement2 item : itemBlock.getElements()) {
                    ParseUtils.assignId(item, id);
                    ids.add(item.getElementId());
                }
            }
        } else if (blockQuote instanceof TripleElement) {
            // Null first or last parts are skipped, but every items3 entry is given an id.
            TripleElement triple = (TripleElement) blockQuote;
            if (triple.getFirst() != null) {
                Element2 child = triple.getFirst();
                ParseUtils.assignId(child, id);
                ids.add(child.getElementId());
            }
            if (triple.getLast() != null) {
                Element2 child = triple.getLast();
                ParseUtils.assignId(child, id);
                ids.add(child.getElementId());
            }

            for (Element2 first : triple.getItems3()) {
                ParseUtils.assignId(first, id);
                ids.add(first.getElementId());
            }

        } else if (blockQuote instanceof BlockQuoteElement) {
            for (Element2 child : ((BlockQuoteElement) blockQuote).getChildren()) {
                ParseUtils.assignId(child, id);
                ids.add(child.getElementId());
            }
        } else if (blockQuote instanceof CountedEntries) {
            for (TextElement2 entry : ((CountedEntries) blockQuote).getEntries()) {
                ParseUtils.assignId(entry, id);
                ids.add(entry.getElementId());
            }
        }
    }

    /**
     * Expects the parser on the ASIDE start tag, since readElement reads it and the depth count
     * starts at 1. It returns once the matching end tag brings the depth to 0, or at the end of
     * the document. The id counter is shared with every nested parser and helper, so ids keep
     * rising across the whole aside.
     */
    @Override
    public Element2 parseNode(XmlPullParser parser, String prefix, MutableInt id) {
        // Fresh lists let the add helpers and the loop append without null checks.
        SectionNode section = new SectionNode();
        section.readElement(parser);
        section.setLabels(new ArrayList<>());
        section.setSummaries(new ArrayList<>());
        section.setElements(new ArrayList<>());

        // These three parsers are reused for every child in this call; the other nested parsers
        // are created per element.
        TextElementParser childParser = new TextElementParser();

        ListParser listParser = new ListParser();
        FigureParser figureParser = new FigureParser();

        // Class of the ASIDE itself. For the five listed names, its data-contenturn value is added
        // to the class names once, because the contains check skips a duplicate.
        String className = ParseUtils.getAttributeIgnoreCase(parser, "class");
        if (className != null && ("asideSidebar04".equalsIgnoreCase(className) ||
                "asideSidebar05".equalsIgnoreCase(className) ||
                "asideActivity".equalsIgnoreCase(className) ||
                "asideSidebarFeature".equalsIgnoreCase(className) ||
                "divLearningObjectives".equalsIgnoreCase(className))) {
            String urn = ParseUtils.getAttributeIgnoreCase(parser, "data-contenturn");
            if (!TextUtils.isEmpty(urn)) {
                if (!section.getClassNames().contains(urn))
                    section.getClassNames().add(urn);
            }
        }

        // Counts open elements relative to the ASIDE. For example, in ASIDE > DIV.divVideo, depth
        // is 1 after the ASIDE. At the DIV start the branch lowers it to 0 and the shared
        // increment raises it to 1, because VideoElementParser has read through the div's end tag.
        // The closing ASIDE then takes it to 0 and the loop ends.
        int depth = 1;
        // Last start tag and class seen; the END_TAG case also tests them, so they describe the
        // most recent start tag, not the tag being closed.
        String previousTag = null;
        String previousClass = null;

        // Pending learning objective state. Objective parts arrive over several events and are
        // collected here until a non-list tag opens or the ASIDE closes.
        boolean inLearningObjectiveSection = false;
        LearningObjective currentLearningObjective = null;

        // Open feature that later events fill: H4s, paragraphs and sidebar border divs. Delegating
        // branches reset it to null once their own feature is added.
        FeatureElement currentFeature = null;

        while (depth != 0) {
            try {
                // TEXT and other event types fall through the switch unchanged and leave the depth
                // as it is.
                int type = parser.next();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Upper-cased with an English locale, so the exact-case comparisons with
                        // "TABLE", "TR", "TD" and the "H" prefix test work regardless of the
                        // markup's case.
                        previousTag = parser.getName().toUpperCase(Locale.ENGLISH);
                        previousClass = ParseUtils.getAttributeIgnoreCase(parser, "class");

                        // A matching class opens or keeps the pending objective, and reuses one
                        // that already exists. For the objective item classes tested further down,
                        // this runs at the same start tag, so the objective is never null there.
                        if (previousClass != null && previousClass.toLowerCase(Locale.ENGLISH).contains(learningObjectiveClass)) {
                            if (currentLearningObjective == null) {
                                currentLearningObjective = new LearningObjective();
                                currentLearningObjective.setItems(new ArrayList<TextElement2>());
                            }

                            inLearningObjectiveSection = true;
                        } else if (inLearningObjectiveSection) {
                            // any tag other than a list closes the pending learning objective block
                            if (!"OL".equalsIgnoreCase(previousTag) && !"UL".equalsIgnoreCase(previousTag)) {
                                // The flush runs before this tag is dispatched, so the current tag
                                // is handled outside the objective with the flag already cleared.
                                if (currentFeature == null) {
                                    currentFeature = new FeatureElement();
                                    currentFeature.setTagName("DIV");
                                    currentFeature.setClassName2("divLearningObjectives");
                                }

                                // The objective goes into the open feature if there is one,
                                // otherwise into a new divLearningObjectives feature.
                                currentFeature.getChildren().add(currentLearningObjective);
                                section.getElements().add(currentFeature);

                                currentLearningObjective = null;
                                currentFeature = null;
                                inLearningObjectiveSection = false;
                            }
                        }

                        // Copies used for the dispatch chain below; previousTag and previousClass
                        // stay set for the END_TAG case.
                        String tag = previousTag;
                        String divClass = previousClass;

                        // branches that hand the element to a nested parser decrement the depth,
                        // since that parser has already read through the element
                        if ("TABLE".equals(tag)) {
                            // Only the start tag is read, and the depth is not lowered. The rows
                            // and cells inside arrive as their own events in this loop.
                            table = new Unit();
                            table.readElement(parser);
                        } else if ("TR".equals(tag)) {
                            // Appends to the table field, so a TR needs a TABLE opened earlier.
                            row = new Lesson();
                            row.readElement(parser);
                            table.getItems8().add(row);
                        } else if ("TD".equals(tag)) {
                            // Appends to the last row opened, so a TD needs an earlier TR.
                            SpacerElement cell = new SpacerElement();
                            cell.readElement(parser);
                            row.getItems9().add(cell);
                        } else if ("DIV".equalsIgnoreCase(tag) &&
                                (("divImageWiderThanText".equalsIgnoreCase(divClass)) ||
                                        ("divImage50Text".equalsIgnoreCase(divClass)) ||
                                ("divImageTextWidth".equalsIgnoreCase(divClass)) ||
                                ("divImageTextWidthTableImage".equalsIgnoreCase(divClass)) ||
                                ("divImage50TextTableImage".equalsIgnoreCase(divClass)) ||
                                ("divImage50TextMathImage".equalsIgnoreCase(divClass)) ||
                                ("divWidgetTableSL".equalsIgnoreCase(divClass)) ||
                                ("divWidgetMDI".equalsIgnoreCase(divClass)) ||
                                ("divWidgetPU".equalsIgnoreCase(divClass)) ||
                                ("divWidget3PI".equalsIgnoreCase(divClass)) ||
                                ("divImageFullscreen".equalsIgnoreCase(divClass)) ||
                                ("divTextFigure".equalsIgnoreCase(divClass)) ||
                                ("divWidgetHotspot".equalsIgnoreCase(divClass)) ||
                                ("divWidgetEWL".equalsIgnoreCase(divClass)) ||
                                ("divWidgetPDF".equalsIgnoreCase(divClass)) ||
                                ("divWidgetPUSL".equalsIgnoreCase(divClass)) ||
                                ("divImage25Text".equalsIgnoreCase(divClass)) ||
                                ("divImage75Text".equalsIgnoreCase(divClass)) ||
                                ("divCodeSnippetFigure".equalsIgnoreCase(divClass)) ||
                                ("divImageWiderThanTextMathImage".equalsIgnoreCase(divClass)) ||
                                ("divImageFullscreenTableImage".equalsIgnoreCase(divClass)))) {
                            // Figure and widget divs go to FigureParser, which reads through the
                            // div. The result is wrapped in its own feature with its ids, label
                            // and summary recorded.
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            // The cast below needs FigureParser to return a ContainerElement2 for
                            // every listed class: bottom text becomes a label and tail text a
                            // summary.
                            Element2 el = figureParser.parseNode(parser, prefix, id);

                            currentFeature.getChildren().add(el);

                            // Only the divWidgetPU and divWidgetHotspot classes pass their element
                            // to dispatchAssetRef; PU does so before its ids are recorded, and
                            // Hotspot after.
                            if ("divWidgetPU".equalsIgnoreCase(divClass)) {
                                ParseUtils.dispatchAssetRef(el, resolver);
                            }

                            section.getElements().add(currentFeature);
                            addIds(section, el.getClassNames());

                            addLabel(section, ((ContainerElement2) el).getBottomText());
                            addSummary(section, ((ContainerElement2) el).getTailText());

                            if ("divWidgetHotspot".equalsIgnoreCase(divClass)) {
                                ParseUtils.dispatchAssetRef(el, resolver);
                            }
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "divWidgetFlashcards".equalsIgnoreCase(divClass)) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            // Flashcards record the pair's right label as a summary and add no
                            // label.
                            FlashcardElementParser compareParser = new FlashcardElementParser();
                            PairElement pair = (PairElement) compareParser.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(pair);

                            section.getElements().add(currentFeature);
                            addIds(section, pair.getClassNames());
                            addSummary(section, pair.getRightLabel());

                            ParseUtils.dispatchAssetRef(pair, resolver);

                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "divWidgetTimeline".equalsIgnoreCase(divClass)) {
                            // Timelines record their summary text and pass the timeline to
                            // dispatchAssetRef.
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            TimelineParser timelineElementParser = new TimelineParser();
                            TimelineElement timeline = (TimelineElement) timelineElementParser.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(timeline);
                            section.getElements().add(currentFeature);
                            addIds(section, timeline.getClassNames());

                            addSummary(section, timeline.getSummaryText());

                            ParseUtils.dispatchAssetRef(timeline, resolver);
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "divWidgetShowHide".equalsIgnoreCase(divClass)) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            // Only this nested parser is given the registry. No summary is
                            // recorded and no asset reference is dispatched for show-hide groups.
                            ShowHideParser showHide = new ShowHideParser();
                            showHide.setRegistry(this.parser);
                            GroupElement spotlight = (GroupElement) showHide.parseNode(parser, prefix, id);
                            // The group's subheading and heading come from the section's
                            // className2 and tag name, as read from the ASIDE.
                            spotlight.setSubheadingText(section.getClassName2());
                            spotlight.setHeadingText(section.getTagName());
                            currentFeature.getChildren().add(spotlight);
                            section.getElements().add(currentFeature);
                            addIds(section, spotlight.getClassNames());
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "divWidgetSurvey".equalsIgnoreCase(divClass)) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            // Surveys record the compare element's left text as a summary.
                            SurveyElementParser compareParser = new SurveyElementParser();
                            CompareElement compare = (CompareElement) compareParser.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(compare);
                            section.getElements().add(currentFeature);
                            addIds(section, compare.getClassNames());

                            addSummary(section, compare.getLeftText());

                            ParseUtils.dispatchAssetRef(compare, resolver);

                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "divWidgetUCA".equalsIgnoreCase(divClass)) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            UcaParser ucaHandler = new UcaParser();
                            // UCA widgets record the cite text as a summary.
                            CiteTextElement quote = (CiteTextElement) ucaHandler.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(quote);
                            section.getElements().add(currentFeature);
                            addIds(section, quote.getClassNames());

                            addSummary(section, quote.getCiteText());

                            ParseUtils.dispatchAssetRef(quote, resolver);
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) &&
                                ("divWidgetImgSlideshow".equalsIgnoreCase(divClass) ||
                                        "divWidgetVidSlideshow".equalsIgnoreCase(divClass))) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            // Image and video slideshows share SlideshowParser; the class then
                            // picks the icon text, e.g. divWidgetVidSlideshow gives
                            // "VIDEO_SLIDESHOW".
                            SlideshowParser slideshowParser = new SlideshowParser();
                            BoxElement box = (BoxElement) slideshowParser.parseNode(parser, prefix, id);

                            // This branch was only entered with one of the two classes, so the
                            // empty check passes and exactly one icon text is set.
                            if (!TextUtils.isEmpty(divClass)) {
                                if ("divWidgetVidSlideshow".equalsIgnoreCase(divClass)) {
                                    box.setIconText("VIDEO_SLIDESHOW");
                                } else if ("divWidgetImgSlideshow".equalsIgnoreCase(divClass)) {
                                    box.setIconText("IMAGE_SLIDESHOW");
                                }
                            }

                            currentFeature.getChildren().add(box);
                            section.getElements().add(currentFeature);
                            addIds(section, box.getClassNames());

                            addSummary(section, box.getCaptionText3());

                            ParseUtils.dispatchAssetRef(box, resolver);
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "divWidgetGraph".equalsIgnoreCase(divClass)) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            GraphElementParser graphParser = new GraphElementParser();
                            // Graphs record ids and dispatch their asset reference, but add no
                            // label or summary.
                            ListElement graphElement = (ListElement) graphParser.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(graphElement);

                            section.getElements().add(currentFeature);
                            addIds(section, graphElement.getClassNames());
                            ParseUtils.dispatchAssetRef(graphElement, resolver);
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) &&
                                ("divAssessmentItem".equalsIgnoreCase(divClass) ||
                                        "divAssessment".equalsIgnoreCase(divClass) ||
                                        "divTdxAssessmentItem".equalsIgnoreCase(divClass) ||
                                        "divTdxAssessment".equalsIgnoreCase(divClass))) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            AssessmentItemParser assmtHandler = new AssessmentItemParser();
                            // Depth of the div's start tag. If the parser stops on some other
                            // event, the div is still counted open, and its end tag, when this
                            // loop reaches it, lowers the depth instead.
                            int divDepth = parser.getDepth();
                            AssessmentElement ae = (AssessmentElement) assmtHandler.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(ae);
                            addIds(section, ae.getClassNames());

                            section.getElements().add(currentFeature);
                            // AssessmentItemParser reads the item through the div's end tag, unless
                            // the markup ends first.
                            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == divDepth) {
                                depth--;
                            }
                            currentFeature = null;
                        } else if ("OL".equalsIgnoreCase(tag) || "UL".equalsIgnoreCase(tag)) {
                            // Each list gets a feature of its own, and this also replaces any
                            // feature still open.
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            // Outside an objective, the list's tag and class are cleared. With an
                            // empty tag name, resolveContent does not treat it as heading or
                            // paragraph text, and collectChildren gives its items ids.
                            if (!inLearningObjectiveSection) {
                                Element2 list = listParser.parseNode(parser, prefix, id);
                                list.setClassName2("");
                                list.setTagName("");
                                collectChildren(list, section.getClassNames(), id);
                                currentFeature.getChildren().add(list);
                                currentFeature.setClassName2("");
                                section.getElements().add(currentFeature);
                            } else {
                                // Inside an objective, the result must be an ElementGroup. It
                                // becomes the objective list, and its ids go into both the section
                                // and the objective.
                                ElementGroup list = (ElementGroup) listParser.parseNode(parser, prefix, id);
                                list.setClassName2("");
                                list.setTagName("");
                                currentLearningObjective.setObjectiveList(list);
                                section.getClassNames().addAll(list.getClassNames());
                                currentLearningObjective.getClassNames().addAll(list.getClassNames());
                                currentFeature.getChildren().add(currentLearningObjective);
                                currentFeature.setTagName("DIV");
                                currentFeature.setClassName2("divLearningObjectives");
                                section.getElements().add(currentFeature);
                                // Clearing the flag here keeps the next start tag from flushing
                                // the same objective into the section a second time.
                                inLearningObjectiveSection = false;
                            }

                            // ListParser reads on through the enclosing element's end tag, so a
                            // list takes one level more off the depth, as in ShowHideParser.
                            depth -= 2;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "divAudio".equalsIgnoreCase(divClass)) {
                            // Audio gets ids only. A type 1004 audio element has its text laid out
                            // later by resolveContent.
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            AudioElementParser audioHandler = new AudioElementParser();
                            AudioElement audio = (AudioElement) audioHandler.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(audio);
                            addIds(section, audio.getClassNames());

                            section.getElements().add(currentFeature);
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "divVideo".equalsIgnoreCase(divClass)) {
                            // Videos record their transcript as a summary.
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            VideoElementParser videoElementParser = new VideoElementParser();
                            VideoElement video = (VideoElement) videoElementParser.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(video);
                            section.getElements().add(currentFeature);
                            addIds(section, video.getClassNames());

                            addSummary(section, video.getTranscript());
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "poem".equalsIgnoreCase(divClass)) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            // The poem must be a TripleElement; its first, last and items3 parts
                            // get ids through collectChildren.
                            PoetryParser poetryParser = new PoetryParser();
                            TripleElement poem = (TripleElement) poetryParser.parseNode(parser, prefix, id);

                            collectChildren(poem, section.getClassNames(), id);

                            currentFeature.getChildren().add(poem);
                            section.getElements().add(currentFeature);
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) && "playContent".equalsIgnoreCase(divClass)) {
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            // Play content must be CountedEntries; each entry gets an id.
                            PlayContentParser playParser = new PlayContentParser();
                            CountedEntries play = (CountedEntries) playParser.parseNode(parser, prefix, id);

                            collectChildren(play, section.getClassNames(), id);

                            currentFeature.getChildren().add(play);
                            section.getElements().add(currentFeature);
                            depth--;
                            currentFeature = null;
                        } else if ("DIV".equalsIgnoreCase(tag) &&
                                ("divTable".equalsIgnoreCase(divClass) ||
                                        "divTableTextWidth".equalsIgnoreCase(divClass) ||
                                        "divTableWiderThanText".equalsIgnoreCase(divClass) ||
                                        "divTableFullscreen".equalsIgnoreCase(divClass))) {

                            // Tables wrapped in these divs go to HtmlTableParser as a whole, not
                            // through the TABLE, TR and TD path above.
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            HtmlTableParser htmlTableParser = new HtmlTableParser();
                            LabeledElement element = (LabeledElement) htmlTableParser.parseNode(parser, prefix, id);
                            currentFeature.getChildren().add(element);

                            section.getElements().add(currentFeature);
                            addIds(section, element.getClassNames());
                            depth--;
                            currentFeature = null;
                        } else if (inLearningObjectiveSection && "H2".equalsIgnoreCase(tag)) {

                            // The header label becomes the objective heading and the item class is
                            // appended as an objective item. Both get ids recorded in the section
                            // and the objective. An H2 with another class is not consumed: its
                            // content is walked by this loop, and its end tag balances the depth.
                            if ("heading2LearningObjectiveListHeaderLabel".equalsIgnoreCase(divClass)) {

                                currentLearningObjective.setHeading((TextElement2) childParser.parseNode(parser, prefix, id));
                                ParseUtils.assignId(currentLearningObjective.getHeading(), id);
                                section.getClassNames().add(currentLearningObjective.getHeading().getElementId());

                                currentLearningObjective.getClassNames().add(currentLearningObjective.getHeading().getElementId());
                                depth--;

                            } else if ("heading2learningObjectiveItem".equalsIgnoreCase(divClass)) {

                                // Tag and class are set back to fixed values after parsing.
                                TextElement2 item = (TextElement2) childParser.parseNode(parser, prefix, id);
                                item.setTagName("H2");
                                item.setClassName2("heading2learningObjectiveItem");

                                ParseUtils.assignId(item, id);

                                section.getClassNames().add(item.getElementId());

                                currentLearningObjective.getClassNames().add(item.getElementId());

                                currentLearningObjective.addItem(item);
                                depth--;
                            }
                        } else if (tag.startsWith("H") && tag.length() == 2 ||
                                tag.equalsIgnoreCase("P") ||
                                "LI".equalsIgnoreCase(tag)) {

                            // Because && binds tighter than ||, the "learningObjectiveItem mathml"
                            // class is taken for any H, P or LI tag here, not only P. Its class
                            // holds "learningobjective", so the objective was opened at this same
                            // start tag.
                            if ("P".equalsIgnoreCase(tag) && "learningObjectiveItem".equalsIgnoreCase(divClass) ||
                                    "learningObjectiveItem mathml".equalsIgnoreCase(divClass)) {
                                TextElement2 item = (TextElement2) childParser.parseNode(parser, prefix, id);
                                item.setTagName("P");
                                item.setClassName2("learningObjectiveItem");
                                ParseUtils.assignId(item, id);
                                section.getClassNames().add(item.getElementId());
                                currentLearningObjective.getClassNames().add(item.getElementId());
                                currentLearningObjective.addItem(item);
                                depth--;
                            } else if ("P".equalsIgnoreCase(tag) && "dialogueCredit".equalsIgnoreCase(divClass)) {
                                // A dialogue credit gets its own feature; no id is assigned to the
                                // credit here.
                                currentFeature = new FeatureElement();
                                currentFeature.readElement(parser);

                                TextElement2 credit = (TextElement2) childParser.parseNode(parser, prefix, id);
                                credit.setTagName("P");
                                credit.setClassName2("dialogueCredit");
                                currentFeature.getChildren().add(credit);
                                section.getElements().add(currentFeature);
                                section.getClassNames().addAll(currentFeature.getClassNames());
                                depth--;
                                currentFeature = null;
                            } else if ("H4".equalsIgnoreCase(tag)) {
                                // Goes into the feature opened by an enclosing DIV, or, without
                                // one, into its own. The feature is added to the section but stays
                                // open afterwards.
                                if (currentFeature == null) {
                                    // This runs only when no feature is open, and the new feature
                                    // stays open for the text that follows.
                                    currentFeature = new FeatureElement();
                                    currentFeature.readElement(parser);
                                }
                                // The depth decrement below relies on parseParagraph reading
                                // through the H4's end tag.
                                ParseUtils.parseParagraph(currentFeature, parser, prefix, id);
                                section.getClassNames().addAll(currentFeature.getClassNames());
                                section.getElements().add(currentFeature);
                                depth--;
                            } else {
                                // Read before childParser moves past the start tag, since
                                // attributes are only available while the parser is on a START_TAG
                                // event.
                                String urn = ParseUtils.getAttributeIgnoreCase(parser, "data-contentUrn");
                                TextElement2 text = (TextElement2) childParser.parseNode(parser, prefix, id);

                                // In an objective, the parsed text is rebuilt as a P with class
                                // paragraphLearningObjective, whatever its original tag, and it
                                // keeps the parsed layout and the content URN.
                                if (inLearningObjectiveSection) {
                                    String content = text.getText();
                                    String spanText = null;
                                    // a leading span holds the objective's label
                                    if (content != null && content.trim().startsWith("<span")) {
                                        // For content '<span class="n">1.</span> Describe',
                                        // spanText becomes "1." and content becomes " Describe".
                                        // The first '>' ends the opening span tag, and 7 is the
                                        // length of "</span>".
                                        spanText = content.substring(content.indexOf(">") + 1, content.indexOf("</span>"));
                                        content = content.substring(content.indexOf("</span>") + 7);
                                    }

                                    ReadAlongSection layout = text.getLayout();
                                    TextElement2 objective = new TextElement2();
                                    objective.setText(content);
                                    objective.setSpanText(spanText);
                                    objective.setTagName("P");
                                    objective.setClassName2("paragraphLearningObjective");
                                    objective.setContentUrn(urn);
                                    objective.setLayout(layout);
                                    ParseUtils.assignId(objective, id);
                                    section.getClassNames().add(objective.getElementId());
                                    currentLearningObjective.getClassNames().add(objective.getElementId());
                                    currentLearningObjective.addItem(objective);
                                } else if (currentFeature != null && !TextUtils.isEmpty(currentFeature.getTagName())) {
                                    // Text joins an open feature that has a tag name, gets an id,
                                    // and closes that feature.
                                    currentFeature.getChildren().add(text);
                                    ParseUtils.assignId(text, id);
                                    section.getClassNames().add(text.getElementId());
                                    // An H4 may have added the feature already.
                                    if (!section.getElements().contains(currentFeature))
                                        section.getElements().add(currentFeature);
                                    currentFeature = null;
                                } else {
                                    // With no open feature, the text stands alone in the section
                                    // and is given no id here.
                                    section.getElements().add(text);
                                }
                                depth--;
                            }
                        } else if (isSidebarDiv(currentFeature, tag, divClass)) {
                            // A border div inside an open feature becomes an empty child feature.
                            // Its content is still walked by this loop and goes to the outer open
                            // feature.
                            Element2 element = new FeatureElement();
                            element.readElement(parser);
                            currentFeature.getChildren().add(element);
                        } else if (tag.equalsIgnoreCase("DIV") && !inLearningObjectiveSection) {
                            // A DIV whose own class contains "learningobjective", such as
                            // divLearningObjectives, keeps the flag set and so opens no feature
                            // here. Any other DIV opens a feature and replaces one still open.
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);
                        } else if ("blockquote".equalsIgnoreCase(tag) &&
                                ("marginalia".equalsIgnoreCase(divClass) ||
                                        "blockquoteMarginalia".equalsIgnoreCase(divClass) ||
                                        "blockquoteMarginaliaAttr".equalsIgnoreCase(divClass))) {

                            // Marginalia block quotes get their own feature, and their children
                            // get ids.
                            currentFeature = new FeatureElement();
                            currentFeature.readElement(parser);

                            BlockQuoteElementParser blockQuoteParser = new BlockQuoteElementParser();
                            Element2 quote = blockQuoteParser.parseNode(parser, prefix, id);

                            collectChildren(quote, section.getClassNames(), id);

                            currentFeature.getChildren().add(quote);
                            section.getElements().add(currentFeature);

                            depth--;
                            currentFeature = null;
                        }

                        // Shared increment for every start tag; branches that consumed their
                        // element lowered the depth first, so the net change is zero.
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        // Each end tag named TABLE adds the current table, rows included.
                        if ("TABLE".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH))) {
                            // Adds the table; each row was added when its TR opened. Both
                            // fields stay set after the table closes.
                            section.getElements().add(table);
                        } else if (isSidebarDiv(currentFeature, previousTag, previousClass)) {
                            // Tested against the last start tag, so for an empty border div such
                            // as <div class="asideSidebar04BorderTop"/> inside an open feature,
                            // its end tag adds the feature once and closes it.
                            if (!section.getElements().contains(currentFeature))
                                section.getElements().add(currentFeature);
                            currentFeature = null;
                        } else if ("ASIDE".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH)) && inLearningObjectiveSection) {
                            // On the ASIDE end tag a pending objective is flushed, unless the last
                            // start tag was a list, whose branch already added it. If the feature
                            // is already in the section, it keeps its position.
                            if (!"OL".equalsIgnoreCase(previousTag) && !"UL".equalsIgnoreCase(previousTag)) {
                                if (currentFeature == null) {
                                    currentFeature = new FeatureElement();
                                    currentFeature.setTagName("DIV");
                                    currentFeature.setClassName2("divLearningObjectives");
                                }

                                currentFeature.getChildren().add(currentLearningObjective);

                                if (!section.getElements().contains(currentFeature)) {
                                    section.getElements().add(currentFeature);
                                } else {
                                    int index = section.getElements().indexOf(currentFeature);
                                    section.getElements().set(index, currentFeature);
                                }

                                currentLearningObjective = null;
                                currentFeature = null;
                                inLearningObjectiveSection = false;
                            }
                        }

                        // Every end tag lowers the depth, and the ASIDE's own end tag brings it to
                        // 0.
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        // The document end also stops the loop, even if elements are still counted
                        // open.
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException e) {
                // Read errors are logged, then rethrown unchecked, so no section is returned.
                CiteLogger.errorWithCause("AsideElementParser", "Exception", e);
                throw new IllegalStateException(e);
            }
        }


        // Layouts are set only after every child is in place, since resolveContent walks the
        // finished element list.
        resolveContent(section);

        return section;
    }

    /**
     * Takes only ASIDE tags whose whole class value equals one of the listed names, ignoring case.
     * For example, "asideSidebar04 extra" does not match, and a null tag or class gives false.
     */
    @Override
    public boolean isTag(String tag, String className) {
        return tag != null && tag.equalsIgnoreCase("ASIDE") &&
                ("asideSidebar04".equalsIgnoreCase(className) ||
                        "asideSidebar05".equalsIgnoreCase(className) ||
                        "asideActivity".equalsIgnoreCase(className) ||
                        "asideSidebarFeature".equalsIgnoreCase(className) ||
                        ("divLearningObjectives".equalsIgnoreCase(className) &&
                                !"asideWorkedExample1".equalsIgnoreCase(className) &&
                                !"asideWorkedExample2".equalsIgnoreCase(className) &&
                                !"asideSidebar01".equalsIgnoreCase(className) &&
                                !"asideSidebar02".equalsIgnoreCase(className) &&
                                !"asideSidebar03".equalsIgnoreCase(className) &&
                                !"asideTacticBox".equalsIgnoreCase(className)));
    }

    /**
     * This factory never claims elements through matches.
     */
    @Override
    public boolean matches(String tag, String className) {
        return false;
    }

    /**
     * No node is built from a TextElement; parseNode is the only building path.
     */
    @Override
    public Element2 createNode(TextElement node) {
        return null;
    }

    /**
     * A null label is skipped, while an empty string is still added.
     */
    private void addLabel(SectionNode node, String labelText) {
        if (labelText != null)
            node.getLabels().add(labelText);
    }

    /**
     * A null summary is skipped, so nested results with no summary text add nothing.
     */
    private void addSummary(SectionNode node, String summaryText) {
        if (summaryText != null)
            node.getSummaries().add(summaryText);
    }

    /**
     * A null id list from a nested element adds nothing.
     */
    private void addIds(SectionNode node, List<String> ids) {
        if (ids != null)
            node.getClassNames().addAll(ids);
    }

    /**
     * Needed before parsing a show-hide widget, whose nested parser receives this registry.
     */
    public void setParser(NodeFactoryProvider parser) {
        this.parser = parser;
    }

    /**
     * Provider passed to dispatchAssetRef for figure PU, hotspot, flashcard, timeline, survey,
     * UCA, slideshow and graph widgets.
     */
    public void setResolver(BookDataProvider resolver) {
        this.resolver = resolver;
    }
}
