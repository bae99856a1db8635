/*
 * Upper-cases the value using the default locale; a null value throws at !!.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import java.util.Locale

class UpperCaseTransform : AlarmViewDelegate.Transform {
    override fun transform(originValue: String?): String {
        return originValue!!.toUpperCase(Locale.getDefault())
    }
}
