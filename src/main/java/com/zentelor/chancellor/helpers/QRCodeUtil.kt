/*
 * Encodes text as a 200x200 QR code with ZXing's QRCodeWriter and UTF-8 hints, then copies it into
 * a new ARGB_8888 bitmap. Only a square window inset from every edge is drawn, and the inset comes
 * from the first dark column found by findTopBlank. Pixels outside that window are never set, so
 * they keep the new bitmap's default value.
 */
package com.zentelor.chancellor.helpers

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.charset.Charset
import java.util.Hashtable

object QRCodeUtil {
    fun generateQrCode(myCodeText: String): Bitmap {
        val qrCodeWriter = QRCodeWriter()
        val size = 200
        val hintMap = Hashtable<EncodeHintType, Any?>()
        hintMap[EncodeHintType.CHARACTER_SET] = "UTF-8"
        val bitMatrix = qrCodeWriter.encode(myCodeText.toByteArray(Charset.forName("UTF-8")).toString(
            Charset.forName("UTF-8")),
            BarcodeFormat.QR_CODE,
            size,
            size,
            hintMap
        )
        // Example: a first dark column of 30 gives 31, then 25, so pixels 25 through 174 are drawn
        // on both axes. A negative result is clamped to 0.
        var topMargin = bitMatrix.findTopBlank(size) + 1
        // Offset the margin/border by 6
        topMargin -= 6
        if (topMargin < 0) topMargin = 0
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val endValue = size - topMargin
        // The same inset is used for rows and columns, so the drawn window stays square.
        for (x in topMargin until endValue) {
            for (y in topMargin until endValue) {
                bitmap.setPixel(
                    x,
                    y,
                    if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                )
            }
        }
        return bitmap
    }

    // Index of the first column holding a dark module, 0 when there is none
    private fun BitMatrix.findTopBlank(size: Int): Int {
        for (x in 0 until size) {
            for (y in 0 until size) {
                if (this[x, y]) {
                    return x
                }
            }
        }
        return 0
    }
}
