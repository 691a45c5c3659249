/*
 * View-tree lifecycle owner id, repeated in the ext.junit.ktx package.
 */
package androidx.test.ext.junit.ktx;

public final class R$id {
  public static final int view_tree_lifecycle_owner = 2131365484;

  private R$id() {}
}
