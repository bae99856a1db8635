/*
 * Passes a successful scan's code and dismiss action to the callback; failed scans are ignored and
 * the dismiss action is not called.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.dialogs.qrcode.QrCodeScanResult

class QrCodeResultHandler(private val callback: (String, ()->Unit) -> Unit) : (QrCodeScanResult, ()->Unit) -> Unit {
    override fun invoke(r: QrCodeScanResult, dismiss: ()->Unit) {
        if ( r.isOK() ) {
            callback(r.qrcode, dismiss)
        }
    }
}
