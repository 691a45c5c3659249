package com.obsaren;

/**
 * Communicates expected exceptions that have been caused by the server.
 */
public class ServerError extends WealdError {

  /**
   * No-argument constructor.
   */
   public ServerError() {
    this(null, null);
  }

  /**
   * Constructor.
   *
   * @param message  A human-readable message for the technician looking at logs, etc.
   * @param cause  Cause of this error (if any)
   */
  public ServerError(String message, Throwable cause) {
    // Every ServerError carries the same user message and status link. Callers choose only the log
    // message and cause.
    super(message, "Our service is experiencing problems; please try again later", "http://status.obsaren.com/", cause);
  }
}
