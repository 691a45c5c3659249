/*
 * Tablet variant: drops the window title and applies the tablet style for the theme-mode name,
 * with the light style as fallback. Both steps run before super.onCreate, because window features
 * and themes must be set before content is inflated.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.Window
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class CreateEditNoteTabActivity : CreateEditNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        themeMode = savedInstanceState?.getString("CreateNoteActivity.KEY_THEME_MODE") ?: intent?.getStringExtra("CreateNoteActivity.KEY_THEME_MODE")
        val themeStyle = when (themeMode) {
            NotebookThemeMode.LIGHT.name -> R.style.lightThemeTablet
            NotebookThemeMode.DARK.name -> R.style.darkThemeTablet
            NotebookThemeMode.SEPIA.name -> R.style.sepiaThemeTablet
            else -> R.style.lightThemeTablet
        }
        setTheme(themeStyle)
        super.onCreate(savedInstanceState)

    }
}
