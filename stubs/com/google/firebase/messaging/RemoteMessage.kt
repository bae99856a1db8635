// Stand-in for Firebase Cloud Messaging's RemoteMessage (a messaging service): a push message's data and notification block.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {
    class Notification(
        val title: String? = null,
        val body: String? = null,
        val titleLocalizationKey: String? = null,
        val titleLocalizationArgs: Array<String>? = null,
        val bodyLocalizationKey: String? = null,
        val bodyLocalizationArgs: Array<String>? = null
    )
}
