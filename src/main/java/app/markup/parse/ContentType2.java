package app.markup.parse;

/**
 * The constant order fixes ordinal() values, so inserting or reordering entries changes them for
 * any code that stores or compares ordinals.
 */
public enum ContentType2 {
    AUDIO,
    AUDIO_PLAYLIST,
    IMAGE,
    VIDEO,
    EXTERNALLINKS,
    UCA,
    MCQ,
    GRAPH,
    SURVEY,
    SURVEY_QUESTION,
    TIMELINE,
    GUIDED_EXAMPLE,
    TEXTINPUT,
    FLASHCARD,
    TINYQUIZ,
    MATCHING_GAME,
    IMAGEIDENTIFIER,
    SLIDESHOW,
    VIDEO_SLIDESHOW,
    IMAGE_SLIDESHOW,
    FILL_IN_THE_BLANK,
    GLOSSARY_FOOTNOTE,
    TELRERA,
    POP_UP,
    HOTSPOT,
    JOURNAL_ASSESSMENTITEM,
    JOURNAL_ASSESSMENT,
    SHAREDWRITING_ASSESSMENT,
    MCQ_ASSESSMENT,
    MCQ_ASSESSMENTITEM,
    TDX_ASSESSMENT,
    TDX_ASSESSMENTITEM,
    ASSESSMENT_ITEM,
    ACCOUNTING_TABLE,
    PDF,
    METRODIGI,
    VIDEO_CHAPTERING,
    // The reader's interactive element types (ReaderViewModel.createInteractiveView). They stand
    // after the others so that no earlier ordinal moves.
    GLOSSARY,
    VIDEO_GALLERY,
    ASSESS_SURVEY,
    USER_DEFINED,
    HOTSPOT_IMAGE,
    MATH,
    MATH_ML,
    BLOCK_IMAGE,
    TEXTUAL_IMAGE,
    IMAGE_AJX,
    BLOCK_AJX,
    SYLEVIK_ELEMENT_EPUB,
    ACTIVITY,
    TABLE,
    SCAFFOLDING,
    ANSWER,
    RESOURCE_LIST;

    /** The reader's name for the pop-up type the parser produces. */
    public static final ContentType2 POPUP = POP_UP;

    private ContentType2() {
    }
}
