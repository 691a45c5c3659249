/*
 * Describes one piece of annotated content as a mutable bean that can nest. The content,
 * thumbnail, displayTitle and fallbackImage fields each hold another Content, and contentList
 * holds children, so items form a small tree. Beside those links the bean holds text, a type
 * string, source and alt strings, width and height as ints, resource ids and a list of TagMarker
 * objects. Every field starts null or 0 and changes only through its setter.
 */
package com.dratetia.altair.sdk.annotations.modal;

import java.util.ArrayList;
import java.util.List;

import app.richtext.TagMarker;

public class Content {

    /**
     * Names two media kinds; nothing in this class stores a value of this enum.
     */
    public enum MEDIA_TYPE {
        Image, Video;
    }

    private Content content;
    private String text;
    private String type;
    private Content thumbnail;
    private String alt;
    private String resourceId;
    private String src;
    private String title;
    private int width;
    private int height;
    /**
     * Typed as ArrayList rather than List, so setContentList accepts only an ArrayList; it starts
     * null.
     */
    private ArrayList<Content> contentList;
    private String parentResourceId;
    private Content displayTitle;
    private Content fallbackImage;

    /**
     * Starts null and is stored as given by setTagLists, so the caller and this object share the
     * same list.
     */
    private List<TagMarker> tagLists;


    /**
     * The type field is a plain String, so matching it against these constants is left to callers,
     * for example by comparing it with TYPE.media.name().
     */
    public enum TYPE {
        text, media, mathml, paragraph, inLine, htmltable;
    }

    public String getAlt() {
        return alt;
    }

    public Content getContent() {
        return content;
    }

    public ArrayList<Content> getContentList() {
        return contentList;
    }

    public Content getDisplayTitle() {
        return displayTitle;
    }

    public Content getFallbackImage() {
        return fallbackImage;
    }

    public int getHeight() {
        return height;
    }

    public String getParentResourceId() {
        return parentResourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getSrc() {
        return src;
    }

    public List<TagMarker> getTagLists() {
        return tagLists;
    }

    public String getText() {
        return text;
    }

    public Content getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setContentList(ArrayList<Content> contentList) {
        this.contentList = contentList;
    }

    public void setDisplayTitle(Content displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setFallbackImage(Content fallbackImage) {
        this.fallbackImage = fallbackImage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setParentResourceId(String parentResourceId) {
        this.parentResourceId = parentResourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTagLists(List<TagMarker> tagLists) {
        this.tagLists = tagLists;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbnail(Content thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
