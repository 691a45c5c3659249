/*
 * Filesystem helpers for recursive deletion, path checks, reading a text file into one string,
 * writing a string as UTF-8, and clearing an "Aqua" folder under the app data directory.
 * clearAquaCache finds the data directory and passes it to deleteBinFiles, which walks subfolders
 * and removes files paired with .bin files. Failures are logged through Timber or swallowed, so
 * none of these methods reports them to the caller. readFile2 returns an empty string when the
 * path is empty or missing.
 */
package app.util5

import android.content.Context
import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import timber.log.Timber

class FileUtility {
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.exists()) {
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            if (fileOrDirectory.isDirectory) {
                for (file in fileOrDirectory.listFiles()!!) {
                    deleteRecursively(file)
                }
            }
            fileOrDirectory.delete()
        }
    }

    fun pathExists(path: String): Boolean {
        return if (path.isEmpty()) false
        else {
            val file = File(path)
            file.exists()
        }
    }

    fun readFile2(path: String): String {
        Timber.d("readFile(): %s", path)
        val answer = StringBuilder()

        // An empty or missing path skips reading, and the method returns "".
        if (pathExists(path)) {
            val file = File(path)
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader(file))
                val lines = reader.lineSequence()
                for (line in lines) {
                    answer.append(line)
                    // Every line, the last included, gets '\n', so a file holding "a\nb" with no
                    // trailing newline reads back as "a\nb\n".
                    answer.append('\n')
                }
                reader.close()
            } catch (e: IOException) {
                Timber.tag("FileUtility#RR").e(e)
            }
        }
        return answer.toString()
    }

    fun clearAquaCache(app: Context) {
        try {
            var data = ""
            // Context.dataDir is available only from API 24 (N). Earlier versions read the path
            // from applicationInfo instead.
            data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                app.dataDir.absolutePath
            } else {
                app.applicationInfo.dataDir
            }
            deleteBinFiles(File("$data/Aqua"))
        } catch (e: Exception) {
        }
    }

    // For every *.bin file, deletes the file at the same path without ".bin".
    fun deleteBinFiles(root: File) {
        try {
            for (f in root.listFiles()) {
                if (f.isDirectory) {
                    deleteBinFiles(f)
                } else {
                    val path = f.absolutePath

                    // For example, "x.dat.bin" causes "x.dat" to be deleted if it exists, while
                    // the .bin file itself is kept.
                    if (path.endsWith(".bin")) {
                        val originalPath = File(path.replace(".bin", ""))
                        if (originalPath.exists()) {
                            originalPath.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun writeToFile2(filePathWithName: String, fileContents: String) {
        Timber.d("writeToFile(): %s", filePathWithName)
        var out: FileOutputStream? = null
        try {
            // Opening the stream creates the file or truncates it, so any previous contents are
            // replaced rather than appended to.
            out = FileOutputStream(filePathWithName)
            val data = fileContents.toByteArray(Charsets.UTF_8)
            out.write(data)
        } catch (e: IOException) {
            Timber.tag("FileUtility#WOT").e(e)
        } finally {
            // The stream is closed even when writing fails, and an error on close is logged under
            // the same tag.
            if (out != null) {
                try {
                    out.close()
                } catch (e: IOException) {
                    Timber.tag("FileUtility#WOT").e(e)
                }
            }
        }
    }
}
