/*
 * Implements the QR scanner on a BarcodeReader camera view from the dialog_other_scanner layout.
 * Setup records screen analytics, makes this dialog the reader's listener, runs the shared
 * initView, and then picks the bottom section for the scan type. Single scans go to processQRCode,
 * which reports and dismisses. Multiple and bitmap results are ignored, and errors are logged. A
 * granted camera-permission result event starts the camera later.
 */
package com.zentelor.chancellor.dialogs.qrcode

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWRequestCameraPermissionResultEvent
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.qrcode.BarcodeReader
import com.google.android.gms.vision.barcode.Barcode
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QrCodeScannerOtherDialog(context: Context,
                               updateCallback: (result: QrCodeScanResult) -> Unit,
                               model: String?,
                               scanQrCodeType: ScanQrCodeType):
    AbstractQrCodeScannerDialog(context, updateCallback, model, scanQrCodeType), BarcodeReader.BarcodeReaderListener {

    init {
        AnalyticsHelper.recordScreenEntered(QrCodeScannerOtherDialog::class.java)
        // The listener is attached before initView, because initView may start the camera right
        // away.
        findViewById<BarcodeReader>(R.id.barcode_scanner).mListener = this
        initView()

        // WebLogin swaps in its own bottom section. Every other type shows the general section,
        // and Default also replaces its description text.
        if (scanQrCodeType == ScanQrCodeType.WebLogin) {
            findViewById<View>(R.id.qrscan_bottom_section).visibility = View.GONE
            findViewById<View>(R.id.qrscan_bottom_section_weblogin).visibility = View.VISIBLE
        } else {
            if (scanQrCodeType == ScanQrCodeType.Default) {
                findViewById<TextView>(R.id.qrcode_bottom_description).text = "Position your phone so the QR code appears in the viewfinder."
            }

            findViewById<View>(R.id.qrscan_bottom_section).visibility = View.VISIBLE
            findViewById<View>(R.id.qrscan_bottom_section_weblogin).visibility = View.GONE
        }
    }

    override fun getLayout(): Int { return R.layout.dialog_other_scanner }

    /**
     * Delivered on the main thread because it touches views. A denied result leaves the preview
     * unstarted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWRequestCameraPermissionGranted(event: FWRequestCameraPermissionResultEvent) {
        if (event.isGranted) {
            initQrCodeView()
        }
    }

    // BarcodeReaderListener
    override fun onScanned(barcode: Barcode) {
        // displayValue is passed on unchanged; an empty value is dropped by processQRCode and
        // scanning continues.
        val content = barcode.displayValue
        processQRCode(content)
    }

    /**
     * Multiple-code and bitmap results produce no callback.
     */
    override fun onScannedMultiple(barcodes: List<Barcode>) {}

    override fun onBitmapScanned(sparseArray: SparseArray<Barcode>) {}

    override fun onScanError(errorMessage: String) {
        Logger.e(errorMessage)
    }

    override fun onCameraPermissionDenied() {
    }

    /**
     * The camera source is created first and then started on the same BarcodeReader.
     */
    override fun initQrCodeView() {
        findViewById<BarcodeReader>(R.id.barcode_scanner).createCameraSource()
        findViewById<BarcodeReader>(R.id.barcode_scanner).startCameraSource()
    }
}
