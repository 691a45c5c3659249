/*
 * Declares a class with one nullable string property that starts out null.
 */
package com.melvivik.android.vegareader.model

class Post {
    var d1: String? = null
}
