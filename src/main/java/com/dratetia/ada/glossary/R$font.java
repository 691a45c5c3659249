/*
 * Holds int values as static fields of a final class with a private constructor. The four _font
 * fields are assigned in the static block and read at run time, while the rest are compile-time
 * constants that javac inlines into callers.
 */
package com.dratetia.ada.glossary;

public final class R$font {
  public static final int arial_bold = 2131296256;
  
  public static final int arial_font;
  
  public static final int arial_regular = 2131296259;
  
  public static final int sassoon_sans_font;
  
  public static final int sassoon_sans_regular = 2131296274;
  
  public static final int times_new_roman_font;
  
  public static final int times_new_roman_regular = 2131296283;
  
  public static final int verdana_font;
  
  public static final int verdana_regular = 2131296292;
  
  // Assigned at class initialisation, so these are not compile-time constants
  static {
    arial_font = 2131296257;
    sassoon_sans_font = 2131296273;
    times_new_roman_font = 2131296282;
    verdana_font = 2131296291;
  }
  
  private R$font() {}
}
