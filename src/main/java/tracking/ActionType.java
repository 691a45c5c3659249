/*
 * Analytics action kinds, each constant carrying a fixed label string given at declaration. Most
 * labels are the constant name in camel case, but some differ, such as INPUT_CHANGE, whose label
 * is "VariableChange", and TRACK_STARTED, whose label contains a space. Any code that matches on
 * text must therefore use the label and not the constant name.
 */
package tracking;

public enum ActionType {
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
    CC_TOGGLE("CCToggle"),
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
    ANSWER_ATTEMPT_CORRECT("Answer attempt-correct"),
    ANSWER_ATTEMPT_INCORRECT("Answer attempt-incorrect"),
    ANSWER("Answer"),
    VIEW_ALL_TERMS("ViewAllTerms"),
    VIEW_SAVED_TERMS(" ViewSavedTerms"),
    TERM_SAVED("TermSaved"),
    TERM_UNSAVED("TermUnsaved"),
    FLIP("Flip"),
    FLIP_ALL("FlipAll"),
    MISTYPED("Mistyped"),

    /**
     * These two labels are lowercase, unlike the capitalised labels above.
     */
    CHECKBOX("checkbox"),
    RADIO("radio"),
    INPUT_CHANGE("VariableChange");

    /**
     * Set once per constant by the constructor.
     */
    private String label;

    ActionType(String label) {
        this.label = label;
    }

}
