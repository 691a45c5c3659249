/*
 * Turns a BookInfo into a parsed Epub by chaining two asynchronous steps. createBook registers an
 * extraction listener and then queues the book on EpubExtractorService. When the service reports
 * the book extracted, the listener parses the extracted directory with EpubParser and hands the
 * result to the caller. Extraction errors and low disk space go to the caller's other callback
 * methods.
 */
package com.melvivik.vegareader.extractor.epub;

import android.content.Context;

import com.melvivik.android.gutenberg.epub.BookInfo;
import com.melvivik.android.gutenberg.epub.data.BookCustomData;
import com.melvivik.android.gutenberg.model.Epub;

import java.io.File;
import java.util.Objects;

public class EpubManager {

    public interface EpubManagerCallback {
        void onEpubCreated(Epub book);
        void onEpubError(String error);
        void onOutOfSpaceErrorExtract();
    }

    public static void createBook(Context context, BookInfo book, boolean force, EpubManagerCallback callback) {                  /////// Calls book extractor  ////////
        // The listener is registered before the work is queued, so no update for this book arrives
        // while nothing is listening.
        EpubExtractorService.addListener(new EpubExtractorService.ExtractionListener() {
            @Override
            public void onExtractionUpdate(BookInfo bookInfo) {                   //// call return point ////////
                // The listener list is shared by every queued book, so updates for other ids are
                // ignored; e.g. a listener for "A" returns at once on an update for "B".
                if (!Objects.equals(bookInfo.bookId, book.bookId)) {
                    return;
                }
                // Only states 7 and 8 end the wait; other states, such as 6 at the start or 5 on
                // cancellation, leave the listener registered.
                switch (bookInfo.state) {
                    case 7:
                        EpubExtractorService.removeListener(this);
                        // Rebuilds the same path the service extracted into, so the parser reads
                        // the unpacked files.
                        File directory = new File(context.getFilesDir() + EpubExtractorService.getSDKBookContentFolder(context) + bookInfo.bookId);
                        EpubParser parser = new EpubParser();
                        parser.parse(bookInfo.bookFile, directory, BookCustomData.class, new EpubParser.EpubParserCallback() {     ///// call parser ////////
                            @Override
                            public void onCompleted(Epub epub) {
                                // The parsed Epub takes the book id so the caller can match it to
                                // its request.
                                epub.id = bookInfo.bookId;
                                if (callback != null) {
                                    callback.onEpubCreated(epub);                 ////// back to caller onEpubCreated return point!!
                                }
                            }
                        });
                        break;
                    case 8:
                        EpubExtractorService.removeListener(this);
                        if (callback != null) {
                            callback.onEpubError("The epub cannot be converted into a book");
                        }
                        break;
                }
            }
        });
        // This instance is used only to reach queueExtract, which enqueues work through the given
        // context; the system runs the job on a service instance of its own.
        EpubExtractorService service = new EpubExtractorService();
        service.queueExtract(book, context, new EpubExtractorService.LowDiskSpaceCallback() {   ////// Calls queueExtract ////////
            @Override
            public void onOutOfSpaceErrorExtract() {
                if (callback != null) {
                    callback.onOutOfSpaceErrorExtract();               //////// back to caller ////////
                }
            }
        });
    }
}
