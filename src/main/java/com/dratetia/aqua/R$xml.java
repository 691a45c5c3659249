/*
 * Lists int identifiers for XML resources with the high part 0x7f16. The low 16 bits run from 0 to
 * 0xe, one per field in declaration order, which gives fifteen entries. Because the values are
 * distinct, callers can tell entries apart by id alone.
 */
package com.dratetia.aqua;

public final class R$xml {
  public static final int authenticator = 0x7f160000;

  public static final int file_paths_report = 0x7f160001;

  public static final int filepaths = 0x7f160002;

  public static final int network_security_config = 0x7f160003;

  public static final int provider_path = 0x7f160004;

  public static final int provider_paths = 0x7f160005;

  public static final int qwerty = 0x7f160006;

  public static final int remote_config_default = 0x7f160007;

  public static final int standalone_badge = 0x7f160008;

  public static final int standalone_badge_gravity_bottom_end = 0x7f160009;

  public static final int standalone_badge_gravity_bottom_start = 0x7f16000a;

  public static final int standalone_badge_gravity_top_start = 0x7f16000b;

  public static final int standalone_badge_offset = 0x7f16000c;

  public static final int symbols = 0x7f16000d;

  public static final int symbols_alternate = 0x7f16000e;

  /**
   * The private constructor stops other classes from creating instances of this holder of static
   * ids.
   */
  private R$xml() {
  }
}
