/*
 * Unpacks a book archive in the background and reports each state change. onHandleWork, run from
 * enqueued work, either deletes the files in the book directory or extracts the book into filesDir
 * plus the configured content folder plus its id. On success it writes a "<bookId>.extracted"
 * marker so later runs skip the work. setupService stores the folder name, access token and two
 * passwords in default SharedPreferences, and the static getters read them back on the password
 * path. Extraction runs on zip4j's own thread while monitorProgress polls it, posting progress and
 * stopping on low disk space or when onDestroy raises the volatile stop flag. Every state change
 * goes through updateBook, which posts a copy to SDKBus on the main thread and calls the static
 * listeners directly.
 */
package com.melvivik.vegareader.extractor.epub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.melvivik.android.gutenberg.epub.BookInfo;
import com.melvivik.android.gutenberg.events.ExtractProgressEvent;
import com.melvivik.android.gutenberg.util.DeviceUtil;
import com.melvivik.android.gutenberg.view.SDKBus;

import security.CryptoProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class EpubExtractorService extends JobIntentService {

    /**
     * JobIntentService needs the same job id on every enqueueWork call for this class;
     * queueExtract always passes this one.
     */
    public static final int JOB_ID = 101;


    /**
     * Intent extra key under which the BookInfo parcelable travels to onHandleWork.
     */
    public static final String BOOK_INFO = "book_info";

    private static final String OPERATION = "operation";

    /**
     * Any operation value other than this one, including the extract value, takes the extraction
     * path in onHandleWork.
     */
    private static String OPERATION_REMOVE = "remove";

    private static String OPERATION_EXTRACT = "extract";

    private final static String TAG = "EpubExtractorService";

    private static final String CUSTOM_CLASS = "custom_class";
    public static final String EXTRA_PRIORITY = "priority";

    /**
     * Set by onDestroy and read on the worker thread inside monitorProgress, hence volatile.
     */
    private volatile boolean stop = false;

    /**
     * Static and copy-on-write, so all service instances share one list, and a listener may remove
     * itself while notifyListeners iterates, as EpubManager's listener does.
     */
    private static List<ExtractionListener> listeners = new CopyOnWriteArrayList<>();
    public interface ExtractionListener {
      public void onExtractionUpdate(BookInfo book);
    }

    public static void addListener(ExtractionListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ExtractionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Static and held weakly; queueExtract replaces it on each call, so only the latest callback
     * is reached, and only while something else still references it.
     */
    private static WeakReference<LowDiskSpaceCallback> lowDiskSpaceCallback;

    public interface LowDiskSpaceCallback {
      void onOutOfSpaceErrorExtract();
    }

    /**
     * Deletes only the directory's direct entries and keeps the directory itself; File.delete does
     * not remove a subdirectory that still has content. A directory that lists as null is skipped.
     */
    private void deleteFiles(File directory) {
        String[] fileNames = directory.list();
        if (fileNames == null) {
            return;
        }
        for(String fileName : fileNames) {
            File file = new File(directory, fileName);
            file.delete();
        }
    }

    /**
     * Example: a stored folder "lib" gives "/lib/books/"; a missing or empty value gives
     * "/vegareader/books/". Callers prefix getFilesDir() and append the book id.
     */
    public static String getSDKBookContentFolder(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String folder = preferences.getString("sdk_content_folder", null);
        if (TextUtils.isEmpty(folder)) {
            return "/vegareader/books/";
        }
        return "/" + folder + "/books/";
    }

    /**
     * Same rule as the content folder but ending in "/decrypt/"; onHandleWork uses this folder as
     * scratch space on the password path.
     */
    public static String getSDKBookDecryptFolder(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String folder = preferences.getString("sdk_content_folder", null);
        if (TextUtils.isEmpty(folder)) {
            return "/vegareader/decrypt/";
        }
        return "/" + folder + "/decrypt/";
    }

    public static String getSDKEpubAccessToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("sdk_epub_access_token", null);
    }

    public static String getSDKEpubKeyPassword(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("sdk_epub_key_password", null);
    }

    public static String getSDKEpubStorePassword(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("sdk_epub_store_password", null);
    }

    /**
     * Returns the first child whose name ends in ".pdf", in listFiles order, joined as
     * "<bookDir>/<name>". Returns null when the directory is missing or empty or holds no PDF.
     */
    public static String getZippedPDFFilePath(File bookDir, BookInfo book) {
        if (bookDir.exists()) {
            File[] children = bookDir.listFiles();
            if (children != null && children.length != 0) {
                for (File child : children) {
                    String filename = child.getName();
                    if (filename.endsWith(".pdf")) {
                        return bookDir + "/" + filename;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The marker is written only after an extraction that was neither cancelled nor failed, so its
     * presence lets onHandleWork skip straight to state 7.
     */
    public static boolean isBookExtracted(File bookDir, BookInfo book) {
        File markerFile = new File(bookDir + "/" + book.bookId + ".extracted");
        return markerFile.exists();
    }

    /**
     * Each value is saved with commit, which writes synchronously, so the values are readable as
     * soon as this returns.
     */
    public static void setupService(Context context, String bookFolder, String accessToken, String storePassword, String keyPassword) {
        storeSDKBookFolderName(context, bookFolder);
        storeSDKEpubAccessToken(context, accessToken);
        storeSDKEpubStorePassword(context, storePassword);
        storeSDKEpubKeyPassword(context, keyPassword);
    }

    private static void storeSDKBookFolderName(Context context, String folderName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sdk_content_folder", folderName);
        editor.commit();
    }

    private static void storeSDKEpubAccessToken(Context context, String epubAccessToken) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sdk_epub_access_token", epubAccessToken);
        editor.commit();
    }

    private static void storeSDKEpubKeyPassword(Context context, String epubKeyPassword) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sdk_epub_key_password", epubKeyPassword);
        editor.commit();
    }

    private static void storeSDKEpubStorePassword(Context context, String epubStorePassword) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sdk_epub_store_password", epubStorePassword);
        editor.commit();
    }

    private boolean isEmpty(File folder) {
        File[] files = folder.listFiles();
        return (files == null || files.length == 0);
    }

    /**
     * Only ".zip" and ".epub" paths are unpacked; e.g. "book.pdf" gives false, and the no-password
     * path then extracts nothing yet still writes the marker.
     */
    private boolean needsUnzipping(String path) {
        return (path != null && (path.endsWith(".zip") || path.endsWith(".epub")));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        BookInfo book = (BookInfo) intent.getParcelableExtra(BOOK_INFO);
        // Updates are built on the worker thread, but the SDKBus posts go through this main-looper
        // handler.
        Handler handler = new Handler(Looper.getMainLooper());

        // Example: filesDir "/data/files", folder "/vegareader/books/" and bookId 42 give
        // "/data/files/vegareader/books/42".
        File bookDir = new File(getFilesDir() + getSDKBookContentFolder(this) + book.bookId);
        String operation = intent.getStringExtra(OPERATION);

        // Removal also deletes the marker file, so a later extract request unpacks the book again.
        if (operation.equals(OPERATION_REMOVE)) {
            deleteFiles(bookDir);
            return;
        }

        try {
            Log.d(TAG, "handling epub intent for book " + book.bookId );
            if(!bookDir.exists())
                bookDir.mkdirs();
            if(!isBookExtracted(bookDir, book)) {
                Log.d(TAG, "Marker file not found, start extracting, book=" + book.bookId);
                // State 6 is published before any unpacking; later this run sets 7 on success, 8
                // on failure and 5 on cancellation.
                book.state = 6;
                updateBook(handler, book);
                try {
                  if (book.password == null) {
                      if (needsUnzipping(book.bookFile.getAbsolutePath())) {
                          ZipFile extractor = new ZipFile(book.bookFile);
                          // An encrypted archive cannot be opened on this no-password path, so it
                          // ends with state 8 before extraction starts.
                          if (extractor.isEncrypted()) {
                              Log.e(TAG, "Error unzipping epub - password is empty");
                              book.state = 8;
                              updateBook(handler, book);
                              return;
                          }
                          // With run-in-thread on, extractAll returns at once and zip4j works on
                          // its own thread, so monitorProgress does the waiting; a true result
                          // means cancelled, and returning skips the marker.
                          extractor.setRunInThread(true);
                          extractor.extractAll(bookDir.getAbsolutePath());
                          if (monitorProgress(extractor, book, handler)) {
                              return;
                          }
                      }
                  } else {
                    // extract zip file containing the epub and pdf

                    // now create decrypt folder to extract the zip file
                    File bookDecryptDir = new File(getFilesDir() + getSDKBookDecryptFolder(this));
                    // The scratch folder is emptied first so that only entries from this archive
                    // are scanned below.
                    if (!bookDecryptDir.exists()) {
                        bookDecryptDir.mkdirs();
                    } else {
                        if (!isEmpty(bookDecryptDir)) {
                            deleteFiles(bookDecryptDir);
                        }
                    }

                    String epubAccessToken = CryptoProvider.decrypt(getSDKEpubAccessToken(this));
                    // Only the text after the last colon is kept as the key, e.g. "a:b:c" keeps
                    // "c"; with no colon, lastIndexOf gives -1 and the whole string stays.
                    int pos = epubAccessToken.lastIndexOf(":");
                    epubAccessToken = epubAccessToken.substring(pos + 1);
                    // The book's own password is decrypted with that key to get the archive
                    // password; a null result opens the archive without one.
                    String epubFilePassword = CryptoProvider.decryptWithKey(epubAccessToken, book.password);
                    ZipFile extractor = new ZipFile(book.bookFile.getAbsolutePath());
                    if (epubFilePassword != null) {
                        extractor.setPassword(epubFilePassword.toCharArray());
                    }
                    extractor.setRunInThread(true);
                    extractor.extractAll(bookDecryptDir.getPath());
                    if (monitorProgress(extractor, book, handler)) {
                        return;
                    }

                    // now find if there is .epub file, extract the epub file to create the book directory
                    String[] filesInDecryptFolder = bookDecryptDir.list();
                    // Matching uses contains rather than endsWith, and the .epub test runs first,
                    // so a name holding both ".epub" and ".pdf" takes the epub branch.
                    for (int i = 0; i < filesInDecryptFolder.length; i++) {
                        String fileName = filesInDecryptFolder[i];
                        if (fileName.contains(".epub")) {
                            File newEpubFile = new File(bookDecryptDir, filesInDecryptFolder[i]);
                            // Example: "book.epub" becomes "book.zip" in the scratch folder and is
                            // then unpacked into bookDir.
                            File zipsFile = new File(bookDecryptDir, filesInDecryptFolder[i].replace(".epub", ".zip"));
                            newEpubFile.renameTo(zipsFile);

                            ZipFile extractor1 = new ZipFile(zipsFile);
                            extractor1.setRunInThread(true);
                            extractor1.extractAll(bookDir.getAbsolutePath());
                            if (monitorProgress(extractor1, book, handler)) {
                                return;
                            }
                        } else if (fileName.contains(".pdf")){
                            File newEpubFile = new File(bookDecryptDir, filesInDecryptFolder[i]);
                            File zipsFile = new File(bookDir, filesInDecryptFolder[i]);
                            // A PDF that cannot be moved aborts the run through the outer catch
                            // with state 8; a moved PDF becomes the book file that later updates
                            // report.
                            if (!newEpubFile.renameTo(zipsFile)) {
                                throw new Exception("File corrupted");
                            }
                            book.bookFile = zipsFile;
                        } else {
                            // Other entries are moved into bookDir under the same name; the delete
                            // afterwards only matters when the rename failed.
                            File newFile = new File(bookDecryptDir, filesInDecryptFolder[i]);
                            File zipsFile = new File(bookDir, filesInDecryptFolder[i]);
                            newFile.renameTo(zipsFile);
                            newFile.delete();
                        }
                    }
                    // The scratch folder is emptied and removed, which also deletes the epub that
                    // was renamed to .zip.
                    deleteFiles(bookDecryptDir);
                    bookDecryptDir.delete();
                  }
                } catch (ZipException e) {
                    // Zip errors end the run with state 8 and no marker, including the one
                    // monitorProgress throws when zip4j reports a failed result.
                    Log.e(TAG, "Error unzipping epub");
                    book.state = 8;
                    updateBook(handler, book);
                    return;
                }
                try {
                    // A failure to create the marker is only logged: the book is still reported
                    // with state 7, but the next request will extract it again.
                    Log.d(TAG, "Extraction finished, creating marker file for book " + book.bookId);
                    File markerFile = new File(bookDir + "/" + book.bookId + ".extracted");
                    markerFile.createNewFile();
                } catch (Exception e) {
                    Log.e(TAG, "Error creating marker file");
                }
                Log.d(TAG, "Updating book to EXTRACTED " + book.bookId);
                book.state = 7;
                updateBook(handler, book);

            } else {
                // An already extracted book is reported with state 7 without touching its files.
                Log.d(TAG, "Marker file found, book is already extracted, book=" + book.bookId);
                book.state = 7;
                updateBook(handler, book);
            }
        } catch (Exception e) {
            // Any other exception, such as the failed PDF move, also ends with state 8.
            Log.e(TAG, "Error extracting epub");
            book.state = 8;
            updateBook(handler, book);
            e.printStackTrace();
        }
    }

    /**
     * Only enqueues the work; the callback is stored in the static field before the intent is
     * built, so whichever run next hits low disk space reads it.
     */
    public void queueExtract(BookInfo book, Context context, LowDiskSpaceCallback callback) {
        lowDiskSpaceCallback = new WeakReference<>(callback);

        Intent intent = new Intent(context, EpubExtractorService.class);
        intent.putExtra(EXTRA_PRIORITY, 1);
        intent.putExtra(BOOK_INFO, book);
        intent.putExtra(OPERATION, OPERATION_EXTRACT);

        enqueueWork(context, EpubExtractorService.class, JOB_ID, intent);
        Log.d(TAG, "queueExtract:" + book.bookId);
    }

    /**
     * Inner, non-static class, so each instance holds a reference to the service that created it.
     */
    public class EpubExtractServiceUpdate extends BookInfo {

    }

    private void updateBook(Handler handler, BookInfo book) {
        // A field-by-field snapshot is posted so that later changes to book.state in this run do
        // not alter an event still waiting on the main thread.
        EpubExtractServiceUpdate updatedBook = new EpubExtractServiceUpdate();
        updatedBook.state = book.state;
        updatedBook.bookFile = book.bookFile;
        updatedBook.bookTitle = book.bookTitle;
        updatedBook.bookId = book.bookId;
        updatedBook.password = book.password;
        updatedBook.recordId = book.recordId;
        updatedBook.indexState = book.indexState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                SDKBus.post(updatedBook);
            }
        });
        // Listeners are called at once on the worker thread with the live book, while bus
        // subscribers get the snapshot later on the main thread.
        notifyListeners(book);
    }

    private boolean monitorProgress(ZipFile extractor, BookInfo book, Handler handler) throws ZipException {
        ProgressMonitor progress = extractor.getProgressMonitor();
        boolean cancelled = false;
        // Polls every 500 ms while the extractor is busy, posting the percent done each time.
        // Returns true if the extraction was cancelled; throws if zip4j reports it failed.
        while (progress.getState() == ProgressMonitor.State.BUSY) {
            Log.d(TAG, "monitorProgress: state=" + progress.getState() + ", percent=" + progress.getPercentDone() + ", file=" + progress.getFileName());
            // Each progress event carries the book file's path and zip4j's percent done, e.g. 40.
            SDKBus.post(new ExtractProgressEvent(book.bookFile.getAbsolutePath(), progress.getPercentDone()));
            long space = DeviceUtil.getFreeSpace();
            // at least 500 MB must stay free while extracting
            if (!cancelled && space < 524288000L) {
              stopSelf();
              stop = false;
              Log.d(TAG, "Out of disk space");
              book.state = 5;
              // Cancelling does not end the loop at once; polling continues until zip4j's state
              // leaves BUSY.
              progress.setCancelAllTasks(true);
              updateBook(handler, book);
              LowDiskSpaceCallback callback = lowDiskSpaceCallback != null ? lowDiskSpaceCallback.get() : null;
              if (callback != null)
                callback.onOutOfSpaceErrorExtract();
              cancelled = true;
            }
            // The stop flag set by onDestroy cancels the run the same way with state 5, and the
            // flag is cleared afterwards.
            if (stop == true) {
                Log.d(TAG, "task cancelled: stop = " + stop);
                progress.setCancelAllTasks(true);
                book.state = 5;
                updateBook(handler, book);
                if (stop == true) {
                    stopSelf();
                    stop = false;
                }
                cancelled = true;
            }
            try { Thread.sleep(500); } catch (Exception ex) {}
        }
        // A cancelled run returns true without checking the result, so callers return without a
        // marker and without state 8.
        if (!cancelled && progress.getResult() == ProgressMonitor.Result.ERROR)
            throw new ZipException("Extraction failed");
        return cancelled;
    }



    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy:");
        super.onDestroy();
        // Clearing the shared list means listeners registered before destruction get no further
        // updates.
        listeners.clear();
        stop = true;
    }

    private void notifyListeners(BookInfo book) {
        for(ExtractionListener l: listeners) {
            if (l != null)
              l.onExtractionUpdate(book);
        }
    }

    /**
     * Asks the system to stop the service; if that destroys it, onDestroy raises the stop flag
     * that monitorProgress checks.
     */
    public static void stop(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, EpubExtractorService.class);
            context.stopService(intent);
        }
    }

    /**
     * Drops the stored low-space callback, so monitorProgress has none to call.
     */
    public static void clearLowDiskSpaceCallback() {
      lowDiskSpaceCallback = null;
    }
}
