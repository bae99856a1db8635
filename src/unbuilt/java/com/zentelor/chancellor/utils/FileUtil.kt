/*
 * Stores and reads small text files and PNG bitmaps in the app's private files directory, reads
 * text assets, and reads and writes text files in the public Downloads folder. Every text reader
 * here joins lines without their line breaks. Bitmap saving and loading can run on one shared
 * fixed thread pool. The cache size and cache cleanup scan the same top-level files in filesDir
 * with the same name filter, so the size reported matches what cleanup deletes. Downloads access
 * uses MediaStore on Android 11 (R) and above and a plain File path below that; when a needed
 * permission is missing it is requested and the call returns false or null.
 */
package com.zentelor.chancellor.utils

import android.Manifest
import android.content.ContentUris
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
import com.zentelor.chancellor.activities.BaseActivity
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
     * Each bitmap is stored as BITMAP + name + ".png", so "avatar" becomes
     * "zentelor_bitmap_avatar.png". The prefix also lets isZentelorFile count the file as cache.
     */
    private const val BITMAP = "zentelor_bitmap_"
    /**
     * The pool has one thread per processor. If creating it throws, a pool of 8 threads is used
     * instead. The threads are never shut down here.
     */
    private val EXECUTOR = try {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    } catch (e: Exception) {
        Executors.newFixedThreadPool(8)
    }

    /**
     * A null or empty filename returns false without touching disk. FileWriter is not in append
     * mode, so an existing file is replaced, and the text is written in the default charset.
     */
    fun writeFile(context: Context, filename: String, content: String?): Boolean {
        if (TextUtils.isEmpty(filename)) {
            return false
        }
        return try {
            FileWriter(File(context.filesDir, filename)).use { writer ->
                writer.write(content)
                // This return leaves the function from inside use, and use still closes the writer
                // first.
                return true
            }
        } catch (e: IOException) {
            Logger.e("File write failed: $e")
            false
        }
    }

    fun readFile(context: Context, filename: String): String? {
        return readFile(File(context.filesDir, filename))
    }

    /**
     * A missing file and any read error both give null, while an existing empty file gives "".
     * Line breaks are dropped, so "a\nb" reads back as "ab".
     */
    fun readFile(file: File): String? {
        val jsonString = StringBuilder()
        try {
            if (file.exists()) {
                BufferedReader(FileReader(file)).use { bufferedReader ->
                    while (true) {
                        val line = bufferedReader.readLine() ?: break
                        jsonString.append(line)
                    }
                }
            } else {
                return null
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
            return null
        }
        return jsonString.toString()
    }

    /**
     * A missing asset gives "", because the IOException is swallowed. If reading fails partway,
     * the text read so far is returned. The asset is decoded as UTF-8.
     */
    fun readAssetsFile(context: Context?, assetFilename: String): String {
        val sb = StringBuilder()
        try {
            context!!.assets.open(assetFilename).use { `is` ->
                val reader = BufferedReader(InputStreamReader(`is`, "UTF-8"))
                var str: String?
                while (reader.readLine().also { str = it } != null) {
                    sb.append(str)
                }
            }
        } catch (e: IOException) {
            //ignore
        }
        return sb.toString()
    }

    /**
     * Saving is fire-and-forget: the caller gets no result, and any failure is only logged.
     */
    fun saveBitmapAsync(context: Context, name: String, bitmap: Bitmap) {
        EXECUTOR.execute {
            try {
                saveBitmap(context, name, bitmap)
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    /**
     * The callback runs on a pool thread, not the calling thread. A missing file gives (null,
     * null), because loadBitmap returns null instead of throwing.
     */
    fun loadBitmapAsync(context: Context, name: String, callback: (Bitmap?, FileNotFoundException?) -> Unit) {
        EXECUTOR.execute {
            try {
                val bitmap = loadBitmap(context, name)
                callback(bitmap, null)
            } catch (e: FileNotFoundException) {
                callback(null, e)
            }
        }
    }

    @Throws(IOException::class)
    fun saveBitmap(context: Context, name: String, bitmap: Bitmap): Boolean {
        // MODE_PRIVATE replaces any earlier file with the same name. PNG is lossless, so the
        // quality of 100 has no effect. The method returns true whatever compress returns.
        val fileOutputStream = context.openFileOutput(BITMAP + name + ".png", Context.MODE_PRIVATE)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        fileOutputStream.close()
        return true
    }

    @Throws(FileNotFoundException::class)
    fun loadBitmap(context: Context, name: String): Bitmap? {
        // getFileStreamPath resolves to the same filesDir location that openFileOutput writes to.
        // decodeStream returns null if the data cannot be decoded.
        val file = context.getFileStreamPath(BITMAP + name + ".png")
        return if (file.exists()) {
            BitmapFactory.decodeStream(FileInputStream(file))
        } else null
    }

    /**
     * @return 返回清理的字节数
     */
    private fun cleanupFiles(context: Context): Long {
        // Sums the sizes of the matching files it deletes, looking only at top-level entries of
        // filesDir. A null listFiles result is treated as empty. Any exception returns 0, even if
        // some files were already deleted.
        var byteCount: Long = 0
        try {
            val files = context.filesDir.listFiles() ?: arrayOf()
            for (file in files) {
                val name = file.name
                if (isZentelorFile(name)) {
                    // The length is read before the delete, because a deleted file reports a
                    // length of 0.
                    byteCount += file.length()
                    file.delete()
                }
            }
        } catch (e: Exception) {
            Logger.e("cleanup files" + e.message)
            return 0
        }
        return byteCount
    }

    /**
     * A file counts as cache if it ends in ".dat", starts with the bitmap prefix, "nc_" or
     * "rule_apps_", or if TextUtil.isUUID accepts its name. For example, "rules.dat" and "nc_1"
     * both match.
     */
    private fun isZentelorFile(name: String): Boolean {
        return name.endsWith(".dat") ||
            name.startsWith(BITMAP) ||
            name.startsWith("nc_") ||
            name.startsWith("rule_apps_") ||
            TextUtil.isUUID(name)
    }

    /**
     * Applies the same scan and filter as cleanupFiles but deletes nothing, so it predicts what
     * cleanup would free.
     */
    private fun getFileSize(context: Context): Long {
        var byteCount: Long = 0
        try {
            val files = context.filesDir.listFiles() ?: arrayOf()
            for (file in files) {
                val name = file.name
                if (isZentelorFile(name)) {
                    byteCount += file.length()
                }
            }
        } catch (e: Exception) {
            Logger.e("cleanup files" + e.message)
            return 0
        }
        return byteCount
    }

    fun getLocalCacheSize(context: Context): Long {
        return getFileSize(context)
    }

    fun cleanupLocalCache(context: Context): Long {
        return cleanupFiles(context)
    }


    private fun hasWriteExternalStoragePermission(context: Context): Boolean {
        // On R and above this reports true, because writes there go through MediaStore instead of
        // this permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return true
        }
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun writeFileToDownload(context: BaseActivity, fileName: String, fileContent: String): Boolean {
        if (! hasWriteExternalStoragePermission(context)) {
            // Request code 13 delivers the user's answer to the activity's
            // onRequestPermissionsResult. The caller gets false at once and has to call again
            // after the permission is granted.
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                13)
            return false
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val contentResolver = context.contentResolver
                // The new Downloads entry is placed in Environment.DIRECTORY_DOWNLOADS under the
                // given display name, and the text is written in the default charset.
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                uri?.let {
                    contentResolver.openOutputStream(it)?.use { outputStream ->
                        outputStream.write(fileContent.toByteArray(Charset.defaultCharset()))
                    }
                    return true
                }
                return false
            }

            if (Environment.getExternalStorageState() == null) {
                return false
            }

            // Below R the file is written directly and any existing file with that name is
            // overwritten. If opening the stream fails, the outer catch returns false.
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
            val stream = FileOutputStream(file)
            try {
                stream.write(fileContent.toByteArray())
            } catch (e: Exception) {
                Logger.e(e.toString())
                return false
            } finally {
                // a failing close is only logged
                try {
                    stream.close()
                } catch (e: IOException) {
                    Logger.e(e.toString())
                }
            }
            return true
        } catch (e: Exception) {
            Logger.e(e.toString())
            return false
        }
    }


    @Throws(IOException::class)
    fun readFileFromDownload(context: BaseActivity, fileName: String): String? {
        // READ_EXTERNAL_STORAGE is checked on every Android version, and request code 10 is used.
        // The caller gets null until the permission is granted.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                context,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                10
            )
            return null
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val contentResolver = context.contentResolver
                val projection = arrayOf(
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME
                )
                val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} = ?"
                val selectionArgs = arrayOf(fileName)

                // Searches Downloads for an exact display-name match. A null cursor returns null.
                val cursor = contentResolver.query(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs,
                    null
                ) ?: return null

                // Only the first matching row is read, even if several entries share the name.
                if (cursor.moveToNext()) {
                    val idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                    val id = cursor.getLong(idColumn)
                    val uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id)

                    val inputStream = context.contentResolver.openInputStream(uri)
                    if (inputStream != null) {
                        inputStream.use {
                            val reader = BufferedReader(InputStreamReader(it))
                            val content = StringBuilder()

                            var line: String?
                            while (reader.readLine().also { line = it } != null) {
                                content.append(line)
                            }
                            // The cursor is closed here, before the early return. Paths with no
                            // match or a null stream close it below instead.
                            cursor.close()
                            return content.toString()
                        }
                    }
                }
                cursor.close()
                return null
            }
            if (Environment.getExternalStorageState() == null) {
                return null
            }
            // If the file is absent, FileReader throws FileNotFoundException, and the outer catch
            // turns that into null.
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
            val reader = BufferedReader(FileReader(file))
            try {
                val content = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    content.append(line)
                }
                return content.toString()
            } catch (e: Exception) {
                Logger.e(e.toString())
                return null
            } finally {
                // a failing close is only logged
                try {
                    reader.close()
                } catch (e: IOException) {
                    Logger.e(e.toString())
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
            return null
        }
    }
}
