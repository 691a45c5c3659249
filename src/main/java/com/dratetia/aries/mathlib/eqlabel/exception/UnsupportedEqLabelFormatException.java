package com.dratetia.aries.mathlib.eqlabel.exception;

/**
 * Thrown when an eq-label string holds a symbol, character or block that the eq-label parser or the
 * LaTeX converter has no form for.
 */
public class UnsupportedEqLabelFormatException extends Exception {
    public UnsupportedEqLabelFormatException(String message) {
        super(message);
    }
}
