/*
 * Builds a GroupElement for a show-hide widget and sorts its parsed children into a top list
 * (question side), a bottom list (answer side) and an extra list that holds every flattened child.
 * parseNode stores the new group in the content field, and the helpers, addWidget and
 * flattenChildren all write into that field, so one instance can parse only one widget at a time.
 * Inside a "pearson-component showHide" div, parseShowHideDiv is used, unless a FIGURE start tag
 * came earlier, in which case parseShowHideGroup is used. Child markup is sent to factories from
 * the registry, and aside parsers are given the resolver before they parse. Each parsed child
 * passes through addWidget, which picks top or bottom from its parent item's class and then
 * flattens aside and section containers into their children.
 */
package app.parser;

import android.util.MutableInt;

import app.callbacks2.BookDataProvider;
import app.content.AsideContainer;
import app.content.AsideElement;
import app.content.CountedEntries;
import app.content.Element2;
import app.content.FeatureElement;
import app.content.GroupElement;
import app.content.ItemElement;
import app.content.SectionNode;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;
import app.content3.NodeFactoryProvider;
import app.markup.parse.CiteLogger;
import app.markup.parse.ParseUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShowHideParser extends BaseNodeFactory
{
    /**
     * Both helpers call createPrimary on this, so it must be set through setRegistry before
     * parseNode reaches any child tag.
     */
    private NodeFactoryProvider registry;
    /**
     * This is replaced at the start of each parseNode call and is the element that call returns.
     */
    private GroupElement content;
    /**
     * This is passed on only to AsideElementParser and AsideWorkedExampleParser instances returned
     * by the registry.
     */
    private BookDataProvider resolver;


    /**
     * Walks the body of a show-hide div. lastElement is the current question or answer item, and
     * externalClass is its class, given to children that have none. handled is true while inside a
     * "container" div and stops the current item from being stored at end tags. numbers holds the
     * container's start number until the first counted child takes it. Exceptions are passed to
     * parseNode's catch.
     */
    private void parseShowHideDiv(XmlPullParser parser, String baseUrl, MutableInt listNumbers) throws XmlPullParserException, IOException
    {
        int depth = 1;
        boolean handled = false;
        String externalClass = "";
        String numbers = null;
        NodeFactoryProvider.NodeFactory parseStrategy = null;

        // addWidget reads the parent's class, so a child sent to a factory needs a question or
        // answer div before it.
        ItemElement lastElement = null;

        while (depth != 0)
        {
            switch (parser.next())
            {
                case XmlPullParser.START_TAG:
                {

                    String name = parser.getName().toUpperCase(Locale.ENGLISH);
                    String attrValue = ParseUtils.getAttributeIgnoreCase(parser, "class");

                    if ("DIV".equals(name))
                    {
                        // The div's body is walked by this loop, so the div adds a level through
                        // the increment after the branches.
                        if ("divWidgetShowHideQuestionText".equals(attrValue) || "divWidgetShowHideAnswerText".equals(attrValue))
                        {
                            lastElement = new ItemElement();

                            lastElement.readElement(parser);

                            // Children parsed later that have no class of their own take this
                            // class.
                            externalClass = lastElement.getClassName2();

                        }
                        else if ("divWidgetShowHideActionText".equals(attrValue))
                        {
                            TextElementParser p = new TextElementParser();
                            Element2 e = p.parseNode(parser, baseUrl, listNumbers);
                            // The action text becomes the group's second element.
                            // TextElementParser reads through its end tag, so the decrement
                            // balances the increment below.
                            content.setSecondElement(e);

                            content.getClassNames().add(e.getId());

                            depth--;
                        }
                        else if ("container".equals(attrValue))
                        {
                            handled = true;

                            // The start number is held until a CountedEntries child takes it.
                            numbers = ParseUtils.getAttributeIgnoreCase(parser, "data-startNumber");
                        }
                        else
                        {
                            parseStrategy = registry.createPrimary(name, attrValue);

                            // A div with no matching factory is simply entered, which adds one
                            // level of depth.
                            if (parseStrategy != null)
                            {
                                Element2 e = parseStrategy.parseNode(parser, baseUrl, listNumbers);

                                if (e.getClassName2() == null)
                                {
                                    // A parsed child with no class inherits the class of the
                                    // current question or answer item, which may still be the
                                    // initial "".
                                    e.setClassName2(externalClass);
                                }

                                addWidget(lastElement, e);

                                if (parseStrategy instanceof ListParser)
                                {
                                    // a list takes one level more off the depth

                                    depth--;
                                    depth--;

                                    // handled is cleared here as well as at a DIV end tag, so the
                                    // current item can be stored at the next end tag.
                                    handled = false;
                                }
                                else
                                {
                                    depth--;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Tags other than DIV are also sent to factories, with the same class
                        // fallback and depth rules as divs.
                        parseStrategy = registry.createPrimary(name, attrValue);

                        if (parseStrategy != null)
                        {
                            if (parseStrategy instanceof AsideElementParser)
                            {
                                AsideElementParser p = (AsideElementParser) parseStrategy;

                                // Aside parsers get the resolver before parseNode is called on
                                // them.
                                p.setResolver(resolver);

                            }
                            else if (parseStrategy instanceof AsideWorkedExampleParser)
                            {
                                AsideWorkedExampleParser p = (AsideWorkedExampleParser) parseStrategy;

                                p.setLinkResolver(resolver);
                            }

                            Element2 e = parseStrategy.parseNode(parser, baseUrl, listNumbers);

                            if (e.getClassName2() == null)
                            {
                                e.setClassName2(externalClass);
                            }

                            if (e instanceof CountedEntries && numbers != null)
                            {
                                ((CountedEntries) e).setCount(numbers);

                                // The number is cleared so that only the first counted child after
                                // a container receives it.
                                numbers = null;
                            }

                            addWidget(lastElement, e);

                            if (parseStrategy instanceof ListParser)
                            {
                                // a list takes one level more off the depth

                                depth--;
                                depth--;

                                handled = false;

                            }
                            else
                            {
                                depth--;
                            }
                        }
                    }
                    // Taken with the branches, the net change is +1 for an entered tag, 0 for a
                    // parsed child, and -1 for a parsed list.
                    depth++;
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    // Many end tags pass through here, and the contains check stops the same item
                    // from being added to items5 twice.
                    if (lastElement != null &&
                            ("divWidgetShowHideQuestionText".equals(lastElement.getClassName2()) ||
                                    "divWidgetShowHideAnswerText".equals(lastElement.getClassName2())))
                    {
                        if (!handled)
                        {
                            if (!content.getItems5().contains(lastElement))
                            {
                                content.getItems5().add(lastElement);
                            }
                        }
                    }
                    // This reset runs after the check above, so an item inside a container is
                    // stored at the first end tag after the container closes.
                    if ("DIV".equals(parser.getName().toUpperCase(Locale.ENGLISH)))
                    {
                        if (handled)
                        {
                            handled = false;
                        }
                    }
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
    }

    /**
     * Used when the widget followed a FIGURE. Every start tag becomes a new ItemElement built from
     * that tag's attributes, and it replaces lastElement even when no factory matches. At each DIV
     * end tag, the current lastElement is added to items5 once.
     */
    private void parseShowHideGroup(XmlPullParser parser, String s, MutableInt mutableInt) throws XmlPullParserException, IOException
    {
        int depth = 1;
        NodeFactoryProvider.NodeFactory parseStrategy = null;
        ItemElement parent;
        ItemElement lastElement = new ItemElement();

        // The starting item is read from the showHide div itself, so a DIV end tag that comes
        // before any start tag stores that item.
        lastElement.readElement(parser);

        while (depth != 0)
        {
            switch (parser.next())
            {
                case XmlPullParser.START_TAG:
                {

                    String name = parser.getName().toUpperCase(Locale.ENGLISH);
                    String attrValue = ParseUtils.getAttributeIgnoreCase(parser, "class");

                    parent = new ItemElement();
                    parent.readElement(parser);

                    parseStrategy = registry.createPrimary(name, attrValue);

                    if (parseStrategy != null)
                    {
                        Element2 e = parseStrategy.parseNode(parser, s, mutableInt);

                        if (e.getClassName2() == null)
                        {
                            // The fallback class is the child tag's own class, not a class
                            // inherited from an enclosing item.
                            e.setClassName2(attrValue);
                        }

                        // The parent is built from the same tag the child was parsed from, so top
                        // or bottom placement follows that tag's class.
                        addWidget(parent, e);

                        if (parseStrategy instanceof ListParser)
                        {
                            // a list takes one level more off the depth
                            depth--;
                        }

                        // Taken with the increment below, a parsed child changes depth by 0 and a
                        // parsed list by -1.
                        depth--;
                    }
                    lastElement = parent;

                    depth++;
                    break;

                }
                case XmlPullParser.END_TAG:
                {
                    if ("DIV".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH)))
                    {
                        if (!content.getItems5().contains(lastElement))
                        {
                            content.getItems5().add(lastElement);
                        }
                    }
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
    }

    /**
     * The parent and its class must not be null. A question class puts the child on the top list,
     * and any other class puts it on the bottom list with media shown and editing off. The caption
     * is set to the group's id, and then the child is flattened.
     */
    private void addWidget(ItemElement parent, Element2 e)
    {
        if (parent.getClassName2().equalsIgnoreCase("divWidgetShowHideQuestionText") || parent.getClassName2().equalsIgnoreCase("paragraphShowHideWidgetQuestionText"))
        {
            content.getTopChildren().add(e);
        }
        else
        {
            content.getBottomChildren().add(e);
            // flattenChildren reads this flag to decide which list a container's children move
            // into, so it must be set before flattenChildren is called.
            e.setMediaShown(true);
            e.setEditable(false);
        }

        e.setCaptionText(content.getId());

        flattenChildren(e);
    }

    /**
     * For an aside container or a section node, each inner node's children replace the container
     * in its top or bottom list and are also added to the extra list. Any other element is added
     * to the extra list as it is and stays in its list. For example, a bottom-list container with
     * two children ends up as child1 and child2 appended to the bottom list, with the container
     * removed.
     */
    void flattenChildren(Element2 element2)
    {

        if (element2 instanceof AsideContainer)
        {
            AsideContainer asideContainer = (AsideContainer) element2;

            ParseUtils.wrapAsideWorked(asideContainer);

            for (Element2 elements : asideContainer.getNodes())
            {

                // Every node must be an AsideElement here, otherwise the cast throws
                // ClassCastException.
                AsideElement child = (AsideElement) elements;

                // Null or childless nodes add nothing. If no node has children, the container
                // stays in its list and is never added to the extra list.
                if (child != null && child.getChildren().size() > 0)
                {

                    for (Element2 e : child.getChildren())
                    {
                        e.setSubheadingText(element2.getClassName2());
                        e.setHeadingText(element2.getTagName());
                        e.setHidden(true);
                        e.setCaptionText(element2.getCaptionText());
                        // The subheading was just set from the container's class, so that is the
                        // name passed here.
                        ParseUtils.prefixAsideName(e, e.getSubheadingText());

                        if (element2.isMediaShown())
                        {
                            e.setMediaShown(true);
                            e.setEditable(false);

                            // The container is removed on the first child only. Later removals
                            // find nothing to remove, and the children are appended at the end,
                            // not at the container's old position.
                            content.getBottomChildren().remove(element2);
                            content.getBottomChildren().add(e);
                        }
                        else
                        {
                            // Children on the top side are made editable, and bottom-side children
                            // are not.
                            e.setMediaShown(false);
                            e.setEditable(true);

                            content.getTopChildren().remove(element2);
                            content.getTopChildren().add(e);
                        }

                        content.getExtraChildren().add(e);
                    }
                }
            }
        }

        else if (element2 instanceof SectionNode)
        {
            SectionNode sectionNode = (SectionNode) element2;

            ParseUtils.wrapAsideActivity(sectionNode);

            for (Element2 elements : sectionNode.getNodes())
            {
                // As in the aside branch, every node must be a FeatureElement, or the cast throws
                // ClassCastException.
                FeatureElement child = (FeatureElement) elements;

                if (child != null && child.getChildren().size() > 0)
                {
                    for (Element2 e : child.getChildren())
                    {
                        e.setSubheadingText(element2.getClassName2());
                        e.setHeadingText(element2.getTagName());
                        e.setEditable(false);
                        e.setCaptionText(element2.getCaptionText());
                        e.setHidden(true);
                        // Children with these four border classes stay visible, while all other
                        // section children are hidden.
                        if (e.getClassName2() != null && (e.getClassName2().equalsIgnoreCase("asideSidebar05BorderTop") || e.getClassName2().equalsIgnoreCase("asideSidebar05BorderBottom") || e.getClassName2().equalsIgnoreCase("asideSidebarFeatureBorderTop") || e.getClassName2().equalsIgnoreCase("asideSidebarFeatureBorderBottom")))
                        {
                            e.setHidden(false);

                        }

                        if (element2.isMediaShown())
                        {
                            e.setMediaShown(true);
                            e.setEditable(false);

                            content.getBottomChildren().remove(element2);
                            content.getBottomChildren().add(e);
                        }
                        else
                        {
                            e.setMediaShown(false);
                            e.setEditable(true);

                            content.getTopChildren().remove(element2);
                            content.getTopChildren().add(e);
                        }

                        content.getExtraChildren().add(e);
                    }
                }
            }
        }
        else
        {

            // A plain element is added to the extra list but is not removed from its top or bottom
            // list.
            content.getExtraChildren().add(element2);
        }
    }

    /**
     * Reads a whole show-hide widget, starting from its opening tag. Parse errors are logged, and
     * reading stops there.
     */
    @Override
    public Element2 parseNode(XmlPullParser parser, String baseUrl, MutableInt listNumbers)
    {

        // A new group is created on each call, which replaces the one built by the previous call.
        content = new GroupElement();

        content.readElement(parser);

        TextElementParser p = new TextElementParser();

        content.setClassNames(new ArrayList<String>());

        int depth;

        depth = 1;
        // This flag stays set for the rest of the widget. Any showHide div after a FIGURE is read
        // by parseShowHideGroup.
        boolean figure = false;

        while (depth != 0)
        {
            try
            {
                switch (parser.next())
                {
                    case XmlPullParser.START_TAG:
                    {
                        String name = parser.getName().toUpperCase(Locale.ENGLISH);

                        String attrValue = ParseUtils.getAttributeIgnoreCase(parser, "class");

                        if ("FIGURE".equals(name))
                        {
                            figure = true;
                        }

                        else if ("DIV".equals(name) && "pearson-component showHide".equalsIgnoreCase(attrValue))
                        {
                            if (!figure)
                            {
                                // The inner loop reads this div through its end tag, so the
                                // widget's own end tag ends this loop.
                                parseShowHideDiv(parser, baseUrl, listNumbers);

                                depth--;
                            }
                            else
                            {
                                parseShowHideGroup(parser, baseUrl, listNumbers);

                                // The group helper also reads through the div's end tag, so the
                                // same depth rule applies.
                                depth--;
                            }
                        }

                        else if ("H4".equals(name))
                        {
                            Element2 child = p.parseNode(parser, baseUrl, listNumbers);
                            // An H4 is placed on the top list directly, with no flattening, ahead
                            // of any children added afterwards.
                            content.getTopChildren().add(child);
                            content.getClassNames().add(child.getId());

                            depth--;

                        }
                        else if ("FIGCAPTION".equals(name))
                        {
                            Element2 e = p.parseNode(parser, baseUrl, listNumbers);
                            // The figcaption becomes the group's first element. A second
                            // figcaption would replace it, but both ids would stay in the list.
                            content.setFirstElement(e);

                            content.getClassNames().add(e.getId());

                            depth--;

                        }

                        // Every start tag adds a level, and each parsed branch has already taken
                        // that level back off.
                        depth++;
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
                CiteLogger.errorWithCause("ShowHideElementParser", "Exception", e);

                depth = 0;
            }
        }

        // After an error, the partly filled group is returned.
        return content;
    }

    @Override
    public Element2 createNode(TextElement group)
    {
        return null;
    }

    @Override
    public boolean isTag(String name, String attrValue)
    {
        // Only the class is checked, without regard to case, and null is rejected. The tag name is
        // ignored.
        return (attrValue != null && attrValue.equalsIgnoreCase("divWidgetShowHide"));
    }

    @Override
    public boolean matches(String tag, String className)
    {
        return false;
    }

    public void setRegistry(NodeFactoryProvider registry)
    {
        this.registry = registry;
    }

    public void setResolver(BookDataProvider resolver)
    {
        this.resolver = resolver;
    }
}
