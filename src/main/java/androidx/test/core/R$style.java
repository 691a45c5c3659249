/*
 * Resource id constants for two white-background themes, one of them for dialogs.
 */
package androidx.test.core;

public final class R$style {
  public static final int WhiteBackgroundDialogTheme = 2132020027;
  
  public static final int WhiteBackgroundTheme = 2132020028;
  
  private R$style() {}
}
