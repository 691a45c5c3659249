/*
 * Reports every page console message as handled, so the WebView does not pass it on to its default
 * console logging.
 */
package com.melvivik.vegareader.view

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class ConsoleChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return true
    }
}
