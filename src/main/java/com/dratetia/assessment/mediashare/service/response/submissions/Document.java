/*
 * Holds one document's metadata and URL as plain strings for Gson to fill from JSON. Every field
 * except the id maps under its own name. Each getter and setter passes its value through
 * unchanged, so a key missing from the JSON leaves its field null.
 */
package com.dratetia.assessment.mediashare.service.response.submissions;

import com.google.gson.annotations.SerializedName;

/**
 * An image or document of a media share submission (mobile/sections/{sectionId}/docs).
 */
public class Document {
    /**
     * Gson uses the JSON key "documentId" here, so the field and its getDocId and setDocId
     * accessors can be renamed without touching the wire format.
     */
    @SerializedName("documentId")
    private String docId;
    /**
     * docType and contentType are stored independently; nothing here checks that they agree.
     */
    private String docType;
    private String fileName;
    private String contentType;
    /**
     * contextId and contextType form a pair, but either can be set or left null without the other.
     */
    private String contextId;
    private String contextType;
    private String title;
    private String description;
    private String userId;
    private String sectionId;
    private String url;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
