/*
 * Recognizes cloud group URLs by whether they contain a service-message path segment.
 */
package com.zentelor.chancellor.helpers

object ApiUtil {
    fun isCloudGroupUrl(url: String) = url.contains("/service/message/")
}
