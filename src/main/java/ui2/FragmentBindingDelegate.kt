package ui2

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Abstracts the caching of a Fragment's view binding and clearing
 * it when it's no longer needed (i.e. when the view is destroyed).
 *
 * @property T The type of your binding.
 */
class FragmentBindingDelegate<T : ViewBinding>(
        private val bindingFactory: (View) -> T
) : ReadOnlyProperty<Fragment, T> {

    /**
     * A reference to the binding.
     */
    private var binding: T? = null

    /**
     * Returns the cached binding until the view lifecycle is destroyed.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let {
            return it
        }

        // viewLifecycleOwner throws while the fragment has no view, so this is valid only while
        // its view exists.
        val lifecycle = thisRef.viewLifecycleOwner.lifecycle
        val viewBinding = bind(thisRef)

        // True for every state except DESTROYED. On a destroyed lifecycle the binding is returned
        // but not cached.
        if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
            lifecycle.addObserver(object : DefaultLifecycleObserver {

                override fun onDestroy(owner: LifecycleOwner) {
                    // Clearing it lets the next access build a binding from the new view.
                    binding = null
                }
            })
            binding = viewBinding
        }

        return viewBinding
    }

    fun bind(thisref: Fragment): T {
        return bindingFactory(thisref.requireView())
    }
}
