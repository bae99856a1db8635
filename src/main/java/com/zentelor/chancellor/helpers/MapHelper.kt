/*
 * Caches bitmaps in an LRU memory cache holding up to an eighth of the heap limit; until
 * setupMemCache runs, adds are dropped and lookups give null.
 */
package com.zentelor.chancellor.helpers

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Memory cache of rendered map snapshots shown in alarm rows, keyed by location.
 */
object MapHelper {
    private var mMemoryCache: LruCache<String, Bitmap>? = null

    fun setupMemCache() {
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        val cacheSize = maxMemory / 8
        mMemoryCache = object : LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                // Kilobytes, matching cacheSize's unit: a 400x300 ARGB_8888 bitmap counts 468.
                return bitmap.byteCount / 1024
            }
        }
    }

    fun addBitmapToMemoryCache(key: String, bitmap: Bitmap?) {
        // An existing entry for the key is kept, not replaced.
        if (bitmap != null && mMemoryCache?.get(key) == null) {
            mMemoryCache?.put(key, bitmap)
        }
    }

    fun getBitmapFromMemCache(key: String): Bitmap? {
        return mMemoryCache?.get(key)
    }
}
