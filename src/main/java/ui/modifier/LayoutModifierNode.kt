/*
 * Wraps a node with a v_2 modifier and routes queries through it. The four Int-to-Int size methods
 * pass l1(), r1() and the size to the modifier held in a lazily created state holder. T passes the
 * constraints to W1().B and stores the result through O1. I1 draws r1() onto the canvas, then
 * draws an outline with the shared companion paint when showLayoutBounds is set.
 */
package ui.modifier

import a2.l_2
import e0.g
import e0.o0_2
import g1.a_2
import g1.i_2
import g1.m0_2
import g1.v_2
import u0.c0_2
import u0.r0_2
import u0.s0_2
import u0.w_2

class LayoutModifierNode(
    wrapped: LayoutNodeWrapper,
    modifier: v_2
) : ModifierNodeWrapper<v_2>(wrapped, modifier) {

    // Created on first read, then kept up to date in F1()
    private var modifierState: o0_2<v_2>? = null

    private val currentModifier: v_2
        get() {
            modifierState = modifierState ?: g(W1())
            return modifierState!!.value
        }

    override fun F1() {
        super.F1()
        // Does nothing until currentModifier has been read at least once, because the holder is
        // still null before then.
        modifierState?.let {
            it.value = W1()
        }
    }

    override fun I1(canvas: w_2) {
        r1().O0(canvas)
        if (j1().a().showLayoutBounds) {
            P0(canvas, modifierBoundsPaint)
        }
    }

    override fun K(size: Int): Int =
        currentModifier.M(l1(), r1(), size)

    override fun K0(alignmentLine: a_2): Int {
        // A position already recorded in k1().c() is returned directly, without asking the wrapped
        // node.
        if (alignmentLine in k1().c()) return k1().c().getOrElse(alignmentLine) {
            Integer.MIN_VALUE
        }
        val linePos = r1().o(alignmentLine)
        // Integer.MIN_VALUE signals that the wrapped node has no such line. It is passed through
        // unchanged so no offset is added to it.
        if (linePos == Integer.MIN_VALUE) return Integer.MIN_VALUE
        P1(true)
        y0(n1(), t1(), i1())
        P1(false)
        return linePos + if (alignmentLine is i_2)
            l_2.i(r1().n1())
        else
            l_2.h(r1().n1())
    }

    override fun N(size: Int): Int =
        currentModifier.q0(l1(), r1(), size)

    override fun T(constraints: Long): m0_2 {
        LayoutNodeWrapper.F0(this, constraints)
        // Reads W1() directly rather than currentModifier, so measuring does not create the state
        // holder.
        O1(W1().B(l1(), r1(), constraints))
        h1()?.b(LayoutNodeWrapper.E0(this))
        return this
    }

    override fun d(size: Int): Int =
        currentModifier.W(l1(), r1(), size)

    override fun w(size: Int): Int =
        currentModifier.a0(l1(), r1(), size)

    companion object {
        // Built once in the companion, so every instance shares one paint object.
        private val modifierBoundsPaint: r0_2 = u0.i_2.a().apply {
            l(c0_2.b.b())
            w(1f)
            v(s0_2.a.b())
        }
    }
}
