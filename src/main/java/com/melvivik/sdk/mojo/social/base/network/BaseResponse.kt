/*
 * Declares an empty marker interface; model classes such as Group and Attachment implement it.
 */
package com.melvivik.sdk.mojo.social.base.network

interface BaseResponse { }
