/*
 * Holds one resource entry with plain getters and setters. Items nest through subtopic to form a
 * tree. Product id and resource type are not stored directly; they come from the first entry of
 * relatedToList. ResourceProvider walks this tree and copies the fields into database rows.
 */
package com.alvitix.provider;

import java.util.ArrayList;
import java.util.List;

public class ResourceItem
{
    /**
     * Backs both the getSize/setSize and the getSizeInMB/setSizeInMB pairs, so either pair reads
     * and writes the same value.
     */
    float sizeInMB;
    String label;
    // Which User Roles can access this resource
    private List<String> limitByRoles;
    private String description;
    private String name;
    private String pageId;
    String content;
    String fileType;
    String downloadLink;
    private boolean isUserDownloadable;
    /**
     * Child items; ResourceProvider recurses into them in list order.
     */
    private ArrayList<ResourceItem> subtopic;
    private String contentTypeValue;
    private boolean isDownloadable;
    private boolean launchBrowser;

    String url;

    /**
     * The class has no setter for this list, and both getId and getResourceType need it to be
     * non-null and non-empty.
     */
    private List<RelatedTo> relatedToList;

    public String getContent()
    {
        return content;
    }

    public String getContentTypeValue()
    {
        return contentTypeValue;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDownloadLink()
    {
        return downloadLink;
    }

    public String getFileType()
    {
        return fileType;
    }

    // Product Id
    public String getId()
    {
        // A null list throws NullPointerException and an empty list throws
        // IndexOutOfBoundsException; entries after the first are ignored.
        return relatedToList.get(0).getProductId();
    }

    public String getLabel()
    {
        return label;
    }

    public List<String> getLimitByRoles()
    {
        return limitByRoles;
    }

    public String getName()
    {
        return name;
    }

    public String getPageId()
    {
        return pageId;
    }

    public String getResourceType()
    {
        // Has the same first-element rule and exceptions as getId.
        return relatedToList.get(0).getResourceType();
    }

    /**
     * Returns the same field as getSizeInMB.
     */
    public float getSize()
    {
        return sizeInMB;
    }

    public float getSizeInMB()
    {
        return sizeInMB;
    }

    public ArrayList<ResourceItem> getSubtopic()
    {
        return subtopic;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isDownloadable()
    {
        return isDownloadable;
    }


    public boolean isLaunchBrowser()
    {
        return launchBrowser;
    }


    public boolean isUserDownloadable()
    {
        return isUserDownloadable;
    }


    public void setContent(String content)
    {
        this.content = content;
    }

    public void setContentTypeValue(String contentTypeValue)
    {
        this.contentTypeValue = contentTypeValue;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDownloadLink(String downloadLink)
    {
        this.downloadLink = downloadLink;
    }

    public void setDownloadable(boolean downloadable)
    {
        isDownloadable = downloadable;
    }

    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setLaunchBrowser(boolean launchBrowser)
    {
        this.launchBrowser = launchBrowser;
    }

    public void setLimitByRoles(List<String> limitByRoles)
    {
        this.limitByRoles = limitByRoles;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    public void setSize(float size)
    {
        this.sizeInMB = size;
    }

    public void setSizeInMB(float sizeInMB)
    {
        this.sizeInMB = sizeInMB;
    }

    public void setSubtopic(ArrayList<ResourceItem> subtopic)
    {
        this.subtopic = subtopic;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setUserDownloadable(boolean isUserDownloadable)
    {
        this.isUserDownloadable = isUserDownloadable;
    }


    /**
     * A non-static inner class, so each instance belongs to an enclosing ResourceItem.
     */
    public class RelatedTo
    {
        String productId;
        String resourceType;

        public String getProductId()
        {
            return productId;
        }

        public String getResourceType()
        {
            return resourceType;
        }

        public void setProductId(String productId)
        {
            this.productId = productId;
        }

        public void setResourceType(String resourceType)
        {
            this.resourceType = resourceType;
        }
    }
}
