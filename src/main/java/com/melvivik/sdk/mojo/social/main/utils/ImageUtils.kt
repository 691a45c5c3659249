/*
 * Decodes photo files and scales down any whose longer side reaches 1920 or whose shorter side
 * reaches 1080, keeping the aspect ratio. normalizeBitmapFile decodes the file, resizes it through
 * getResizedBitmap and writes the result back to the same path as JPEG. readBitmapFromFile applies
 * the same size check but returns the bitmap instead of saving it. The original bitmap is recycled
 * once a scaled copy exists.
 */
package com.melvivik.sdk.mojo.social.main.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageUtils {

    companion object {

        /**
         * Returns null when decoding fails or resizing throws. Otherwise it returns the original
         * bitmap, or a copy scaled so its longer side is exactly MAX_PHOTO_SIZE_MAJOR; for
         * example, 4000x3000 becomes 1920x1440.
         */
        private fun readBitmapFromFile(photoFile: File): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapFactory.decodeFile(photoFile.absolutePath.toString())
            } catch (e: IOException) {
                Log.e("Attach:images", "error decoging bitmap file:" + e.message)
            }

            if (bitmap != null) {
                try {
                    if (Math.max(bitmap.width, bitmap.height) >= MAX_PHOTO_SIZE_MAJOR || Math.min(
                            bitmap.width,
                            bitmap.height
                        ) >= MAX_PHOTO_SIZE_MINOR
                    ) {
                        val resizedBitmap = getResizedBitmap(bitmap, MAX_PHOTO_SIZE_MAJOR)
                        bitmap.recycle()
                        return resizedBitmap
                    }
                    return bitmap
                } catch (e: Exception) {
                    Log.e("Attach:images", "error resizing bitmap")
                }

            }
            if (bitmap == null) {
                Log.e("Attach:images", "NO BITMAP from camera")
            }

            return null
        }

        fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
            val width = image.width
            val height = image.height

            // Landscape images (ratio above 1) pin width to maxSize, while portrait and square
            // images pin height, so 3000x4000 with maxSize 1920 gives ratio 0.75 and 1440x1920.
            // The caller chooses maxSize; a value above both sides enlarges the image.
            val ratio = width.toFloat() / height

            val newWidth: Int
            val newHeight: Int
            if (ratio > 1) {
                newWidth = maxSize
                newHeight = (maxSize / ratio).toInt()
            } else {
                newWidth = (maxSize * ratio).toInt()
                newHeight = maxSize
            }

            return Bitmap.createScaledBitmap(image, newWidth, newHeight, true)
        }

        /**
         * Reads bitmap from file and stores it on disk, reducing size if necessary.
         */
        fun normalizeBitmapFile(photoFile: File): Boolean {
            // Returns false only when the file cannot be decoded; a resize or write failure still
            // returns true.
            System.gc()
            var bitmap: Bitmap? = try {
                BitmapFactory.decodeFile(photoFile.absolutePath.toString())
            } catch (e: IOException) {
                Log.e("Attach:images", "error decoding bitmap file:" + e.message)
                null
            }
            if (bitmap == null) {
                Log.e("Attach:images", "NO BITMAP from camera")
                return false
            } else if (Math.max(bitmap.width, bitmap.height) >= MAX_PHOTO_SIZE_MAJOR || Math.min(
                    bitmap.width,
                    bitmap.height
                ) >= MAX_PHOTO_SIZE_MINOR
            ) {
                Log.d("Attach:images", "Resizing camera image")
                val bmp = bitmap
                System.gc()
                try {
                    // Capping maxSize at the longer side avoids enlarging: 1500x1200 passes the
                    // check through its shorter side, gets maxSize 1500, and is re-encoded at
                    // 1500x1200.
                    bitmap = getResizedBitmap(bmp, Math.min(MAX_PHOTO_SIZE_MAJOR, Math.max(bmp.width, bmp.height)))
                } catch (e: Exception) {
                    Log.e("Attach:images", "error resizing bitmap")
                    bmp.recycle()
                    return true
                }

                try {
                    // The old file is deleted and the scaled bitmap is written to the same path as
                    // JPEG at quality 90; both bitmaps are then recycled.
                    photoFile.delete()
                    val bufferedOutputStream = BufferedOutputStream(FileOutputStream(photoFile))
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, bufferedOutputStream)
                    bufferedOutputStream.close()
                    bmp.recycle()
                    bitmap?.recycle()
                    bitmap = null
                } catch (e: IOException) {
                    Log.e("Attach:images", "error encoding bitmap file:" + e.message)
                }

            } else {
                Log.d("Attach:images", "Camera image size is OK")
            }

            return true
        }
    }
}
