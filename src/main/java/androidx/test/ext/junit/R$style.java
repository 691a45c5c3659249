/*
 * The two white-background theme ids, repeated in the ext.junit package.
 */
package androidx.test.ext.junit;

public final class R$style {
  public static final int WhiteBackgroundDialogTheme = 2132020027;
  
  public static final int WhiteBackgroundTheme = 2132020028;
  
  private R$style() {}
}
