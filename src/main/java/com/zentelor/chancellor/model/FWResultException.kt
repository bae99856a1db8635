/*
 * Exception carrying a numeric response code alongside its message text.
 */
package com.zentelor.chancellor.model

class FWResultException(val responseCode: Int, override val message: String) : Exception(message)
