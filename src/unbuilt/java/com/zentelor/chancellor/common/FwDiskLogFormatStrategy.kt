/*
 * Formats log records into timestamped text lines and passes them on to a disk-writing log
 * strategy. getInstance builds one shared instance on first use, wiring it to a FwDiskLogStrategy
 * whose WriteHandler runs on its own HandlerThread, so file writes happen off the caller's thread.
 * Each line holds the date, the level name, the tag and the message, separated by spaces and ended
 * with the system line separator.
 */
package com.zentelor.chancellor.common

import android.os.Handler
import android.os.HandlerThread
import com.zentelor.chancellor.utils.MainApplication
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogStrategy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FwDiskLogFormatStrategy(private val logStrategy: LogStrategy) :
    FormatStrategy {
    private val dateFormat: SimpleDateFormat
    override fun log(priority: Int, tag: String?, message: String) {
        // A null tag becomes an empty string, so the tag slot stays in place between its two
        // separators.
        val builder = StringBuilder()
            .append(dateFormat.format(Date()))
            .append(SEPARATOR)
            .append(logLevel(priority))
            .append(SEPARATOR)
            .append(tag ?: "")
            .append(SEPARATOR)
            .append(message)
            .append(NEW_LINE)
        logStrategy.log(priority, tag, builder.toString())
    }

    companion object {
        private const val SEPARATOR = " "
        private val NEW_LINE = System.getProperty("line.separator")
        /**
         * The size in bytes (10 MiB) at which WriteHandler rotates the current log file.
         */
        private const val MAX_BYTES = 10 * 1024 * 1024
        private var mInstance: FwDiskLogFormatStrategy? = null
        /**
         * Recomputed on every read as the "logs" folder under the application's files directory.
         */
        val logFolder: String
            get() {
                return MainApplication.appContext.filesDir.toString() + "/logs"
            }

        /**
         * The thread, handler and strategy are built only on the first call; every later call
         * returns that same instance.
         */
        fun getInstance(): FwDiskLogFormatStrategy {
            if (mInstance == null) {
                val folder = logFolder
                val ht =
                    HandlerThread("AndroidFileLogger.$folder")
                ht.start()
                val handler: Handler = FwDiskLogStrategy.WriteHandler(ht.looper, folder, MAX_BYTES)
                val strategy: LogStrategy = FwDiskLogStrategy(handler)
                mInstance = FwDiskLogFormatStrategy(strategy)
            }
            return mInstance!!
        }

        /**
         * Maps priority values 2 to 7 to the names VERBOSE through ASSERT; any other value gives
         * UNKNOWN.
         */
        fun logLevel(value: Int): String {
            return when (value) {
                2 -> "VERBOSE"
                3 -> "DEBUG"
                4 -> "INFO"
                5 -> "WARN"
                6 -> "ERROR"
                7 -> "ASSERT"
                else -> "UNKNOWN"
            }
        }
    }

    init {
        dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
    }
}
