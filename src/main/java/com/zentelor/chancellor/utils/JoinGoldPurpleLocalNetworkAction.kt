/*
 * Zero-argument action that shows a JoinGoldPurpleLocalNetworkDialog from the right with the
 * stored context.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.dialogs.JoinGoldPurpleLocalNetworkDialog

internal class JoinGoldPurpleLocalNetworkAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        JoinGoldPurpleLocalNetworkDialog(context).showFromRight()
    }
}
