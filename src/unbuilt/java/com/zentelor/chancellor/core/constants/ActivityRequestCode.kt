/*
 * Groups three distinct integer request codes as compile-time constants.
 */
package com.zentelor.chancellor.core.constants

object ActivityRequestCode {
    const val REQUEST_WRITE_EXTERNAL_STORAGE = 13
    const val REQUEST_CODE_PERMISSION_CAMERA = 2
    const val REQUEST_CODE_PERMISSION_NSD = 3
}
