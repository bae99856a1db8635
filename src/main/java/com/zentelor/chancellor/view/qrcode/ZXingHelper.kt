/*
 * Decodes QR codes from camera preview bytes with ZXing. createReader builds a reader limited to
 * QR_CODE with TRY_HARDER and utf-8 hints, which callers pass into processData with each frame. In
 * portrait, processData rotates the luminance bytes 90 degrees, either for the whole frame or just
 * the scan box, then calls doProcessData. doProcessData optionally crops, tries two binarizers and
 * resets the reader. The result is the decoded text, or an empty string.
 */
package com.zentelor.chancellor.view.qrcode

import android.graphics.Rect
import android.hardware.Camera

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import com.orhanobut.logger.Logger

import java.util.EnumMap

object ZXingHelper {
    /**
     * 创建扫码器
     */
    fun createReader(): MultiFormatReader {
        // Hints are set once here and reused by every decodeWithState call on this reader.
        val reader = MultiFormatReader()
        val hints: MutableMap<DecodeHintType, Any> = EnumMap(DecodeHintType::class.java)
        // 扫码类型
        val codeList: MutableList<BarcodeFormat> = ArrayList()
        codeList.add(BarcodeFormat.QR_CODE)
        hints[DecodeHintType.POSSIBLE_FORMATS] = codeList
        hints[DecodeHintType.TRY_HARDER] = true
        hints[DecodeHintType.CHARACTER_SET] = "utf-8"
        reader.setHints(hints)
        return reader
    }

    /**
     * 对获取的信息解码
     */
    private fun doProcessData(reader: MultiFormatReader, scanBoxAreaRect: Rect?, data: ByteArray, width: Int, height: Int): String {
        var rawResult: Result? = null
        try {
            // The crop must fit inside width × height, or PlanarYUVLuminanceSource throws, which
            // the catch below absorbs.
            val source = if (scanBoxAreaRect != null) {
                PlanarYUVLuminanceSource(
                    data, width, height, scanBoxAreaRect.left, scanBoxAreaRect.top, scanBoxAreaRect.width(),
                    scanBoxAreaRect.height(), false)
            } else {
                PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
            }
            // HybridBinarizer is tried on the same source only when this first call returns null.
            rawResult = reader.decodeWithState(BinaryBitmap(GlobalHistogramBinarizer(source)))
            if (rawResult == null) {
                rawResult = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after success or failure, so each frame starts from a cleared reader.
            reader.reset()
        }
        if (rawResult != null) {
            return rawResult.text
        }
        // An empty string covers both "no code found" and "error caught".
        return ""
    }

    /**
     * 数据处理，得到扫码结果
     */
    fun processData(mData: ByteArray, previewSize: Camera.Size, reader: MultiFormatReader, scanBoxAreaRect: Rect?, mIsPortrait: Boolean): String {
        val data = mData
        var result = ""
        var bytes: ByteArray = data
        var cameraHeight = 0
        var width = 0
        // These stay 0 if reading previewSize throws, which skips the retry below.
        try {
            width = previewSize.width
            cameraHeight = previewSize.height
            val decodeWidth: Int
            val decodeHeight: Int
            // 数据刚好是反的，因此这里宽高换位
            if (mIsPortrait) {
                // 旋转90度
                if (scanBoxAreaRect != null) {
                    // Copies only the box into a buffer of rectWidth × rectHeight; source rows
                    // come from i offset by cameraHeight - right, and source columns come from j
                    // offset by the box top.
                    val rectWidth = scanBoxAreaRect.right - scanBoxAreaRect.left
                    val rectHeight = scanBoxAreaRect.bottom - scanBoxAreaRect.top
                    bytes = ByteArray(rectWidth * rectHeight)
                    for (i in 0 until rectWidth) {
                        for (j in 0 until rectHeight) {
                            bytes[j * rectWidth + rectWidth - i - 1] =
                                data[(j + scanBoxAreaRect.top - 1 + (i + cameraHeight - scanBoxAreaRect.right) * width)]
                        }
                    }
                    decodeWidth = rectWidth
                    decodeHeight = rectHeight
                } else {
                    // Rotates clockwise; with width 4 and cameraHeight 2, source (0,0) goes to
                    // bytes[1] and (1,0) to bytes[0]. Each output row is cameraHeight long.
                    bytes = ByteArray(data.size)
                    for (i in 0 until cameraHeight) {
                        for (j in 0 until width) {
                            bytes[j * cameraHeight + cameraHeight - i - 1] = data[i * width + j]
                        }
                    }
                    decodeWidth = cameraHeight
                    decodeHeight = width
                }
            } else {
                // Landscape frames are decoded as they arrive, with no copy.
                decodeWidth = width
                decodeHeight = cameraHeight
            }
            try {
                return doProcessData(reader, scanBoxAreaRect, bytes, decodeWidth, decodeHeight)
            } catch (e: Exception) {
                e.printStackTrace()
                width = decodeWidth
                cameraHeight = decodeHeight
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 解码失败时重试一次
        if (width != 0 && cameraHeight != 0) {
            try {
                Logger.d("Qrcode processData failed")
                result = doProcessData(reader, scanBoxAreaRect, bytes, width, cameraHeight)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }
}
