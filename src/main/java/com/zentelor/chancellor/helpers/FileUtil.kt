/*
 * Reads and writes text files and PNG bitmaps in the app's private files directory, reads text
 * assets, measures and clears cached files, and exports text to the public Downloads folder.
 * Bitmap names are built by appendPrefix on both save and load. Because isZentelorFile matches
 * that prefix, the cache size and cleanup calls include saved bitmaps. The two async bitmap calls
 * share one thread pool.
 */
package com.zentelor.chancellor.helpers

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.zentelor.chancellor.BaseActivity
import com.orhanobut.logger.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.concurrent.Executors

object FileUtil {

    /**
     * Shared by saveBitmapAsync and loadBitmapAsync. The pool is sized to the processor count, and
     * falls back to eight threads if creating that pool throws.
     */
    private val executor = try {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    } catch (e: Exception) {
        Executors.newFixedThreadPool(8)
    }

    /**
     * Creates or overwrites filename inside filesDir. Returns false for an empty name or after
     * logging an IOException, and true once use has written the content and closed the writer.
     */
    fun writeFile(context: Context, filename: String, content: String?): Boolean {
        if (TextUtils.isEmpty(filename)) return false
        try {
            val outFile = File(context.filesDir, filename)
            FileWriter(outFile).use { fileWriter -> fileWriter.write(content) }
            return true
        } catch (exception: IOException) {
            Logger.e("File write failed: $exception")
        }
        return false
    }

    fun deleteFile(context: Context, filename: String) {
        File(context.filesDir, filename).delete()
    }

    fun readFile(context: Context, filename: String): String? {
        val inFile = File(context.filesDir, filename)
        // Resolves the name against filesDir and delegates, so a missing file gives null.
        return readFile(inFile)
    }

    /**
     * Lines are joined with no separators, so a file holding "a", a line break and "b" comes back
     * as "ab". An existing empty file gives an empty string, while a missing file or any exception
     * gives null.
     */
    fun readFile(file: File): String? {
        val stringBuilder = StringBuilder()
        var reader: BufferedReader
        var line: String?
        try {
            if (file.exists()) {
                reader = BufferedReader(FileReader(file))
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                return stringBuilder.toString()
            }
            return null
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return null
    }

    /**
     * Decodes the asset as UTF-8 and drops line breaks the same way readFile does. A null context
     * throws at the !!, which the IOException handler does not catch. An IOException returns
     * whatever lines were read before it, possibly an empty string.
     */
    fun readAssetsFile(context: Context?, assetFilename: String): String {
        val stringBuilder = StringBuilder()
        var reader: BufferedReader? = null
        try {
            val inputStreamReader = InputStreamReader(context!!.assets.open(assetFilename), "UTF-8")
            reader = BufferedReader(inputStreamReader)
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
        } catch (ignored: IOException) {
        } finally {
            // Close failures are swallowed so they cannot replace the returned text.
            reader?.run{
                try{
                    close()
                } catch (ignored: IOException) {}
            }
        }
        return stringBuilder.toString()
    }

    /**
     * The caller gets no result or completion signal, and any failure from saveBitmap is only
     * logged.
     */
    fun saveBitmapAsync(context: Context, name: String, bitmap: Bitmap) {
        executor.execute {
            try {
                saveBitmap(context, name, bitmap)
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    /**
     * The callback runs on a pool thread, not the caller's thread. A missing file reaches it as
     * (null, null) because loadBitmap returns null in that case. Only FileNotFoundException is
     * passed as the second argument; other exceptions escape the task.
     */
    fun loadBitmapAsync(context: Context, name: String, callback: (Bitmap?, FileNotFoundException?) -> Unit) {
        executor.execute {
            try {
                val bm = loadBitmap(context, name)
                callback(bm, null)
            } catch (e: FileNotFoundException) {
                callback(null, e)
            }
        }
    }

    @Throws(IOException::class)
    fun saveBitmap(context: Context, name: String, bitmap: Bitmap): Boolean {
        // MODE_PRIVATE replaces any earlier bitmap saved under the same name. PNG is lossless, so
        // the quality value 100 has no effect on the output.
        context.openFileOutput(appendPrefix(name), Context.MODE_PRIVATE).let {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.close()
        }
        // Failures surface only as thrown exceptions, never as a false result.
        return true
    }

    @Throws(FileNotFoundException::class)
    fun loadBitmap(context: Context, name: String): Bitmap? {
        // getFileStreamPath resolves the prefixed name inside the same files directory that
        // openFileOutput writes to.
        val file = context.getFileStreamPath(appendPrefix(name))
        if (!file.exists()) {
            return null
        }
        // decodeStream returns null if the file content cannot be decoded as an image.
        return BitmapFactory.decodeStream(FileInputStream(file))
    }

    private const val BITMAP = "fw_bitmap_"

    /**
     * "logo" becomes "fw_bitmap_logo.png". This prefix is also matched by isZentelorFile, so the
     * local cache cleanup removes saved bitmaps.
     */
    private fun appendPrefix(name: String?): String {
        return BITMAP + name + ".png"
    }

    /**
     * Each matching file's length is added before the file is deleted, so the result is the number
     * of bytes targeted for removal. A null from listFiles is treated as an empty directory.
     */
    private fun cleanupFiles(context: Context): Long {
        var totalSize: Long = 0
        try {
            for (file in context.filesDir.listFiles() ?: emptyArray()) {
                val name = file.name
                if (isZentelorFile(name)) {
                    totalSize += file.length()
                    file.delete()
                }
            }
        } catch (exception: Exception) {
            Logger.e("cleanup files" + exception.message)
            return 0
        }
        return totalSize
    }

    /**
     * Decides which files count as local cache, for both size and cleanup. A file counts if its
     * name ends in .dat, starts with one of the listed prefixes (including the saved-bitmap
     * prefix), or is accepted by TextUtil.isUUID.
     */
    private fun isZentelorFile(name: String): Boolean {
        return name.endsWith(".dat")
                || name.startsWith("zentelor_bitmap_")
                || name.startsWith(BITMAP)
                || name.startsWith("nc_")
                || name.startsWith("app_list_")
                || name.startsWith("fwcache_")
                || name.startsWith("rule_apps_")
                || TextUtil.isUUID(
            name
        )
    }

    /**
     * Uses the same scan and filter as cleanupFiles but deletes nothing, so getLocalCacheSize
     * reports what cleanupLocalCache would remove. An exception yields 0.
     */
    private fun getFileSize(context: Context): Long {
        var totalSize: Long = 0
        try {
            for (file in context.filesDir.listFiles() ?: emptyArray()) {
                val name = file.name
                if (isZentelorFile(name)) {
                    totalSize += file.length()
                }
            }
        } catch (exception: Exception) {
            Logger.e("cleanup files" + exception.message)
            return 0
        }
        return totalSize
    }

    fun getLocalCacheSize(context: Context): Long {
        return getFileSize(context)
    }

    fun cleanupLocalCache(context: Context): Long {
        return cleanupFiles(context)
    }

    private fun hasWriteExternalStoragePermission(context: Context): Boolean {
        // From R on this is true without a check, matching writeFileToDownload's switch to
        // MediaStore at the same version.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            true
        } else PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
    }

    fun writeFileToDownload(context: BaseActivity, fileName: String, fileContent: String): Boolean {
        // Without the permission, the request starts with request code 13 and false is returned at
        // once. Nothing is written, so the caller has to call again after the permission is
        // granted.
        if (!hasWriteExternalStoragePermission(context)) {
            ActivityCompat.requestPermissions(
                context,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                13)
            return false
        }
        var fileOutputStream: FileOutputStream? = null

        return try {
            // From R on, the text goes through MediaStore into the Downloads collection, encoded
            // with the platform default charset. A null insert URI returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val contentResolver = context.contentResolver
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)

                uri?.let {
                    contentResolver.openOutputStream(it)?.use { outputStream ->
                        outputStream.write(fileContent.toByteArray(Charset.defaultCharset()))
                    }
                    // This return exits writeFileToDownload itself, not just the let block; the
                    // finally block still runs.
                    return true
                } ?: run {
                    return false  // 如果 uri 为 null，直接返回 false
                }
            } else {
                // Before R, the file is written directly into the public Downloads directory and
                // replaces any existing file with the same name.
                if (Environment.getExternalStorageState() == null) return false

                val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
                fileOutputStream = FileOutputStream(file)
                fileOutputStream.write(fileContent.toByteArray())
                true
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
            false
        } finally {
            // Only the pre-R branch assigns this stream, so this closes it on both success and
            // failure; the MediaStore stream is closed by use.
            fileOutputStream?.run{
                try{
                    close()
                } catch (e: IOException) {
                    Logger.e(e.toString())
                }
            }
        }
    }

}
