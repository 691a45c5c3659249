package com.dratetia.aquila.media.video

/**
 * Class that encapsulates the information necessary for displaying an
 * entry of a video options menu: its title and its icon.
 */
data class VideoOption(var title: String, val icon: Int)
