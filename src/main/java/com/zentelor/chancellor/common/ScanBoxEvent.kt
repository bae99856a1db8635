/*
 * Holds a single model string in a read-only constructor property.
 */
package com.zentelor.chancellor.common

class ScanBoxEvent(val model: String)
