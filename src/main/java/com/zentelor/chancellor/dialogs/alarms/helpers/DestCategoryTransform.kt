/*
 * Maps a raw category code to its localized label by looking up the string key category_<code>.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.LocalizationUtil

internal class DestCategoryTransform : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return LocalizationUtil.getString("category_${originValue}")
    }
}
