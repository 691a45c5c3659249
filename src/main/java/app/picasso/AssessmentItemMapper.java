/*
 * Turns parsed assessment question responses into one CiteWritingDisplayItem, with one entry point
 * per response shape: createPufDisplayItem for the "puf" model and createDisplayItem for the
 * "pre_puf" model. Each entry point reads the title, body, state and settings in a fixed order,
 * and its private helpers write into the same display item as they go. On the puf path one
 * Activity.Data list is created up front and threaded through every helper, so content entries
 * keep document order; the pre_puf stimulus builds its own list. Discussion posts and their
 * comments become nested ConversationItem replies, with timestamps parsed as UTC.
 */
package app.picasso;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.Author;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem;
import com.dratetia.assessment.citeassessment.model.feedback.Part;
import com.dratetia.assessment.citeassessment.model.feedback.Settings;
import com.dratetia.assessment.citeassessment.model.feedback.State;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBody;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionInterface;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionIntroduction;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionListItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionStep;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionBody;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionInstructions;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionParts;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionStimulus;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionTitle;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage;
import com.dratetia.assessment.citeassessment.model.table.AudioContent;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.ImageContent;
import com.dratetia.assessment.citeassessment.model.table.JournalContent;
import com.dratetia.assessment.citeassessment.model.table.MathMLContent;
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent;
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent;
import com.dratetia.assessment.citeassessment.model.table.PufAudioContent;
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent;
import com.dratetia.assessment.citeassessment.model.table.PufFigureContent;
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent;
import com.dratetia.assessment.citeassessment.model.table.PufImageContent;
import com.dratetia.assessment.citeassessment.model.table.PufJournalContent;
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent;
import com.dratetia.assessment.citeassessment.model.table.PufParagraphContent;
import com.dratetia.assessment.citeassessment.model.table.PufTextContent;
import com.dratetia.assessment.citeassessment.model.table.PufVideoContent;
import com.dratetia.assessment.citeassessment.model.table.TextContent;
import com.dratetia.assessment.citeassessment.model.table.VideoContent;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import app.di.AssessmentManager;
import app.question.mapping.AssessmentContentRenderer;
import app.writing.WritingMode;
import app.assessment2.AddLogger;
import app.assessment2.SpanTextBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class to help map AssessmentQuestionsResponse to CiteWritingDisplayItem
 */

public class AssessmentItemMapper {

    /**
     * Log tag handed to AddLogger when parseTimestamp cannot parse a date string.
     */
    public static final String TAG = "a";

    /**
     * Holder for the lazily created singleton: the JVM initialises this class, and so builds
     * INSTANCE, only on the first call to getInstance, and class initialisation runs once even
     * under concurrent access, so no locking is needed.
     */
    private static final class InstanceHolder {

        private static final AssessmentItemMapper INSTANCE = new AssessmentItemMapper();

        static AssessmentItemMapper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private so the holder's INSTANCE is the only instance; the class has no instance fields, so
     * sharing it across callers carries no state from one mapping to the next, and everything a
     * mapping needs travels in method arguments.
     */
    private AssessmentItemMapper() {
    }

    /**
     * Returns the shared mapper, triggering InstanceHolder's initialisation on first use.
     */
    public static AssessmentItemMapper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Reads the pre_puf body parts and copies journal data onto the display item, casting every
     * non-null content entry to JournalContent. An interaction entry (sharedWritingInteraction or
     * journalInteraction) fills the id, type, character limits, placeholder and hide-comment flag,
     * so when several appear the last one wins. A discussionpost entry becomes a top-level
     * ConversationItem whose comments are nested under it as replies.
     */
    private void applyJournalParts(AssessmentQuestionBody body, CiteWritingDisplayItem displayItem) {
        final List<AssessmentQuestionParts> parts = body.getParts();
        // One list collects the posts from every part; it is set on the display item again after
        // each part's content loop, so the item ends with all posts in document order.
        List<ConversationItem> conversationItemList = new LinkedList<>();
        if (parts != null && !parts.isEmpty()) {
            for (int i = 0; i < parts.size(); i++) {
                if (parts.get(i) != null) {
                    List<CiteContent> citeContentList = parts.get(i).getContent();
                    if (citeContentList != null && !citeContentList.isEmpty()) {
                        for (int j = 0; j < citeContentList.size(); j++) {
                            if (citeContentList.get(j) != null) {
                                JournalContent journalContent = (JournalContent) citeContentList.get(j);
                                if (journalContent != null) {
                                    // The type comparisons ignore case, so "JournalInteraction"
                                    // matches as well; an entry matching none of the three types
                                    // is skipped.
                                    if ("sharedWritingInteraction".equalsIgnoreCase(journalContent.getType()) || "journalInteraction".equalsIgnoreCase(journalContent.getType())) {
                                        final String id = journalContent.getId();
                                        String type = journalContent.getType();
                                        final int minimumCharacters = journalContent.getMinCharacters();
                                        final int maximumCharacters = journalContent.getMaxCharacters();
                                        String placeholderText = journalContent.getPlaceholderText();
                                        // The interaction fields are stored under the display
                                        // item's own setters: the type goes to setSecondaryUrl,
                                        // the minimum character count to setPageIndex, the maximum
                                        // to setPageCount, the placeholder text to setPrompt and
                                        // the hide-comment flag to setCompleted, so code reading
                                        // the item finds the limits under page index and page
                                        // count.
                                        displayItem.setId(id);
                                        displayItem.setSecondaryUrl(type);
                                        displayItem.setPageIndex(minimumCharacters);
                                        displayItem.setPageCount(maximumCharacters);
                                        displayItem.setPrompt(placeholderText);
                                        displayItem.setCompleted(journalContent.getHideCommentPrompt());
                                    } else if ("discussionpost".equalsIgnoreCase(journalContent.getType())) {
                                        final Author participant = journalContent.getAuthor();
                                        // A missing author does not drop the post: getAuthorName
                                        // and getAuthorId return empty strings for null, and an
                                        // empty or unparseable createdAt gives a timestamp of 0.
                                        ConversationItem reply =
                                                ConversationItemImpl.createReply(journalContent.getPostId(), //post Id
                                                        getAuthorName(participant), //participant
                                                        getAuthorId(participant),
                                                        journalContent.getMessage(), //Message
                                                        parseTimestamp(journalContent.getCreatedAt())); //createAt
                                        List<Comment> commentList = journalContent.getComments();
                                        if (commentList != null) {
                                            // Each comment becomes a reply under its post rather
                                            // than a separate top-level entry, in list order; its
                                            // author goes straight to the helpers, which also
                                            // accept null.
                                            for (Comment comment : commentList) {
                                                final Author authorReply = comment.getAuthor();
                                                ConversationItem replyComment =
                                                        ConversationItemImpl.createReply(comment.getId(), //post Id
                                                                getAuthorName(authorReply), //participant
                                                                getAuthorId(authorReply),
                                                                comment.getMessage(), //Message
                                                                parseTimestamp(comment.getCreatedAt())); //createAt
                                                reply.addReply(replyComment);
                                            }
                                        }
                                        conversationItemList.add(reply);
                                    }
                                }
                            }
                        }
                        displayItem.setConversation(conversationItemList);
                    }
                }
            }
        }
    }

    /**
     * Concatenates the text of the entries whose type is "text", ignoring case; null entries, null
     * types and other types are skipped. For a list of text "Lake ", an image and text "map" the
     * result holds "Lake map". A null or empty list yields an empty builder. Used to join image
     * caption lists.
     */
    private SpanTextBuilder collectText(List<CiteContent> list) {
        SpanTextBuilder s = new SpanTextBuilder();
        if (list != null && !list.isEmpty()) {
            for (CiteContent cont : list) {
                if (cont != null && cont.getType() != null) {
                    if (cont.getType().equalsIgnoreCase("text")) {
                        s.appendText(((TextContent) cont).getText());
                    }
                }
            }
        }
        return s;
    }

    /**
     * Writes each non-null title entry's text into the content URL field, casting every entry to
     * TextContent. Each write replaces the previous one, so only the last non-null entry survives:
     * with entries "Unit" and "Essay" the content URL ends as "Essay". Null or empty content
     * leaves the field unchanged.
     */
    private void applyTitle(AssessmentQuestionTitle title, CiteWritingDisplayItem displayItem) {
        final List<CiteContent> contentList = title.getContent();
        if (contentList != null && !contentList.isEmpty()) {
            for (CiteContent citeContent : contentList) {
                if (citeContent != null) {
                    final String titleStr = ((TextContent) citeContent).getText();
                    displayItem.setContentUrl(titleStr);
                }
            }
        }
    }

    /**
     * Joins the instruction entries whose type is exactly "text" (case-sensitive here, unlike
     * collectText) into one SpanTextBuilder and stores it as the display item's content. Empty
     * texts are dropped, as is any text equal, ignoring case, to the string form of
     * WritingMode.JOURNAL, so the mode name never reaches the content. If the list has entries but
     * none pass, an empty builder is still set; a null or empty list leaves content untouched.
     */
    private void applyInstructions(AssessmentQuestionInstructions instructions, CiteWritingDisplayItem displayItem) {
        final List<CiteContent> contentList = instructions.getContent();
        if (contentList != null && !contentList.isEmpty()) {
            final SpanTextBuilder contentText = new SpanTextBuilder();
            for (CiteContent citeContent : contentList) {
                if (citeContent != null) {
                    String type = citeContent.getType();
                    if (!TextUtils.isEmpty(type)) {
                        if ("text".equals(type)) {
                            final String text = ((TextContent) citeContent).getText();
                            if (!TextUtils.isEmpty(text) && !WritingMode.JOURNAL.toString().equalsIgnoreCase(text)) {
                                contentText.appendText(text);
                            }
                        }
                    }
                }
            }
            displayItem.setContent(contentText);
        }
    }


    /**
     * Walks every step of the puf body, appending content to the shared activity list and
     * collecting discussion posts into a conversation list. For each interface content list a
     * figure is first added through addFigure, then each inline entry is handled: journal content
     * contributes its prompt (inline text, lettered list items or a figure) followed by either its
     * interaction settings or a discussion post, and any other entry goes to addInlineContents on
     * its own.
     */
    private void applySteps(PufAssessmentQuestionBody body, CiteWritingDisplayItem displayItem, List<Activity.Data> activityDataList) {
        final List<PufAssessmentQuestionStep> contentList = body.getSteps();
        // Shared by every step; it is handed to setConversation after each content list's inline
        // entries, so the item always ends with every post seen so far, in document order.
        List<ConversationItem> conversationItemList = new LinkedList<>();
        // list item letters run on across all steps
        char ch = 'A';
        if (contentList != null && !contentList.isEmpty()) {
            for (int i = 0; i < contentList.size(); i++) {
                if (contentList.get(i) != null) {
                    PufAssessmentQuestionInterface questionInterface = contentList.get(i).getInterface();
                    if (questionInterface != null) {
                        List<PufAssessmentQuestionContentList> contentLists = questionInterface.getContentList();
                        if (contentLists != null && !contentLists.isEmpty()) {
                            for (int j = 0; j < contentLists.size(); j++) {
                                // A figure content list is added before its own inline entries are
                                // processed, so its video entry comes first in the activity list;
                                // the content list entry itself is not null-checked.
                                if ("figure".equalsIgnoreCase(contentLists.get(j).getType())) {
                                    addFigure(contentLists.get(j), displayItem, activityDataList);
                                }
                                // Inline entries of every content list are read, including those
                                // of a figure already passed to addFigure.
                                List<PufCiteContent> inLineContents = contentLists.get(j).getInlineContents();
                                if (inLineContents != null && !contentLists.isEmpty()) {
                                    for (int k = 0; k < inLineContents.size(); k++) {
                                        final PufCiteContent inLineContent = inLineContents.get(k);
                                        // Journal content is unpacked here rather than passed to
                                        // addInlineContents, whose switch has no journal case.
                                        if (inLineContent instanceof PufJournalContent) {
                                            PufJournalContent journalContent = (PufJournalContent) inLineContent;
                                            if (journalContent.getPrompt() != null) {
                                                List<PufAssessmentQuestionContentList> parts = journalContent.getPrompt().getContentList();
                                                if (parts != null && !parts.isEmpty()) {
                                                    for (int l = 0; l < parts.size(); l++) {
                                                        // Each prompt part takes exactly one route: its
                                                        // inline contents if present, otherwise its list
                                                        // items, otherwise addFigure when its type is
                                                        // figure. A part with none of these adds nothing.
                                                        List<PufCiteContent> inLineJACList = parts.get(l).getInlineContents();
                                                        if (inLineJACList != null) {
                                                            addInlineContents(inLineJACList, displayItem, activityDataList);
                                                        } else {
                                                            if (parts.get(l).getListItems() != null) {
                                                                List<PufAssessmentQuestionListItem> listItems = parts.get(l).getListItems();
                                                                for (int x = 0; x < listItems.size(); x++) {
                                                                    List<PufAssessmentQuestionContentList> mListItems = listItems.get(x).getContentList();
                                                                    if (mListItems != null && !mListItems.isEmpty()) {
                                                                        for (int y = 0; y < mListItems.size(); y++) {
                                                                            List<PufCiteContent> inLineListItems = mListItems.get(y).getInlineContents();
                                                                            // A single-entry list item goes through
                                                                            // addListItemText with the current letter; any other
                                                                            // size builds one string entry joining all texts
                                                                            // after the letter. The letter advances after either
                                                                            // branch and is never reset, so the third list item
                                                                            // across all steps reads "C".
                                                                            if (inLineListItems != null && inLineListItems.size() == 1) {
                                                                                addListItemText(inLineListItems, displayItem, activityDataList, ch);
                                                                                ch++;
                                                                            } else if (inLineListItems != null && inLineListItems.size() != 1) {
                                                                                // Example: with ch at 'B' and entries "Hello " and
                                                                                // "world", the value is "<br/>B. Hello world". An
                                                                                // empty entry list also lands here and yields
                                                                                // "<br/>B. " alone. Every entry is cast to
                                                                                // PufTextContent, and unlike addListItemText no type
                                                                                // check is made.
                                                                                StringBuilder s = new StringBuilder();
                                                                                s.append("<br/>");
                                                                                s.append(ch);
                                                                                s.append(". ");
                                                                                for (PufCiteContent item : inLineListItems) {
                                                                                    s.append(((PufTextContent) item).getText());
                                                                                }
                                                                                Activity.Data activityData = new Activity.Data();
                                                                                activityData.type = "string";
                                                                                activityData.value = s.toString();
                                                                                activityDataList.add(activityData);
                                                                                displayItem.setActivities(activityDataList);
                                                                                ch++;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else if ("figure".equalsIgnoreCase(parts.get(l).getType())) {
                                                                addFigure(parts.get(l), displayItem, activityDataList);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Interaction and discussion handling runs after the
                                            // prompt, so prompt entries are already in the
                                            // activity list. Interaction fields overwrite earlier
                                            // ones, so the last interaction across all steps wins,
                                            // with the same field mapping as applyJournalParts.
                                            if ("sharedWritingInteraction".equalsIgnoreCase(journalContent.getType()) || "journalInteraction".equalsIgnoreCase(journalContent.getType())) {
                                                final String id = journalContent.getId();
                                                String type = journalContent.getType();
                                                final int minimumCharacters = journalContent.getMinCharacters();
                                                final int maximumCharacters = journalContent.getMaxCharacters();
                                                String placeholderText = journalContent.getPlaceholderText();
                                                displayItem.setId(id);
                                                displayItem.setSecondaryUrl(type);
                                                displayItem.setPageIndex(minimumCharacters);
                                                displayItem.setPageCount(maximumCharacters);
                                                displayItem.setPrompt(placeholderText);
                                                displayItem.setCompleted(journalContent.getHideCommentPrompt());
                                            } else if ("discussionpost".equalsIgnoreCase(journalContent.getType())) {
                                                // Unlike applyJournalParts, this path creates no
                                                // post when the author is null and skips any comment
                                                // whose author is null, reading author ids directly
                                                // instead of through getAuthorId.
                                                final Author participant = journalContent.getAuthor();
                                                ConversationItem reply = null;
                                                if (participant != null) {
                                                    reply = ConversationItemImpl.createReply(journalContent.getPostId(), //post Id
                                                            getAuthorName(participant), //participant
                                                            participant.getId(),
                                                            journalContent.getMessage(), //Message
                                                            parseTimestamp(journalContent.getCreatedAt())); //createAt
                                                }
                                                List<Comment> commentList = journalContent.getComments();
                                                if (commentList != null) {
                                                    for (Comment comment : commentList) {
                                                        final Author authorReply = comment.getAuthor();
                                                        if (reply != null && authorReply != null) {
                                                            ConversationItem replyComment =
                                                                    ConversationItemImpl.createReply(comment.getId(), //post Id
                                                                            getAuthorName(authorReply), //participant
                                                                            authorReply.getId(),
                                                                            comment.getMessage(), //Message
                                                                            parseTimestamp(comment.getCreatedAt())); //createAt
                                                            reply.addReply(replyComment);
                                                        }
                                                    }
                                                }
                                                // A post reaches the conversation list only when it
                                                // was created, that is when its author was present.
                                                if (reply != null) {
                                                    conversationItemList.add(reply);
                                                }
                                            }
                                        } else {
                                            // Wrapping the single entry reuses addInlineContents;
                                            // since that method takes its line-break flag from the
                                            // display item's activities at the start of each call,
                                            // each entry sees the activities registered before it.
                                            List<PufCiteContent> inLineContentList = new ArrayList<>();
                                            inLineContentList.add(inLineContent);
                                            addInlineContents(inLineContentList, displayItem, activityDataList);
                                        }
                                    }
                                    displayItem.setConversation(conversationItemList);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puf counterpart of collectText: concatenates only entries typed "text" (any case), casting
     * them to PufTextContent; image caption lists use it.
     */
    private SpanTextBuilder collectPufText(List<PufCiteContent> list) {
        SpanTextBuilder s = new SpanTextBuilder();
        if (list != null && !list.isEmpty()) {
            for (PufCiteContent cont : list) {
                if (cont != null && cont.getType() != null) {
                    if (cont.getType().equalsIgnoreCase("text")) {
                        s.appendText(((PufTextContent) cont).getText());
                    }
                }
            }
        }
        return s;
    }


    /**
     * Adds one entry for a figure that carries a video, typed with the content list's figure type
     * and valued with the video's resource path. When a poster image exists, the thumbnail comes
     * from AssessmentContentRenderer.saveVideoPosterToFile using the context held by
     * AssessmentManager, and the video's height and width are copied. A figure without video adds
     * nothing and does not touch the display item.
     */
    private void addFigure(PufAssessmentQuestionContentList tmpData, CiteWritingDisplayItem displayItem, List<Activity.Data> activityDataList) {
        PufFigureVideoContent videoContent = tmpData.getVideo();
        if (videoContent != null) {
            Activity.Data activityData = new Activity.Data();
            Activity.Extra extra = new Activity.Extra();
            activityData.type = tmpData.getFigureType();
            // The value stays unset when there is no resource path, but the entry is still added.
            if (videoContent.getResourcePath() != null) {
                activityData.value = videoContent.getResourcePath();
            }
            // Dimensions are read only alongside a poster; without one the extra is attached with
            // no fields set here.
            if (videoContent.getPosterImage() != null) {
                extra.thumbnailURL = AssessmentContentRenderer.saveVideoPosterToFile(AssessmentManager.getInstance().getContext(), videoContent);
                extra.height = videoContent.getHeight();
                extra.width = videoContent.getWidth();
            }
            activityData.extra = extra;
            activityDataList.add(activityData);
            displayItem.setActivities(activityDataList);
        }
    }

    /**
     * Converts puf inline entries into Activity.Data entries on the shared list, one per non-null
     * entry, switching on the exact type string, so "MathML" matches no case. The list must not be
     * null; callers check before calling. An empty list adds one new_line entry instead. Finally
     * the shared list is set on the display item when the item is not null.
     */
    private void addInlineContents(List<PufCiteContent> inLineContents, CiteWritingDisplayItem displayItem, List<Activity.Data> activityDataList) {
        if (!inLineContents.isEmpty()) {
            boolean addNewLine = false;
            // The break flag is decided once for the whole call: true when the display item
            // already reports activities, so text following earlier content starts on a new line,
            // and false when it reports none.
            if (displayItem != null && displayItem.getActivities() != null && displayItem.getActivities().size() > 0) {
                addNewLine = true;
            }
            for (PufCiteContent inLineContent : inLineContents) {
                if (inLineContent != null) {
                    Activity.Data activityData = new Activity.Data();
                    activityData.type = inLineContent.getType();
                    // Entries with a null or empty type, or a type no case handles, are still
                    // appended, carrying only that type.
                    if (activityData.type != null && !TextUtils.isEmpty(activityData.type)) {
                        switch (activityData.type) {
                            // Text is renamed to "string", the type these entries use for plain
                            // text; inline markup is copied only when non-empty.
                            case "text":
                                activityData.type = "string";
                                PufTextContent pufTextContent = (PufTextContent) inLineContent;
                                activityData.value = pufTextContent.getText();
                                activityData.addNewLine = addNewLine;
                                if (pufTextContent.getInlineMarkup() != null && !pufTextContent.getInlineMarkup().isEmpty()) {
                                    activityData.inlineMarkUp = pufTextContent.getInlineMarkup();
                                }
                                break;
                            // Inline figures take the poster's resource path directly as
                            // thumbnail, whereas addFigure saves the poster to a file; the type
                            // stays "figure".
                            case "figure":
                                PufFigureContent pufFigureContent = (PufFigureContent) inLineContent;
                                PufFigureVideoContent videoContent = pufFigureContent.getVideo();
                                if (videoContent != null) {
                                    Activity.Extra extra = new Activity.Extra();
                                    if (videoContent.getResourcePath() != null) {
                                        activityData.value = videoContent.getResourcePath();
                                    }
                                    if (videoContent.getPosterImage() != null) {
                                        extra.thumbnailURL = videoContent.getPosterImage().getResourcePath();
                                        extra.height = videoContent.getHeight();
                                        extra.width = videoContent.getWidth();
                                    }
                                    activityData.extra = extra;
                                }
                                break;
                            // MathML is shown as its fallback image: source as value, size and
                            // caption in the extra. Without a fallback image the entry has no
                            // value.
                            case "mathML":
                                PufMathMLContent pufMathMLContent = (PufMathMLContent) inLineContent;
                                final FallbackImage fallbackImage = pufMathMLContent.getFallbackImage();
                                if (fallbackImage != null) {
                                    Activity.Extra extra = new Activity.Extra();
                                    activityData.value = fallbackImage.getSrc();
                                    extra.height = fallbackImage.getHeight();
                                    extra.width = fallbackImage.getWidth();
                                    extra.figcaption = fallbackImage.getCaption();
                                    activityData.extra = extra;
                                }
                                break;
                            case "image":
                                PufImageContent pufImageContent = (PufImageContent) inLineContent;
                                activityData.value = pufImageContent.getSrc();
                                Activity.Extra extra = new Activity.Extra();
                                extra.height = pufImageContent.getHeight();
                                extra.width = pufImageContent.getWidth();
                                // A text caption is set first, then a caption list with any text
                                // overrides it. Example: txtCaption "Figure 1" and a list holding
                                // text "River delta" give figcaption "River delta"; a list with no
                                // text entries keeps "Figure 1".
                                if (pufImageContent.getTxtCaption() != null && !TextUtils.isEmpty(pufImageContent.getTxtCaption())) {
                                    extra.figcaption = pufImageContent.getTxtCaption();
                                }
                                if (pufImageContent.getCaptionList() != null && pufImageContent.getCaptionList().size() > 0) {
                                    SpanTextBuilder captions = collectPufText(pufImageContent.getCaptionList());
                                    if (captions.build().length() > 0) {
                                        extra.figcaption = captions.build().toString();
                                    }
                                }
                                activityData.extra = extra;
                                break;
                            // Top-level audio and video take dimensions from the thumbnail if
                            // present and the caption from the title, but no thumbnail URL, unlike
                            // the same types inside paragraphs; video also carries its transcript
                            // list.
                            case "audio":
                                PufAudioContent pufAudioContent = (PufAudioContent) inLineContent;
                                activityData.value = pufAudioContent.getSrc();
                                Activity.Extra audioExtra = new Activity.Extra();
                                if (pufAudioContent.getThumbnail() != null) {
                                    audioExtra.height = pufAudioContent.getThumbnail().getHeight();
                                    audioExtra.width = pufAudioContent.getThumbnail().getWidth();
                                }
                                audioExtra.figcaption = pufAudioContent.getTitle();
                                activityData.extra = audioExtra;
                                break;
                            case "video":
                                PufVideoContent pufVideoContent = (PufVideoContent) inLineContent;
                                activityData.value = pufVideoContent.getSrc();
                                Activity.Extra videoExtra = new Activity.Extra();
                                if (pufVideoContent.getThumbnail() != null) {
                                    videoExtra.height = pufVideoContent.getThumbnail().getHeight();
                                    videoExtra.width = pufVideoContent.getThumbnail().getWidth();
                                }
                                videoExtra.figcaption = pufVideoContent.getTitle();
                                videoExtra.videoTranscriptArrayList = pufVideoContent.getTranscript();
                                activityData.extra = videoExtra;
                                break;
                            // A paragraph's children are appended one by one before the
                            // paragraph's own entry, which follows them with type "paragraph" and
                            // no value. Children with a null type are skipped entirely, children
                            // of unhandled types are added with just their type, and paragraph
                            // text children never get the addNewLine flag.
                            case "paragraph":
                                final PufParagraphContent paragraphContent = (PufParagraphContent) inLineContent;
                                List<PufCiteContent> paragraphList = paragraphContent.getContent();
                                if (paragraphList != null && !paragraphList.isEmpty()) {
                                    for (PufCiteContent content : paragraphList) {
                                        Activity.Data dataObj = new Activity.Data();
                                        final String type = content.getType();
                                        if (type != null) {
                                            dataObj.type = type;
                                            switch (type) {
                                                case "text":
                                                    dataObj.type = "string";
                                                    PufTextContent textContent = (PufTextContent) content;
                                                    dataObj.value = textContent.getText();
                                                    if (textContent.getInlineMarkup() != null && !textContent.getInlineMarkup().isEmpty()) {
                                                        dataObj.inlineMarkUp = textContent.getInlineMarkup();
                                                    }
                                                    break;
                                                case "figure":
                                                    PufFigureContent figureContent = (PufFigureContent) content;
                                                    PufFigureVideoContent figureVideoContent = figureContent.getVideo();
                                                    if (figureVideoContent != null) {
                                                        if (figureVideoContent.getResourcePath() != null) {
                                                            dataObj.value = figureVideoContent.getResourcePath();
                                                        }
                                                        Activity.Extra figureExtra = new Activity.Extra();
                                                        if (figureVideoContent.getPosterImage() != null) {
                                                            figureExtra.thumbnailURL = figureVideoContent.getPosterImage().getResourcePath();
                                                            figureExtra.height = figureVideoContent.getHeight();
                                                            figureExtra.width = figureVideoContent.getWidth();
                                                        }
                                                        dataObj.extra = figureExtra;
                                                    }
                                                    break;
                                                case "mathML":
                                                    PufMathMLContent mathMLContent = (PufMathMLContent) content;
                                                    final FallbackImage mathMLImage = mathMLContent.getFallbackImage();
                                                    if (mathMLImage != null) {
                                                        dataObj.value = mathMLImage.getSrc();
                                                        Activity.Extra mathMLExtra = new Activity.Extra();
                                                        mathMLExtra.height = mathMLImage.getHeight();
                                                        mathMLExtra.width = mathMLImage.getWidth();
                                                        mathMLExtra.figcaption = mathMLImage.getCaption();
                                                        dataObj.extra = mathMLExtra;
                                                    }
                                                    break;
                                                case "image":
                                                    PufImageContent imageContent = (PufImageContent) content;
                                                    dataObj.value = imageContent.getSrc();
                                                    Activity.Extra imageExtra = new Activity.Extra();
                                                    imageExtra.height = imageContent.getHeight();
                                                    imageExtra.width = imageContent.getWidth();
                                                    if (imageContent.getTxtCaption() != null && !TextUtils.isEmpty(imageContent.getTxtCaption())) {
                                                        imageExtra.figcaption = imageContent.getTxtCaption();
                                                    }
                                                    if (imageContent.getCaptionList() != null && imageContent.getCaptionList().size() > 0) {
                                                        SpanTextBuilder captions = collectPufText(imageContent.getCaptionList());
                                                        if (captions.build().length() > 0) {
                                                            imageExtra.figcaption = captions.build().toString();
                                                        }
                                                    }
                                                    dataObj.extra = imageExtra;
                                                    break;
                                                case "audio":
                                                    PufAudioContent audioContent = (PufAudioContent) content;
                                                    dataObj.value = audioContent.getSrc();
                                                    Activity.Extra audioParagraphExtra = new Activity.Extra();
                                                    if (audioContent.getThumbnail() != null) {
                                                        audioParagraphExtra.height = audioContent.getThumbnail().getHeight();
                                                        audioParagraphExtra.width = audioContent.getThumbnail().getWidth();
                                                        // Inside paragraphs the thumbnail source of audio
                                                        // and video is also copied as the thumbnail URL.
                                                        audioParagraphExtra.thumbnailURL = audioContent.getThumbnail().getSrc();
                                                    }
                                                    audioParagraphExtra.figcaption = audioContent.getTitle();
                                                    dataObj.extra = audioParagraphExtra;
                                                    break;
                                                case "video":
                                                    PufVideoContent vContent = (PufVideoContent) content;
                                                    dataObj.value = vContent.getSrc();
                                                    Activity.Extra videoParagraphExtra = new Activity.Extra();
                                                    if (vContent.getThumbnail() != null) {
                                                        videoParagraphExtra.height = vContent.getThumbnail().getHeight();
                                                        videoParagraphExtra.width = vContent.getThumbnail().getWidth();
                                                        videoParagraphExtra.thumbnailURL = vContent.getThumbnail().getSrc();
                                                    }
                                                    videoParagraphExtra.figcaption = vContent.getTitle();
                                                    videoParagraphExtra.videoTranscriptArrayList = vContent.getTranscript();
                                                    dataObj.extra = videoParagraphExtra;
                                                    break;
                                            }
                                            activityDataList.add(dataObj);
                                        }
                                    }
                                }
                                break;
                        }

                    }
                    activityDataList.add(activityData);
                }
            }
        } else {
            // An empty input still produces output: a single new_line entry with addNewLine set,
            // so an empty content list renders as a line break.
            Activity.Data activityData = new Activity.Data();
            activityData.type = "new_line";
            activityData.addNewLine = true;
            activityDataList.add(activityData);
        }
        if (displayItem != null) {
            displayItem.setActivities(activityDataList);
        }
    }

    /**
     * Writes a lettered list item: each text entry becomes a string entry valued "<br/>", the
     * letter, ". " and the text, so letter 'A' and "Apples" give "<br/>A. Apples". Non-text
     * entries are appended with only their type. The letter is passed by value, so the caller
     * advances it. displayItem must be non-null, and an empty list changes nothing.
     */
    private void addListItemText(List<PufCiteContent> inLineContents, CiteWritingDisplayItem displayItem, List<Activity.Data> activityDataList, char ch) {
        if (!inLineContents.isEmpty()) {
            for (PufCiteContent inLineContent : inLineContents) {
                if (inLineContent != null) {
                    Activity.Data activityData = new Activity.Data();
                    activityData.type = inLineContent.getType();
                    if (activityData.type != null && !TextUtils.isEmpty(activityData.type)) {
                        switch (activityData.type) {
                            case "text":
                                activityData.type = "string";
                                PufTextContent pufTextContent = (PufTextContent) inLineContent;
                                activityData.value = "<br/>" + ch + ". " + pufTextContent.getText();
                                break;
                        }

                    }
                    activityDataList.add(activityData);
                }
            }
            displayItem.setActivities(activityDataList);
        }
    }

    /**
     * Builds the pre_puf stimulus as a new activity list of its own and sets it on the display
     * item, replacing whatever list the item held. Unlike the puf path, an entry is kept only if
     * it ends with a non-empty value or preformatted spanned text, so entries such as a mathML
     * without fallback image or a paragraph container are dropped. A null stimulus, null content
     * or empty content sets nothing.
     */
    private void applyStimulus(AssessmentQuestionStimulus stimulus, CiteWritingDisplayItem displayItem) {
        if (stimulus != null) {
            final List<CiteContent> mList = stimulus.getContent();
            if (mList != null) {
                if (!mList.isEmpty()) {
                    List<Activity.Data> activityDataList = new ArrayList<Activity.Data>();
                    for (CiteContent tmpData : mList) {
                        if (tmpData != null) {
                            Activity.Data activityData = new Activity.Data();
                            activityData.type = tmpData.getType();
                            if (activityData.type != null && !TextUtils.isEmpty(activityData.type)) {
                                switch (activityData.type) {
                                    case "text":
                                        activityData.type = "string";
                                        activityData.value = ((TextContent) tmpData).getText();
                                        break;
                                    // Preformatted text keeps no string value; its styled text
                                    // comes from
                                    // AssessmentContentRenderer.buildPreFormattedSpanned and is
                                    // what lets it pass the emptiness check below.
                                    case "preformattedText":
                                        PreFormattedTextContent preFormattedTextContent = (PreFormattedTextContent) tmpData;
                                        activityData.type = "preformattedText";
                                        activityData.codeSpannedText = AssessmentContentRenderer.buildPreFormattedSpanned(preFormattedTextContent);
                                        break;
                                    case "mathML":
                                        MathMLContent mathMLContent = (MathMLContent) tmpData;
                                        final FallbackImage fallbackImage = mathMLContent.getFallbackImage();
                                        if (fallbackImage != null) {
                                            activityData.value = fallbackImage.getSrc();
                                            Activity.Extra extra = new Activity.Extra();
                                            extra.height = fallbackImage.getHeight();
                                            extra.width = fallbackImage.getWidth();
                                            extra.figcaption = fallbackImage.getCaption();
                                            activityData.extra = extra;
                                        }
                                        break;
                                    case "audio":
                                        // Stimulus audio and video at top level copy thumbnail
                                        // dimensions but no thumbnail URL; paragraph children
                                        // below do copy the source.
                                        AudioContent audioContent = (AudioContent) tmpData;
                                        activityData.value = audioContent.getSrc();
                                        Activity.Extra audioExtra = new Activity.Extra();
                                        if (audioContent.getThumbnail() != null) {
                                            audioExtra.height = audioContent.getThumbnail().getHeight();
                                            audioExtra.width = audioContent.getThumbnail().getWidth();
                                        }
                                        audioExtra.figcaption = audioContent.getTitle();
                                        activityData.extra = audioExtra;
                                        break;
                                    // Same caption rule as the puf images, with a caption list
                                    // containing text overriding txtCaption, but joined through
                                    // collectText for the pre_puf content types.
                                    case "image":
                                        ImageContent stimulusImageContent = (ImageContent) tmpData;
                                        activityData.value = stimulusImageContent.getSrc();
                                        Activity.Extra stimulusImageExtra = new Activity.Extra();
                                        stimulusImageExtra.height = stimulusImageContent.getHeight();
                                        stimulusImageExtra.width = stimulusImageContent.getWidth();
                                        if (stimulusImageContent.getTxtCaption() != null && !TextUtils.isEmpty(stimulusImageContent.getTxtCaption())) {
                                            stimulusImageExtra.figcaption = stimulusImageContent.getTxtCaption();
                                        }
                                        if (stimulusImageContent.getCaptionList() != null && stimulusImageContent.getCaptionList().size() > 0) {
                                            SpanTextBuilder captions = collectText(stimulusImageContent.getCaptionList());
                                            if (captions.build().length() > 0) {
                                                stimulusImageExtra.figcaption = captions.build().toString();
                                            }
                                        }
                                        activityData.extra = stimulusImageExtra;
                                        break;
                                    case "video":
                                        VideoContent vContent = (VideoContent) tmpData;
                                        activityData.value = vContent.getSrc();
                                        Activity.Extra videoExtra = new Activity.Extra();
                                        if (vContent.getThumbnail() != null) {
                                            videoExtra.height = vContent.getThumbnail().getHeight();
                                            videoExtra.width = vContent.getThumbnail().getWidth();
                                        }
                                        videoExtra.figcaption = vContent.getTitle();
                                        videoExtra.videoTranscriptArrayList = vContent.getTranscript();
                                        activityData.extra = videoExtra;
                                        break;
                                    // A paragraph contributes only its children: the container
                                    // entry gets no value and fails the check at the end. Children
                                    // are appended before any later top-level entries, in order.
                                    case "paragraph":
                                        final ParagraphContent paragraphContent = (ParagraphContent) tmpData;
                                        List<CiteContent> paragraphList = paragraphContent.getContent();
                                        if (paragraphList != null && !paragraphList.isEmpty()) {
                                            for (CiteContent content : paragraphList) {
                                                Activity.Data dataObj = new Activity.Data();
                                                final String type = content.getType();
                                                if (type != null) {
                                                    dataObj.type = type;
                                                    switch (type) {
                                                        case "text":
                                                            dataObj.type = "string";
                                                            TextContent textContent = (TextContent) content;
                                                            dataObj.value = textContent.getText();
                                                            // Paragraph text children always break onto a new
                                                            // line, unlike top-level stimulus text.
                                                            dataObj.addNewLine = true;
                                                            break;
                                                        case "preformattedText":
                                                            PreFormattedTextContent preFormattedParagraphtContent = (PreFormattedTextContent) content;
                                                            dataObj.type = "preformattedText";
                                                            dataObj.codeSpannedText = AssessmentContentRenderer.buildPreFormattedSpanned(preFormattedParagraphtContent);
                                                            break;
                                                        case "mathML":
                                                            MathMLContent mathMLParagraphContent = (MathMLContent) content;
                                                            final FallbackImage mathMLImage = mathMLParagraphContent.getFallbackImage();
                                                            if (mathMLImage != null) {
                                                                dataObj.value = mathMLImage.getSrc();
                                                                Activity.Extra mathMLExtra = new Activity.Extra();
                                                                mathMLExtra.height = mathMLImage.getHeight();
                                                                mathMLExtra.width = mathMLImage.getWidth();
                                                                mathMLExtra.figcaption = mathMLImage.getCaption();
                                                                dataObj.extra = mathMLExtra;
                                                            }
                                                            break;
                                                        case "image":
                                                            ImageContent imageContent = (ImageContent) content;
                                                            dataObj.value = imageContent.getSrc();
                                                            Activity.Extra imageExtra = new Activity.Extra();
                                                            imageExtra.height = imageContent.getHeight();
                                                            imageExtra.width = imageContent.getWidth();
                                                            if (imageContent.getTxtCaption() != null && !TextUtils.isEmpty(imageContent.getTxtCaption())) {
                                                                imageExtra.figcaption = imageContent.getTxtCaption();
                                                            }
                                                            if (imageContent.getCaptionList() != null && imageContent.getCaptionList().size() > 0) {
                                                                SpanTextBuilder captions = collectText(imageContent.getCaptionList());
                                                                if (captions.build().length() > 0) {
                                                                    imageExtra.figcaption = captions.build().toString();
                                                                }
                                                            }
                                                            dataObj.extra = imageExtra;
                                                            break;
                                                        case "audio":
                                                            AudioContent audioParagraphContent = (AudioContent) content;
                                                            dataObj.value = audioParagraphContent.getSrc();
                                                            Activity.Extra audioParagraphExtra = new Activity.Extra();
                                                            if (audioParagraphContent.getThumbnail() != null) {
                                                                audioParagraphExtra.height = audioParagraphContent.getThumbnail().getHeight();
                                                                audioParagraphExtra.width = audioParagraphContent.getThumbnail().getWidth();
                                                                audioParagraphExtra.thumbnailURL = audioParagraphContent.getThumbnail().getSrc();
                                                            }
                                                            audioParagraphExtra.figcaption = audioParagraphContent.getTitle();
                                                            dataObj.extra = audioParagraphExtra;
                                                            break;
                                                        case "video":
                                                            VideoContent vVideoContent = (VideoContent) content;
                                                            dataObj.value = vVideoContent.getSrc();
                                                            Activity.Extra videoParagraphExtra = new Activity.Extra();
                                                            if (vVideoContent.getThumbnail() != null) {
                                                                videoParagraphExtra.height = vVideoContent.getThumbnail().getHeight();
                                                                videoParagraphExtra.width = vVideoContent.getThumbnail().getWidth();
                                                                videoParagraphExtra.thumbnailURL = vVideoContent.getThumbnail().getSrc();
                                                            }
                                                            videoParagraphExtra.figcaption = vVideoContent.getTitle();
                                                            videoParagraphExtra.videoTranscriptArrayList = vVideoContent.getTranscript();
                                                            dataObj.extra = videoParagraphExtra;
                                                            break;
                                                    }

                                                    // A child with no value and no spanned text is kept
                                                    // only if it was text, turned into a new_line entry
                                                    // so empty text still shows as a break; empty media
                                                    // children are dropped.
                                                    if (!TextUtils.isEmpty(dataObj.value) || !TextUtils.isEmpty(dataObj.codeSpannedText)) {
                                                        activityDataList.add(dataObj);
                                                    } else {
                                                        if (dataObj.type.equalsIgnoreCase("string")) {
                                                            dataObj.type = "new_line";
                                                            activityDataList.add(dataObj);
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                        break;
                                }
                            }
                            if (!TextUtils.isEmpty(activityData.value) || !TextUtils.isEmpty(activityData.codeSpannedText)) {
                                activityDataList.add(activityData);
                            }
                        }
                    }
                    // Set once after the loop; this list is never shared with the puf helpers.
                    displayItem.setActivities(activityDataList);
                }
            }
        }
    }


    /**
     * Formats the author's first and last name through the fullName string resource, so order and
     * separator come from that resource. AssessmentManager must hold a context, which is fetched
     * even when the author is null; a null author yields an empty string.
     */
    public String getAuthorName(Author author) {
        final Context context = AssessmentManager.getInstance().getContext();
        return (author != null) ? context.getString(R.string.fullName, author.getFirstName(), author.getLastName()) : "";
    }

    /**
     * Empty string for a null author, so replies can be built without null checks.
     */
    public String getAuthorId(Author author) {
        return (author != null) ? author.getId() : "";
    }

    /**
     * Converts a timestamp with milliseconds and a trailing Z into epoch milliseconds. The Z is
     * matched as a literal, so the UTC zone is set on the formatter explicitly; without it the
     * text would be read in the default zone. Null or empty input returns 0 without parsing, and a
     * string not matching the pattern is logged and also returns 0, so callers cannot tell a bad
     * date from a missing one.
     */
    public long parseTimestamp(String timestamp) {
        // A fresh formatter per call, since SimpleDateFormat keeps mutable parse state and is not
        // thread-safe; nothing is shared between calls on the singleton.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        long milliseconds = 0;
        try {
            if (!TextUtils.isEmpty(timestamp)) {
                dt.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = dt.parse(timestamp);
                if (date != null) {
                    milliseconds = date.getTime();
                }
            }
        } catch (ParseException e) {
            AddLogger.error(TAG, e.getMessage());
        }
        return milliseconds;
    }

    /**
     * Builds a display item tagged "puf". The title's inline entries, each cast to PufTextContent,
     * are joined into the content URL; then the introduction and steps append to one activity list
     * in document order; then state and settings fill the remaining fields. Body, state and
     * settings are read only when the assessment item and its title are both present; otherwise,
     * as for a null response, the item carries only its content type.
     */
    public CiteWritingDisplayItem createPufDisplayItem(PufAssessmentQuestionsResponse response) {
        CiteWritingDisplayItem displayItem = new CiteWritingDisplayItem();
        displayItem.setQuestionContentType("puf");
        // Created once and passed to every helper so introduction and step entries share one
        // ordered list.
        List<Activity.Data> activityDataList = new ArrayList<Activity.Data>();
        if (response != null) {
            PufAssessmentQuestionItem assessmentItem = response.getAssessmentItem();
            if (assessmentItem != null && assessmentItem.getTitle() != null) {
                List<PufCiteContent> inLineContents = assessmentItem.getTitle().getInlineContents();
                StringBuilder stringBuilder = new StringBuilder();
                if (inLineContents != null) {
                    for (int k = 0; k < inLineContents.size(); k++) {
                        final PufTextContent inLineContent = (PufTextContent) inLineContents.get(k);
                        if (inLineContent != null) {
                            stringBuilder.append(inLineContent.getText());
                        }
                    }
                    displayItem.setContentUrl(stringBuilder.toString());
                }

                PufAssessmentQuestionBody body = assessmentItem.getBody();
                if (body != null) {
                    PufAssessmentQuestionIntroduction introduction = body.getIntroduction();
                    if (introduction != null) {
                        List<PufAssessmentQuestionContentList> contentList = introduction.getContentList();
                        if (contentList != null && !contentList.isEmpty()) {
                            for (int i = 0; i < contentList.size(); i++) {
                                // Each introduction content list is converted separately; an empty
                                // inline list adds a new_line entry, while a null one adds
                                // nothing. Elements of contentList are not null-checked.
                                List<PufCiteContent> inLineIntroductionContents = contentList.get(i).getInlineContents();
                                if (inLineIntroductionContents != null) {
                                    addInlineContents(inLineIntroductionContents, displayItem, activityDataList);
                                }
                            }
                        }
                    }
                    // Steps follow the introduction, so their entries come after it in the
                    // activity list.
                    applySteps(body, displayItem, activityDataList);
                }

                // Copies the state: the status string into instructions, points earned truncated
                // to int as revision (7.9 becomes 7), and the whole State object.
                State status = response.getState();
                if (status != null) {
                    displayItem.setInstructions(status.getStatus());
                    displayItem.setRevision((int) status.getPointsEarned());
                    displayItem.setState(status);
                    List<Part> parts = status.getParts();
                    if (parts != null) {
                        for (Part part : parts) {
                            // Only the part whose id equals the current part is read, and only its
                            // first interaction item (exact, case-sensitive type match) supplies
                            // the feedback text; both loops stop there.
                            if (part.getId() != null && part.getId().equals(status.getCurrentPart())) {
                                List<ContentItem> contentItems = part.getContentItems();
                                if (contentItems != null) {
                                    for (ContentItem contentItem : contentItems) {
                                        if (contentItem.getType() != null && (contentItem.getType().equals("sharedWritingInteraction") || contentItem.getType().equals("journalInteraction"))) {
                                            displayItem.setFeedbackText(contentItem.getTxtUserResponse());
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // Settings land in differently named fields: max score, truncated to int, as
                // version, grading as notes, play mode as footer and delivery mode as comment.
                Settings settings = response.getSettings();
                if (settings != null) {
                    displayItem.setVersion((int) settings.getMaxScore());
                    displayItem.setNotes(settings.getGrading());
                    displayItem.setFooter(settings.getPlayMode());
                    displayItem.setComment(settings.getDeliveryMode());
                }
            }
        }
        return displayItem;
    }


    /**
     * Builds a display item tagged "pre_puf" from the older response shape, in order: title,
     * journal parts, instructions, stimulus, state, settings, pagination. Unlike the puf path,
     * everything after the title is processed whenever the assessment item exists. A null response
     * or item leaves only the content type set.
     */
    public CiteWritingDisplayItem createDisplayItem(AssessmentQuestionsResponse response) {
        CiteWritingDisplayItem displayItem = new CiteWritingDisplayItem();
        displayItem.setQuestionContentType("pre_puf");
        if (response != null) {
            AssessmentQuestionItem assessmentItem = response.getAssessmentItem();
            if (assessmentItem != null) {
                List<AssessmentQuestionTitle> titleList = assessmentItem.getDisplayTitle();
                // A display-title list takes priority; each title is applied in turn, so the last
                // title with a non-null entry decides the content URL. The plain title string is
                // used only when the list is null, not when it is empty.
                if (titleList != null) {
                    for (AssessmentQuestionTitle title : titleList) {
                        applyTitle(title, displayItem);
                    }
                } else {
                    displayItem.setContentUrl(assessmentItem.getTitle());
                }

                AssessmentQuestionBody body = assessmentItem.getBody();
                if (body != null) {
                    applyJournalParts(body, displayItem);
                }

                AssessmentQuestionInstructions instructions = assessmentItem.getInstructions();
                if (instructions != null) {
                    applyInstructions(instructions, displayItem);
                }

                AssessmentQuestionStimulus stimulus = assessmentItem.getStimulus();
                if (stimulus != null) {
                    applyStimulus(stimulus, displayItem);
                }

                // Same state and settings mapping as createPufDisplayItem, including the
                // current-part lookup for feedback text.
                State status = response.getState();
                if (status != null) {
                    displayItem.setInstructions(status.getStatus());
                    displayItem.setRevision((int) status.getPointsEarned());
                    displayItem.setState(status);
                    List<Part> parts = status.getParts();
                    if (parts != null) {
                        for (Part part : parts) {
                            if (part.getId() != null && part.getId().equals(status.getCurrentPart())) {
                                List<ContentItem> contentItems = part.getContentItems();
                                if (contentItems != null) {
                                    for (ContentItem contentItem : contentItems) {
                                        if (contentItem.getType() != null && (contentItem.getType().equals("sharedWritingInteraction") || contentItem.getType().equals("journalInteraction"))) {
                                            displayItem.setFeedbackText(contentItem.getTxtUserResponse());
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                Settings settings = response.getSettings();
                if (settings != null) {
                    displayItem.setVersion((int) settings.getMaxScore());
                    displayItem.setNotes(settings.getGrading());
                    displayItem.setFooter(settings.getPlayMode());
                    displayItem.setComment(settings.getDeliveryMode());
                }

                // Pagination is copied only on this path; the puf path sets none.
                displayItem.setPagination(assessmentItem.getPagination());
            }
        }
        return displayItem;
    }
}
