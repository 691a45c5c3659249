/*
 * Lists user interaction kinds, each tied to the text label given in its constructor. Labels need
 * not match constant names in spelling, spacing or case.
 */
package analytics2;

public enum InteractionType {

    // Generic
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
    /**
     * This group's labels are phrases with spaces, for example CC_TOGGLE maps to "Toggle CC" and
     * VIDEO_SPEED to "Playback Rate".
     */
    CC_TOGGLE("Toggle CC"),
    VIDEO_OPEN("Open Video Player"),
    VIDEO_CLOSE("Close Video Player"),
    VIDEO_SCRUB_FORWARD("Scrub Forward"),
    VIDEO_SCRUB_REWIND("Scrub Rewind"),
    VIDEO_SPEED("Playback Rate"),
    VIDEO_FULL_SCREEN("Open Full Screen"),
    VIDEO_CLOSE_FULL_SCREEN("Close Full Screen"),
    FAST_FORWARD("FastForward"),
    REWIND("Rewind"),
    TRACK_STARTED("Track Started"),
    TRACK_COMPLETED("Track Completed"),
    COMPLETED("Completed"),

    // Specific
    VARIABLE_SPEED("VariableSpeed"),
    SEEK_FORWARD("Seek_forward"),
    SEEK_BACKWARD("Seek_backward"),
    REPLAY("Replay"),
    CONTINUE("Continue"),
    SUBMIT("Submit"),
    TRY_AGAIN("TryAgain"),
    PRACTISE_MORE("PracticeMore"),
    /**
     * Labels may contain spaces and hyphens, so consumers must not expect single-word values.
     */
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

    // Generic input controls
    CHECKBOX("checkbox"),
    RADIO("radio"),
    INPUT_CHANGE("VariableChange");

    /**
     * Public and assignable. Each constant exists once, so changing its label changes it for every
     * user of that constant.
     */
    public String label;

    InteractionType(String label) {
        this.label = label;
    }
}
