/*
 * Holds one Boolean, isGranted, fixed at construction in a read-only property.
 */
package com.zentelor.chancellor.common

class FWRequestCameraPermissionResultEvent(val isGranted: Boolean)
