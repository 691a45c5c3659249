/*
 * Turns a book into a PXE in two asynchronous stages: EpubExtractorService extracts the book, then
 * PXEParser builds pages from the table of contents. Results reach the caller only through
 * PXEManagerCallback, whose methods are skipped when the callback is null.
 */
package com.melvivik.vegareader.extractor.pxe;

import android.content.Context;

import com.melvivik.android.gutenberg.epub.BookInfo;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.vegareader.extractor.epub.EpubExtractorService;

import java.io.File;
import java.util.Objects;

public class PXEManager {

    public interface PXEManagerCallback {
        void onPXECreated(PXE pxe);
        void onPXEError(String errorMsg);
        void onOutOfSpaceErrorExtract();
    }

    public static void createBook(Context context, BookInfo bookInfo, BookToc bookToc, boolean isRelativePath, PXEManagerCallback callback) {
        // The listener is registered before the extraction is queued and ignores state reports for
        // other book IDs.
        EpubExtractorService.addListener(extractedInfo -> {
            if (!Objects.equals(extractedInfo.bookId, bookInfo.bookId)) {
                return;
            }
            switch (extractedInfo.state) {
                // extraction finished
                case 7 :
                    File extractedFile;

                    // For a .zip book the content folder is the files dir plus the SDK content
                    // folder plus the book ID; otherwise the book file's own path is parsed.
                    if (extractedInfo.bookFile.getName().endsWith(".zip")) {
                        extractedFile = new File(context.getFilesDir() + EpubExtractorService.getSDKBookContentFolder(context) + extractedInfo.bookId );
                    } else {
                        extractedFile = new File(extractedInfo.bookFile.getAbsolutePath());
                    }

                    new PXEParser().parse(extractedFile, bookToc, pxe -> {
                        // The parser does not set an ID, so the book ID is copied onto the result
                        // before handing it on.
                        pxe.id = extractedInfo.bookId;
                        if (callback != null)
                            callback.onPXECreated(pxe);
                    });

                    break;
                // extraction failed
                case 8 :
                    if (callback != null)
                        callback.onPXEError("The pxe cannot be converted into a book");
                    break;
                default:
                    break;
            }

        });

        EpubExtractorService epubExtractorService = new EpubExtractorService();
        epubExtractorService.queueExtract(bookInfo, context, () -> {
            if (callback != null)
                callback.onOutOfSpaceErrorExtract();
        });
    }
}
