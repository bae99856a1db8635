/*
 * Each invoke shows a JoinGoldPurpleLocalNetworkDialog built with the stored context, using
 * showFromRight.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.dialogs.JoinGoldPurpleLocalNetworkDialog

class BoxHomeUtilGetWarningBarItems16 (
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        JoinGoldPurpleLocalNetworkDialog(context).showFromRight()
    }
}
