package com.zentelor.chancellor.common

import android.net.Uri

/**
 * Carries the content Uri of the image picked to read a QR code from.
 */
class QrCodeImageResultEvent(val uri: Uri)
