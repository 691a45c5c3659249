package com.dratetia.resource.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.ui.ResourceCardView
import com.dratetia.resource.util.ThemeUtil

/**
 * The course resources panel: the reader's resources tool and [com.dratetia.onereader.resource.ActivityResources2]
 * host it. It hands the title, the reader's role and theme to the activity's [ResourceViewModel] and
 * shows the resources of the reader's role in a [ResourceUserTabFragment].
 */
class ResourceMainFragment : Fragment() {

    private var resourceCallback: ResourceCallback? = null

    private val resourceViewModel: ResourceViewModel
        get() = ViewModelProvider(requireActivity()).get(ResourceViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_resource_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        resourceViewModel.apply {
            arguments?.let { args ->
                args.getString(ARG_PRODUCT_ID)?.let { bookId = it }
                args.getString(ARG_ROLE)?.let { userRole = it }
                currentTheme = args.getInt(ARG_THEME, currentTheme)
            }
            ThemeUtil.currentTheme = if (currentTheme == 0) ThemeUtil.currentTheme else currentTheme
            tabType = if (userRole.equals("STUDENT", true)) ResourceCardView.ResourceViewType.STUDENT
            else ResourceCardView.ResourceViewType.INSTRUCTOR
        }
        if (savedInstanceState == null) {
            val tab = ResourceUserTabFragment().apply {
                arguments = Bundle().apply { putInt(ResourceUserTabFragment.TAB_TYPE, resourceViewModel.tabType.value) }
            }
            childFragmentManager.beginTransaction().replace(R.id.resourceMainContainer, tab).commit()
        }
    }

    fun setFullScreenMode(isFullScreen: Boolean) {
        resourceViewModel.isFullScreenMode = isFullScreen
        resourceCallback?.onExpandStateChanged(isFullScreen)
    }

    companion object {
        private const val ARG_PRODUCT_ID = "productId"
        private const val ARG_ROLE = "role"
        private const val ARG_THEME = "theme"

        @JvmStatic
        fun newInstance(
            productId: String?,
            playList: ArrayList<*>?,
            instructorResources: ArrayList<*>?,
            role: String?,
            theme: Int,
            callback: ResourceCallback?
        ): ResourceMainFragment = ResourceMainFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PRODUCT_ID, productId)
                putString(ARG_ROLE, role)
                putInt(ARG_THEME, theme)
            }
            resourceCallback = callback
        }
    }
}
