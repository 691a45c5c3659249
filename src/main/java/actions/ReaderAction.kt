package actions

/**
 * An action that the reader's view model asks its screen to carry out once (it travels through a
 * SingleLiveEvent, so a screen that is re-created does not repeat it).
 */
interface ReaderAction
