package com.dratetia.assessment.tdxassessment.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The type Interaction data.
 */
public class InteractionData implements Parcelable {


    /**
     * Android reads this field by the name CREATOR to rebuild instances, so keep it public, static
     * and final.
     */
    public static final Creator<InteractionData> CREATOR = new Creator<InteractionData>() {
        @Override
        public InteractionData createFromParcel(Parcel source) {
            return new InteractionData(source);
        }

        @Override
        public InteractionData[] newArray(int size) {
            return new InteractionData[size];
        }
    };
    /**
     * PNG is lossless, so Bitmap.compress ignores the quality value for that format. 100 is passed
     * only because the argument is required.
     */
    private static final int DEFAULT_BITMAP_QUALITY = 100;
    /**
     * The Choice.
     */
    private TextData choice;
    /**
     * The Choice type.
     */
    private String choiceType;
    /**
     * The Choices.
     */
    private List<TextData> choices;
    /**
     * The Column.
     */
    private int column;
    /**
     * The Correct answer.
     */
    private TdxChoice correctAnswer;
    /**
     * The Correct bitmap data.
     */
    private byte[] correctBitmapData;
    /**
     * The Correct choice position.
     */
    private int correctChoicePosition = -1;
    /**
     * The Correct eq label.
     */
    private String correctEqLabel;
    /**
     * The Correct FIB Answer.
     */
    private String correctFibAnswer;
    /**
     * The Entered bitmap data.
     */
    private byte[] enteredBitmapData;
    /**
     * The Is answered.
     */
    private boolean isAnswered;
    /**
     * The Is correct.
     */
    private boolean isCorrect;
    /**
     * The Latex.
     */
    private String latex;
    /**
     * The Row.
     */
    private int row;
    /**
     * The Selected choice position.
     */
    private int selectedChoicePosition = -1;
    /**
     * The Text.
     */
    private String text;
    /**
     * The Type.
     */
    private String type;
    /**
     * The User entered eq label.
     */
    private String userEnteredEqLabel;

    /**
     * Instantiates a new Interaction data.
     */
    public InteractionData() {
    }

    /**
     * Compress correct image.
     *
     * @param bitmap the bitmap
     */
    private void compressCorrectImage(Bitmap bitmap) {
        // A null bitmap leaves correctBitmapData as it was. It is not cleared to null.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (bitmap != null) {
            // The image is kept as PNG bytes rather than as a Bitmap, which is what lets
            // writeToParcel carry it with writeByteArray.
            bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_BITMAP_QUALITY, outputStream);
            correctBitmapData = outputStream.toByteArray();
        }
    }

    /**
     * Compress image.
     *
     * @param bitmap the bitmap
     */
    private void compressImage(Bitmap bitmap) {
        // Same rule as for the correct image: a null bitmap leaves enteredBitmapData unchanged.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_BITMAP_QUALITY, outputStream);
            enteredBitmapData = outputStream.toByteArray();
        }
    }

    /**
     * Decompress correct image bitmap.
     *
     * @return the bitmap
     */
    private Bitmap decompressCorrectImage() {
        // Decodes a new Bitmap on every call. Returns null when nothing is stored, and
        // BitmapFactory also returns null when the bytes cannot be decoded.
        return correctBitmapData != null
                ? BitmapFactory.decodeByteArray(correctBitmapData, 0, correctBitmapData.length)
                : null;
    }

    /**
     * Decompress image bitmap.
     *
     * @return the bitmap
     */
    private Bitmap decompressImage() {
        return enteredBitmapData != null
                ? BitmapFactory.decodeByteArray(enteredBitmapData, 0, enteredBitmapData.length)
                : null;
    }

    /**
     * Reset Values
     */
    public void resetValues() {
        // Clears only the entered LaTeX and equation label. The answered and correct flags, the
        // choice positions and both images keep their values.
        this.latex = null;
        this.userEnteredEqLabel = null;
    }

    /**
     * Parcel carries no field names, so this write order must match the read order in the Parcel
     * constructor field for field. Add or move a field in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.row);
        dest.writeInt(this.column);
        dest.writeString(this.type);
        // writeTypedList records -1 for a null list, so the reader gets null back rather than an
        // empty list. TextData must be Parcelable.
        dest.writeTypedList(this.choices);
        dest.writeParcelable(this.choice, flags);
        dest.writeString(this.choiceType);
        dest.writeString(this.userEnteredEqLabel);
        dest.writeString(this.correctEqLabel);
        dest.writeString(this.latex);
        dest.writeString(this.correctFibAnswer);
        // writeByteArray keeps null distinct from an empty array, so a missing image is still null
        // after unparcelling and getBitmap returns null.
        dest.writeByteArray(this.enteredBitmapData);
        dest.writeByteArray(this.correctBitmapData);
        // Each boolean takes one byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isAnswered ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCorrect ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.correctAnswer, flags);
        // Positions are written unchanged, so the default -1 survives the round trip.
        dest.writeInt(this.selectedChoicePosition);
        dest.writeInt(this.correctChoicePosition);
        dest.writeString(this.text);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so the two must change together.
     */
    protected InteractionData(Parcel in) {
        this.row = in.readInt();
        this.column = in.readInt();
        this.type = in.readString();
        // Uses TextData.CREATOR directly, so no class loader is needed for the list elements.
        this.choices = in.createTypedArrayList(TextData.CREATOR);
        this.choice = in.readParcelable(TextData.class.getClassLoader());
        this.choiceType = in.readString();
        this.userEnteredEqLabel = in.readString();
        this.correctEqLabel = in.readString();
        this.latex = in.readString();
        this.correctFibAnswer = in.readString();
        this.enteredBitmapData = in.createByteArray();
        this.correctBitmapData = in.createByteArray();
        this.isAnswered = in.readByte() != 0;
        this.isCorrect = in.readByte() != 0;
        this.correctAnswer = in.readParcelable(TdxChoice.class.getClassLoader());
        this.selectedChoicePosition = in.readInt();
        this.correctChoicePosition = in.readInt();
        this.text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets bitmap.
     *
     * @return the bitmap
     */
    public Bitmap getBitmap() {
        // Each call decodes the stored bytes again and returns a new Bitmap instance.
        return decompressImage();
    }

    /**
     * Gets choice.
     *
     * @return the choice
     */
    public TextData getChoice() {
        return choice;
    }

    /**
     * Gets choice type.
     *
     * @return the choice type
     */
    public String getChoiceType() {
        return choiceType;
    }

    /**
     * Gets choices.
     *
     * @return the choices
     */
    public List<TextData> getChoices() {
        return choices;
    }

    /**
     * Gets column.
     *
     * @return the column
     */
    public int getColumn() {
        return column;
    }

    /**
     * Gets correct answer.
     *
     * @return the correct answer
     */
    public TdxChoice getCorrectAnswer() {
        return correctAnswer;
    }

    /**
     * Gets correct bitmap.
     *
     * @return the correct bitmap
     */
    public Bitmap getCorrectBitmap() {
        return decompressCorrectImage();
    }

    /**
     * Gets correct bitmap data.
     *
     * @return the correct bitmap data
     */
    public byte[] getCorrectBitmapData() {
        return correctBitmapData;
    }

    /**
     * Gets correct choice position.
     *
     * @return the correct choice position
     */
    public int getCorrectChoicePosition() {
        return correctChoicePosition;
    }

    /**
     * Gets correct eq label.
     *
     * @return the correct eq label
     */
    public String getCorrectEqLabel() {
        return correctEqLabel;
    }

    /**
     * Gets correct FIB answer.
     *
     * @return the correct FIB answer
     */
    public String getCorrectFibAnswer() {
        return correctFibAnswer;
    }

    /**
     * Gets entered bitmap data.
     *
     * @return the entered bitmap data
     */
    public byte[] getEnteredBitmapData() {
        return enteredBitmapData;
    }

    /**
     * Gets latex.
     *
     * @return the latex
     */
    public String getLatex() {
        return latex;
    }

    /**
     * Gets row.
     *
     * @return the row
     */
    public int getRow() {
        return row;
    }

    /**
     * Gets selected choice position.
     *
     * @return the selected choice position
     */
    public int getSelectedChoicePosition() {
        return selectedChoicePosition;
    }

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets user entered eq label.
     *
     * @return the user entered eq label
     */
    public String getUserEnteredEqLabel() {
        return userEnteredEqLabel;
    }

    /**
     * Is answered boolean.
     *
     * @return the boolean
     */
    public boolean isAnswered() {
        return isAnswered;
    }

    /**
     * Is correct boolean.
     *
     * @return the boolean
     */
    public boolean isCorrect() {
        return isCorrect;
    }

    /**
     * Sets answered.
     *
     * @param answered the answered
     */
    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    /**
     * Sets bitmap.
     *
     * @param bitmap the bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // Compresses immediately. Passing null keeps the image set earlier.
        compressImage(bitmap);
    }

    /**
     * Sets choice.
     *
     * @param choice the choice
     */
    public void setChoice(TextData choice) {
        this.choice = choice;
    }

    /**
     * Sets choice type.
     *
     * @param choiceType the choice type
     */
    public void setChoiceType(String choiceType) {
        this.choiceType = choiceType;
    }

    /**
     * Sets choices.
     *
     * @param choices the choices
     */
    public void setChoices(List<TextData> choices) {
        this.choices = choices;
    }

    /**
     * Sets column.
     *
     * @param column the column
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Sets correct.
     *
     * @param correct the correct
     */
    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    /**
     * Sets correct answer.
     *
     * @param correctAnswer the correct answer
     */
    public void setCorrectAnswer(TdxChoice correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * Sets correct bitmap.
     *
     * @param bitmap the bitmap
     */
    public void setCorrectBitmap(Bitmap bitmap) {
        // Passing null keeps the previously stored correct image.
        compressCorrectImage(bitmap);
    }

    /**
     * Sets correct bitmap data.
     *
     * @param correctBitmapData the correct bitmap data
     */
    public void setCorrectBitmapData(byte[] correctBitmapData) {
        // Stores the caller's array without copying, so later changes to that array also change
        // the decoded image and the parcelled bytes.
        this.correctBitmapData = correctBitmapData;
    }

    /**
     * Sets correct choice position.
     *
     * @param correctChoicePosition the correct choice position
     */
    public void setCorrectChoicePosition(int correctChoicePosition) {
        // The field starts at -1 until a position is set here.
        this.correctChoicePosition = correctChoicePosition;
    }

    /**
     * Sets correct eq label.
     *
     * @param correctEqLabel the correct eq label
     */
    public void setCorrectEqLabel(String correctEqLabel) {
        this.correctEqLabel = correctEqLabel;
    }

    /**
     * Sets correct FIB answer.
     *
     * @param correctFibAnswer the correct FIB answer
     */
    public void setCorrectFibAnswer(String correctFibAnswer) {
        this.correctFibAnswer = correctFibAnswer;
    }

    /**
     * Sets entered bitmap data.
     *
     * @param enteredBitmapData the entered bitmap data
     */
    public void setEnteredBitmapData(byte[] enteredBitmapData) {
        // As with the correct data, the array reference is kept as given.
        this.enteredBitmapData = enteredBitmapData;
    }

    /**
     * Sets latex.
     *
     * @param latex the latex
     */
    public void setLatex(String latex) {
        this.latex = latex;
    }

    /**
     * Sets row.
     *
     * @param row the row
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Sets selected choice position.
     *
     * @param selectedChoicePosition the selected choice position
     */
    public void setSelectedChoicePosition(int selectedChoicePosition) {
        this.selectedChoicePosition = selectedChoicePosition;
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets user entered eq label.
     *
     * @param userEnteredEqLabel the user entered eq label
     */
    public void setUserEnteredEqLabel(String userEnteredEqLabel) {
        this.userEnteredEqLabel = userEnteredEqLabel;
    }
}
