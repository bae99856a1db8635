/*
 * Maps an alarm's raw value to a country name by passing it unchanged to
 * LocalizationUtil.getCountryName.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

class AlarmViewDelegateSetupDestInfo4 : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return LocalizationUtil.getCountryName(originValue)
    }
}
