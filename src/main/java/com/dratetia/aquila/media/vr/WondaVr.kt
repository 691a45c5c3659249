/*
 * Empty class whose empty companion object can carry companion extension functions.
 */
package com.dratetia.aquila.media.vr

class WondaVr {
	companion object
}
