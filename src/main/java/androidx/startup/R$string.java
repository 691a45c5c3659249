/*
 * Resource id of the string that marks startup initializer meta-data entries.
 */
package androidx.startup;

public final class R$string {
  public static final int androidx_startup = 2131952136;

  private R$string() {}
}
