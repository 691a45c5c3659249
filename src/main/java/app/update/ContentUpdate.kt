package app.update

/**
 * One update of the reader's content, handed to [app.callbacks2.ContentUpdateListener]; the
 * listener reads none of its fields.
 */
class ContentUpdate
