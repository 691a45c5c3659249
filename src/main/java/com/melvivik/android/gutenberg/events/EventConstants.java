/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.melvivik.android.gutenberg.events;

public final class EventConstants {
}
