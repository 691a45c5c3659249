/*
 * Created through newInstance with retainInstance set, so the same instance survives its host
 * activity being recreated.
 */
package gallery2

import androidx.fragment.app.Fragment

class RetainedFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): RetainedFragment {
            val f = RetainedFragment()
            f.retainInstance = true
            return f
        }
    }
}
