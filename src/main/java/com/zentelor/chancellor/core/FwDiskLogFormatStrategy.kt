/*
 * Turns each log record into one timestamped text line and passes it to a LogStrategy. getInstance
 * lazily builds one shared instance wired to an FwDiskLogStrategy whose WriteHandler runs on its
 * own HandlerThread. As a result, log() on the calling thread only formats the text, and the file
 * write happens later on that thread.
 */
package com.zentelor.chancellor.core

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogStrategy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * FwDiskLogFormatStrategy uses to write logs into file
 */
class FwDiskLogFormatStrategy(private val logStrategy: LogStrategy): FormatStrategy
{
    // Millisecond timestamp with an English locale, so the output does not change with the device
    // locale.
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)

    override fun log(priority: Int, tag: String?, message: String)
    {
        // The line is timestamp, level name, tag and message joined by single spaces; a null tag
        // becomes empty, leaving two spaces between level and message.
        val sb: StringBuilder = StringBuilder()
            .append(dateFormat.format(Date()))
            .append(SEPARATOR)
            .append(logLevel(priority))
            .append(SEPARATOR)
            .append(tag ?: "")
            .append(SEPARATOR)
            .append(message)
            .append(NEW_LINE)

        // The finished line, newline included, is what reaches the disk; priority and tag are
        // passed along unchanged.
        logStrategy.log(priority, tag, sb.toString())
    }

    companion object
    {
        // Settings
        private const val MAX_BYTES = 1024 * 1024 * 20 // 20M
        private const val SEPARATOR = " "

        // Cached after the first getInstance call; later calls return it and ignore their context.
        private var mInstance: FwDiskLogFormatStrategy? = null
        private val NEW_LINE = System.getProperty("line.separator")

        // Logs live in the app's private files directory under a logs subfolder.
        fun getLogFolder(context: Context): String {
            return context.filesDir.toString() + "/logs"
        }

        // The thread is started before its looper is read, because a HandlerThread's looper exists
        // only once the thread runs; the WriteHandler gets the 20 MB rotation limit.
        fun getInstance(context: Context): FwDiskLogFormatStrategy {
            if (mInstance == null) {
                val folderPath: String = getLogFolder(context)
                val handlerThread: HandlerThread = HandlerThread("AndroidFileLogger.$folderPath")
                handlerThread.start()
                val handler: Handler = FwDiskLogStrategy.WriteHandler(handlerThread.looper, folderPath, MAX_BYTES)
                mInstance = FwDiskLogFormatStrategy(FwDiskLogStrategy(handler))
            }
            return mInstance!!
        }

        // Maps android.util.Log priority constants to names; any other value yields UNKNOWN.
        fun logLevel(value: Int): String {
            return when (value) {
                Log.VERBOSE -> "VERBOSE"
                Log.DEBUG -> "DEBUG"
                Log.INFO -> "INFO"
                Log.WARN -> "WARN"
                Log.ERROR -> "ERROR"
                Log.ASSERT -> "ASSERT"
                else -> "UNKNOWN"
            }
        }
    }
}
