package app.datastore

import android.content.Context
import java.io.File

/**
 * Returns the file with the given name inside the application's datastore directory.
 */
fun Context.datastoreFile(fileName: String): File {
    // Using the application filesDir to store the file.
    return File(applicationContext.filesDir, "datastore/$fileName")
}
