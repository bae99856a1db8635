/*
 * Declares an empty class with no properties or methods.
 */
package com.zentelor.chancellor.common

class QrCodeImageEvent
