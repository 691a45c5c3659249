/*
 * Maps plural-resource names to int identifiers that share the high part 0x7f11, with the low 16
 * bits numbered one after another from 0 in declaration order. Because every field gets a distinct
 * low value, no two ids in this class are equal, so callers can compare them or use them as map
 * keys without ambiguity.
 */
package com.dratetia.aqua;

public final class R$plurals {
  /**
   * The first entry takes low value 0, giving 0x7f110000, and each later field adds one to the one
   * before it.
   */
  public static final int ally_search_filter_header_count_result = 0x7f110000;

  public static final int answer_choice = 0x7f110001;

  public static final int assessment_date_format = 0x7f110002;

  public static final int assessment_points = 0x7f110003;

  public static final int assessment_total_points = 0x7f110004;

  public static final int chat_estimated_wait_time_minutes = 0x7f110005;

  public static final int chat_minimized_unread_message_count = 0x7f110006;

  public static final int days_pattern = 0x7f110007;

  public static final int earned_assessment_points = 0x7f110008;

  public static final int earned_points = 0x7f110009;

  public static final int hours = 0x7f11000a;

  public static final int hours_pattern = 0x7f11000b;

  public static final int journal_assessment_earned_points = 0x7f11000c;

  public static final int journal_assessment_points = 0x7f11000d;

  public static final int minutes = 0x7f11000e;

  public static final int minutes_pattern = 0x7f11000f;

  public static final int mtrl_badge_content_description = 0x7f110010;

  public static final int no_of_attempts = 0x7f110011;

  public static final int no_of_terms = 0x7f110012;

  public static final int note_selection_count = 0x7f110013;

  public static final int notebook_deletion_count = 0x7f110014;

  public static final int notebook_filter_your_notes = 0x7f110015;

  public static final int notebook_notes_count = 0x7f110016;

  public static final int notebook_toolbar_action_filter_count = 0x7f110017;

  public static final int notify_content_text = 0x7f110018;

  public static final int part_remaining = 0x7f110019;

  public static final int past_due_assessment_points = 0x7f11001a;

  public static final int past_due_earned_assessment_points = 0x7f11001b;

  public static final int question_count = 0x7f11001c;

  public static final int question_points = 0x7f11001d;

  /**
   * The name keeps its mixed case as declared, and its value 0x7f11001e is entry 30, since 0x1e is
   * 30.
   */
  public static final int quiz_numberOfTriesLeft = 0x7f11001e;

  public static final int replies = 0x7f11001f;

  public static final int search_filter_header_count_result = 0x7f110020;

  public static final int seconds = 0x7f110021;

  public static final int shared_writing_editor_hint_plurals = 0x7f110022;

  public static final int survey_intro_question_count = 0x7f110023;

  public static final int worth_points = 0x7f110024;

  /**
   * Last of 38 entries: wsol_length is 0x7f110025, and 0x25 is 37, so the indices run from 0 to
   * 37.
   */
  public static final int wsol_length = 0x7f110025;

  /**
   * A private empty constructor keeps other classes from creating instances, so callers only read
   * the static constants.
   */
  private R$plurals() {
  }
}
