package com.dratetia.assessment.tdxassessment.response.ParseUtil;

import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Commands;

import java.util.HashMap;
import java.util.List;

/**
 * Maps the "answered" commands of a TDX response (stored by question id) to feedback: a question
 * with such commands was answered, and each of its interactive ids gets a feedback entry.
 */
public class FeedbackParser {
    private static FeedbackParser instance;

    private FeedbackParser() {
    }

    public static synchronized FeedbackParser getInstance() {
        if (instance == null) {
            instance = new FeedbackParser();
        }
        return instance;
    }

    /** Whether answered commands are stored for the question id. */
    public boolean isQuizAnswered(String id, HashMap<String, Commands[]> commandsHashMap) {
        if (id == null || commandsHashMap == null) {
            return false;
        }
        Commands[] commands = commandsHashMap.get(id);
        return commands != null && commands.length > 0;
    }

    /** Whether answered commands are stored for any of the ids. */
    public boolean isQuizAnswered(List<String> ids, HashMap<String, Commands[]> commandsHashMap) {
        if (ids != null) {
            for (String id : ids) {
                if (isQuizAnswered(id, commandsHashMap)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The feedback of each id (and of the data's own id) that was answered, keyed by id; an
     * inline feedback given is used as the feedback description. Null when none was answered.
     */
    public HashMap<String, FeedBack> parseFeedback(SingleDisplayItem singleDisplayItem, List<String> ids,
                                                   HashMap<String, Commands[]> commandsHashMap,
                                                   AssessmentData assessmentData, FeedBack inlineFeedBack) {
        HashMap<String, FeedBack> feedBackHashMap = new HashMap<>();
        if (ids != null) {
            for (String id : ids) {
                addFeedback(feedBackHashMap, id, commandsHashMap, inlineFeedBack);
            }
        }
        if (assessmentData != null) {
            addFeedback(feedBackHashMap, assessmentData.getId(), commandsHashMap, inlineFeedBack);
        }
        return feedBackHashMap.isEmpty() ? null : feedBackHashMap;
    }

    /** The feedback of the text entries of a choice that were answered. */
    public HashMap<String, FeedBack> parseSingleChoiceTextEntryFeedback(List<String> textEntryIds,
                                                                      HashMap<String, Commands[]> commandsHashMap,
                                                                      Choice choice) {
        return parseFeedback(null, textEntryIds, commandsHashMap, null, null);
    }

    /** Marks the data of the cards already built as answered where their questions were. */
    public void mapFeedback(List<SingleDisplayItem> displayItems, HashMap<String, Commands[]> commandsHashMap,
                            FeedBack inlineFeedBack) {
        for (SingleDisplayItem singleDisplayItem : displayItems) {
            List<AssessmentData> dataList = singleDisplayItem.getAssessmentDataList();
            if (dataList == null) {
                continue;
            }
            for (AssessmentData assessmentData : dataList) {
                HashMap<String, FeedBack> feedback = parseFeedback(singleDisplayItem,
                        singleDisplayItem.getInteractiveIds(), commandsHashMap, assessmentData, inlineFeedBack);
                if (feedback != null) {
                    assessmentData.setAnswered(true);
                    assessmentData.setQuizFeedBackMapper(feedback);
                    if (inlineFeedBack != null) {
                        singleDisplayItem.setInlineFeedBack(inlineFeedBack);
                    }
                }
            }
        }
    }

    public void mapTableFeedback(SingleDisplayItem singleDisplayItem, TableData tableData,
                                 HashMap<String, Commands[]> commandsHashMap) {
        HashMap<String, FeedBack> feedback = parseFeedback(singleDisplayItem, tableData.getMapIds(),
                commandsHashMap, tableData, null);
        if (feedback != null) {
            tableData.setAnswered(true);
            tableData.setQuizFeedBackMapper(feedback);
        }
    }

    public void mapAccountTableFeedback(SingleDisplayItem singleDisplayItem, TableData tableData,
                                        HashMap<String, Commands[]> commandsHashMap) {
        mapTableFeedback(singleDisplayItem, tableData, commandsHashMap);
    }

    private void addFeedback(HashMap<String, FeedBack> feedBackHashMap, String id,
                             HashMap<String, Commands[]> commandsHashMap, FeedBack inlineFeedBack) {
        if (isQuizAnswered(id, commandsHashMap) && !feedBackHashMap.containsKey(id)) {
            FeedBack feedBack = new FeedBack();
            feedBack.setAnswered(true);
            feedBack.setPartId(id);
            if (inlineFeedBack != null) {
                feedBack.setFeedbackDescription(inlineFeedBack.getFeedbackDescription());
            }
            feedBackHashMap.put(id, feedBack);
        }
    }
}
