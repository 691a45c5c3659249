/*
 * Turns a JSON table element into a ContentGroup of display nodes. createNode makes each note an
 * H4 leading item and hands the glossary items to parseSections. It also makes the parent
 * element's text a credit paragraph and sets it as the group's owner. parseSections walks glossary
 * items, exercises and examples into the trailing items, calling buildTable for nested tables and
 * figures and buildList for lists, which renders its text with joinRuns and formatRun. parseNode
 * returns null and isTag returns false, so no XML tag is handled here; selection goes through
 * matches.
 */
package app.parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.content.ContainerElement2;
import app.content.Element2;
import app.content.ElementGroup;
import app.content.ItemBlock;
import app.content.TextElement2;
import app.content2.ContentGroup;
import app.content2.ContentSection;
import app.content2.TextElement;
import app.content3.BaseNodeFactory;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * This is a class with methods to build content groups from JSON table elements
 *
 */
public class TableElementParser extends BaseNodeFactory {

    /**
     * Builds a container for a nested table or figure. Notes and the anchor id become H4 label
     * children, while the captions and sidebars set the heading item and lead element. It never
     * returns null.
     */
    private ContainerElement2 buildTable(TextElement tableElement) {
        ContainerElement2 containerElement2 = new ContainerElement2();
        tableElement.getInteractive();
        containerElement2.setBottomText(null);
        List<TextElement> notes = tableElement.getNotes();
        if (notes != null) {
            // Each note yields one H4 child holding its first section title with a leading space.
            // A note with no sections still adds a child, but that child's text, tag and class
            // stay unset.
            for (TextElement note : notes) {
                TextElement2 fullScreenSectionText = new TextElement2();
                List<ContentSection> sections = note.getSections();
                for (ContentSection section : sections) {
                    fullScreenSectionText.setText(fullScreenSectionText.getText() != null ? fullScreenSectionText.getText() : " " + section.getTitle());
                    fullScreenSectionText.setClassName2("heading4ImageFullscreenTableImageNumberLabel");
                    fullScreenSectionText.setTagName("H4");
                }
                if (containerElement2.getChildren() == null) {
                    containerElement2.setChildren(new ArrayList<Element2>());
                }
                containerElement2.getChildren().add(fullScreenSectionText);
            }
        }
        // A non-empty anchor id adds one more H4 child after the note children, holding the id as
        // given.
        if (!TextUtils.isEmpty(tableElement.getAnchorId())) {
            TextElement2 fullScreenSectionText = new TextElement2();
            fullScreenSectionText.setText(tableElement.getAnchorId());
            fullScreenSectionText.setClassName2("heading4ImageFullscreenTableImageNumberLabel");
            fullScreenSectionText.setTagName("H4");
            if (containerElement2.getChildren() == null) {
                containerElement2.setChildren(new ArrayList<Element2>());
            }
            containerElement2.getChildren().add(fullScreenSectionText);
        }
        List<TextElement> captions = tableElement.getCaptions();
        if (captions != null) {
            // Each caption replaces the heading item, so with several captions only the last
            // remains. Within a caption only the first section title is kept, prefixed with a
            // space.
            for (TextElement caption : captions) {
                TextElement2 fullScreenCaption = new TextElement2();
                fullScreenCaption.setClassName2("paragraphImageFullscreenTableImageCredit");
                fullScreenCaption.setTagName("P");
                List<ContentSection> sections = caption.getSections();
                for (ContentSection section : sections) {
                    fullScreenCaption.setText(fullScreenCaption.getText() != null ? fullScreenCaption.getText() : " " + section.getTitle());
                }
                containerElement2.setHeadingItem(fullScreenCaption);

            }
        }
        List<TextElement> sidebars = tableElement.getSidebars();
        if (sidebars != null) {
            // Sidebars work like captions, so the last sidebar sets the lead element.
            for (TextElement sidebar : sidebars) {
                TextElement2 leadElement = new TextElement2();
                leadElement.setClassName2("paragraphImageFullscreenTableImageCredit");
                leadElement.setTagName("P");
                List<ContentSection> sections = sidebar.getSections();
                for (ContentSection section : sections) {
                    leadElement.setText(leadElement.getText() != null ? leadElement.getText() : " " + section.getTitle());
                }
                containerElement2.setLeadElement(leadElement);
            }
        }
        TextElement nextElement = tableElement.getNextElement();
        if (nextElement != null) {
            nextElement.getInteractive();
        }
        return containerElement2;
    }

    /**
     * Returns null only for a null run. Only the first keyword is checked. A run whose first
     * keyword is "strong" gives "<strong>Title</strong>". Any other first keyword gives the plain
     * title.
     */
    private String formatRun(ContentSection run) {
        if (run != null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (run.getKeywords() != null && run.getKeywords().size() > 0) {
                String keyword = (String) run.getKeywords().get(0);
                if (keyword != null && keyword.equals("strong")) {
                    stringBuilder.append("<strong>");
                    stringBuilder.append(run.getTitle());
                    stringBuilder.append("</strong>");
                } else {
                    stringBuilder.append(run.getTitle());
                }
                //consider adding other cases
            } else {
                // A run with a null or empty keyword list also gives the plain title.
                stringBuilder.append(run.getTitle());
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Concatenates the formatted runs with no separator, skipping null runs, and returns null for
     * a null or empty list. Runs "Bold" with keyword strong and " text" with none give
     * "<strong>Bold</strong> text".
     */
    private String joinRuns(List<ContentSection> contentSections) {
        if (contentSections != null && contentSections.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (ContentSection contentSection : contentSections) {
                String formattedRun = formatRun(contentSection);
                if (formattedRun != null) {
                    stringBuilder.append(formattedRun);
                }
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Builds a bulleted list group: one ItemBlock of kind 1 holding an LI text element per usable
     * entry. Null or empty tableEntries give a group with no block added.
     */
    private ElementGroup buildList(TextElement textElement) {
        ElementGroup elementGroup = new ElementGroup();
        List<TextElement> tableEntries = textElement.getTableEntries();
        if (tableEntries != null && tableEntries.size() > 0) {
            ItemBlock itemBlock = new ItemBlock();
            itemBlock.setKind(1);
            ArrayList<TextElement2> bulletedItems = new ArrayList<TextElement2>();
            for (int i = 0; i < tableEntries.size(); i++) {
                TextElement entry = tableEntries.get(i);
                // Entries that are null or have no sections are skipped, so the block may hold
                // fewer items than there are entries.
                if (entry != null && entry.getSections() != null && entry.getSections().size() > 0) {
                    String text = joinRuns(entry.getSections());
                    if (text != null) {
                        TextElement2 child = new TextElement2();
                        // Each item carries lowercase ul as its placeholder and li as its footer,
                        // besides its LI tag and list item class.
                        child.setPlaceholder("UL".toLowerCase());
                        child.setText(text);
                        child.setFooter("LI".toLowerCase());
                        String tagName = "LI";
                        String classValue = "listItemNummerEins";
                        child.setTagAndClassName(tagName, classValue);
                        bulletedItems.add(child);
                        // The same list object is set again after each add, so the block ends up
                        // holding every item. If no item is added, setElements is never called.
                        itemBlock.setElements(bulletedItems);
                    }
                }
            }
            // The block is added whenever tableEntries is non-empty, even if no item was made.
            elementGroup.getBlocks().add(itemBlock);
        }
        return elementGroup;
    }

    /**
     * Rebuilds the group's trailing items from scratch: the list is replaced first, so items from
     * an earlier call are dropped. Only the examples of exercises of glossary items are read.
     * Glossary items without exercises and exercises without examples add nothing.
     */
    private void parseSections(ContentGroup contentGroup, List<TextElement> glossaryItems) {
        contentGroup.setTrailingItems(new ArrayList<Element2>());
        for (TextElement glossaryItem : glossaryItems) {
            if (glossaryItem.getExercises() != null && glossaryItem.getExercises().size() > 0) {
                List<TextElement> exercises = glossaryItem.getExercises();
                for (TextElement exercise : exercises) {
                    if (exercise.getExamples() != null && exercise.getExamples().size() > 0) {
                        // Depth is set for each exercise that has examples, so the last such
                        // exercise decides it; exercises with 2 and then 3 examples leave depth 3.
                        contentGroup.setDepth(exercise.getExamples().size());
                        List<TextElement> examples = exercise.getExamples();
                        for (TextElement example : examples) {
                            if (example.getSections() != null) {
                                // An example with sections becomes one H4 label from the first
                                // section whose id is text, in any case, prefixed with a space. If
                                // no section has that id, nothing is added.
                                TextElement2 tableNumber = new TextElement2();
                                List<ContentSection> sections = example.getSections();
                                for (ContentSection section : sections) {
                                    if (section.getId().equalsIgnoreCase("text")) {
                                        tableNumber.setText(tableNumber.getText() != null ? tableNumber.getText() : " " + section.getTitle());
                                        tableNumber.setClassName2("heading4ImageFullscreenTableImageNumberLabel");
                                        tableNumber.setTagName("H4");
                                    }
                                }
                                if (tableNumber.getText() != null) {
                                    contentGroup.getTrailingItems().add(tableNumber);
                                }
                            } else {
                                // An example without sections is read through its nested elements.
                                // Text from textBlock sections with id text is gathered with a
                                // newline after each. Table and figure elements go through
                                // buildTable and lists through buildList, each added as soon as it
                                // is built; other types and null types are ignored.
                                StringBuilder nestedText = new StringBuilder();
                                List<TextElement> nestedElements = example.getNestedElements();
                                for (TextElement nestedElement : nestedElements) {
                                    if (nestedElement.getType() != null) {
                                        if (nestedElement.getType().equalsIgnoreCase("textBlock")) {
                                            List<ContentSection> sections = nestedElement.getSections();
                                            for (ContentSection section : sections) {
                                                if (section.getId().equalsIgnoreCase("text")) {
                                                    nestedText.append(section.getTitle());
                                                    nestedText.append("\n");
                                                }
                                            }
                                        } else if (nestedElement.getType().equalsIgnoreCase("table")) {
                                            ContainerElement2 insetText = buildTable(nestedElement);
                                            if (insetText != null) {
                                                contentGroup.getTrailingItems().add(insetText);
                                            }
                                        } else if (nestedElement.getType().equalsIgnoreCase("list")) {
                                            ElementGroup insetText = buildList(nestedElement);
                                            contentGroup.getTrailingItems().add(insetText);
                                        } else if (nestedElement.getType().equalsIgnoreCase("figure")) {
                                            ContainerElement2 insetText = buildTable(nestedElement);
                                            contentGroup.getTrailingItems().add(insetText);
                                        }
                                    }
                                }
                                // The gathered text becomes a single H4 added after the tables and
                                // lists of the same example. Nested textBlock "A", then a table,
                                // then textBlock "B" give the table container first and then an H4
                                // reading "A\nB\n".
                                if (!TextUtils.isEmpty(nestedText)) {
                                    TextElement2 tableNumber = new TextElement2();
                                    tableNumber.setClassName2("heading4ImageFullscreenTableImageNumberLabel");
                                    tableNumber.setTagName("H4");
                                    tableNumber.setText(nestedText.toString());
                                    if (nestedText.toString().length() > 0) {
                                        contentGroup.getTrailingItems().add(tableNumber);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public Element2 createNode(TextElement tableElement) {
        ContentGroup contentGroup = new ContentGroup();

        // The leading item list is created on the first note, and each note adds one H4 in order,
        // holding its first section title prefixed by a space.
        List<TextElement> notes = tableElement.getNotes();
        if (notes != null) {
            for (TextElement note : notes) {
                TextElement2 tableNumber = new TextElement2();
                List<ContentSection> sections = note.getSections();
                for (ContentSection section : sections) {
                    tableNumber.setText(tableNumber.getText() != null ? tableNumber.getText() : " " + section.getTitle());
                    tableNumber.setClassName2("heading4ImageFullscreenTableImageNumberLabel");
                    tableNumber.setTagName("H4");
                }
                if (contentGroup.getLeadingItems() == null) {
                    contentGroup.setLeadingItems(new ArrayList<Element2>());
                }
                contentGroup.getLeadingItems().add(tableNumber);
            }
        }
        // Glossary items fill the trailing items; without them, trailing items are not set here.
        if (tableElement.getGlossaryItems() != null) {
            List<TextElement> glossaryItems = tableElement.getGlossaryItems();
            parseSections(contentGroup, glossaryItems);
        }
        // The parent element's first section title, with a leading space, becomes a credit
        // paragraph that is set as the owner.
        if (tableElement.getParentElement() != null) {
            TextElement2 insetText = new TextElement2();
            insetText.setClassName2("paragraphImageFullscreenTableImageCredit");
            insetText.setTagName("P");
            List<ContentSection> sections = tableElement.getParentElement().getSections();
            for (ContentSection section : sections) {
                insetText.setText(insetText.getText() != null ? insetText.getText() : " " + section.getTitle());
            }
            contentGroup.setOwner(insetText);
        }

        return contentGroup;
    }

    @Override
    public Element2 parseNode(XmlPullParser parser, String name, MutableInt id) {
        // This factory has no XML path and yields no node for parser input.
        return null;
    }


    @Override
    public boolean isTag(String tagName, String className) {
        return false;
    }

    @Override
    public boolean matches(String tagName, String className) {
        // Both checks must pass, in any case: a table content type whose class name is jsonTable.
        return "table".equalsIgnoreCase(tagName) && "jsonTable".equalsIgnoreCase(className);
    }

}
