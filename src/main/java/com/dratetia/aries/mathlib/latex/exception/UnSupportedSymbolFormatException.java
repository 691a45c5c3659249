package com.dratetia.aries.mathlib.latex.exception;

/**
 * Thrown when an equation holds a symbol that the LaTeX reader or writer has no form for.
 */
public class UnSupportedSymbolFormatException extends RuntimeException {
    public UnSupportedSymbolFormatException() {
        super("Unsupported symbol format");
    }
}
