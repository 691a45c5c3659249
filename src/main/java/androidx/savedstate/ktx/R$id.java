/*
 * The same view-tree saved-state registry owner id, repeated in the ktx package.
 */
package androidx.savedstate.ktx;

public final class R$id {
  public static final int view_tree_saved_state_registry_owner = 2131365485;

  private R$id() {}
}
