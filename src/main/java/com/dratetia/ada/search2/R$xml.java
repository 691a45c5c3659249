/*
 * Holds five named int constants with consecutive values 2132148232 to 2132148236, in name order;
 * its private constructor blocks instantiation.
 */
package com.dratetia.ada.search2;

public final class R$xml {
  public static final int standalone_badge = 2132148232;
  
  public static final int standalone_badge_gravity_bottom_end = 2132148233;
  
  public static final int standalone_badge_gravity_bottom_start = 2132148234;
  
  public static final int standalone_badge_gravity_top_start = 2132148235;
  
  public static final int standalone_badge_offset = 2132148236;
  
  private R$xml() {}
}
