/*
 * Treats any URL containing the /service/message/ path segment as a cloud group URL.
 */
package com.zentelor.chancellor.utils

object ApiUtil {

    fun isCloudGroupUrl(url: String): Boolean = url.contains("/service/message/")

}
