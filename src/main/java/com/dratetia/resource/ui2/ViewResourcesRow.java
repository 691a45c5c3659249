/*
 * Binds one row of a resource tree list to a ResourceDataItem and keeps its checkbox, type icon,
 * download and progress indicators in step with live database updates. setPageResources stores the
 * item, gathers the ids of selectable descendants, then renders the row through showResourceView
 * and showDownloadView. When the row's cell is attached to a window it observes either the group's
 * child updates or the single resource's updates from the ResourceViewModel, and it stops
 * observing on detach. Checkbox changes are written back through the view model, and observer
 * callbacks copy fresh statuses into the bound item before the row redraws.
 */
package com.dratetia.resource.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.dratetia.resource.R;
import com.dratetia.resource.db.entities.Resources;
import com.dratetia.resource.model.ResourceDownloadIndicator;
import com.dratetia.resource.model.ResourceViewModel;
import com.dratetia.resource.provider.ResourceProvider;
import com.dratetia.resource.util.ThemeUtil;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

public class ViewResourcesRow extends RecyclerTreeViewAdapter.TreeViewHolder {

    /**
     * Lets a host report whether resume is enabled; an instance is handed in through
     * setResumeButtonStateListener.
     */
    public interface ResumeButtonStateListener {
        boolean isResumeEnabled();
    }

    private View layoutView;
    private RelativeLayout dividerLayout;
    private RelativeLayout cellLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout titleView;
    private TextView titleTxt;
    private CheckBox resourceCheckBox;
    private TextView pageNumTxt;
    private TextView descriptionTxt;
    private TextView sizeTxt;
    private ImageView resourceTypeImg;
    private ImageButton resourceDownloadImg;
    private ProgressBar resourceProgress;
    private ImageView resourceCompleteImg;
    private ImageView resourceCompleteIntermediateImg;
    private Context mContext;
    private ResourceViewModel resourceViewModel;
    private Boolean isPageTab;
    private long lastDownloadAllClickTime = 0;
    /**
     * True when the bound item has at least one descendant that isResourceDownloadable would
     * accept; it decides which observer the attach listener uses and whether a parent row shows
     * only a checkbox.
     */
    private boolean isGroupSelectable = false;
    /**
     * Ids of every descendant, at any depth, that is not download-allowed and is
     * user-downloadable, in tree order. It is rebuilt on each bind and drives the group checkbox
     * saves, the group observer's match checks and the completion count.
     */
    private List<String> childListIds = new ArrayList<>();
    private ResumeButtonStateListener resumeButtonStateListener;

    /**
     * Item currently bound to this holder. The attach listener, both observers and the checkbox
     * listener read it, so they all act on whatever setPageResources last stored.
     */
    private ResourceProvider.ResourceDataItem resource;

    public ViewResourcesRow(Context mContext, RecyclerTreeViewAdapter adapter, View view, int treeLevel, ResourceViewModel resourceViewModel) {
        // The holder class is an inner class of the adapter, so the adapter instance must qualify
        // the superclass constructor call.
        adapter.super(view, treeLevel);
        this.mContext = mContext;
        this.layoutView = view;
        this.resourceViewModel = resourceViewModel;
        dividerLayout = view.findViewById(R.id.res_divider_layout);
        cellLayout = view.findViewById(R.id.cell_layout);
        progressLayout = view.findViewById(R.id.progress_layout);
        titleView = view.findViewById(R.id.title_view);
        titleTxt = view.findViewById(R.id.resource_title);
        resourceCheckBox = view.findViewById(R.id.resource_checkbox);
        descriptionTxt = view.findViewById(R.id.resource_description);
        pageNumTxt = view.findViewById(R.id.resource_page_num);
        sizeTxt = view.findViewById(R.id.resource_size);
        resourceTypeImg = view.findViewById(R.id.resource_image);
        resourceDownloadImg = view.findViewById(R.id.resource_download);
        resourceProgress = view.findViewById(R.id.resource_progress);
        resourceCompleteImg = view.findViewById(R.id.resCompletedImg);
        resourceCompleteIntermediateImg = view.findViewById(R.id.resCompletedIntermediateImg);
        // The same listener instance is detached and re-attached around programmatic setChecked
        // calls elsewhere, so it is stored in a field rather than created inline.
        resourceCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        cellLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A parent with selectable descendants watches all their rows as one list;
                // otherwise only a leaf that isResourceDownloadable accepts watches its own row.
                // Other items observe nothing. observeForever is not tied to a lifecycle, so the
                // matching removal on detach is what ends the subscription.
                if (resource.isParent() && isGroupSelectable) {
                    resourceViewModel.getResourceGroupUpdates(mContext, childListIds).observeForever(resourceGroupObserver);
                } else if (isResourceDownloadable(resource)) {
                    resourceViewModel.getResourceUpdates(mContext, resource.resourceId).observeForever(resourceObserver);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The branch has to match the one taken on attach. LiveData only removes an
                // observer from the instance it was added to, so this call must yield the same
                // LiveData that attach observed, for the same ids.
                if (resource.isParent() && isGroupSelectable) {
                    resourceViewModel.getResourceGroupUpdates(mContext, childListIds).removeObserver(resourceGroupObserver);
                } else if (isResourceDownloadable(resource)) {
                    resourceViewModel.getResourceUpdates(mContext, resource.resourceId).removeObserver(resourceObserver);
                }
            }
        });

        // The theme is read once, when the holder is built. Views recycled across a theme change
        // keep the colours set here until a new holder is created.
        int currentTheme = ThemeUtil.Companion.getCurrentTheme();
        int drawableRes = R.drawable.res_selection_with_tick_checkbox_default;

            switch (currentTheme) {
                case 2:
                    // Apply Sepia theme colors
                    cellLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sepia_theme_color));
                    dividerLayout.setBackgroundColor(Color.parseColor("#9BA1AD"));
                    break;
                case 3:
                    // Apply Dark theme colors
                    cellLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme_color));
                    dividerLayout.setBackgroundColor(Color.parseColor("#4F5561"));
                    titleTxt.setTextColor(Color.parseColor("#F7F9FD"));
                    pageNumTxt.setTextColor(Color.parseColor("#F7F9FD"));
                    // Only the dark theme swaps the checkbox drawable; every other theme keeps the
                    // default chosen above.
                    drawableRes = R.drawable.res_selection_with_tick_checkbox_dark;
                    break;
                default:
                    // Apply Default theme colors
                    cellLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.default_theme_color));
                    dividerLayout.setBackgroundColor(Color.parseColor("#E8EEFA"));
                    break;
            }
        resourceCheckBox.setButtonDrawable(drawableRes);


    }

    /**
     * Interprets HTML markup and character entities in the text, so a label such as "A &amp; B"
     * becomes "A & B". Empty or null input, or any exception from parsing, falls through and
     * returns the input unchanged.
     */
    private String convertUnicodeHexString(String hexStr) {
        String finalStr = hexStr;
        if (!TextUtils.isEmpty(hexStr)) {
            try {
                finalStr = Html.fromHtml(hexStr).toString();
            } catch (Exception ignore) {
            }
        }
        return finalStr;
    }

    /**
     * Walks the item's children depth first, recursing into every child whether or not it
     * qualifies. Each child with downloadAllowed false and userDownloadable true sets
     * isGroupSelectable and appends its id, so grandchildren are collected too. The method only
     * appends to the fields, and updateGroupSelectable resets them first.
     */
    private void getGroupSelectionState(ResourceProvider.ResourceDataItem dataItem) {
        if (dataItem.isParent()) {
            if (dataItem.childList != null && !dataItem.childList.isEmpty()) {
                for (ResourceProvider.ResourceDataItem item : dataItem.childList) {
                    if (!item.downloadAllowed && item.userDownloadable) {
                        isGroupSelectable = true;
                        childListIds.add(item.resourceId);
                    }
                    getGroupSelectionState(item);
                }
            }
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ticking a parent saves status 1 for every id in childListIds, and unticking saves 0.
            // A leaf saves only its own id. The row itself is redrawn later, when the observed
            // data comes back.
            if (resource.isParent()) {
                if (isChecked) {
                    resourceViewModel.saveChildResourcesUIState(mContext, childListIds, 1);
                } else {
                    resourceViewModel.saveChildResourcesUIState(mContext, childListIds, 0);
                }
            } else if (isChecked) {
                resourceViewModel.saveResourcesUIState(mContext, resource.resourceId, 1);
            } else {
                resourceViewModel.saveResourcesUIState(mContext, resource.resourceId, 0);
            }
        }
    };

    private void setResourceCheckBox() {
        // The listener is removed while the state is set from the model, so the programmatic
        // change does not echo back as a save to the view model. It is restored straight after.
        resourceCheckBox.setOnCheckedChangeListener(null);
        // The box shows ticked only when the stored UI status is 1 and the item is either a parent
        // or a downloadable leaf. For example, a leaf with status 1 but downloadAllowed true stays
        // unticked.
        resourceCheckBox.setChecked(resource.resourceUIStatus == 1 && (isResourceDownloadable(resource) || resource.isParent()));
        resourceCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void setResourceIcon(String contentType) {
        // An empty type hides the icon as INVISIBLE rather than GONE, so the title keeps its
        // position.
        if (TextUtils.isEmpty(contentType)) {
            resourceTypeImg.setVisibility(View.INVISIBLE);
        } else {
            resourceTypeImg.setVisibility(View.VISIBLE);
            switch (contentType) {
                case "document":
                    // Each known content type has a dark-theme drawable for theme 3 and a default
                    // drawable for every other theme. Any unrecognised type string falls to the
                    // misc icon in the default branch.
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_filter_document_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_doc_default);
                    }
                    break;
                case "video":
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_filter_video_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_video_default);
                    }
                    break;
                case "audio":
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_filter_audio_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_audio_default);
                    }
                    break;
                case "picture":
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_filter_images_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_image_default);
                    }
                    break;
                case "quiz":
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_filter_quiz_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_quiz_default);
                    }
                    break;
                case "weblink":
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_filter_web_link_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_web_link_default);
                    }
                    break;
                case "interactive":
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_filter_activities_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_activities_default);
                    }
                    break;
                case "sparklab":
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_sparklab_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_sparklab_default);
                    }
                    break;
                case "internal-link":
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_internal_link_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_internal_link_default);
                    }
                    break;
                default:
                    if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_misc_dark);
                    } else {
                        resourceTypeImg.setImageResource(R.drawable.ic_res_misc_default);
                    }
                    break;
            }
        }
    }

    /**
     * A row counts as downloadable only when it is non-null, downloadAllowed is false and
     * userDownloadable is true. A null item yields false instead of throwing.
     */
    private boolean isResourceDownloadable(ResourceProvider.ResourceDataItem rowItem) {
        return rowItem != null && !rowItem.downloadAllowed && rowItem.userDownloadable;
    }

    private void showResourceView() {
        // check whether resource downloadable is possible for both parent and child.
        if (resource.getChildList() != null && !resource.getChildList().isEmpty()) {
            // Any item with children, even one whose children are all unselectable, passes true.
            // showDownloadView then still needs isGroupSelectable before it treats the row as a
            // group.
            showDownloadView(true);
        } else {
            showDownloadView(false);
        }

        // Top-level rows get the divider and bold text. Deeper rows use INVISIBLE, which hides the
        // divider but keeps its space so row heights stay uniform.
        if (resource.getTreeLevel() == 0) {
            dividerLayout.setVisibility(View.VISIBLE);
            titleTxt.setTypeface(null, Typeface.BOLD);
            pageNumTxt.setTypeface(null, Typeface.BOLD);
        } else {
            dividerLayout.setVisibility(View.INVISIBLE);
            titleTxt.setTypeface(null, Typeface.NORMAL);
            pageNumTxt.setTypeface(null, Typeface.NORMAL);
        }

        if (!TextUtils.isEmpty(resource.label)) {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(convertUnicodeHexString(resource.label));
            // Indentation grows by 35 pixels per tree level, so level 0 has none and level 2 gets
            // 70. It is applied only when there is a label to show.
            int padding = 35 * resource.getTreeLevel();
            progressLayout.setPadding(padding, 0, 0, 0);
        } else {
            titleTxt.setVisibility(View.GONE);
        }
        // isPageTab is a boxed Boolean and is unboxed here, so it has to be set through
        // setIsPageTab before the first bind.
        if (isPageTab) {
            if (!TextUtils.isEmpty(resource.content)) {
                descriptionTxt.setVisibility(View.VISIBLE);
                descriptionTxt.setText(convertUnicodeHexString(resource.content));
            } else {
                descriptionTxt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(resource.pageNo)) {
                pageNumTxt.setVisibility(View.VISIBLE);
                // The page number is shown with the literal "Page " prefix, so pageNo "12" renders
                // as "Page 12".
                pageNumTxt.setText(new StringBuilder().append("Page ").append(resource.pageNo).toString());
            } else {
                pageNumTxt.setVisibility(View.GONE);
            }
        } else {
            descriptionTxt.setVisibility(View.GONE);
            pageNumTxt.setVisibility(View.GONE);
        }
        // The icon and checkbox are refreshed on every redraw, including the redraws that
        // observers trigger after status changes.
        setResourceIcon(resource.contentType);
        setResourceCheckBox();

        // Tint the progress indicator with the theme color
        if (ThemeUtil.Companion.getCurrentTheme() == 3) {
            resourceProgress.setIndeterminateTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(resourceProgress.getContext(), R.color.res_tab_indicator_dark))
            );
        } else {
            resourceProgress.setIndeterminateTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(resourceProgress.getContext(), R.color.res_tab_indicator_default))
            );
        }
    }

    /**
     * Based on the selection state of the group parent item, value of child item is updated
     *
     * @param isParentItemChecked whether the group parent item is checked
     */
    private void updateChildSelection(boolean isParentItemChecked) {
        // Only direct children are visited here, not deeper descendants. Each one that is not
        // download-allowed and is user-downloadable gets UI status 1 when the parent is checked
        // and 0 otherwise.
        if (resource.childList == null) {
            return;
        }
        for (ResourceProvider.ResourceDataItem item : resource.childList) {
            if (!item.downloadAllowed && item.userDownloadable) {
                if (isParentItemChecked) {
                    resourceViewModel.saveResourcesUIState(mContext, item.resourceId, 1);
                } else {
                    resourceViewModel.saveResourcesUIState(mContext, item.resourceId, 0);
                }
            }
        }
    }

    /**
     * Counts the rows in the list that belong to this group, are not download-allowed, are
     * user-downloaded, report isDownloaded, and have an extraction status other than 3. The
     * completion image shows only when that count equals the number of collected child ids. For
     * example, with 3 ids and 2 qualifying rows the image is hidden. A null or empty list changes
     * nothing, which makes the call from showDownloadView a no-op.
     */
    private void updateGroupDownloadStatus(List<Resources> list) {
        if (list != null && !list.isEmpty()) {
            int extractionSuccessCount = 0;
            for (Resources downloadableResource : list) {
                if (childListIds.contains(downloadableResource.getResourceId())) {
                    if (downloadableResource.getDownloadAllowed() != 1 && downloadableResource.getUserDownload() == 1) {
                        if (downloadableResource.isDownloaded() && downloadableResource.getResourceExtractionStatus() != 3) {
                            extractionSuccessCount++;
                        }
                    }
                }
            }
            if (childListIds.size() == extractionSuccessCount) {
                if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                    resourceCompleteImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_dark));
                } else {
                    resourceCompleteImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_default));
                }
                resourceCompleteImg.setVisibility(View.VISIBLE);
            } else {
                resourceCompleteImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For each direct child, copies the UI, download and extraction statuses from the matching row
     * (ids compared ignoring case) into the shared data item. It then counts the matched
     * downloadable children and how many of them have UI status 1. The Integer arguments are
     * counters that start at whatever the caller passes, and the totals come back as a Pair. For
     * example, two downloadable children with one ticked return (2, 1), which leaves the group box
     * unticked.
     */
    private Pair<Integer, Integer> updateGroupCheckBox(List<Resources> downloadableResourcesList, Integer collectionSize, Integer checkBoxSelectedItem) {
        for (ResourceProvider.ResourceDataItem item : resource.childList) {
            for (Resources downloadableResource : downloadableResourcesList) {
                if (item.resourceId.equalsIgnoreCase(downloadableResource.getResourceId())) {
                    item.resourceUIStatus = downloadableResource.getResourceUIStatus();
                    item.resourceDownloadStatus = downloadableResource.getResourceDownloadStatus();
                    item.resourceExtractionStatus = downloadableResource.getResourceExtractionStatus();
                    if (!item.downloadAllowed && item.userDownloadable) {
                        collectionSize++;
                        // Check whether resource should be selected
                        if (item.resourceUIStatus == 1) {
                            checkBoxSelectedItem++;
                        }
                    }
                }
            }
        }
        return new Pair<>(collectionSize, checkBoxSelectedItem);
    }

    /**
     * Recomputes whether this row's group has selectable children and collects their ids.
     */
    private void updateGroupSelectable() {
        // Resetting first matters because the holder is reused for other items, and
        // getGroupSelectionState only adds to the flag and the id list.
        isGroupSelectable = false;
        childListIds.clear();
        getGroupSelectionState(resource);
    }

    /**
     * Picks which of the download button, spinner, checkbox, final status image and intermediate
     * status image are visible. A parent with selectable descendants shows only its checkbox. A
     * downloadable leaf is styled first by download status and then by extraction status. Any
     * other row hides all of them.
     */
    private void showDownloadView(boolean isGroupselectIndicator) {
        if (isGroupselectIndicator && isGroupSelectable) {
            resourceDownloadImg.setVisibility(View.GONE);
            resourceProgress.setVisibility(View.GONE);
            resourceCheckBox.setVisibility(View.VISIBLE);
            resourceCompleteImg.setVisibility(View.GONE);
            resourceCompleteIntermediateImg.setVisibility(View.GONE);
            // Passing null leaves the completion image as it was just set (GONE); the group
            // observer shows it later once all children qualify.
            updateGroupDownloadStatus(null);
        } else if (isResourceDownloadable(resource)) {
            // Statuses 1 and 4 show the download button and checkbox, and 2 and 3 show the spinner
            // with the checkbox invisible. Statuses 5 and 7 show the complete-named drawable, and
            // 6 shows the failed-named drawable. Any other value hides everything except the
            // checkbox's reserved space.
            switch (resource.resourceDownloadStatus) {
                case 1:
                case 4:
                    resourceDownloadImg.setVisibility(View.VISIBLE);
                    resourceProgress.setVisibility(View.GONE);
                    resourceCheckBox.setVisibility(View.VISIBLE);
                    resourceCompleteImg.setVisibility(View.GONE);
                    resourceCompleteIntermediateImg.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    resourceDownloadImg.setVisibility(View.GONE);
                    resourceProgress.setVisibility(View.VISIBLE);
                    resourceCheckBox.setVisibility(View.INVISIBLE);
                    resourceCompleteImg.setVisibility(View.GONE);
                    resourceCompleteIntermediateImg.setVisibility(View.GONE);
                    break;
                case 5:
                case 7:
                    resourceDownloadImg.setVisibility(View.VISIBLE);
                    resourceProgress.setVisibility(View.GONE);
                    // While the view model reports DOWNLOADING, the status drawable goes on the
                    // intermediate image and the checkbox is hidden. Otherwise it goes on the
                    // final image and the checkbox stays usable.
                    if (resourceViewModel.getDownloadIndicator() == ResourceDownloadIndicator.DOWNLOADING) {
                        resourceCheckBox.setVisibility(View.INVISIBLE);
                        resourceCompleteImg.setVisibility(View.GONE);
                        if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                            resourceCompleteIntermediateImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_dark));
                        } else {
                            resourceCompleteIntermediateImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_default));
                        }
                        resourceCompleteIntermediateImg.setVisibility(View.VISIBLE);
                    } else {
                        resourceCheckBox.setVisibility(View.VISIBLE);
                        if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                            resourceCompleteImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_dark));
                        } else {
                            resourceCompleteImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_default));
                        }
                        resourceCompleteImg.setVisibility(View.VISIBLE);
                        resourceCompleteIntermediateImg.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    resourceDownloadImg.setVisibility(View.VISIBLE);
                    resourceProgress.setVisibility(View.GONE);
                    if (resourceViewModel.getDownloadIndicator() == ResourceDownloadIndicator.DOWNLOADING) {
                        resourceCheckBox.setVisibility(View.INVISIBLE);
                        resourceCompleteImg.setVisibility(View.GONE);
                        resourceCompleteIntermediateImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_failed_default));
                        resourceCompleteIntermediateImg.setVisibility(View.VISIBLE);
                    } else {
                        resourceCheckBox.setVisibility(View.VISIBLE);
                        resourceCompleteImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_failed_default));
                        resourceCompleteImg.setVisibility(View.VISIBLE);
                        resourceCompleteIntermediateImg.setVisibility(View.GONE);
                    }
                    break;
                default:
                    resourceDownloadImg.setVisibility(View.GONE);
                    resourceProgress.setVisibility(View.GONE);
                    resourceCheckBox.setVisibility(View.INVISIBLE);
                    resourceCompleteImg.setVisibility(View.GONE);
                    resourceCompleteIntermediateImg.setVisibility(View.GONE);
                    break;
            }
            // This switch runs after the download-status switch and overrides its visibility for
            // extraction statuses 2 and 3. Any other extraction status keeps what the first switch
            // chose.
            switch (resource.resourceExtractionStatus) {
                case 2:
                    resourceDownloadImg.setVisibility(View.VISIBLE);
                    resourceProgress.setVisibility(View.GONE);
                    if (resourceViewModel.getDownloadIndicator() == ResourceDownloadIndicator.DOWNLOADING) {
                        resourceCheckBox.setVisibility(View.INVISIBLE);
                        resourceCompleteImg.setVisibility(View.GONE);
                        if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                            resourceCompleteIntermediateImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_dark));
                        } else {
                            resourceCompleteIntermediateImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_default));
                        }
                        resourceCompleteIntermediateImg.setVisibility(View.VISIBLE);
                    } else {
                        resourceCheckBox.setVisibility(View.VISIBLE);
                        if (ThemeUtil.Companion.getCurrentTheme() == 3) {
                            resourceCompleteImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_dark));
                        } else {
                            resourceCompleteImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_complete_default));
                        }
                        resourceCompleteImg.setVisibility(View.VISIBLE);
                        resourceCompleteIntermediateImg.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    resourceDownloadImg.setVisibility(View.VISIBLE);
                    resourceProgress.setVisibility(View.GONE);
                    if (resourceViewModel.getDownloadIndicator() == ResourceDownloadIndicator.DOWNLOADING) {
                        resourceCheckBox.setVisibility(View.INVISIBLE);
                        resourceCompleteImg.setVisibility(View.GONE);
                        // The failed drawable has no dark variant, so it is used for every theme
                        // here and in status 6 above.
                        resourceCompleteIntermediateImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_failed_default));
                        resourceCompleteIntermediateImg.setVisibility(View.VISIBLE);
                    } else {
                        resourceCheckBox.setVisibility(View.VISIBLE);
                        resourceCompleteImg.setBackground(mContext.getDrawable(R.drawable.ic_res_download_failed_default));
                        resourceCompleteImg.setVisibility(View.VISIBLE);
                        resourceCompleteIntermediateImg.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // INVISIBLE rather than GONE keeps the checkbox's space, so rows without a download
            // control stay aligned with those that have one.
            resourceDownloadImg.setVisibility(View.GONE);
            resourceProgress.setVisibility(View.GONE);
            resourceCheckBox.setVisibility(View.INVISIBLE);
            resourceCompleteImg.setVisibility(View.GONE);
            resourceCompleteIntermediateImg.setVisibility(View.GONE);
        }
    }

    public void setPageResources(ResourceProvider.ResourceDataItem resource) {
        // A null item is ignored, and the holder keeps showing whatever it was last bound to.
        if (resource == null) {
            return;
        }
        this.resource = resource;
        // Must run before showResourceView, because showDownloadView reads isGroupSelectable, and
        // the observers and checkbox listener read childListIds.
        updateGroupSelectable();
        showResourceView();
    }

    Observer resourceObserver = new Observer() {
        @Override
        public void onChanged(Object value) {
            // Updates for other ids are ignored, with ids compared ignoring case. A matching
            // update copies the three statuses into the bound item and redraws the whole row.
            if (value instanceof Resources) {
                Resources updatedResource = (Resources) value;
                if (updatedResource.getResourceId().equalsIgnoreCase(resource.resourceId)) {
                    resource.resourceUIStatus = updatedResource.getResourceUIStatus();
                    resource.resourceDownloadStatus = updatedResource.getResourceDownloadStatus();
                    resource.resourceExtractionStatus = updatedResource.getResourceExtractionStatus();
                    showResourceView();
                }
            }
        }
    };

    Observer resourceGroupObserver = new Observer() {
        @Override
        public void onChanged(Object value) {
            if (value instanceof List) {
                List<Resources> downloadableResourcesList = (List<Resources>) value;
                // The completion state is only computed when the list has exactly as many rows as
                // there are collected ids and its first row matches the first collected id. This
                // guards against a list built for a different item after the holder is rebound.
                if (downloadableResourcesList.size() > 0 && downloadableResourcesList.size() == childListIds.size()) {
                    if (downloadableResourcesList.get(0) != null && !TextUtils.isEmpty(downloadableResourcesList.get(0).getResourceId()) && downloadableResourcesList.get(0).getResourceId().equalsIgnoreCase(childListIds.get(0))) {
                        updateGroupDownloadStatus(downloadableResourcesList);
                    }
                }
                // The checkbox is synced only when the first row's parent id equals this item's
                // id. The box is ticked when at least one downloadable child exists and all of
                // them are ticked, so a group with none stays unticked.
                if (downloadableResourcesList.size() != 0 && downloadableResourcesList.get(0).getParentId().equalsIgnoreCase(resource.resourceId)) {
                    Pair<Integer, Integer> resourceIndicator = updateGroupCheckBox(downloadableResourcesList, 0, 0);
                    int collectionSize = resourceIndicator.getFirst();
                    int checkBoxSelectedItem = resourceIndicator.getSecond();
                    // The listener is detached so that syncing the box from data does not write
                    // the statuses back through saveChildResourcesUIState.
                    resourceCheckBox.setOnCheckedChangeListener(null);
                    resourceCheckBox.setChecked(collectionSize > 0 && collectionSize == checkBoxSelectedItem);
                    resourceCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
                }
            }
        }
    };

    public void setResumeButtonStateListener(ResumeButtonStateListener listener) {
        this.resumeButtonStateListener = listener;
    }

    /**
     * Determines whether showResourceView shows the description and page number, and it must be
     * called before setPageResources.
     */
    public void setIsPageTab(Boolean isPageTab) {
        this.isPageTab = isPageTab;
    }
}
