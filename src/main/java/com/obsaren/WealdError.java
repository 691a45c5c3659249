package com.obsaren;

/**
 * Provides the basic information required for all errors including a message to
 * tell the support team what has happened, a user message that can be shown to
 * the user in the case of human-initiated requests.
 */
public abstract class WealdError extends RuntimeException {

  /**
   * Constructor
   *
   * @param message  A human-readable message for the technician looking at logs, etc.
   * @param userMessage  A human-readable message for the user making the call.
   * @param userLink  URL to direct the user to if they wish to take action.
   * @param cause  Cause of this error if required
   */
  public WealdError(String message, String userMessage, String userLink, Throwable cause) {
    super(message, cause);
    this.userMessage = userMessage;
    this.helpLink = userLink;
  }

  private final String userMessage;
  private final String helpLink;

  @Override
  public String toString() {
    String s = this.getClass().getName();
    String message = this.getLocalizedMessage();
    // Unlike Throwable's default, which prefixes the class name, this shows the message alone. The
    // class name appears only when the message is null.
    return (message != null) ? message : s;
  }
}
