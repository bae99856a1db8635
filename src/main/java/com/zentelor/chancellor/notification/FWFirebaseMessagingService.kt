/*
 * Turns incoming push messages into a local system notification that opens MainActivity with the
 * message's data payload attached as intent extras. The payload is copied into the intent before
 * anything else. The mute flag and a missing notification part then end handling silently.
 * Otherwise the title and body are resolved, either as literal text or from a localization key
 * with optional format args, and handed to Notification.sendLocalNotif. A refreshed push token is
 * registered from a background IO coroutine.
 */
package com.zentelor.chancellor.notification

import android.content.Intent
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.logger.Logger

class FWFirebaseMessagingService : FirebaseMessagingService() {
    public override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val intentAll = Intent(this, MainActivity::class.java)
        intentAll.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Every data pair becomes a string extra; Notification's constructor later reads the
        // "aid", "gid" and "data" keys from this same intent.
        for ((key, value) in remoteMessage.data) {
            intentAll.putExtra(key, value)
        }
        // Checked after the intent is built but before any display, so a muted message shows
        // nothing at all.
        if (GlobalStatusController.getInstance().muteNotifications) {
            Logger.d("Notification is muted")
            return
        }
        // A data-only message has no notification part, so it stops here without a visible
        // notification.
        val notification = remoteMessage.notification ?: return
        try {
            val title: String?
            val body: String?
            if (!notification.title.isNullOrEmpty()) {
                title = notification.title
            } else if (notification.titleLocalizationArgs == null) {
                title = LocalizationUtil.getString(notification.titleLocalizationKey ?: "")
            } else {
                title = LocalizationUtil.getString(notification.titleLocalizationKey ?: "", *notification.titleLocalizationArgs!!)
            }
            if (!notification.body.isNullOrEmpty()) {
                body = notification.body
            } else if (notification.bodyLocalizationArgs == null) {
                body = LocalizationUtil.getString(notification.bodyLocalizationKey ?: "")
            } else {
                body = LocalizationUtil.getString(notification.bodyLocalizationKey ?: "", *notification.bodyLocalizationArgs!!)
            }
            // sendLocalNotif itself skips posting when both title and body resolve empty.
            Notification.sendLocalNotif(this, intentAll, title, body)
            Logger.d("Notification: ${notification.titleLocalizationKey}, ${notification.titleLocalizationArgs?.joinToString(",")}, ${notification.bodyLocalizationKey}, ${notification.bodyLocalizationArgs?.joinToString(",")}, ${notification.title}, ${notification.body}")
        } catch (ex: Exception) {
            Logger.e("Notification onMessageReceived: $ex")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.d("[onNewToken]Firebase Token received")
        // Registration runs on an IO coroutine and is not awaited here.
        CoroutinesUtil.coroutineIO { FWGroupApi.instance.registerNotificationTokenAsync(token) }
    }

    companion object {
        /**
         * Shared by the builder and the channel creation in Notification.sendLocalNotif; both must
         * use the same id for the notification to land in this channel.
         */
        const val CHANNEL_ID = "Default"
        const val CHANNEL_NAME = "Default Channel"
    }
}
