/*
 * Holds one quiz activity as returned by QuizApiService.getActivity: its answer key, status, and
 * an item with either a choice or an extended-text interaction, plus the prompt content.
 * applyChoiceSubmissionStates walks the choices and flags each one as correct and as last
 * submitted, by comparing its id with answerKey and with status.lastSubmission.key; the Choice
 * getters then report those flags. getPrompt takes the prompt from the choice interaction when
 * type is the multiple-choice string, and from the extended-text interaction otherwise. Parcelling
 * carries only id, answerKey, adaptive, timed, type, title and nodeId, in that fixed order.
 */
package com.dratetia.assessment.revelassessment.model.quiz;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.TextUtils;

import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData;
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;

import java.util.ArrayList;
import java.util.List;

public class Activity implements Parcelable {
    public static final Creator<Activity> CREATOR = new Creator<Activity>() {
        public Activity createFromParcel(Parcel in) {
            return new Activity(in);
        }

        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };
    private static final String TYPE_MCQ = "MultipleChoiceQuestion";
    public static final String TYPE_TEXT = "string";

    public String id;
    public String answerKey;
    public boolean adaptive;
    public boolean timed;
    public QuizStatus status;
    public String type;
    public Item item;
    public String title;
    public String nodeId;

    /**
     * Reads fields in exactly the order writeToParcel writes them, and each boolean comes back
     * from one byte where any non-zero value means true. status and item stay null after
     * unparcelling.
     */
    protected Activity(Parcel in) {
        id = in.readString();
        answerKey = in.readString();
        adaptive = in.readByte() != 0;
        timed = in.readByte() != 0;
        type = in.readString();
        title = in.readString();
        nodeId = in.readString();
    }

    /**
     * True only for the exact, case-sensitive multiple-choice type string; a null type gives
     * false.
     */
    public boolean isNative() {
        return TYPE_MCQ.equals(type);
    }

    /**
     * Requires item.choiceInteraction.choices to be non-null. Correctness is set only when
     * answerKey is non-empty, and the submission flag only when a status with a last submission
     * exists; otherwise earlier flags stay as they were. Example: with answerKey "b" and last key
     * "a", choice b is marked correct and choice a is marked as the last submission.
     */
    public void applyChoiceSubmissionStates() {
        for (Choice c : item.choiceInteraction.choices) {
            if (!TextUtils.isEmpty(answerKey)) c.applyCorrectness(answerKey);
            if (null != status && null != status.lastSubmission) {
                c.applySubmission(status.lastSubmission.key);
            }
        }
    }

    /**
     * Returns the first choice whose id equals answerKey, or null when the key is null or empty or
     * no id matches. The choices array is read only when the key is non-empty.
     */
    public Choice getCorrectChoice() {
        if (!TextUtils.isEmpty(answerKey)) {
            for (Choice c : item.choiceInteraction.choices) {
                if (answerKey.equals(c.id)) return c;
            }
        }

        return null;
    }

    /**
     * Returns null when item or the chosen interaction is null. Any other type, including null,
     * uses the extended-text interaction.
     */
    public Prompt getPrompt() {
        if (TYPE_MCQ.equals(type)) {
            return item != null && item.choiceInteraction != null ? item.choiceInteraction.prompt : null;
        } else {
            return item != null && item.extendedTextInteraction != null ? item.extendedTextInteraction.prompt : null;
        }
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(answerKey);
        dest.writeByte((byte) (adaptive ? 1 : 0));
        dest.writeByte((byte) (timed ? 1 : 0));
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(nodeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Prompt {
        public Content content;
    }

    public static abstract class Interaction {
        public Prompt prompt;
    }

    public static class ChoiceInteraction extends Interaction {
        public Choice[] choices;
        public int maxChoices;
        public boolean shuffle;
    }

    public static class ExtendedTextInteraction extends Interaction {
        public int minChars;
    }

    public static class Item {
        public ChoiceInteraction choiceInteraction;
        public ExtendedTextInteraction extendedTextInteraction;
        public String cardinality;
    }

    /**
     * Both flags default to false and change only through applyCorrectness and applySubmission.
     * Each call overwrites its flag, so a choice that no longer matches is reset to false. id must
     * be non-null.
     */
    public static class Choice {
        public String id;
        public String value;
        private boolean correctAnswer;
        private boolean lastSubmission;

        public void applyCorrectness(String correct) {
            correctAnswer = id.equals(correct);
        }

        public void applySubmission(String submission) {
            lastSubmission = id.equals(submission);
        }

        public boolean isCorrectAnswer() {
            return correctAnswer;
        }

        public boolean isLastSubmission() {
            return lastSubmission;
        }
    }

    public static class Content {
        public Data[] data;
    }

    public static class Extra {
        public String thumbnailURL;
        public String width;
        public String height;
        public String figcaption;

        public ArrayList<VideoTranscript> videoTranscriptArrayList;
    }

    /**
     * writeToParcel writes nothing and CREATOR builds a fresh Data, so a parcelled Data comes back
     * with only default fields.
     */
    public static final class Data implements Parcelable {
        public String type;
        public String value;
        public List<String> inlineMarkUp;
        public Extra extra;
        public FormattedTextContent formattedTextContent;
        public CodeInputEditorViewData codeInputEditorViewData;
        public Spanned codeSpannedText;
        public boolean addNewLine;

        public Data() {
        }

        /**
         * Compares ignoring case, so "String" also counts as text; a null type gives false.
         */
        public boolean isText() {
            return TYPE_TEXT.equalsIgnoreCase(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            public Data createFromParcel(Parcel in) {
                return new Data();
            }

            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
