/*
 * Holds fixed strings for analytics events, grouped in enums by their role in an event. Most enums
 * store a lowercase string in a private field and return it from getName, so the logged text can
 * differ from the constant's identifier. ScreenName instead returns the identifier itself.
 * TotEvent carries no string and is passed as an enum to AnalyticsListener.report.
 */
package app.ui.sorting;

/**
 * The names the assessment screens put into their analytics events.
 */
public final class AnalyticsConstants {

    private AnalyticsConstants() {
    }

    /**
     * getName returns the string given to the constructor, not name(): NEXT_ITEM_ARROW.getName()
     * gives "next_item_arrow".
     */
    public enum ActionType {
        ABANDON_CHANGE("abandon_change"), CLOSE("close"), COMPLETED("completed"), DELETE("delete"),
        DISCUSSION_BUTTON("discussion_button"), EDIT("edit"), EXIT_ITEM("exit_item"), FAILED("failed"),
        LOAD_ITEM("load_item"), NEXT_ITEM_ARROW("next_item_arrow"), NEXT_ITEM_BUTTON("next_item_button"),
        OPEN("open"), POSTS_COMMENT("posts_comment"), PREVIOUS_ITEM_ARROW("previous_item_arrow"),
        RETURN_TO_ITEM("return_to_item"), REVIEWED("reviewed"), STARTED("started"), SUBMIT("submit"),
        SUBMIT_PART("submit_part"), VIEW("view");

        /**
         * Set once per constant and never changed, so getName returns the same text on every call.
         */
        private final String name;

        ActionType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * COMPLETED here and ActionType.COMPLETED both yield "completed", so the string alone does not
     * tell which enum produced it.
     */
    public enum ActionType2 {
        CLOSED("closed"), COMPLETED("completed"), OPENED("opened"), PAUSED("paused");

        private final String name;

        ActionType2(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum AssessmentType {
        ASSESSMENT_ITEM("assessment_item"), ASSESSMENT_NAVIGATION("assessment_navigation"),
        ASSESSMENT_WARNING("assessment_warning"), JOURNAL("journal"), MEDIA_SHARE("media_share"),
        /**
         * SHARED_WRITTING.getName() returns "shared_writing"; events carry that string, not the
         * identifier.
         */
        REVEL_MCQ("revel_mcq"), SHARED_WRITTING("shared_writing"), VIDEO_QUIZ("video_quiz");

        private final String name;

        AssessmentType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum ContentType2 {
        AUDIO("audio"), IMAGE("image"), MS_ASSIGNMENT_SUBMISSION("ms_assignment_submission"),
        MS_AUDIO_SUBMISSION("ms_audio_submission"), MS_COMMENTS("ms_comments"),
        MS_DOCUMENT_SUBMISSION("ms_document_submission"), MS_IMAGE_SUBMISSION("ms_image_submission"),
        MS_VIDEO_QUIZ("ms_video_quiz"), MS_VIDEO_SUBMISSION("ms_video_submission"),
        MS_VIEW_ASSIGNMENT("ms_view_assignment"), VIDEO("video"), VIDEO_MCQ("video_mcq");

        private final String name;

        ContentType2(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum ContentType3 {
        MCQ("mcq");

        private final String name;

        ContentType3(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * getName is name(), so renaming a constant changes the logged screen name; AssessmentFragment
     * yields "AssessmentFragment".
     */
    public enum ScreenName {
        AssessmentFragment, AudioViewerScreen, ConversationFragment, ImageViewerScreen, JournalActivity,
        MediaUploadFragment, SubmissionsFragment, TelreRa, VideoViewerScreen, WriterFragment;

        public String getName() {
            return name();
        }
    }

    /**
     * Time-on-task events: an item shown, left, or answered with feedback.
     */
    public enum TotEvent {
        TOT_ON_LOAD, TOT_ON_UNLOAD, TOT_ON_FEEDBACK
    }
}
