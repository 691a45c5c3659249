/*
 * Wraps a single string value named file, visible only inside this module.
 */
package com.melvivik.sdk.mojo.social.base.network.services.file

internal data class UploadData(val file:String)
