package model;

/** The level of a TOC node; a PART groups chapters and is always shown open. */
public enum ItemType {
    PART,
    CHAPTER,
    MODULE,
    SUBMODULE,
    SLATE
}
