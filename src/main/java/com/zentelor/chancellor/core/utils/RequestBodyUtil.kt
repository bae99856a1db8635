/*
 * Wraps an InputStream as an OkHttp RequestBody that passes the given content type through and
 * estimates its length from the stream.
 */
package com.zentelor.chancellor.core.utils

import java.io.IOException
import java.io.InputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.source

object RequestBodyUtil {
    fun create(mediaType: MediaType?, inputStream: InputStream): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? = mediaType

            /**
             * Reports the stream's available() byte count as the length, and 0 when that call
             * throws IOException.
             */
            override fun contentLength(): Long {
                return try {
                    inputStream.available().toLong()
                } catch (e: IOException) {
                    0
                }
            }

            override fun writeTo(sink: BufferedSink) {
                sink.writeAll(inputStream.source())
            }
        }
    }
}
