/*
 * Shows a bottom dialog that reports the size of the disk log folder and lets the user either
 * email a zip of that folder or delete it after confirming. onCreate sets the title bar, then
 * calls updateRelatedView, which measures the folder with getFileSize, wires both buttons and
 * shows the size. After a delete, updateRelatedView runs again to refresh the text and listeners.
 * Zipping runs in an IO coroutine, and the zip is shared through a FileProvider URI.
 */
package com.zentelor.chancellor.dialogs.appsettings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.FwDiskLogFormatStrategy
import com.zentelor.chancellor.databinding.DialogAppLogBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import java.io.File
import org.zeroturnaround.zip.ZipUtil

class AppLogDialog(context: Context) : AbstractBottomDialog2(context) {
   private lateinit var binding: DialogAppLogBinding
   /**
    * onCreate reads binding, so this must run first, or the lateinit access throws.
    */
   override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
      binding = DialogAppLogBinding.inflate(layoutInflater)
      setContentView(binding.root)
      return binding.root
   }

   internal fun updateRelatedView() {
      // The listener captures this snapshot, so its empty check uses the size from the last
      // refresh, not the size at click time.
      val fileSize = getFileSize()
      binding.sendEmail.setClickListener {
         if (fileSize == 0L) {
            DialogUtil.showErrorMessage("No logs can be uploaded")
            return@setClickListener
         }

         // An early return while a previous send is still pending keeps a repeated tap from
         // starting a second zip.
         if (isWaitingForResponse()) {
            return@setClickListener
         }
         DialogUtil.waitingForResponseStart()
         val emailIntent = Intent(Intent.ACTION_SEND)
         emailIntent.type = "*/*"
         emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Upload App Logs")
         emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))

         // This yields text such as "14 (34)": the release name followed by the API level.
         val androidVersion =
            android.os.Build.VERSION.RELEASE + " (" + android.os.Build.VERSION.SDK_INT + ")"


         emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            "System Version: $androidVersion\n${LocalizationUtil.getString(R.string.about_appVersion)}: ${MainApplication.appVersion}\n"
         )

         val logFolder = File(FwDiskLogFormatStrategy.getLogFolder(mContext))

         // zip the log folder off the main thread, then attach it to the email
         CoroutinesUtil.coroutineIO {
            // Every send writes to the same path from getZipFilePath.
            val zipFile = File(getZipFilePath())
            ZipUtil.pack(logFolder, zipFile)


            DialogUtil.waitingForResponseDone()
            emailIntent.putExtra(
               Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                  MainApplication.appContext, "com.zentelor.chancellor.fileprovider", zipFile
               )
            )
            mContext.startActivity(Intent.createChooser(emailIntent, "Send Email"))
         }
      }


      // A zero size covers both a missing folder and a folder whose files are all empty, and
      // either case shows the empty label.
      if (fileSize == 0L) {
         binding.sendEmail.setValueText(LocalizationUtil.getString(R.string.category_empty))
      } else {
         binding.sendEmail.setValueText(HumanReadbilityUtil.convertBytes(fileSize))
      }

      binding.clearLogs.setButtonTextRed()
      binding.clearLogs.setClickListener {
         ConfirmDialogVertical(
            mContext,
            "Confirm to delete?",
            "",
            LocalizationUtil.getString(R.string.confirm),
            LocalizationUtil.getString(R.string.cancel)
         ) {
                val logFolder = File(FwDiskLogFormatStrategy.getLogFolder(mContext))
                // The view is refreshed only when the folder existed. Otherwise the dialog keeps
                // its current size text.
                if (logFolder.exists()) {
                   logFolder.deleteRecursively()
                   updateRelatedView()
                }
             }.show()
      }
   }

   /**
    * This is always the app's files directory followed by "/logs.zip".
    */
   internal fun getZipFilePath(): String {
      return MainApplication.appContext.filesDir.toString() + "/logs.zip"
   }

   private fun getFileSize(): Long {
      val logFolder = File(FwDiskLogFormatStrategy.getLogFolder(mContext))
      if (!logFolder.exists()) {
         return 0
      }
      var size: Long = 0
      // listFiles returns null when the path is not a readable directory, and that case is treated
      // as no files. Only direct children are summed, so files of 1024 and 2048 bytes give 3072.
      val files = logFolder.listFiles() ?: emptyArray()
      for (file in files) {
         size += file.length()
      }
      return size
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      AnalyticsHelper.recordScreenEntered(AppLogDialog::class.java)
      binding.navigator.setTitle(this, "Logs") {
         this.dismiss()
      }
      updateRelatedView()
   }


}
