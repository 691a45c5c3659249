/*
 * Stores document-wide input and formatting options: comma, dollar and currency handling, negative
 * parentheses, empty boxes, operators, scripts, variable italics and more. It also parcels those
 * options. Eighteen options are kept as strings and one, interpretFunctions, as a boolean. The
 * Parcel constructor and writeToParcel read and write them in the same order, with the boolean
 * stored as one byte between ignoreScripts and currencyChar. toString lists every option by name.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no public constructor, so outside this package and its subclasses, instances come only
 * from CREATOR reading a Parcel.
 */
public class DocSettings implements Parcelable {

    public static final Creator<DocSettings> CREATOR = new Creator<DocSettings>() {
        @Override
        public DocSettings createFromParcel(Parcel in) {
            return new DocSettings(in);
        }

        @Override
        public DocSettings[] newArray(int size) {
            return new DocSettings[size];
        }
    };
    /**
     * Every option here except interpretFunctions is held as text and is never parsed. Whatever
     * string the source supplied is kept as it is, and callers interpret it themselves.
     */
    private String allowCommaNumbers;
    private String suppressEmptyHiding;
    private String convertLScript;
    private String showAccessibleSymbolNames;
    private String siCommaDecimal;
    private String printing;
    private String ignoreOperators;
    private String disableParenMatching;
    private String diffEqMode;
    private String italicizeVariables;
    private String allowDollarNumbers;
    private String allowNegParens;
    private String ignoreEmptyBoxes;
    private String siCommaChar;
    private String ignoreScripts;
    /**
     * This is the only boolean option; it is parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean interpretFunctions;
    private String currencyChar;
    private String adjustCommas;
    private String showEmptyBoxes;

    /**
     * The order must match writeToParcel exactly. Since all values but one are strings, swapping
     * two reads would raise no error and would silently give one option's text to another.
     */
    protected DocSettings(Parcel in) {
        allowCommaNumbers = in.readString();
        suppressEmptyHiding = in.readString();
        convertLScript = in.readString();
        showAccessibleSymbolNames = in.readString();
        siCommaDecimal = in.readString();
        printing = in.readString();
        ignoreOperators = in.readString();
        disableParenMatching = in.readString();
        diffEqMode = in.readString();
        italicizeVariables = in.readString();
        allowDollarNumbers = in.readString();
        allowNegParens = in.readString();
        ignoreEmptyBoxes = in.readString();
        siCommaChar = in.readString();
        ignoreScripts = in.readString();
        // This byte must be read at exactly the point where writeToParcel put it, after
        // ignoreScripts; reading a string here instead would take the wrong bytes and misalign the
        // last three options.
        interpretFunctions = in.readByte() != 0;
        currencyChar = in.readString();
        adjustCommas = in.readString();
        showEmptyBoxes = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(allowCommaNumbers);
        dest.writeString(suppressEmptyHiding);
        dest.writeString(convertLScript);
        dest.writeString(showAccessibleSymbolNames);
        dest.writeString(siCommaDecimal);
        dest.writeString(printing);
        dest.writeString(ignoreOperators);
        dest.writeString(disableParenMatching);
        dest.writeString(diffEqMode);
        dest.writeString(italicizeVariables);
        dest.writeString(allowDollarNumbers);
        dest.writeString(allowNegParens);
        dest.writeString(ignoreEmptyBoxes);
        dest.writeString(siCommaChar);
        dest.writeString(ignoreScripts);
        dest.writeByte((byte) (interpretFunctions ? 1 : 0));
        dest.writeString(currencyChar);
        dest.writeString(adjustCommas);
        dest.writeString(showEmptyBoxes);
    }

    /**
     * Each string getter returns the raw option text, or null when the option was never set or was
     * parcelled as null.
     */
    public String getAdjustCommas() {
        return adjustCommas;
    }

    public String getAllowCommaNumbers() {
        return allowCommaNumbers;
    }

    public String getAllowDollarNumbers() {
        return allowDollarNumbers;
    }

    public String getAllowNegParens() {
        return allowNegParens;
    }

    public String getConvertLScript() {
        return convertLScript;
    }

    public String getCurrencyChar() {
        return currencyChar;
    }

    public String getDiffEqMode() {
        return diffEqMode;
    }

    public String getDisableParenMatching() {
        return disableParenMatching;
    }

    public String getIgnoreEmptyBoxes() {
        return ignoreEmptyBoxes;
    }

    public String getIgnoreOperators() {
        return ignoreOperators;
    }

    public String getIgnoreScripts() {
        return ignoreScripts;
    }

    public String getItalicizeVariables() {
        return italicizeVariables;
    }

    public String getPrinting() {
        return printing;
    }

    public String getShowAccessibleSymbolNames() {
        return showAccessibleSymbolNames;
    }

    public String getShowEmptyBoxes() {
        return showEmptyBoxes;
    }

    public String getSiCommaChar() {
        return siCommaChar;
    }

    public String getSiCommaDecimal() {
        return siCommaDecimal;
    }

    public String getSuppressEmptyHiding() {
        return suppressEmptyHiding;
    }

    /**
     * It defaults to false when the option was never set, because a primitive boolean cannot be
     * null.
     */
    public boolean isInterpretFunctions() {
        return interpretFunctions;
    }

    /**
     * Each string setter stores the value as given, including null, and no format or allowed value
     * is checked.
     */
    public void setAdjustCommas(String adjustCommas) {
        this.adjustCommas = adjustCommas;
    }

    public void setAllowCommaNumbers(String allowCommaNumbers) {
        this.allowCommaNumbers = allowCommaNumbers;
    }

    public void setAllowDollarNumbers(String allowDollarNumbers) {
        this.allowDollarNumbers = allowDollarNumbers;
    }

    public void setAllowNegParens(String allowNegParens) {
        this.allowNegParens = allowNegParens;
    }

    public void setConvertLScript(String convertLScript) {
        this.convertLScript = convertLScript;
    }

    public void setCurrencyChar(String currencyChar) {
        this.currencyChar = currencyChar;
    }

    public void setDiffEqMode(String diffEqMode) {
        this.diffEqMode = diffEqMode;
    }

    public void setDisableParenMatching(String disableParenMatching) {
        this.disableParenMatching = disableParenMatching;
    }

    public void setIgnoreEmptyBoxes(String ignoreEmptyBoxes) {
        this.ignoreEmptyBoxes = ignoreEmptyBoxes;
    }

    public void setIgnoreOperators(String ignoreOperators) {
        this.ignoreOperators = ignoreOperators;
    }

    public void setIgnoreScripts(String ignoreScripts) {
        this.ignoreScripts = ignoreScripts;
    }

    public void setInterpretFunctions(boolean interpretFunctions) {
        this.interpretFunctions = interpretFunctions;
    }

    public void setItalicizeVariables(String italicizeVariables) {
        this.italicizeVariables = italicizeVariables;
    }

    public void setPrinting(String printing) {
        this.printing = printing;
    }

    public void setShowAccessibleSymbolNames(String showAccessibleSymbolNames) {
        this.showAccessibleSymbolNames = showAccessibleSymbolNames;
    }

    public void setShowEmptyBoxes(String showEmptyBoxes) {
        this.showEmptyBoxes = showEmptyBoxes;
    }

    public void setSiCommaChar(String siCommaChar) {
        this.siCommaChar = siCommaChar;
    }

    public void setSiCommaDecimal(String siCommaDecimal) {
        this.siCommaDecimal = siCommaDecimal;
    }

    public void setSuppressEmptyHiding(String suppressEmptyHiding) {
        this.suppressEmptyHiding = suppressEmptyHiding;
    }

    @Override
    public String toString() {
        // Every option is concatenated in parcel order, and an unset option prints as "null".
        return "DocSettings [allowCommaNumbers = " + allowCommaNumbers + ", suppressEmptyHiding = " + suppressEmptyHiding + ", convertLScript = " + convertLScript + ", showAccessibleSymbolNames = " + showAccessibleSymbolNames + ", siCommaDecimal = " + siCommaDecimal + ", printing = " + printing + ", ignoreOperators = " + ignoreOperators + ", disableParenMatching = " + disableParenMatching +
                ", diffEqMode = " + diffEqMode + ", italicizeVariables = " + italicizeVariables + ", allowDollarNumbers = " + allowDollarNumbers + ", allowNegParens = " + allowNegParens + ", ignoreEmptyBoxes = " + ignoreEmptyBoxes + ", siCommaChar = " + siCommaChar + ", ignoreScripts = " + ignoreScripts +
                ", interpretFunctions = " + interpretFunctions + ", currencyChar = " + currencyChar + ", adjustCommas = " + adjustCommas + ", showEmptyBoxes = " + showEmptyBoxes + "]";

    }
}
