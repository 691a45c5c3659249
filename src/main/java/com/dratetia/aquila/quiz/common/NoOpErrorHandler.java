/*
 * Error handler that discards every error passed to onError.
 */
package com.dratetia.aquila.quiz.common;

import error.ErrorHandler;

public class NoOpErrorHandler implements ErrorHandler {

    @Override
    public void onError(Throwable error) {
        // no operations.
    }
}
