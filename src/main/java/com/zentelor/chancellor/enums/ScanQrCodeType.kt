/*
 * Lists three kinds of QR code scan, with no attached data or behavior.
 */
package com.zentelor.chancellor.enums

enum class ScanQrCodeType {
    Default,
    License,
    WebLogin;
}
