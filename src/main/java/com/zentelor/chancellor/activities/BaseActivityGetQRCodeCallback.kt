/*
 * Forwards the scanned QR code text to the callback only when the scan reports OK, dropping
 * others.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.dialogs.qrcode.QrCodeScanResult

internal class BaseActivityGetQRCodeCallback(
    private val callback: (String) -> Unit
) : (QrCodeScanResult) -> Unit {
    override fun invoke(it: QrCodeScanResult) {
        if (it.isOK()) {
            callback(it.qrcode)
        }
    }
}
