/*
 * Encodes and decodes Base64 with the URL-safe alphabet ('-' and '_' instead of '+' and '/') and
 * no line breaks, converting strings to bytes as UTF-8.
 */
package com.zentelor.chancellor.core.utils

import android.util.Base64

import java.nio.charset.Charset

object UrlSafeBase64 {
    val UTF_8: Charset = Charset.forName("UTF-8")

    fun encodeToString(data: String): String {
        return encodeToString(data.toByteArray(UTF_8))
    }

    fun encodeToString(data: ByteArray): String {
        return Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_WRAP)
    }

    fun decode(data: String) : ByteArray {
        return Base64.decode(data, Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
