package app.assessment2

/**
 * currentTheme changes only through applyTheme; pendingTheme is freely settable.
 */
object ThemeSettings {
  /** The settings themselves, as Java and Kotlin callers reach them through `instance`. */
  @JvmField
  val instance: ThemeSettings = this

  var currentTheme: String = ReaderTheme.LIGHT.name
    private set

  var pendingTheme: String = ReaderTheme.LIGHT.name

  fun applyTheme(theme: String) {
    currentTheme = theme
  }

  fun updatePendingTheme(theme: String) {
    pendingTheme = theme
  }
}
