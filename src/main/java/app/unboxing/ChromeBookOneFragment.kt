/*
 * Shows one page of a ChromeUnboxing config: newInstance packs the page's title, the shared text
 * color and the whole page item as Gson JSON into the fragment arguments. onCreateView unpacks
 * them into fields and inflates the layout, and onViewCreated fills the title, up to three
 * description lines and up to three images. setViewComponent reads fields that onCreateView has
 * already filled, so it depends on that order.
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

class ChromeBookOneFragment : Fragment() {

    private var title: String? = null
    private var textColor = 0
    private var imageBackground = 0
    /**
     * Image resource ids taken from the page item's pageImageList, in order; slot 0 goes to ivMac,
     * slot 1 to ivIphone and slot 2 to ivIpad.
     */
    private val iconResIds = ArrayList<Int>()
    private val descriptions = ArrayList<String>()

    companion object {
        // pos must be a valid index into chromeUnboxingItems; the whole item travels as a JSON
        // string under chromeBookItem and is parsed back into a ChromeBookUnBoxingItem in
        // onCreateView.
        fun newInstance(unboxing: app.unboxing2.ChromeUnboxing, pos: Int): ChromeBookOneFragment {
            val model = unboxing.chromeUnboxingItems[pos]
            val fragment = ChromeBookOneFragment()
            val args = Bundle().apply {
                putString("title", model.title)
                putInt("text_color", unboxing.textColor)
                putString("chromeBookItem", Gson().toJson(model))
                putInt("imageBackground", model.imageBackground)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        arguments?.let {
            title = it.getString("title")
            imageBackground = it.getInt("imageBackground")
            textColor = it.getInt("text_color")
            // The lambda parameter named title holds the JSON text, not the page title, and
            // shadows the field inside this block; a null list in the parsed item is skipped, so
            // that field list stays empty.
            it.getString("chromeBookItem")?.let { title ->

                val item = Gson().fromJson(title, app.unboxing2.ChromeBookUnBoxingItem::class.java)

                item?.let { model ->

                    model.pageImageList?.let { imgList -> iconResIds.addAll(imgList) }
                    model.pageImgDescList?.let { descList -> descriptions.addAll(descList) }
                }
            }
        }

        return inflater.inflate(
            R.layout.fragment_unboxing_chromebook_mojo_one,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setViewComponent()
    }

    private fun setViewComponent() {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle)?.let {
            it.text = title
            // textColor is used as a color resource id and resolved through resources, so
            // text_color must carry a valid one.
            it.setTextColor(it.resources.getColor(textColor))
        }

        // With no descriptions the three text views keep their layout text; otherwise missing
        // entries become empty strings, so two descriptions leave tvDescThree blank.
        if (descriptions.isEmpty().not()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvDescOne)?.let {
                it.text = descriptions[0] ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvDescTwo)?.let {
                it.text = descriptions.getOrNull(1) ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvDescThree)?.let {
                it.text = descriptions.getOrNull(2) ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }
        }

        // Only the first slot needs an entry: getOrNull falls back to a bundled default drawable,
        // so a one-element list gives ivIphone and ivIpad their default icons.
        if (iconResIds.isEmpty().not()) {
            requireView().findViewById<AppCompatImageView>(R.id.ivMac)?.let { iv ->
                iv.setImageResource(iconResIds[0] ?: R.drawable.chromebook_mac_small_icon)
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivIphone)?.let { iv ->
                iv.setImageResource(iconResIds.getOrNull(1) ?: R.drawable.chromebook_iphone_icon)
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivIpad)?.let { iv ->
                iv.setImageResource(iconResIds.getOrNull(2) ?: R.drawable.chromebook_ipad_icon)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
