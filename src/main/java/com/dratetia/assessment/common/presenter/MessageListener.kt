/*
 * Declares one callback that receives a message string, which may be null.
 */
package com.dratetia.assessment.common.presenter

interface MessageListener {
    fun onMessage(message: String?)
}
