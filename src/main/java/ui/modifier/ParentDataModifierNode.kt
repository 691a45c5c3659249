/*
 * Computes v() by passing j1().X() and the wrapped r1().v() to the modifier's g.
 */
package ui.modifier

import g1.l0_2

class ParentDataModifierNode(
    wrapped: LayoutNodeWrapper,
    parentDataModifier: l0_2
) : ModifierNodeWrapper<l0_2>(wrapped, parentDataModifier) {

    override fun v(): Any? {
        return W1().g(j1().X(), r1().v())
    }
}
