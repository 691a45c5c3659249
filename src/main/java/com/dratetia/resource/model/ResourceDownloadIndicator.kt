/*
 * Four download states an item can show: selected, downloading, removing, failed.
 */
package com.dratetia.resource.model

enum class ResourceDownloadIndicator {
    SELECTED,
    DOWNLOADING,
    REMOVING,
    FAILED

}
