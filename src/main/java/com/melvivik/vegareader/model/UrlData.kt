/*
 * Wraps one nullable URL string in a data class with generated equality.
 */
package com.melvivik.vegareader.model

data class UrlData(val url:String?)
