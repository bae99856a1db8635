// Stand-in for ML Kit's Barcode (a camera/vision service): one code found in an image.
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?, val format: Int) {
    companion object {
        const val FORMAT_QR_CODE = 256
    }
}
