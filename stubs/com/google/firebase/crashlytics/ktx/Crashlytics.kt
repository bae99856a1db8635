// Stand-in for Firebase Crashlytics KTX (a crash-report service): Firebase.crashlytics.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

private val crashlyticsInstance by lazy { FirebaseCrashlytics() }

val Firebase.crashlytics: FirebaseCrashlytics
    get() = crashlyticsInstance
