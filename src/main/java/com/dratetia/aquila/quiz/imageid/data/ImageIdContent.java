/*
 * Models one node of an image-identification item tree. A node can carry text, a prompt, choices,
 * validation and conditional feedback, plus child nodes of the same type in content. The card view
 * reads the prompt through getQuestion, builds frames from choices(), compares against the first
 * correct choice id and looks up feedback keyed by the selected choice id; all id comparisons
 * ignore case. The Parcel constructor must read the ten fields in the order writeToParcel writes
 * them, and it recurses into child nodes through CREATOR.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.MediaType;

import java.util.ArrayList;
import java.util.List;

public class ImageIdContent implements Parcelable {
    /**
     * Type value, compared ignoring case, that marks the child node holding the multiple-choice
     * interaction.
     */
    private static final String MCQ_INTERACTION = "multipleChoiceInteraction";

    public String text;

    public String type;

    public String value;

    public String id;

    public String schema;

    public Content prompt;

    public ArrayList<Choice> choices;

    public Validation validation;

    public List<Feedback> feedback;

    public List<ImageIdContent> content;



    public ImageIdContent() {

    }

    public String id(){
        return id;
    }

    public MediaType type() {
        return MediaType.of(type);
    }

    public List<Choice> choices() {
        return choices;
    }



    public Content getPrompt() {
        return prompt;
    }

    /**
     * Scans every choice without stopping, so with duplicate ids (ignoring case) the last match
     * wins. A null or empty id returns null.
     */
    public Choice getChoice(String choiveId){
        Choice selectedChoice=null;
        for(Choice choice :choices){
            if(!TextUtils.isEmpty(choiveId) && choiveId.equalsIgnoreCase(choice.id)){
                selectedChoice =choice;
            }
        }
        return selectedChoice;
    }

    public String getCorrectAnswer() {
        // Only the first id in correctChoices counts as the answer. Returns null when there is no
        // validation or the list is empty.
        return validation!=null && !validation.correctChoices.isEmpty()?validation.correctChoices.get(0):null;
    }

    /**
     * Prefers the entry whose condition equals the selected id (ignoring case) and stops there;
     * otherwise it falls back to the last "default" entry seen. Example: entries [default→A, c2→B]
     * give B for "C2", and A for "c3" or an empty id. The result is null when feedback is null or
     * nothing matches.
     */
    public List<Content> getFeedback(String selectedChoiceId) {
        List<Content> feedbacks = null;
        List<Content> defaultFeeds = null;
        if(feedback!=null){
            for(Feedback fb : feedback){
                if(!TextUtils.isEmpty(selectedChoiceId) && selectedChoiceId.equalsIgnoreCase(fb.condition)){
                    feedbacks = fb.content;
                    break;
                }
                if("default".equalsIgnoreCase(fb.condition)){
                    defaultFeeds = fb.content;
                }
            }
            if(feedbacks==null){
                feedbacks=defaultFeeds;
            }
        }
        return feedbacks;
    }

    public ImageIdContent getMultiChoiceContent() {
        // Returns the first child whose type is the multiple-choice interaction, or null when no
        // child matches.
        for (ImageIdContent imageIdContent : content) {
            if (imageIdContent.type.equalsIgnoreCase(MCQ_INTERACTION)) {
                return imageIdContent;
            }
        }
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeString(this.value);
        dest.writeString(this.id);
        dest.writeString(this.schema);
        dest.writeParcelable(this.prompt, flags);
        dest.writeTypedList(this.choices);
        dest.writeParcelable(this.validation, flags);
        dest.writeTypedList(this.feedback);
        dest.writeTypedList(this.content);
    }

    protected ImageIdContent(Parcel in) {
        this.text = in.readString();
        this.type = in.readString();
        this.value = in.readString();
        this.id = in.readString();
        this.schema = in.readString();
        this.prompt = in.readParcelable(Content.class.getClassLoader());
        this.choices = in.createTypedArrayList(Choice.CREATOR);
        this.validation = in.readParcelable(Validation.class.getClassLoader());
        this.feedback = in.createTypedArrayList(Feedback.CREATOR);
        this.content = in.createTypedArrayList(ImageIdContent.CREATOR);
    }

    public static final Creator<ImageIdContent> CREATOR = new Creator<ImageIdContent>() {
        @Override
        public ImageIdContent createFromParcel(Parcel source) {
            return new ImageIdContent(source);
        }

        @Override
        public ImageIdContent[] newArray(int size) {
            return new ImageIdContent[size];
        }
    };

    /**
     * Returns the prompt's content entries for the question view, or null when there is no prompt
     * or it has no content.
     */
    public List<Content> getQuestion() {
        if(this.prompt!=null && this.prompt.content!=null){
            return this.prompt.content;
        }
        return null;
    }
}
