package com.zentelor.chancellor.view.qrcode

import android.content.Context
import android.content.res.Configuration
import android.hardware.Camera
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.vision.barcode.Barcode
import com.orhanobut.logger.Logger
import com.zentelor.chancellor.common.QRCodeScanResultEvent
import com.zentelor.chancellor.databinding.FragmentBarcodeReaderBinding
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * The live QR code scanner: it shows the back camera's preview and decodes its frames with
 * ZXingHelper. A code found goes to mListener when one is set, otherwise it is posted as a
 * QRCodeScanResultEvent.
 */
@Suppress("DEPRECATION")
class BarcodeReader(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface BarcodeReaderListener {
        fun onScanned(barcode: Barcode)
        fun onScannedMultiple(barcodes: List<Barcode>)
        fun onBitmapScanned(sparseArray: SparseArray<Barcode>)
        fun onScanError(errorMessage: String)
        fun onCameraPermissionDenied()
    }

    var mListener: BarcodeReaderListener? = null

    private val binding = FragmentBarcodeReaderBinding.inflate(LayoutInflater.from(context), this, true)
    private val reader = ZXingHelper.createReader()
    private val decoder = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null
    private var sizePair: SizePair? = null
    private var decoding = false

    /**
     * Opens the back camera and sets it up for preview; does nothing while a camera is open.
     */
    fun createCameraSource() {
        if (camera != null) return
        val opened = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        if (opened == null) {
            mListener?.onScanError("Unable to open the camera")
            Logger.e("Unable to open the camera")
            return
        }
        val params = opened.parameters
        val size = selectPreviewSize(params.supportedPreviewSizes ?: emptyList())
        if (size != null) {
            params.setPreviewSize(size.width, size.height)
            sizePair = SizePair(size, null)
        } else {
            sizePair = SizePair(params.previewSize, null)
        }
        if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        opened.parameters = params
        if (isPortrait()) {
            opened.setDisplayOrientation(90)
        }
        opened.setPreviewCallback { data, _ -> decode(data) }
        camera = opened
    }

    fun startCameraSource() {
        camera?.let { binding.cameraPreview.start(it) }
    }

    /**
     * Stops the preview and frees the camera; createCameraSource opens it again.
     */
    fun stop() {
        binding.cameraPreview.stop()
        camera?.let {
            it.setPreviewCallback(null)
            it.release()
        }
        camera = null
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    private fun isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * The supported size nearest to 1280x720: large enough to read a code, small enough to decode
     * every frame.
     */
    private fun selectPreviewSize(sizes: List<Camera.Size>): Camera.Size? {
        return sizes.minByOrNull { abs(it.width - 1280) + abs(it.height - 720) }
    }

    private fun decode(data: ByteArray?) {
        val size = sizePair?.previewSize ?: return
        // Frames that come while one is being decoded are dropped.
        if (data == null || decoding) return
        decoding = true
        val portrait = isPortrait()
        decoder.execute {
            val text = ZXingHelper.processData(data, size, reader, null, portrait)
            post {
                decoding = false
                if (text.isNotEmpty() && camera != null) {
                    onCodeFound(text)
                }
            }
        }
    }

    private fun onCodeFound(text: String) {
        val listener = mListener
        if (listener != null) {
            val barcode = Barcode().apply {
                rawValue = text
                displayValue = text
                format = Barcode.QR_CODE
                valueFormat = Barcode.TEXT
            }
            listener.onScanned(barcode)
        } else {
            EventBus.getDefault().post(QRCodeScanResultEvent(text))
        }
    }
}
