/*
 * Adds a Context helper that shows an AlertDialog whose OK button only dismisses it, and String
 * helpers that test whether the receiver names an existing file path.
 */
package toc

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.melvivik.vegareader.R
import java.io.File

fun Context.showMessageDialog(title:String, message:String) {
    val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setPositiveButton(getText(R.string.dialog_ok)) { _, _ -> }
    builder.show()
}

fun String.fileExists(): Boolean {
    return File(this.toString()).exists()
}

fun String.fileMissing(): Boolean {
    return !fileExists()
}
