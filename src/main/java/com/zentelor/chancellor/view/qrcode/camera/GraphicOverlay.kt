package com.zentelor.chancellor.view.qrcode.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The transparent layer laid over the camera preview of the barcode reader; the scan box and
 * line are drawn by ScannerOverlay, so nothing is drawn here.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs)
