/*
 * Uppercases a value with the device's default locale, so the output can vary by locale.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import java.util.Locale

internal class UpperCaseTransform: AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return originValue!!.uppercase(Locale.getDefault())
    }
}
