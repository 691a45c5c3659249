/*
 * Reads files from an enumeration one after another as a single byte stream. The constructor opens
 * the first file. When a read hits the end of the current file, openNextStream closes it and opens
 * the next, so at most one file is open at a time. A null currentStream marks the end of all
 * input.
 */
package app.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;

public final class ConcatenatedFileInputStream extends InputStream {
    private InputStream currentStream;
    /**
     * Elements must be File; anything else fails the cast in openNextStream with
     * ClassCastException.
     */
    private final Enumeration files;

    public ConcatenatedFileInputStream(Enumeration files) throws IOException {
        this.files = files;
        // An empty enumeration leaves currentStream null, so the first read already returns -1.
        openNextStream();
    }

    final void openNextStream() throws IOException {
        InputStream inputStream = this.currentStream;
        if (inputStream != null) {
            inputStream.close();
        }
        this.currentStream = this.files.hasMoreElements() ? new FileInputStream((File) this.files.nextElement()) : null;
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        super.close();
        InputStream inputStream = this.currentStream;
        if (inputStream != null) {
            inputStream.close();
            this.currentStream = null;
        }
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        // Loops so an empty file is skipped within one call: its -1 opens the next file, which is
        // read immediately.
        do {
            InputStream inputStream = this.currentStream;
            if (inputStream == null) {
                return -1;
            }
            int read = inputStream.read();
            if (read != -1) {
                return read;
            }
            openNextStream();
        } while (this.currentStream != null);
        return -1;
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        InputStream inputStream = this.currentStream;
        // Checked before the argument checks, so once input is exhausted even out-of-range offsets
        // return -1.
        if (inputStream == null) {
            return -1;
        }
        Objects.requireNonNull(buffer);
        if (offset >= 0) {
            if (length >= 0) {
                int end = offset + length;
                // end >= 0 catches int overflow: offset 10 with length Integer.MAX_VALUE wraps to
                // a negative end and is rejected.
                if (end <= buffer.length && end >= 0) {
                    if (length == 0) {
                        return 0;
                    }
                    do {
                        int read = inputStream.read(buffer, offset, length);
                        // One call never spans two files: with 4 bytes left in the current file
                        // and length 10, it returns 4.
                        if (read > 0) {
                            return read;
                        }
                        openNextStream();
                        inputStream = this.currentStream;
                    } while (inputStream != null);
                    return -1;
                }
            }
            throw new IndexOutOfBoundsException();
        }
        throw new IndexOutOfBoundsException();
    }
}
