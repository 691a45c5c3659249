package com.dratetia.assessment.utils.parserutils;

/**
 * An HTML answer that cannot be parsed (no content, or no input elements in it).
 */
public class HtmlParserException extends Exception {
    public HtmlParserException(String message) {
        super(message);
    }
}
