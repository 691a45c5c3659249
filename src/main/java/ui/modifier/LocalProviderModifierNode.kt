/*
 * Answers a local lookup with the modifier's own value when its key equals the requested one.
 * Otherwise it defers to the superclass lookup.
 */
package ui.modifier

import h1.a_2
import h1.d_2

class LocalProviderModifierNode<T>(
    wrapped: LayoutNodeWrapper,
    modifier: d_2<T>
) : ModifierNodeWrapper<d_2<T>>(wrapped, modifier) {

    override fun <V> G1(modifierLocal: a_2<V>): V = if (W1().key == modifierLocal) {
        @Suppress("UNCHECKED_CAST")
        W1().value as V
    } else {
        super.G1(modifierLocal)
    }
}
