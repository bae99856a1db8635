/*
 * Turns a Boolean into either a localized on/off label or the fixed strings "on" and "off".
 */
package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

fun Boolean.toText() = if (this) LocalizationUtil.getString(R.string.on) else LocalizationUtil.getString(R.string.off)

fun Boolean.toOnOff() = if (this) "on" else "off"
