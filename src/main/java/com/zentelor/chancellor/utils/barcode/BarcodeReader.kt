/*
 * Shows the back camera in a full-size SurfaceView and decodes QR codes from it with the vision
 * BarcodeDetector. createCameraSource must run before startCameraSource, because starting with no
 * source does nothing. A start request and the surface's existence are tracked apart, so the
 * preview begins once both hold, whichever comes second. Detections are posted to the main looper
 * and then handed out by deliver. Detaching from the window releases the source, so
 * createCameraSource is needed again after reattaching.
 */
package com.zentelor.chancellor.utils.barcode

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.SparseArray
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.common.QRCodeScanResultEvent
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import org.greenrobot.eventbus.EventBus
import java.io.IOException

/**
 * Camera preview that reads QR codes. Results go to mListener when one is set; otherwise the
 * first code's text is posted as a QRCodeScanResultEvent.
 */
class BarcodeReader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SurfaceHolder.Callback {

    interface BarcodeReaderListener {
        fun onScanned(barcode: Barcode)
        fun onScannedMultiple(barcodes: List<Barcode>)
        fun onBitmapScanned(sparseArray: SparseArray<Barcode>)
        fun onScanError(errorMessage: String)
        fun onCameraPermissionDenied()
    }

    var mListener: BarcodeReaderListener? = null

    private val surfaceView = SurfaceView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var cameraSource: CameraSource? = null
    private var surfaceReady = false
    private var startRequested = false

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.holder.addCallback(this)
    }

    fun createCameraSource() {
        // An earlier source is released first, so repeated calls replace it rather than keep two.
        cameraSource?.release()
        val detector = BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.QR_CODE).build()
        detector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {}

            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val items = detections.detectedItems
                // Empty results are dropped, so deliver always gets at least one barcode to read
                // with barcodes[0].
                if (items.size() == 0) return
                // Collects the SparseArray's values in index order into a plain list for the
                // listener.
                val barcodes = (0 until items.size()).map { items.valueAt(it) }
                mainHandler.post { deliver(barcodes) }
            }
        })
        // The source is still built when the detector is not operational. Only a listener is told;
        // with none set, nothing reports it.
        if (!detector.isOperational) {
            mListener?.onScanError("Barcode detector is not available yet")
        }
        // Preview size and frame rate are requests; the camera uses the nearest values it
        // supports.
        cameraSource = CameraSource.Builder(context, detector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1600, 1024)
            .setRequestedFps(15.0f)
            .setAutoFocusEnabled(true)
            .build()
    }

    /** Starts the preview now, or as soon as the surface exists. */
    fun startCameraSource() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mListener?.onCameraPermissionDenied()
            return
        }
        // The request is kept so surfaceCreated can start the preview when the surface is not
        // ready yet.
        startRequested = true
        if (surfaceReady) startPreview()
    }

    fun stop() {
        // Clearing the request keeps a later surfaceCreated from restarting the camera.
        startRequested = false
        cameraSource?.stop()
    }

    private fun startPreview() {
        val source = cameraSource ?: return
        try {
            source.start(surfaceView.holder)
        } catch (e: IOException) {
            mListener?.onScanError(e.toString())
        } catch (e: SecurityException) {
            // A SecurityException is reported as denied camera permission, the same as the check
            // in startCameraSource.
            mListener?.onCameraPermissionDenied()
        }
    }

    private fun deliver(barcodes: List<Barcode>) {
        val listener = mListener
        // Without a listener, only the first code goes out, as an EventBus event carrying "" when
        // it has no display value.
        if (listener == null) {
            EventBus.getDefault().post(QRCodeScanResultEvent(barcodes[0].displayValue ?: ""))
        } else if (barcodes.size > 1) {
            listener.onScannedMultiple(barcodes)
        } else {
            listener.onScanned(barcodes[0])
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        if (startRequested) startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The camera stops but startRequested stays set, so the preview resumes when the surface
        // is created again.
        surfaceReady = false
        cameraSource?.stop()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releasing and nulling the source means createCameraSource must run again before the next
        // start.
        cameraSource?.release()
        cameraSource = null
    }
}
