/*
 * Declares the callbacks an assessment view uses to reach its host. These cover requests to show
 * content such as Brix data, cards, vocab, matching, MCQ, single items and tables, or to play a
 * video. They also cover calls that persist responses, answers and drafts, and reports of
 * navigation, page, answer, progress, layout, scroll and lifecycle events. Several display methods
 * come in pairs, one plain and one ending in WithAnswers. getCurrentStateAndSettings is the only
 * member that returns a value; every other method is void.
 */
package com.dratetia.assessment.common.view;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.models.MatchingData;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.vocab.models.VocabData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Assessment callbacks.
 */
public interface AssessmentCallbacks {
    /**
     * Content placed on a card takes a CardPositionData alongside its payload, as showCard,
     * showVocab, showTable and the save calls below also do.
     */
    void showBrix(@NonNull JsonElement data, @NonNull CardPositionData cardPositionData);

    void showCard(@NonNull String cardId, boolean isReader, @NonNull CardPositionData cardPositionData);

    void showVocab(@NonNull VocabData vocabData, @NonNull CardPositionData cardPositionData, ChoiceItem selectedChoice);

    void showMatching(@NonNull MatchingData matchingData, int index);

    void showMcq(@NonNull McqData mcqData, String selectedAnswer, int index);

    /**
     * Unlike showMcq, this variant carries no selected answer but takes both an index and a total.
     */
    void showMcqWithAnswers(@NonNull McqData mcqData, int index, int total);

    void showMatchingWithAnswers(@NonNull MatchingData matchingData, int index);

    void showSingleItem(@NonNull SingleDisplayItem item, int index, int total);

    void showSingleItemWithAnswers(@NonNull SingleDisplayItem item, int index, int total, HashMap<String, InteractionData> interactionsMap);

    void showTable(@NonNull TableData tableData, @NonNull CardPositionData cardPositionData);

    void playVideo(String videoUrl, Object playerObject, String playerLabel, @NonNull String timestampLabel, ArrayList<VideoTranscript> transcriptsList);

    void onLinkOpened(String id, String toolText);

    /**
     * correctness maps String keys to Boolean results and, like cardId and currentAnswer, is
     * marked non-null; response carries no such annotation.
     */
    void saveResponse(@NonNull String cardId, String response, @NonNull String currentAnswer, @NonNull HashMap<String, Boolean> correctness, @NonNull CardPositionData cardPositionData);

    void onMessageShown(String title, String message);

    void onTitleChanged(String title);

    /**
     * saveAnswer and saveDraft take the same leading parameters; only saveAnswer adds a trailing
     * reference string.
     */
    void saveAnswer(int type, String id, String value, HashMap<String, Boolean> correctness, CardPositionData cardPositionData, String reference);

    void saveDraft(int type, String id, String value, HashMap<String, Boolean> correctness, CardPositionData cardPositionData);

    void setNavigationEnabled(boolean enabled);

    void onClose();

    void onReset();

    void onPageSelected(int index);

    void onAnswerChanged(AnswerData answerData);

    void onHintRequested();

    void onSubmit();

    void setProgress(int progress);

    void onRangeChanged(int start, int end);

    void onSizeChanged(int width, int height);

    void onLayoutChanged(int width, int height);

    void onScrollPosition(int x, int y);

    InteractiveGraphEntity getCurrentStateAndSettings();

    void onPageLoaded();

    void onFinished();
}
