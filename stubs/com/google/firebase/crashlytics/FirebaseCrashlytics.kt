// Stand-in for Firebase Crashlytics (a crash-report service): keeps its collection switch, reports nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics {
    var isCrashlyticsCollectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCrashlyticsCollectionEnabled = enabled
    }
}
