/*
 * Runs the modifier's c0 under the owner's snapshotObserver whenever F1 or J0 runs, and skips this
 * while p() is false. The extension D lets the modifier read locals through G1.
 */
package ui.modifier

import h1.a_2
import h1.b_2
import h1.e_2

class ObserverModifierNode(
    wrapped: LayoutNodeWrapper,
    modifier: b_2
) : ModifierNodeWrapper<b_2>(wrapped, modifier), e_2 {

    override fun <T> a_2<T>.D(): T = G1(this)

    private fun observeSnapshot() {
        if (!p()) {
            return
        }
        j1().a().snapshotObserver.e(
            this,
            observeReadAction
        ) {
            W1().c0(this)
        }
    }

    override fun F1() {
        super.F1()
        observeSnapshot()
    }

    override fun J0() {
        super.J0()
        observeSnapshot()
    }

    companion object {
        /**
         * Kept in the companion so the same lambda instance is passed to the observer on every
         * call.
         */
        private val observeReadAction: (ObserverModifierNode) -> Unit = { it.observeSnapshot() }
    }
}
