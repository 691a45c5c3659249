package text;

/**
 * An event about the page text that the SDK bus delivers to PXEPageView.onEvent.
 */
public class TextEvent {
}
