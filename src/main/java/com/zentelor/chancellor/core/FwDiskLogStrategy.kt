/*
 * Hands log text to a Handler so that disk writes run on that handler's looper thread instead of
 * the caller's. Each message is appended to new.log in the given folder. When new.log grows to the
 * size limit, it is renamed to old.log and writing starts a fresh new.log.
 */
package com.zentelor.chancellor.core

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * FwDiskLogStrategy uses to write logs into file
 */
class FwDiskLogStrategy constructor(val handler: Handler): LogStrategy
{
    // The level goes into the message's what field and the formatted text into obj; the tag is not
    // forwarded.
    override fun log(level: Int, tag: String?, message: String)
    {
        handler.sendMessage(handler.obtainMessage(level, message))
    }

    internal class WriteHandler(looper: Looper,
                                private val folder: String,
                                private val maxFileSize: Int): Handler(looper)
    {
        /**
         * obj must be a String, which log() always supplies; a file writer is opened in append
         * mode for each message and closed after the write.
         */
        override fun handleMessage(msg: Message) {
            val content: String = msg.obj as String

            var fileWriter: FileWriter? = null
            // Rotation is checked before every write, so a file can exceed the limit by at most
            // one message.
            val logFile: File  = getLogFile(folder)

            try {
                fileWriter = FileWriter(logFile, true)

                fileWriter.append(content)
                fileWriter.flush()
                fileWriter.close()
            }
            catch (e: IOException) {
                // On a write failure the writer is closed if it was opened, further errors are
                // ignored, and that message is dropped.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush()
                        fileWriter.close()
                    }
                    catch (ex: IOException) {
                    }
                }
            }
        }

        /**
         * Rotates new.log to old.log once it reaches the max file size
         *
         * @return the current log file
         */
        private fun getLogFile(folderName: String): File {
            val folder: File = File(folderName)
            if (!folder.exists()) {
                folder.mkdirs()
            }

            // After a rename, this File still names new.log, so the next FileWriter creates a new
            // empty file there.
            val newFile: File = File(folder, "new.log")

            // If file size exceeds max
            if (newFile.exists() && newFile.length() >= maxFileSize) {
                // Rename file
                newFile.renameTo(File(folder, "old.log"))
            }

            return newFile
        }
    }
}
