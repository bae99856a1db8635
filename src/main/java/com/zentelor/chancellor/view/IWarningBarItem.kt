/*
 * Requires a warning bar item to expose its title as a SpannableString.
 */
package com.zentelor.chancellor.view

import android.text.SpannableString

interface IWarningBarItem {

    val title: SpannableString

}
