/*
 * Decides which of four status views a resource row shows, and with which icon: the progress bar,
 * the checkbox, the downloading status image and the completed status image. The choice comes from
 * the downloadable flag, then extractionState, then downloadState, with isCarousel and theme only
 * changing placement and icon. Every branch sets the visibility of all four views, so a reused row
 * carries nothing over from its previous item. For finished and failed states, carousel rows show
 * the icon in downloadingStatusView and hide the checkbox. List rows instead use
 * downloadCompletedStatusView and keep the checkbox visible.
 */
package com.dratetia.resource.ui.vh

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar

import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceItemModel

class ResourceItemUIUpdates {
    companion object {
        /**
         * Theme is compared only with 3; every other value, including 0, gets the default
         * completion icon.
         */
        fun updateProgress(
            resourceItemModel: ResourceItemModel,
            progressBar: ProgressBar,
            downloadingStatusView: ImageView,
            checkBox: CheckBox,
            downloadCompletedStatusView: ImageView, isCarousel:Boolean, theme:Int
        ) {
            if (resourceItemModel.isDownloadable) {
                // extraction state 3 shows the failed icon
                if (resourceItemModel.extractionState == 3) {
                    // Extraction failure is checked before downloadState and overrides it. For
                    // example, extractionState 3 with downloadState 5 shows the failed icon, not
                    // the completion icon.
                    if(isCarousel) {
                        progressBar.visibility = View.GONE
                        checkBox.visibility = View.GONE
                        downloadCompletedStatusView.visibility = View.GONE
                        with(downloadingStatusView) {
                            setImageResource(R.drawable.ic_res_download_failed_default)
                            visibility = View.VISIBLE
                        }
                    } else {
                        // In list rows the failed icon goes in the completed-status slot next to a
                        // visible checkbox.
                        progressBar.visibility = View.GONE
                        checkBox.visibility = View.VISIBLE
                        downloadingStatusView.visibility = View.GONE
                        with(downloadCompletedStatusView) {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.ic_res_download_failed_default)
                        }
                    }
                } else {
                    when (resourceItemModel.downloadState) {
                        // States 1 and 4 show only the checkbox, in carousel and list rows alike.
                        1,
                        4 -> {
                            progressBar.visibility = View.GONE
                            checkBox.visibility = View.VISIBLE
                            downloadingStatusView.visibility = View.GONE
                            downloadCompletedStatusView.visibility = View.GONE
                        }
                        // States 2 and 3 show only the progress bar, and the checkbox is hidden
                        // with the other views.
                        2,
                        3 -> {
                            progressBar.visibility = View.VISIBLE
                            checkBox.visibility = View.GONE
                            downloadingStatusView.visibility = View.GONE
                            downloadCompletedStatusView.visibility = View.GONE

                        }
                        // States 5 and 7 take the completion icon; for example, a carousel row
                        // with theme 3 gets ic_res_download_complete_dark in
                        // downloadingStatusView.
                        5,
                        7 -> {
                            // theme 3 uses the dark completion icon
                            if(isCarousel) {
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.GONE
                                with(downloadingStatusView) {
                                    visibility = View.VISIBLE
                                    if (theme == 3) {
                                        setImageResource(R.drawable.ic_res_download_complete_dark)
                                    } else {
                                        setImageResource(R.drawable.ic_res_download_complete_default)
                                    }
                                }
                                downloadCompletedStatusView.visibility = View.GONE
                            } else {
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.VISIBLE
                                downloadingStatusView.visibility = View.GONE
                                with(downloadCompletedStatusView) {
                                    visibility = View.VISIBLE
                                    if (theme == 3) {
                                        setImageResource(R.drawable.ic_res_download_complete_dark)
                                    } else {
                                        setImageResource(R.drawable.ic_res_download_complete_default)
                                    }
                                }
                            }
                        }
                        // State 6 shows the same failed icon as extraction state 3, with the same
                        // carousel and list placement.
                        6 -> {
                            if(isCarousel) {
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.GONE
                                with(downloadingStatusView) {
                                    visibility = View.VISIBLE
                                    // Inside this with block the receiver is
                                    // downloadingStatusView, so the other view has to be named
                                    // explicitly to hide it.
                                    downloadCompletedStatusView.visibility = View.GONE
                                    setImageResource(R.drawable.ic_res_download_failed_default)
                                }
                            } else {
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.VISIBLE
                                downloadingStatusView.visibility = View.GONE
                                with(downloadCompletedStatusView) {
                                    visibility = View.VISIBLE
                                    setImageResource(R.drawable.ic_res_download_failed_default)
                                }
                            }
                        }
                        else ->
                            {
                                // Any download state not listed above, including unexpected
                                // values, hides all four views.
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.GONE
                                downloadingStatusView.visibility = View.GONE
                                downloadCompletedStatusView.visibility = View.GONE
                            }
                    }
                }
            } else {
                progressBar.visibility = View.GONE
                downloadingStatusView.visibility = View.GONE
                // The checkbox is INVISIBLE rather than GONE, so it keeps its layout space while
                // the other three views collapse.
                checkBox.visibility = View.INVISIBLE
                downloadCompletedStatusView.visibility = View.GONE
            }
        }
    }
}
