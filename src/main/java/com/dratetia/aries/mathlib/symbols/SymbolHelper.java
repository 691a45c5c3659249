/*
 * Declares an empty final class with no fields or methods.
 */
package com.dratetia.aries.mathlib.symbols;

public final class SymbolHelper {
}
