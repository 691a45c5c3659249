/*
 * Flattens a tree of ResourceItem into a list of Resources rows for one book. Rows are added in
 * pre-order: a parent comes before its children, and each child stores its parent's newly
 * generated UUID as parentId. An item's role comes from its own limitByRoles when that list is
 * present. Otherwise it takes the role already resolved for its parent, and top-level items fall
 * back to -1.
 */
package com.alvitix.provider;

import android.text.TextUtils;

import com.dratetia.resource.db.entities.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ResourceProvider
{


    /**
     * Copies item fields into a new row; the content type and file type are lowercased, and an
     * empty parentId is stored as null.
     */
    private Resources getResourceInfo(String bookId, ResourceItem pageData, String parentId, int userRole)
    {

        Resources resources = new Resources();
        resources.setBookId(bookId);
        // A random UUID, so converting the same data twice yields different ids; children link to
        // this value.
        resources.setResourceId(UUID.randomUUID() + "");
        resources.setParentId(TextUtils.isEmpty(parentId) ? null : parentId);
        resources.setLabel(pageData.getName());
        resources.setContent(pageData.getDescription());
        resources.setRemoteUrl(pageData.getUrl());
        resources.setContentType(pageData.getContentTypeValue() != null ? pageData.getContentTypeValue().toLowerCase() : null);
        resources.setFileType(pageData.getFileType() != null ? pageData.getFileType().toLowerCase() : null);
        // A non-null list always decides the role; for example ["Teacher", "STUDENT"] gives 3, an
        // empty list gives -1, and a null list keeps userRole.
        resources.setResourceRole(pageData.getLimitByRoles() != null ? getRoleType(pageData.getLimitByRoles()) : userRole);
        resources.setPageNo(pageData.getPageId());
        resources.setDownloadAllowed(pageData.isDownloadable() ? 1 : 0);
        resources.setLaunchBrowser(pageData.isLaunchBrowser() ? 1 : 0);
        resources.setSize(pageData.getSize());
        resources.setUserDownload(pageData.isUserDownloadable() ? 1 : 0);
        resources.setDownloadLink(pageData.getDownloadLink());
        return resources;
    }

    // 1 = teacher only, 2 = student only, 3 = both, -1 = none
    private int getRoleType(List<String> role)
    {
        boolean isTeacherActivity = false;
        boolean isStudentActivity = false;
        int roleType = -1;
        if (role != null && !role.isEmpty())
        {
            for (String roleName : role)
            {
                // Matching ignores case, other names are skipped, and a null entry throws; for
                // example ["admin"] leaves both flags false and the result -1.
                if (roleName.equalsIgnoreCase("teacher")) isTeacherActivity = true;
                else if (roleName.equalsIgnoreCase("student")) isStudentActivity = true;

            }

            if (isTeacherActivity && isStudentActivity)
            {
                roleType = 3;
            }

            else if (isTeacherActivity)
            {
                roleType = 1;
            }

            else if (isStudentActivity)
            {
                roleType = 2;
            }

        }

        return roleType;
    }

    /**
     * Adds the row for contentData and then recurses depth-first, so stack depth grows with tree
     * depth; a null item adds nothing.
     */
    private void saveMultiResourceIndentation(String bookId, ResourceItem contentData, String parentId, int userRole, ArrayList<Resources> chapterResourceList)
    {
        if (contentData != null)
        {
            Resources childMenuResources = getResourceInfo(bookId, contentData, parentId, userRole);
            chapterResourceList.add(childMenuResources);

            if (contentData.getSubtopic() != null && contentData.getSubtopic().size() > 0)
            {
                for (ResourceItem childRes : contentData.getSubtopic())
                {
                    // Passes down the child's resolved role so grandchildren without their own
                    // roles inherit it.
                    saveMultiResourceIndentation(bookId, childRes, childMenuResources.getResourceId(), childMenuResources.getResourceRole(), chapterResourceList);
                }
            }
        }

    }

    /* Recursively converts the nested resource tree into a flat list. */
    public ArrayList<Resources> convertMultiLevelToFlat(String bookId, List<ResourceItem> resourceItemList)
    {
        ArrayList<Resources> chapterResourceList = new ArrayList<>();
        if (resourceItemList != null && resourceItemList.size() > 0)
        {
            for (ResourceItem chapterData : resourceItemList)
            {
                // Top-level items have no parent and start from role -1.
                saveMultiResourceIndentation(bookId, chapterData, null, -1, chapterResourceList);

            }
        }
        // A null or empty input gives an empty, modifiable list.
        return chapterResourceList;
    }
}
