/*
 * Loads an XHTML file and flattens it into a list of content elements emitted through RxJava.
 * loadContent defers parseFile, which walks the pull-parser events and asks the
 * NodeFactoryProvider for a factory for each start tag. That factory reads the element, and the
 * result is routed by type. List items are added directly, section and aside containers are
 * flattened with their parents' attributes, and show/hide widgets are wrapped and renamed.
 * Everything else goes through addIfNonEmpty, which drops empty text and splits long tables. All
 * helpers append to one shared output list in document order.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.MutableInt;
import android.util.Xml;

import app.callbacks2.BookDataProvider;
import app.content.AsideContainer;
import app.content.AsideElement;
import app.content.BoxElement;
import app.content.CountedEntries;
import app.content.DividerElement;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.ElementList2;
import app.content.FeatureElement;
import app.content.GroupElement;
import app.content.ItemBlock;
import app.content.SectionNode;
import app.content.TextElement2;
import app.content3.ContentLoader;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XhtmlParser implements ContentLoader {
    /**
     * Chooses the factory for each start tag. It is also handed to the aside, worked-example,
     * show/hide and multi-column factories before they parse.
     */
    private final NodeFactoryProvider parserRegistry;

    public XhtmlParser(Context context, NodeFactoryProvider parserRegistry) {
        this.parserRegistry = parserRegistry;
    }

    /**
     * Flattens a section into the output list. Only the first child (index 0) gets the section
     * caption as context and is marked expanded; if that child is a FeatureElement, all of its
     * grandchildren get this. Within a feature, the first GroupElement grandchild goes through
     * collectShowHideWidget, and the break skips the grandchildren after it, while earlier ones
     * are already added. A ClassCastException is logged and keeps what was already appended.
     */
    private void collectSectionChildren(SectionNode section, List<Element2> list) {

        try {
            ParseUtils.wrapAsideActivity(section);
            int index = 0;
            for (Element2 child : section.getChildren()) {
                if (child instanceof FeatureElement) {
                    FeatureElement childElement = (FeatureElement) child;
                    if (childElement != null && childElement.getChildren().size() > 0) {
                        for (Element2 grandchild2 : childElement.getChildren()) {
                            if (grandchild2 instanceof GroupElement) {
                                collectShowHideWidget((GroupElement) grandchild2, list);
                                break;
                            }
                            if (index == 0 && grandchild2 != null) {
                                setContextAndVisible(grandchild2, section.getCaption());
                            }
                            addWithParentAttrs(grandchild2, list, section);
                        }
                    }
                } else {
                    if (index == 0 && child != null) {
                        setContextAndVisible(child, section.getCaption());
                    }
                    addWithParentAttrs(child, list, section);
                }
                index++;
            }
        } catch (ClassCastException e) {
            CiteLogger.errorWithCause("XhtmlParserImpl", "Exception", e);
        }
    }

    /**
     * Each flattened child is marked hidden and tagged with its container's class and tag name
     * before addIfNonEmpty checks it for empty text and table size.
     */
    private void addWithParentAttrs(Element2 element, List<Element2> list, Element2 parent) {
        element.setMediaType(parent.getClassName2());
        element.setContentType(parent.getTagName());
        element.setHidden(true);
        addIfNonEmpty(list, element);
    }

    /**
     * Same walk as collectSectionChildren, for aside containers. wrapAsideWorked runs first,
     * AsideElement children are expanded into their grandchildren, and the first GroupElement
     * grandchild ends that aside's walk.
     */
    private void collectListChildren(AsideContainer container, List<Element2> list) {
        try {
            ParseUtils.wrapAsideWorked(container);
            int index = 0;
            for (Element2 child : container.getChildren()) {
                if (child instanceof AsideElement) {
                    AsideElement childElement = (AsideElement) child;
                    if (childElement != null && childElement.getChildren().size() > 0) {
                        for (Element2 grandchild2 : childElement.getChildren()) {
                            if (grandchild2 instanceof GroupElement) {
                                collectShowHideWidget((GroupElement) grandchild2, list);
                                break;
                            }
                            if (index == 0 && grandchild2 != null) {
                                setContextAndVisible(grandchild2, container.getCaption());
                            }
                            addWithParentAttrs(grandchild2, list, container);
                        }
                    }
                } else {
                    if (index == 0 && child != null) {
                        setContextAndVisible(child, container.getCaption());
                    }
                    addWithParentAttrs(child, list, container);
                }

                index++;
            }
        } catch (ClassCastException e) {
            CiteLogger.errorWithCause("XhtmlParserImpl", "Exception", e);
        }

    }

    /**
     * List items are appended as they are and then have their asset references dispatched. Unlike
     * the other paths, they skip the empty-text filter and table splitting.
     */
    private void addAllChildren(ElementList2 elementList, List<Element2> list, final BookDataProvider bookDataProvider) {
        ArrayList<Element2> items = elementList.getItems2();
        list.addAll(items);
        for (Element2 item : items) {
            ParseUtils.dispatchAssetRef(item, bookDataProvider);
        }

    }

    /**
     * Renames each of the widget's extra children after addShowHideWrappers has inserted the
     * wrappers, then marks the child hidden and emits it. The new subheading is the widget class
     * plus a suffix chosen by the child's hidden flag and old subheading, and the heading becomes
     * the widget's tag name. For class divWidgetShowHide, a hidden child with subheading
     * asideSidebarFeature becomes divWidgetShowHide.ASIDE_FEATURE_SHOWHIDE, and a visible one
     * becomes divWidgetShowHide.SHOWHIDE_ASIDE_FEATURE.
     */
    private void collectWidgetChildren(GroupElement widget, List<Element2> list) {
        try {
            addShowHideWrappers(widget);
            for (Element2 child : widget.getExtraChildren()) {
                if (child != null && widget.getExtraChildren().size() > 0) {
                    // For class divWidgetShowHide, the spacer from addShowHideWrappers has
                    // subheading divWidgetShowHide.SHOW_HIDE_TOP_BOTTOM_SPACE. In either branch it
                    // matches the third case and keeps that value on both of its visits.
                    if (child.isHidden() && child.getSubheadingText() != null) {
                        if (child.getSubheadingText().equalsIgnoreCase("asideSidebar05")) {
                            child.setSubheadingText(widget.getClassName2() + ".ASIDE05_SHOWHIDE");
                            child.setHeadingText(widget.getTagName());
                        } else if (child.getSubheadingText().equalsIgnoreCase("asideSidebarFeature")) {
                            child.setSubheadingText(widget.getClassName2() + ".ASIDE_FEATURE_SHOWHIDE");
                            child.setHeadingText(widget.getTagName());
                        } else if (child.getSubheadingText().equalsIgnoreCase("divWidgetShowHide.SHOW_HIDE_TOP_BOTTOM_SPACE")) {
                            child.setSubheadingText(widget.getClassName2() + ".SHOW_HIDE_TOP_BOTTOM_SPACE");
                            child.setHeadingText(widget.getTagName());
                        } else {
                            child.setSubheadingText(widget.getClassName2());
                            child.setHeadingText(widget.getTagName());
                        }
                    } else if (!child.isHidden() && child.getSubheadingText() != null) {
                        // Visible border-top and border-bottom children are checked by class
                        // first, so they get the plain widget class whatever their subheading.
                        if (child.getClassName2() != null && (child.getClassName2().equalsIgnoreCase("asideSidebar05BorderTop") || child.getClassName2().equalsIgnoreCase("asideSidebar05BorderBottom") || child.getClassName2().equalsIgnoreCase("asideSidebarFeatureBorderTop") || child.getClassName2().equalsIgnoreCase("asideSidebarFeatureBorderBottom"))) {
                            child.setSubheadingText(widget.getClassName2());
                            child.setHeadingText(widget.getTagName());
                        } else if (child.getSubheadingText().equalsIgnoreCase("asideSidebar05")) {
                            child.setSubheadingText(widget.getClassName2() + ".SHOWHIDE_ASIDE05");
                            child.setHeadingText(widget.getTagName());
                        } else if (child.getSubheadingText().equalsIgnoreCase("asideSidebarFeature")) {
                            child.setSubheadingText(widget.getClassName2() + ".SHOWHIDE_ASIDE_FEATURE");
                            child.setHeadingText(widget.getTagName());
                        } else if (child.getSubheadingText().equalsIgnoreCase("divWidgetShowHide.SHOW_HIDE_TOP_BOTTOM_SPACE")) {
                            child.setSubheadingText(widget.getClassName2() + ".SHOW_HIDE_TOP_BOTTOM_SPACE");
                            child.setHeadingText(widget.getTagName());
                        } else {
                            child.setSubheadingText(widget.getClassName2());
                            child.setHeadingText(widget.getTagName());
                        }
                    } else {
                        // A child with no subheading also gets the plain widget class.
                        child.setSubheadingText(widget.getClassName2());
                        child.setHeadingText(widget.getTagName());
                    }
                    // Every emitted child ends hidden, whichever branch ran.
                    child.setHidden(true);
                    addIfNonEmpty(list, child);
                }
            }
        } catch (ClassCastException e) {
            CiteLogger.errorWithCause("XhtmlParserImpl", "Exception", e);
        }

    }

    /**
     * Gives the first flattened child its container's caption as context and marks it expanded;
     * addWithParentAttrs then marks the same element hidden.
     */
    private void setContextAndVisible(Element2 element, String caption) {
        element.setContext(caption);
        element.setExpanded(true);
    }

    private Single<List<Element2>> parseFile(String path, BookDataProvider bookDataProvider) throws Exception {
        // One counter, starting at 99, is shared by every factory call for this file, so any
        // change a factory makes carries over to later elements.
        MutableInt mutableInt = new MutableInt(99);
        FileInputStream inputStream = null;
        Exception exception;
        //get file input stream
        try {
            // A missing file leaves inputStream null, and it is passed to setInput as is.
            File file = new File(path);
            if (file.exists()) {
                try {
                    inputStream = new FileInputStream(file);
                } catch (Exception exc) {
                    CiteLogger.errorWithCause("XhtmlParserImpl", "Exception", exc);
                    // An open failure is logged and rethrown. It is not one of the caught types,
                    // so it leaves parseFile after the finally block, and loadContent's defer
                    // turns it into an error.
                    throw exc;
                }
            }

            //get file directory
            int separatorPosition = path.lastIndexOf(File.separator);
            // The directory keeps its trailing separator and is passed to each factory in the
            // bookId slot. For example, /data/book/ch1.xhtml gives /data/book/, while ch1.xhtml
            // (index -1) or /ch1.xhtml (index 0) gives an empty string.
            String directory = (separatorPosition > 0) ? path.substring(0, separatorPosition + 1) : "";

            //loop over tags and create nodes using defined parsers
            List<Element2> list = new ArrayList<>();
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            // Relaxed mode accepts loosely formed markup, and DOCTYPE declarations are not
            // processed.
            xmlPullParser.setFeature(Xml.FEATURE_RELAXED, true);
            xmlPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", false);
            xmlPullParser.setInput(inputStream, null);
            int eventType = xmlPullParser.getEventType();
            String currentNumber = null;
            // Only start tags are acted on. The shown factories read up to their element's end
            // tag, so next() at the bottom resumes after that element. Tags with no factory are
            // stepped into, so matching elements nested in them are still found.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    String className = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "class");
                    // Upper-casing with Locale.ENGLISH keeps the lookup independent of the device
                    // locale.
                    NodeFactoryProvider.NodeFactory nodeFactory = parserRegistry.createPrimary(tagName.toUpperCase(Locale.ENGLISH), className);
                    // A container's start number is held until the next parsed element that is
                    // CountedEntries, which receives it and clears it; other elements parsed in
                    // between leave it in place.
                    if ("container".equalsIgnoreCase(className)) {
                        currentNumber = ParseUtils.getAttributeIgnoreCase(xmlPullParser, "data-startNumber");
                    }
                    if (nodeFactory != null) {
                        // These factory types receive the book data provider, the registry, or
                        // both before they parse.
                        if (nodeFactory instanceof AsideElementParser) {
                            ((AsideElementParser) nodeFactory).setResolver(bookDataProvider);
                            ((AsideElementParser) nodeFactory).setParser(parserRegistry);
                        } else if (nodeFactory instanceof AsideWorkedExampleParser) {
                            ((AsideWorkedExampleParser) nodeFactory).setLinkResolver(bookDataProvider);
                            ((AsideWorkedExampleParser) nodeFactory).setParserRegistry(parserRegistry);
                        } else if (nodeFactory instanceof ShowHideParser) {
                            ((ShowHideParser) nodeFactory).setResolver(bookDataProvider);
                            ((ShowHideParser) nodeFactory).setRegistry(parserRegistry);
                        } else if (nodeFactory instanceof MultiColumnParser) {
                            ((MultiColumnParser) nodeFactory).setParserFactory(parserRegistry);
                        } else if (nodeFactory instanceof PopoverContentParser) {
                            ((PopoverContentParser) nodeFactory).setContentCallback(bookDataProvider);
                        }
                        Element2 element2 = nodeFactory.parseNode(xmlPullParser, directory, mutableInt);
                        if (currentNumber != null && element2 instanceof CountedEntries) {
                            ((CountedEntries) element2).setCount(currentNumber);
                            currentNumber = null;
                        }
                        if (!TextUtils.isEmpty(className)) {
                            // For the two slideshow classes, the result is cast to BoxElement and
                            // labelled with its slideshow kind.
                            if (className.equalsIgnoreCase("divWidgetVidSlideshow")) {
                                ((BoxElement) element2).setIconText("VIDEO_SLIDESHOW");
                            } else if (className.equalsIgnoreCase("divWidgetImgSlideshow")) {
                                ((BoxElement) element2).setIconText("IMAGE_SLIDESHOW");
                            }
                        }
                        // The result's type chooses how it is flattened; every path except
                        // ElementList2 dispatches the element's own asset reference first.
                        if (element2 instanceof ElementList2) {
                            addAllChildren((ElementList2) element2, list, bookDataProvider);
                        } else if (element2 instanceof SectionNode) {
                            ParseUtils.dispatchAssetRef(element2, bookDataProvider);
                            collectSectionChildren((SectionNode) element2, list);
                        } else if (element2 instanceof AsideContainer) {
                            ParseUtils.dispatchAssetRef(element2, bookDataProvider);
                            collectListChildren((AsideContainer) element2, list);
                        } else if (element2 instanceof GroupElement) {
                            ParseUtils.dispatchAssetRef(element2, bookDataProvider);
                            // A widget is preceded in the list by a P divider that carries the
                            // widget's caption as context.
                            DividerElement dividerElement2 = new DividerElement();
                            dividerElement2.setContext(element2.getCaption());
                            dividerElement2.setClassName2("paragraphNumeroUno");
                            dividerElement2.setTagName("P");
                            list.add(dividerElement2);
                            collectWidgetChildren((GroupElement) element2, list);
                        } else {
                            ParseUtils.dispatchAssetRef(element2, bookDataProvider);
                            addIfNonEmpty(list, element2);
                        }
                    }
                }
                // Advances past the current event, or past the end tag a factory stopped on.
                eventType = xmlPullParser.next();
            }
            // Returning here still runs the finally block, so the stream is closed before the list
            // is emitted.
            return Single.just(list);
        } catch (XmlPullParserException | IOException e) {
            // Parser and read errors are held and returned as Single.error once the stream is
            // closed.
            exception = e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Single.error(exception);
    }

    /**
     * Splits the rows of a table whose first block has more than 200 elements into consecutive
     * table copies. The first two copies take n/50 rows each (integer division), and each later
     * copy is as long as all earlier ones together, until the rows run out. For 253 rows k is 5,
     * and the copies hold rows 0-4, 5-9, 10-19, 20-39, 40-79, 80-159 and 160-252. Each copy keeps
     * the table's flags, tag, label, caption, key and ref, and lists its own rows' captions as
     * class names.
     */
    private void splitTableRows(List<Element2> list, ElementGroup table, List<TextElement2> elements) {
        ElementGroup tableGroup = null;
        List<ItemBlock> itemBlockList = null;
        List<String> colNames = null;
        List<TextElement2> elementList = null;
        int listPos = elements.size();
        // k is the index where the next copy starts; because this runs only above 200 rows, the
        // first chunk is at least 4 rows.
        int k = listPos / 50;

        int counter1;
        for (counter1 = 0; counter1 < listPos; ++counter1) {
            //start a new table copy at each chunk boundary
            if (counter1 == 0 || counter1 == k) {
                tableGroup = new ElementGroup();
                tableGroup.setEnabled(table.isEnabled());
                tableGroup.setSkipped(table.isSkipped());
                tableGroup.setTagName(table.getTagName());
                tableGroup.setLabel(table.getLabel());
                tableGroup.setContext(table.getCaption());
                tableGroup.setElementKey(table.getElementKey());
                tableGroup.setRef(table.getRef());
                itemBlockList = new ArrayList<>();
                ItemBlock itemBlock = new ItemBlock();
                colNames = new ArrayList<>();
                itemBlockList.add(itemBlock);
                // The copy's single block borrows the identifier of the original's first block;
                // the original's other blocks are not copied.
                itemBlock.setIdentifier(table.getBlocks().get(0).getIdentifier());
                tableGroup.setItems(itemBlockList);
                elementList = new ArrayList<>();
                itemBlock.setElements(elementList);
                // At index 0, k stays n/50. At each later boundary the index equals the old k, so
                // k doubles: 5, 10, 20, 40.
                k += counter1;
            }

            //add text elements to the current table
            colNames.add(elements.get(counter1).getCaption());
            elementList.add(elements.get(counter1));
            // Looks one index ahead: if the next row starts a new copy or the rows run out, the
            // current copy is finished and appended; otherwise the index is restored and filling
            // continues.
            if (++counter1 != k && counter1 != listPos) {
                --counter1;
                continue;
            }
            --counter1;

            //add the current table to the parentList
            tableGroup.setClassNames(colNames);
            list.add(tableGroup);
        }
    }

    /**
     * Has three outcomes. A table whose first block exceeds 200 elements is replaced by its split
     * copies, a text element with null or empty text is dropped, and anything else is appended. A
     * table of exactly 200 rows is added whole.
     */
    private void addIfNonEmpty(List<Element2> list, Element2 element) {
        if (element instanceof ElementGroup && ((ElementGroup) element).getBlocks() != null && !((ElementGroup) element).getBlocks().isEmpty() && ((ElementGroup) element).getBlocks().get(0) != null && (((ElementGroup) element).getBlocks().get(0)).getElements() != null && (((ElementGroup) element).getBlocks().get(0)).getElements().size() > 200) {
            splitTableRows(list, (ElementGroup) element, (((ElementGroup) element).getBlocks().get(0)).getElements());
        } else if (element instanceof TextElement2 && (((TextElement2) element).getText() == null || ((TextElement2) element).getText().isEmpty())) {
            // text elements without text are dropped
        } else {
            list.add(element);
        }
    }

    /**
     * Inserts wrapper elements into the widget's extra children in place. A copy carrying the
     * widget's second element, caption, class and tag goes at the index equal to the number of top
     * children. For class divWidgetShowHide with a tag name, a top wrapper and a spacer go at both
     * ends, using the same two instances each time. So extra children [A, B] with one top child
     * become [top, spacer, A, copy, B, spacer, top].
     */
    public void addShowHideWrappers(GroupElement widget) {
        GroupElement widgetHidden = new GroupElement();
        widgetHidden.setSecondElement(widget.getSecondElement());
        widgetHidden.setContext(widget.getCaption());
        widgetHidden.setClassName2(widget.getClassName2());
        widgetHidden.setTagName(widget.getTagName());
        widget.getExtraChildren().add(widget.getTopChildren().size(), widgetHidden);

        if (!TextUtils.isEmpty(widget.getClassName2()) && !TextUtils.isEmpty(widget.getTagName()) && widget.getClassName2().equalsIgnoreCase("divWidgetShowHide")) {
            GroupElement topWidget = new GroupElement();

            // The top wrapper's suffix follows the widget's subheading only when its heading text
            // is also non-empty; otherwise the plain .SHOW_HIDE_TOP suffix is used.
            if (!TextUtils.isEmpty(widget.getSubheadingText()) && !TextUtils.isEmpty(widget.getHeadingText()) && widget.getSubheadingText().equalsIgnoreCase("asideSidebar05")) {
                topWidget.setClassName2(widget.getClassName2() + ".SHOW_HIDE_TOP.ASIDE05");
            } else if (!TextUtils.isEmpty(widget.getSubheadingText()) && !TextUtils.isEmpty(widget.getHeadingText()) && widget.getSubheadingText().equalsIgnoreCase("asideSidebarFeature")) {
                topWidget.setClassName2(widget.getClassName2() + ".SHOW_HIDE_TOP.ASIDE_FEATURE");
            } else {
                topWidget.setClassName2(widget.getClassName2() + ".SHOW_HIDE_TOP");
            }
            //spacer placed next to the top wrapper at both ends
            GroupElement topWidget2 = new GroupElement();
            topWidget2.setClassName2(widget.getClassName2() + ".SHOW_HIDE_TOP_BOTTOM_SPACE");
            topWidget2.setTagName(widget.getTagName());
            topWidget2.setSubheadingText(widget.getClassName2() + ".SHOW_HIDE_TOP_BOTTOM_SPACE");
            topWidget2.setHeadingText(widget.getTagName());
            topWidget.setTagName(widget.getTagName());
            topWidget.setLocked(false);

            widget.getExtraChildren().add(0, topWidget2);
            widget.getExtraChildren().add(0, topWidget);

            // Because the same instances are inserted twice, later renaming passes visit each
            // wrapper twice.
            widget.getExtraChildren().add(widget.getExtraChildren().size(), topWidget2);
            widget.getExtraChildren().add(widget.getExtraChildren().size(), topWidget);
        }

    }

    /**
     * Emits the children of a widget nested in a section or aside. Unlike collectWidgetChildren,
     * the suffix follows the widget's own subheading, and spacer children are renamed from their
     * own class. With widget subheading asideSidebar05, the spacer of class
     * divWidgetShowHide.SHOW_HIDE_TOP_BOTTOM_SPACE gets that class plus .SHOWHIDE_ASIDE05. On its
     * second visit it still contains the spacer text and gets the same value.
     */
    void collectShowHideWidget(GroupElement widget, List<Element2> list) {
        try {
            addShowHideWrappers(widget);
            for (Element2 child : widget.getExtraChildren()) {
                if (child != null && widget.getExtraChildren().size() > 0) {
                    if (child.getSubheadingText() != null && child.getSubheadingText().contains("divWidgetShowHide.SHOW_HIDE_TOP_BOTTOM_SPACE")) {
                        if (widget.getSubheadingText() != null && widget.getSubheadingText().equalsIgnoreCase("asideSidebar05")) {
                            child.setSubheadingText(child.getClassName2() + ".SHOWHIDE_ASIDE05");
                        } else if (widget.getSubheadingText() != null && widget.getSubheadingText().equalsIgnoreCase("asideSidebarFeature")) {
                            child.setSubheadingText(child.getClassName2() + ".SHOWHIDE_ASIDE_FEATURE");
                        } else {
                            child.setSubheadingText(child.getClassName2());
                        }
                        child.setHeadingText(widget.getTagName());
                    } else if (widget.getSubheadingText() != null && widget.getSubheadingText().equalsIgnoreCase("asideSidebar05")) {
                        child.setSubheadingText(widget.getClassName2() + ".SHOWHIDE_ASIDE05");
                        child.setHeadingText(widget.getTagName());
                    } else if (widget.getSubheadingText() != null && widget.getSubheadingText().equalsIgnoreCase("asideSidebarFeature")) {
                        child.setSubheadingText(widget.getClassName2() + ".SHOWHIDE_ASIDE_FEATURE");
                        child.setHeadingText(widget.getTagName());
                    } else {
                        child.setSubheadingText(widget.getClassName2());
                        child.setHeadingText(widget.getTagName());
                    }
                    child.setHidden(true);
                    addIfNonEmpty(list, child);
                }
            }
        } catch (ClassCastException e) {
            CiteLogger.errorWithCause("XhtmlParserImpl", "Exception", e);
        }
    }

    @Override
    public Observable<List<Element2>> loadContent(String filePath, final BookDataProvider bookDataProvider) {
        // defer postpones parsing until subscription, so each subscriber re-reads the file, and
        // anything parseFile throws arrives as an error notification instead of escaping
        // loadContent.
        return Single.defer(() -> parseFile(filePath, bookDataProvider)).toObservable();
    }
}
