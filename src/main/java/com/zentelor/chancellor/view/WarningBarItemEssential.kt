/*
 * A fixed warning bar entry whose title always comes from the init wizard string resource and
 * whose only argument is the action button hook.
 */
package com.zentelor.chancellor.view

import android.text.SpannableString
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

data class WarningBarItemEssential (val setActionButtons: ((leftButton: TextView, rightButton: TextView, warningBarItem: WarningBarItemEssential) -> Unit)) : IWarningBarItem{
  /**
   * Builds a new SpannableString on every read; since title is outside the constructor, equals and
   * hashCode compare only setActionButtons.
   */
  override val title: SpannableString
    get() = SpannableString(LocalizationUtil.getString(R.string.warning_init_wizard_title))
}
