package component

/** The reader screen's dependency scope; the reader keeps one while open. */
interface ReaderComponent
