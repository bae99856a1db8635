/*
 * Queues log text onto a Handler so that its looper thread appends the text to a log file. log
 * posts the level as the message's what and the text as its obj. WriteHandler.handleMessage then
 * takes the file from getLogFile and appends to it, and getLogFile renames new.log to old.log once
 * new.log reaches maxFileSize.
 */
package com.zentelor.chancellor.common

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.io.FileWriter
import java.io.IOException

class FwDiskLogStrategy(val handler: Handler) :
    LogStrategy {
    override fun log(level: Int, tag: String?, message: String) {
        // Returns at once; the write happens later on the handler's looper thread.
        handler.sendMessage(handler.obtainMessage(level, message))
    }

    class WriteHandler(
        looper: Looper,
        private val folder: String,
        private val maxFileSize: Int
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // The cast relies on every message coming from log, which always puts a String in obj.
            val content = msg.obj as String
            var fileWriter: FileWriter? = null
            val logFile = getLogFile(folder)
            try {
                // Append mode keeps earlier lines, and the file is created if it does not exist.
                fileWriter = FileWriter(logFile, true)
                fileWriter.append(content)
                fileWriter.flush()
                fileWriter.close()
            } catch (e: IOException) {
                // On a write failure the text is lost; the writer is flushed and closed only if it
                // was opened.
                try {
                    fileWriter?.flush()
                    fileWriter?.close()
                } catch (io: IOException) {
                    //silent
                }
            }
        }

        /**
         * This is always called on a single background thread.
         * Implying that only one thread is accessing the method.
         */
        private fun getLogFile(folderName: String): File {
            val folder = File(folderName)
            if (!folder.exists()) {
                //TODO: What if folder is not created, what happens then?
                folder.mkdirs()
            }
            val newFile = File(folder, "new.log")
            // The size is checked before each write, so the file can pass the limit by the last
            // message: at 9.99 MiB a 50 KB message is still appended, and the next write triggers
            // the rename.
            if (newFile.exists() && newFile.length() >= maxFileSize) {
                val oldFile = File(folder, "old.log")
                newFile.renameTo(oldFile)
            }
            return newFile
        }
    }
}
