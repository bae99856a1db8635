package com.zentelor.chancellor.view.qrcode

import android.hardware.Camera

/**
 * 组合预览尺寸和图片尺寸
 */
data class SizePair(val previewSize: Camera.Size, val pictureSize: Camera.Size?)
