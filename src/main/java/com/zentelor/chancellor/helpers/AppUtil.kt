package com.zentelor.chancellor.helpers

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import androidx.core.content.FileProvider
import com.zentelor.chancellor.core.constants.Constants
import java.io.File

object AppUtil {
    private const val SUPPORT_EMAIL = "support@mail.example"

    /**
     * Starts the app again from its launcher activity on a fresh task and ends this process, so
     * cleared or imported data is read anew.
     */
    fun relaunch(context: Context) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(Intent.makeRestartActivityTask(launch.component))
        Process.killProcess(Process.myPid())
    }

    /** Writes text to fileName in the app's files folder and opens the share sheet for it. */
    fun shareFile(context: Context, fileName: String, text: String) {
        context.startActivity(Intent.createChooser(buildShareIntent(context, fileName, text) ?: return, fileName))
    }

    /** Shares the text as an attachment to an email addressed to support. */
    fun shareToSupport(context: Context, subject: String, fileName: String, text: String) {
        val intent = buildShareIntent(context, fileName, text) ?: return
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(SUPPORT_EMAIL))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        context.startActivity(Intent.createChooser(intent, "Send Email"))
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Opens the app's page in the store app, or on the store's web site when no store app is there. */
    fun gotoInstallApp(context: Context, packageName: String) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (market.resolveActivity(context.packageManager) != null) {
            context.startActivity(market)
        } else {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    private fun buildShareIntent(context: Context, fileName: String, text: String): Intent? {
        if (!FileUtil.writeFile(context, fileName, text)) return null
        val uri = FileProvider.getUriForFile(context, Constants.AUTHORITY, File(context.filesDir, fileName))
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
