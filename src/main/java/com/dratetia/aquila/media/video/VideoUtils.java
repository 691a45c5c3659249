/*
 * Final utility class that declares no members and cannot be subclassed.
 */
package com.dratetia.aquila.media.video;

public final class VideoUtils {
}
