package app.cite.reader

object AppState {
    @JvmStatic
    var pendingCode:Int? = 0
    @JvmStatic
    var active = true
    @JvmStatic
    var timeout = 0
}
