/*
 * Looks up a localized string keyed by the raw value with a category_ prefix, so value foo reads
 * key category_foo.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

class AlarmViewDelegateSetupDestInfo6 : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return LocalizationUtil.getString("category_$originValue")
    }
}
