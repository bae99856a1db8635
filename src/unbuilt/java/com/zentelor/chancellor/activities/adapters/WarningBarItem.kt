/*
 * Holds the title, description, icon colour and optional callbacks for one warning bar entry. The
 * secondary constructors turn resource keys or plain strings into that form, and only the primary
 * constructor takes SpannableStrings directly.
 */
package com.zentelor.chancellor.activities.adapters

import android.text.SpannableString
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.utils.LocalizationUtil

class WarningBarItem(
    val title: SpannableString,
    val desc: SpannableString,
    val iconColorId: Int = R.color.primary_yellow,
    var clickCallback: (() -> Unit)? = null,
    var setActionButtons: ((btnLeft: TextView, btnRight: TextView) -> Unit)? = null
) {

    /**
     * Resolves both keys through LocalizationUtil. It passes no setActionButtons, so that stays
     * null unless the var is set afterwards.
     */
    constructor(
            titleResourceKey: Int,
            descResourceKey: Int,
            iconColorId: Int = R.color.primary_yellow,
            clickCallback: (() -> Unit)? = null,
    ) : this(
        LocalizationUtil.getString(titleResourceKey),
        LocalizationUtil.getString(descResourceKey),
        iconColorId,
        clickCallback
    )

    /**
     * Wraps plain strings without spans and forwards every argument, including setActionButtons.
     */
    constructor(
        title: String,
        desc: String,
        iconColorId: Int = R.color.primary_yellow,
        clickCallback: (() -> Unit)? = null,
        setActionButtons: ((btnLeft: TextView, btnRight: TextView) -> Unit)? = null
    ) : this(
        SpannableString(title),
        SpannableString(desc),
        iconColorId,
        clickCallback,
        setActionButtons
    )
}
