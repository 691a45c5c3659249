package com.obsaren;

/**
 * An error with the data.  Covers scenarios where incoming data is erroneous or
 * missing in some way, or where an aspect of data processing has failed.
 */
public class DataError extends WealdError {

  /**
   * No-argument constructor.
   */
  public DataError() {
    // Permission and Authentication declare no constructors, so their implicit ones call this one.
    // Message, user message, link and cause all stay null, and toString then prints the class
    // name.
    this(null, null, null, null);
  }

  /**
   * Constructor.
   *
   * @param message  A human-readable message explaining specifically what went wrong.
   * @param userMessage  A human-readable message explaining what went wrong in more generic terms for the user.
   * @param userLink  A URL directly to content helping the user correct the data error.
   * @param cause  The cause of this error (if any).
   */
  public DataError(String message, String userMessage, String userLink, Throwable cause) {
    super(message, userMessage, userLink, cause);
  }

  /**
   * An error caused by incorrect data.
   */
  public static class Bad extends DataError {

    /**
     * Delegates with a null cause, keeping the fixed user message and link.
     */
    public Bad(String message) {
      this(message, null);
    }

    public Bad(String message, Throwable cause) {
      super(message, "Some of the data required to complete your request is incorrect", "http://developers.obsaren.com/docs/baddata", cause);
    }
  }

  /**
   * An error caused by missing data.
   */
  public static class Missing extends DataError {

    /**
     * No cause parameter is offered; null is always passed as cause.
     */
    public Missing(String message) {
      super(message, "Some of the data required to complete your request is missing", "http://developers.obsaren.com/docs/missingdata", null);
    }
  }

  /**
   * An error caused by denied permissions on data.
   */
  public static class Permission extends DataError {
  }

  /**
   * An error caused by a failed authentication attempt.
   */
  public static class Authentication extends DataError {
  }
}
