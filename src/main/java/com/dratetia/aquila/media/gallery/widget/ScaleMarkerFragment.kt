/*
 * Fragment that shows one ScaleMarkerImageItem in an ImageLightboxView. newInstance puts the item
 * in the arguments bundle. onCreateView inflates the layout, and onViewCreated, which runs after
 * it, reads the item back and hands it to the view with id imageLightboxViewV2. The item is stored
 * and read under the same string key.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import com.dratetia.aquila.media.R

class ScaleMarkerFragment : BaseLightboxFragment() {

    private lateinit var scaleMarkerImageItem: ScaleMarkerImageItem
    private lateinit var imageLightboxView: ImageLightboxView

    companion object {

        fun newInstance(scaleMarkerImageItem: ScaleMarkerImageItem): ScaleMarkerFragment {
            val fragment = ScaleMarkerFragment()
            val args = Bundle()
            args.putParcelable("imageScaleMarkerFragment.scalemarker", scaleMarkerImageItem)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // The !! and the cast throw if the arguments lack the item or hold another type.
            scaleMarkerImageItem = arguments.getParcelable<Parcelable>("imageScaleMarkerFragment.scalemarker")!! as ScaleMarkerImageItem
        }
        imageLightboxView = view.findViewById(R.id.imageLightboxViewV2)
        imageLightboxView.setScaleMarkerImage(scaleMarkerImageItem);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image_scale_marker_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
