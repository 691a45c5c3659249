package input;

/**
 * Receives what the math keyboards type: a key code (a character, or a negative code for a
 * template or a command) and the delete key.
 */
public interface KeyboardActionHandler {
    void onKeyCode(int code);

    void onDelete();
}
