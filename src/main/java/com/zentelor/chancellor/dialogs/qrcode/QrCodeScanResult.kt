package com.zentelor.chancellor.dialogs.qrcode

/**
 * What a scanner dialog hands back: the scanned text, and whether a code was read (false when the
 * user cancelled).
 */
class QrCodeScanResult(val qrcode: String, private val ok: Boolean) {
    fun isOK(): Boolean {
        return ok
    }
}
