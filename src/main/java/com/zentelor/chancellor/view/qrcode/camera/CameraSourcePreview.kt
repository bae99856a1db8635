/*
 * start and surfaceCreated both end in startIfReady, so whichever comes second begins the preview,
 * in either order. Each start allows one attempt. stop only halts the preview; the caller still
 * owns the camera and releases it afterwards.
 */
package com.zentelor.chancellor.view.qrcode.camera

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.orhanobut.logger.Logger
import java.io.IOException

/**
 * Shows the camera's preview on a surface that fills this view. The preview starts once both a
 * camera has been handed over by start and the surface exists.
 */
@Suppress("DEPRECATION")
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    private val surfaceView = SurfaceView(context)
    private var surfaceAvailable = false
    private var startRequested = false
    private var camera: Camera? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                startIfReady()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            // Only the flag drops here. startRequested was already cleared by the earlier start,
            // so a surface created later does not restart the preview unless start is called
            // again.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    fun start(camera: Camera) {
        this.camera = camera
        startRequested = true
        startIfReady()
    }

    fun stop() {
        camera?.stopPreview()
        startRequested = false
        camera = null
    }

    private fun startIfReady() {
        val camera = camera ?: return
        if (!startRequested || !surfaceAvailable) return
        try {
            camera.setPreviewDisplay(surfaceView.holder)
            camera.startPreview()
        } catch (e: IOException) {
            Logger.e("Could not start camera preview: $e")
        }
        // This is cleared even after an IOException, so a later surfaceCreated does not retry.
        startRequested = false
    }

    /**
     * Each child fills this view in its own coordinates; for example, left 0, right 1080, top 100
     * and bottom 2020 lay it out from 0,0 to 1080,1920.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).layout(0, 0, right - left, bottom - top)
        }
    }
}
