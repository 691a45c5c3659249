package reader

import androidx.lifecycle.ViewModel

/** The media overlay (read-along) state of the reader screen. */
class VegaMOViewModel : ViewModel()
