/*
 * Shows one generic unboxing page. newInstance copies the title, description, image resource and
 * shared text color of the item at pos into the arguments. onCreate reads them back into fields,
 * and onViewCreated applies them to the title, description and image views of the inflated layout.
 */
package app.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.dratetia.unboxing.R

class UnboxingPageFragment : Fragment() {

    private var title: String? = null
    private var description: String? = null
    private var imageResource = 0
    private var textColor = 0

    companion object {
        /**
         * pos must be a valid index into unboxingItems; UnboxingPagerAdapter passes each position
         * from 0 to the list size minus one.
         */
        fun newInstance(unboxing: app.unboxing2.Unboxing, pos: Int): UnboxingPageFragment {
            val pageItem = unboxing.unboxingItems[pos]
            val fragment = UnboxingPageFragment()
            val args = Bundle().apply {
                putString("title", pageItem.title)
                putString("description", pageItem.description)
                putInt("image", pageItem.image)
                putInt("text_color", unboxing.textColor)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            title = it.getString("title")
            description = it.getString("description")
            // Missing int arguments read as 0; both values are resource ids used directly by the
            // view code.
            imageResource = it.getInt("image")
            textColor = it.getInt("text_color")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView().findViewById<AppCompatTextView>(R.id.unboxing_title)) {
            text = title
            // textColor is treated as a color resource id and resolved through resources.
            setTextColor(resources.getColor(textColor))
        }

        with(requireView().findViewById<AppCompatTextView>(R.id.unboxing_description)) {
            text = description
            setTextColor(resources.getColor(textColor))
        }

        // imageResource is the drawable resource id copied from the page item's image.
        requireView().findViewById<AppCompatImageView>(R.id.unboxing_image)
            .setImageResource(imageResource)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = R.layout.fragment_unboxing
        return inflater.inflate(layout, container, false)
    }
}
