/*
 * Obtains QR code text from three sources and hands it to updateCallback: the live camera scanner,
 * an image picked through an EventBus round trip, and the clipboard. Camera and image results both
 * arrive as QRCodeScanResultEvent. In that handler, isDetected lets only one result through to
 * processQRCode. Camera permission is checked in initView. If it is missing, the request goes
 * either through a Snackbar or through an FWRequestCameraPermissionEvent whose answer comes back
 * to onFWRequestCameraPermissionGranted. isCreating keeps onWindowFocusChanged from starting the
 * camera before it has first been started by one of those two paths.
 */
package com.zentelor.chancellor.dialogs.qrcode

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWRequestCameraPermissionEvent
import com.zentelor.chancellor.common.FWRequestCameraPermissionResultEvent
import com.zentelor.chancellor.common.QRCodeScanResultEvent
import com.zentelor.chancellor.common.QrCodeImageEvent
import com.zentelor.chancellor.common.QrCodeImageResultEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.DialogMainScannerBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.extensions.setupNavRightIcon2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ClipBoardUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.google.android.material.snackbar.Snackbar
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.orhanobut.logger.Logger

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateCallback gets the result plus a completion lambda. On success that lambda hides the
 * overlay and dismisses the dialog; on cancel it is a no-op. model picks the "qrscan_<model>"
 * icon, and scanQrCodeType picks the bottom section and how pasted text is handled.
 */
class QrCodeScannerMainDialog(
    context: Context,
    val updateCallback: (result: QrCodeScanResult, callback: () -> Unit) -> Unit,
    val model: String?,
    val scanQrCodeType: ScanQrCodeType
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogMainScannerBinding
    /**
     * Set once a non-empty scan result is accepted, so repeated camera events are ignored; the
     * image path clears it before posting its own result.
     */
    private var isDetected: Boolean = false
    /**
     * Once a non-empty clipboard text has been read, later focus gains do not read the clipboard
     * again, so clipboardContent keeps that first value.
     */
    private var isClipboardDetected: Boolean = false
    private var clipboardContent: String = ""
    /**
     * While true, onWindowFocusChanged does not start the camera, so a focus gain before
     * permission is granted leaves the preview off.
     */
    private var isCreating: Boolean = true  // true until the camera source has been started once

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogMainScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWRequestCameraPermissionGranted(event: FWRequestCameraPermissionResultEvent) {
        // A denial does nothing, leaving the preview off; a grant starts the camera and allows
        // later focus gains to restart it.
        if (event.isGranted) {
            initQrCodeView()
            isCreating = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQrCodeImageResultEvent(event: QrCodeImageResultEvent) {

        // The bitmap is loaded and ML Kit is set up on IO, limited to QR format. The first
        // barcode's rawValue is posted as a QRCodeScanResultEvent, so it goes through the same
        // path as a camera scan. If an image holds two codes, only it[0] is used.
        CoroutinesUtil.coroutineMain {

            try {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.withContextIO {
                    val bitmap = QrCodeBitmapHelper.getBitmapFromContentUri(mContext, event.uri)
                    val options = BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                        .build()
                    val scanner = BarcodeScanning.getClient(options)
                    // Rotation 0 means the bitmap is decoded as already upright.
                    val image = InputImage.fromBitmap(bitmap, 0)

                    val result = scanner.process(image)

                    result
                        .addOnSuccessListener {
                            // An empty result list or a blank rawValue posts nothing. The complete
                            // listener still ends the waiting indicator, and no message is shown.
                            if (!it.isNullOrEmpty() && !it[0].rawValue.isNullOrEmpty()) {
                                val qrcodes = it[0].rawValue!!
                                Logger.e("QrCode from image: $qrcodes")
                                // Cleared so that the guard in onQRCodeScanResultEvent accepts
                                // this image result even after an earlier camera detection.
                                isDetected = false
                                EventBus.getDefault().post(QRCodeScanResultEvent(qrcodes))
                            }
                        }
                        .addOnCompleteListener {
                            DialogUtil.waitingForResponseDone()
                        }
                }

            } catch (e: Exception) {
                // Reached by exceptions thrown inside the coroutine block, such as a failed bitmap
                // load. A failure reported by the ML Kit task goes only to the complete listener.
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage("Invalid QR Code")
                Logger.e(e.toString())
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQRCodeScanResultEvent(event: QRCodeScanResultEvent) {
        // The scanner and overlay line are stopped at once. Processing waits 500 ms and is skipped
        // if the dialog is no longer active, so a dismissal during that window drops the result.
        if (!isDetected && event.text.isNotEmpty()) {
            Logger.d("onQRCodeScanResultEvent")
            binding.barcodeScanner.stop()
            binding.scannerOverlay.stopLine = true

            if (event.text.isNotEmpty()) {
                isDetected = true
            }

            CoroutinesUtil.coroutineMain {
                delay(500)
                if (isActiveDialog()) {

                    processQRCode(event.text)
                }
            }

        }
    }

    /**
     * Called on the first start after permission is granted, and again on each focus gain after
     * that.
     */
    private fun initQrCodeView() {
        binding.barcodeScanner.createCameraSource()
        binding.barcodeScanner.startCameraSource()
    }

    private fun initView() {
        binding.navigator.setTitle(mContext, "Scan QR Code") {
            onCancel()
        }

        binding.navigator.setupNavRightIcon(R.drawable.ic_paste) {
            // An empty clipboard shows the invalid-QR message. Unless the type is WebLogin, a UUID
            // is lowercased and must be confirmed: for example, "AB12…" is previewed and used as
            // "ab12…". Any other text is passed on unchanged.
            if (clipboardContent.isNotEmpty()) {
                if (scanQrCodeType != ScanQrCodeType.WebLogin
                    && TextUtil.isUUID(clipboardContent)
                ) {
                    val previews = clipboardContent.lowercase()
                    ConfirmDialogVertical(
                        context = mContext,
                        title = LocalizationUtil.getString(R.string.qrcode_pasteboard_confirm_title),
                        message = LocalizationUtil.getStringMustache(
                            R.string.qrcode_pasteboard_confirm_message,
                            *arrayOf(
                                "preview", previews
                            )
                        ),
                        confirm = LocalizationUtil.getString(R.string.qrcode_pasteboard_confirm_use),
                        cancel = LocalizationUtil.getString(R.string.cancel)
                    ) {
                        processQRCode(previews)
                    }.show()
                } else {
                    processQRCode(clipboardContent)
                }
            } else {
                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.wizard_pair_qrInvalide_message))
            }
        }

        // The picked image returns as a QrCodeImageResultEvent and is handled in
        // onQrCodeImageResultEvent; analytics is recorded on IO.
        binding.navigator.setupNavRightIcon2(R.drawable.ic_photo) {
            EventBus.getDefault().post(QrCodeImageEvent())
            CoroutinesUtil.coroutineIO {
                AnalyticsHelper.recordEvent(
                    QrCodeScannerMainDialog::class.java,
                    "qrcode_open_photo"
                )
            }
        }

        setTwoLayerStatusBar()

        // For example, model "x1" looks up drawable "qrscan_x1". A failed lookup is only logged,
        // and the icon from the layout stays.
        model?.let {
            try {
                binding.qrscanBottomSection.qrscanIcon.setImageResource(
                    ResourceUtil.getDrawableResourceId(
                        "qrscan_$it"
                    )
                )
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }

        if (ActivityCompat.checkSelfPermission(
                mContext,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initQrCodeView()
            isCreating = false
        } else {
            // When a rationale is due, the Snackbar asks the activity directly with request code
            // 2. Otherwise the request is left to whoever handles FWRequestCameraPermissionEvent,
            // and the grant comes back as FWRequestCameraPermissionResultEvent.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mContext as BaseActivity,
                    Manifest.permission.CAMERA
                )
            ) {
                Snackbar.make(
                    mDialog!!,
                    "Camera access is required to display the camera preview.",
                    Snackbar.LENGTH_INDEFINITE
                ).setAction("OK") {
                    // request code 2 identifies the camera permission request
                    ActivityCompat.requestPermissions(
                        mContext as BaseActivity,
                        arrayOf(Manifest.permission.CAMERA), 2
                    )
                }.show()
            } else {
                EventBus.getDefault().post(FWRequestCameraPermissionEvent())
            }

        }
    }

    /**
     * Runs again whenever focus returns, for example after the gallery or a permission prompt. It
     * re-reads the clipboard if needed and restarts the camera once it has been started before.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            detectLicenseFromClipboard()
            if (!isCreating) {
                initQrCodeView()
            }
        }
    }

    private fun detectLicenseFromClipboard() {
        if (isClipboardDetected) {
            return
        }

        clipboardContent = ClipBoardUtil.getText(mContext)
        // An empty read leaves the flag false, so the next focus gain tries again.
        if (clipboardContent.isNotEmpty()) {
            isClipboardDetected = true
        }
    }

    /**
     * Reports an empty, unsuccessful result with a no-op completion, then stops scanning and hides
     * the overlay. Dismissal is delayed 100 ms.
     */
    private fun onCancel() {
        updateCallback(QrCodeScanResult("", false)) { }
        binding.barcodeScanner.stop()
        binding.scannerOverlay.stopLine = true
        binding.scannerOverlay.visibility = View.GONE

        CoroutinesUtil.coroutineMain {
            delay(100)
            dismiss()
        }
    }

    /**
     * Empty text is ignored. The dialog stays open until the caller invokes the completion lambda,
     * which hides the overlay and calls dismissDelay.
     */
    internal fun processQRCode(qrcode: String) {
        if (qrcode.isNotEmpty()) {
            updateCallback(QrCodeScanResult(qrcode, true)) {
                binding.scannerOverlay.visibility = View.GONE
                dismissDelay()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(QrCodeScannerMainDialog::class.java)
        // initView runs first and may start the camera. The bottom section is chosen afterwards,
        // and the overlay is adjusted to that section's measured height so the viewfinder sits
        // above it.
        initView()

        setOnDismiss {
            binding.scannerOverlay.visibility = View.GONE
        }

        if (scanQrCodeType == ScanQrCodeType.WebLogin) {

            binding.qrscanBottomSection.root.visibility = View.GONE
            binding.qrscanBottomSectionWeblogin.root.visibility = View.VISIBLE

            binding.scannerOverlay.adjust(
                ScreenUtil.getMeasuredHeight(
                    context, binding.qrscanBottomSectionWeblogin.root
                )
            )

        } else {

            // Only the Default type gets this fixed description; other non-WebLogin types keep the
            // text from the layout.
            if (scanQrCodeType == ScanQrCodeType.Default) {
                binding.qrscanBottomSection.qrcodeBottomDescription.text =
                    "Position your phone so the QR code appears in the viewfinder."
            }

            binding.qrscanBottomSection.root.visibility = View.VISIBLE
            binding.qrscanBottomSectionWeblogin.root.visibility = View.GONE

            binding.scannerOverlay.adjust(
                ScreenUtil.getMeasuredHeight(
                    context, binding.qrscanBottomSection.root
                )
            )

        }




    }

}
