package app.assessment

/** SessionSettings provides details and state of the user session. */
object SessionSettings {
  /** The settings themselves, as Java callers reach them through `instance`. */
  @JvmField
  val instance: SessionSettings = this

  /**
   * Shared in-memory state; every field returns to these defaults when the process restarts.
   */
  var isOfflineMode: Boolean = false
  var isNightMode: Boolean = false
  var lastSyncTime: Long = 0
  var isAudioMuted: Boolean = false
  var orientation: String = "PORTRAIT"
  var currentPage: Int = 0
  var scrollPosition: Int = 0
  var selectedIndex: Int = 0
  var columnCount: Int = 2
  var isHintEnabled: Boolean = true
}
