/*
 * Runtime exception that reports its cause through a private field of its own.
 */
package com.google.inject.internal.cglib.core;

@SuppressWarnings("serial")
public class $CodeGenerationException extends RuntimeException {
    private Throwable cause;
    public Throwable getCause() {
        return cause;
    }
}
