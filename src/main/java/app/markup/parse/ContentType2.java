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
    VIDEO_CHAPTERING;

    private ContentType2() {
    }
}
