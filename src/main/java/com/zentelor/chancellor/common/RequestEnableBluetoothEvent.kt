/*
 * Declares an empty class with no properties or constructor parameters.
 */
package com.zentelor.chancellor.common

class RequestEnableBluetoothEvent
