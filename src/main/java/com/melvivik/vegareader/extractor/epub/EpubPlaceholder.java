/*
 * Declares an empty final class with no members or behaviour.
 */
package com.melvivik.vegareader.extractor.epub;

public final class EpubPlaceholder {}
