package app.cite.reader;

import app.content3.ContentLoader;

import lt.a_2;

public final class FieldBinder implements a_2<CiteReaderFragment> {

    /**
     * Assigns the given loader to the receiver's elementLoader field, replacing any earlier value.
     */
    public static void bind(CiteReaderFragment receiver, ContentLoader element) {
        receiver.elementLoader = element;
    }
}
