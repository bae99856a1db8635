/*
 * Holds the data for one warning bar entry: title, description, icon colour resource, an optional
 * tap callback and an optional hook that sets up two action buttons.
 */
package com.zentelor.chancellor.view

import android.text.SpannableString
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

class WarningBarItem(
    override val title: SpannableString,
    val desc: SpannableString,
    val iconColorId: Int = R.color.primary_yellow,
    var clickCallback: (()-> Unit)? = null,
    var setActionButtons: ((leftButton: TextView, rightButton: TextView, warningBarItem: WarningBarItem) -> Unit)? = null
        ) :IWarningBarItem {
    /**
     * A mutable flag that starts false and is not covered by any constructor, so callers set it
     * after construction.
     */
    var titleBold = false
  /**
   * Looks up both texts through LocalizationUtil by resource id; this form has no parameter for
   * setActionButtons, so it stays null.
   */
  constructor(
          titleResourceKey: Int,
          descResourceKey: Int,
          iconColorId: Int = R.color.primary_yellow,
          clickCallback: (()-> Unit)? = null,
          ): this(
          LocalizationUtil.getString(titleResourceKey),
          LocalizationUtil.getString(descResourceKey),
          iconColorId,
          clickCallback
  )

    /**
     * Wraps the plain strings in SpannableString with no spans attached.
     */
    constructor(
        title: String,
        desc: String,
        iconColorId: Int = R.color.primary_yellow,
        clickCallback:(()-> Unit)? = null,
        setActionButtons: ((leftButton: TextView, rightButton: TextView, warningBarItem: WarningBarItem) -> Unit)? = null
    ): this(
               SpannableString(title),
            SpannableString(desc),
               iconColorId,
               clickCallback,
               setActionButtons
                )

}
