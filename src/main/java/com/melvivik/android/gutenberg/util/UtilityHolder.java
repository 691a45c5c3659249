/*
 * Declares a final, empty class with no members.
 */
package com.melvivik.android.gutenberg.util;

public final class UtilityHolder {}
