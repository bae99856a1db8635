/*
 * A device subtype whose type defaults to DEVICE_TYPE_NEW but can be overridden.
 */
package com.zentelor.chancellor.model

class FWDeviceNew(override val type: Int = DEVICE_TYPE_NEW) : FWDevice() {

}
