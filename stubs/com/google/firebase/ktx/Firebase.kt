// Stand-in for Firebase's KTX entry point (com.google.firebase.ktx.Firebase): the receiver of the analytics and crashlytics services.
package com.google.firebase.ktx

object Firebase
