/*
 * Turns any failure of a Retrofit call into one unchecked exception that callers branch on by
 * kind. The constructor is private, so from() is the only way to build one, and the response is
 * kept only for the HTTP kind.
 */
package com.dratetia.assessment.net.exception;

import java.io.IOException;

import retrofit2.Response;

/**
 * A failed service call, classified: no connection (NETWORK), an error status from the server
 * (HTTP, with its response) or anything else (UNEXPECTED).
 */
public class RetrofitException extends RuntimeException {

    public enum ErrorKind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final ErrorKind kind;
    private final Response<?> response;

    private RetrofitException(Throwable cause, ErrorKind kind, Response<?> response) {
        // The cause's message becomes this exception's message, so a null cause gives a null
        // message.
        super(cause != null ? cause.getMessage() : null, cause);
        this.kind = kind;
        this.response = response;
    }

    /**
     * Checks run in order. An exception that is already a RetrofitException comes back unchanged,
     * so wrapping twice is harmless. Either HttpException type, Retrofit's own or the RxJava2
     * adapter's, keeps its response. An IOException counts as NETWORK, and anything else becomes
     * UNEXPECTED with no response; a null throwable matches no instanceof test and lands there
     * too.
     */
    public static RetrofitException from(Throwable throwable) {
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        }
        if (throwable instanceof retrofit2.HttpException) {
            return new RetrofitException(throwable, ErrorKind.HTTP, ((retrofit2.HttpException) throwable).response());
        }
        if (throwable instanceof com.jakewharton.retrofit2.adapter.rxjava2.HttpException) {
            return new RetrofitException(throwable, ErrorKind.HTTP,
                    ((com.jakewharton.retrofit2.adapter.rxjava2.HttpException) throwable).response());
        }
        if (throwable instanceof IOException) {
            return new RetrofitException(throwable, ErrorKind.NETWORK, null);
        }
        return new RetrofitException(throwable, ErrorKind.UNEXPECTED, null);
    }

    public ErrorKind getKind() {
        return kind;
    }

    /** The server's response of an HTTP error, else null. */
    public Response<?> getResponse() {
        return response;
    }
}
