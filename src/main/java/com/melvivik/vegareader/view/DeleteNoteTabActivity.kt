/*
 * Tablet version of the delete screen: it uses the same theme selection as the phone version, but
 * with tablet styles and no title bar.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.Window
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class DeleteNoteTabActivity : DeleteNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content view is set, and that happens
        // inside super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        setThemeMode(savedInstanceState?.getString(KEY_THEME_MODE) ?: intent.getStringExtra(KEY_THEME_MODE))

        when (getThemeMode()) {
            NotebookThemeMode.LIGHT.name -> setTheme(R.style.lightThemeTablet)
            NotebookThemeMode.DARK.name -> setTheme(R.style.darkThemeTablet)
            NotebookThemeMode.SEPIA.name -> setTheme(R.style.sepiaThemeTablet)
            else -> setTheme(R.style.lightThemeTablet)
        }

        // The theme must already be set when the base onCreate inflates the layout.
        super.onCreate(savedInstanceState)
    }

}
