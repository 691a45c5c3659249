package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;

import java.util.List;
import java.util.Set;

/**
 * An {@link Interaction} represents a quiz in the video, which contains information about the quiz in terms of a set of choices and validation.
 *
 */
@Deprecated
public class Interaction implements Parcelable {

    public String              id;

    public String              type;

    public Content             prompt;

    public int                 maxChoices;

    public List<Content>       choices;

    public Validation          validation;

    public List<Feedback>      feedback;

    /**
     * A parcelable creator which creates a new {@link Interaction} object.
     */
    public static final Creator<Interaction> CREATOR = new Creator<Interaction>() {
        @Override
        public Interaction createFromParcel(final Parcel source) {
            return new Interaction(source);
        }

        @Override
        public Interaction[] newArray(final int size) {
            return new Interaction[size];
        }
    };

    /**
     * Protected constructor which creates an {@link Interaction} object from a parcel.
     *
     * @param source
     *            The parcel to create the object from.
     */
    protected Interaction(final Parcel source) {
        // Fields are read in exactly the order writeToParcel writes them. Changing the order on
        // one side only shifts every later field and corrupts the object.
        id = source.readString();
        type = source.readString();
        prompt = source.readParcelable(Content.class.getClassLoader());
        maxChoices = source.readInt();
        choices = source.createTypedArrayList(Content.CREATOR);
        validation = source.readParcelable(Validation.class.getClassLoader());
        feedback = source.createTypedArrayList(Feedback.CREATOR);
    }

    public Interaction() {
        // Do nothing
    }

    /**
     * Method to get the maximum number of choices for this quiz.
     *
     * @return The maximum number of choices for this quiz.
     */
    public int maxChoices() {
        return maxChoices;
    }

    /**
     * Method to get a list of {@link Content} objects representing each of the choices for this quiz.
     *
     * @return A list of {@link Content} objects representing each of the choices for this quiz.
     */
    public List<Content> choices() {
        return choices;
    }

    /**
     * Method to get the total number of choices in this quiz.
     *
     * @return The total number of choices in this quiz.
     */
    public int choiceCount() {
        return choices != null ? choices.size() : 0;
    }

    /**
     * Method to get a boolean value indicating if this quiz contains validation or not.
     *
     * @return A boolean value indicating if this quiz contains validation or not.
     */
    public boolean hasValidation() {
        // True only when there is at least one correct choice. An empty correctChoices list counts
        // as having no validation.
        return validation != null && validation.correctChoices != null && !validation.correctChoices.isEmpty();
    }

    /**
     * Method to get a list of strings representing the correct choices for this quiz.
     *
     * @return A list of strings representing the correct choices for this quiz.
     */
    public List<String> getCorrectChoices() {
        // May be null. May also be an empty list while hasValidation() is false.
        return validation != null ? validation.correctChoices : null;
    }

    /**
     * Checks whether the given selections match the correct choices exactly.
     */
    public boolean evaluate(final Set<String> selections) {
        final List<String> correct = validation != null ? validation.correctChoices : null;

        // False when validation, its list or the selections are null, or when the counts differ.
        // For example, correct [A, C] with {A} fails on size, and with {A, C} it passes. An empty
        // correct list with an empty set is true.
        boolean isCorrect = correct != null && selections != null && correct.size() == selections.size();

        if (isCorrect) {
            for (final String it : correct) {
                isCorrect &= selections.contains(it);
            }
        }
        return isCorrect;
    }

    /**
     * Returns the feedback content matching the given condition, falling back to the "default" feedback.
     */
    public List<Content> getFeedback(final String condition) {
        List<Content> feedbackContent = null;

        if (feedback != null) {
            List<Content> defaultFeedback = null;

            for (final Feedback it : feedback) {
                // A case-insensitive match on condition wins and ends the scan. A null or empty
                // condition never matches, so only the "default" entry can apply. If several
                // defaults appear before a match, the last one is kept.
                if (!TextUtils.isEmpty(condition) && condition.equalsIgnoreCase(it.condition)) {
                    feedbackContent = it.content;
                    break;
                }
                else if ("default".equalsIgnoreCase(it.condition)) {
                    defaultFeedback = it.content;
                }
            }
            // Null when feedback is null or when neither a match nor a default exists.
            feedbackContent = feedbackContent != null ? feedbackContent : defaultFeedback;
        }
        return feedbackContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(prompt, flags);
        dest.writeInt(maxChoices);
        dest.writeTypedList(choices);
        dest.writeParcelable(validation, flags);
        dest.writeTypedList(feedback);
    }
}
