/*
 * Runs the shared initializer's async setup from the activity when logging in.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.MainActivity

private suspend fun MainActivity.initializeOnLogin() {
    FWInitializer.instance.initAsync()
}
