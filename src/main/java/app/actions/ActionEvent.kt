package app.actions

/**
 * An event from the reader's content that the reader's screen handles once (the view model hands
 * it on through a SingleLiveEvent), such as a sense-of-place highlight.
 */
interface ActionEvent
