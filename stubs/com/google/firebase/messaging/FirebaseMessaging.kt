// Stand-in for Firebase Cloud Messaging (a messaging service): issues this install a registration token locally, through play-services-tasks.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val registrationToken by lazy { UUID.randomUUID().toString() }

    /** The registration token the push service would deliver messages to. */
    val token: Task<String>
        get() = Tasks.forResult(registrationToken)

    companion object {
        private val messaging by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance() = messaging
    }
}
