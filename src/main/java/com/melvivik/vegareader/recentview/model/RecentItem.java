package com.melvivik.vegareader.recentview.model;

/**
 * A row of the recently visited list: a visited page (title, subtitle, visit time and the history
 * id), a section header, or the closing "remove all" row. Checked and long-pressed track the
 * row's delete and undo state.
 */
public class RecentItem {

    private String title;
    private String subTitle;
    private String time;
    private String id;
    private boolean sectionHeader;
    private boolean checked;
    private boolean longPressed;
    private boolean removeAll;

    public RecentItem() {
    }

    public RecentItem(String title, String subTitle, String time, String id, boolean sectionHeader) {
        this.title = title;
        this.subTitle = subTitle;
        this.time = time;
        this.id = id;
        this.sectionHeader = sectionHeader;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public boolean isSectionHeader() {
        return sectionHeader;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLongPressed() {
        return longPressed;
    }

    public void setLongPressed(boolean longPressed) {
        this.longPressed = longPressed;
    }

    public boolean isRemoveAll() {
        return removeAll;
    }

    public void setRemoveAll(boolean removeAll) {
        this.removeAll = removeAll;
    }
}
