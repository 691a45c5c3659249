/*
 * Final class with no members, so it holds no code or state.
 */
package com.dratetia.aries.mathlib.symbols;

public final class MathSymbols {
}
