package com.melvivik.android.gutenberg.model;

/**
 * A place on a page; PageLocation reads the field of whichever subtype it is given.
 */
public abstract class Location {
}
