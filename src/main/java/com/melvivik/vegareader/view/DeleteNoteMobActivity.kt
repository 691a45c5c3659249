/*
 * Phone version of the delete screen: it reads the theme mode from saved state or the launch
 * intent and applies the matching style, falling back to light for a null or unknown value.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class DeleteNoteMobActivity : DeleteNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        setThemeMode(savedInstanceState?.getString(KEY_THEME_MODE) ?: intent.getStringExtra(KEY_THEME_MODE))

        when (getThemeMode()) {
            NotebookThemeMode.LIGHT.name -> setTheme(R.style.lightTheme)
            NotebookThemeMode.DARK.name -> setTheme(R.style.darkTheme)
            NotebookThemeMode.SEPIA.name -> setTheme(R.style.sepiaTheme)
            else -> setTheme(R.style.lightTheme)
        }

        // setTheme runs before super.onCreate sets the content view, so the chosen style applies
        // to the inflated layout.
        super.onCreate(savedInstanceState)
    }

}
