package com.melvivik.android.gutenberg.handlers;

/**
 * Handed to a book's controller (setCredentialProvider) by the host that holds the reader's
 * credentials; the controllers keep it for the page loads.
 */
public interface CredentialProvider {
}
