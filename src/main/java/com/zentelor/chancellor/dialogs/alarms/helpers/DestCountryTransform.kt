/*
 * Turns a country value from alarm data into a localized country name through LocalizationUtil.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.LocalizationUtil

internal class DestCountryTransform : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return LocalizationUtil.getCountryName(originValue)
    }
}
