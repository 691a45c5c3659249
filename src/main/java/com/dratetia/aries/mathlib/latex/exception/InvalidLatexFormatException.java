package com.dratetia.aries.mathlib.latex.exception;

/**
 * Thrown when LaTeX input breaks the grammar at a character; names the character and the parser
 * that met it.
 */
public class InvalidLatexFormatException extends RuntimeException {
    public InvalidLatexFormatException(Character character, Class<?> parser) {
        super("Invalid LaTeX at '" + character + "' in " + parser.getSimpleName());
    }
}
