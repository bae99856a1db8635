/*
 * Encodes text as a 200-pixel UTF-8 QR code and paints it into a bitmap of the same size, filling
 * only a centered square that starts five columns before the first dark column.
 */
package com.zentelor.chancellor.utils

import android.graphics.Bitmap
import android.graphics.Bitmap.Config
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object QRCodeUtil {
    fun generateQrCode(myCodeText: String): Bitmap {
        val size = 200
        val qrCodeWriter = QRCodeWriter()
        val hints: MutableMap<EncodeHintType, Any> = Hashtable()
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        val bitMatrix: BitMatrix = qrCodeWriter.encode(
            String(myCodeText.toByteArray(charset("UTF-8")), charset("UTF-8")),
            BarcodeFormat.QR_CODE,
            size,
            size,
            hints
        )
        // Find the first column containing a dark module to trim the quiet zone
        var left = 0
        for (x in 0 until size) {
            var temmp = false
            for (y in 0 until size) {
                if (bitMatrix.get(x, y)) {
                    temmp = true
                    left = x
                    break
                }
            }
            // Ends the outer scan at the first dark column; if no dark module is found, left stays
            // 0.
            if (temmp) {
                break
            }
        }

        // Keeps five blank columns of margin, clamped at 0: a first dark column of 20 gives left
        // 15, so columns and rows 15 to 184 are drawn.
        left = if (left + 1 - 6 < 0) 0 else left + 1 - 6
        val bitmap = Bitmap.createBitmap(size, size, Config.ARGB_8888)
        // Pixels outside this square are never set and keep the new bitmap's transparent fill.
        for (x in left until size - left) {
            for (y in left until size - left) {
                bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) -0x1000000 else -0x1)
            }
        }
        return bitmap
    }
}
