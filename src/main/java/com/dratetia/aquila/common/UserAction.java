/*
 * Lists the kinds of user interaction, each paired with a fixed label string. Callers read the
 * label, not the constant name, and the two differ in wording, case and spacing. For example,
 * PRACTISE_MORE carries "PracticeMore" and CC_TOGGLE carries "Toggle CC".
 */
package com.dratetia.aquila.common;

public enum UserAction {
    OPEN("Open"),
    BEGIN("Begin"),
    CLOSE("Close"),
    END("End"),
    PLAY("Play"),
    PAUSE("Pause"),
    SHUFFLE("Shuffle"),
    REPEAT("Repeat"),
    MOVE("Move"),
    NEXT("Next"),
    PREVIOUS("Previous"),
    SKIP("Skip"),
    ATTEMPT("Attempt"),
    ZOOM_IN("ZoomIn"),
    ZOOM_OUT("ZoomOut"),
    MOVE_NEXT("MoveNext"),
    MOVE_PREVIOUS("MovePrevious"),
    SELECT("Select"),
    MATCH("Match"),
    TAB_CHANGE("TabChange"),
    SCROLL("Scroll"),
    SUMMARY("Summary"),
    RESULTS("Results"),
    CC_TOGGLE("Toggle CC"),
    VIDEO_OPEN("Open Video Player"),
    VIDEO_CLOSE("Close Video Player"),
    VIDEO_SCRUB_FORWARD("Scrub Forward"),
    VIDEO_SCRUB_REWIND("Scrub Rewind"),
    VIDEO_SPEED("Playback Rate"),
    VIDEO_FULL_SCREEN("Open Full Screen"),
    VIDEO_CLOSE_FULL_SCREEN("Close Full Screen"),
    CHANGE_VOLUME("Change Volume"),
    FAST_FORWARD("FastForward"),
    REWIND("Rewind"),

    TRACK_STARTED("Track Started"),
    TRACK_COMPLETED("Track Completed"),
    COMPLETED("Completed"),
    VARIABLE_SPEED("VariableSpeed"),
    REPLAY("Replay"),
    CONTINUE("Continue"),
    SUBMIT("Submit"),
    TRY_AGAIN("TryAgain"),
    PRACTISE_MORE("PracticeMore"),

    ANSWER_ATTEMPT_KNOW_IT("Answer attempt-know-it"),
    ANSWER_ATTEMPT_DO_NOT_KNOW_IT("Answer attempt-do-not-know-it"),
    ANSWER("Answer"),

    VIEW_ALL_TERMS("ViewAllTerms"),
    VIEW_SAVED_TERMS(" ViewSavedTerms"),
    TERM_SAVED("TermSaved"),
    TERM_UNSAVED("TermUnsaved"),
    FLIP("Flip"),
    FLIP_ALL("FlipAll"),
    AUDIO("Play Audio"),

    MISTYPED("Mistyped"),

    /**
     * These two labels are lowercase, unlike the others.
     */
    CHECKBOX("checkbox"),
    RADIO("radio"),

    INPUT_CHANGE("VariableChange");

    /**
     * Public and not final, so assigning it changes the label for every user of that constant,
     * since each enum constant exists once.
     */
    public String label;

    /**
     * Enum constructors are implicitly private; each constant passes its label here.
     */
    UserAction(String label) {
        this.label = label;
    }

}
