/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.melvivik.android.gutenberg.model;

public final class ModelConstants {
}
