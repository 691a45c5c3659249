/*
 * Shows a second page built from the same kind of ChromeUnboxing page item: newInstance stores the
 * title, shared text color and the item as Gson JSON in the arguments, onCreate unpacks them into
 * fields, and onViewCreated puts the title, the first description and the first image on the
 * inflated layout. Because parsing happens in onCreate, the fields are ready before the view
 * exists.
 */
package app.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.dratetia.unboxing.R

class ChromeBookTwoFragment : Fragment() {

    private var title: String? = null
    private var textColor = 0
    private var imageBackground = 0
    private val iconResIds = ArrayList<Int>()
    private val descriptions = ArrayList<String>()

    companion object {
        // pos must be a valid index into chromeUnboxingItems; the item is serialized whole and
        // parsed back into a ChromeBookUnBoxingItem in onCreate.
        fun newInstance(unboxing: app.unboxing2.ChromeUnboxing, pos: Int): ChromeBookTwoFragment {
            val pageItem = unboxing.chromeUnboxingItems[pos]
            val fragment = ChromeBookTwoFragment()
            val args = Bundle().apply {
                putString("title", pageItem.title)
                putInt("text_color", unboxing.textColor)
                putString("chromeBookItem", Gson().toJson(pageItem))
                putInt("imageBackground", pageItem.imageBackground)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            title = it.getString("title")
            imageBackground = it.getInt("imageBackground")
            textColor = it.getInt("text_color")

            // Here title is the JSON string and shadows the title field; null lists in the parsed
            // item are simply not added.
            it.getString("chromeBookItem")?.let { title ->

                val item = Gson().fromJson(title, app.unboxing2.ChromeBookUnBoxingItem::class.java)

                item?.let { model ->

                    model.pageImageList?.let { imgList -> iconResIds.addAll(imgList) }
                    model.pageImgDescList?.let { descList -> descriptions.addAll(descList) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_unboxing_chromebook_mojo_two,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setViewComponent()
    }

    private fun setViewComponent() {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitleTwo)?.let {
            it.text = title
            // textColor is resolved as a color resource id, so a valid id must arrive under
            // text_color.
            it.setTextColor(it.resources.getColor(textColor))
        }

        // Only descriptions[0] and iconResIds[0] are shown on this page; with an empty list the
        // matching view keeps its layout content.
        if (descriptions.isEmpty().not()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvDescSecondPage)?.let {
                it.text = descriptions[0] ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }

        }

        if (iconResIds.isEmpty().not()) {
            requireView().findViewById<AppCompatImageView>(R.id.ivMacSecondPage)?.let { iv ->
                iv.setImageResource(iconResIds[0] ?: R.drawable.chromebook_mac_icon)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
