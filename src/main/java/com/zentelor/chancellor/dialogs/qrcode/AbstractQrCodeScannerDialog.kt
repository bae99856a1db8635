/*
 * Hosts a bottom-sheet QR scanner and reports its outcome through updateCallback. initView sets up
 * the navigation bar, the "Unable to scan?" fallback and the model icon, then either starts the
 * camera through the subclass's initQrCodeView or asks for camera permission. processQRCode
 * reports a non-empty code as a success and dismisses; onCancel reports an empty failure. For
 * license scans, gaining window focus reads the clipboard and offers a UUID found there once
 * through a confirm dialog. Subclasses supply the layout and initQrCodeView, and must call
 * initView themselves.
 */
package com.zentelor.chancellor.dialogs.qrcode

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.zentelor.chancellor.R
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.common.FWRequestCameraPermissionEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.CommandDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.model.Command
import com.zentelor.chancellor.helpers.ClipBoardUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus

abstract class AbstractQrCodeScannerDialog(context: Context,
                                           private val updateCallback: (result: QrCodeScanResult) -> Unit,
                                           val model: String?,
                                           internal val scanQrCodeType: ScanQrCodeType):
    AbstractBottomDialog(context) {
    /**
     * Set only after the clipboard prompt has been shown, so later focus gains during this
     * dialog's life do not prompt again.
     */
    private var mIsClipboardDetected = false
    /**
     * Filled by detectLicenseFromClipboard and handed to QRCodeInputDialog; it stays empty for
     * non-license types or before the first focus gain.
     */
    internal var clipboardContent = ""

    protected fun initView() {
        findViewById<TextView>(R.id.navigator_back_text).text = LocalizationUtil.getString(R.string.scan_title)
        findViewById<ImageView>(R.id.navigator_back).setOnClickListener {onCancel()}
        findViewById<LinearLayout>(R.id.navigator_back_text_container).setOnClickListener {onCancel()}
        findViewById<TextView>(R.id.navbar_right_text).text = "Unable to scan?" // TODO Localization
        findViewById<TextView>(R.id.navbar_right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.navbar_right_text).setOnClickListener {
            // The retry/paste menu appears only for QrCodeScannerMainDialog when Play Services
            // report SUCCESS; every other case opens manual input straight away.
            if (this is QrCodeScannerMainDialog && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS) {
                // only shows up for qrcode from camera
                val commandDialog = CommandDialog.create(mContext)
                val commands = ArrayList<Command>()
                commands.add(Command(42, LocalizationUtil.getString(R.string.retry)))
                commands.add(Command(43, LocalizationUtil.getString(android.R.string.paste)))
                commands.add(Command(0, LocalizationUtil.getString(android.R.string.cancel)))
                commandDialog.showForData("Unable to scan?", commands) {
                    when(it.type) {
                        // Type 42 dismisses this dialog and opens QrCodeScannerOtherDialog with
                        // the same callback, model and type. Type 43 opens manual input. Type 0
                        // (cancel) matches no branch, so it only closes the menu.
                        42 -> {
                            dismiss()
                            QrCodeScannerOtherDialog(mContext, (this as AbstractQrCodeScannerDialog).updateCallback, model, scanQrCodeType).showFromRight()
                        }
                        43 -> {
                            QRCodeInputDialog(mContext, clipboardContent) {qrcode -> processQRCode(qrcode)}.show()
                        }
                    }
                }
            } else {
                QRCodeInputDialog(mContext, clipboardContent) {qrcode -> processQRCode(qrcode)}.show()
            }
        }
        setTwoLayerStatusBar()

        // The icon name is built from model, so "abc" looks up "qrscan_abc". A failed lookup is
        // logged and the icon stays as laid out.
        if (model != null) {
            try {
                findViewById<ImageView>(R.id.qrscan_icon).setImageResource(ResourceUtil.getDrawableResourceId("qrscan_$model"))
            } catch (ex: Exception) {
                Logger.e(ex.toString())
            }
        }

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        val rc = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
        // With permission already granted the camera starts at once; otherwise nothing is started
        // here and the camera waits for a later initQrCodeView call.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            initQrCodeView()
        } else {
            // Both casts require the dialog to have been created with a BaseActivity context.
            // Without a rationale to show, the request is delegated by posting an event rather
            // than made here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mContext as BaseActivity,
                    Manifest.permission.CAMERA
                )
            ) {
                Snackbar.make(mDialog!!, "Camera access is required to display the camera preview.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK") {
                    ActivityCompat.requestPermissions(
                        mContext as BaseActivity,
                        arrayOf(Manifest.permission.CAMERA), 2 /* request code */
                    )
                }.show()
            } else {
                EventBus.getDefault().post(FWRequestCameraPermissionEvent())
            }
        }
    }

    /**
     * Runs on every focus gain; detectLicenseFromClipboard itself filters out repeats and
     * non-license types.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            detectLicenseFromClipboard()
        }
    }

    // private functions
    private fun detectLicenseFromClipboard() {
        if (mIsClipboardDetected) {
            return
        }

        if (scanQrCodeType != ScanQrCodeType.License) {
            return
        }

        clipboardContent = ClipBoardUtil.getText(mContext)
        // Only UUID-shaped text triggers the prompt, so clipboard text "hello" is ignored here. It
        // is still kept in clipboardContent for the manual input dialog.
        if (clipboardContent.isNotEmpty() && TextUtil.isUUID(clipboardContent)) {
            ConfirmDialogVertical(mContext, LocalizationUtil.getString(R.string.qrcode_pasteboard_confirm_title),
                LocalizationUtil.getStringMustache(R.string.qrcode_pasteboard_confirm_message, "preview", clipboardContent),
                LocalizationUtil.getString(R.string.qrcode_pasteboard_confirm_use),
                LocalizationUtil.getString(R.string.cancel),
                { processQRCode(clipboardContent) }
            ).show()
            // Set only when the prompt was shown, so non-UUID clipboard text is read again on the
            // next focus gain.
            mIsClipboardDetected = true
        }
    }

    private fun onCancel() {
        // Cancelling always reports an empty code with success false before closing.
        updateCallback(QrCodeScanResult("", false))
        dismiss()
    }

    protected fun processQRCode(qrcode: String) {
        // An empty code produces no callback and leaves the dialog open.
        if (qrcode.isNotEmpty()) {
            updateCallback(QrCodeScanResult(qrcode, true))
            dismiss()
        }
    }

    /**
     * Must create and start camera scanning; initView calls it only when camera permission is
     * already granted.
     */
    abstract fun initQrCodeView()
}
