/*
 * Mutable set of query criteria for the resources of one book. The book id is set at construction,
 * and every other criterion starts as null, or false for the page-tab flag, until its setter is
 * called. Most values are strings, including the page number and the downloadable flags;
 * multi-valued criteria are lists. Getters and setters store and return the same references, with
 * no copying or checking.
 */
package com.dratetia.resource.provider;

import java.util.ArrayList;

public class ResourceQueryFilter {

    /**
     * Stored as given; this class neither builds nor validates the query text.
     */
    private String selectQuery;
    private String searchText;
    /**
     * The page number is kept as a string and never parsed here.
     */
    private String pageNumber;
    private String bookId;
    private String resourceType;
    private String resourceParentId;
    /**
     * The array is kept by reference, so later changes to the caller's array show through.
     */
    private String[] whereArgs;
    private String resourceUIState;
    /**
     * The downloadable flags are strings, not booleans, so their expected values come from the
     * caller.
     */
    private String isDownloadable;
    private String isUserDownloadable;
    private String resourceCategory;
    /**
     * Each of the four list criteria stays null until set, so a caller reading them must allow for
     * that.
     */
    private ArrayList<String> resourceContentType;
    private ArrayList<String> resourceDownloadStatus;
    private ArrayList<String> resourceRole;
    private ArrayList<String> resourceIdList;
    private boolean isPageTab;

    /**
     * The book id is the only value the constructor takes; setBookId can replace it later.
     */
    public ResourceQueryFilter(String bookId){
        this.bookId = bookId;
    }

    public String getSelectQuery() {
        return selectQuery;
    }

    public void setSelectQuery(String selectQuery) {
        this.selectQuery = selectQuery;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getPageNumber() {
        return this.pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceParentId() {
        return resourceParentId;
    }

    public void setResourceParentId(String resourceParentId) {
        this.resourceParentId = resourceParentId;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }

    public String getResourceUIState() {
        return resourceUIState;
    }

    public void setResourceUIState(String resourceUIState) {
        this.resourceUIState = resourceUIState;
    }

    public String getIsDownloadable() {
        return isDownloadable;
    }

    public void setIsDownloadable(String isDownloadable) {
        this.isDownloadable = isDownloadable;
    }

    public String getIsUserDownloadable() {
        return isUserDownloadable;
    }

    public void setIsUserDownloadable(String isUserDownloadable) {
        this.isUserDownloadable = isUserDownloadable;
    }

    public String getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(String resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public ArrayList<String> getResourceContentType() {
        return resourceContentType;
    }

    public void setResourceContentType(ArrayList<String> resourceContentType) {
        this.resourceContentType = resourceContentType;
    }

    public ArrayList<String> getResourceDownloadStatus() {
        return resourceDownloadStatus;
    }

    public void setResourceDownloadStatus(
            ArrayList<String> resourceDownloadStatus) {
        this.resourceDownloadStatus = resourceDownloadStatus;
    }

    public ArrayList<String> getResourceRole() {
        return resourceRole;
    }

    public void setResourceRole(ArrayList<String> resourceRole) {
        this.resourceRole = resourceRole;
    }

    public ArrayList<String> getResourceIdList() {
        return resourceIdList;
    }

    /**
     * Stores the caller's list itself; adding to it afterwards changes this filter too.
     */
    public void setResourceIdList(ArrayList<String> resourceIdList) {
        this.resourceIdList = resourceIdList;
    }

    public boolean isPageTab() {
        return isPageTab;
    }

    /**
     * The boolean's getter is named isPageTab, not getPageTab, following the JavaBeans rule for
     * boolean properties.
     */
    public void setPageTab(boolean isPageTab) {
        this.isPageTab = isPageTab;
    }


}
