package com.dratetia.ada.notebook.model

/**
 * Which filter list the notebook toolbar opened: none, the chapter list or the colour list. Saved
 * with the view's state by name.
 */
enum class MojoFilterClickActionMode {
    DEFAULT,
    CHAPTER,
    COLOR
}
