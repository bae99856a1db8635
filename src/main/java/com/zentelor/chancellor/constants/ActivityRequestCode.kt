/*
 * Groups distinct integer request codes so that results of different permission and notification
 * requests can be told apart.
 */
package com.zentelor.chancellor.constants

object ActivityRequestCode {

    const val REQUEST_CODE_PERMISSION_CAMERA = 2
    const val REQUEST_CODE_PERMISSION_NSD = 3
    const val REQUEST_READ_EXTERNAL_STORAGE = 10
    const val REQUEST_SYS_NOTIF = 12
    const val REQUEST_WRITE_EXTERNAL_STORAGE = 13
}
