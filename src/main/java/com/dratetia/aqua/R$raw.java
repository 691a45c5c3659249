/*
 * Names int identifiers for raw resources under the high part 0x7f12, running from 0x7f120000 to
 * 0x7f12000a, which gives eleven entries in declaration order.
 */
package com.dratetia.aqua;

public final class R$raw {
  public static final int accessibilitycommon = 0x7f120000;

  public static final int countries_list = 0x7f120001;

  public static final int countries_list_otp = 0x7f120002;

  public static final int imagesloaded = 0x7f120003;

  public static final int jquery = 0x7f120004;

  public static final int langauge_list = 0x7f120005;

  public static final int rangyall = 0x7f120006;

  public static final int styleswitcher = 0x7f120007;

  public static final int test_css = 0x7f120008;

  public static final int youtube_player_script = 0x7f120009;

  public static final int youtubevideoplayer = 0x7f12000a;

  /**
   * The private constructor blocks other classes from creating instances of this constants holder.
   */
  private R$raw() {
  }
}
