package model;

/**
 * A row of the table of contents list: a TOC node ({@link ExpandableItem2}), the book header
 * ({@link ApiHeaders}) or a group title ({@link TitleItem}).
 */
public interface ExpandableItem {
}
