/*
 * Maps animation resource names to integer ids that Android resource lookups, such as loading an
 * animation by id, accept. Each field is a compile-time constant, so callers get the value inlined
 * instead of reading it from this class at run time. Every id here carries the 0x7f01 high bits,
 * and the low 16 bits hold the entry index.
 */
package com.melvivik.flashcards.lib;

/**
 * The class is final and its constructor is private, so it works only as a namespace of constants
 * and cannot be subclassed or instantiated from outside.
 */
public final class R$anim {
  public static final int abc_fade_in = 0x7f010000;
  public static final int abc_fade_out = 0x7f010001;
  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
  public static final int abc_popup_enter = 0x7f010003;
  public static final int abc_popup_exit = 0x7f010004;
  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
  public static final int abc_slide_in_bottom = 0x7f010006;
  public static final int abc_slide_in_top = 0x7f010007;
  public static final int abc_slide_out_bottom = 0x7f010008;
  public static final int abc_slide_out_top = 0x7f010009;
  public static final int abc_tooltip_enter = 0x7f01000a;
  public static final int abc_tooltip_exit = 0x7f01000b;
  /**
   * The ids jump here from 0x7f01000b to 0x7f010018, so the values are not contiguous. Code must
   * refer to each id by its field rather than compute it by offsetting from another id.
   */
  public static final int aquila_dispose_center = 0x7f010018;
  public static final int aquila_elastic_center = 0x7f010019;
  public static final int aquila_fade_in = 0x7f01001a;
  public static final int aquila_fade_out = 0x7f01001b;
  public static final int aquila_overshoot_center = 0x7f01001c;
  public static final int aquila_show_down_center = 0x7f01001d;
  public static final int aquila_show_up_center = 0x7f01001e;
  public static final int aquila_slide_in_left = 0x7f01001f;
  public static final int aquila_slide_in_right = 0x7f010020;
  public static final int aquila_slide_out_left = 0x7f010021;
  public static final int aquila_slide_out_right = 0x7f010022;
  public static final int aquila_slide_top = 0x7f010023;
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010024;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010025;
  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010026;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010027;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010028;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010029;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01002a;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01002b;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01002c;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01002d;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01002e;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01002f;
  public static final int design_bottom_sheet_slide_in = 0x7f010030;
  public static final int design_bottom_sheet_slide_out = 0x7f010031;
  public static final int design_snackbar_in = 0x7f010032;
  public static final int design_snackbar_out = 0x7f010033;
  /**
   * Another jump happens here, from 0x7f010033 to 0x7f010039, and a further one comes two lines
   * below, from 0x7f010039 to 0x7f01003c.
   */
  public static final int fragment_fast_out_extra_slow_in = 0x7f010039;
  public static final int mtrl_bottom_sheet_slide_in = 0x7f01003c;
  public static final int mtrl_bottom_sheet_slide_out = 0x7f01003d;
  public static final int mtrl_card_lowers_interpolator = 0x7f01003e;

  /**
   * Blocks instantiation, since every member is static.
   */
  private R$anim() {}
}
