// Stand-in for ML Kit barcode scanning (a camera/vision service): hands the decoding on to ZXing.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

class BarcodeScannerOptions private constructor(val formats: IntArray) {
    class Builder {
        private var formats = IntArray(0)

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int) = apply { formats = intArrayOf(format, *moreFormats) }

        fun build() = BarcodeScannerOptions(formats)
    }
}

class BarcodeScanner internal constructor(private val options: BarcodeScannerOptions) {
    /** Decodes the image with ZXing: the codes found (none, or the one ZXing reads), or the decoding failure. */
    fun process(image: InputImage): Task<List<Barcode>> = try {
        // The image's rotation is ignored.
        val bitmap = image.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val hints = mutableMapOf<DecodeHintType, Any>(DecodeHintType.TRY_HARDER to true)
        // Once QR is among the requested formats, only QR is sought, whatever else was asked for.
        if (Barcode.FORMAT_QR_CODE in options.formats) hints[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.QR_CODE)
        val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
        // Gives one code per image at most, unlike ML Kit, which can return several.
        Tasks.forResult(listOf(Barcode(result.text, if (result.barcodeFormat == BarcodeFormat.QR_CODE) Barcode.FORMAT_QR_CODE else 0)))
    } catch (e: NotFoundException) {
        Tasks.forResult(emptyList())
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions) = BarcodeScanner(options)
}
