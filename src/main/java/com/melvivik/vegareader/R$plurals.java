/*
 * Holds IDs of quantity string resources, whose text is chosen by count through
 * Resources.getQuantityString(id, quantity, formatArgs). The quantity only selects the grammatical
 * form, so any number shown in the text must also be passed as a format argument. For example
 * getQuantityString(R$plurals.hours, 3, 3) passes 3 twice, once to pick the form and once to print
 * it.
 */
package com.melvivik.vegareader;

public final class R$plurals {
    public static final int ally_search_filter_header_count_result = 2131820544;
    public static final int answer_choice = 2131820545;
    /**
     * assessment_date_format is also a plurals resource, so it is read with getQuantityString like
     * the others and not with getString.
     */
    public static final int assessment_date_format = 2131820546;
    public static final int assessment_points = 2131820547;
    public static final int assessment_total_points = 2131820548;
    public static final int days_pattern = 2131820551;
    public static final int earned_assessment_points = 2131820552;
    public static final int earned_points = 2131820553;
    public static final int hours = 2131820554;
    public static final int hours_pattern = 2131820555;
    public static final int journal_assessment_earned_points = 2131820556;
    public static final int journal_assessment_points = 2131820557;
    public static final int minutes = 2131820558;
    public static final int minutes_pattern = 2131820559;
    public static final int mtrl_badge_content_description = 2131820560;
    public static final int no_of_attempts = 2131820561;
    public static final int no_of_terms = 2131820562;
    public static final int note_selection_count = 2131820563;
    public static final int notebook_deletion_count = 2131820564;
    public static final int notebook_filter_your_notes = 2131820565;
    public static final int notebook_notes_count = 2131820566;
    public static final int notebook_toolbar_action_filter_count = 2131820567;
    public static final int part_remaining = 2131820569;
    public static final int past_due_assessment_points = 2131820570;
    public static final int past_due_earned_assessment_points = 2131820571;
    public static final int question_count = 2131820572;
    public static final int question_points = 2131820573;
    public static final int quiz_numberOfTriesLeft = 2131820574;
    public static final int replies = 2131820575;
    public static final int search_filter_header_count_result = 2131820576;
    public static final int seconds = 2131820577;
    public static final int shared_writing_editor_hint_plurals = 2131820578;
    public static final int survey_intro_question_count = 2131820579;
    public static final int worth_points = 2131820580;
    public static final int wsol_length = 2131820581;

    /**
     * Blocks instantiation, because the class only holds static IDs.
     */
    private R$plurals() {}
}
