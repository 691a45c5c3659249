/*
 * Phone variant: sets the style that matches the theme-mode name from saved state or the intent,
 * with the light style for null or unknown names. It does so before super.onCreate, so the layout
 * inflated there uses that style.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class CreateEditNoteMobActivity : CreateEditNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        themeMode = savedInstanceState?.getString("CreateNoteActivity.KEY_THEME_MODE") ?: intent?.getStringExtra("CreateNoteActivity.KEY_THEME_MODE")
        val themeStyle = when (themeMode) {
            NotebookThemeMode.LIGHT.name -> R.style.lightTheme
            NotebookThemeMode.DARK.name -> R.style.darkTheme
            NotebookThemeMode.SEPIA.name -> R.style.sepiaTheme
            else -> R.style.lightTheme
        }
        setTheme(themeStyle)
        super.onCreate(savedInstanceState)

    }
}
