package com.zentelor.chancellor.common

/**
 * Carries the raw text of a scanned QR code.
 */
class QRCodeScanResultEvent(val text: String)
