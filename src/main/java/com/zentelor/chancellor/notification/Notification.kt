/*
 * Covers two jobs. The companion builds and posts a high-priority notification whose tap launches
 * the given intent. Instances parse that intent's extras into routing fields: group id, optional
 * aid, and a category and alarm id taken from the JSON string in the "data" extra. needProcess
 * then tells NotificationHandler whether those fields are enough to navigate.
 */
package com.zentelor.chancellor.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.zentelor.chancellor.R
import com.orhanobut.logger.Logger
import org.json.JSONObject

class Notification constructor(intent: Intent) {
    companion object {
        const val ALARM: String = "com.zentelor.category.alarm"
        const val AUTO_BLOCK_ALARM: String = "com.zentelor.category.autoblockalarm"
        const val PASSWORD_SCAN: String = "com.zentelor.category.weak_password_scan"

        fun sendLocalNotif(context: Context, intent: Intent, title: CharSequence?, body: CharSequence?) {
            // Only an all-empty message is dropped; either a title or a body alone is enough to
            // post.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
                return
            }

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent has
            // its extras replaced by this intent's.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notificationBuilder =
                NotificationCompat.Builder(context, FWFirebaseMessagingService.CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_zentelor)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    FWFirebaseMessagingService.CHANNEL_ID,
                    FWFirebaseMessagingService.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                )

                notificationManager.createNotificationChannel(channel)
            }

            // The modulo keeps the id within Int range, so 2 147 483 650 becomes 3. Distinct ids
            // let notifications stack, while two sends in the same millisecond share an id and the
            // later one replaces the earlier.
            val id = (System.currentTimeMillis() % Integer.MAX_VALUE).toInt()
            Logger.d("Notification sendLocalNotif: $id")
            notificationManager.notify(id, notificationBuilder.build())
        }
    }

    /**
     * Stays empty when "data" is missing or unparsable, which makes needProcess return false.
     */
    var category: String = ""
    var aid: String? = null
    var gid: String = ""
    var alarmID: String? = null

    init {
        aid = intent.getStringExtra("aid")
        gid = intent.getStringExtra("gid") ?: ""
        val jsonString = intent.getStringExtra("data")
        try {
            jsonString?.let {
                val json = JSONObject(it)
                // optString yields an empty string when the key is absent, so category is never
                // null.
                category = json.optString("category")
                // alarmID is filled only for the ALARM category and stays null for the other
                // categories.
                if (ALARM == category) {
                    alarmID = json.optString("alarmID")
                }
                Logger.d("Notification data: $it")
            }
        } catch (ex: Exception) {
            Logger.d("Notification process: $ex")
            ex.printStackTrace()
        }
    }

    fun needProcess(): Boolean {
        // Both conditions are required: one of the three known categories and a non-empty gid.
        return hashSetOf(ALARM, AUTO_BLOCK_ALARM, PASSWORD_SCAN).contains(category) && gid.isNotEmpty()
    }
}
