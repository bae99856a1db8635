package com.zentelor.chancellor.dialogs.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object QrCodeBitmapHelper {
    /**
     * Decodes the picked image behind a content Uri. Throws when the image cannot be opened or
     * decoded, so the caller's error path runs.
     */
    fun getBitmapFromContentUri(context: Context, uri: Uri): Bitmap {
        return context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }!!
    }
}
